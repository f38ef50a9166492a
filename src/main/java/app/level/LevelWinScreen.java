/*
 * Runs the level-complete popup as a staged animation. The constructor stores the result and
 * passes the screen to the static onCreate listeners, which can add rewards, side-column rewards,
 * queue steps or post tasks before anything is built. When showing finishes, the background fade,
 * falling clouds and panel content each register timed steps on the shared ActionQueue. Post tasks
 * run next, and then play adds the sound, cloud-burst and reward-column steps and starts the
 * queue. Each step is a TickController whose update starts its animations and calls notifyListener
 * when they end. The last step reveals the Continue and reward buttons, which lead to the next
 * level or the menu.
 */
package app.level;

import app.control.TickController;
import app.game.play.GameScene;
import app.item.LevelData;
import app.shop.ClockInCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.DialogFactory;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.RandomUtil;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.LabeledBar;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.FixLabel;
import app.ui3.NumberTween;
import app.ui3.ParticleActor;
import com.badlogic.gdx.services.LevelFlow;
import com.badlogic.gdx.math.Vector2;
import game.core.SoundManager;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import app.model3.VoidCallback;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import app.taskqueue.ArgTaskList;
import app.taskqueue.TaskList;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.Value;
import scheduler.ActionQueue;
import actor.AnimActor;
import main.Game;
import ui.IconFactory;
import ui.LabelFactory;
import ui.SpriteFactory;
import app.battle.AdHelper;
import ui2.ScalableButton;
import ui2.SpriteButton;
import java.util.ArrayList;
import java.util.TreeMap;

import static com.badlogic.gdx.scenes.scene2d.actions.Actions.delay;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.fadeIn;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveBy;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.moveTo;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.forever;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.run;
import static com.badlogic.gdx.scenes.scene2d.actions.Actions.sequence;
import static com.badlogic.gdx.math.Interpolation.swingOut;
import static com.badlogic.gdx.math.Interpolation.bounceOut;
import static com.badlogic.gdx.math.Interpolation.linear;
import static com.badlogic.gdx.math.Interpolation.smooth;

public class LevelWinScreen extends PopupView {
    final LevelData game;
    private final int score;
    private final int starCount;
    /**
     * Static, so listeners added here apply to every win screen created afterwards. Each listener
     * receives the new screen from the constructor.
     */
    static final ArgTaskList<LevelWinScreen> onCreate=new ArgTaskList<>();
    ClockInCard panel=new ClockInCard(580, 440, "Level ", this,true);
    final SpriteWrapper layout=new SpriteWrapper(this);
    final ActionQueue actions=new ActionQueue();
    private boolean hasRewards=false;
    final ArrayList<Actor> rewards=new ArrayList<>();
    /**
     * TreeMaps keep entries sorted by index, so the columns stack in ascending index order
     * whatever order the entries were added in. Adding a repeated index replaces the earlier
     * actor.
     */
    final TreeMap<Integer,Actor>leftRewards=new TreeMap<>();
    final TreeMap<Integer,Actor>rightRewards=new TreeMap<>();
    /**
     * Run in finishShowing after the content is built and before play starts the queue. This lets
     * tasks find named actors such as score or rewardShow and add steps.
     */
    TaskList postTasks=new TaskList();

    public LevelWinScreen(LevelData game, int score, int starCount) {
        this.game = game;
        this.score=score;
        this.starCount=starCount;
        // Listeners run before finishShowing builds the content, so any rewards they add are laid
        // out.
        onCreate.invoke(this);

    }

    /**
     * 添加组件之间的分隔线
     */
    private void addDivider(Group root, Actor lastWidget){
        Actor divider = SpriteFactory.createSprite("images/ui/game/dialogWin/win-diaopai-xian.png");
        root.addActorAfter(lastWidget,divider);
        // Align value 4 is bottom with no horizontal flag, so the divider's bottom centre sits 15
        // units below the column's current top and overlaps the last item. The height then grows
        // only by the part that sticks out.
        divider.setPosition(root.getWidth()*0.5f,root.getHeight()-15,4);
        root.setHeight(root.getHeight()+ divider.getHeight()-15);
    }

    /**
     * Drops the actor 720 units over 0.6s, then hands it to flyIn, which starts the endless drift
     * and runs the callback.
     */
    private Action dropItem(Actor e, float minTime, float maxTime, VoidCallback callback) {
        LevelWinScreen that=this;

        return sequence(
                Actions.moveBy(0,-720,0.6f, swingOut),
                run(()->that.flyIn(callback,e,minTime,maxTime))
        );
    }


