/*
 * Combines a value with its matching mask entry into one float.
 */
package utils;

public interface FunctionFloatFloat {
	float apply(float value, float mask);
}
