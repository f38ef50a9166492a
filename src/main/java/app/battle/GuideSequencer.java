/*
 * Chooses which feature guide to show. A singleton holds six GuideStep singletons sorted by
 * priority, plus a disclaimer popup as a fallback step. buildStepPanel lays out up to three
 * triggered entries. showStep tries tryShowStep and otherwise hands off to enqueueGuide, which
 * opens a LeaveDialog when anything is pending or simply runs onShow. isShowing is set once a
 * popup is chosen and is cleared only by reset.
 */
package app.battle;

import app.ui.popup.PopupView;
import app.ui.popup.ViewLayer;
import app.ui.popup.ViewStack;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import app.level.LeaveDialog;
import app.gardemex2.GardeMexActivity;
import app.marsh.MarshScreen;
import app.model3.VoidCallback;
import app.redball.RedBallActivity;
import app.dalvivia.DalviviaManager;
import championship.ChampionPanel;
import com.badlogic.gdx.services.DisclaimerPopup;
import com.badlogic.gdx.utils.Array;
import com.badlogic.gdx.scenes.scene2d.Actor;
import pass.PassActivity;

import java.util.ArrayList;

/**
 * 引导序列：迭代检查每个引导功能的触发器，选取第一个可以触发的功能（即上面的先吃）
 */
public class GuideSequencer {
	
	/**
	 * 引导步骤
	 */
	public interface GuideStep {
		/**
		 * 是否应该触发引导
		 */
		boolean isTriggered(int stage);
		
		/**
		 * 引导优先级
		 * @return 返回一个整数，越小越先被检查
		 */
		int getPriority();
		
		/**
		 * 创建引导页
		 * @return 引导界面对象
		 */
		Actor createActor(float height);
	}
	
	private static GuideSequencer instance;
	
	private final GuideStep fallbackStep;
	/**
	 * While this is true, showStep skips tryShowStep and goes straight to enqueueGuide.
	 */
	private boolean isShowing;
	/**
	 * The order here, ascending priority, is the order used by buildStepPanel and
	 * hasTriggeredStep.
	 */
	private final Array<GuideStep> steps;
	private final Array<GuideStep> stepsByPriority;
	
	private boolean hasPendingGuide() {
		// The fallback is checked first; every check here uses stage 0.
		if (fallbackStep.isTriggered(0)) return true;
		return hasTriggeredStep();
	}
	
	public static GuideSequencer getInstance() {
		if (instance == null) instance = new GuideSequencer();
		return instance;
	}
	
	/**
	 * Smaller priority values sort first.
	 */
	private static int compareStepPriority(final GuideStep left, final GuideStep right) {
		return Integer.compare(left.getPriority(), right.getPriority());
	}
	
	private static int compareFallbackPriority(final GuideStep left, final GuideStep right) {
		return Integer.compare(left.getPriority(), right.getPriority());
	}
	
	private static void runCallback(final VoidCallback callback, final PopupView signal) {
		callback.invoke();
	}
	
	private GuideSequencer() {
		this.fallbackStep = DisclaimerPopup.getInstance();
		this.isShowing = false;
		
		this.steps = new Array<GuideStep>();
		this.steps.add(DalviviaManager.getInstance());
		this.steps.add(PassActivity.getInstance());
		this.steps.add(MarshScreen.getInstance());
		this.steps.add(RedBallActivity.getInstance());
		this.steps.add(ChampionPanel.getInstance());
		this.steps.add(GardeMexActivity.getInstance());
		
		this.stepsByPriority = new Array<GuideStep>();
		// Priorities are read only while sorting here, so later priority changes do not reorder
		// the steps.
		this.steps.sort((j, k) -> {
			return compareStepPriority(j, k);
		});
		
		this.stepsByPriority.sort((j, k) -> {
			return compareFallbackPriority(j, k);
		});
		
	}
	
	public GuideStep getFallbackStep() {
		return this.fallbackStep;
	}
	
	/**
	 * @return 由最多三个已触发引导入口组成的面板
	 */
	public Table buildStepPanel() {
		// Each entry is created at height 100. The loop stops once three entries are collected,
		// because the size check follows each add.
		final Table grid = new Table();
		final ArrayList<Actor> data = new ArrayList<Actor>();
		for (GuideStep s : this.steps) {
			if (s.isTriggered(0)) {
				data.add(s.createActor(100F));
			}
			if (data.size() > 2) break;
		}
		
		// Example: three widgets get padding 10 and two get 20; each cell takes its widget's own
		// size.
		final int margin = (data.size() > 2) ? 10 : 20;
		for (Actor widget : data) {
			grid.add(widget).size(widget.getWidth(), widget.getHeight()).pad(margin);
		}
		
		grid.layout();
		return grid;
	}
	
	public boolean hasTriggeredStep() {
		for (GuideStep step : this.steps) {
			if (step.isTriggered(0)) return true;
		}
		
		return false;
	}
	
	public void reset() {
		this.isShowing = false;
	}
	
	/**
	 * @param onShow 需要显示浮层后执行事件
	 * @param onHide 显示浮层消失后执行事件
	 */
	public void showStep(final int stage, final VoidCallback onShow, final VoidCallback onHide) {
		if (this.isShowing || !tryShowStep(stage, onHide)) {
			enqueueGuide(onShow, onHide);
		}
	}
	
	public void enqueueGuide(VoidCallback onShow, VoidCallback onHide) {
		// The LeaveDialog receives both callbacks. Without a pending guide only onShow runs here
		// and onHide is never called.
		if (this.hasPendingGuide()) {
			final LeaveDialog screen = new LeaveDialog(onShow, onHide);
			final ViewLayer window = ViewStack.top();
			window.addActor(screen);
			screen.show();
		} else {
			onShow.invoke();
		}
	}
	
	/**
	 * The first step triggered for this stage wins. Its actor, created at height 0, must be a
	 * PopupView, and its hide callback forwards to onHide through runCallback, which drops the
	 * popup argument.
	 */
	private boolean tryShowStep(int stage, final VoidCallback onHide) {
		for (GuideStep step : this.stepsByPriority) {
			if (step.isTriggered(stage)) {
				this.isShowing = true;
				Actor actor = step.createActor(0F);
				PopupView screen = (PopupView) actor;
				screen.setHideCallback((signal) -> {
					runCallback(onHide, signal);
				});
				return true;
			}
		}
		
		return false;
	}
}
