/*
 * Draws a texture of part of a point path, plus debug circles at four indices. The constructor
 * widens both index ranges by 15, clamps them and posts loadTextureInBackground to EventHub. That
 * method builds the Pixmap and posts buildPreview through Gdx.app.postRunnable, so the texture is
 * made on the render thread. lock guards previewSprite between buildPreview and dispose.
 */
package app.scene;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.Gdx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import app.toolkit.BlendRenderer;
import app.toolkit.EventHub;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.utils.Array;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.graphics.glutils.ShapeRenderer;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Color;

import game.guide.BridgePathRenderer;

public class CurveEditorActor extends Actor implements Disposable {

	final Array<float[]> points;
	final int rangeStart, rangeEnd;
	final int pointStart, pointEnd;
	TextureRegion previewSprite;

	public CurveEditorActor(Array<float[]> points, int n1, int n2, int n3, int n4) {
		this.points = points;
		// Example: with 100 points, n1 = 5 and n2 = 90 give pointStart 0 and pointEnd 99.
		this.pointStart = Math.max(0, n1 - 15);
		this.pointEnd = Math.min(points.size - 1, n2 + 15);
		this.rangeStart = Math.max(0, n3 - 15);
		this.rangeEnd = Math.min(points.size - 1, n4 + 15);
		startLoading();
	}

	final Vector2 viewport = new Vector2();

	boolean disposed = false;

	/**
	 * Uploads the pixmap, frees it, flips the region vertically and sizes the actor to it. If
	 * dispose already ran, the new texture is freed at once.
	 */
	private void buildPreview(Pixmap pixmap) {
		Texture textureFilter = new Texture(pixmap);
		textureFilter.setFilter(TextureFilter.Nearest, TextureFilter.Nearest);
		pixmap.dispose();
		synchronized (lock) {
			this.previewSprite = new TextureRegion(textureFilter);
			this.previewSprite.flip(false, true);
			setSize(previewSprite.getRegionWidth(), previewSprite.getRegionHeight());
			// viewport, which was passed to drawPath, becomes the actor's origin for rotation and
			// scale.
			setOrigin(viewport.x, viewport.y);
		}
		if (disposed) {
			this.dispose();
		}
	}

	final Object lock = new Object();

	private Void loadTextureInBackground() throws Exception {
		try {
			BridgePathRenderer bridgeSpanRenderer = new BridgePathRenderer();
			Pixmap pixmap = bridgeSpanRenderer.drawPath(points, pointStart, pointEnd, viewport);
			Gdx.app.postRunnable(() -> {
				this.buildPreview(pixmap);
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (this.previewSprite != null) {
			BlendRenderer.drawTinted(batch, parentAlpha, previewSprite, this);
		}
	}

	@Override
	public void drawDebug(ShapeRenderer shapeRenderer) {
		if (this.isVisible()) {
			super.drawDebug(shapeRenderer);
			{
				float[] point = points.get(pointStart);
				shapeRenderer.setColor(Color.GREEN);
				shapeRenderer.circle(point[0], point[1], 3);

			}
			{
				float[] point = points.get(pointEnd);
				shapeRenderer.setColor(Color.RED);
				shapeRenderer.circle(point[0], point[1], 3);

			}

			{
				float[] point = points.get(rangeStart);
				shapeRenderer.setColor(Color.WHITE);
				shapeRenderer.circle(point[0], point[1], 3);

			}
			{
				float[] point = points.get(rangeEnd);
				shapeRenderer.setColor(Color.YELLOW);
				shapeRenderer.circle(point[0], point[1], 3);

			}

		}
	}

	void startLoading() {
		EventHub.post(() -> this.loadTextureInBackground());
	}

	public boolean inRange(int index) {
		return index >= this.rangeStart && index <= this.rangeEnd;
	}

	public boolean inExtendedRange(int index) {
		// Pads the already widened point range by a further 15 on each side, without clamping.
		return index >= this.pointStart - 15 && index <= this.pointEnd + 15;
	}

	@Override
	public void dispose() {
		synchronized (lock) {
			if (previewSprite != null) {
				previewSprite.getTexture().dispose();
				previewSprite = null;
			}
		}
		if (!disposed) {
			disposed = true;
		}
	}
}
