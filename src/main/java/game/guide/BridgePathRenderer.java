/*
 * Rasterises a stretch of track into an RGBA8888 Pixmap with soft edges and a drop shadow. Each
 * track point is x, y and a direction angle in degrees. drawPath sizes the image from the points'
 * bounding box plus a margin. renderPath then builds a per-pixel distance field from discs around
 * the points, cuts both ends flat with fillArc, stamps shadow around the middle, and maps distance
 * and shade to colors. Every drawPath call rebuilds the width, height, distances and shade fields,
 * so one instance draws one path at a time.
 */
package game.guide;

import com.badlogic.gdx.math.Interpolation;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Color;

import app.log.DebugLog;
import app.toolkit.TrackRenderer;

import com.badlogic.gdx.utils.Array;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * 路径绘制工具,用于绘制紧密沿合的线段
 */
public class BridgePathRenderer {

	int width, height;
	Color midColor;
	Color innerColor;
	Color outerColor;
	/**
	 * Indexed width * y + x, like shade.
	 */
	float[] distances; // 每个像素到路径的距离
	float[] shade; // 阴影强度
	final int unitSize = 1; // 像素单位

	/**
	 * Within a disc of radius + padding + 2, sets the half on one side of the line through (x, y)
	 * at startAngle to dist + 1. That value lies past every colored band, so the half turns
	 * transparent or shadow only. renderPath calls this after every relaxDistance, so nothing
	 * refills it.
	 */
	private void fillArc(final float x, final float y, final float startAngle) {
		float dist = TrackRenderer.radius + TrackRenderer.padding + 2;
		int left = (int) Math.max(0, x - dist);
		int right = (int) Math.min(width, x + dist);
		int top = (int) Math.max(0, y - dist);
		int bottom = (int) Math.min(height, y + dist);
		float sqDist = dist * dist;

		Vector2 start = new Vector2(x + dist * MathUtils.cosDeg(startAngle), y + dist * MathUtils.sinDeg(startAngle));
		// 起始点进行封堵（推荐的start+90度为起点处）
		for (int i = left; i <= right; i += 1) {
			for (int j = top; j <= bottom; j += 1) {
				int key = width * j + i;
				float dx = i - x;
				float dy = j - y;
				if (Vector2.len2(dx, dy) > sqDist) continue;
				if (dx * (start.y - y) - (start.x - x) * dy > 0) continue; // 只处理分界线一侧的半圆
				if (key >= distances.length)
					DebugLog.print("OutOfRange [" + i + "," + j + "]");
				else
					distances[key] = dist + 1;
			}
		}
	}

	private static void lerpColor(Color result, Color m1, Color m2, float f) {
		result.r = m1.r + (m2.r - m1.r) * f;
		result.g = m1.g + (m2.g - m1.g) * f;
		result.b = m1.b + (m2.b - m1.b) * f;
		result.a = m1.a + (m2.a - m1.a) * f;
	}

	/**
	 * RGB comes from color, alpha from alphaFix; color.a is ignored.
	 */
	private static void writePixel(byte[] buffer, int offset, Color color, byte alphaFix) {
		buffer[offset] = (byte) (color.r * 255);
		offset += 1;
		buffer[offset] = (byte) (color.g * 255);
		offset += 1;
		buffer[offset] = (byte) (color.b * 255);
		offset += 1;
		buffer[offset] = alphaFix;
	}

