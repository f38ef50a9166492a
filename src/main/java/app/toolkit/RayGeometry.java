package app.toolkit;

import d3.m_2;

public class RayGeometry {
  
  public static m_2 axisVector(float width, float rotationRad) {
    // A vector of length width at the given rotation.
    return new m_2(rotationRad, 0).l(width);
  }

  /**
   * 检测一个射线与矩形的碰撞点
   * @param start 起始点
   * @param direction 方向(normalized)
   * @param width 矩形宽
   * @param height 矩形高
   * @return 交点与起点的距离
   */
  public static float rayRectHit(m_2 start, m_2 direction, float width, float height) {
    m_2 hitPoint = new m_2();
    // Each t is how far along the ray a side line is crossed; a zero direction component gives an
    // infinite or NaN t, and those fail the checks below.
    float t0, t1, t2, t3; // t0, t3 为射线到上下边的比例; t1, t2 为射线到左右边的比例
    // y 上边
    t0 = (height - start.b) / direction.b; 
    t3 = (    0f - start.b) / direction.b;
    // x 比例
    t1 = (     0f - start.a) / direction.a;
    t2 = (  width - start.a) / direction.a;

    // 如果 t0 交点的X在边内，记录交点
    float x = start.a + t0 * direction.a; // 左右轴与射线的相交点
    // When several sides pass, the later check replaces the hit, so the order of these checks
    // decides which side wins.
    if (t0 >= 0 && x >= 0 && x <= width) {
      hitPoint.a = start.a + t0 * direction.a;
      hitPoint.b = height;
    }
    // 如果 t3 交点的X在边内，记录交点
    x = start.a + t3 * direction.a;
    if (t3 >= 0 && x >= 0 && x <= width) {
      hitPoint.a = start.a + t3 * direction.a;
      hitPoint.b = 0;
    }

    // 如果 t1 交点的Y在边内，记录交点
    float y = start.b + t1 * direction.b; // 上下轴与射线的相交点
    if (t1 >= 0 && y >= 0 && y <= height) {
      hitPoint.a = 0;
      hitPoint.b = start.b + t1 * direction.b;
    }
    // 如果 t2 交点的Y在边内，记录交点
    y = start.b + t2 * direction.b;
    if (t2 >= 0 && y >= 0 && y <= height) {
      hitPoint.a = width;
      hitPoint.b = start.b + t2 * direction.b;
    }

    // If no side is hit, hitPoint stays at the origin and the distance from start to the origin is
    // returned.
    return hitPoint.g(start);
  }

  /**
   * 检测一个射线与圆的碰撞点
   * @param start 起点
   * @param dir 方向(normalized)
   * @param center 圆心
   * @param radius 半径
   * @return 相交点 距离起点的距离， 返回大于0点有效
   */
  public static float raySphereHit(m_2 start, m_2 dir, m_2 center, float radius) {
    // a points from start to center; b is its projection on dir.
    m_2 a = center.q(start);
    float b = a.f(dir);
    float c = a.f(a) - radius * radius;
    // A start outside the circle with b > 0 returns 0, not -1.
    if (c > 0 && b > 0) return 0;
    float d = b * b - c;
    // -1 means the line misses the circle.
    if (d < 0) return -1;
    d = (float) Math.sqrt(d);
 
    // This takes the nearer root of the quadratic.
    float t = -b - d;
    return t;
  }
}
