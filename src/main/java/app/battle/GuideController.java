/*
 * Runs the in-level tutorial. showGuides chains help popups, a scripted ball-shooting guide, a
 * skill-button guide and then any controllers registered in steps, each as a TickController that
 * calls notifyListener to let the ActionQueue move on. The ball and skill guides draw a
 * non-touchable overlay holding a GuideMaskActor. The mask's hole marks where to tap, and its
 * onResult callback is where each stage reacts to the player's touch. The static ballSet and
 * attachIndex are shared by nextAttachBall and the ball steps, and only reset clears them.
 */
package app.battle;

import app.ball3.BallQueue;
import app.control.TickController;
import app.game.play.GameStage;
import app.game.prop.RollBall;
import app.item.LevelData;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import app.model3.ValueCallback;
import app.model3.VoidCallback;
import app.scene.BallLauncher;
import app.sprite.SpriteHelper;
import app.toolkit.ImageFactory;
import app.toolkit.UiUtils;
import app.ui.popup.PopupView;
import app.ui2.GameHelpScreen;
import app.ui3.FixLabel;
import app.ui3.GuideMaskActor;
import veldetor.ClosedBall;
import com.badlogic.gdx.services.GuideSetService;
import com.badlogic.gdx.math.Vector2;
import effects.ball.SkillItemView;
import game.GamePhase;
import game2.Guide;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import scheduler.ActionQueue;
import ui.LabelFactory;
import ui.SpriteFactory;

import java.util.ArrayList;

/**
 * 新手引导控制器。
 */
public class GuideController {
	
	/**
	 * Extra steps that showGuides queues after its three built-in ones. The final step clears this
	 * list, so entries added later only apply to the next showGuides call.
	 */
	public static final ArrayList<TickController> steps = new ArrayList<TickController>();
	
	/**
	 * Ball guide config for the current level. nextAttachBall loads it lazily and it stays until
	 * reset; the ball steps also read pointerPos and labelPos from it.
	 */
	private static GuideSetService.BallSet ballSet;
	/**
	 * Index of the next attachBallArray entry that nextAttachBall will hand out.
	 */
	private static int attachIndex = 0;
	
	// 把控件放到目标点的指定一侧，最后一个参数为对齐方式
	private static void positionArrow(Actor arrow, String direction, Vector2 pos, float offset) {
		if (direction.equals("top")) {
			arrow.setPosition(pos.x, pos.y + offset, 4);
		} else if (direction.equals("bottom")) {
			arrow.setPosition(pos.x, pos.y - offset, 2);
		} else if (direction.equals("left")) {
			arrow.setPosition(pos.x - offset, pos.y, 16);
		} else if (direction.equals("right")) {
			arrow.setPosition(pos.x + offset, pos.y, 8);
		} else {
			throw new RuntimeException("设置坐标出错，请检查引导坐标填写!");
		}
	}
	
	private static void setupLabel(FixLabel label, String text, String direction, Vector2 pos) {
		label.setText(text);
		positionArrow(label, direction, pos, 80F);
	}
	
	private static void setupPointer(Image pointer, String direction, Vector2 pos) {
		// Clearing first keeps repeated calls from stacking bobbing loops. The pointer is rotated
		// to face the target and moves 50 units away from it and back every 0.5 s; for "top" it
		// turns -90 and moves up then down.
		pointer.clearActions();
		positionArrow(pointer, direction, pos, 50F);
		
		if (direction.equals("top")) {
			pointer.setRotation(-90);
			pointer.addAction(Actions.forever(
				Actions.sequence(
					Actions.moveBy(0, 50, 0.25F),
					Actions.moveBy(0, -50, 0.25F)
				)
			));
		} else if (direction.equals("bottom")) {
			pointer.setRotation(90);
			pointer.addAction(Actions.forever(
				Actions.sequence(
					Actions.moveBy(0, -50, 0.25F),
					Actions.moveBy(0, 50, 0.25F)
				)
			));
		} else if (direction.equals("left")) {
			pointer.setRotation(0);
			pointer.addAction(Actions.forever(
				Actions.sequence(
					Actions.moveBy(-50, 0, 0.25F),
					Actions.moveBy(50, 0, 0.25F)
				)
			));
		} else if (direction.equals("right")) {
			pointer.setRotation(180);
			pointer.addAction(Actions.forever(
				Actions.sequence(
					Actions.moveBy(50, 0, 0.25F),
					Actions.moveBy(-50, 0, 0.25F)
				)
			));
		} else {
			throw new RuntimeException("箭头方向出错，请检查引导坐标填写!");
		}
	}
	
