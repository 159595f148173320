/*
 * Declares a containment test for a point given by three coordinates.
 */
package core.interfaces;

public interface HasInside {

  public boolean contains(float x, float y, float z);
}
