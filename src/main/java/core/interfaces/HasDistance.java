/*
 * Declares distance to a 3D point; the squared default squares it.
 */
package core.interfaces;

public interface HasDistance {

  public float getDistance(float x, float y, float z);

  default public float getDistanceSqr(float x, float y, float z) {
    float d = getDistance(x, y, z);
    return d * d;
  }
}