	/**
	 * The mask is named "gm" and the label and pointer get names too, because createBallStep finds
	 * them by name. Steps are keyed i + 1, so a special first step in slot 1 is followed by the
	 * regular shots. Example: for set id 15, step is 1, so the loop starts at shotBall[1] in slot
	 * 2.
	 */
	private static void buildBallGuide(final GuideSetService.BallSet set, final GameStage stage, final VoidCallback onFinished) {
		final ActionQueue seq = new ActionQueue();
		stage.prepareGuideLayer();
		
		final Group overlay = UiUtils.createNonTouchableGroup();
		stage.addActor(overlay);
		
		GuideMaskActor mask = new GuideMaskActor();
		mask.setName("gm");
		overlay.addActor(mask);
		addGuideLabel(overlay);
		addGuidePointer(overlay);
		
		// Target positions are taken from lane 0's balls now, while the guide is built, not when
		// each step runs.
		final Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
		final BallLauncher launcher = stage.shooter;
		
		int step = addSpecialBallGuide(set, seq, stage, overlay, mask);
		
		for (int i = step; i < set.shotBall.length; i++) {
			final int color = set.shotBall[i];
			final String info = set.guideInfo[i];
			final Vector2 targetPos = getBallPos(balls, set.guideBallPos[i]);
			final int index = i;
			// pointSize is optional; without it every hole is 80 by 80.
			final float holeSize = set.pointSize != null ? (float) set.pointSize[i] : 80F;
			
			// index is captured so onBallShot can tell when the last configured shot is fired.
			seq.add(i + 1, 1, createBallStep(launcher, overlay, color, info, holeSize, targetPos, (onResult) -> {
				onBallShot(overlay, stage, targetPos, index, set, onFinished, mask, onResult);
				return;
			}));
			
		}
		
		seq.invoke();
	}
	
	private static void runGamePropGuide(final GameStage stage, final Guide guide, final VoidCallback onFinished) {
		// Position target ball
		Vector2 targetPos = new Vector2(30F, 30F);
		final Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
		switch (guide) {
			case LevelShootUseGPLightning:
				// Lightning uses the 8th ball from the end and every other guide uses the 12th, so
				// lane 0 needs at least that many balls.
				balls.get(balls.size - 8).localToStageCoordinates(targetPos); break;
			default:
				balls.get(balls.size - 12).localToStageCoordinates(targetPos); break;
		}
		
		// Show arrow guide for the prop button
		switch (guide) {
			case LevelShootUseGPLightning:
				// The first two props get a follow-up target to tap. Black hole and clear-all pass
				// null, so their guide ends as soon as the button is pressed.
				showArrowGuide(stage, stage.getSkillButtons()[0], () -> guide.markDone(), targetPos, onFinished); break;
			case LevelShootUseGPRainbow:
				showArrowGuide(stage, stage.getSkillButtons()[1], () -> guide.markDone(), targetPos, onFinished); break;
			case LevelShootUseGPBlackHole:
				showArrowGuide(stage, stage.getSkillButtons()[2], () -> guide.markDone(), null, onFinished); break;
			case LevelShootUseGPClearAll:
				showArrowGuide(stage, stage.getSkillButtons()[3], () -> guide.markDone(), null, onFinished); break;
		default:   
			// Any other guide only switches the game back to normal play.
			stage.getGameState().phase = GamePhase.NormalPlay;
			break;
		}
	}
	
