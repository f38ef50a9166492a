package app.toolkit;

import e2.TextureName;
import f2.Batch;
import f2.TextureData;
import o3.Widget;

/**
 * Sprite rendering utilities with tinting and blend mode support.
 */
public class BlendRenderer {

	/**
	 * Shared scratch colour for all draw methods, so these must be called from the render thread
	 * only.
	 */
	private static final TextureName tempColor = new TextureName();
	/**
	 * Blend state stored by setPremultipliedBlend; only one save level exists, so calls must not
	 * nest.
	 */
	static int savedSrcBlend;
	static int savedDstBlend;
	static boolean savedPremultiplied;

	/** Restores the blend state saved by {@link #setPremultipliedBlend}. */
	public static void restoreBlend(Batch batch) {
		if (!savedPremultiplied) batch.i();
		batch.l(savedSrcBlend, savedDstBlend);
	}

	/** Saves the current blend state and switches to additive blending (770, 1). */
	public static void setPremultipliedBlend(Batch batch) {
		// Saves blending on/off and both factors before switching, so restoreBlend can put them
		// back.
		savedPremultiplied = batch.Y();
		savedSrcBlend = batch.f0();
		savedDstBlend = batch.c0();
		if (!savedPremultiplied) batch.s();
		batch.l(770, 1);
	}

	/** Draws a vertically cropped portion of the region (partial height). */
	public static void drawFaded(Batch b, float alpha, TextureData region, Widget p, float posX, float posY, float scaleX, float scaleY, float visiblePart) {
		// Keeps the top visiblePart of the region, e.g. 0.25 of a 100px tall region draws 25px
		// starting 75px into the source.
		float partialHeight = scaleY * visiblePart;
		float textureHeight = region.b() * visiblePart;
		int sourceY = region.e() + (int) (region.b() * (1.0f - visiblePart));

		drawRegion(b, alpha, region, p, posX, posY, scaleX, partialHeight, region.d(), sourceY, region.c(), (int) textureHeight
		);
	}

	/** Draws a region with the widget's tint color and 9-patch scaling. */
	public static void drawTinted(Batch b, float parentAlpha, TextureData region, Widget p
	) {
		// The batch colour is restored after drawing so later draws are not tinted.
		TextureName initialColor = b.E();
		tempColor.k(
				p.E().a, p.E().b, p.E().c,
				p.E().d * parentAlpha
		);
		b.z(tempColor);
		b.f(region, p.U0(), p.W0(), p.I0(),
				p.J0(), p.T0(), p.G0(), p.N0(), p.O0(),
				p.M0());
		b.z(initialColor);
	}

	/**
	 * Draws a region padded by the given offsets on all four sides
	 * (left, right, bottom, top).
	 *
	 * @param offsets float[4]: {left, right, bottom, top}
	 */
	public static void drawWithOffsets(Batch b, float parentAlpha, TextureData region, Widget p, float[] offsets) {
		TextureName initialColor = b.E();
		tempColor.k(
				p.E().a, p.E().b, p.E().c,
				p.E().d * parentAlpha
		);
		b.z(tempColor);
		b.f(region,
				p.U0() - offsets[0],
				p.W0() - offsets[2],
				p.I0(),
				p.J0(),
				p.T0() + offsets[0] + offsets[1],
				p.G0() + offsets[2] + offsets[3],
				p.N0(), p.O0(),
				p.M0());
		b.z(initialColor);
	}

	/** Draws a region centered within the widget, shifted by dx/dy. */
	public static void drawCentered(Batch b, float parentAlpha, TextureData region, Widget p, float dx, float dy) {
		TextureName initialColor = b.E();
		tempColor.k(
				p.E().a, p.E().b, p.E().c,
				p.E().d * parentAlpha
		);
		b.z(tempColor);
		// Offsets that centre the region at its native size inside the widget, e.g. widget 200
		// wide and region 100 gives 50 plus dx.
		float lostx = p.T0() / 2 - region.c() / 2 + dx;
		float losty = p.G0() / 2 - region.b() / 2 + dy;
		b.f(region, p.U0() + lostx, p.W0() + losty,
				p.I0(), p.J0(),
				region.c(), region.b(), p.N0(), p.O0(),
				p.M0());
		b.z(initialColor);
	}

	/** Draws a sub-region of a TextureData at the specified position/size. */
	public static void drawRegion(Batch b, float parentAlpha, TextureData tex, Widget p, float posX, float posY, float width, float height, int srcX, int srcY, int srcWidth, int srcHeight) {
		TextureName initialColor = b.E();
		tempColor.k(
				p.E().a, p.E().b, p.E().c,
				p.E().d * parentAlpha
		);
		b.z(tempColor);
		b.y(tex.f(), posX, posY, p.I0(), p.J0(), width, height,
				p.N0(), p.O0(), p.M0(), srcX, srcY, srcWidth, srcHeight, false, false
		);
		b.z(initialColor);
	}
}
