/*
 * Declares one accessor that returns an object's normal as a Point.
 */
package core.interfaces;

import core.primitives.Point;

public interface HasNormal {

  public Point getNormal();
}
