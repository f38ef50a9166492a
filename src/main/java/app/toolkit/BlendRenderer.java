package app.toolkit;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Sprite rendering utilities with tinting and blend mode support.
 */
public class BlendRenderer {

	/**
	 * Shared scratch colour for all draw methods, so these must be called from the render thread
	 * only.
	 */
	private static final Color tempColor = new Color();
	/**
	 * Blend state stored by setPremultipliedBlend; only one save level exists, so calls must not
	 * nest.
	 */
	static int savedSrcBlend;
	static int savedDstBlend;
	static boolean savedPremultiplied;

	/** Restores the blend state saved by {@link #setPremultipliedBlend}. */
	public static void restoreBlend(Batch batch) {
		if (!savedPremultiplied) batch.disableBlending();
		batch.setBlendFunction(savedSrcBlend, savedDstBlend);
	}

	/** Saves the current blend state and switches to additive blending (770, 1). */
	public static void setPremultipliedBlend(Batch batch) {
		// Saves blending on/off and both factors before switching, so restoreBlend can put them
		// back.
		savedPremultiplied = batch.isBlendingEnabled();
		savedSrcBlend = batch.getBlendSrcFunc();
		savedDstBlend = batch.getBlendDstFunc();
		if (!savedPremultiplied) batch.enableBlending();
		batch.setBlendFunction(770, 1);
	}

	/** Draws a vertically cropped portion of the region (partial height). */
	public static void drawFaded(Batch b, float alpha, TextureRegion region, Actor p, float posX, float posY, float scaleX, float scaleY, float visiblePart) {
		// Keeps the top visiblePart of the region, e.g. 0.25 of a 100px tall region draws 25px
		// starting 75px into the source.
		float partialHeight = scaleY * visiblePart;
		float textureHeight = region.getRegionHeight() * visiblePart;
		int sourceY = region.getRegionY() + (int) (region.getRegionHeight() * (1.0f - visiblePart));

		drawRegion(b, alpha, region, p, posX, posY, scaleX, partialHeight, region.getRegionX(), sourceY, region.getRegionWidth(), (int) textureHeight
		);
	}

	/** Draws a region with the widget's tint color and 9-patch scaling. */
	public static void drawTinted(Batch b, float parentAlpha, TextureRegion region, Actor p
	) {
		// The batch colour is restored after drawing so later draws are not tinted.
		Color initialColor = new Color(b.getColor());
		tempColor.set(
				p.getColor().r, p.getColor().g, p.getColor().b,
				p.getColor().a * parentAlpha
		);
		b.setColor(tempColor);
		b.draw(region, p.getX(), p.getY(), p.getOriginX(),
				p.getOriginY(), p.getWidth(), p.getHeight(), p.getScaleX(), p.getScaleY(),
				p.getRotation());
		b.setColor(initialColor);
	}

	/**
	 * Draws a region padded by the given offsets on all four sides
	 * (left, right, bottom, top).
	 *
	 * @param offsets float[4]: {left, right, bottom, top}
	 */
	public static void drawWithOffsets(Batch b, float parentAlpha, TextureRegion region, Actor p, float[] offsets) {
		Color initialColor = new Color(b.getColor());
		tempColor.set(
				p.getColor().r, p.getColor().g, p.getColor().b,
				p.getColor().a * parentAlpha
		);
		b.setColor(tempColor);
		b.draw(region,
				p.getX() - offsets[0],
				p.getY() - offsets[2],
				p.getOriginX(),
				p.getOriginY(),
				p.getWidth() + offsets[0] + offsets[1],
				p.getHeight() + offsets[2] + offsets[3],
				p.getScaleX(), p.getScaleY(),
				p.getRotation());
		b.setColor(initialColor);
	}

	/** Draws a region centered within the widget, shifted by dx/dy. */
	public static void drawCentered(Batch b, float parentAlpha, TextureRegion region, Actor p, float dx, float dy) {
		Color initialColor = new Color(b.getColor());
		tempColor.set(
				p.getColor().r, p.getColor().g, p.getColor().b,
				p.getColor().a * parentAlpha
		);
		b.setColor(tempColor);
		// Offsets that centre the region at its native size inside the widget, e.g. widget 200
		// wide and region 100 gives 50 plus dx.
		float lostx = p.getWidth() / 2 - region.getRegionWidth() / 2 + dx;
		float losty = p.getHeight() / 2 - region.getRegionHeight() / 2 + dy;
		b.draw(region, p.getX() + lostx, p.getY() + losty,
				p.getOriginX(), p.getOriginY(),
				region.getRegionWidth(), region.getRegionHeight(), p.getScaleX(), p.getScaleY(),
				p.getRotation());
		b.setColor(initialColor);
	}

	/** Draws a sub-region of a TextureRegion at the specified position/size. */
	public static void drawRegion(Batch b, float parentAlpha, TextureRegion tex, Actor p, float posX, float posY, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight) {
		Color initialColor = new Color(b.getColor());
		tempColor.set(
				p.getColor().r, p.getColor().g, p.getColor().b,
				p.getColor().a * parentAlpha
		);
		b.setColor(tempColor);
		b.draw(tex.getTexture(), posX, posY, p.getOriginX(), p.getOriginY(), width, height,
				p.getScaleX(), p.getScaleY(), p.getRotation(), srcX, srcY, srcWidth, srcHeight, false, false
		);
		b.setColor(initialColor);
	}
}
