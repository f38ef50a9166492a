/*
 * Builds a pressable panel that shows an image picked by the star count from DalviviaManager,
 * grayed out at zero stars, above a small bar with up to three filled segments. Pressing it opens
 * a new HelpScreen popup.
 */
package help;

import app.level.PregameDialog;
import app.sprite.SpriteHelper;
import app.sprite.SpriteWrapper;
import app.toolkit.StringUtils;
import app.ui.popup.PopupView;
import app.ui.popup.ViewStack;
import app.ui3.GrayscaleLabel;
import app.ui3.PressStateListener;
import app.dalvivia.DalviviaManager;
import game.core.ResourceLoader;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import ui.SpriteFactory;

/**
 * 首次通关按钮
 */
public class HelpButton extends Group {

	final HelpProgressBar content;

	public HelpButton() {

		// Counts below 2 load image 1 and higher counts are used as they are, so 0 and 1 share
		// "lx-hudie1.png" and differ only by the grayscale flag set below.
		int starCount = DalviviaManager.getInstance().getStarCount();
		final int starCount2;
		if(starCount < 2){
			starCount2 = 1;
		}else{
			starCount2 = starCount;
		}

		SpriteWrapper.setSizeFrom(this, PregameDialog.createLinkNodeBg());
		// The group grows by 10 and the first child moves up by 10, which leaves 10 units of free
		// space below it.
		setHeight(getHeight() + 10);
		getChild(0).moveBy(0, 10);

		final GrayscaleLabel hudie = new GrayscaleLabel(ResourceLoader.loadLinearTexture(StringUtils.format("images/ui/module/dalvivia/lx-hudie%d.png", starCount2)));
		SpriteHelper.fitHeight(hudie, 100f);
		SpriteWrapper.placeAtIndexOffset(this, hudie, 4, 0, 50);
		hudie.grayscale = starCount == 0;

		// 进度条
		content = new HelpProgressBar(starCount);
		SpriteWrapper.placeAtIndex(this, content, 4);

		addListener(new PressStateListener(HelpButton::openHelpScreen));
	}

	/**
	 * A new HelpScreen is built on every press. It removes itself from its parent in finishHide,
	 * so repeated presses do not leave hidden screens behind.
	 */
	private static void openHelpScreen(Actor widget) {
		final PopupView popup = new HelpScreen();
		ViewStack.top().addActor(popup);
		popup.show();

	}

	private static class HelpProgressBar extends Group {

		final Image[] segments = new Image[3];

		/**
		 * Fills min(3, stepCount) segments, so zero or negative counts draw none, and the slots
		 * that are not filled stay null. With segment width w, the x offsets are -(w+8.5), 0 and
		 * w+8.5, three segments spaced 8.5 apart.
		 */
		HelpProgressBar(final int stepCount) {
			SpriteWrapper layout = new SpriteWrapper(this);

			Image bg = SpriteFactory.createSprite("images/ui/game/dialogStart/ks-ls-jindutiaodi.png");
			layout.setSizeFrom(bg);

			for (int i = 0; i < segments.length && i < stepCount; ++i) {
				segments[i] = SpriteFactory.createSprite("images/ui/game/dialogStart/ks-ls-jindutiao.png");

				layout.placeAtIndexOffset(segments[i], 1, -segments[i].getWidth() - 8.5f + i * (segments[i].getWidth() + 8.5f), 0);
			}

			// Alignment 1 is the center in libGDX, so the 0.85 scale shrinks the bar around its
			// middle.
			setOrigin(1);
			setScale(0.85f);
		}
	}
}
