/*
 * Holds one quadratic Bézier curve in static state and samples it at equal arc-length steps.
 * computeSteps must run first, storing the control points, the squared-speed coefficients, the
 * total length and the step count that pointAt reads; pointAt then solves for the curve parameter
 * of each step and returns x, y and tangent angle.
 */
package app.toolkit;

import com.badlogic.gdx.math.GridPoint2;

import com.badlogic.gdx.math.MathUtils;

public class CurveSolver {
	static final GridPoint2 ctrlP0 = new GridPoint2(0, 0);
	static final GridPoint2 ctrlP1 = new GridPoint2(0, 0);
	static final GridPoint2 ctrlP2 = new GridPoint2(0, 0);

	// 曲线参数
	static float aX, aY, bX, bY;
	static float quadCoefA, quadCoefB, quadCoefC, totalLength;
	static int stepCount;

	private static float solveT(float t, float targetLen) {
		int loopCount = 0;
		while (true) {
			// Newton iteration on arcLength(t) − targetLen with speedAt as its derivative; it
			// stops once a step moves t by less than 0.0002.
			float lengthDiff = arcLength(t) - targetLen;
			float speed = speedAt(t);
			float adjustment = lengthDiff / speed;
			float oldT = t;
      t -= adjustment;
			if (Math.abs(oldT - t) < 0.0002) break;
      
      loopCount++;
      // After 100000 iterations a warning is printed once; outside debug mode the current t is
      // returned, while in debug mode the loop keeps going.
      if (loopCount == 100000) {
        DebugPrinter.print("轨道配置 " + "点位需要调整!" + " 3点Y轴过于水平.");
				if (!game3.DebugMenu.DebugLog.isDebugActive()) return t;
      }
		}
		return t;
	}

	/** 二次贝塞尔曲线从 0 到 t 的弧长 */
	private static float arcLength(float t) {
		// Closed-form integral of sqrt(A·t² + B·t + C) from 0 to t; speed holds the integrand at
		// t.
		float speed = (float) Math.sqrt(quadCoefC + (quadCoefB + quadCoefA * t) * t);
		float linearPart = (float) (quadCoefA * 2 * t * speed + quadCoefB * ((double) speed - Math.sqrt(quadCoefC)));
		float logStart = (float) Math.log(quadCoefB + Math.sqrt(quadCoefA) * 2 * Math.sqrt(quadCoefC));
		float logEnd = (float) Math.log(quadCoefB + 2 * quadCoefA * t + Math.sqrt(quadCoefA) * 2 * speed);
		float scaledPart = (float) (Math.sqrt(quadCoefA) * 2 * linearPart);
		return (float) ((scaledPart + (quadCoefB * quadCoefB - 4 * quadCoefA * quadCoefC) * (logStart - logEnd)) //
		    / (Math.pow(quadCoefA, 1.5) * 8));
	}

	private static float speedAt(float t) {
		return (float) Math.sqrt(quadCoefA * t * t + quadCoefB * t + quadCoefC);
	}

	/** 计算每一走的位置和角度 */
	public static float[] pointAt(float t) {
		if (t < 0 || t > stepCount) return null;

		// For stepCount 10 and t = 3 the target is 30% of totalLength, and 0.3 seeds the solver.
		float targetLen = (t / stepCount) * totalLength;
		float paramT = solveT(t / (float) stepCount, targetLen);

		float p1x = (1 - paramT) * (1 - paramT) * ctrlP0.x + 2 * (1 - paramT) * paramT * ctrlP1.x + paramT * paramT * ctrlP2.x;
		float p1y = (1 - paramT) * (1 - paramT) * ctrlP0.y + 2 * (1 - paramT) * paramT * ctrlP1.y + paramT * paramT * ctrlP2.y;

		// 由切线两端点计算角度
		GridPoint2 tangent1 = new GridPoint2((int) ((1 - paramT) * ctrlP0.x + paramT * ctrlP1.x), (int) ((1 - paramT) * ctrlP0.y + paramT * ctrlP1.y));

		GridPoint2 tangent2 = new GridPoint2((int) ((1 - paramT) * ctrlP1.x + paramT * ctrlP2.x), (int) ((1 - paramT) * ctrlP1.y + paramT * ctrlP2.y));

		// tangent1 and tangent2 are the de Casteljau points on P0P1 and P1P2, truncated to ints;
		// their difference points along the curve, and atan2 gives its angle, converted to
		// degrees.
		float deltaX = tangent2.x - tangent1.x;
		float deltaY = tangent2.y - tangent1.y;
		float angle = MathUtils.atan2(deltaY, deltaX) * 180 / (float) Math.PI;

		return new float[] { p1x, p1y, angle };
	}

	public static int computeSteps(GridPoint2 p0, GridPoint2 p1, GridPoint2 p2, float nodeInterval) {
		ctrlP0.x = p0.x;
		ctrlP0.y = p0.y;
		ctrlP1.x = p1.x;
		ctrlP1.y = p1.y;
		ctrlP2.x = p2.x;
		ctrlP2.y = p2.y;
    
    aX = (ctrlP0.x - 2 * ctrlP1.x + ctrlP2.x);
    aY = (ctrlP0.y - 2 * ctrlP1.y + ctrlP2.y);
    bX = 2 * (ctrlP1.x - ctrlP0.x);
    bY = 2 * (ctrlP1.y - ctrlP0.y);
    // With B(t) = a·t² + b·t + P0 the derivative is 2a·t + b, so its squared length has A = 4|a|²,
    // B = 4a·b and C = |b|².
    quadCoefA = 4 * (aX * aX + aY * aY);
    quadCoefB = 4 * (aX * bX + aY * bY);
    quadCoefC = bX * bX + bY * bY;
    totalLength = arcLength(1);
		stepCount = MathUtils.floor((totalLength) / nodeInterval);
    // stepCount rounds to the nearest whole step with ties going down: length 105 with interval 10
    // gives 10, length 106 gives 11.
    if ((totalLength) % nodeInterval > nodeInterval / 2) stepCount++; 
		return stepCount;
	}
}
