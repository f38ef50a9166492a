/*
 * Builds derived Pixmaps from a source image. applyShadow fills every pixel with one color whose
 * alpha grows from nearby visible source pixels within radius, then draws the source on top;
 * renderStrokes copies the source exactly and recolors the visible pixels inside each glyph
 * rectangle with a vertical gradient. Both work on RGBA byte arrays copied out of and back into
 * Pixmap buffers.
 */
package app.toolkit;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import java.nio.Buffer;
import java.util.HashMap;
import java.util.Map;

public class TextureEffects {
	/**
	 * Memo of sqrt(dx² + dy²) keyed by absolute dx, then dy, shared by all calls and never
	 * cleared.
	 */
	private static final Map<Integer, Map<Integer, Float>> distanceCache = new HashMap<>();

	private static float sampleAlpha(byte[] pixels, int width, int height, int x, int y, int radius) {
		int centerAlpha = (pixels[(x + y * width) * 4 + 3] & 0xFF);
		// Fully opaque pixels get full shadow without scanning their neighbourhood.
		if (centerAlpha == 255) return 1.0f;
		
		int minY = Math.max(0, y - radius), maxY = Math.min(height - 1, y + radius);
		int minX = Math.max(0, x - radius), maxX = Math.min(width - 1, x + radius);
		float maxAlpha = 0;
		for (int i = minY; i <= maxY; i++) {
			for (int j = minX; j <= maxX; j++) {
				int alpha = pixels[(j + i * width) * 4 + 3] & 0xFF;
				if (alpha == 0) continue;
				
				// 优化距离计算，缓存距离结果
				float dist = cachedDistance(j - x, i - y);
				float effectAlpha = 0;
				// Neighbours in the clipped square window give 1 within radius and 0.6 or 0.2 just
				// beyond it; with radius 3, offset (3, 1) is about 3.16 away and gives 0.6; each
				// weight is scaled by that neighbour's alpha and the strongest wins.
				if (dist <= radius) {
					effectAlpha = 1;
				} else if (dist <= radius + 0.2f) {
					effectAlpha = 0.6f;
				} else if (dist <= radius + 0.4f) {
					effectAlpha = 0.2f;
				}
				if (alpha != 255) {
					effectAlpha *= alpha / 255f;
				}
				if (maxAlpha < effectAlpha) {
					maxAlpha = effectAlpha;
				}
			}
		}
		return maxAlpha;
	}
	public static Pixmap applyShadow(Pixmap source, int radius, Color color) {
		Pixmap result = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
		byte[] pixels = new byte[result.getWidth() * result.getHeight() * 4];
		// The copy reads 4 bytes per pixel as in RGBA8888, and the flip that follows rewinds the
		// source buffer so drawPixmap can read it again.
		source.getPixels().get(pixels);
		((Buffer) source.getPixels()).flip();

		byte[] resultPixels = new byte[result.getWidth() * result.getHeight() * 4];
		// 应用阴影效果
		for (int y = 0; y < result.getHeight(); y++) {
			for (int x = 0; x < result.getWidth(); x++) {
				// 计算阴影
				float shadowAlpha = sampleAlpha(pixels, result.getWidth(), result.getHeight(), x, y, radius);
				// 应用阴影
				int i = (result.getWidth() * y + x) * 4;
				resultPixels[i + 0] = (byte) (color.r * 255);
				resultPixels[i + 1] = (byte) (color.g * 255);
				resultPixels[i + 2] = (byte) (color.b * 255);
				// Where no neighbour contributes, alpha stays 0 from the new array, so the written
				// RGB stays invisible.
				if (shadowAlpha > 0) {
					resultPixels[i + 3] = (byte) (color.a * shadowAlpha * 255);
				}
			}
		} // y
		result.getPixels().put(resultPixels);
		((Buffer) result.getPixels()).flip();
		// 将原始图像添加到阴影上
		result.drawPixmap(source, 0, 0);
		return result;
	}
	public static Pixmap renderStrokes(Pixmap source, Color startColor, Color endColor, com.badlogic.gdx.graphics.g2d.BitmapFont.BitmapFontData strokes) {
		Pixmap result = new Pixmap(source.getWidth(), source.getHeight(), Pixmap.Format.RGBA8888);
		
		// Without blending, drawPixmap copies source pixels, alpha included, instead of mixing
		// them with the empty result.
		result.setBlending(Pixmap.Blending.None);
		// 将原始图像复制到结果上
		result.drawPixmap(source, 0, 0);
		byte[] resultPixels = new byte[result.getWidth() * result.getHeight() * 4];
		result.getPixels().get(resultPixels);

		for (com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph[] d : strokes.glyphs) {
			if (d == null) continue;
			for (com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph stroke : d) {
				if (stroke == null) continue;
				paintStroke(stroke, resultPixels, result.getWidth(), startColor, endColor);
			} // stroke
		}
		((Buffer) result.getPixels()).flip();
		// The flip before put resets the position that get left at the end, so the bytes are
		// written back from the first pixel.
		result.getPixels().put(resultPixels);
		((Buffer) result.getPixels()).flip();
		return result;
	}

	private static float cachedDistance(int dx, int dy) {
		dx = Math.abs(dx);
		dy = Math.abs(dy);
		Map<Integer, Float> row = distanceCache.get(dx);
		if (row == null) {
			row = new HashMap<Integer, Float>();
			distanceCache.put(dx, row);
		}
		Float dist = row.get(dy);
		if (dist == null) {
			dist = Vector2.len(dx, dy);
			row.put(dy, dist);
		}
		return dist;
	}
	private static void paintStroke(com.badlogic.gdx.graphics.g2d.BitmapFont.Glyph stroke, byte[] resultPixels, int w, Color startColor, Color endColor) {
		for (int y = stroke.srcY; y < stroke.srcY + stroke.height; y++)
			for (int x = stroke.srcX; x < stroke.srcX + stroke.width; x++) {
				int i = (y * w + x) * 4; // RGBA
				if (i < 0 || i >= resultPixels.length) continue;
				if (((int) resultPixels[i + 3] & 0xFF) > 0) {
					// Weight is (row − 0.2·height) / (0.8·height): for height 10, row 2 gets
					// exactly startColor and the last row, 9, is 87.5% of the way to endColor,
					// while rows 0 and 1 get negative weights.
					Color b = startColor.cpy().lerp(endColor, ((y - stroke.srcY) - stroke.height * 0.2f) / (stroke.height * 0.8f));
					resultPixels[i + 0] = (byte) (b.r * 255);
					resultPixels[i + 1] = (byte) (b.g * 255);
					resultPixels[i + 2] = (byte) (b.b * 255);
				}
			}
	}
}
