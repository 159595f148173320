/*
 * Shades by sign: negative values fade from white toward (1, 0, 0.5) as they near min, and zero or
 * positive values fade from white toward (0, 0.5, 1) as they near max.
 */
package utils;

import java.awt.Color;

public class ColorMapperRedBlue implements ColorMapper{
	float min, max;
	Color col;
	
	public ColorMapperRedBlue(float mn, float mx) {
		min = mn;
		max = mx;
	}	
	
	@Override
	public int getJavaColor(float value) {
		Color p;
		if (value < 0) {
			float r = 1;
			float g = 1 - value / min;
			float b =(1 - 0.5f * value / min);
			// The float Color constructor throws IllegalArgumentException when a component leaves
			// 0 to 1, as happens for values beyond min or max.
			p = new Color(r,g,b);
		} else {
			float r = (1 - value / max);
			float g = (1 - 0.5f * value / max);
			float b = 1;
			p = new Color(r,g,b);
		}
		return p.getRGB();
	}
	

}
