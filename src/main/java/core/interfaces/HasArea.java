/*
 * Declares one accessor that reports an object's two-dimensional area.
 */
package core.interfaces;

public interface HasArea {

  public float getArea2D();
}
