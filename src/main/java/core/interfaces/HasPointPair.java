/*
 * Treats an object as two endpoints, reached through getPoint1() and getPoint2(), and derives
 * extents, center, length, bounds and distances from their coordinates. Every default reads or
 * writes through those two HasPoint objects, so implementers need only supply them, and setters
 * and transforms change the endpoints in place. Distance queries pass the six endpoint coordinates
 * plus the query point to VecMathLine helpers.
 */
package core.interfaces;

import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Point;

import vecmath.VecMathLine;

public interface HasPointPair extends HasCenter, HasBounds, HasDistance, IsTransformable {

  public HasPoint getPoint1();

  public HasPoint getPoint2();

  default public float getX1() {
    return getPoint1().getX();
  }

  default public float getY1() {
    return getPoint1().getY();
  }

  default public float getZ1() {
    return getPoint1().getZ();
  }

  default public float getX2() {
    return getPoint2().getX();
  }

  default public float getY2() {
    return getPoint2().getY();
  }

  default public float getZ2() {
    return getPoint2().getZ();
  }

  /**
   * Signed extent: negative when the second endpoint lies below the first on that axis, e.g. x1=5,
   * x2=2 gives -3.
   */
  default public float getDimX() {
    return getX2() - getX1();
  }

  default public float getDimY() {
    return getY2() - getY1();
  }

  default public float getDimZ() {
    return getZ2() - getZ1();
  }

  /**
   * Midpoint on x, e.g. x1=2, x2=6 gives 4.
   */
  default public float getCenterX() {
    return (getX1() + getX2()) / 2;
  }

  default public float getCenterY() {
    return (getY1() + getY2()) / 2;
  }

  default public float getCenterZ() {
    return (getZ1() + getZ2()) / 2;
  }

  /**
   * Builds a new Point on each call, so changing the result leaves the endpoints untouched.
   */
  @Override
  default public Point getCenter() {
    return new Point(
        getCenterX(),
        getCenterY(),
        getCenterZ());
  }

  default public float getLength() {
    return getPoint1().getPoint().dist(getPoint2().getPoint());
  }

  default public void setX1(float x) {
    getPoint1().setX(x);
  }

  default public void setY1(float y) {
    getPoint1().setY(y);
  }

  default public void setZ1(float z) {
    getPoint1().setZ(z);
  }

  default public void setX2(float x) {
    getPoint2().setX(x);
  }

  default public void setY2(float y) {
    getPoint2().setY(y);
  }

  default public void setZ2(float z) {
    getPoint2().setZ(z);
  }

  default public void setPoint1(float x, float y, float z) {
    getPoint1().setPoint(x, y, z);
  }

  default public void setPoint2(float x, float y, float z) {
    getPoint2().setPoint(x, y, z);
  }

  /**
   * Starts from an empty Box and grows it over both endpoints, so the result is ordered low to
   * high even when point1 exceeds point2.
   */
  @Override
  default public Box getBounds() {
    Box b = new Box();
    b.addPoint(getPoint1());
    b.addPoint(getPoint2());
    return b;
  }

  /**
   * Measures to the finite segment with distToSeg, the same helper getDistanceToSegment uses.
   */
  @Override
  default float getDistance(float x, float y, float z) {
    return VecMathLine.distToSeg(getX1(), getY1(), getZ1(), getX2(), getY2(), getZ2(), x, y, z);
  }

  @Override
  default public void transform(Matrix3D matrix) {
    matrix.mult(getPoint1().getPoint(), getPoint1().getPoint());
    matrix.mult(getPoint2().getPoint(), getPoint2().getPoint());
  }

  /**
   * Moves both endpoints by the same offset, so length and extents are unchanged.
   */
  @Override
  default public void translate(float tX, float tY, float tZ) {
    setPoint1(getX1() + tX, getY1() + tY, getZ1() + tZ);
    setPoint2(getX2() + tX, getY2() + tY, getZ2() + tZ);
  }

  /**
   * Scales about the origin, not the center: x1=2, x2=4 with sX=2 become 4 and 8, moving the
   * center from 3 to 6.
   */
  @Override
  default public void scale(float sX, float sY, float sZ) {
    setPoint1(getX1() * sX, getY1() * sY, getZ1() * sZ);
    setPoint2(getX2() * sX, getY2() * sY, getZ2() * sZ);
  }

  default public float getDistanceToLine(float x, float y, float z) {
    return VecMathLine.distToLine(getX1(), getY1(), getZ1(), getX2(), getY2(), getZ2(), x, y, z);
  }

  default public float getDistanceToSegment(float x, float y, float z) {
    return VecMathLine.distToSeg(getX1(), getY1(), getZ1(), getX2(), getY2(), getZ2(), x, y, z);
  }

  default public float getDistanceToSegmentSqr(float x, float y, float z) {
    return VecMathLine.distToSegSqr(getX1(), getY1(), getZ1(), getX2(), getY2(), getZ2(), x, y, z);
  }

}
