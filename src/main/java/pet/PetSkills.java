/*
 * Casts the in-game pet skills and the animations that carry them. castSkill picks the skill by
 * pet id. Pets 1 and 5 fly an icon from the toolbar to the launcher's aim point, then switch the
 * launcher's next ball. Pets 2 and 3 send a genie or an arrow at balls chosen by AutoSelectUtil,
 * and pets 4, 6 and 7 play a staggered match effect that changes each chosen ball's kind.
 * canCastSkill is a separate gate: it refuses every skill while the game speed state is
 * eliminating, and pets 1 and 5 also need an enabled launcher holding a plain RollBall.
 */
package pet;

import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.pets.data.PetData;
import app.pet.PetManager;

import actor.AnimActor;
import app.ball2.BallType;
import app.game.prop.Ball;
import app.game.prop.RollBall;
import app.game.play.GameStage;
import app.pet.PetWidget;
import app.scene.BallLauncher;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.GameUtils;
import app.toolkit.RandomUtil;
import app.toolkit.UiUtils;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.ui3.ParticleActor;
import app.ui3.PathTween;
import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.math.MathUtils;
import game.Level;
import game.core.SoundManager;
import game.guide.AutoSelectUtil;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.model3.ValueCallback;
import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.AvatarFactory;
import ui.SpriteFactory;
import game.rule.BallManager;
import app.log.DebugLog;

import java.util.ArrayList;

public class PetSkills {

