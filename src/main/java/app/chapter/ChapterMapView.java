/*
 * Card for one chapter in a chapter list, with a map frame, a mini-map picture, a title ribbon, an
 * Enter button, a lock icon and a star progress bar. The constructor lays these out from the
 * frame's size and then calls refresh. refresh greys out and locks the card unless the chapter is
 * reached or a debug switch is on, and it fills in the title and the star count out of 60. The
 * mini-map picture cycles through five variants per level value, using a map shared by every
 * instance. Pressing Enter sets the chapter on the game scene's board model before passing the
 * card to the inherited children callback.
 */
package app.chapter;

import app.toolkit.Flags;
import app.toolkit.GameUtils;
import app.toolkit.ImageFactory;
import app.toolkit.StringUtils;
import app.toolkit.UiUtils;

import app.ui.ProgressBar;

import app.ui3.FixLabel;
import app.ui3.GrayscaleLabel;

import app.game.play.GameScene;

import app.sprite.SpriteHelper;

import app.widget.AbstractListWidget;

import game.ball.Assets;

import game.core.LevelManager;
import game.core.ResourceLoader;

import game3.DebugMenu;

import com.badlogic.gdx.utils.Scaling;

import java.util.HashMap;
import java.util.Map;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;

import ui.LabelFactory;

import ui2.SpriteButton;

public class ChapterMapView extends AbstractListWidget {

	private final int chapterIndex;
	private static final Map<Integer, Integer> visitCounts = new HashMap();

	private final GrayscaleLabel miniMap;
	private final GrayscaleLabel caidaiImage;
	private final FixLabel levelLabel;
	private final SpriteButton enterButton;
	private final Image lockIcon;
	private final ProgressBar progressBar;
	private final FixLabel progressLabel;


	public ChapterMapView(int chapterIndex) {
		this.chapterIndex = chapterIndex;

		Image img = ImageFactory.createImageFromPath("images/ui/chapter/zj-mapdi.png");

		img.setScaling(Scaling.fit);


		setSize(img.getWidth(), img.getHeight());
		addActor(img);
		Actor decoImage = ImageFactory.createImageFromPath("images/ui/chapter/zj-map-guang.png");
		addActor(decoImage);
		decoImage.setPosition(getWidth() / 2+ 0, getHeight() + 20, 2);

		int level = LevelManager.getLevelValues()[this.chapterIndex];
		// Variant number that fills the second slot of the mini-map path, after this chapter's
		// level value.
		int random = nextVisitCount(level);


		miniMap = new GrayscaleLabel(ResourceLoader.loadLinearTexture(StringUtils.format("images/ui/miniMap/%d-%d.png", new Object[]{level, random})));
		addActor(miniMap);

		UiUtils.alignToEnd(miniMap, decoImage);

		caidaiImage = new GrayscaleLabel(ResourceLoader.loadLinearTexture("images/ui/chapter/zj-map-caidai.png"));
		addActor(caidaiImage);
		caidaiImage.setPosition(getWidth() / 2+ 0, getHeight() / 2 - 30, 2);

		levelLabel = LabelFactory.createInfoLabelColored("ssssssss", 0.5F, com.badlogic.gdx.graphics.Color.valueOf("101C4E"));
		addActor(levelLabel);

		UiUtils.sizeToPreferred(levelLabel);
		UiUtils.alignToEnd(levelLabel, caidaiImage);

		levelLabel.moveBy(0, 8);

		enterButton = new SpriteButton("images/ui/common/ty-anniu-lv.png");
		enterButton.clickListener = this::onEnterClicked;
		addActor(enterButton);

		enterButton.setScale(0.9F);
		enterButton.setPosition(getWidth() / 2+ 0, 20, 4);

		FixLabel enterLabel = LabelFactory.createInfoLabel("Enter", 0.6F);
		UiUtils.setDisabled(enterLabel);

		addActor(enterLabel);


		UiUtils.sizeToPreferred(enterLabel);
		UiUtils.alignToEnd(enterLabel, enterButton);

		lockIcon = ImageFactory.createImageFromPath("images/ui/common/cw-suoding.png");
		// Alignment 20 combines bottom and right, so the icon's bottom-right corner sits 20 from
		// the card's right edge.
		lockIcon.setPosition(getWidth() - 20, getHeight() / 2 - 20 + 5, 20);
		lockIcon.setOrigin(1);
		lockIcon.setScale(1.5F);
		lockIcon.setVisible(false);

		addActor(lockIcon);

		Actor titleImage = ImageFactory.createImageFromPath("images/ui/chapter/zj-jindudi.png");
		addActor(titleImage);
		titleImage.setPosition(getWidth() / 2 + 10, getHeight() / 2 - 130, 1);

		progressBar = new ProgressBar(ResourceLoader.loadLinearTexture("images/ui/chapter/zj-jindutiao.png"), ProgressBar.Orientation.Horizon);
		UiUtils.alignToEnd(progressBar, titleImage);
		addActor(progressBar);

		progressLabel = LabelFactory.createNumLabelSized("0/60", 70, 23);
		progressLabel.setBorder(1, GameUtils.rgb(155, 17, 9));
		UiUtils.sizeToPreferred(progressLabel);
		UiUtils.alignToEnd(progressLabel, titleImage);
		addActor(progressLabel);

		Actor startImage = ImageFactory.createImageFromPath("images/ui/game/dialogWin/cw_win_texture/start.png");
		SpriteHelper.fitHeight(startImage, 50);
		addActor(startImage);
		startImage.setOrigin(1);
		startImage.setPosition(75, getHeight() / 2 - 130, 1);

		refresh();
	}

	private int getProgress(int i) {
		 // Star pages are numbered from 1, so chapter index 0 reads page 1.
		 return LevelManager.getStarsOfPage(i + 1);
	}



	// Cycles through map variants 1..5 for the given level on each call
	private int nextVisitCount(int key) {
		// Shared across instances: the first call for a key returns 1, later calls return 2, 3, 4
		// and 5, and the call after 5 wraps back to 1.
		int count = 1;

		if (visitCounts.containsKey(key)) {
			int expected = ((Integer) visitCounts.get(key)).intValue();
			if (++expected <= 5) {
				count = expected;
			}
		}
		visitCounts.put(key, count);
		return count;
	}

	private void onEnterClicked(SpriteButton btn) {
		if (children != null) {
			GameScene.getInstance().getBoardModel().setCity(chapterIndex);
			children.call(this);
		}
	}

	@Override
	public void refresh() {
		// Chapter 0 is open whenever multiplier is 0 or more. The debug log or Flags.enabled
		// unlocks every chapter.
		boolean unlocked = Assets.multiplier >= chapterIndex;

        if (DebugMenu.DebugLog.isDebugActive() || Flags.enabled) {
			unlocked = true;
		}

		enterButton.dimmed = !unlocked;

		caidaiImage.grayscale = !unlocked;
		miniMap.grayscale = !unlocked;

		lockIcon.setVisible(!unlocked);

		if (unlocked) {
			levelLabel.setText("Map - " + (chapterIndex + 1));
		} else {
			// Locked text steps by 20 levels per chapter: index 2 reads "Unlock at level 41".
			levelLabel.setText("Unlock at level " + (chapterIndex * 20 + 1));
		}
		int progress = getProgress(chapterIndex);
		progressLabel.setText(progress + "/60");

		// Float division keeps the fraction, so 30 stars give 0.5.
		float ratio = progress / 60.0f;
		progressBar.applyProgress(ratio, true);
	}
}
