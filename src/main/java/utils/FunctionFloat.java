/*
 * A float-to-float transform with a single method, so a lambda can implement it.
 */
package utils;

public interface FunctionFloat {
    float apply(float value);
}
