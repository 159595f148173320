/*
 * Declares one accessor that yields an object's center as a Point.
 */
package core.interfaces;

import core.primitives.Point;

public interface HasCenter {

  public Point getCenter();
}