    /**
     * Runs as the finishSkill callback once the pet 1 icon lands; re-enabling the launcher that
     * castBallSkill disabled lets the swapped ball be fired.
     */
    private static void triggerPet1Ball(BallLauncher launcher) {
        launcher.switchBallType(Ball.BallType.Pet1SkillBall);
        launcher.enabled=true;
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    /**
     * Point factory for the pet 2 genie tween. Each call re-reads the ball's center and converts
     * it into the layer's local coordinates, so the genie follows a ball that moves during the
     * flight.
     */
    private static void trackBall(Group layer,RollBall ball,Vector2 point)
    {
        point.set(layer.stageToLocalCoordinates(ball.getLocalCenter()));
    }

    /**
     * End of the pet 2 flight: from here the genie rides its ball and chains on when that ball
     * disappears.
     */
    private static void onGenieArrived(Group layer,AnimActor genie,RollBall ball,GameStage stage)
    {
        chainRandomBall(layer,genie,ball,stage);
    }

    /**
     * Runs from the action handed to playMatchEffect in castPet4Skill, so the ball's kind changes
     * only after its staggered effect.
     */
    private static void triggerPet4Ball(RollBall ball)
    {
        ball.setBallKind(BallType.Pet4Ball);
        SoundManager.loadMusicGroup("sound/se/lightning_Enter.mp3");
    }

    /**
     * Mirrors triggerPet1Ball with Pet5SkillBall, and is likewise the callback that re-enables the
     * launcher.
     */
    private static void triggerPet5Ball(BallLauncher launcher)
    {
        launcher.switchBallType(Ball.BallType.Pet5SkillBall);
        launcher.enabled=true;
        SoundManager.loadMusicGroup("sound/se/artillery skills_Fly.mp3");
    }

    /**
     * Runs from castPet6Skill's match-effect action; triggerPet7Ball differs only in the ball kind
     * it sets.
     */
    private static void triggerPet6Ball(RollBall ball)
    {
        ball.setBallKind(BallType.Pet6Ball);
        SoundManager.loadMusicGroup("sound/se/bomb_Enter.mp3");
    }

    private static void triggerPet7Ball(RollBall ball)
    {
        ball.setBallKind(BallType.Pet7Ball);
        SoundManager.loadMusicGroup("sound/se/bomb_Enter.mp3");
    }

    /**
     * Plays the shared launch on a container the caller left at scale 0. It grows to 1.3 over 0.4,
     * drops to 0.5 over 0.1, then scales to 1.0 while the tween carries it to target over time;
     * finishSkill then runs. With time 1.0 the whole sequence lasts 1.5. In the shown callers, the
     * factory writes the current target into the vector it is given.
     */
    private static void launchSkillBall(VoidCallback callback,Vector2 target,Group container,float time,ValueCallback<Vector2> factory)
    {
        PathTween tween= GameUtils.obtainActionWithListener(target.x,target.y,1,time, Interpolation.pow2Out);
        // Align 1 is center. The start point sits halfway between the container's center x and the
        // target x, 500 above the target, so the flight arcs down. For example, center x 100 and
        // target (300,400) give (200,900).
        tween.setStartPoint(new Vector2(container.getX(1)+(target.x-container.getX(1))*0.5F,target.y+500.0F));
        tween.setPointFactory(factory);
        container.addAction(Actions.sequence(Actions.scaleTo(1.3F,1.3F,0.4F,Interpolation.pow2In),
                Actions.scaleTo(0.5F,0.5F,0.1F, Interpolation.pow2Out),
                Actions.parallel(Actions.scaleTo(1.0F,1.0F,time, Interpolation.pow2In),
                tween),Actions.run(() -> finishSkill(callback,container))));
    }

    /**
     * One pet 3 arrow aimed at one ball. start() hangs a looping marker on the ball and fires an
     * arrow from the pet. When the arrow's tween ends, onArrowHit bursts a particle, drops the
     * marker and applies damage. Both actors carry createBallAction, so they vanish early if the
     * ball goes.
     */
    private static class PetArrow
    {
        final RollBall ball;

        final PetData petData;

        final Group layer;

        /**
         * Created in spawnArrowAnim, so it is null until start() has run.
         */
        AnimActor marker;

        /**
         * Arrow top point from the previous update, read by rotateArrow; the first update only
         * records it.
         */
        private Vector2 lastPosition;

        public PetArrow(RollBall ball,PetData petData,Group layer)
        {
            this.ball=ball;
            this.petData=petData;
            this.layer=layer;
        }

        /**
         * The stage point passed in is where the arrow starts, and the ball is the target. The
         * marker is made first because onArrowHit removes it.
         */
        private void start(Vector2 target)
        {
            spawnArrowAnim();
            shootArrow(target);
        }

        private void spawnArrowAnim()
        {
            marker= SpriteFactory.loadTexture("images/ui/pets/skills/pet3/jiantou.json");
            UiUtils.setDisabled(marker);
            marker.setAnimationIndex(0,true);
            ball.host.addActor(marker);
            // Returns false so it never finishes, re-centering the marker on the ball inside
            // ball.host every frame.
            marker.addAction(new Action() {
                @Override
                public boolean act(float delta) {
                    marker.setPosition(ball.getX(1),ball.getY(1),1);
                    return false;
                }
            });
            marker.addAction(createBallAction(ball));
        }
        private void shootArrow(Vector2 source)
        {
            SoundManager.loadMusicGroup("sound/se/loveArrow_Shoot.mp3");
            final Image arrow=SpriteFactory.createSprite("images/ui/pets/skills/pet3/pet3-skill-jiantou.png");
            UiUtils.setDisabled(arrow);
            layer.addActor(arrow);
            // Converts the start point into layer coordinates; libGDX writes the result into the
            // vector it is given.
            source=layer.stageToLocalCoordinates(source);
            arrow.setPosition(source.x,source.y,1);
            arrow.setTouchable(Touchable.childrenOnly);

            Vector2 target=layer.stageToLocalCoordinates(ball.getLocalCenter());
            PathTween tween= GameUtils.obtainAction(target.x,target.y,2,1.0F);
            // The start point is 200 left of the target at the layer's top edge, so the arrow
            // drops in from above.
            tween.setStartXY(target.x-200,layer.getHeight());
            // Each update re-reads the ball's center as the end point, so the arrow homes in on a
            // moving ball.
            tween.setPointFactory(point -> aimAtTarget(point));
            tween.setOnUpdate(() -> onArrowMoved(arrow));
            // The hit runs only after the tween completes; the ball action added next removes the
            // arrow first if the ball is gone.
            arrow.addAction(Actions.sequence(tween, Actions.run(() -> onArrowHit(arrow))));
            arrow.addAction(createBallAction(ball));
        }

        private void aimAtTarget(Vector2 point)
        {
            point.set(layer.stageToLocalCoordinates(ball.getLocalCenter()));
        }

        private void onArrowMoved(Image arrow)
        {
            rotateArrow(arrow);
        }

        private void onArrowHit(Image arrow)
        {
            // A ball that went inactive gets no particle and no damage; createBallAction is left
            // to remove the arrow.
            if(!ball.active)
                return;
            final ParticleActor particle=SpriteFactory.createParticleEffect("images/ui/pets/skills/pet3/particle/jiantouparticle");

            ball.host.addActor(particle);

            SpriteHelper.copyPositionFrom(particle,ball);

            particle.start();
            if(marker.isActive())
                marker.remove();
            SoundManager.loadMusicGroup("sound/se/loveArrow_Blast.mp3");
            // The value sent is effectsPower times 60; for example, power 0.5 sends 30.
            BallManager.broadcastFloat(ball, petData.getEffectsPower()*60.0F);
            arrow.remove();
        }

        // Turns the arrow along its direction of flight since the previous frame
        private void rotateArrow(Actor arrow)
        {
            // Align 2 is top, so the angle tracks the arrow's top point.
            float cx=arrow.getX(2);
            float cy=arrow.getY(2);
            if(lastPosition==null)
                lastPosition=new Vector2(cx,cy);
            else
            {
                // With no movement, skipping keeps dx/dy from becoming 0/0 and leaves the rotation
                // unchanged.
                if(cx==lastPosition.x&&cy==lastPosition.y)
                    return;
                float dx=cx-lastPosition.x;
                float dy=cy-lastPosition.y;
                // A dy of 0 gives ±infinity and atan ±90. Moving right (dx 10, dy 0) gives -90.
                // Moving straight down (dx 0, dy -10) gives 0, then 180 below, so rotation 0 means
                // the sprite points up.
                float angle=-(float)Math.toDegrees(Math.atan(dx/dy));
                if(dy<0.0F)
                    angle+=180.0F;
                arrow.setRotation(angle);
                lastPosition.set(cx,cy);
            }
        }

    }

    /**
     * castBallSkill checks and disables the launcher, and triggerPet1Ball swaps the ball when the
     * icon arrives.
     */
    private static void castPet1Skill(GameStage stage, final BallLauncher launcher)
    {
        castBallSkill(stage,launcher, "images/ui/pets/skills/pet1/pet1-skillqiu.png",new VoidCallback() {
            @Override
            public void invoke() {
                triggerPet1Ball(launcher);
            }
        });
    }

    /**
     * Sends one genie for each ball selectBalls returns for effectsNumber; the fly sound plays
     * once whatever that count is.
     */
    private static void castPet2Skill(GameStage stage, final PetData data)
    {
        ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        SoundManager.loadMusicGroup("sound/se/genie_Fly.mp3");

        for(final RollBall ball:balls)
        {
            final Group layer=stage.getWorldLayer();
            final AnimActor genie= SpriteFactory.loadTexture("images/ui/pets/skills/pet2/jingling_ball.json");
            genie.setAnimationIndex(0,true);
            UiUtils.setDisabled(genie);

            // Each genie starts at the pet's center on the toolbar, converted into world-layer
            // coordinates.
            Vector2 petCenter=stage.getToolbar().getPetCenter();

            petCenter=layer.stageToLocalCoordinates(petCenter);

            layer.addActor(genie);

            genie.setPosition(petCenter.x,petCenter.y,1);


            Vector2 target=layer.stageToLocalCoordinates(ball.getLocalCenter());

            PathTween tween= GameUtils.obtainAction(target.x,target.y, 1,1.0F);

            // The start point is 100 right of the target and 200 above the ball's center Y.
            tween.setStartXY(target.x+100,ball.getY(1)+200);

            tween.setPointFactory(point -> trackBall(layer,ball,point));

            // When the tween ends, the genie hands over to chainRandomBall.
            genie.addAction(Actions.sequence(tween,
                    Actions.run(() -> onGenieArrived(layer,genie,ball,stage))));

        }
    }

    private static void castPet3Skill(GameStage stage,PetData data)
    {
        // Uses obstacle mode, unlike the ordinary mode of pets 2, 4, 6 and 7. Each ball gets its
        // own PetArrow, and all are fired from the pet center.
        ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.OBSTACLE);

        for(RollBall ball:balls)
        {
            PetArrow arrow=new PetArrow(ball,data,stage.getWorldLayer());
            arrow.start(stage.getToolbar().getPetCenter());
        }
    }

