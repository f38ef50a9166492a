/*
 * Turns route nodes into evenly spaced points along chained quadratic Bézier curves, then
 * rasterizes those points into a screen-sized track image. strokeCurve fills the caller's point
 * list through CurveSolver; render sets the instance fields, has fillPixels stamp each point into
 * a nearest-distance field with stampDistance, colors every pixel by that distance, copies the
 * bytes into a Pixmap and clears the point list.
 */
package app.toolkit;

import com.badlogic.gdx.math.GridPoint2;

import com.badlogic.gdx.math.Vector2;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;

import f.GameSettings;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.Arrays;

public class TrackRenderer {
  /**
   * With radius 20 and padding 3, the inner gradient covers distances up to 20, the solid outer
   * band runs to 23 and the fade ends at 24.
   */
  public static int radius = 20; // 线宽半径
  public static int whiteColor = 0xFFFFFFFF;
    public static int maxAlpha = 0x000000FF; // 渐变中间色
    public static int padding = 3; // 线外阴影带宽度
  public static int shadowColor = 0xAAAAAAFF; // 外边界颜色
  
  
  /**
   * Needs at least three nodes; with fewer the loop does nothing and pointList is unchanged.
   */
  public static void strokeCurve(com.badlogic.gdx.utils.Array<float[]> pointList, GridPoint2[] routeNodes, float segmentDistance) {
    if (routeNodes == null) return;
    int len = routeNodes.length;

    GridPoint2 p0 = new GridPoint2(0, 0); 
    GridPoint2 p1 = new GridPoint2(0, 0);
    GridPoint2 p2 = new GridPoint2(0, 0);
    // Each segment uses node i+1 as control point and runs between midpoints of neighbouring
    // edges, except that the first starts at node 0 and the last ends at the final node, so
    // consecutive curves share end points.
    for (int i = 0; i < len - 2; i++) {
      // 计算p0
      if (i == 0) {
        p0.x = routeNodes[0].x;
        p0.y = routeNodes[0].y;
      } else {
        p0.x = (routeNodes[i].x + routeNodes[i + 1].x) / 2;
        p0.y = (routeNodes[i].y + routeNodes[i + 1].y) / 2;
      }
      p1.x = routeNodes[i + 1].x;
      p1.y = routeNodes[i + 1].y;
      // 计算p2
      if (i <= len - 4) {
        p2.x = (routeNodes[i + 1].x + routeNodes[i + 2].x) / 2;
        p2.y = (routeNodes[i + 1].y + routeNodes[i + 2].y) / 2;
      } else {
        p2.x = routeNodes[i + 2].x;
        p2.y = routeNodes[i + 2].y;  
      }
      // A zero cross product means the three points are collinear; nudging this copy of p1 by one
      // pixel in x and y gives the curve non-zero area before its length is solved, and routeNodes
      // stays untouched.
      if ((p2.x - p0.x) * (p1.y - p0.y) - (p2.y - p0.y) * (p1.x - p0.x) == 0) { // 三角形面积此时为0， 三点为一条直线
        p1.x++;
        p1.y++;
      }
      
      // 计算每一段的点
      int steps = CurveSolver.computeSteps(p0, p1, p2, segmentDistance);
      if (steps == 0) DebugPrinter.print("steps:" + steps + " " + p0 + p1 + p2);
      // Starting at step 1 skips each curve's own start, which is the previous curve's end; the
      // very first node is therefore not added.
      for (int j = 1; j <= steps; j++) {
        float[] pos = CurveSolver.pointAt(j);
        if (pos == null) continue; // 超出范围时跳过
        pointList.add(pos);
      }
    }
  }

