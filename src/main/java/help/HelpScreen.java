/*
 * Builds a popup that explains the star progression inside a 655x560 ClockInCard titled "Help". A
 * 570-wide panel is split into three 190-wide columns holding 1, 2 and 4 ball icons, with arrows
 * and numbered images under each. Below them sit a bar filled by star count and a marker showing
 * the count. The shared SpriteWrapper is first placed on and targeted at the window, then
 * retargeted to the panel before the columns are laid out. The screen removes itself once hiding
 * finishes.
 */
package help;

import app.shop.ClockInCard;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.item.ShopItem;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;
import app.ui.ProgressBar;
import app.ui.ScaledFrame;
import app.ui.popup.PopupView;
import app.ui3.FixLabel;
import app.dalvivia.DalviviaManager;
import com.badlogic.gdx.graphics.Color;
import game.core.ResourceLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.LabelFactory;
import ui.SpriteFactory;
import ui.LabelBuilder;

public class HelpScreen extends PopupView {


	/**
	 * The fields declared at the bottom are set up before this body runs, so layout and helpWindow
	 * are ready here.
	 */
	public HelpScreen() {

		layout.placeAt(helpWindow);
		layout.setTarget(helpWindow);

		buildContent();
	}

	/**
	 * A count of 1 gives one centered ball and 2 gives two balls at ±30. Any other count, for
	 * example 3 or 4, gives four balls: the first two are pushed to ±38 and two more are placed at
	 * index 4 shifted -15 and at index 2 shifted +15.
	 */
	private Group buildBallRow(final int ballCount) {
		final Group ballRow = UiUtils.createNonTouchableGroup();
		final SpriteWrapper wrapper = new SpriteWrapper(ballRow);

		final Actor ball = createBall();
		wrapper.placeAt(ball);
		if (ballCount == 1) {
			return ballRow;
		}

		final Actor ball2 = createBall();
		wrapper.placeAt(ball2);
		ball.moveBy(30, 0);
		ball2.moveBy(-30, 0);

		if (ballCount == 2) {
			return ballRow;
		}

		ball.moveBy(8, 0);
		ball2.moveBy(-8, 0);

		wrapper.placeAtIndexOffset(createBall(), 4, 0, -15);
		wrapper.placeAtIndexOffset(createBall(), 2, 0, 15);

		return ballRow;
	}

	/**
	 * Zero or negative counts add nothing. A count of 1 places the framed sprite at index 8. A
	 * count of 2 replaces it with a plain 190x380 center sprite at index 1. A count of 3 or more
	 * mirrors the framed sprite around its center and places it at index 16.
	 */
	private void addProgressIcon(final Group layout, final int starCount) {

		if (starCount < 1) {
			return;
		}

		Actor dibiaoTY = SpriteFactory.createFramedSpriteBorders("images/ui/module/dalvivia/lx-dibanjindu.png", 190, 380, 50, 10, 50, 50);
		if (starCount == 2) {
			dibiaoTY = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-dibanjindu_center.png");
			dibiaoTY.setSize(190, 380);
		}
		else if (starCount == 3) {
			dibiaoTY.setOrigin(1);
			dibiaoTY.setScaleX(-1);
		}

		// The initial 1 is always overwritten by one of the branches below.
		int pos = 1;
		if(starCount == 1){
			pos = 8;
		}else if(starCount == 2){
			pos = 1;
		}else{
			pos = 16;
		}

		SpriteWrapper.placeAtIndex(layout, dibiaoTY, pos);
	}

	/**
	 * Case 0 falls through to case 1, so 0 and 1 stars give 0, 2 stars give 0.5, and any other
	 * count, negative ones included, gives 1. The star count is read again on each call.
	 */
	private float getProgressRatio() {

		final int starCount = DalviviaManager.getInstance().getStarCount();
		float ratio = 1;
		switch (starCount){
			case 0:

			case 1: {
				ratio = 0;
				break;
			}
			case 2:{
				ratio = 0.5f;
				break;
			}
			default:{
				ratio = 1;
			}
		}

		return ratio;
	}

