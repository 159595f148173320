/*
 * Gives any object holding a single Point its coordinate accessors and transforms, with every
 * default delegating to the Point returned by getPoint(). Implementers supply only getPoint();
 * since each setter and transform writes through that Point, it must return the live instance
 * rather than a copy for changes to stick.
 */
package core.interfaces;

import core.primitives.Matrix3D;
import core.primitives.Point;

public interface HasPoint extends IsTransformable {

  public Point getPoint();

  default public void setPoint(float x, float y, float z) {
    getPoint().set(x, y, z);
  }

  default public float getX() {
    return getPoint().getX();
  }

  default public float getY() {
    return getPoint().getY();
  }

  default public float getZ() {
    return getPoint().getZ();
  }

  default public void setX(float x) {
    getPoint().setX(x);
  }

  default public void setY(float y) {
    getPoint().setY(y);
  }

  default public void setZ(float z) {
    getPoint().setZ(z);
  }

  @Override
  default public void transform(Matrix3D matrix) {
    getPoint().transform(matrix);
  }

  @Override
  default public void translate(float tX, float tY, float tZ) {
    getPoint().translate(tX, tY, tZ);
  }

  @Override
  default public void scale(float sX, float sY, float sZ) {
    getPoint().scale(sX, sY, sZ);
  }

}
