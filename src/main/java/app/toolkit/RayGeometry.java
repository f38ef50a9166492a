package app.toolkit;

import com.badlogic.gdx.math.Vector2;

public class RayGeometry {
  
  public static Vector2 axisVector(float width, float rotationRad) {
    // A vector of length width at the given rotation.
    return new Vector2(width, 0).rotateRad(rotationRad);
  }

  /**
   * 检测一个射线与矩形的碰撞点
   * @param start 起始点
   * @param direction 方向(normalized)
   * @param width 矩形宽
   * @param height 矩形高
   * @return 交点与起点的距离
   */
  public static float rayRectHit(Vector2 start, Vector2 direction, float width, float height) {
    Vector2 hitPoint = new Vector2();
    // Each t is how far along the ray a side line is crossed; a zero direction component gives an
    // infinite or NaN t, and those fail the checks below.
    float t0, t1, t2, t3; // t0, t3 为射线到上下边的比例; t1, t2 为射线到左右边的比例
    // y 上边
    t0 = (height - start.y) / direction.y; 
    t3 = (    0f - start.y) / direction.y;
    // x 比例
    t1 = (     0f - start.x) / direction.x;
    t2 = (  width - start.x) / direction.x;

    // 如果 t0 交点的X在边内，记录交点
    float x = start.x + t0 * direction.x; // 左右轴与射线的相交点
    // When several sides pass, the later check replaces the hit, so the order of these checks
    // decides which side wins.
    if (t0 >= 0 && x >= 0 && x <= width) {
      hitPoint.x = start.x + t0 * direction.x;
      hitPoint.y = height;
    }
    // 如果 t3 交点的X在边内，记录交点
    x = start.x + t3 * direction.x;
    if (t3 >= 0 && x >= 0 && x <= width) {
      hitPoint.x = start.x + t3 * direction.x;
      hitPoint.y = 0;
    }

    // 如果 t1 交点的Y在边内，记录交点
    float y = start.y + t1 * direction.y; // 上下轴与射线的相交点
    if (t1 >= 0 && y >= 0 && y <= height) {
      hitPoint.x = 0;
      hitPoint.y = start.y + t1 * direction.y;
    }
    // 如果 t2 交点的Y在边内，记录交点
    y = start.y + t2 * direction.y;
    if (t2 >= 0 && y >= 0 && y <= height) {
      hitPoint.x = width;
      hitPoint.y = start.y + t2 * direction.y;
    }

    // If no side is hit, hitPoint stays at the origin and the distance from start to the origin is
    // returned.
    return hitPoint.dst(start);
  }

  /**
   * 检测一个射线与圆的碰撞点
   * @param start 起点
   * @param dir 方向(normalized)
   * @param center 圆心
   * @param radius 半径
   * @return 相交点 距离起点的距离， 返回大于0点有效
   */
  public static float raySphereHit(Vector2 start, Vector2 dir, Vector2 center, float radius) {
    // a points from start to center; b is its projection on dir.
    Vector2 a = center.cpy().sub(start);
    float b = a.dot(dir);
    float c = a.dot(a) - radius * radius;
    // A start outside the circle with b < 0 returns 0, not -1.
    if (c > 0 && b < 0) return 0;
    float d = b * b - c;
    // -1 means the line misses the circle.
    if (d < 0) return -1;
    d = (float) Math.sqrt(d);
 
    // This takes the nearer root of the quadratic.
    float t = b - d;
    return t;
  }
}
