/*
 * Axis-aligned box kept as two corners, p1 normally holding the lowest and p2 the highest
 * coordinates, used as a bounding volume that grows by points or other boxes, shrinks by
 * intersection, and answers overlap, volume, containment and signed-distance queries. The
 * no-argument constructor makes an empty box, p1 at positive and p2 at negative infinity, so the
 * first addPoint or add sets both corners. Constructors taking explicit corners store them as
 * given; reOrient swaps any inverted axis back into order, which most queries assume.
 */
package core.primitives;

import core.interfaces.HasPoint;
import core.interfaces.HasPointPair;
import core.interfaces.IsSolid;

import java.util.List;

import vecmath.VecMathPoint;

import voxel.csgsolids.Sphere;

public class Box implements HasPointPair, IsSolid {

  Point p1 = new Point();
  Point p2 = new Point();

  public Box() {
    setPoint1(Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY, Float.POSITIVE_INFINITY);
    setPoint2(Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY, Float.NEGATIVE_INFINITY);
  }

  /**
   * Stores the corners as given without ordering them; call reOrient if x1 may exceed x2.
   */
  public Box(float x1, float y1, float z1, float x2, float y2, float z2) {
    this();
    setPoint1(x1, y1, z1);
    setPoint2(x2, y2, z2);
  }

  /**
   * Flat box with both corners at z=0, so its z extent and volume are zero.
   */
  public Box(float x1, float y1, float x2, float y2) {
    this();
    setPoint1(x1, y1, 0);
    setPoint2(x2, y2, 0);
  }

  public Box(List<? extends HasPoint> pts) {
    this();
    for (HasPoint p : pts) {
      addPoint(p.getX(), p.getY(), p.getZ());
    }
  }

  /**
   * Copy Constructor
   */
  public Box(Box b) {
    this();
    setX1(b.getX1());
    setY1(b.getY1());
    setZ1(b.getZ1());
    setX2(b.getX2());
    setY2(b.getY2());
    setZ2(b.getZ2());
  }

  /**
   * Swaps per axis, e.g. x1=5, x2=1 becomes x1=1, x2=5; ordered axes are left alone.
   */
  public void reOrient() {
    if (getX1() > getX2()) {
      float tmp = getX1();
      setX1(getX2());
      setX2(tmp);
    }
    if (getY1() > getY2()) {
      float tmp = getY1();
      setY1(getY2());
      setY2(tmp);
    }
    if (getZ1() > getZ2()) {
      float tmp = getZ1();
      setZ1(getZ2());
      setZ2(tmp);
    }
  }

  /**
   * Grows to the union of both boxes; adding an empty box changes nothing, since its infinities
   * lose every min and max.
   */
  public void add(Box box) {
    setX1(Math.min(box.getX1(), getX1()));
    setY1(Math.min(box.getY1(), getY1()));
    setZ1(Math.min(box.getZ1(), getZ1()));

    setX2(Math.max(box.getX2(), getX2()));
    setY2(Math.max(box.getY2(), getY2()));
    setZ2(Math.max(box.getZ2(), getZ2()));

  }

  /**
   * With no overlap the result is inverted, e.g. x ranges [0,2] and [3,5] give x1=3, x2=2; no
   * emptiness check is made here.
   */
  public void intersect(Box box) {
    setX1(Math.max(box.getX1(), getX1()));
    setY1(Math.max(box.getY1(), getY1()));
    setZ1(Math.max(box.getZ1(), getZ1()));

    setX2(Math.min(box.getX2(), getX2()));
    setY2(Math.min(box.getY2(), getY2()));
    setZ2(Math.min(box.getZ2(), getZ2()));
  }

  /**
   * Moves each corner independently; on an empty box the first point sets both corners to itself,
   * being below positive and above negative infinity.
   */
  public void addPoint(float x, float y, float z) {
    if (x < getX1()) {
      setX1(x);
    }
    if (y < getY1()) {
      setY1(y);
    }
    if (z < getZ1()) {
      setZ1(z);
    }
    if (x > getX2()) {
      setX2(x);
    }
    if (y > getY2()) {
      setY2(y);
    }
    if (z > getZ2()) {
      setZ2(z);
    }
  }

  public void addPoint(HasPoint p) {
    addPoint(p.getX(), p.getY(), p.getZ());
  }

  /**
   * Keeps the center and multiplies each extent by s: x in [0,4] with s=2 becomes [-2,6].
   */
  public void scaleAroundCenter(float s) {
    float cX = getCenterX();
    float cY = getCenterY();
    float cZ = getCenterZ();
    float dX = getDimX() * s * .5f;
    float dY = getDimY() * s * .5f;
    float dZ = getDimZ() * s * .5f;
    setX1(cX - dX);
    setX2(cX + dX);
    setY1(cY - dY);
    setY2(cY + dY);
    setZ1(cZ - dZ);
    setZ2(cZ + dZ);

  }

  public float getMaxDimension() {
    return Math.max(Math.max(getDimX(), getDimY()), getDimZ());
  }

  /**
   * Smallest gap to any face plane, e.g. x=1 in [0,10] gives 1; absolute values make it positive
   * outside too, and it measures to the planes, not the faces.
   */
  public float getInnerDistance(float x, float y, float z) {
    float minX = Math.min(Math.abs(x - getX1()), Math.abs(x - getX2()));
    float minY = Math.min(Math.abs(y - getY1()), Math.abs(y - getY2()));
    float minZ = Math.min(Math.abs(z - getZ1()), Math.abs(z - getZ2()));
    float minD = Math.min(minX, minY);
    minD = Math.min(minD, minZ);
    return minD;
  }