	/** 更新细节信息 */
	private void renderPath(final byte[] buffer, final Array<float[]> instance, final int indexFrom,
	             final int indexTo, float dx, float dy) {

		// 更新范围信息，[尤其是关键点/线段]
		for (int i = indexFrom; i < indexTo; i++) {
			float[] p0 = instance.get(i);
			float[] p1 = instance.get(i + 1);
			float px, py;
			// t only takes the value 0, so each segment adds its first point; the last point is
			// added after the loop.
			for (float t = 0; t < 1; t++) {
				px = p0[0] + dx + t * (p1[0] - p0[0]) / 1;
				py = p0[1] + dy + t * (p1[1] - p0[1]) / 1;
				relaxDistance(px, py); // 计算数据距离线段的距离，预期值
			}
		}
		// 计算终点的距离
		float[] p = instance.get(indexTo);
		relaxDistance(p[0] + dx, p[1] + dy); // 绘制封堵
		// 类半圆式边际处理 start==180
		p = instance.get(indexFrom);
		// The cut lines lie at 90 degrees either side of each end point's direction, so they cross
		// the path and face opposite ways.
		fillArc(p[0] + dx, p[1] + dy, p[2] + 90);
		// 类半圆式边际处理 end==0
		p = instance.get(indexTo);
		fillArc(p[0] + dx, p[1] + dy, p[2] - 90);
		// 计算shade，在一定范围内（长直线段）
		int centerIndex = indexFrom + (indexTo - indexFrom) / 2;
		// e.g. 100 points with radius 20: dScope = (50 - 20) * 0.8 = 24, so points center - 24 to
		// center + 24 cast shadow.
		if ((indexTo - indexFrom) / 2 > TrackRenderer.radius) {
			float shadowScope = 0.8f;
			int dScope = (int) (((indexTo - indexFrom) / 2 - TrackRenderer.radius) * shadowScope);
			for (int i = centerIndex - dScope; i <= centerIndex + dScope; i += 1) {
				p = instance.get(i);
				updateShade(p[0] + dx + -4, p[1] + dy + -4); // 阴影向左上偏移4像素
			}
		}

		// 更新颜色信息
		Color tmpColor = new Color();
		float radius = TrackRenderer.radius, dRexp = radius + TrackRenderer.padding;
		for (int x1 = 0; x1 < width; x1++) {
			for (int y1 = 0; y1 < height; y1++) {
				int offset = width * y1 + x1;
				int key = offset * 4;
				float distance = distances[offset];
				// Core band: fades from innerColor on the path to midColor at radius.
				if (distance <= radius) {
					float alphaF;
					alphaF = Interpolation.fade.apply(distance / radius);
					lerpColor(tmpColor, innerColor, midColor, alphaF);
					writePixel(buffer, key, tmpColor, (byte) 0xFF);
				}
				else if (distance < radius + 1) {
					lerpColor(tmpColor, outerColor, midColor, (radius - distance + 1));
					writePixel(buffer, key, tmpColor, (byte) 0xFF);
				}
				else if (distance <= dRexp) { // 外围
					writePixel(buffer, key, outerColor, (byte) 0xFF);
				}
				else if (distance < dRexp + 1) {
					float alphaF = dRexp - distance + 1; // 渐变透明
					writePixel(buffer, key, outerColor, (byte) (alphaF * 255));
					// 添加投影色与内容alpha混合
					float shadowAlpha = shade[offset];
					if (shadowAlpha > 0) {
						// Takes the stronger of rim alpha and shadow alpha, then darkens RGB
						// toward black by 1 - alphaF / x2. e.g. alphaF 0.3 with shade 5 gives x2
						// 0.7, so RGB keeps about 43%.
						float x2 = Math.max(alphaF, shadowAlpha / 5 * 0.7f);
						float newAlpha = 1 - alphaF / x2;
						buffer[key] = (byte) MathUtils.lerp((buffer[key] & 0xFF), 0, newAlpha);
						buffer[key + 1] = (byte) MathUtils.lerp((buffer[key + 1] & 0xFF), 0, newAlpha);
						buffer[key + 2] = (byte) MathUtils.lerp((buffer[key + 2] & 0xFF), 0, newAlpha);
						buffer[key + 3] = (byte) (x2 * 255);
					}
				}
				else {
					// Beyond the rim: black at alpha shade / 5 * 0.7, so at most 0.7, otherwise
					// fully transparent.
					float shadowAlpha = shade[offset];
					if (shadowAlpha > 0) {
						// 溢出区域的阴影
						buffer[key] = 0;
						buffer[key + 1] = 0;
						buffer[key + 2] = 0;
						buffer[key + 3] = (byte) (shadowAlpha / 5 * 0.7f * 255);
					}
					else {
						buffer[key] = 0;
						buffer[key + 1] = 0;
						buffer[key + 2] = 0;
						buffer[key + 3] = 0;
					}
				}
			}
		}
	}