	/**
	 * Only set ids 15 and 0x11 get a special first step, which uses color 1 on a chosen ball. For
	 * 15, shotBall[0] counts balls from the end (3 means balls.size - 3); for 0x11,
	 * guideBallPos[0] is resolved by getBallByIndex. The return value is the number of slots used,
	 * 0 or 1, and buildBallGuide starts its loop there.
	 */
	private static int addSpecialBallGuide(final GuideSetService.BallSet set, ActionQueue seq, final GameStage stage, final Group overlay, final GuideMaskActor mask) {
		final Array<RollBall> balls = stage.getLanes()[0].getMover().getBalls();
		final BallLauncher launcher = stage.shooter;
		
		String info;
		if (set.id == 15) {
			final RollBall target = balls.get(balls.size - set.shotBall[0]);
			final Vector2 pos = target.localToStageCoordinates(SpriteHelper.getAlignedSize(target, 1));
			info = set.guideInfo[0];
			
			seq.add(1, 1, createBallStep(launcher, overlay, 1, info, set.pointSize == null ? 80F : (float) set.pointSize[0], pos, (onResult) -> {
				onLightningGuide(overlay, target, mask, onResult);
				return;
			}));
			
			return 1;
		} else if (set.id == 0x11) {
			final RollBall target = getBallByIndex(balls, set.guideBallPos[0]);
			final Vector2 pos = target.localToStageCoordinates(SpriteHelper.getAlignedSize(target, 1));
			info = set.guideInfo[0];
			
			seq.add(1, 1, createBallStep(launcher, overlay, 1, info, set.pointSize == null ? 80F : (float) set.pointSize[0], pos, (onResult) -> {
				onRainbowGuide(overlay, target, mask, onResult);
				return;
			}));
			
			return 1;
		} else {
			return 0;
		}
	}
	
	/**
	 * 按引导配置依次返回关卡的插入球，没有时返回 null
	 */
	public static RollBall nextAttachBall(final LevelData level) {
		// The lookup is cached only when it finds a set, so a level without one is looked up again
		// on every call.
		if (ballSet == null) ballSet = GuideSetService.getInstance().findBallSetByLevel(level.getLevelId());
		if (ballSet == null) return null;
		else if (ballSet.attachBallArray == null) return null;
		else if (ballSet.attachBallArray.length <= attachIndex) return null;
		else {
			// Each call takes the next entry. Example: with two attach balls it returns two balls
			// and then null until reset.
			return BallQueue.createBall(ballSet.attachBallArray[attachIndex ++]);
		}
	}
	
	/**
	 * 以下方法是给当前关卡进行引导说明
	 * @param level 当前已开启的关卡
	 * @param onFinished 执行完后的回调
	 */
	public static void showGuides(final GameStage stage, final LevelData level, final VoidCallback onFinished) {
		// Slots 1 to 3 are fixed and extra steps start at 4. Example: with two extras in slots 4
		// and 5, the closing step takes slot 6.
		final ActionQueue sequencer = new ActionQueue();
		sequencer.add(1, 1, createHelpStep(stage, level));
		sequencer.add(2, 1, createBallGuideStep(stage, level));
		sequencer.add(3, 1, createGamePropStep(stage, level));
		
		int step = 4;
		for (TickController runnable : steps) {
			sequencer.schedule(step, 1, true, runnable);
			step ++;
		}
		
		sequencer.add(step, 1, new TickController() {
			@Override
			protected void update() {
				// steps is cleared before onFinished runs.
				steps.clear();
				onFinished.invoke();
				notifyListener();
			}
		});
		
		sequencer.invoke();
	}
	
