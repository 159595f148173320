/*
 * Thresholds a value: below iso gives opaque black, and iso or above gives opaque white, as packed
 * ARGB ints.
 */
package utils;

import java.awt.Color;

public class ColorMapperBinary implements ColorMapper{
	float iso;
	int black = Color.BLACK.getRGB();
	int white = Color.WHITE.getRGB();
	
	public ColorMapperBinary(float iso) {
		this.iso = iso;
	}
	
	@Override
	public int getJavaColor(float value) {
		if (value < iso) {
			return black;
		} else {
			return white;
		}
	}
	

}
