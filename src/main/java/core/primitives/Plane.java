package core.primitives;

import core.interfaces.HasDistance;
import core.interfaces.HasNormal;

import vecmath.VecMathPoint;

/**
 * Plane given by an origin and a normal; distances are true lengths only when the normal has unit
 * length.
 */
public class Plane implements HasNormal, HasDistance {

  public Point origin;
  public Point normal;

  /**
   * Keeps both Points as given; the normal is not normalized here.
   */
  public Plane(Point o, Point n) {
    origin = o;
    normal = n;
  }

  public Plane(final float x, final float y, final float z, final float nx, final float ny, final float nz) {
    origin = new Point(x, y, z);
    normal = new Point(nx, ny, nz);
    normal.normalize();
  }

  public Plane(Point p1, Point p2, Point p3) {
    origin = p1.getPoint();
    // The normal is (p3-p2) x (p2-p1), normalized, so reversing the point order flips it.
    Point v = VecMathPoint.sub(p3, p2);
    Point u = VecMathPoint.sub(p2, p1);

    normal = new Point();
    VecMathPoint.cross(v, u, normal);
    normal.normalize();
  }

  public Plane(float x1, float y1, float z1, float x2, float y2, float z2, float x3, float y3, float z3) {
    this(new Point(x1, y1, z1), new Point(x2, y2, z2), new Point(x3, y3, z3));
  }

  // get the intersect point of two points, return null if no intersection (segment is parallel to plane)
  public Point segmentPlaneIntersection(Point s1, Point s2) {
    Point u = VecMathPoint.sub(s2, s1);
    Point w = VecMathPoint.sub(s1, origin);
    float D = VecMathPoint.dot(normal, u);
    float N = -VecMathPoint.dot(normal, w);
    // 10e-8 equals 1e-7; a segment this close to parallel is reported as having no intersection.
    if (Math.abs(D) < 10e-8) { // segment is parallel to plane
      return null;
    }
    float t = N / D;
    // t is the fraction of the way from s1 to s2, and only 0..1 lies on the segment.
    if (t < 0 || t > 1) {  // intersect point is outside of segment
      return null;
    }
    return new Point(s1.x + t * u.x, s1.y + t * u.y, s1.z + t * u.z);
  }

  // get the intersect point of a line, return quickly if no intersection (line is parallel to plane)
  public Point linePlaneIntersection(final float x, final float y, final float z, final float dx, final float dy, final float dz) {
    return linePlaneIntersection(new Point(x, y, z), new Point(dx, dy, dz));
  }

  public Point linePlaneIntersectionAB(final Point a, final Point b) {
    final Point ab = VecMathPoint.sub(b, a);
    return linePlaneIntersection(a, ab);
  }

  // get the intersect point of a line, return quickly if no intersection (line is parallel to plane)
  public Point linePlaneIntersection(final Point s1, final Point u) {
    // Unbounded line through s1 with direction u, so t may have either sign.
    final Point w = VecMathPoint.sub(s1, origin);
    double d = getDotDouble(normal, u);
    double n = -getDotDouble(normal, w);

    // A parallel line returns a copy of s1 rather than null.
    if (Math.abs(d) < 1e-11f) { // segment is parallel to plane
      return s1.copy();
    }

    float t = (float) (n / d);

    return new Point(s1.x + t * u.x, s1.y + t * u.y, s1.z + t * u.z);
  }

  // reflect a point across the plane
  public Point mirror(float x, float y, float z) {
    // Moves the point back by twice its signed distance; with normal (0,0,1) and origin at z=0, a
    // point at z=3 maps to z=-3.
    Point shift = VecMathPoint.mult(normal, getDistance(x, y, z) * -2);
    shift.x += x;
    shift.y += y;
    shift.z += z;
    return shift;
  }

  public Point getPlanePoint(float x, float y, float z) {
    // Casts along the normal, giving the foot of the perpendicular from the point.
    return linePlaneIntersection(x, y, z, normal.x, normal.y, normal.z);
  }

  @Override
  public float getDistance(float x, float y, float z) {
    // Positive on the side the normal points to; e.g. normal (0,0,1), origin at z=2 and point at
    // z=5 give 3.
    float d0 = -normal.dot(origin);
    return d0 + normal.dot(x, y, z);
  }

  public float getDistance(Point v) {
    return getDistance(v.x, v.y, v.z);
  }

  public double getDistanceSignedDouble(float x, float y, float z) {
    double d0 = -getDotDouble(normal, origin);
    return d0 + getDotDouble(normal.x, normal.y, normal.z, x, y, z);
  }

  public double getDotDouble(Point v1, Point v2) {
    return getDotDouble(v1.x, v1.y, v1.z, v2.x, v2.y, v2.z);
  }

  public double getDotDouble(float x1, float y1, float z1, float x2, float y2, float z2) {
    return x1 * x2 + y1 * y2 + z1 * z2;
  }

  @Override
  public Point getNormal() {
    return normal;
  }
}