	private static TickController createBallStep(final BallLauncher launcher, 
		final Group overlay, final int color, final String info, 
		final float size, final Vector2 targetPos, final ValueCallback<VoidCallback> outOnResult) 
	{
		// When it runs, the step shows the overlay, loads the guide color, places the pointer and
		// label from ballSet and opens a size-by-size hole at targetPos. A true mask result passes
		// outOnResult a callback that calls this step's notifyListener, so the queue only moves on
		// when that handler invokes it; a false result is ignored.
		return new TickController() {
			private void onResult(ValueCallback<VoidCallback> outOnResult, final boolean result) {
				if (!result) return;
				outOnResult.invoke(new VoidCallback() {
					public void invoke() {
						notifyListener();
					}
				});
			}
			
			@Override
			protected void update() {
				final GuideMaskActor mask = (GuideMaskActor) overlay.findActor("gm");
				overlay.setVisible(true);
				launcher.setCurrentColor(color);
				
				Image pointer = (Image) overlay.findActor("pointer");
				setupPointer(pointer, ballSet.pointerPos, targetPos);
				FixLabel label = (FixLabel) overlay.findActor("label");
				setupLabel(label, info, ballSet.labelPos, targetPos);
				
				mask.setHole(targetPos.x, targetPos.y, size, size);
				mask.onResult = new ValueCallback<Boolean>() {
					@Override
					public void invoke(Boolean result) {
						onResult(outOnResult, result);
					}
				};
			}
		};
	}
	
	private static TickController createHelpStep(final Group overlay, final LevelData level) {
		// The step is skipped when the level has hints on. It shows every HelpDialog and
		// HelpOnceDialog guide that is not done and whose level is at or below the current level
		// id. Only the first popup's hide callback moves the queue on, and if no popup is shown
		// the step finishes at once.
		return new TickController() {
			private void onPopupClosed(final PopupView popup) {
				notifyListener();
			}
			
			@Override
			protected void update() {
				if (level.isShowHints()) {
					notifyListener();
					return;
				}
				
				Array<Guide> guides = new Array<Guide>(Guide.forType(Guide.GuideType.HelpDialog));
				guides.addAll(Guide.forType(Guide.GuideType.HelpOnceDialog));
				
				boolean first = true;
				for (Guide g : guides) {
					if (level.getLevelId() < g.getLevel()) continue;
					if (g.isDone()) continue;
					
					PopupView popup = new GameHelpScreen(g);
					overlay.addActor(popup);
					popup.show();
					
					if (!first) continue;
					first = false;
					popup.setHideCallback((view) -> {
						onPopupClosed(view);
					});
				}
				
				if (first) notifyListener();
			}
		};
	}
	
	private static TickController createGamePropStep(final GameStage stage, final LevelData level) {
		// Runs only the first GamePropGuide whose level equals the current id and is not done; its
		// completion moves the queue on. Otherwise the step finishes at once.
		return new TickController() {
			@Override
			protected void update() {
				if (level.isShowHints()) {
					notifyListener();
					return;
				}
				
				for (Guide g : Guide.forType(Guide.GuideType.GamePropGuide)) {
					if (level.getLevelId() != g.getLevel() || g.isDone()) continue;
					
					runGamePropGuide(stage, g, () -> notifyListener());
					return;
				}
				
				notifyListener();
			}
		};
	}
	
	private static TickController createBallGuideStep(final GameStage stage, final LevelData level) {
		// When a ball guide is configured for the level, the step ends only when buildBallGuide
		// calls back; otherwise it ends at once.
		return new TickController() {
			@Override
			protected void update() {
				if (level.isShowHints()) {
					notifyListener();
					return;
				}
				
				GuideSetService.BallSet set = GuideSetService.getInstance().findBallSetByLevel(level.getLevelId());
				if (set != null) {
					buildBallGuide(set, stage, () -> notifyListener());
					return;
				} else {
					notifyListener();
					return;
				}
			}
		};
	}
	
	/**
	 * Indices are halved and counted from the end of the array, so 0 and 1 both give the last ball
	 * and 4 or 5 give the third from last.
	 */
	private static RollBall getBallByIndex(Array<RollBall> balls, int index) {
		int i = index / 2;
		return balls.get(balls.size - i - 1);
	}
	