    /**
     * Stacks the right-column rewards top-down in index order with a divider after each one,
     * tracking the height as it goes. Example with item heights 80 and 60 and a 20-high divider:
     * 80, then 85 after the divider, 135 after the second item and 140 after its divider.
     */
    private Group buildRightRewards() {
        Group root=UiUtils.createNonTouchableGroup();
        root.setWidth(100);
        int i=0;
        for (Integer index:rightRewards.keySet()){
            Actor e=rightRewards.get(index);
            if (i++==0){
                SpriteWrapper.placeAtIndexVertex(root,e,2,4);
                root.setHeight(e.getHeight());
                addDivider(root,e);
            }else {
                // Each later item overlaps the one above it by 10 units, hence the -10 in both the
                // offset and the height.
                SpriteWrapper.placeAtIndexVertexOffset(root,e,2,4,0,-10);
                root.setHeight(root.getHeight()+e.getHeight()+-10);
                addDivider(root,e);
            }
        }
        // The column is placed here and then, in play's third step, moved down by its own final
        // height.
        SpriteWrapper.placeAtIndexVertexOffset(this,root,10,12,25,0);
        return root;
    }

    /**
     * Uses the same stacking as the right column, but the column is 160 wide and has no dividers.
     */
    private Group buildLeftRewards() {
        Group root=UiUtils.createNonTouchableGroup();
        root.setWidth(160);
        int i=0;
        for (Integer index:leftRewards.keySet()){
            Actor e=leftRewards.get(index);
            if (i++==0){
                SpriteWrapper.placeAtIndexVertex(root,e,2,4);
                root.setHeight(e.getHeight());
            }else {
                SpriteWrapper.placeAtIndexVertexOffset(root,e,2,4,0,-10);
                root.setHeight(root.getHeight()+e.getHeight()+-10);
            }
        }
        SpriteWrapper.placeAtIndexVertexOffset(this,root,18,20,-25,0);
        return root;
    }

    public static ArgTaskList<LevelWinScreen> getOnCreate() {
        return onCreate;
    }

    /**
     * Seven clouds start at heights staggered from 100 to 800 above getHeight(). addCloud moves
     * each the same distance in the same 1.4s, so the higher ones pass through later. The step
     * reports done at once instead of waiting for them.
     */
    private TickController createClouds() {
        return new TickController() {
            @Override
            protected void update() {
                addCloud(new Vector2(200f,getHeight()+100f), "images/ui/game/dialogWin/win-bg-yun1.png");
                addCloud(new Vector2(450f,getHeight()+200f), "images/ui/game/dialogWin/win-bg-yun2.png");
                addCloud(new Vector2(600f,getHeight()+300f),"images/ui/game/dialogWin/win-bg-yun3.png");
                addCloud(new Vector2(800f,getHeight()+400f),"images/ui/game/dialogWin/win-bg-yun2.png");
                addCloud(new Vector2(1000f,getHeight()+500f),"images/ui/game/dialogWin/win-bg-yun3.png");
                addCloud(new Vector2(500f,getHeight()+650f),"images/ui/game/dialogWin/win-bg-yun1.png");
                addCloud(new Vector2(700f,getHeight()+800f),"images/ui/game/dialogWin/win-bg-yun2.png");
                notifyListener();
            }

        };
    }

    /**
     * The full-screen image starts transparent and centred. Its step fades it in over 0.6s and
     * completes when the fade ends.
     */
    private void addBackground() {
        Image g=new Image( DialogFactory.getRegion("images/ui/game/dialogWin/win-bg-di.jpg",2,2,0,0));
        g.setOrigin(1);
        GameUtils.centerOnScreen(g);
        g.getColor().a=0;
        layout.placeAt(g);
        actions.add(2,1, new TickController() {
            @Override
            protected void update() {
                TickController c=this;
                g.addAction(sequence(
                        fadeIn(0.6f),
                        run(()->c.notifyListener())
                ));
            }
        });
    }

    /**
     * Places the three clouds 720 units above their resting spots, and dropItem lowers each by
     * exactly 720, so they land where they are placed here. Alignment 2 anchors the top centre, 18
     * the top-right corner and 10 the top-left corner.
     */
    private void addClouds() {
        Image g=SpriteFactory.createSprite("images/ui/game/dialogWin/win-bg-yun1.png");
        Image h=SpriteFactory.createSprite("images/ui/game/dialogWin/win-bg-yun2.png");
        Image i=SpriteFactory.createSprite("images/ui/game/dialogWin/win-bg-yun3.png");
        layout.placeAllDefault(g,h,i);
        g.setPosition(80,getHeight()-20+720, 2);
        h.setPosition(getWidth()+70,getHeight()/2+10+720,18);
        i.setPosition(20,getHeight()/2-80+720,10);
        actions.add(3, 1, new TickController() {
            @Override
            protected void update() {
                TickController c=this;
                g.addAction(dropItem(g,15,35,null));
                h.addAction(dropItem(h,20,50,null));
                // Only the last cloud carries the step's callback. All three drops last 0.6s, so
                // they end together.
                i.addAction(dropItem(i,15,60,c::notifyListener));
            }
        });
    }



