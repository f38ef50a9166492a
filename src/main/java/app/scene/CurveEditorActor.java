package app.scene;

import math.Vector2;

import platform.TaskRunner;

import graphics.Batch;
import graphics.TextureData;

import app.toolkit.BlendRenderer;
import app.toolkit.EventHub;

import log.Releasable;
import log.Samples;

import app.ui3.Widget;

import shapes.ShapeRenderer;

import texture.Filter;
import texture.Filter.FilterMode;
import texture.Pixmap;
import texture.TextureName;

import game.guide.BridgePathRenderer;

public class CurveEditorActor extends Widget implements Releasable {

	final Samples<float[]> points;
	final int rangeStart, rangeEnd;
	final int pointStart, pointEnd;
	TextureData previewSprite;

	public CurveEditorActor(Samples<float[]> points, int n1, int n2, int n3, int n4) {
		this.points = points;
		// Both index windows are widened by 15 on each side and clamped to the valid sample range,
		// so with 100 samples and n1=5, n2=90 the window is 0..99.
		this.pointStart = Math.max(0, n1 - 15);
		this.pointEnd = Math.min(points.size - 1, n2 + 15);
		this.rangeStart = Math.max(0, n3 - 15);
		this.rangeEnd = Math.min(points.size - 1, n4 + 15);
		startLoading();
	}

	final Vector2 viewport = new Vector2();

	boolean disposed = false;

	/**
	 * Runs on the main thread after the background render; the pixmap is consumed here and must
	 * not be used afterwards.
	 */
	private void buildPreview(Pixmap pixmap) {
		Filter textureFilter = new Filter(pixmap);
		textureFilter.setFilter(FilterMode.Nearest, FilterMode.Nearest);
		pixmap.dispose();
		// The texture swap is guarded by the same lock as dispose so the two never interleave on
		// previewSprite.
		synchronized (lock) {
			this.previewSprite = new TextureData(textureFilter);
			this.previewSprite.prepare(false, true);
			setSize(previewSprite.getWidth(), previewSprite.getHeight());
			setOrigin(viewport.x, viewport.y);
		}
		// If dispose ran while the render was still in flight, the freshly built texture is
		// released at once instead of leaking.
		if (disposed) {
			this.dispose();
		}
	}

	final Object lock = new Object();

	/**
	 * Renders off the main thread and hands the pixmap to the main thread; any failure is only
	 * printed, leaving previewSprite null so draw skips.
	 */
	private Void loadTextureInBackground() throws Exception {
		try {
			BridgePathRenderer bridgeSpanRenderer = new BridgePathRenderer();
			Pixmap pixmap = bridgeSpanRenderer.drawPath(points, pointStart, pointEnd, viewport);
			TaskRunner.instance.runOnMain(() -> {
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
	public void drawHandles(ShapeRenderer shapeRenderer) {
		// Marker order: window start, window end, then range start and range end, each a radius-3
		// circle at the sample's first two coordinates.
		if (this.isVisibleInView()) {
			super.drawHandles(shapeRenderer);
			{
				float[] point = points.get(pointStart);
				shapeRenderer.setColor(TextureName.MARKER_START);
				shapeRenderer.circle(point[0], point[1], 3);

			}
			{
				float[] point = points.get(pointEnd);
				shapeRenderer.setColor(TextureName.MARKER_END);
				shapeRenderer.circle(point[0], point[1], 3);

			}

			{
				float[] point = points.get(rangeStart);
				shapeRenderer.setColor(TextureName.DEFAULT);
				shapeRenderer.circle(point[0], point[1], 3);

			}
			{
				float[] point = points.get(rangeEnd);
				shapeRenderer.setColor(TextureName.MARKER_LIMIT);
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

	/**
	 * Adds another 15 on top of the already widened window, so the test spans up to 30 past the
	 * constructor's indices.
	 */
	public boolean inExtendedRange(int index) {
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
		// Sets the flag that buildPreview checks, so a texture arriving later is disposed too.
		if (!disposed) {
			disposed = true;
		}
	}
}