	/**
	 * An odd index targets the ball's own point, and an even index targets the midpoint between
	 * that ball and the one before it. Example: index 4 gives i = 2, the midpoint of balls size-3
	 * and size-4.
	 */
	private static Vector2 getBallPos(Array<RollBall> balls, int index) {
		int i = index / 2;
		int leng = balls.size;
		
		boolean isCenter = index % 2 == 1;
		RollBall targetBall = getBallByIndex(balls, index);
		Vector2 pos1 = targetBall.localToStageCoordinates(SpriteHelper.getAlignedSize(targetBall, 1));
		
		if (isCenter) {
			// 如果是中心点
			return pos1;
		} else {
			// 如果是两个相邻球的中间点
			RollBall pairBall = balls.get(leng - i - 2);
			Vector2 pos2 = pairBall.localToStageCoordinates(SpriteHelper.getAlignedSize(pairBall, 1));
			return new Vector2((pos1.x + pos2.x) * 0.5F, (pos1.y + pos2.y) * 0.5F);
		}
	}
	
	/**
	 * button 为要引导点击的道具按钮
	 * targetPos 为点击按钮后指示箭头的目标点，为空时直接结束
	 */
	public static void showArrowGuide(final GameStage stage, SkillItemView button, 
		final VoidCallback onFinished, 
		final Vector2 targetPos, 
		final VoidCallback finishGuide) {
		final Group overlay = UiUtils.createNonTouchableGroup();
		stage.addActor(overlay);
		
		final Actor shieldLayer = new Actor();
		shieldLayer.setSize(stage.getWidth(), stage.getHeight());
		overlay.addActor(shieldLayer);
		
		final GuideMaskActor mask = new GuideMaskActor();
		overlay.addActor(mask);
		
		// The hole is centred on the button and matches its size.
		button.unlock();
		mask.setHole(button.getX(1), button.getY(1), button.getWidth(), button.getHeight());
		
		Image pointer = ImageFactory.createImageFromPath("images/ui/common/jiantou.png");
		pointer.setOrigin(1);
		// With the origin at the centre, a scale of -1 turns the arrow 180 degrees so it faces
		// left toward the button. Its left edge sits 50 units right of the button, and it bobs
		// horizontally.
		pointer.setScale(-1F);
		overlay.addActor(pointer);
		UiUtils.setDisabled(pointer);
		
		pointer.setPosition(button.getX(16) + 50F, button.getY(1), 8);
		pointer.addAction(Actions.forever(
			Actions.sequence(
				Actions.moveBy(-50F, 0F, 0.25F), 
				Actions.moveBy(50F, 0F, 0.25F)
			)
		));
		
		mask.onResult = (result) -> {
			onArrowConfirm(button, targetPos, pointer, mask, overlay, onFinished, stage, finishGuide, result);
			return;
		};
	}
	
	private static void addGuideLabel(Group overlay) {
		// The label starts empty; setupLabel fills in the text and places it for each step.
		FixLabel label = LabelFactory.createInfoLabel("", 0.7F);
		label.setName("label");
		label.setWidth(300F);
		label.setWrap(true);
		overlay.addActor(label);
		UiUtils.setDisabled(label);
	}
	
	private static void addGuidePointer(Group overlay) {
		Actor pointer = SpriteFactory.createSprite("images/ui/common/jiantou.png");
		pointer.setName("pointer");
		pointer.setOrigin(1);
		overlay.addActor(pointer);
		UiUtils.setDisabled(pointer);
	}
	
	/**
	 * Returns the set id only for ids 2, 5, 8, 10 and 12. Any other id, or a level with no set,
	 * gives 0.
	 */
	public static int getBallSetId(final LevelData level) {
		GuideSetService.BallSet set = GuideSetService.getInstance().findBallSetByLevel(level.getLevelId());
		if (set == null) return 0;
		switch (set.id) {
		case 0x02: case 0x05: case 0x08:
		case 0x0A: case 0x0C:
			return set.id;
		}
		return 0;
	}
	