    private static void castPet4Skill(GameStage stage,PetData data)
    {
        ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        // index staggers the effects by 0.5 each: the first ball starts at 0 and the third at 1.0.
        int index=0;
        for(RollBall ball:balls)
        {
            Vector2 position=stage.getToolbar().getPetCenter();
            Vector2 target=new Vector2(-1,-1);

            Image muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet4/pet4-skill-shandian.png");

            // Pet 4 plays in ball.host with a (-1,-1) target, whereas pet 6 uses the world layer
            // and pets 6 and 7 pass a null target.
            ball.playMatchEffect(ball.host, 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet4Ball(ball)),null);

            index++;
        }
    }

    private static void castPet5Skill(GameStage stage, final BallLauncher launcher)
    {
        castBallSkill(stage,launcher, "images/ui/pets/skills/pet5/pet5-skillhuoqiu.png",new VoidCallback() {
            @Override
            public void invoke() {
                triggerPet5Ball(launcher);
            }
        });
    }

    private static void castPet6Skill(GameStage stage,PetData data)
    {
        ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        int index=0;

        for(RollBall ball:balls)
        {
            PetWidget toolbar=stage.getToolbar();

            Vector2 position=toolbar.getPetCenter();

            Vector2 target=null;

            Image muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet6/pet6-dilei.png");

            ball.playMatchEffect(stage.getWorldLayer(), 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet6Ball(ball)),null);

            toolbar.startCooldown();
            index++;
        }
    }

    private static void castPet7Skill(GameStage stage,PetData data)
    {
        ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(data.getEffectsNumber(),AutoSelectUtil.SelectMode.ORDINARY);
        int index=0;

        for(RollBall ball:balls)
        {
            PetWidget toolbar=stage.getToolbar();

            Vector2 position=toolbar.getPetCenter();

            Vector2 target=null;

            Image muzzleFlash= SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");

            ball.playMatchEffect(ball.host, 0.5F*index,muzzleFlash,position,target,Actions.run(() -> triggerPet7Ball(ball)),null);

            toolbar.startCooldown();

            index++;
        }
    }

    public static void castSkill(int petId,GameStage stage)
    {
        PetData data=PetManager.getInstance().getPet(petId);
        // Looks up PetData for every id, though pets 1 and 5 use the stage's shooter instead. Ids
        // other than 1 to 7 do nothing, and canCastSkill is not called here.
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
        // True only when the launcher holds a current ball of type RollBall and is enabled.
        // Because castBallSkill disables the launcher until its icon lands, a second pet 1 or 5
        // cast during that flight is refused here.
        if(launcher.getCurrentBall()!=null&&launcher.getCurrentBall().getBallType()==Ball.BallType.RollBall&&launcher.enabled)
            return true;
        DebugLog.print("宠物技能","当前球不为普通球不可替换!");
        return false;
    }

    public static boolean canCastSkill(int petId,GameStage stage,BallLauncher launcher)
    {
        // Every skill waits while the game speed state is eliminating.
        boolean flag=!stage.getGameState().speed.isEliminating();
        if(petId==1||petId==5)
            return canUseRollBall(launcher)&&flag;
        return flag;
    }

    // Removes the actor the action runs on once its ball is gone
    public static Action createBallAction(final RollBall ball)
    {
        // Returns false so it keeps running every frame. actor is the actor this action is
        // attached to, which leaves its parent once the ball is inactive or hidden.
        return new Action() {
            @Override
            public boolean act(float delta) {
                if (!ball.active || ball.isHidden())
                {
                    actor.remove();
                }
                return false;
            }
        };
    }

    public static void spawnPetBall(Group container, Actor icon, Actor anchor, Vector2 target, ValueCallback<Vector2> factory, VoidCallback callback)
    {
        // Public form of castBallSkill's launch, with a caller-chosen container, icon, anchor,
        // target and factory, and no launcher check or disabling. The 60x60 holder ignores touches
        // and starts at scale 0 so launchSkillBall's first scale step grows it into view.
        Group holder=new Group();

        holder.setSize(60.0F,60.0F);

        holder.setTouchable(Touchable.disabled);

        container.addActor(holder);

        SpriteHelper.copyPositionFrom(holder,anchor);

        SpriteWrapper.placeAt(holder,icon);

        holder.setScale(0.0F);

        launchSkillBall(callback,target,holder,1.0F,factory);
    }

    public static void castBallSkill(GameStage stage,final BallLauncher launcher,String iconDir,final VoidCallback callback)
    {
        if(!canUseRollBall(launcher))
            return;
        // Disabling the launcher blocks both firing and another ball skill until the callback
        // re-enables it.
        launcher.enabled=false;

        final Group layer=stage.getWorldLayer();

        // The aim point is converted once for the tween's initial end; updateBallPosition re-reads
        // it during flight.
        Vector2 target=launcher.getAimPoint();
        target=layer.stageToLocalCoordinates(target);

        final Group container=new Group();

        container.setSize(60.0F,60.0F);

        container.setTouchable(Touchable.disabled);

        layer.addActor(container);

        SpriteHelper.copyPositionFrom(container,stage.getToolbar());

        SpriteWrapper.placeAt(container,SpriteFactory.createSprite(iconDir));

        container.setScale(0.0F);

        launchSkillBall(callback,target,container,1.0F,point -> updateBallPosition(stage,launcher,point));

        stage.getToolbar().setAnchor(stage.shooter);

        // Keeps the icon drawn above the world layer's other actors.
        container.toFront();
    }

    // The genie follows its ball; when the ball is gone it flies on to a random one
    private static void chainRandomBall(final Group layer, final AnimActor genie, final RollBall ball, final GameStage stage)
    {
        ball.attachEffect(genie);
        genie.addAction(new Action() {
            @Override
            public boolean act(float delta) {
                // Once the ball is hidden or inactive, one PURE_RANDOM ball is picked; if none is
                // left, the genie is removed and the action ends.
                if(ball.isHidden()||!ball.active)
                {
                    ArrayList<RollBall> balls=AutoSelectUtil.selectBalls(1, AutoSelectUtil.SelectMode.PURE_RANDOM);
                    if(balls.isEmpty())
                    {
                        genie.remove();
                        return true;
                    }
                    SoundManager.loadMusicGroup("sound/se/genie_Blast.mp3");
                    // The genie's origin is taken in stage coordinates before it moves into the
                    // world layer, then converted back in place, so it keeps its on-screen spot
                    // while changing parent.
                    Vector2 position=genie.localToStageCoordinates(new Vector2(0.0F,0.0F));
                    stage.getWorldLayer().addActor(genie);
                    stage.getWorldLayer().stageToLocalCoordinates(position);
                    genie.setPosition(position.x,position.y);
                    // Returning true ends this action, so the genie retargets only once; the
                    // follow action ends in finishChain.
                    genie.addAction(AutoSelectUtil.createFollowAction(balls.get(0),1.0F,() -> finishChain(balls,genie)));
                    return true;
                }
                else
                {
                    // While the ball lives, the genie is re-centered on it every frame.
                    Vector2 target = layer.stageToLocalCoordinates(ball.getLocalCenter());
                    genie.setPosition(target.x,target.y,1);
                }
                return false;
            }
        });
    }

    private static void finishChain(ArrayList<RollBall> balls,AnimActor genie)
    {
        // Applies the effects to the single ball picked in chainRandomBall, then drops the genie.
        BallManager.applyAllEffects(balls.get(0));
        genie.remove();
    }

    public static Vector2 computeCurvePoint(Vector2 点B,Vector2 点A,float 距离,int 阶段)
    {
        // Returns a control point for castHuixuanSkill's curve. It moves along x when the y values
        // are equal, otherwise along y. The step is 距离 times the gap, taken from 点B when 阶段 is 1
        // or from 点A otherwise, always in the direction from 点A toward 点B. computeTrajectoryY
        // gives the other coordinate. Example: 点B (100,300), 点A (500,300), 距离 0.4, 阶段 1 give x =
        // 100 - 160 = -60, and the stage-1 line gives y ≈ 391.4.
        float y;
        float x;
        int ph=1;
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
        return new Vector2(x,y);
    }

    public static void castHuixuanSkill(final GameStage stage,final RollBall ball,final ArrayList<Integer> angles)
    {
        // Sends a spinning pet 7 image from the ball to a point just past one stage edge, along a
        // curve. Calls sharing one angles list get a different edge each time, because
        // pickSpawnPoint removes the entry it uses.
        Group layer=stage.getGameLayer();
        Vector2 center= SpriteHelper.getAlignedSize(ball,1);
        Vector2 pos=ball.localToStageCoordinates(center);
        pos=layer.stageToLocalCoordinates(pos);
        Group node=new Group();
        Image image=SpriteFactory.createSprite("images/ui/pets/skills/pet7/pet7-huixuan.png");
        SpriteHelper.scaleBy(image,1.1F);
        SpriteWrapper.setSizeFrom(node,image);
        layer.addActor(node);
        node.setPosition(pos.x,pos.y,1);
        SpriteHelper.copyPositionFrom(node,ball);
        image.setTouchable(Touchable.disabled);
        // Spins 360 degrees per 1.0 for as long as the image exists.
        image.addAction(Actions.forever(Actions.rotateBy(360.0F,1.0F)));

        Vector2 point=pickSpawnPoint(node,angles);
        // The returned vector is ignored because libGDX converts point itself in place.
        layer.stageToLocalCoordinates(point);
        // Duration grows with distance; a point 314.16 away gives 4 × 314.16 / π = 400.
        float time=4.0F*point.dst(pos)/MathUtils.PI;

        PathTween tween=GameUtils.obtainAction(point.x,point.y,1,time);

        // The first control point lies 0.4 of the gap beyond the ball, away from the edge point;
        // the second lies 0.24 of the gap in from the edge point toward the ball.
        tween.setStartPoint(computeCurvePoint(pos,point,0.4F,1));
        tween.setEndPoint(computeCurvePoint(pos,point,0.24F,2));

        node.addAction(Actions.parallel(tween, Actions.sequence()));

        // updateBallBounds runs once, 0.1 after launch.
        node.addAction(Actions.delay(0.1F, Actions.run(() -> updateBallBounds(stage,image))));
    }

    private static Vector2 pickSpawnPoint(Actor widget,ArrayList<Integer> arrays)
    {
        // 0 maps to 100 past the left edge, 1 to the right, 2 to the top, and any other value to
        // the bottom; the widget's center is kept on the other axis. remove(int) removes by index,
        // not by value, and returns the entry, so each call shortens the list by one.
        int index=RandomUtil.randomIndex(arrays.size());
        switch (arrays.remove(index))
        {
            case 0:
                return new Vector2(-100,widget.getY(1));
            case 1:
                return new Vector2(GameUtils.getStage().getWidth()+100,widget.getY(1));
            case 2:
                return new Vector2(widget.getX(1),GameUtils.getStage().getHeight()+100);
            default:
                return new Vector2(widget.getX(1),-100);
        }
    }

    private static void updateBallPosition(GameStage stage,BallLauncher launcher,Vector2 point)
    {
        // Point factory for castBallSkill: each update writes the launcher's current aim point, in
        // world-layer coordinates, into the given vector, so the icon lands where the player is
        // aiming now.
        point.set(stage.getWorldLayer().stageToLocalCoordinates(launcher.getAimPoint()));
    }

    // Value on the line through the target and an offset point; the vertical case works on swapped axes
    private static float computeTrajectoryY(int stage,float x,Vector2 target,boolean flag)
    {
        // Both branches describe the same line through target and an offset point: (-350,+200)
        // when stage is 1 and (-121,+450) otherwise. flag only chooses whether x is read as an x
        // returning y, or as a y returning x.
        Vector2 A;
        Vector2 B;
        if(flag)
        {
            if(stage==1)
            {
                A=target;
                B=new Vector2(A.x-350,A.y+200);
            }
            else
            {
                A=target;
                B=new Vector2(A.x-121,A.y+450);
            }
        }
        else
        {
            A=new Vector2(target.y,target.x);
            if(stage==1)
                B=new Vector2(A.x+200,A.y-350);
            else
                B=new Vector2(A.x+450,A.y-121);
        }
        // k1 is the slope in the working axes; with flag true and stage 1 it is -200/350 ≈ -0.571,
        // and the result equals B.y + k1·(x − B.x).
        float k1=(A.y-B.y)/(A.x-B.x);
        return k1*x+B.y-k1*B.x;
    }

    private static void updateBallBounds(GameStage stage, Image image)
    {
        Level[] lineCarrier=stage.getLanes();
        for(Level carrier:lineCarrier)
        {
            carrier.getMover().useSkillBallAt(60.0F,image);
        }
        // The image's center in stage coordinates; if it is more than 60 beyond any edge, the
        // image is removed.
        Vector2 pos = image.localToStageCoordinates(SpriteHelper.getAlignedSize(image,1));
        if(pos.x<-60||pos.y<-60||pos.x>stage.getWidth()+60||pos.y>stage.getHeight()+60)
            image.remove();
    }

    private static void finishSkill(VoidCallback callback,Group container)
    {
        // The callback runs first, so the launcher's next ball is swapped before the collect
        // effect plays and the container goes; a null callback only skips the swap.
        if(callback!=null)
            callback.invoke();
        AvatarFactory.playCollectEffect(container);
        container.remove();
    }
}