	/**
	 * Lowers each nearby pixel's distance to its distance from (x, y); the minimum over all points
	 * approximates the distance to the path. Out-of-range keys are logged and skipped.
	 */
	private void relaxDistance(float x, float y) {
		float dist = TrackRenderer.radius + TrackRenderer.padding + 2;
		int left = (int) Math.max(0, x - dist);
		int right = (int) Math.min(width, x + dist);
		int top = (int) Math.max(0, y - dist);
		int bottom = (int) Math.min(height, y + dist);
		float sqDist = dist * dist;
		for (int x1 = left; x1 <= right; x1 += unitSize) {
			for (int y1 = top; y1 <= bottom; y1 += unitSize) {
				int key = width * y1 + x1;
				float sqDistance = Vector2.len2(x1 - x, y1 - y);
				if (sqDistance > sqDist) continue;
				float distance = (float) Math.sqrt(sqDistance);
				if (key >= distances.length)
					DebugLog.print("OutOfRange [" + x1 + "," + y1 + "]");
				else if (distances[key] > distance) distances[key] = distance;
			}
		}
	}

	/**
	 * Keeps the largest dist - distance from any stamp, clamped at 5.
	 */
	private void updateShade(float x, float y) {
		float dist = TrackRenderer.radius + TrackRenderer.padding + 2;
		int left = (int) Math.max(0, x - dist);
		int right = (int) Math.min(width, x + dist);
		int top = (int) Math.max(0, y - dist);
		int bottom = (int) Math.min(height, y + dist);
		float sqDist = dist * dist;
		for (int x1 = left; x1 <= right; x1 += unitSize) {
			for (int y1 = top; y1 <= bottom; y1 += unitSize) {
				int key = width * y1 + x1;
				float sqDistance = Vector2.len2(x1 - x, y1 - y);
				if (sqDistance > sqDist) continue;
				float distance = (float) Math.sqrt(sqDistance);
				if (key >= shade.length)
					DebugLog.print("OutOfRange [" + x1 + "," + y1 + "]");
				else {
					if (shade[key] < dist - distance) shade[key] = dist - distance;
					if (shade[key] > 5) shade[key] = 5; // 限制投影色深度
				}
			}
		}
	}

	public Pixmap drawPath(final Array<float[]> curveList, final int startIndex, final int endIndex, Vector2 offset) {
		// bridge面板大小
		float left, right, top, bottom;
		// Bounding box of points startIndex to endIndex inclusive.
		float[] pm = curveList.get(startIndex);
		left = right = pm[0];
		top = bottom = pm[1];
		for (int i = startIndex + 1; i <= endIndex; i += 1) {
			pm = curveList.get(i);
			if (left > pm[0]) left = pm[0];
			if (top > pm[1]) top = pm[1];
			if (right < pm[0]) right = pm[0];
			if (bottom < pm[1]) bottom = pm[1];
		}
		int margin = TrackRenderer.radius * 2 + 16 + TrackRenderer.padding * 2;
		// 更新offset坐标为左上角
		offset.x = (int) left - margin / 2;
		offset.y = (int) top - margin / 2;
		width = (int) (right - left) + margin;
		height = (int) (bottom - top) + margin;
		DebugLog.print("BridgeSize:" + width + " / " + height);

		// 初始化相应数据
		long time = System.currentTimeMillis();
		DebugLog.print("Start drawBridgePath:" + time);
		Pixmap texture = new Pixmap(width, height, Pixmap.Format.RGBA8888);
		innerColor = new Color(TrackRenderer.whiteColor);
		midColor = new Color(TrackRenderer.maxAlpha);
		outerColor = new Color(TrackRenderer.shadowColor);
		int mapSize = width * height;
		distances = new float[mapSize];
		shade = new float[mapSize];
		byte[] buffer = new byte[mapSize * 4];

		// 设置距离点线的无副作用距离
		Arrays.fill(distances, TrackRenderer.radius + TrackRenderer.padding + 5);

		// 更新颜色信息
		renderPath(buffer, curveList, startIndex, endIndex, margin / 2 - (int) left, margin / 2 - (int) top);

		DebugLog.print(" >drawPath updatePoints done! :" + System.currentTimeMillis());
		// 更新图片信息
		ByteBuffer byteBuffer = texture.getPixels();
		((Buffer) byteBuffer.put(buffer)).flip();
		long now = System.currentTimeMillis();
		DebugLog.print(" >drawPath done! used[" + (now - time) + "] " + " - now:" + now);
		return texture;
	}
}
