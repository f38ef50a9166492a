package pet;

import com.badlogic.gdx.pets.data.PetData;

import actor.AnimActor;
import app.ball2.BallType;
import app.game.prop.Ball;
import app.game.prop.BallKind;
import app.game.play.GameStage;
import app.pet.PetWidget;
import app.scene.BallLauncher;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;
import app.ui3.ActionFactory;
import app.ui3.ParticleEffect;
import app.ui3.PathTween;
import geom.Interpolation;
import geom.Point2;
import base.MathConstants;
import game.Level;
import game.core.SoundManager;
import game.guide.AutoSelectUtil;
import widget.Container;
import widget.FrameAction;
import widget.Widget;
import callback.Handler;
import callback.Task;
import actions.Actions;
import image.ImageNode;
import ui.AvatarFactory;
import ui.SpriteFactory;
import effects.BallEffects;
import debug.Printer;

import java.util.ArrayList;

public class PetSkills {

    private static void triggerPet1Ball(BallLauncher launcher) {
        launcher.switchBallType(BallKind.Kind.Pet1SkillBall);
        launcher.enabled=true;
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    private static void trackBall(Container layer,Ball ball,Point2 point)
    {
        point.set(layer.toLocal(ball.getPosition()));
    }

    private static void onGenieArrived(Container layer,AnimActor genie,Ball ball,GameStage stage)
    {
        chainRandomBall(layer,genie,ball,stage);
    }

    private static void triggerPet4Ball(Ball ball)
    {
        ball.setType(BallType.Pet4Ball);
        SoundManager.loadMusicGroup("sound/se/lightning_Enter.mp3");
    }

    private static void triggerPet5Ball(BallLauncher launcher)
    {
        launcher.switchBallType(BallKind.Kind.Pet5SkillBall);
        launcher.enabled=true;
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    private static void triggerPet6Ball(Ball ball)
    {
        ball.setType(BallType.Pet6Ball);
        SoundManager.loadMusicGroup("sound/se/bomb_Enter.mp3");
    }

    private static void triggerPet7Ball(Ball ball)
    {
        ball.setType(BallType.Pet7Ball);
        SoundManager.loadMusicGroup("sound/se/bomb_Enter.mp3");
    }

    /**
     * Pops the icon (up to 1.3, down to 0.5), then flies it to the target while it scales back to
     * 1. The callback runs only after arrival.
     */
    private static void launchSkillBall(Task callback,Point2 target,Container container,float time,Handler<Point2> factory)
    {
        PathTween tween= GameUtils.obtainActionWithListener(target.x,target.y,1,time, Interpolation.EASE_OUT);
        // The curve starts halfway across and 500 above the target. For a container at x 100 and a
        // target at x 300, it starts at x 200.
        tween.setStartPoint(new Point2(container.getAlignedX(1)+(target.x-container.getAlignedX(1))*0.5F,target.y+500.0F));
        tween.setPointFactory(factory);
        container.addAction(Actions.sequence(Actions.scaleTo(1.3F,1.3F,0.4F,Interpolation.EASE_IN),
                Actions.scaleTo(0.5F,0.5F,0.1F, Interpolation.EASE_OUT),
                Actions.parallel(Actions.scaleTo(1.0F,1.0F,time, Interpolation.EASE_IN),
                tween),Actions.run(() -> finishSkill(callback,container))));
    }

    /**
     * Love-arrow skill for one ball. A marker follows the ball, and an arrow flies in from above
     * and damages the area on hit.
     */
    private static class PetArrow
    {
        final Ball ball;

        final PetData petData;

        final Container layer;

        AnimActor marker;

        private Point2 lastPosition;

        public PetArrow(Ball ball,PetData petData,Container layer)
        {
            this.ball=ball;
            this.petData=petData;
            this.layer=layer;
        }

        private void start(Point2 target)
        {
            spawnArrowAnim();
            shootArrow(target);
        }

        private void spawnArrowAnim()
        {
            marker= SpriteFactory.loadTexture("images/ui/pets/skills/pet3/jiantou.json");
            UiUtils.setDisabled(marker);
            marker.setAnimationIndex(0,true);
            ball.getBallLayer().addActor(marker);
            marker.addAction(new FrameAction() {
                @Override
                public boolean act(float delta) {
                    marker.setPosition(ball.getAlignedX(1),ball.getAlignedY(1),1);
                    return false;
                }
            });
            marker.addAction(createBallAction(ball));
        }
        private void shootArrow(Point2 source)
        {
            SoundManager.loadMusicGroup("sound/se/loveArrow_Shoot.mp3");
            final ImageNode arrow=SpriteFactory.createSprite("images/ui/pets/skills/pet3/pet3-skill-jiantou.png");
            UiUtils.setDisabled(arrow);
            layer.addActor(arrow);
            source=layer.toLocal(source);
            arrow.setPosition(source.x,source.y,1);
            arrow.setTouchable(2);

            Point2 target=layer.toLocal(ball.getPosition());
            PathTween tween= GameUtils.obtainAction(target.x,target.y,2,1.0F);
            tween.setStartXY(target.x-200,layer.getHeight());
            tween.setPointFactory(point -> aimAtTarget(point));
            tween.setOnUpdate(() -> onArrowMoved(arrow));
            arrow.addAction(Actions.together(tween, Actions.run(() -> onArrowHit(arrow))));
            arrow.addAction(createBallAction(ball));
        }

        private void aimAtTarget(Point2 point)
        {
            point.set(layer.toLocal(ball.getPosition()));
        }

        private void onArrowMoved(ImageNode arrow)
        {
            rotateArrow(arrow);
        }

        private void onArrowHit(ImageNode arrow)
        {
            // If the ball died in flight, the hit effect and damage are skipped.
            if(!ball.isActive())
                return;
            final ParticleEffect particle=SpriteFactory.createParticleEffect("images/ui/pets/skills/pet3/particle/jiantouparticle");

            ball.getBallLayer().addActor(particle);

            SpriteHelper.copyPositionFrom(particle,ball);

            particle.start();
            if(marker.isActive())
                marker.remove();
            SoundManager.loadMusicGroup("sound/se/loveArrow_Blast.mp3");
            // The damage radius grows with power, so power 2 gives a radius of 120.
            BallEffects.damageArea(ball, petData.getEffectsPower()*60.0F);
            arrow.remove();
        }

        // Turns the arrow along its direction of flight since the previous frame
        private void rotateArrow(Widget arrow)
        {
            float cx=arrow.getAlignedX(2);
            float cy=arrow.getAlignedY(2);
            if(lastPosition==null)
                lastPosition=new Point2(cx,cy);
            else
            {
                // Skipping frames with no movement avoids 0/0 in the angle.
                if(cx==lastPosition.x&&cy==lastPosition.y)
                    return;
                float dx=cx-lastPosition.x;
                float dy=cy-lastPosition.y;
                float angle=-(float)Math.toDegrees(Math.atan(dx/dy));
                // atan only covers -90 to 90 degrees, so downward motion needs another 180
                // degrees.
                if(dy<0.0F)
                    angle+=180.0F;
                arrow.setRotation(angle);
                lastPosition.set(cx,cy);
            }
        }

    }

    private static void castPet1Skill(GameStage stage, final BallLauncher launcher)
    {
        castBallSkill(stage,launcher, "images/ui/pets/skills/pet1/pet1-skillqiu.png",new Task() {
            @Override
            public void invoke() {
                triggerPet1Ball(launcher);
            }
        });
    }

    private static void castPet2Skill(GameStage stage, final PetData data)
    {
        ArrayList<Ball> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        SoundManager.loadMusicGroup("sound/se/genie_Fly.mp3");

        for(final Ball ball:balls)
        {
            final Container layer=stage.getWorldLayer();
            final AnimActor genie= SpriteFactory.loadTexture("images/ui/pets/skills/pet2/jingling_ball.json");
            genie.setAnimationIndex(0,true);
            UiUtils.setDisabled(genie);

            Point2 petCenter=stage.getToolbar().getPetCenter();

            petCenter=layer.toLocal(petCenter);

            layer.addActor(genie);

            genie.setPosition(petCenter.x,petCenter.y,1);


            Point2 target=layer.toLocal(ball.getPosition());

            PathTween tween= GameUtils.obtainAction(target.x,target.y, 1,1.0F);

            tween.setStartXY(target.x+100,ball.getAlignedY(1)+200);

            tween.setPointFactory(point -> trackBall(layer,ball,point));

            genie.addAction(Actions.together(tween,
                    Actions.run(() -> onGenieArrived(layer,genie,ball,stage))));

        }
    }

    private static void castPet3Skill(GameStage stage,PetData data)
    {
        ArrayList<Ball> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.OBSTACLE);

        for(Ball ball:balls)
        {
            PetArrow arrow=new PetArrow(ball,data,stage.getWorldLayer());
            arrow.start(stage.getToolbar().getPetCenter());
        }
    }

    private static void castPet4Skill(GameStage stage,PetData data)
    {
        ArrayList<Ball> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        int index=0;
        for(Ball ball:balls)
        {
            Point2 position=stage.getToolbar().getPetCenter();
            Point2 target=new Point2(-1,-1);

            ImageNode muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet4/pet4-skill-shandian.png");

            // Each ball is delayed 0.5 s more than the previous one. The third ball starts after
            // 1.0 s.
            ball.launch(ball.getBallLayer(), 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet4Ball(ball)),null);

            index++;
        }
    }

