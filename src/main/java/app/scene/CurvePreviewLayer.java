/*
 * Draws a screen-sized picture of the level's sampled path. The constructor posts loadTexture to
 * EventHub, which renders the path with TrackRenderer and posts onTextureLoaded to the render
 * thread. There the pixmap becomes a linear-filtered texture, flipped vertically, and the layer
 * fades in over 0.2 seconds. If loading throws, the trace is printed and nothing is drawn; dispose
 * frees the texture under lock.
 */
package app.scene;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Pixmap;

import f.GameSettings;
import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.toolkit.BlendRenderer;
import app.toolkit.EventHub;
import app.toolkit.TrackRenderer;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;

import game.Level;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;

public class CurvePreviewLayer extends Actor implements Disposable {
	final Level level;
	TextureRegion sprite;
	boolean loaded;
	final Object lock = new Object();

	public CurvePreviewLayer(Level def) {
		this.level = def;
		this.setSize(GameSettings.width, GameSettings.height);
		EventHub.post(() -> this.loadTexture());
	}

	private void onTextureLoaded(Pixmap pixmap) {
		Texture textureFilter = new Texture(pixmap);
		textureFilter.setFilter(TextureFilter.Linear, TextureFilter.Linear);
		// The pixmap is freed once its pixels are in the texture.
		pixmap.dispose();
		synchronized (lock) {
			this.sprite = new TextureRegion(textureFilter);
			this.sprite.flip(false, true);
		}
		// Alpha starts at zero so that fadeIn raises it to full over 0.2 seconds.
		this.getColor().a = 0;
		addAction(Actions.fadeIn(0.2f));
		if (loaded) {
			dispose();
		}
	}

	private Void loadTexture() throws Exception {
		try {
			Array<float[]> track = level.getPathSample();
			TrackRenderer renderer = new TrackRenderer();
			Pixmap bitmap = renderer.render(track);

			Gdx.app.postRunnable(() -> {
				this.onTextureLoaded(bitmap);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (this.sprite != null) {
			BlendRenderer.drawTinted(batch, parentAlpha, sprite, this);
		}
	}

	@Override
	public synchronized void dispose() {
		synchronized (lock) {
			if (this.sprite != null) {
				sprite.getTexture().dispose();
				sprite = null;
			}
		}
	}
}