    /**
     * Called last in finishShowing, after the background, cloud and content steps are already
     * added. It adds the remaining steps and then starts the queue.
     */
    private void play() {
        actions.add(1,1,new TickController() {
            @Override
            protected void update() {
                SoundManager.loadMusicGroup("sound/se/win.mp3");
                TickController c=this;
                // Lets the win sound play for one second before the step completes.
                addAction(delay(1,run(()->c.notifyListener())));
            }
        });
        actions.add(2,2, createClouds());
        actions.add(3,3, new TickController() {
            @Override
            protected void update() {
                Actor d=buildRightRewards();
                // Both columns drop by their own height in 0.3s. Only the left one signals
                // completion, but since both take the same time they land together.
                d.addAction(Actions.moveBy(0,-d.getHeight(),0.3f,bounceOut));
                Actor e=buildLeftRewards();
                TickController c=this;
                e.addAction(sequence(
                        Actions.moveBy(0,-e.getHeight(),0.3f,bounceOut),
                        run(()->c.notifyListener())
                ));
            }

        });

        actions.invoke();
    }


    private void addWellDone() {
        Group root= UiUtils.createNonTouchableGroup();
        root.setSize(panel.getWidth(),panel.getHeight());
        root.setName("gpTop");
        layout.placeAt(root);
        Actor g= SpriteFactory.createSprite("images/ui/game/dialogWin/win-welldonezi.png");
        SpriteWrapper.placeAtIndexOffset(root,g,2,0,-65);

        Group ac=UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(ac,IconFactory.createBannerWide(490,170));
        SpriteWrapper.placeAtIndexVertex(ac,
                new ScaledFrame(
                SpriteFactory.createSprite("images/ui/game/dialogWin/win-wenzidi.png"),
                LabelFactory.createInfoLabelSizedColored("Score",110,35,GameUtils.rgb(85,35,181))
                ),2,1);
        layout.placeAtIndexOffset(ac,1,0,-65);
        FixLabel label=LabelFactory.createNumLabelColored("0",1.1f,GameUtils.rgb(255,253,67));
        label.setName("score");
        label.setBorder(2, GameUtils.rgb(255,123,43));
        SpriteWrapper.placeAt(ac,label);
    }
    /**
     * Builds the panel hidden, then queues its entrance, the stars, the score or reward reveal,
     * and finally the buttons.
     */
    private void buildContent() {
        // Appends the level id to the panel's existing title text.
        panel.textLabel.setText(panel.textLabel.getText()+""+
                game.getLevelId()
        );
        panel.rewardButton.clickListener=this::goToMenu;
        panel.rewardButton.setVisible(false);
        layout.placeAtIndexOffset(panel,4,0,60);
        layout.setTarget(panel);
        panel.setVisible(false);

        Image[] stars=new Image[3];
        // All three slots start at the same spot. The outer two are then shifted 150 sideways,
        // lowered 25 and rotated by 15 and -15 degrees.
        for (int i=0;i<3;i++){
            Image starBg= ImageFactory.createImageFromPath("images/ui/game/dialogWin/sl-xingxing2.png");
            SpriteHelper.scaleBy(starBg,0.96f);
            starBg.setOrigin(1);
            stars[i]=starBg;
            layout.placeAtIndexVertexOffset(starBg,2,4,0,80);

        }
        stars[0].moveBy(-150,-25);
        stars[0].rotateBy(15);
        stars[2].moveBy(150,-25);
        stars[2].rotateBy(-15);

        // Uses the reward layout if addReward was called at least once, otherwise the plain
        // well-done layout. Both create the label named score that step 5 animates.
        if (hasRewards){
            addRewardTitle();
        }else {
            addWellDone();
        }
        Image btn=IconFactory.createLvButtonSized(275,90);
        FixLabel textLabel=LabelFactory.createGradientLabelBlue("Continue",175,45,2);
        LabeledBar continueBtn=new LabeledBar(btn,textLabel);
        continueBtn.setVisible(false);
        continueBtn.clickListener=this::goToNextLevel;
        layout.placeAtIndexVertexOffset(continueBtn,4,1,0,18);

        // Lifts the panel by one game height, then moves it down by that height plus 30 and back
        // up 30. The net movement is zero, so the panel ends exactly where layout placed it, after
        // a small overshoot.
        actions.add(3, 2, new TickController() {
            @Override
            protected void update() {
                panel.setVisible(true);
                panel.moveBy(0,Game.getInstance().getHeight());
                TickController c=this;
                panel.addAction(sequence(
                        Actions.moveBy(0,-Game.getInstance().getHeight()-30,0.6f, swingOut),
                        Actions.moveBy(0,30,0.2f, smooth),
                        run(()->c.notifyListener())
                ));
            }
        });
        actions.add(4, 1, new TickController() {
            @Override
            protected void update() {
                layout.setTarget(panel);
                // starCount indexes the three star slots, so it must be at most 3.
                for (int i=0;i< starCount;i++){
                    AnimActor star=SpriteFactory.loadTexture("images/ui/game/dialogWin/cw_win.json");
                    star.setSize(120,120);
                    star.setOrigin(1);
                    star.setAnimationIndex(0,false);
                    // Clearing the tracks leaves the animation idle until the delayed call below
                    // restarts it.
                    star.getState().clearTracks();
                    Image starBg= stars[i];
                    layout.placeAt(star);
                    star.rotateBy(starBg.getRotation());
                    SpriteHelper.copyVertexPositionOffset(star,starBg,1,1,-3,-2);
                    // The lambda below cannot capture the changing loop variable, so the index is
                    // copied into an effectively final local.
                    int index=i;
                    // Star i starts after i*0.3s and bursts its particles halfway through its
                    // animation. For example, with a 1s animation the third star bursts at 0.6 +
                    // 0.5 = 1.1s.
                    star.addAction(sequence(
                            delay(i*0.3f,run(()->star.setAnimationIndex(0,false))),
                            delay(star.getAnimationDuration(0)*0.5f),
                            run(()->{
                                spawnParticles(starBg,index);
                            })
                    ));
                }
            }

            private void spawnParticles(Image starBg,int index) {
                ParticleActor particle= SpriteFactory.createParticleEffect("images/ui/game/dialogWin/particle/sc_winjm");
                particle.setSize(100,100);
                UiUtils.setDisabled(particle);
                layout.placeAt(particle);
                SpriteHelper.copyPositionFrom(particle,starBg);
                particle.start();
                // Plays star1, star2 or star3 according to the slot.
                SoundManager.loadMusicGroup(StringUtils.format("sound/se/star%d.mp3",index+1));
                // Only the last earned star ends the step, so a two-star win completes after the
                // second burst.
                if (index==starCount-1){
                    notifyListener();
                }
            }
        });
        actions.add(5, 1, new TickController() {
            @Override
            protected void update() {
                // findActor searches all descendants by name. rewardShow exists only in the reward
                // layout, while score exists in both layouts.
                Actor rewardShow=findActor("rewardShow");
                if (rewardShow!=null){
                    rewardShow.addAction(fadeIn(1));
                }

                FixLabel label=(FixLabel)findActor("score");
                if (label!=null){
                    // Counts the score label up from 0 to the final score over 1 second.
                    label.addAction(new NumberTween(0,score,1));
                }

                // Completes at once when neither actor exists. Otherwise it waits the same 1
                // second as the fade and the count.
                if (label==null&&rewardShow==null){
                    notifyListener();
                }else {
                    TickController g=this;
                    addAction(delay(1,run(()->g.notifyListener())));
                }


            }
        });
        // Final step: shows the Continue button and the animated reward button, so neither can be
        // tapped before the reveal finishes.
        actions.add(6, 1, new TickController() {
            @Override
            protected void update() {
                continueBtn.setVisible(true);
                panel.rewardButton.playAnimation();
                panel.rewardButton.setVisible(true);
                notifyListener();
            }
        });
    }