	private void buildContent() {

		final int starCount = DalviviaManager.getInstance().getStarCount();

		final Group progressLayout = UiUtils.createNonTouchableGroup();
		final Image progressBg = SpriteFactory.createFramedSprite("images/ui/module/dalvivia/lx-dibanjindu-di.png", 570, 380, 50);
		SpriteWrapper.setSizeFrom(progressLayout, progressBg);

		//进度条范围内的东西
		this.addProgressIcon(progressLayout, starCount);

		// The panel is placed first, and then the wrapper targets it. The separators at 190 and
		// 380 cut its 570 width into three 190-wide columns, matching the ball offsets of -190, 0
		// and 190 below.
		layout.placeAtIndexOffset(progressLayout, 2,0 , -50);
		layout.setTarget(progressLayout);

		//分隔线
		final Image sepImg1 = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-fengexian.png");
		layout.placeAtIndexOffset(sepImg1, 8, 190, 35);

		final Image sepImg2 = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-fengexian.png");
		layout.placeAtIndexOffset(sepImg2, 8, 380, 35);

		//3个球阵
		final Group ballGrids = buildBallRow(1);
		layout.placeAtIndexOffset(ballGrids, 2, -190, -65);

		final Group ballGrids2 = buildBallRow(2);
		layout.placeAtIndexOffset(ballGrids2, 2, 0, -65);

		final Group ballGrids4 = buildBallRow(4);
		layout.placeAtIndexOffset(ballGrids4, 2, 190, -65);


		// For i = 0, 1 and 2 the x offset is -190, 0 and 190, one arrow and one image per column,
		// and the images are numbered 1 to 3.
		for(int i=0;i<3;i++) {
			//箭头
			final Image arrow1 = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-jiantou.png");
			layout.placeAtOffset(arrow1, 190 * (i - 1), 35);

			//胡蝶之梦
			final Image hudie1 = SpriteFactory.createSprite(StringUtils.format("images/ui/module/dalvivia/lx-hudie%d.png", i + 1));
			SpriteHelper.fitWidth(hudie1, 85);
			layout.placeAtOffset(hudie1, 190 * (i - 1) + 5, -40);
		}


		//进度条
		final Image progressBar = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-jindudi.png");
		layout.placeAtIndexOffset(progressBar, 4, 0, 20);

		final ProgressBar bar2 = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/module/dalvivia/lx-jindutiao.png"), ProgressBar.Orientation.Horizon);
		layout.placeAt(bar2);

		// bar2 is added first and then moved to the position of the bar background, so the fill
		// sits on top of it.
		SpriteHelper.copyPositionFromIndexOffset(bar2, progressBar, 1, 0, 0);
		bar2.applyProgress(getProgressRatio(), true);

		final Image sanjiaofu = SpriteFactory.createSprite("images/ui/module/dalvivia/lx-sanjiaofu.png");
		final FixLabel starLabel = LabelFactory.createGradientLabelBlueCompact(String.valueOf(starCount), 0.6f, 2);
		final ScaledFrame pBarNum = new ScaledFrame(sanjiaofu, starLabel);
		layout.placeAt(pBarNum);

		// The marker is shifted along the bar by width times ratio. At 2 stars it sits at half the
		// width, level with the end of the fill, and at 1 star it sits at the start.
		SpriteHelper.copyVertexPositionOffset(pBarNum, bar2, 1, 8, bar2.getWidth() * getProgressRatio(), 0);

		// At zero stars the marker is hidden. At one star the ratio is also 0, but the marker
		// stays visible.
		if(starCount == 0){
			pBarNum.setVisible(false);
		}

		final FixLabel label = LabelBuilder.create().gradient(LabelBuilder.Style.INFO, 1, Color.WHITE).text("Pass new levels without losing a life to start\nlevels with boosters!").scale(0.45f).build();
		layout.placeAtIndexVertexOffset(label, 4, 2, 0, -22);
	}

	private Image createBall() {
		return ShopItem.LEVEL_PROP_LIGHTING_BALL.newIconScaled(70);
	}

	/**
	 * Removing after the hide animation means each HelpScreen is used only once.
	 */
	@Override
	protected void finishHide() {
		super.finishHide();

		remove();
	}

	final SpriteWrapper layout = new SpriteWrapper(this);

	final ClockInCard helpWindow = new ClockInCard(655.0f, 560.0f, "Help", this,true);

}
