package vecmath;

import core.primitives.Point;

public class VecMathTriangle {

	public static float dot(float x1, float y1, float z1, float x2, float y2, float z2) {
		return x1 * x2 + y1 * y2 + z1 * z2;
	}

	/**
	 * Unsigned area, 1/2 |(b-a) x (c-a)|; the points stay unchanged.
	 */
	public static float getTriangleArea(Point a, Point b, Point c) {
		Point ab = b.copy().sub(a);
		Point ac = c.copy().sub(a);
		return ab.cross(ac).mag() / 2f;
	}
}