    private static void castPet5Skill(GameStage stage, final BallLauncher launcher)
    {
        castBallSkill(stage,launcher, "images/ui/pets/skills/pet5/pet5-skillhuoqiu.png",new Task() {
            @Override
            public void invoke() {
                triggerPet5Ball(launcher);
            }
        });
    }

    private static void castPet6Skill(GameStage stage,PetData data)
    {
        ArrayList<Ball> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        int index=0;

        for(Ball ball:balls)
        {
            PetWidget toolbar=stage.getToolbar();

            Point2 position=toolbar.getPetCenter();

            Point2 target=null;

            ImageNode muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet6/pet6-dilei.png");

            ball.launch(stage.getWorldLayer(), 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet6Ball(ball)),null);

            toolbar.startCooldown();
            index++;
        }
    }

    private static void castPet7Skill(GameStage stage,PetData data)
    {
        ArrayList<Ball> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        int index=0;

        for(Ball ball:balls)
        {
            PetWidget toolbar=stage.getToolbar();

            Point2 position=toolbar.getPetCenter();

            Point2 target=null;

            ImageNode muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");

            ball.launch(ball.getBallLayer(), 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet7Ball(ball)),null);

            toolbar.startCooldown();

            index++;
        }
    }

    /**
     * Ids 1 to 7 each have a skill. Any other id does nothing.
     */
    public static void castSkill(int petId,GameStage stage)
    {
        PetData data=PetConfig.getInstance().getPet(petId);
        switch (petId)
        {
            case 1:
                castPet1Skill(stage,stage.shooter);
                break;
            case 2:
                castPet2Skill(stage,data);
                break;
            case 3:
                castPet3Skill(stage,data);
                break;
            case 4:
                castPet4Skill(stage,data);
                break;
            case 5:
                castPet5Skill(stage,stage.shooter);
                break;
            case 6:
                castPet6Skill(stage,data);
                break;
            case 7:
                castPet7Skill(stage,data);
                break;
        }
    }

    private static boolean canUseRollBall(BallLauncher launcher)
    {
        // Skills 1 and 5 replace the loaded ball. This is allowed only for an ordinary RollBall
        // while the launcher is enabled.
        if(launcher.getCurrentBall()!=null&&launcher.getCurrentBall().getKind()==BallKind.Kind.RollBall&&launcher.enabled)
            return true;
        Printer.print("宠物技能","当前球不为普通球不可替换!");
        return false;
    }

    public static boolean canCastSkill(int petId,GameStage stage,BallLauncher launcher)
    {
        boolean flag=!stage.getGameState().state.isBlocked();
        // Skills 1 and 5 also need an exchangeable ball. Every skill needs an unblocked game
        // state.
        if(petId==1||petId==5)
            return canUseRollBall(launcher)&&flag;
        return flag;
    }

    // Removes the actor the action runs on once its ball is gone
    public static FrameAction createBallAction(final Ball ball)
    {
        return new FrameAction() {
            @Override
            public boolean act(float delta) {
                // Removal is checked every frame. The action always returns false, so it never
                // ends on its own.
                if (!ball.isActive() || ball.isRemoved())
                {
                    actor.remove();
                }
                return false;
            }
        };
    }

    public static void spawnPetBall(Container container, Widget icon, Widget anchor, Point2 target, Handler<Point2> factory, Task callback)
    {
        Container holder=new Container();

        holder.setSize(60.0F,60.0F);

        holder.setTouchable(1);

        container.addActor(holder);

        SpriteHelper.copyPositionFrom(holder,anchor);

        SpriteWrapper.placeAt(holder,icon);

        holder.setScale(0.0F);

        launchSkillBall(callback,target,holder,1.0F,factory);
    }

    public static void castBallSkill(GameStage stage,final BallLauncher launcher,String iconDir,final Task callback)
    {
        if(!canUseRollBall(launcher))
            return;
        // The launcher stays disabled until the trigger re-enables it when the skill ball lands.
        launcher.enabled=false;

        final Container layer=stage.getWorldLayer();

        Point2 target=launcher.getAimPoint();
        target=layer.toLocal(target);

        final Container container=new Container();

        container.setSize(60.0F,60.0F);

        container.setTouchable(1);

        layer.addActor(container);

        SpriteHelper.copyPositionFrom(container,stage.getToolbar());

        SpriteWrapper.placeAt(container,SpriteFactory.createSprite(iconDir));

        container.setScale(0.0F);

        // The point factory re-reads the aim point so the path follows a moving aim.
        launchSkillBall(callback,target,container,1.0F,point -> updateBallPosition(stage,launcher,point));

        stage.getToolbar().setAnchor(stage.getWorldLayer().getBoard().target);

        container.toFront();
    }

    // The genie follows its ball; when the ball is gone it flies on to a random one
    private static void chainRandomBall(final Container layer, final AnimActor genie, final Ball ball, final GameStage stage)
    {
        ball.attachTo(genie);
        genie.addAction(new FrameAction() {
            @Override
            public boolean act(float delta) {
                // When the followed ball is gone, the genie jumps to a random ball. If none are
                // left, it disappears.
                if(ball.isRemoved()||!ball.isActive())
                {
                    ArrayList<Ball> balls=AutoSelectUtil.selectBalls(1, AutoSelectUtil.SelectMode.PURE_RANDOM);
                    if(balls.isEmpty())
                    {
                        genie.remove();
                        return true;
                    }
                    SoundManager.loadMusicGroup("sound/se/genie_Blast.mp3");
                    // Reparents the genie to the world layer, keeping its on-screen position.
                    Point2 position=genie.localToStage(new Point2(0.0F,0.0F));
                    stage.getWorldLayer().addActor(genie);
                    stage.getWorldLayer().toLocal(position);
                    genie.setPosition(position.x,position.y);
                    genie.addAction(AutoSelectUtil.createFollowAction(balls.get(0),1.0F,() -> finishChain(balls,genie)));
                    // Returning true ends this follow action. The new follow action takes over.
                    return true;
                }
                else
                {
                    Point2 target = layer.toLocal(ball.getPosition());
                    genie.setPosition(target.x,target.y,1);
                }
                return false;
            }
        });
    }

    private static void finishChain(ArrayList<Ball> balls,AnimActor genie)
    {
        BallEffects.hitBall(balls.get(0));
        genie.remove();
    }

    /**
     * Control point along the dominant axis, at a fraction 距离 of the gap. Phase 1 measures from 点B
     * and other phases from 点A.
     */
    public static Point2 computeCurvePoint(Point2 点B,Point2 点A,float 距离,int 阶段)
    {
        float y;
        float x;
        int ph=1;
        // Points at the same height use the horizontal axis. Otherwise the axes are swapped.
        if(点A.y==点B.y)
        {
            x=Math.abs(点A.x-点B.x)*距离;
            x=(点A.x>点B.x?-1:1)*x+(阶段==ph?点B.x:点A.x);
            y=computeTrajectoryY(阶段,x,阶段==ph?点B:点A,true);
        }
        else
        {
            y=Math.abs(点A.y-点B.y)*距离;
            y=(阶段==ph?点B.y:点A.y)+(点A.y>点B.y?-1:1)*y;
            x=computeTrajectoryY(阶段,y,阶段==ph?点B:点A,false);
        }
        return new Point2(x,y);
    }

    public static void castHuixuanSkill(final GameStage stage,final Ball ball,final ArrayList<Integer> angles)
    {
        Container layer=stage.getGameLayer();
        Point2 center= SpriteHelper.getAlignedSize(ball,1);
        Point2 pos=ball.localToStage(center);
        pos=layer.toLocal(pos);
        Container node=new Container();
        ImageNode image=SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");
        SpriteHelper.scaleBy(image,1.1F);
        SpriteWrapper.setSizeFrom(node,image);
        layer.addActor(node);
        node.setPosition(pos.x,pos.y,1);
        SpriteHelper.copyPositionFrom(node,ball);
        image.setTouchable(1);
        image.addAction(Actions.forever(Actions.rotateBy(360.0F,1.0F)));

        Point2 point=pickSpawnPoint(node,angles);
        layer.toLocal(point);
        // Flight time grows linearly with the distance to the spawn point.
        float time=4.0F*point.distance(pos)/MathConstants.PI;

        PathTween tween=GameUtils.obtainAction(point.x,point.y,1,time);

        tween.setStartPoint(computeCurvePoint(pos,point,0.4F,1));
        tween.setEndPoint(computeCurvePoint(pos,point,0.24F,2));

        node.addAction(Actions.together(tween, Actions.noAction()));

        node.addAction(ActionFactory.delay(0.1F, () -> updateBallBounds(stage,image)));
    }

    private static Point2 pickSpawnPoint(Widget widget,ArrayList<Integer> arrays)
    {
        // The chosen direction is removed from the list, so later calls pick another one.
        int index=RandomUtil.randomIndex(arrays.size());
        switch (arrays.remove(index))
        {
            // 0 is off the left edge, 1 off the right, 2 above the top, and any other value below
            // the bottom. Each point is 100 beyond the stage.
            case 0:
                return new Point2(-100,widget.getAlignedY(1));
            case 1:
                return new Point2(GameUtils.getStage().getWidth()+100,widget.getAlignedY(1));
            case 2:
                return new Point2(widget.getAlignedX(1),GameUtils.getStage().getHeight()+100);
            default:
                return new Point2(widget.getAlignedX(1),-100);
        }
    }

    private static void updateBallPosition(GameStage stage,BallLauncher launcher,Point2 point)
    {
        point.set(stage.getWorldLayer().toLocal(launcher.getAimPoint()));
    }

    // Value on the line through the target and an offset point; the vertical case works on swapped axes
    private static float computeTrajectoryY(int stage,float x,Point2 target,boolean flag)
    {
        Point2 A;
        Point2 B;
        if(flag)
        {
            if(stage==1)
            {
                A=target;
                B=new Point2(A.x-350,A.y+200);
            }
            else
            {
                A=target;
                B=new Point2(A.x-121,A.y+450);
            }
        }
        else
        {
            // Vertical case: x and y are swapped so the same line formula can be used.
            A=new Point2(target.y,target.x);
            if(stage==1)
                B=new Point2(A.x+200,A.y-350);
            else
                B=new Point2(A.x+450,A.y-121);
        }
        float k1=(A.y-B.y)/(A.x-B.x);
        return k1*x+B.y-k1*B.x;
    }

    private static void updateBallBounds(GameStage stage, ImageNode image)
    {
        Level[] lineCarrier=stage.getLanes();
        for(Level carrier:lineCarrier)
        {
            carrier.getMover().pullSprite(60.0F,image);
        }
        Point2 pos = image.localToStage(SpriteHelper.getAlignedSize(image,1));
        // The image is removed once it is more than 60 past any stage edge.
        if(pos.x<-60||pos.y<-60||pos.x>stage.getWidth()+60||pos.y>stage.getHeight()+60)
            image.remove();
    }

    private static void finishSkill(Task callback,Container container)
    {
        // The callback runs before the container is removed, so it can still read the container's
        // state.
        if(callback!=null)
            callback.invoke();
        AvatarFactory.playCollectEffect(container);
        container.remove();
    }
}
