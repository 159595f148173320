/*
 * Maps values linearly from [min, max] onto a hue range, 0 to 0.66 by default, and returns the
 * fully saturated, full-brightness colour.
 */
package utils;

import java.awt.Color;

public class ColorMapperHue implements ColorMapper{
	float min, max;
	float targetMin = 0, targetMax = 0.66f, targetDelta = 0.66f;
	float delta;
	
	public ColorMapperHue(float min, float max) {
		this.min = min;
		this.max = max;
		this.delta = max - min;
	}
	
	public ColorMapperHue(float min, float max, float targetMin, float targetMax) {
		this.min = min;
		this.max = max;
		this.targetMin = targetMin;
		this.targetMax = targetMax;
		this.targetDelta = targetMax - targetMin;
		this.delta = max - min;
	}
	
	@Override
	public int getJavaColor(float value) {
		// With defaults, min 0 and max 10, value 5 gives hue 0.33; HSBtoRGB uses only the
		// fractional part of the hue, so values outside the range wrap round the colour wheel.
		float hue =((value - min) / delta) * targetDelta + targetMin;
		return Color.HSBtoRGB(hue, 1f, 1f);
	}
	
}
