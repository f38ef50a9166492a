/*
 * Builds shared UI pieces: nine-patch background images and the nickname edit dialog. getRegion
 * caches each NinePatchDrawable under a key made of the image path and its four patch sizes, and
 * the background factories size and center-origin an Image around it. The nickname dialog comes
 * from AdProviderHolder's provider. Its listener posts the entered text to the render thread,
 * where saveNickname filters it, stores it under StorageKeys.playerNameKey and calls the supplied
 * callback.
 */
package app.toolkit;

import ad.provider.AdProviderHolder;
import app.dialog.DialogBuilder;
import listener.DialogListener;
import data.store.StorageKeys;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import game.core.ResourceLoader;
import callback.Callback;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.NinePatchDrawable;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import java.util.HashMap;
import java.util.Map;

public class DialogFactory {

	/**
	 * Static and only ever added to, so every drawable stays for the life of the class.
	 */
	private static final Map<String, Drawable> textureCache = new HashMap<>();

	public static Image titleBackground() {
		return ImageFactory.createImageFromPath("images/ui/common/ty-biaotidi.png");
	}

	public static void showEditNicknameDialog(Callback listener) {
		final DialogBuilder dialog = AdProviderHolder.getProvider().createView();
		dialog.setTitle("Edit Nickname");
		dialog.setPositiveButton("Enter your new nickname(a~z A~Z 0~9)(max length 16):");
		dialog.setNeutralButton("Cancel");
		dialog.setMessage("Ok");
		dialog.setNegativeButton(com.badlogic.gdx.services.PlayerInfo.getPlayerName());
		dialog.setCallback(new DialogListener() {
			// Keeps only ASCII letters, digits and spaces, then trims; for example "  Bob_99! "
			// becomes "Bob99". Null input, or nothing left after filtering, shows a banner and
			// keeps the stored name.
			private static void saveNickname(String name, Callback callback) {
				if (name == null) {
					GameUtils.showBanner("Nickname invalid!");
					return;
				}
				StringBuilder sb = new StringBuilder();
				for (int i = 0; i < name.length(); i++) {
					char ch = name.charAt(i);
					if ("abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789 ".indexOf(ch) >= 0) {
						sb.append(ch);
					}
				}
				String trimmed = sb.toString().trim();
				if (trimmed.isEmpty()) {
					GameUtils.showBanner("Nickname invalid!");
				} else {
					// Truncation happens after trimming, so a 16-character result can end in a
					// space that sat inside the longer name.
					if (trimmed.length() > 16) {
						trimmed = trimmed.substring(0, 16);
					}
					// flush writes the new name to storage right away rather than leaving it
					// pending.
					StorageKeys.playerNameKey.set(trimmed).flush();
					if (callback != null) {
						callback.invoke();
					}
				}
			}

			@Override
			public void cancel() {
				dialog.dismiss();
			}

			@Override
			public void a(String displayName) {
				// Runs saveNickname on the application's render thread, where showBanner can
				// safely add scene2d actors.
				Gdx.app.postRunnable(() -> saveNickname(displayName, listener));
			}
		});
		// The dialog is built before it is shown.
		dialog.build();
		dialog.show();
	}

	public static Image createCardBackground(float x, float y) {
		// Left and right patches are 131 px and top and bottom 121 px. The requested size is
		// enlarged by 136 by 124 so the content area fits inside the frame.
		Image bg = new Image(getRegion("images/ui/common/ty-dadiban0.png", 131, 131, 121, 121));
		bg.setSize(x + 136.0f, y + 124.0f);
		// The origin value 1 is center alignment, so scaling and rotating pivot on the middle.
		bg.setOrigin(1);
		return bg;
	}

	public static NinePatchDrawable getRegion(String imagePath, int unitWidth, int unitHeight, int ww, int hh) {
		// the same image may be sliced with different patch sizes
		String key = imagePath + "#" + unitWidth + "," + unitHeight + "," + ww + "," + hh;
		// The cast holds because getRegion is the only writer of this map.
		NinePatchDrawable region = (NinePatchDrawable) textureCache.get(key);
		if (region == null) {
			region = new NinePatchDrawable(new NinePatch(ResourceLoader.loadLinearTexture(imagePath),
					unitWidth, unitHeight, ww, hh));
			textureCache.put(key, region);
		}
		return region;
	}

	public static Image createGuideBackground(float cx, float y) {
		// Only a 2 px band on the left and right is fixed; the rest stretches in both directions.
		Image bg = new Image(getRegion("images/ui/p1/yingdao-bg.png", 2, 2, 0, 0));
		bg.setSize(cx, y);
		bg.setOrigin(1);
		return bg;
	}

	public static Image createDialogBackground(float x, float y) {
		NinePatchDrawable bg = getRegion("images/ui/common/ty-dadiban0.png", 140, 140, 130, 130);
		Image result = new Image(bg);
		result.setSize(x, y);
		result.setOrigin(1);
		return result;
	}

}