    /**
     * Builds the reward layout: a Score title with the counting label below it, then a Reward
     * banner holding a scrollable row of the added rewards.
     */
    private void addRewardTitle() {
        Group root= UiUtils.createNonTouchableGroup();
        root.setSize(panel.getWidth(),panel.getHeight());
        root.setName("gpTop");
        layout.placeAt(root);
        Actor scoreLabel=LabelFactory.createNumLabelColored("Score",0.5f,GameUtils.rgb(255,246,204));
        scoreLabel.setName("scoreTitle");
        SpriteWrapper.placeAtIndexOffset(root,scoreLabel,2,0,-50);

        FixLabel label=LabelFactory.createNumLabelColored("0",1.1f,GameUtils.rgb(255,253,67));
        label.setName("score");
        label.setBorder(2, GameUtils.rgb(255,123,43));
        root.addActor(label);
        SpriteHelper.copyVertexPositionOffset(label,scoreLabel,2,4,0,-18);



        Group ac=UiUtils.createNonTouchableGroup();
        SpriteWrapper.setSizeFrom(ac,IconFactory.createBannerWide(490,170));
        SpriteWrapper.placeAtIndexVertex(ac,
                new ScaledFrame(
                        SpriteFactory.createSprite("images/ui/game/dialogWin/win-wenzidi.png"),
                        LabelFactory.createInfoLabelSizedColored("Reward",110,35,GameUtils.rgb(85,35,181))
                ),2,1);
        layout.placeAtIndexOffset(ac,1,0,-65);

        Table rewardRow=new Table();
        // The row starts transparent; step 5 finds it by the rewardShow name and fades it in.
        rewardRow.getColor().a=0;
        // Splits the row evenly. For example, 4 rewards give 25, so each cell takes 0.25 of the
        // row width. This is only reached when hasRewards is set, and addReward sets it while
        // adding an entry, so the list is not empty.
        float rewardWeight=100f/ rewards.size();
        for (Actor reward:rewards){
            rewardRow.add(reward).width(Value.percentWidth(rewardWeight / 100f, rewardRow));
        }
        ScrollPane bar=new ScrollPane(rewardRow);
        rewardRow.setName("rewardShow");
        bar.setSize(450,125);
        // Keeps horizontal scrolling on and turns vertical scrolling off.
        bar.setScrollingDisabled(false,true);
        SpriteWrapper.placeAt(ac,bar);
    }

