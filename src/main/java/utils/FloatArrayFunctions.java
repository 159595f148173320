/*
 * Helpers for float arrays: in-place element transforms, min and max scans, and linear rescaling
 * of a whole array to a target range.
 */
package utils;

public class FloatArrayFunctions {


	/**
	 * mask is read at the same index as values, so it must be at least as long as values.
	 */
	public void apply(float[] values,  float[] mask, FunctionFloatFloat func) {
		for (int i = 0; i < values.length; i++) {
			 values[i] = func.apply(values[i], mask[i]);
		}
	}

	public void apply(float[] values,  FunctionFloat func) {
		for (int i = 0; i < values.length; i++) {
			values[i] = func.apply(values[i]);
		}
	}

	/**
	 * An empty array returns positive infinity; Math.min passes NaN through, so any NaN element
	 * makes the result NaN.
	 */
	public static float getMin(float[] values) {
		float minV = Float.POSITIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			minV = Math.min(values[i], minV);
		}
		return minV;
	}

	public static float getMax(float[] values) {
		float maxV = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			maxV = Math.max(values[i], maxV);
		}
		return maxV;
	}

	/**
	 * Finds the array's own min and max first, then maps each element from that range into [min,
	 * max]; for example, {2, 4, 6} mapped to 0 to 1 gives {0, 0.5, 1}.
	 */
	public static void mapValues(float[] values, float min, float max) {
		float minV = Float.POSITIVE_INFINITY;
		float maxV = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			minV = Math.min(values[i], minV);
			maxV = Math.max(values[i], maxV);
		}

		for (int i = 0; i < values.length; i++) {
			 values[i] = UtilsMath.map(values[i], minV, maxV, min, max);
		}
	}

	public static void normalize(float[] values) {
		mapValues(values, 0, 1);
	}


}
