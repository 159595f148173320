package utils;

public class UtilsMath {

	/**
	 * Linear and unclamped: start1 goes to start2, stop1 to stop2. When start1 == stop1 it gives
	 * start2.
	 */
	public static float map(float value, float start1, float stop1, float start2, float stop2) {
		if (start1 == stop1) {
			return start2;
		}
		return start2 + (stop2 - start2) * (value - start1) / (stop1 - start1);
	}

	/**
	 * Least common multiple.
	 */
	public static int lcm(int a, int b) {
		int x = a, y = b;
		while (y != 0) {
			int t = x % y;
			x = y;
			y = t;
		}
		return a / x * b;
	}
}
