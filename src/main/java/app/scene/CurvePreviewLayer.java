package app.scene;

import texture.Filter;
import texture.Filter.FilterMode;
import texture.Pixmap;

import platform.Screen;
import platform.TaskRunner;

import graphics.Batch;
import graphics.TextureData;

import app.toolkit.BlendRenderer;
import app.toolkit.EventHub;
import app.toolkit.TrackRenderer;

import log.Releasable;
import log.Samples;

import app.ui3.Widget;

import game.Level;

import actions.Actions;

public class CurvePreviewLayer extends Widget implements Releasable {
	final Level level;
	TextureData sprite;
	boolean loaded;
	final Object lock = new Object();

	public CurvePreviewLayer(Level def) {
		this.level = def;
		this.setSize(Screen.WIDTH, Screen.HEIGHT);
		EventHub.post(() -> this.loadTexture());
	}

	/**
	 * Main-thread completion of the background render; the pixmap is released once copied into a
	 * linear-filtered texture.
	 */
	private void onTextureLoaded(Pixmap pixmap) {
		Filter textureFilter = new Filter(pixmap);
		textureFilter.setFilter(FilterMode.Linear, FilterMode.Linear);
		pixmap.dispose();
		synchronized (lock) {
			this.sprite = new TextureData(textureFilter);
			this.sprite.prepare(false, true);
		}
		// Start transparent so the track fades in over 0.2 seconds.
		this.getColor().alpha = 0;
		addAction(Actions.fadeIn(0.2f));
		// If loaded is set, the new texture is released right after creation.
		if (loaded) {
			dispose();
		}
	}

	/**
	 * Failures are only printed; the layer then stays empty because draw requires a sprite.
	 */
	private Void loadTexture() throws Exception {
		try {
			Samples<float[]> track = level.getPathSample();
			TrackRenderer renderer = new TrackRenderer();
			Pixmap bitmap = renderer.render(track);

			TaskRunner.instance.runOnMain(() -> {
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