	private static void finishBallGuide(final Group overlay, final VoidCallback onFinished, 
		final GameStage stage, final Vector2 targetPos, final VoidCallback finishGuide, final Boolean result)
	{
		// This is the second tap of a prop guide. targetPos is converted in place to game-layer
		// coordinates for the shot, so it must not be reused as a stage point afterwards.
		if (!result) return;
		
		overlay.remove();
		onFinished.invoke();
		stage.getGameLayer().stageToLocalCoordinates(targetPos);
		stage.shootAt(targetPos.x, targetPos.y);
		stage.setShootCallback(finishGuide);
	}
	
	private static void onArrowConfirm(SkillItemView button, final Vector2 targetPos, 
		final Image pointer, final GuideMaskActor mask, final Group overlay, 
		final VoidCallback onFinished, final GameStage stage, 
		final VoidCallback finishGuide, final Boolean result)
	{
		// After the button tap, the arrow is reset to scale 1, turned -90 and placed 50 above the
		// target, and an 80 by 80 hole opens there. The next true result goes to finishBallGuide.
		if (!result) return;
		
		button.notifyUnlocked();
		button.refreshLabel();
		if (targetPos != null) {
			pointer.clearActions();
			pointer.setScale(1F);
			pointer.setRotation(-90);
			pointer.addAction(Actions.forever(
				Actions.sequence(
					Actions.moveBy(0, 50, 0.25F),
					Actions.moveBy(0, -50, 0.25F)
				)
			));
			pointer.setPosition(targetPos.x, targetPos.y + 50F, 4);
			mask.setHole(targetPos.x, targetPos.y, 80F, 80F);
			mask.onResult = (b2) -> {
				finishBallGuide(overlay, onFinished, stage, targetPos, finishGuide, b2);
				return;
			};
		} else {
			overlay.remove();
			onFinished.invoke();
			finishGuide.invoke();
		}
	}
	
	private static void onBallShot(final Group overlay, final GameStage stage, final Vector2 targetPos, 
		final int index, final GuideSetService.BallSet set, final VoidCallback onFinished, final GuideMaskActor mask, final VoidCallback onResult) 
	{
		// targetPos is converted in place before shooting, so each step's vector is used once. The
		// shoot callback is cleared so no earlier callback fires for this shot.
		overlay.setVisible(false);
		stage.getGameLayer().stageToLocalCoordinates(targetPos);
		stage.shootAt(targetPos.x, targetPos.y);
		stage.setShootCallback(null);
		// On the last shot the inner queue is told first, then the game resumes and the outer step
		// finishes. Earlier shots move on after a 1 s delay run on the mask.
		if (index == set.shotBall.length - 1) {
			onResult.invoke();
			stage.resumeGame();
			onFinished.invoke();
			overlay.remove();
		} else {
			mask.addAction(Actions.delay(1F, Actions.run(() -> {
				onResult.invoke();
			})));
		}
	}
	
	private static void onLightningGuide(final Group overlay, final RollBall target, final GuideMaskActor mask, final VoidCallback onResult) {
		// Only recolors the target to color 1 and waits 1 s; no shot is fired.
		overlay.setVisible(false);
		target.triggerColorChange(1);
		mask.addAction(Actions.delay(1F, Actions.run(() -> {
			onResult.invoke();
		})));
	}
	
	private static void onRainbowGuide(final Group overlay, final RollBall target, final GuideMaskActor mask, final VoidCallback onResult) {
		overlay.setVisible(false);
		((ClosedBall) target.getEffects().getCurrent()).resetAnimation();
		mask.addAction(Actions.delay(1F, Actions.run(() -> {
			onResult.invoke();
		})));
	}
	
	/**
	 * Lets the next level's nextAttachBall look its set up again and start from the first attach
	 * ball.
	 */
	public static void reset() {
		attachIndex = 0;
		ballSet = null;
	}
}
