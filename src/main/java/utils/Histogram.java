/*
 * Holds an array of values with their min, max and range d, and rescales single values linearly
 * from [min, max] onto a target interval.
 */
package utils;

public class Histogram {

	public String label;

	public float[] values;

	public float min, max, d;

	public Histogram(int n) {
		values = new float[n];
	}

	public Histogram(float[] values) {
		setValues(values);
	}

	/**
	 * Keeps the array itself rather than a copy and recomputes min, max and d.
	 */
	public void setValues(float[] values) {
		this.values = values;
		calculateMinMax();
	}

	public Histogram() {
	}

	public Histogram(String label) {
		this.label = label;
	}

	/**
	 * init does not reset d, so map keeps the old range until calculateMinMax runs.
	 */
	public void init(int n) {
		values = new float[n];
		min = Float.MAX_VALUE;
		max = Float.NEGATIVE_INFINITY;
	}

	public void calculateMinMax() {
		min = Float.MAX_VALUE;
		max = Float.NEGATIVE_INFINITY;
		for (int i = 0; i < values.length; i++) {
			min = Math.min(min, values[i]);
			max = Math.max(max, values[i]);
		}
		d = max - min;
	}

	/**
	 * Returns 0 when d is 0, as when all values are equal; with min 2, max 6, v 4 and target 0 to
	 * 10 the result is 5.
	 */
	public float map(float v, float target1, float target2) {
		if (d == 0)
			return 0;
		return ((v - min) / d) * (target2 - target1) + target1;
	}

	public float map(float v, FunctionFloat function) {
		return function.apply(v);
	}

	public String toString() {
		StringBuilder buf = new StringBuilder();
		buf.append("min: ");
		buf.append(min);
		buf.append(" max:");
		buf.append(max);
		return buf.toString();
	}
}