    /**
     * Reports the win to AdHelper before LevelFlow advances, just as goToMenu does before pushing
     * the main scene.
     */
    private void goToNextLevel(ScalableButton b) {
        AdHelper.onWin(game);
        LevelFlow.checkAndAdvance(game);
    }


    private static void hideLeft(Actor b) {
        b.setX(-b.getWidth());
    }

    /**
     * The duration is drawn once, when this action is built, so every lap of a cloud takes the
     * same time. The first lap runs from the cloud's landing x, and later laps start just off the
     * left edge after hideLeft, each ending at x = getWidth().
     */
    private void flyIn(VoidCallback callback, Actor e,float minTime,float maxTime){
        if (callback!=null){
            callback.invoke();
        }
        e.clearActions();

        e.addAction(forever(
                sequence(
                        moveTo(getWidth(),e.getY(), RandomUtil.randomFloat(minTime,maxTime), linear),
                        run(()->hideLeft(e))
                )
        ));
    }

    private void goToMenu(SpriteButton a) {
        AdHelper.onWin(game);
        ViewStack.push(GameScene.getInstance());
    }


    /**
     * Centres the cloud on the point (align 1), moves it down three times this popup's height in
     * 1.4s, then removes it.
     */
    private void addCloud(Vector2 point,String cloudPath) {
        Actor e=SpriteFactory.createSprite(cloudPath);
        addActor(e);
        e.setPosition(point.x,point.y, 1);
        e.addAction(sequence(
                moveTo(e.getX(),e.getY()-getHeight()*3,1.4f,linear),
                Actions.removeActor()
        ));
    }

    @Override
    protected void finishShowing() {
        super.finishShowing();
        // Hides the inherited background; addBackground supplies its own image, which fades in.
        background.getColor().a=0;
        // Order matters here. The steps are added first, post tasks then see the finished content,
        // and play starts the queue last.
        addBackground();
        addClouds();
        buildContent();
        postTasks.invoke();
        play();
    }



    /**
     * Stores the actor in rightRewards, which buildRightRewards lays out in ascending index order.
     */
    public void addLeftReward(int index,Actor e) {
        rightRewards.put(index,e);
    }

    /**
     * Stores the actor in leftRewards, which buildLeftRewards lays out in ascending index order.
     */
    public void addRightReward(int index,Actor e) {
        leftRewards.put(index,e);
    }

    /**
     * Sets hasRewards, which makes buildContent use the reward layout instead of the well-done
     * layout.
     */
    public void addReward(Actor reward){
        hasRewards=true;
        rewards.add(reward);
    }

    /**
     * Exposed, along with the layout and post tasks, so onCreate listeners can add steps, place
     * actors and queue work before the screen is built.
     */
    public ActionQueue getActionQueue() {
        return actions;
    }

    public SpriteWrapper getLayout() {
        return layout;
    }

    public TaskList getPostTasks() {
        return postTasks;
    }
}
