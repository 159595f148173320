/*
 * Turns a float value into a packed RGB int, as java.awt.Color uses.
 */
package utils;

public interface ColorMapper {

    public int getJavaColor(float value);
}
