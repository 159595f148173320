/*
 * Linear remap from a source interval to a target interval, with both deltas worked out in the
 * constructor; apply lets it serve as a FunctionFloat.
 */
package utils;

public class Mapper implements FunctionFloat {
	float sourceMin, sourceMax, targetMin, targetMax;
	float sourceDelta, targetDelta;

    public Mapper(float sourceMin, float sourceMax, float targetMin, float targetMax) {
		this.sourceMin = sourceMin;
		this.sourceMax = sourceMax;
		this.targetMin = targetMin;
		this.targetMax = targetMax;
		this.sourceDelta = sourceMax - sourceMin;
		this.targetDelta = targetMax - targetMin;
	}

    public float map(float value) {
		// With source 0 to 10 and target 100 to 200, value 2.5 gives 125; values outside the
		// source extrapolate, and an empty source interval divides by zero.
		return (((value - sourceMin) / sourceDelta) * targetDelta + targetMin);
	}

	@Override
    public float apply(float value) {
		return map(value);
	}
}
