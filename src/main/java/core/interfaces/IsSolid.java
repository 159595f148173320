package core.interfaces;

public interface IsSolid extends HasInside, HasDistance, HasBounds {

  /**
   * Default from HasInside to use distance metric
   */
  @Override
  default public boolean contains(float x, float y, float z) {
    // Only strictly negative counts as inside, so a point exactly on the surface (distance 0) is
    // outside.
    if (getDistance(x, y, z) < 0) {
      return true;
    }
    return false;
  }

}
