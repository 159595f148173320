/*
 * Static geometry helpers for ordered vertex lists. Most methods treat the list as a closed
 * polygon, where vertex i joins vertex (i+1) mod n; the simplify, simplifyByAngle,
 * subdividePolyline and polylineLength methods treat it as an open polyline. The helpers cover
 * area and centroid, nearest edge and vertex queries, point containment, interior sample points,
 * arc-length resampling, cyclic reordering, cutting by a line, simplification, smoothing
 * subdivision, perimeter and edge offsets. There are no fields, so no state is shared between
 * calls. Some methods rewrite the caller's list in place: shift, insertStartPointOrient,
 * removeShortEdges, simplifyByAngle and offsetPlanar. offsetPlanar chains getMatrixXY, normal,
 * offset and offsetPoint to offset a polygon lying in any 3D plane.
 */
package vecmath;

import core.interfaces.HasPoint;
import core.interfaces.HasPoints;
import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 *
 * Geometric methods on a collection of vertices.
 *
 */
public class VecMathPoints {


  /**
   * Area of 2D projection. This can be negative for clockwise polygons.
   */
  public static float area2D(List<? extends HasPoint> points) {
    // Shoelace sum of x_i*y_j - x_j*y_i over every edge, halved, so counterclockwise order gives a
    // positive result. Example: for (0,0),(1,0),(1,1),(0,1) the terms are 0, 1, 1, 0, giving 2/2 =
    // 1.
    float area = 0;
    for (int i = 0; i < points.size(); i++) {
      int j = i + 1;
      // Wrapping j to 0 adds the closing edge from the last vertex back to the first.
      if (j == points.size()) {
        j = 0;
      }
      HasPoint p1 = points.get(i);
      HasPoint p2 = points.get(j);
      area += p1.getX() * p2.getY() - p2.getX() * p1.getY();
    }
    return area / 2;
  }

  /**
   * Trapezoid form of the same area, taken over parallel arrays; y needs at least x.length
   * entries. Around a closed loop, (x1+x2)*(y2-y1) expands to the shoelace term plus x2*y2 -
   * x1*y1, and those extra terms cancel. So the sign matches the list version: the unit square
   * gives 0+2+0+0 = 2, halved to 1.
   */
  public static float area2D(float[] x, float[] y) {
    float area = 0;
    for (int i = 0; i < x.length; i++) {
      int j = i + 1;
      if (j == x.length) {
        j = 0;
      }
      float x1 = x[i];
      float y1 = y[i];
      float x2 = x[j];
      float y2 = y[j];
      area += ((x1 + x2) * (y2 - y1));
    }

    return area / 2;
  }


  /**
   * Plain vertex average that ignores edges and area, so a cluster of close vertices pulls the
   * result toward itself.
   */
  public static Point averageCenter(List<? extends HasPoint> nodes){
    Point center = new Point();
    for (HasPoint p : nodes){
      center.add(p.getPoint());
    }
    center.div(1.0f*nodes.size());
    return center;
  }

  /**
   * center of polygon - not the weighted centroid
   */
  public static Point getGravityCenter(List<? extends HasPoint> nodes) {
    // Six times the signed area is the denominator of the polygon centroid formula. Example: for
    // the square (0,0),(2,0),(2,2),(0,2), sumArea = 24, the f terms are 0, 4, 4, 0, and cX = cY =
    // 24/24 = 1. When the area is zero, the float division gives NaN or infinite coordinates.
    float sumArea = area2D(nodes) * 6;

    float cX = 0;
    float cY = 0;
    for (int i = 0; i < nodes.size(); i++) {
      HasPoint n1 = nodes.get(i);
      HasPoint n2 = nodes.get((i + 1) % nodes.size());
      float f = n1.getX() * n2.getY() - n2.getX() * n1.getY();
      cX += (n1.getX() + n2.getX()) * f;
      cY += (n1.getY() + n2.getY()) * f;
    }
    cX /= sumArea;
    cY /= sumArea;

    return new Point(cX, cY);
  }


  // centroid from a fan of triangles around the first vertex
  public static Point getGravityCenter2(List<? extends HasPoint> nodes) {
    // Fans triangles (0, i, i+1) out from vertex 0 and weights each triangle's vertex sum by twice
    // its signed area. At least one vertex is needed for get(0); with fewer than three vertices
    // the loop never runs and the result is 0/0.
    float sumAreaTwice = 0;

    float cX = 0;
    float cY = 0;

    HasPoint a = nodes.get(0);

    for(int i = 1; i < nodes.size()-1; i++) {
      HasPoint b = nodes.get(i);
      HasPoint c = nodes.get(i+1);

      // This is the sum of the three vertices, which is three times the triangle's centroid; the
      // factor of 3 is divided out at the end.
      HasPoint centroid3 = new Point(a.getX()+b.getX()+c.getX(), a.getY()+b.getY()+c.getY());

      float area2 = (
          (b.getX()-a.getX())*(c.getY()-a.getY())
              -
          (c.getX()-a.getX())*(b.getY()-a.getY())
      );

      sumAreaTwice += area2;
      cX += centroid3.getX()*area2;
      cY += centroid3.getY()*area2;
    }

    // Scaling by 3 removes the tripled centroid from the weighted sums. Example: a single triangle
    // (0,0),(3,0),(0,3) has centroid3 (3,3) and area2 9, so the result is 27/27 = 1 on each axis.
    sumAreaTwice *=3;

   return new Point(cX/sumAreaTwice, cY/sumAreaTwice);
  }


