/*
 * A mutable 3D point that serves as both position and vector. Every setter and arithmetic step
 * writes through set(x, y, z) and returns this, so b.copy().sub(a) gives a difference without
 * touching b, while cross and copy allocate new points. transform, translate and scale satisfy
 * HasPoint, so a point moves by a matrix or an offset. equals and hashCode depend only on the
 * coordinates; the id is carried separately.
 */
package core.primitives;

import core.interfaces.HasID;
import core.interfaces.HasPoint;

/**
 * 3D point and vector. Arithmetic changes this point and returns it, so calls can be chained;
 * cross, dot, dist and copy leave it unchanged.
 */
public class Point implements HasPoint, HasID, Cloneable {

  public float x, y, z;
  /**
   * Set only through setID; equals and hashCode ignore it, so points with different ids but the
   * same coordinates are equal.
   */
  int id;

  public Point() {
  }

  public Point(float x, float y) {
    // The two-argument form puts the point on the z = 0 plane.
    this(x, y, 0);
  }

  public Point(float x, float y, float z) {
    set(x, y, z);
  }

  public Point(Point p) {
    // Copies the coordinates only; the new point's id starts at 0.
    this(p.x, p.y, p.z);
  }

  @Override
  public Point getPoint() {
    // Returns this object, not a copy, so changes made through the result move this point.
    return this;
  }

  @Override
  public void setID(int id) {
    this.id = id;
  }

  @Override
  public int getID() {
    return id;
  }

  public Point set(float x, float y, float z) {
    this.x = x;
    this.y = y;
    this.z = z;
    return this;
  }

  public Point set(float x, float y) {
    return set(x, y, 0);
  }

  @Override
  public float getX() {
    return x;
  }

  @Override
  public float getY() {
    return y;
  }

  @Override
  public float getZ() {
    return z;
  }

  @Override
  public void setX(float x) {
    this.x = x;
  }

  @Override
  public void setY(float y) {
    this.y = y;
  }

  @Override
  public void setZ(float z) {
    this.z = z;
  }

  /**
   * Sets this point to matrix x point.
   */
  @Override
  public void transform(Matrix3D matrix) {
    // Matrix3D.mult reads all three coordinates into locals before writing, so passing this as
    // both source and target transforms in place.
    matrix.mult(this, this);
  }

  @Override
  public void translate(float tX, float tY, float tZ) {
    add(tX, tY, tZ);
  }

  @Override
  public void scale(float sX, float sY, float sZ) {
    set(x * sX, y * sY, z * sZ);
  }

  public Point add(Point p) {
    return add(p.x, p.y, p.z);
  }

  public Point add(float x, float y, float z) {
    return set(this.x + x, this.y + y, this.z + z);
  }

  public Point sub(Point p) {
    return add(-p.x, -p.y, -p.z);
  }

  public Point mult(float f) {
    return set(x * f, y * f, z * f);
  }

  public Point div(float f) {
    // Dividing by 0 follows float rules: nonzero components become infinite and zero ones NaN.
    return set(x / f, y / f, z / f);
  }

  /**
   * A zero vector stays as it is.
   */
  public Point normalize() {
    float m = mag();
    // A zero vector returns unchanged, so setMag on a zero vector gives zero instead of NaN.
    return m == 0 ? this : div(m);
  }

  public Point setMag(float length) {
    return normalize().mult(length);
  }

  public Point cross(Point p) {
    // Right-handed and allocating: (1, 0, 0) x (0, 1, 0) gives a new (0, 0, 1) with neither
    // operand changed.
    return new Point(y * p.z - z * p.y, z * p.x - x * p.z, x * p.y - y * p.x);
  }

  public float dot(Point p) {
    return dot(p.x, p.y, p.z);
  }

  public float dot(float x, float y, float z) {
    return this.x * x + this.y * y + this.z * z;
  }

  public float mag() {
    return (float) Math.sqrt(dot(this));
  }

  public float getDistance(float x, float y, float z) {
    float dX = this.x - x, dY = this.y - y, dZ = this.z - z;
    return (float) Math.sqrt(dX * dX + dY * dY + dZ * dZ);
  }

  public float dist(Point p) {
    return getDistance(p.x, p.y, p.z);
  }

  public Point copy() {
    return new Point(this);
  }

  @Override
  public Point clone() {
    // Builds the copy with the copy constructor, so the clone does not carry the id.
    return copy();
  }

  @Override
  public boolean equals(Object o) {
    if (!(o instanceof Point)) {
      return false;
    }
    Point p = (Point) o;
    // Exact float comparison; == treats -0 and 0 as equal, which matches the hash.
    return x == p.x && y == p.y && z == p.z;
  }

  @Override
  public int hashCode() {
    return java.util.Objects.hash(x + 0f, y + 0f, z + 0f); // +0f: -0 and 0 hash alike
  }

  @Override
  public String toString() {
    return "[ " + x + ", " + y + ", " + z + " ]";
  }
}