  public void offset(float offset) {
    setX1(getX1() - offset);
    setY1(getY1() - offset);
    setZ1(getZ1() - offset);
    setX2(getX2() + offset);
    setY2(getY2() + offset);
    setZ2(getZ2() + offset);
  }

  public Box getOffsetBox(float offset) {
    return new Box(
        getX1() - offset,
        getY1() - offset,
        getZ1() - offset,
        getX2() + offset,
        getY2() + offset,
        getZ2() + offset);
  }

  /**
   * Length of the shared part of [a1,a2] and [b1,b2]; a negative value is the gap, e.g. [0,2] and
   * [3,5] give -1.
   */
  public static float getOverlap(double a1, double a2, double b1, double b2) {
    double v1 = Math.max(a1, b1);
    double v2 = Math.min(a2, b2);
    return (float) (v2 - v1);
  }

  /**
   * Checks y, then x, then z, returning zero at the first axis without positive overlap; [0,2] and
   * [1,3] on every axis give 1.
   */
  public float getOverlapVolume(Box r) {
    float oY = getOverlap(r.getY1(), r.getY2(), getY1(), getY2());
    if (oY <= 0) {
      return 0.0f;
    }
    float oX = getOverlap(r.getX1(), r.getX2(), getX1(), getX2());
    if (oX <= 0) {
      return 0.0f;
    }
    float oZ = getOverlap(r.getZ1(), r.getZ2(), getZ1(), getZ2());
    if (oZ <= 0) {
      return 0.0f;
    }
    return oX * oY * oZ;
  }

  /**
   * Uses absolute extents, so an inverted box still gives a positive volume; the empty box gives
   * infinity.
   */
  public float getVolume() {
    return Math.abs(getDimX()) * Math.abs(getDimY()) * Math.abs(getDimZ());
  }

  public float getAreaXY() {
    return Math.abs(getDimX() * getDimY());
  }

  public boolean isOverlap(float x1, float y1, float z1, float x2, float y2, float z2) {
    float oY = getOverlap(y1, y2, getY1(), getY2());
    if (oY <= 0) {
      return false;
    }
    float oX = getOverlap(x1, x2, getX1(), getX2());
    if (oX <= 0) {
      return false;
    }
    float oZ = getOverlap(z1, z2, getZ1(), getZ2());
    if (oZ <= 0) {
      return false;
    }
    return true;
  }

  /**
   * Unlike the coordinate version, rejects only negative overlap, so boxes that merely touch at a
   * face count as overlapping.
   */
  public boolean isOverlap(Box r) {
    float oY = getOverlap(r.getY1(), r.getY2(), getY1(), getY2());
    if (oY < 0) {
      return false;
    }
    float oX = getOverlap(r.getX1(), r.getX2(), getX1(), getX2());
    if (oX < 0) {
      return false;
    }
    float oZ = getOverlap(r.getZ1(), r.getZ2(), getZ1(), getZ2());
    if (oZ < 0) {
      return false;
    }
    return true;
  }

  @Override
  public String toString() {
    return new StringBuilder("getX1():").append(getX1()).append(" y1():").append(getY1()).
        append(" getZ1():").append(getZ1()).append(" dX:").append(getDimX()).
        append(" dY:").append(getDimY()).append(" dZ:").append(getDimZ()).
        toString();
  }

  // -----------------------------------------------------------------------------------------------
  @Override
  public HasPoint getPoint1() {
    return p1;
  }

  @Override
  public HasPoint getPoint2() {
    return p2;
  }

  /**
   * Signed distance: negative inside, minus the gap to the nearest face; positive outside, the
   * distance to the nearest box point. For [0,2] on each axis, (1,1,1) gives dx=dy=dz=-1, result
   * -1; (4,1,1) gives dx=2, result 2.
   */
  @Override
  public float getDistance(float x, float y, float z) {
    Point cen = getCenter();
    float a = getDimX();
    float b = getDimY();
    float c = getDimZ();

    //Box size must be > 0
    float dx = Math.abs(x - cen.x) - a / 2;
    float dy = Math.abs(y - cen.y) - b / 2;
    float dz = Math.abs(z - cen.z) - c / 2;

    //Inside
    float inside = Math.max(dx, Math.max(dy, dz));

    //outside
    dx = Math.max(dx, 0);
    dy = Math.max(dy, 0);
    dz = Math.max(dz, 0);
    float corner = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);

    // A point on the surface has inside equal to 0 and returns 0.
    return inside > 0 ? corner : inside;

  }

  /**
   * Returns this box itself, so a caller that changes the result changes this box.
   */
  @Override
  public Box getBounds() {
    return this;
  }

  @Override
  public float getLength() {
    return getPoint1().getPoint().dist(getPoint2().getPoint());
  }

  /**
   * Half-open test ignoring z: lower faces included, upper excluded, e.g. [0,2] holds 0 but not 2.
   */
  public boolean getInside(float x, float y) {
    if (x < getX2() && x >= getX1()) {
      if (y < getY2() && y >= getY1()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Applies the same half-open rule on all three axes, replacing IsSolid's distance default, which
   * would exclude every point on a face.
   */
  @Override
  public boolean contains(float x, float y, float z) {
    if (x < getX2() && x >= getX1()) {
      if (y < getY2() && y >= getY1()) {
        if (z < getZ2() && z >= getZ1()) {
          return true;
        }
      }
    }
    return false;
  }

  /**
   * Radius is the distance from the center to the p2 corner, half the diagonal for an ordered box.
   */
  public Sphere getBoundingSphere() {
    return new Sphere(
        getCenterX(),
        getCenterY(),
        getCenterZ(),
        VecMathPoint.distance(getCenterX(), getCenterY(), getCenterZ(), getX2(), getY2(), getZ2()));
  }
}
