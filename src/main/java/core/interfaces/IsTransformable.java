package core.interfaces;

import core.primitives.Matrix3D;

/**
 * Implemented by geometry that can be moved, scaled and matrix-transformed in place.
 */
public interface IsTransformable {

  /**
   * Transform by a Matrix
   *
   * @param matrix
   */
  public void transform(Matrix3D matrix);

  /**
   * Simple translate
   *
   * @param tX x
   * @param tY y
   * @param tZ z
   */
  public void translate(float tX, float tY, float tZ);

  /**
   * Scale from 0. (Origin)
   *
   * @param sX x
   * @param sY y
   * @param sZ z
   */
  public void scale(float sX, float sY, float sZ);
}