  public static float closestDistSq(float x, float y, List<? extends HasPoint> pts) {
    // Takes the minimum in double precision over every closed edge. An empty list leaves
    // Double.MAX_VALUE, which the narrowing cast turns into positive float infinity.
    double minD = Double.MAX_VALUE;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i + 1) % pts.size());

      double cD = Line2D.ptSegDistSq(p1.getX(), p1.getY(), p2.getX(), p2.getY(), x, y);
      if (cD < minD) {
        minD = cD;
      }
    }
    return (float) minD;
  }

  public static float closestDist(float x, float y, List<? extends HasPoint> pts) {
    return (float) Math.sqrt(closestDistSq(x, y, pts));
  }

  /**
   * Returns i for the edge from vertex i to (i+1) mod n, or -1 for an empty list. The strict
   * comparison keeps the lowest index on ties.
   */
  public static int closestSegment(float x, float y, List<? extends HasPoint> pts){
    int cI = -1;
    float minD = Float.MAX_VALUE;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i + 1) % pts.size());

      float cD = VecMathLine.distToSeg2DSq(p1.getX(), p1.getY(), p2.getX(), p2.getY(), x,y);
      if (cD < minD) {
        cI = i;
        minD = cD;
      }
    }
    return cI;

  }

  /**
   * Compares only x and y. On ties the earlier vertex wins, and an empty list gives null.
   * closestVertex2D has the same body.
   */
  public static HasPoint closestVertex(float x, float y, List<? extends HasPoint> pts) {
    HasPoint closestP = null;
    float minD = Float.MAX_VALUE;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p = pts.get(i);
      float cD = VecMathPoint.distanceSqr(p.getX(), p.getY(),x,y);
      if (cD < minD) {
        minD = cD;
        closestP = p;
      }
    }
    return closestP;
  }

  public static HasPoint closestVertex2D(float x, float y, List<? extends HasPoint> pts) {
    HasPoint closestP = null;
    float minD = Float.MAX_VALUE;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p = pts.get(i);
      float cD = VecMathPoint.distanceSqr(p.getX(), p.getY(),x,y);
      if (cD < minD) {
        minD = cD;
        closestP = p;
      }
    }
    return closestP;
  }


  /**
   * For each vertex i, cD is the straight distance from (x,y,z) plus the path length along the
   * outline from vertex 0 to vertex i; the smallest sum is returned. Example: with (0,0,0) and
   * (10,0,0) first, the point (10,1,0) gives about 10.05 at vertex 0 and 1+10 = 11 at vertex 1. An
   * empty list returns Float.MAX_VALUE.
   */
  public static float distToOrigin(float x, float y, float z, List<? extends HasPoint> pts) {
    float sumD = 0;
    float minD = Float.MAX_VALUE;
    Point pt = new Point(x, y, z);
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i + 1) % pts.size());
      float cD = pt.dist(p1.getPoint()) + sumD;
      if (cD < minD) {
        minD = cD;
      }
      // sumD is advanced after cD is taken, so vertex i is charged for edges 0 through i-1 only.
      sumD += p2.getPoint().dist(p1.getPoint());
    }
    return minD;
  }


  /**
   * Counts the edges that lie above the point in +y, and an odd count means inside. Each edge is
   * first ordered by x so that the half-open test x1 <= x < x2 counts a shared vertex only once.
   * Vertical edges never count. Example: for the square (0,0),(2,0),(2,2),(0,2) and the point
   * (1,1), only the top edge counts, so the result is inside.
   */
  public static boolean contains(float x, float y, List<? extends HasPoint> pts) {
    int intersections = 0;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i + 1) % pts.size());
      if (p1.getX() > p2.getX()) {
        HasPoint temp = p2;
        p2 = p1;
        p1 = temp;
      }
      if (x >= p1.getX() && x < p2.getX()) {
        if (y < p1.getY() && y < p2.getY()) {
          intersections++;
        } else if (y < p1.getY() || y < p2.getY()) {
          // linear interpolation to check wether y-value to the right of point (x,y) cuts the polygon:
          float dX = p2.getX() - p1.getX();
          float dY = p2.getY() - p1.getY();
          float cDX = x - p1.getX();
          // dX is positive here because the x test above excludes edges where p1.x equals p2.x.
          float cY = cDX / dX * dY + p1.getY();
          if (cY > y) {
            intersections++;
          }
        }
      }
    }
    if (intersections % 2 == 1) {
      return true;
    } else {
      return false;
    }
  }


  /**
   * Samples an nX by nY grid that starts at the box's getX1/getY1 corner and steps by dim/n, so
   * the far side is never sampled; with dimX 8 and nX 4 the offsets are 0, 2, 4 and 6. Among
   * samples inside the polygon, it keeps the one farthest from the outline, and returns null when
   * no sample falls inside.
   */
  public static Point getMaxCircle(int nX, int nY, List<? extends HasPoint> nodes) {
    Box bounds = new Box(nodes);
    float dX = bounds.getDimX() / nX;
    float dY = bounds.getDimY() / nY;
    float maxD = 0;
    Point maxP = null;
    for (int x = 0; x < nX; x++) {
      for (int y = 0; y < nY; y++) {
        float cX = bounds.getX1() + dX * x;
        float cY = bounds.getY1() + dY * y;

        if (contains(cX, cY, nodes)) {
          float cD = closestDist(cX, cY, nodes);
          if (cD > maxD) {
            maxD = cD;
            maxP = new Point(cX, cY);
          }

        }

      }
    }
    return maxP;
  }

  /**
   * At the first vertex v whose corner a,v,b has a positive VecMathPoint.areaParallel, returns a
   * point near that corner and stops looking. Returns null when no corner qualifies.
   */
  public static Point getPointInPolygon(List<? extends HasPoint> pts) {
    for (int i = 0; i < pts.size(); i++) {
      HasPoint v = pts.get(i);
      int iA = i - 1;
      if (iA < 0) {
        iA = pts.size() - 1;
      }
      HasPoint a = pts.get(iA);
      int iB = i + 1;
      // The next index wraps to 0 past the last vertex.
      if (iB > pts.size() - 1) {
        iB = iB % pts.size();
      }
      HasPoint b = pts.get(iB);

      if (VecMathPoint.areaParallel(a.getPoint(), v.getPoint(), b.getPoint()) > 0) {
        // minD of -1 stands for "no vertex found yet", which lets the first hit through.
        float minD = -1;
        HasPoint p = null;

        //check if other points lie in triangle...
        for (int j = 0; j < pts.size(); j++) {
          HasPoint q = pts.get(j);
          // Identity comparison skips the corner's own objects; a distinct object at the same
          // coordinates is still tested.
          if (q == a || q == v || q == b) continue;

          if (VecMathPoint.contains(q.getPoint(),a.getPoint(),v.getPoint(),b.getPoint())) {
            float d = q.getPoint().dist(v.getPoint());
            if (d < minD || minD < 0) {
              minD = d;
              p = q;
            }
          }
        }

        // When another vertex lies in the triangle, the result is the midpoint from v to the
        // nearest such vertex; otherwise it is the midpoint of the chord a-b.
        if (p != null) {
          return new Point((v.getX() + p.getX()) / 2, (v.getY() + p.getY()) / 2);
        } else {
          return new Point((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);
        }
      }
    }
    return null;
  }



  /**
   * Resamples the closed outline into nPts points at equal arc length, starting at vertex 0.
   * Example: a unit square has perimeter 4, so nPts 8 gives step 0.5 and samples at lengths 0,
   * 0.5, …, 3.5. Because i*step stays below the perimeter, each getPointByLength call stays in
   * range.
   */
  public static Face normaliseArcLength(int nPts, List<? extends HasPoint> pts) {
    //find length of perimiter
    float perimeter = perimeter(pts);
    float step = perimeter / nPts;
    Face newPoly = new Face();
    newPoly.addPoint(pts.get(0).getPoint());
    for (int i = 1; i < nPts; i++) {
      newPoly.addPoint(getPointByLength(i * step, pts));
    }
    return newPoly;
  }

  //return point on polygon by providing the distance to start vertex
  public static Point getPointByLength(float l, List<? extends HasPoint> pts) {
    // Walks the edges, summing lengths into d2, until d2 reaches l; d1 holds the length at the
    // start of that edge. l must be greater than 0 and at most the perimeter, or the index runs
    // out of the list.
    int i = 0;
    int j = 0;
    float d1 = 0;
    float d2 = 0;
    while (d2 < l) {
      j = (i+1) % pts.size();
      d1 = d2;
      d2 += pts.get(i).getPoint().dist(pts.get(j).getPoint());
      i++;
    }
    //here the point lies between i-1 and i!
    //calculate the length between the two coordinates of the polygon
    float restL = l - d1;

    // After the loop, i is one past the start of the edge that contains l. Because d1 < l <= d2 on
    // exit, d is positive. Example: on the unit square from (0,0) with l = 1.5, the walk stops on
    // edge 1 with d1 = 1, and the result is (1,0) + 0.5*(0,1) = (1,0.5).
    i--;
    Point v = VecMathPoint.sub(pts.get(j).getPoint(), pts.get(i).getPoint());
    float d = d2 - d1;
    v.mult(restL / d);
    v.add(pts.get(i).getPoint());

    return v;
  }

  /**
   * finds point on the face farthest at positive y and over zero at x
   */
  public static void insertStartPointOrient(List<HasPoint> pts) {
    int startpoint = -1;
    float maxY = Float.NEGATIVE_INFINITY;
    //try to find vector with x==0
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p = pts.get(i);
      if (p.getX() == 0) {
        if (p.getY() > 0) {
          if (p.getY() > maxY) {
            maxY = p.getY();
            startpoint = i;
          }
        }
      }
    }
    if (startpoint >= 0) {
      shift(startpoint, pts);
      return;
    }
    //there was no point on the +y position on the x==0:
    //search if there is a line in quadrant 1 or 2 AND y=0 OR
    //in quadrant 1 and 4
    int startedge = -1;
    // The second search accepts any crossing, including those below y = 0, and keeps the highest.
    // Edges with an endpoint exactly at x = 0 are not crossings under the strict tests. The
    // outline must straddle x = 0, or startedge stays -1 and the lookup below fails.
    maxY = Float.NEGATIVE_INFINITY;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint v1 = pts.get(i);
      HasPoint v2 = pts.get((i + 1) % pts.size());

      if (((v1.getX() < 0) && (v2.getX() > 0)) ||
          ((v1.getX() > 0) && (v2.getX() < 0))) {
        //cut in x-direction!
        // calculate at which y the edge cuts x = 0
        //y = m*x + b
        float dY = v2.getY() - v1.getY();
        float dX = v2.getX() - v1.getX();
        // The line through v1 and v2, evaluated at x = 0. Both x values are nonzero with opposite
        // signs, so dX is never zero.
        float cutY = -v1.getX() / dX * dY + v1.getY();
        if (cutY > maxY) {
          maxY = cutY;
          startedge = i;
        }
      }
    }

    //create new vector that will be is down the edge that has shortest distance to x = 0
    HasPoint v1 = pts.get(startedge);
    HasPoint v2 = pts.get((startedge + 1) % pts.size());
    float dY = v2.getY() - v1.getY();
    float dX = v2.getX() - v1.getX();
    float cutY = -v1.getX() / dX * dY + v1.getY();
    HasPoint newPoint = new Point(0, cutY);
    // The index is taken before insertion, so after the last edge the new point goes to the front.
    int start = (startedge + 1) % pts.size();
    pts.add(start, newPoint);

    //then do the shift
    shift(start, pts);

  }

  //shift the vertices
  public static void shift(int shift, List<? extends HasPoint> pts) {
    // Position i of the result takes old index (i + shift) mod n, so the vertex at index shift
    // becomes first. Example: n = 5 and shift = 2 give the order 2,3,4,0,1. A negative shift works
    // down to -n.
    int n = pts.size();

    ArrayList<HasPoint> newVertices = new ArrayList<>();

    for (int i = 0; i < n; i++) {
      //move all vertices back by shift value
      int iOld = i + shift;
      if (iOld < 0) {
        iOld = n + iOld;
      } else if (iOld > n - 1) {
        iOld = iOld % n;
      }
      newVertices.add(pts.get(iOld));
    }
    // The copy is built before the clear so no vertex is lost; the same list object is refilled,
    // which is why callers see the new order. The cast lets the wildcard-typed list accept its own
    // elements back.
    pts.clear();
    ((List<HasPoint>) pts).addAll(newVertices);
  }

  /**Calculate the intersection with a edge of a polygon by an edge with the ends v1-v2.
   *
   *  The intersection is only valid if the a and b are on
   * different sides of the edge...
   *
   * */

  public static ArrayList<Point> getRayIntersection(Point v1, Point v2, List<? extends Point> pts) {
    //check for every edge in pts
    ArrayList<Point> cuts = new ArrayList<>();

    // Tests each closed edge, in list order, against the ray through v1 toward v2; a null from
    // VecMathLine.intersectRaySegment adds nothing, and if nothing hits, an empty list is
    // returned.
    for (int i = 0; i < pts.size(); i++) {
      Point p1 = pts.get(i);
      Point p2 = pts.get((i + 1) % pts.size());
      Point s = VecMathLine.intersectRaySegment(v1.getPoint(), v2.getPoint(), p1.getPoint(), p2.getPoint());
      if (s != null) {
        cuts.add(s);
      }
    }
    return cuts;
  }


  public static ArrayList<HasPoint> getSegmentIntersections(float x1, float y1, float x2, float y2, List<? extends HasPoint> pts){
    ArrayList<HasPoint> intersections = new ArrayList<>();
    int nPts = pts.size();
    for(int i = 0; i < pts.size(); i++){
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i+1)%nPts);

      // The polygon edge is passed as the segment and (x1,y1)-(x2,y2) as the line; hits are
      // collected in edge order.
      HasPoint intersection = VecMathLine.intersectSegmentLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), x1,y1,x2,y2);

      if(intersection != null){
        intersections.add(intersection);
      }
    }
    return intersections;
  }


  /**
   * Cuts the polygon along the line through (x1,y1)-(x2,y2). Each hit stores its point and the
   * index of the hit edge's end vertex. There are only two slots, so the polygon must be crossed
   * at most twice.
   */
  public static ArrayList<Face> splitConvex(float x1, float y1, float x2, float y2, List<? extends HasPoint> pts){
    int indexIntersect = 0;
    int nPts = pts.size();
    Point[] intersections = new Point[2];
    int[] indexes = new int[2];
    for(int i = 0; i < pts.size(); i++){
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i+1) % pts.size());

      Point intersection = VecMathLine.intersectSegmentLine(p1.getX(), p1.getY(), p2.getX(), p2.getY(), x1,y1,x2,y2);

      if(intersection != null){
        intersections[indexIntersect] = intersection;
        indexes[indexIntersect] = (i+1) % pts.size();
        indexIntersect++;
      }
    }

    ArrayList<Face> newFaces = new ArrayList<>();

    // With exactly two hits, f1 runs from the first hit through vertices indexes[0]..indexes[1]-1
    // to the second hit, and f2 covers the rest. Example: the square (0,0),(2,0),(2,2),(0,2) cut
    // at x = 1 gives (1,0),(2,0),(2,2),(1,2) and (1,2),(0,2),(0,0),(1,0). Any other count returns
    // null.
    if(indexIntersect == 2){
      // from 0 to 1, find all cD + intersections
      Face f1 = new Face();
      int cI = indexes[0];
      int end = indexes[1];
      f1.addPoint(intersections[0]);
      while(cI != end){
        f1.addPoint(pts.get(cI).getPoint());
        cI++;
        cI %= nPts;
      }
      f1.addPoint(intersections[1]);
      newFaces.add(f1);


      // from 1 to 0, find all cD + intersections

      Face f2 = new Face();
      cI = indexes[1];
      end = indexes[0];
      f2.addPoint(intersections[1]);
      while(cI != end){
        f2.addPoint(pts.get(cI).getPoint());
        cI++;
        cI %= nPts;
      }

      f2.addPoint(intersections[0]);
      newFaces.add(f2);

      return newFaces;

    } else {
      return null;
    }
  }



  /**
   * Douglas–Peucker marking on an open polyline: corners[k] is true for each kept vertex. The list
   * must be non-empty.
   */
  public static boolean[] simplify(List<? extends HasPoint> pts, float epsilon){
    boolean[] corners = new boolean[pts.size()];
    simplify(pts, epsilon, corners);
    return corners;
  }


  public static void simplify(List<? extends HasPoint> pts, float epsilon, boolean[] corners){
    corners[0] = true;
    corners[pts.size()-1] = true;
    // Squared once here so the recursion compares it directly with squared distances; both end
    // points are always kept.
    epsilon*=epsilon;
    findFarestPointToSeg(pts,0,pts.size()-1, corners, epsilon);
  }

  public static float distSqr(float x1, float y1,float x2, float y2){
    float dX = x2 - x1;
    float dY = y2 - y1;
    return dX*dX + dY*dY;
  }



  /**
   * Finds the interior vertex between i1 and i2 that lies farthest from segment i1-i2, marks it if
   * that distance exceeds epsilon (already squared), and recurses on both halves. A span with no
   * interior vertex ends the recursion.
   */
  static public void findFarestPointToSeg(List<? extends HasPoint> poly, int i1, int i2, boolean[] corners, float epsilon){
     HasPoint p1 = poly.get(i1);
     HasPoint p2 = poly.get(i2);
     float x1 = p1.getX();
     float y1 = p1.getY();
     float x2 = p2.getX();
     float y2 = p2.getY();

     float xD = x2 - x1;
     float yD = y2 - y1;
     float xDxDyDyD = xD*xD + yD*yD;

     float maxD = 0;
     float cD = 0;
     int maxI = 0;

     for(int i = i1+1; i < i2; i++){
       HasPoint p = poly.get(i);
       float px = p.getX();
       float py = p.getY();

       // u is the projection parameter on the segment, and values outside 0..1 clamp to the nearer
       // end. Example: p1 (0,0), p2 (4,0) and p (2,3) give u = 8/16 = 0.5, foot (2,0) and cD = 9.
       // When p1 and p2 coincide, u is 0/0 = NaN, cD is NaN and never beats maxD, so nothing
       // between them is marked.
       float u = ((px - x1)*xD + (py - y1)*yD) / xDxDyDyD;

       if(u < 0){
         cD = distSqr(px,py,x1,y1);
       } else if(u > 1){
         cD = distSqr(px,py,x2,y2);
       } else {
         cD = distSqr(px,py, x1 + u*xD, y1+u*yD);
       }

       if(cD > maxD){
         maxD = cD;
         maxI = i;
       }
     }

     if(maxD > epsilon){
       corners[maxI] = true;
       findFarestPointToSeg(poly, i1, maxI, corners, epsilon);
       findFarestPointToSeg(poly, maxI, i2, corners,epsilon);
     }

  }


  /**
   * Keeps a vertex only if it is more than minL from the last kept vertex, then drops the last
   * kept vertex if it is within minL of vertex 0. If only vertex 0 survives, it is compared with
   * itself at distance 0 and removed whenever minL is positive. The list is refilled in place.
   */
  public static void removeShortEdges(float minL, List<? extends HasPoint> pts) {
    ArrayList<HasPoint> newPts = new ArrayList<>();
    HasPoint v1 = pts.get(0);
    newPts.add(v1);
    for(int i = 1; i < pts.size(); i ++) {
      HasPoint v2 = pts.get(i);

      if(v1.getPoint().dist(v2.getPoint()) > minL){
        newPts.add(v2);
        v1 = v2;
      }
    }
    //check last point and first point!!!
    if(newPts.get(newPts.size()-1).getPoint().dist(pts.get(0).getPoint()) < minL){
      newPts.remove(newPts.size()-1);
      // Writes this text to standard output each time the closing vertex is dropped.
      System.out.println("the last");
    }
    pts.clear();
    ((List<HasPoint>) pts).addAll(newPts);
  }



  /**
   * Keeps an interior vertex when the absolute VecMathPoint.angleBetween of its incoming and
   * outgoing edges exceeds minAngle. Both ends are always kept, and a one-element list comes back
   * holding that element twice.
   */
  public static void simplifyByAngle(float minAngle, List<? extends HasPoint> pts) {

    ArrayList<HasPoint> newPoints = new ArrayList<>();

    if(pts.size() == 0) return;

    newPoints.add(pts.get(0));

    for(int i = 1; i < pts.size()-1; i++) {
      HasPoint p0 = pts.get(i-1);
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get(i+1);
      // Neighbours come from the original list, not the last kept vertex, so a long bend made of
      // small turns can vanish entirely.
      if(Math.abs(VecMathPoint.angleBetween(p0.getPoint(),p1.getPoint(),p1.getPoint(),p2.getPoint())) > minAngle) {
        newPoints.add(p1);
      }
    }

    newPoints.add(pts.get(pts.size()-1));

    pts.clear();
    ((List<HasPoint>) pts).addAll(newPoints);
  }

  /**
   * Greedy simplification into a new list; the input is left as is. From anchor pA, the candidate
   * end pB moves forward while every vertex between them stays within maxD of segment pA-pB.
   */
  public static ArrayList<HasPoint> simplify(float maxD, List<? extends HasPoint> pts){
    float maxDsq = maxD*maxD;

    ArrayList<HasPoint> newPts = new ArrayList<>();

    int i = 0;
    while(i < pts.size()) {
      HasPoint pA = pts.get(i);
      newPts.add(pA);
      double cD = 0;
      int cI = i + 1;
      boolean toFar = false;
      while (true) {
        if (cI < pts.size()-1) {
          HasPoint pB = pts.get(cI+1);
          for (int ii = i + 1; ii <= cI; ii++) {
            HasPoint cP = pts.get(ii);
            cD = Line2D.ptSegDistSq(pA.getX(), pA.getY(), pB.getX(), pB.getY(), cP.getX(), cP.getY());
            if (cD > maxDsq) {
              toFar = true;
              break;
            }
          }
        }
        cI++;
        if (toFar || cI >= pts.size()-1) {
          // Together with the increment, this sets the next anchor to cI - 1: the last end that
          // passed, or the end just reached. Example: five collinear points (0..4,0) come out as
          // p0, p3, p4, since the last two are always added.
          i = cI-2;
          i++;
          break;
        }
      }
    }
    return newPts;
  }


  /**
   * Inserts the midpoint of each edge, then moves every interior node to (prev + 2*node + next)/4,
   * leaving both ends fixed, so n points become 2n-1. Example: (0,0),(2,0),(2,2) yields
   * (0,0),(1,0),(1.75,0.25),(2,1),(2,2).
   */
  public static Face subdividePolyline(List<? extends HasPoint> line) {
    ArrayList<Point> newNodes = new ArrayList<>();
    ArrayList<Point> newNodes2 = new ArrayList<>();

    for (int i = 0; i < line.size() - 1; i++) {
      HasPoint a = line.get(i);
      newNodes.add(new Point(a.getX(),a.getY(),a.getZ()));

      HasPoint b = line.get(i + 1);
      //calc center and add to list

      Point center = VecMathPoint.add(a.getPoint(),b.getPoint());
      center.mult(0.5f);
      newNodes.add(center);
    }
    newNodes.add(line.get(line.size() - 1).getPoint().copy());
    newNodes2.add(newNodes.get(0));
    for (int i = 1; i < newNodes.size() - 1; i++) {
      Point a = newNodes.get(i - 1).copy();
      Point b = newNodes.get(i).copy();
      Point c = newNodes.get(i + 1).copy();

      //calc average point...
      b.mult(2);
      Point average = new Point();
      average.add(a);
      average.add(b);
      average.add(c);
      average.div(4);

      //add to list of points
      newNodes2.add(average);
    }
    newNodes2.add(newNodes.get(newNodes.size() - 1));

    Face newLine = new Face();
    newLine.setPoints(newNodes2);
    return newLine;
  }

  /**
   * Closed version of the same smoothing: 2n nodes, with wrap-around neighbours, so every node
   * moves. Example: for the square (0,0),(2,0),(2,2),(0,2), corner (0,0) becomes (0.25,0.25),
   * while the edge midpoint (1,0) stays at (1,0).
   */
  public static Face subdividePolygon(List<? extends HasPoint> line) {
    //this method doubles the number of vertices and smooths them
    ArrayList<Point> newNodes = new ArrayList<>();
    ArrayList<Point> newNodes2 = new ArrayList<>();

    for (int i = 0; i < line.size(); i++) {
    HasPoint a = line.get(i);
    newNodes.add(new Point(a.getX(), a.getY(), a.getZ()));
    //add center of adjacent points a & b
    HasPoint b = line.get((i + 1) % line.size());
    //calc center and add to list
    Point center = VecMathPoint.add(a.getPoint(), b.getPoint());
    center.mult(0.5f);
    newNodes.add(center);
  }
  for (int i = 0; i < newNodes.size(); i++) {
    int iPrev = i - 1;
    if (iPrev < 0) iPrev = newNodes.size() - 1;

    int iNext = i + 1;
    if (iNext > newNodes.size() - 1) iNext = 0;

    Point a = newNodes.get(iPrev).copy();
    Point b = newNodes.get(i).copy();
    Point c = newNodes.get(iNext).copy();

    //calc average point...
    b.mult(2);
    Point average = new Point();
    average.add(a);
    average.add(b);
    average.add(c);
    average.div(4);

    //add to list of points
    newNodes2.add(average);
  }

  Face newLine = new Face();
    newLine.setPoints(newNodes2);
    return newLine;
}

  /**
   * Length of polygon, including the segment from the last to the first point.
   */
  public static float perimeter(List<? extends HasPoint> pts) {
    float perimeter = 0;
    for (int i = 0; i < pts.size(); i++) {
      HasPoint p1 = pts.get(i);
      HasPoint p2 = pts.get((i + 1) % pts.size());
      perimeter += VecMathPoint.dist(p1.getPoint(),p2.getPoint());
    }
    return perimeter;
  }

  public static float perimeterPolygon(HasPoints hasPointList) {
    return perimeterPolygon(hasPointList.getPoints());
  }

  public static float perimeterPolygon(List<? extends HasPoint> hasPoints) {
    float sumPerimeter = 0;
    for (int i = 0; i < hasPoints.size(); i++) {
      Point p1 = hasPoints.get(i).getPoint();
      Point p2 = hasPoints.get((i+1) % hasPoints.size()).getPoint();
      sumPerimeter += p1.dist(p2);
    }
    return sumPerimeter;
  }

  /**
   * Open length: the loop stops before the closing edge, unlike perimeter and perimeterPolygon.
   */
  public static float polylineLength(List<? extends HasPoint> hasPoints) {
    float sumPerimeter = 0;
    for (int i = 0; i < hasPoints.size() - 1; i++) {
      Point p1 = hasPoints.get(i).getPoint();
      Point p2 = hasPoints.get(i+1).getPoint();
      sumPerimeter += p1.dist(p2);
    }
    return sumPerimeter;
  }


  /**
   * return matrix for transforming points to all z + distance to absolute xy-plane
   * useful for transforming 3D box/polygons to XY
   *
   * pts needs to be co-planar for result to be manifold or non-intersecting
   */
  public static Matrix3D getMatrixXY(ArrayList<? extends HasPoint> pts) {
    Matrix3D rot = new Matrix3D();
    //align normal with xy-plane
    Point s = new Point(0,0,1);
    Point normal = normal(pts);
    Point r = s.cross(normal);
    float a = (float) Math.acos(s.dot(normal));
    // a normal along -z gives no axis: turn by pi about x
    if (r.mag() == 0 && a > 0) r.set(1, 0, 0);
    rot.rotate(-a, r.x, r.y, r.z);
    Point target = new Point();
    rot.mult(pts.get(0).getPoint(), target);

    //shift to XY-plane
    Matrix3D translate = new Matrix3D();
    // The z offset is measured on the rotated first vertex, so every vertex of a coplanar input
    // ends at z = 0.
    translate.translate(0, 0, -target.z);
    rot.preApply(translate);

    return rot;
  }

  public static Matrix3D getMatrixXY(List<? extends HasPoint> vertices) {
    Matrix3D rot = new Matrix3D();
    //align normal with xy-plane
    Point s = new Point(0,0,1);
    Point normal = normal(vertices);
    Point r = s.cross(normal);
    float a = (float) Math.acos(s.dot(normal));
    if (r.mag() == 0 && a > 0) r.set(1, 0, 0);
    rot.rotate(-a, r.x, r.y, r.z);
    Point target = new Point();
    rot.mult(vertices.get(0).getPoint(), target);

    //shift to XY-plane
    Matrix3D translate = new Matrix3D();
    translate.translate(0, 0, -target.z);
    rot.preApply(translate);

    return rot;
  }

  /**
   * Gives every edge the same offset, then uses the per-edge array version.
   */
  public static ArrayList<Point> offsetPlanar(ArrayList<? extends HasPoint> pts, float offset){
    float[] offsetAll = new float[pts.size()];
    Arrays.fill(offsetAll, offset);
    return offsetPlanar(pts, offsetAll);
  }



  /**
   * Offsets every vertex of the closed polygon by the same distance,
   * using the intersection of the two offset adjacent edges.
   */
  public static ArrayList<Point> offset(float offset, List<? extends HasPoint> pts){
    // Vertex i uses its previous neighbour (wrapping to the last vertex) and next neighbour
    // (wrapping to 0); the result is a new list with one point per vertex.
    ArrayList<Point> newPts = new ArrayList<>();
    for(int i = 0; i < pts.size(); i++){
      int iP = i - 1;
      if(iP <0) iP = pts.size() -1;
      HasPoint v0 = pts.get(iP);
      HasPoint v1 = pts.get(i);
      HasPoint v2 = pts.get((i+1)%pts.size());

      newPts.add(offsetPoint(v0,v1,v2,offset));

    }
    return newPts;
  }

  public static ArrayList<Point> offsetArrayList(float offset, List<? extends HasPoint> pts){
    ArrayList<Point> newPts = new ArrayList<>();
    for(int i = 0; i < pts.size(); i++){
      int iP = i - 1;
      if(iP <0) iP = pts.size() -1;
      HasPoint v0 = pts.get(iP);
      HasPoint v1 = pts.get(i);
      HasPoint v2 = pts.get((i + 1) % pts.size());

      newPts.add(offsetPoint(v0,v1,v2,offset));

    }
    return newPts;
  }

  // offsets each vertex using the offsets of its previous and its own edge
  public static ArrayList<Point> offset(float[] offset, List<? extends HasPoint> pts){
    ArrayList<Point> newPts = new ArrayList<>();
    for(int i = 0; i < pts.size(); i++){
      int iP = i - 1;
      if(iP <0) iP = pts.size() -1;
      int iN = (i+1)%pts.size();

      HasPoint v0 = pts.get(iP);
      HasPoint v1 = pts.get(i);
      HasPoint v2 = pts.get(iN);

      newPts.add(offsetPoint(v0,v1,v2, offset[iP],offset[i]));

    }
    return newPts;
  }

  public static Point offsetPoint(HasPoint p1, HasPoint p2, HasPoint p3, float offset){
    Line2D.Float oL1 = VecMathPoint.offsetLine(p1,p2, offset);
    Line2D.Float oL2 = VecMathPoint.offsetLine(p2,p3,offset);

    // The new vertex is the crossing of the two offset edge lines. When
    // VecMathLine.intersectLineLine gives null, the second end of the first offset line is used.
    Point inter = VecMathLine.intersectLineLine(oL1.x1, oL1.y1, oL1.x2, oL1.y2, oL2.x1, oL2.y1, oL2.x2, oL2.y2);

    if(inter == null) {
      return new Point(oL1.x2,oL1.y2);
    } else {
      return inter;
    }
  }

  public static Point offsetPoint(HasPoint p1, HasPoint p2, HasPoint p3, float offset1, float offset2){
    //check if the two adjacent segments are collinear, so that their offset lines do not meet
    if(VecMathPoint.relativeCCW(p1, p2, p3) == VecMathPoint.PARALLEL) {
      // For collinear neighbours, steps from p2 along the edge direction rotated from (dx,dy) to
      // (-dy,dx), using the mean offset. Example: (0,0),(1,0),(2,0) with offsets 1 and 3 gives
      // (1,2).
      Point p12 = VecMathPoint.sub(p2.getPoint(), p1.getPoint());
      p12.setMag((offset1 + offset2)/2);
      // to the left, as in VecMathPoint.offsetLine
      float t = p12.x;
      p12.x = -p12.y;
      p12.y = t;
      p12.add(p2.getPoint());
      return p12;
    }

    Line2D.Float oL1 = VecMathPoint.offsetLine(p1,p2, offset1);
    Line2D.Float oL2 = VecMathPoint.offsetLine(p2,p3,offset2);

    Point is = VecMathLine.intersectLineLine(oL1.x1, oL1.y1, oL1.x2, oL1.y2, oL2.x1, oL2.y1, oL2.x2, oL2.y2);

    if(is != null) {
      return is;
    } else {
      // A null crossing falls back to p2 itself, with no offset.
      return p2.getPoint().copy();
    }
  }

  // transform to the xy-plane, offset there and transform back
  public static ArrayList<Point> offsetPlanar(ArrayList<? extends HasPoint> pts, float[] offset){
    // The matrix is inverted only after the forward transform, and the inverse is then applied to
    // both pts and newPts, so the offset runs in the xy-plane and the results come back in the
    // original 3D frame.
    Matrix3D pm = getMatrixXY(pts);
    VecMathPoint.transform(pts, pm);
    pm.invert();

    ArrayList<Point> newPts = offset(offset, pts);
    VecMathPoint.transform(pts,pm);
    VecMathPoint.transform(newPts,pm);

    return newPts;
  }


  public static Point normal(List<? extends HasPoint> vertices) {
    //try simple case of triangle
    if (vertices.size() == 3) {
      // Three vertices: the normal of the single triangle.
      return VecMathPoint.normal(vertices.get(0).getPoint(), vertices.get(1).getPoint(), vertices.get(2).getPoint());
    } else if (vertices.size() == 4) {
      //Take the normal of face with three vertices, take the normal of another face
      //with three vertices and take the one that is between the two!
      Point n1 = VecMathPoint.normal(vertices.get(0).getPoint(), vertices.get(1).getPoint(), vertices.get(2).getPoint());
      // Four vertices: normals of triangles (0,1,2) and (2,3,0). n2 is negated when angleBetween2
      // exceeds the fixed threshold on the next line; the two are then averaged and normalized.
      Point n2 = VecMathPoint.normal(vertices.get(2).getPoint(), vertices.get(3).getPoint(), vertices.get(0).getPoint());

      if(VecMathPoint.angleBetween2(n1,n2)>3.1315926538133105){
        //invert n2 (this mean that a doubly curved quad will be ignored!)
        n2.mult(-1);
      }

      Point sum = VecMathPoint.add(n1, n2);
      sum.mult(0.5f);
      sum.normalize();

      // If n1 and n2 cancel, normalizing gives NaN, and the first triangle's normal is used
      // instead.
      if (Float.isNaN(sum.x)) {
        return VecMathPoint.normal(vertices.get(0).getPoint(), vertices.get(1).getPoint(), vertices.get(2).getPoint());
      }
      return sum;
    } else {
      Point normal = new Point();
      int nV = vertices.size();
      // Any other count sums the normals of every wrapped triple of consecutive vertices, then
      // normalizes the sum.
      for (int i = 0; i < nV; i++) {
        Point v1 = vertices.get(i).getPoint();
        Point v2 = vertices.get((i + 1) % nV).getPoint();
        Point v3 = vertices.get((i + 2) % nV).getPoint();

        normal.add(VecMathPoint.normal(v1, v2, v3));
      }
      normal.normalize();
      return normal;
    }
  }


}
