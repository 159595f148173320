/*
 * Declares one accessor that yields the Box bounding an object.
 */
package core.interfaces;

import core.primitives.Box;

public interface HasBounds {

  public Box getBounds();
}