		/**
		 * Reads width, height, distanceField and the colors, which render must set first.
		 */
		private void fillPixels(byte[] resultBytes, com.badlogic.gdx.utils.Array<float[]> pointList) {
    Color mixedColor = new Color(); // 插值得到的临时颜色
		int i;
		float xx, yy;
	// 将线上每一点的影响圈写入距离场
    for (i = 0; i < pointList.size - 1; i++) {
      float[] p0 = pointList.get(i);
      float[] p1 = pointList.get(i + 1);
      float segmentDistance = 1;
      // With j fixed at 0, xx and yy equal p0, so each point except the last is stamped once here.
      for (int j = 0; j <= 0; j++) {
        xx = p0[0] + (p1[0] - p0[0]) / segmentDistance * j;
        yy = p0[1] + (p1[1] - p0[1]) / segmentDistance * j;
        stampDistance(xx, yy);
      }
    }
    // An empty pointList has no last point to stamp.
    if (pointList.size > 0) {
      // After the loop i equals size − 1, the index of the last point.
      float[] lastPoint = pointList.get(i);
      stampDistance(lastPoint[0], lastPoint[1]);
    }

		float maxDistance = radius + padding; // 颜色渐变范围
    // 遍历整个位图，设置颜色和alpha
    for (int x = 0; x < width; x++) {
      for (int y = 0; y < height; y++) {
        int pos = x + y * width;
        int index = pos * 4; // RGBA
        float dist = distanceField[pos];
        // Inside radius the color runs from startColor at the line centre to midColor at the edge,
        // eased by sineIn: at distance 10 the weight is 1 − cos(π/4) ≈ 0.29.
        if (dist <= radius) {
          // 渐变最近处颜色
          lerpColor(mixedColor, startColor, midColor, com.badlogic.gdx.math.Interpolation.sineIn.apply(dist / radius));
          writeColor(resultBytes, index, mixedColor, (byte) 0xFF);
        // 边界合并一个像素 强制 不透明
        } else if (dist < radius + 1) {
          // Across the one-pixel rim from 20 to 21 the weight 21 − dist blends from midColor back
          // to endColor; at 20.5 it is 0.5.
          lerpColor(mixedColor, endColor, midColor, radius - dist + 1);
          writeColor(resultBytes, index, mixedColor, (byte) 0xFF);
        // 做颜渐变层
        } else if (dist <= maxDistance) {
          writeColor(resultBytes, index, endColor, (byte) 0xFF);
        // 外边界一个像素内 alpha 渐隐
        } else if (dist < maxDistance + 1) {
          // The last pixel fades alpha linearly: distance 23.5 gives 0xFF × 0.5, which the cast
          // turns into 127.
          writeColor(resultBytes, index, endColor, (byte) (0xFF * (maxDistance - dist + 1)));
        // 最远处完全透明
        } else {
          resultBytes[index++] = (byte) 0x0;
          resultBytes[index++] = (byte) 0x0;
          resultBytes[index++] = (byte) 0x0;
          resultBytes[index++] = (byte) 0x0;
        }
      } // y
    } // x
  }

  /** 按权重在两颜色之间插值，结果写入 out */
  private static void lerpColor(Color out, Color startColor, Color endColor, float weight) {
    out.r = startColor.r + (endColor.r - startColor.r) * weight;
    out.g = startColor.g + (endColor.g - startColor.g) * weight;
    out.b = startColor.b + (endColor.b - startColor.b) * weight;
    out.a = startColor.a + (endColor.a - startColor.a) * weight;
  }
  /** 将颜色和 alpha 写到 resultBytes 目标位置上 */
  private static void writeColor(byte[] resultBytes, int index, Color color, byte alpha) {
    resultBytes[index    ] = (byte) (int) (color.r * 255);
    resultBytes[index + 1] = (byte) (int) (color.g * 255);
    resultBytes[index + 2] = (byte) (int) (color.b * 255);
    resultBytes[index + 3] = (byte) (alpha);
  }

  int width, height;
  float[] distanceField;
  Color startColor;
  Color midColor;
  Color endColor;
 
  /** 计算线点影响圈的距离场 */
  private void stampDistance(float x0, float y0) {
    // With the default sizes the stamp reaches 25 pixels, past the 24 where the fade ends;
    // squaring it lets the loop compare squared lengths and take a square root only inside the
    // circle.
    float radius = this.radius + this.padding + 2; // 有误差
    int startX = (int) Math.max(0, x0 - radius);
    int endX = (int) Math.min(width, x0 + radius);
    int startY = (int) Math.max(0, y0 - radius);
    int endY = (int) Math.min(height, y0 + radius);
    radius *= radius;
    
    for (int x = startX; x < endX; x++) {
      for (int y = startY; y < endY; y++) {
        int pos = x + y * width;
        float dist = Vector2.len2(x - x0, y - y0);
        if (dist > radius) continue; // 超出影响圈
        dist = (float)Math.sqrt(dist);
        // Keeping the minimum makes each pixel hold its distance to the nearest stamped point.
        if (distanceField[pos] > dist) {
          distanceField[pos] = dist;
        }
      }
    }
  }
  
  static final boolean cornerFlags[] = new boolean[4];

  public Pixmap render(com.badlogic.gdx.utils.Array<float[]> pointList) { //
    width = GameSettings.width;
    height = GameSettings.height;

    Pixmap pixmap = new Pixmap(width, height, Pixmap.Format.RGBA8888);
    startColor = new Color(whiteColor);
    midColor = new Color(maxAlpha);
    endColor = new Color(shadowColor);
    distanceField = new float[width * height];
    byte[] resultBytes = new byte[width * height * 4];

    // The start value 28 lies beyond the fade's 24, so pixels that no stamp reaches come out fully
    // transparent.
    Arrays.fill(distanceField, radius + padding + 5);
    
    fillPixels(resultBytes, pointList);

    ByteBuffer buff = pixmap.getPixels();
    // The flip after put rewinds the buffer so the Pixmap reads its pixels from the start.
    buff.put(resultBytes);
    ((Buffer) buff).flip();
    pointList.clear();
    
    return pixmap;
  }
};
