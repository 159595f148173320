package planar;

import core.interfaces.HasPoint;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Stack;
import java.util.Vector;

import vecmath.VecMathPoint;

public class ConvexHull2D {

  /**
   * Points are compared after shifting the lowest point to the origin, using the sign of the cross
   * product. For p1=(1,0) and p2=(0,1), cArea = 1, so (0,1) sorts first. Collinear points are
   * ordered nearer first by |x|+|y|.
   */
  class Point2DComparator implements Comparator<HasPoint> {

    @Override
    public int compare(HasPoint p1, HasPoint p2) {
      double cArea = p1.getX() * p2.getY() - p2.getX() * p1.getY();
      if (p1.getX() == p2.getX() && p1.getY() == p2.getY()) {
        System.out.println("the same");
      }
      if (cArea < 0)
        return -1;
      // p1 is to the right, and therefore will be a better vertex.
      if (cArea > 0)
        return 1;
      // p1 is left of the line and we prefer to remove it if possible
      double d1 = Math.abs(p1.getX()) + Math.abs(p1.getY());
      double d2 = Math.abs(p2.getX()) + Math.abs(p2.getY());

      if (d1 < d2)
        return -1;
      if (d1 == d2)
        return 0;
      // p1's distance is longer, and thus we prefer p1
      return 1;
    }
  }

  public ArrayList<HasPoint> pts;
  public ArrayList<HasPoint> hull;

  /**
   * The list is copied, but the point objects are shared: makeRelTo writes to them through
   * setPoint, shifting them and shifting them back, with z set to 0.
   */
  public ConvexHull2D(ArrayList<? extends HasPoint> p) {
    hull = computeHull(p);
  }

  public ArrayList<HasPoint> getConvexHull() {
    return hull;
  }

  private ArrayList<HasPoint> computeHull(ArrayList<? extends HasPoint> p) {
    pts = new ArrayList<HasPoint>(p);
    // With fewer than 3 points, the copy is returned unsorted.
    if (pts.size() < 3)
      return pts;
    return grahamScan();
  }

  private ArrayList<HasPoint> computeHullOfSorted2(Vector<HasPoint> pts) {

    ArrayList<HasPoint> hull = new ArrayList<HasPoint>();

    HasPoint p0 = pts.firstElement();
    hull.add(p0);
    HasPoint p1 = pts.get(1);
    hull.add(p1);
    HasPoint p2 = pts.get(2);
    hull.add(p2);

    for (int i = 3; i < pts.size(); i++) {
      p0 = p1;
      p1 = p2;
      p2 = pts.get(i);
      hull.add(p2);
      while (VecMathPoint.relativeCCW(p0, p2, p1) == VecMathPoint.CWRIGHT) {
        hull.remove(hull.size() - 2);
        p1 = p0;
        p0 = hull.get(hull.size() - 3);
      }
    }

    return hull;
  }

  /**
   * IF POINTS ARE SORTED, then this computes the hull.
   */
  private ArrayList<HasPoint> computeHullOfSorted(ArrayList<HasPoint> pts) {

    Stack<HasPoint> hull = new Stack<HasPoint>();

    HasPoint p0 = pts.get(0);
    hull.add(p0);
    HasPoint p1 = pts.get(1);
    hull.add(p1);

    int n = pts.size();
    for (int i = 2; i < n; ++i) {
      while (hull.size() >= 2) {
        p0 = hull.peek();
        p1 = hull.get(hull.size() - 2); // navigate to the second top-most point
        HasPoint s = pts.get(i);
        if (VecMathPoint.relativeCCW(p0, p1, s) == VecMathPoint.CWRIGHT)
          hull.pop();
        else {
          hull.add(s);
          break;
        }
      }
    }

    return new ArrayList<HasPoint>(hull);
  }

  /**
   * Order matters: shift, sort, shift back, then scan. The lowest point becomes (0,0), which gives
   * cross product 0 and distance 0 against every point, so it sorts first and starts the hull.
   */
  private ArrayList<HasPoint> grahamScan() {

    HasPoint pl = lowestPoint();
    // now make points relative to this one
    Point sub = new Point(pl.getX(), pl.getY());
    makeRelTo(sub);
    // then sort relative point list by: angle
    Collections.sort(pts, new Point2DComparator());
    // make points relative to the center again
    sub.set(sub.getX() * -1, sub.getY() * -1);
    makeRelTo(sub);
    return computeHullOfSorted(pts);
  }

  private void makeRelTo(Point p0) {
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p = pts.get(i);
      // could use transformation matrix to speed up...
      HasPoint newP = VecMathPoint.sub(p.getPoint(), p0);
      p.setPoint(newP.getX(), newP.getY(), 0);
    }
  }

  /**
   * Smallest y, with ties broken by smallest x.
   */
  private HasPoint lowestPoint() {
    HasPoint minP = pts.get(0);
    for (int i = 1; i < pts.size(); i++) {
      HasPoint p = pts.get(i);
      if ((p.getY() < minP.getY()) || ((p.getY() == minP.getY()) && (p.getX() < minP.getX()))) {
        minP = p;
      }
    }
    return minP;
  }
}
