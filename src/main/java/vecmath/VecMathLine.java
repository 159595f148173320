package vecmath;

import core.primitives.Edge;
import core.primitives.Point;

/**
 * Static 2D and 3D line helpers. In the intersection methods, r runs along AB (A at 0, B at 1) and
 * s runs along CD (C at 0, D at 1).
 */
public class VecMathLine {

    /**
     * Distance to the infinite line through the two points. If the two points coincide, t is 0/0,
     * so the result is NaN.
     */
    public static float distToLine(float x1, float y1, float x2, float y2, float pX, float pY) {
        float dX = x2 - x1;
        float dY = y2 - y1;

        float vY = 0;
        // t is the projection parameter: 0 at (x1, y1) and 1 at (x2, y2). It is not clamped here.
        float t = ((pX - x1) * dX + (pY - y1) * dY) / (dX * dX + dY * dY);

        float vX = x1 + t * dX - pX;
        vY = y1 + t * dY - pY;

        return (float) Math.sqrt(vX * vX + vY * vY);
    }

    /**
     * Squared distance, for comparisons that skip the sqrt. Example: segment (0,0)-(2,0) and point
     * (3,1) give t = 6/4 = 1.5, so the endpoint (2,0) is used and the result is 1 + 1 = 2.
     */
    public static float distToSeg2DSq(float x1, float y1, float x2, float y2, float pX, float pY) {
        float dX = x2 - x1;
        float dY = y2 - y1;

        float vY = 0;
        float t = ((pX - x1) * dX + (pY - y1) * dY) / (dX * dX + dY * dY);

        float vX;

        // Clamp to the nearer endpoint when the projection falls outside the segment. A NaN t, from
        // a zero-length segment, takes the first branch: the distance to that point.
        if (!(t > 0)) {
            vX = x1 - pX;
            vY = y1 - pY;
        } else if (t >= 1) {
            vX = x2 - pX;
            vY = y2 - pY;
        } else {
            vX = x1 + t * dX - pX;
            vY = y1 + t * dY - pY;
        }
        return vX * vX + vY * vY;
    }

    /**
     * Returns the raw projection parameter, not a distance. Values below 0 or above 1 lie beyond
     * the endpoints.
     */
    public static float distToSeg2DT(float x1, float y1, float x2, float y2, float pX, float pY) {
        float dX = x2 - x1;
        float dY = y2 - y1;
        return ((pX - x1) * dX + (pY - y1) * dY) / (dX * dX + dY * dY);
    }

    public static float distToSeg2D(float x1, float y1, float x2, float y2, float pX, float pY) {
        return (float) Math.sqrt(distToSeg2DSq(x1, y1, x2, y2, pX, pY));
    }

    public static float distToSegSqr(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        float vx = x2 - x1;
        float vy = y2 - y1;
        float vz = z2 - z1;
        float c2 = VecMathPoint.dot(vx, vy, vz, vx, vy, vz);//dot prod returns a float.
        float dx = x - x1;
        float dy = y - y1;
        float dz = z - z1;
        float c1 = VecMathPoint.dot(dx, dy, dz, vx, vy, vz);
        float px, py, pz;
        // Testing c1 first also covers a zero-length segment: c2 is 0, so c1 is 0 too, and the
        // division below never runs.
        if (c1 <= 0.0f) {
            return VecMathPoint.distanceSqr(x, y, z, x1, y1, z1);
        }
        // c2 <= c1 means the projection parameter is at least 1, found without dividing.
        if (c2 <= c1) {
            return VecMathPoint.distanceSqr(x, y, z, x2, y2, z2);
        }
        // Example: (0,0,0)-(4,0,0) and point (1,2,0) give c2 = 16, c1 = 4 and b = 0.25. The foot
        // is (1,0,0) and the result is 4.
        float b = c1 / c2;
        px = x1 + b * vx;
        py = y1 + b * vy;
        pz = z1 + b * vz;
        return VecMathPoint.distanceSqr(x, y, z, px, py, pz);
    }

    public static float distToSeg(Point p1, Point p2, Point p) {
        return (float) Math.sqrt(distToSegSqr(p1.getX(), p1.getY(), p1.getZ(),
                                              p2.getX(), p2.getY(), p2.getZ(),
                                              p.getX(), p.getY(), p.getZ()));
    }

    public static float distToSeg(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        return (float) Math.sqrt(distToSegSqr(x1, y1, z1, x2, y2, z2, x, y, z));
    }

    //This is the distance between a point and the infinite line through the two given points.
    //For the distance between two segments, use the dist3D_Segment_to_Segment method.
    public static float distToLine(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        return (float) Math.sqrt(distToLineSqr(x1, y1, z1, x2, y2, z2, x, y, z));
    }

    /**
     * b is not clamped, so the foot may lie anywhere on the infinite line. Coincident points give
     * 0/0 and a NaN result.
     */
    public static float distToLineSqr(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        float vx = x2 - x1;
        float vy = y2 - y1;
        float vz = z2 - z1;
        float c2 = VecMathPoint.dot(vx, vy, vz, vx, vy, vz);//dot prod returns a float.
        float dx = x - x1;
        float dy = y - y1;
        float dz = z - z1;
        float c1 = VecMathPoint.dot(dx, dy, dz, vx, vy, vz);
        float px, py, pz;

        float b = c1 / c2;
        px = x1 + b * vx;
        py = y1 + b * vy;
        pz = z1 + b * vz;

        return VecMathPoint.distanceSqr(x, y, z, px, py, pz);
    }

    /**
     * Returns the edge from the closest point on S1 to the closest point on S2. Its length is the
     * segment distance, and both parameters end up in [0, 1].
     */
    public static Edge dist3D_Segment_to_Segment(Edge S1, Edge S2) {
        float SMALL_NUM = 0.0001f;
        Point u = VecMathPoint.sub(S1.getPoint2().getPoint(), S1.getPoint1().getPoint());
        Point v = VecMathPoint.sub(S2.getPoint2().getPoint(), S2.getPoint1().getPoint());
        Point w = VecMathPoint.sub(S1.getPoint1().getPoint(), S2.getPoint1().getPoint());

        float a = VecMathPoint.dot(u, u);
        float b = VecMathPoint.dot(u, v);
        float c = VecMathPoint.dot(v, v);
        float d = VecMathPoint.dot(u, w);
        float e = VecMathPoint.dot(v, w);
        float D = a * c - b * b;        //# always >= 0

        //# compute the line parameters of the two closest points
        float sc, sN, sD = D;   //# sc = sN / sD, default sD = D >= 0
        float tc, tN, tD = D;   //# tc = tN / tD, default tD = D >= 0

        // D = a * c * sin^2 of the angle between the lines, so the threshold is relative to the
        // lengths. A zero-length segment gives D = 0 and takes this branch.
        if (D <= SMALL_NUM * a * c) {  //# the lines are almost parallel
            sN = 0.0f;        //# force using point P0 on segment S1
            sD = 1.0f;        //# to prevent possible division by 0.0 later
            // S1's start is projected onto S2. e / c is that projection's parameter.
            tN = e;
            tD = c;
        } else {               //# get the closest points on the infinite lines
            sN = (b * e - c * d);
            tN = (a * e - b * d);
            if (sN < 0.0) {     //# sc < 0 => the s=0 edge is visible
                sN = 0.0f;
                tN = e;
                tD = c;
            } else if (sN > sD) { //# sc > 1 => the s=1 edge is visible
                // sc becomes 1 at S1's end. Projecting that end onto S2 gives (w + u)·v = e + b.
                sN = sD;
                tN = e + b;
                tD = c;
            }
        }

        //# clamp tc to 0 <= tc <= 1
        // tN = 0 takes this branch too: a zero-length S2 leaves tN = e = 0 with sc still 0, and
        // here S2's point is projected onto S1.
        if (tN <= 0.0) {        //# tc <= 0 => the t=0 edge is visible
            // With t pinned to S2's start, s is that start projected onto S1: -d / a, clamped to
            // [0, 1].
            tN = 0.0f;
            //# recompute sc for this edge
            if (-d < 0.0f) {
                sN = 0.0f;
            } else if (-d > a) {
                // sN = sD gives sc = 1, whether sD still holds D or the 1 set for the parallel
                // case.
                sN = sD;
            } else {
                sN = -d;
                sD = a;
            }
        } else if (tN > tD) {   //# tc > 1 => the t=1 edge is visible
            // With t pinned to S2's end, s is that end projected onto S1: (b - d) / a, clamped.
            tN = tD;
            //# recompute sc for this edge
            if ((-d + b) < 0.0) {
                sN = 0;
            } else if ((-d + b) > a) {
                sN = sD;
            } else {
                sN = (-d + b);
                sD = a;
            }
        }

        //# finally do the division to get sc or tc
        // A zero numerator may come with a zero denominator when a segment has zero length.
        sc = sN == 0 ? 0 : sN / sD;
        tc = tN == 0 ? 0 : tN / tD;

        // Each closest point is segment start + parameter * direction.
        Point p1 = u.mult(sc).add(S1.getPoint1().getPoint());//we convert the scaled down vector to a point by translating it back.
        Point p2 = v.mult(tc).add(S2.getPoint1().getPoint());//we convert the scaled down vector to a point by translating it back.

        return new Edge(p1, p2);
    }

    /**
     * When clamped, this returns p1 or p2 itself, not a copy, so changing the result changes the
     * input. The interior case returns a new Point.
     */
    public static Point closestPtToSeg(Point p1, Point p2, Point p) {
        float vx, vy, vz, c2, dx, dy, dz, c1;
        vx = p2.x - p1.x;
        vy = p2.y - p1.y;
        vz = p2.z - p1.z;
        c2 = VecMathPoint.dot(vx, vy, vz, vx, vy, vz);//dot prod returns a float.
        dx = p.x - p1.x;
        dy = p.y - p1.y;
        dz = p.z - p1.z;
        c1 = VecMathPoint.dot(dx, dy, dz, vx, vy, vz);
        float b;

        if (c1 <= 0.0f) {
            return p1;
        }
        if (c2 <= c1) {
            return p2;
        }
        b = c1 / c2;
        float px = p1.x + b * vx;
        float py = p1.y + b * vy;
        float pz = p1.z + b * vz;
        return new Point(px, py, pz);
    }

    /**
     * Every branch builds a new Point.
     */
    public static Point closestPtToSeg(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        float vx = x2 - x1;
        float vy = y2 - y1;
        float vz = z2 - z1;
        float c2 = VecMathPoint.dot(vx, vy, vz, vx, vy, vz);//dot prod returns a float.
        float dx = x - x1;
        float dy = y - y1;
        float dz = z - z1;
        float c1 = VecMathPoint.dot(dx, dy, dz, vx, vy, vz);
        float px, py, pz;
        float b;

        if (c1 <= 0.0f) {
            return new Point(x1, y1, z1);
        }
        if (c2 <= c1) {
            return new Point(x2, y2, z2);
        }
        b = c1 / c2;
        px = x1 + b * vx;
        py = y1 + b * vy;
        pz = z1 + b * vz;
        return new Point(px, py, pz);
    }


    /*
     * Gets the perpendicular point on the line.
     * Use this if you need a perpendicular projection.
     */
    public static Point closestPtToLine(float x1, float y1, float z1, float x2, float y2, float z2, float x, float y, float z) {
        float vx = x2 - x1;
        float vy = y2 - y1;
        float vz = z2 - z1;
        float c2 = VecMathPoint.dot(vx, vy, vz, vx, vy, vz);//dot prod returns a float.
        float dx = x - x1;
        float dy = y - y1;
        float dz = z - z1;
        float c1 = VecMathPoint.dot(dx, dy, dz, vx, vy, vz);
        float px, py, pz;
        float b;

        // b is not bounded. Coincident points make it 0/0, giving NaN coordinates.
        b = c1 / c2;
        px = x1 + b * vx;
        py = y1 + b * vy;
        pz = z1 + b * vz;
        return new Point(px, py, pz);
    }

    /**
     * Only x and y are used.
     */
    public static Point intersectRaySegment(Point p1, Point p2, Point p3, Point p4) {
        return intersectRaySegment(p1.x, p1.y, p2.x, p2.y, p3.x, p3.y, p4.x, p4.y);
    }

    /**
     * Determine the intersection point of a ray and a line segment. A, B are points on
     * the ray, C, D are the segment end points. Returns null for parallel lines or no hit.
     */
    public static Point intersectRaySegment(
            final float aX, final float aY, final float bX, final float bY, final float cX, final float cY, final float dX, final float dY) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        double denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));

        // This is the 2D cross product of B-A and D-C. The float operands are computed in float
        // and only widened to double afterwards. Only an exact zero is rejected, so nearly
        // parallel lines pass with a very large r.
        if (denominator == 0) {
            return null;
        }

        double numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));
        double numerator2 = ((aY - cY) * (bX - aX)) - ((aX - cX) * (bY - aY));

        // Example: A(0,0), B(1,0), C(2,-1), D(2,1) give denominator 2, r = 4/2 = 2 and s = 1/2, so
        // the hit is (2,0).
        double r = (numerator / denominator);
        double s = (numerator2 / denominator);

        //this logic extends beyond the segment distance from A, as long as the intersection is still ahead of A (r>0 is ahead of A)
        if (s <= 0 || s >= 1 || r <= 0) {
            // Bounds are strict: a hit exactly at C, at D, or at A returns null.
            return null;
        }
        // Find the point of intersection
        double x = aX + r * (bX - aX);
        double y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point((float) x, (float) y);
    }


    /**
     * Determine the intersection point of two line segments A, B is a point on
     * line A C, D is a point on line B return Point, null for parallel lines
     */
    public static Point intersectSegmentSegment(
            final float aX, final float aY, final float bX, final float bY, final float cX, final float cY, final float dX, final float dY) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        double denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));
        if (denominator == 0) {
            return null;
        }
        double numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));
        double numerator2 = ((aY - cY) * (bX - aX)) - ((aX - cX) * (bY - aY));

        double r = (numerator / denominator);
        double s = (numerator2 / denominator);
        // All bounds are strict, so segments that only touch at an endpoint return null. So do
        // collinear, overlapping ones.
        if (s <= 0 || s >= 1 || r <= 0 || r >= 1) {
            return null;
        }
        // Find the point of intersection
        double x = aX + r * (bX - aX);
        double y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point((float) x, (float) y);
    }



    /**
     * Determine the intersection point of segment AB and the line through C and D.
     * Return the point of intersection if they intersect, otherwise return null.
     */
    public static Point intersectSegmentLine(Point a, Point b, Point c, Point d) {
        // Only x and y are used.
        return intersectSegmentLine(a.x, a.y, b.x, b.y, c.x, c.y, d.x, d.y);
    }

    /**
     * Ray from A through B, line through C and D. r has no upper bound.
     */
    public static Point intersectRayLine(
            float aX, float aY, float bX, float bY, float cX, float cY, float dX, float dY) {
        float denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));
        if (denominator == 0) {//parallel lines
            return null;
        }
        float numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));
        float r = (numerator / denominator);
        // Only r is tested because the line is unbounded.
        if (r < 0) {
            return null;
        } else if (r == 0) {
            // The exact input A is returned instead of a recomputed one.
            return new Point(aX, aY);//intersects exactly at first point on ray.
        }
        // Find the point of intersection
        float x = aX + r * (bX - aX);
        float y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point(x, y);
    }

    public static Point intersectSegmentLine(
            float aX, float aY, float bX, float bY, float cX, float cY, float dX, float dY) {
        float denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));
        if (denominator == 0) {//parallel lines
            return null;
        }
        float numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));
        float r = (numerator / denominator);
        // A hit exactly at A is returned, but a hit exactly at B returns null.
        if (r < 0 || r >= 1) {
            return null;
        } else if (r == 0) {
            return new Point(aX, aY);//intersects exactly at first point on segment.
        }
        // Find the point of intersection
        float x = aX + r * (bX - aX);
        float y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point(x, y);
    }

    /**
     * Segment AB, ray from C through D.
     */
    public static Point intersectSegmentRay(
            float aX, float aY, float bX, float bY, float cX, float cY, float dX, float dY) {
        float denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));
        if (denominator == 0) {//parallel lines
            return null;
        }
        float numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));
        float numerator2 = ((aY - cY) * (bX - aX)) - ((aX - cX) * (bY - aY));
        float r = (numerator / denominator);
        float s = (numerator2 / denominator);
        // s == 0 is kept, so a hit exactly at the ray's origin C counts.
        if (s < 0) {
            return null;
        }
        if (r < 0 || r >= 1) {
            return null;
        } else if (r == 0) {
            return new Point(aX, aY);//intersects exactly at first point on segment.
        }
        // Find the point of intersection
        float x = aX + r * (bX - aX);
        float y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point(x, y);
    }

    /**
     * Each array needs at least two points. Only indices 0 and 1 are read.
     */
    public static Point intersectLineLine(Point[] l1, Point[] l2) {
        return intersectLineLine(
                l1[0].x, l1[0].y, l1[1].x, l1[1].y,
                l2[0].x, l2[0].y, l2[1].x, l2[1].y);
    }

    public static Point intersectLineLine(Point p1, Point p2, Point p3, Point p4) {
        return intersectLineLine(
                p1.x, p1.y, p2.x, p2.y,
                p3.x, p3.y, p4.x, p4.y);
    }

    //this takes a start point and a direction vector, rather than 2 points, convenience method.
    public static Point intersectionLineLineDir(Point p1, Point dir1, Point p2, Point dir2) {
        // The directions need not be unit length.
        return intersectLineLineDir(
                p1.x, p1.y, dir1.x, dir1.y,
                p2.x, p2.y, dir2.x, dir2.y);
    }

    /**
     * This version uses a direction vector, which skips the overhead of
     * creating a var for dX = bX - aX and doing the subtraction
     */
    public static Point intersectLineLineDir(final float x1, final float y1, final float dX1, final float dY1,
                                                             final float x2, final float y2, final float dX2, final float dY2) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        double denominator = (dX1 * dY2) - (dY1 * dX2);
        // r counts multiples of (dX1, dY1). Example: (0,0) dir (1,1) against (2,0) dir (0,1) gives
        // denominator 1 and r = 2, so the hit is (2,2).
        if (denominator == 0) {
            return null;
        }
        double numerator = ((y1 - y2) * dX2) - ((x1 - x2) * dY2);
        double r = (numerator / denominator);
        // Find the point of intersection
        double x = x1 + r * dX1;
        double y = y1 + r * dY1;
        // Return the point of intersection
        return new Point((float) x, (float) y);
    }

    /**
     * Determine the intersection point of two infinite lines. Return the point
     * of intersection if the lines intersect, otherwise return null. lines
     * intersection
     */
    public static Point intersectLineLine(
            final float aX, final float aY, final float bX, final float bY,
            final float cX, final float cY, final float dX, final float dY) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        double denominator = ((bX - aX) * (dY - cY)) - ((bY - aY) * (dX - cX));

        if (denominator == 0) {
            return null;
        }

        double numerator = ((aY - cY) * (dX - cX)) - ((aX - cX) * (dY - cY));

        // r is not bounded, since both lines are infinite.
        double r = (numerator / denominator);

        // Find the point of intersection
        double x = aX + r * (bX - aX);
        double y = aY + r * (bY - aY);

        // Return the point of intersection
        return new Point((float) x, (float) y);
    }

    /**
     * Determine the intersection point of two rays using direction vectors. Return the
     * point of intersection if the lines intersect, otherwise return null.
     */
    public static Point intersectRayRayDir(
            final float x1, final float y1, final float dX1, final float dY1,
            final float x2, final float y2, final float dX2, final float dY2) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        float denominator = (dX1 * dY2) - (dY1 * dX2);

        if (denominator == 0) {
            return null;
        }

        float numerator = ((y1 - y2) * dX2) - ((x1 - x2) * dY2);
        float numerator2 = ((y1 - y2) * dX1) - ((x1 - x2) * dY1);

        float r = (numerator / denominator);
        float s = (numerator2 / denominator);
        // Both parameters must be non-negative, so each ray's origin is included. The arithmetic
        // stays in float here.
        if (s < 0) {
            return null;
        }
        if (r < 0) {
            return null;
        }

        // Find the point of intersection
        float x = x1 + r * dX1;
        float y = y1 + r * dY1;

        // Return the point of intersection
        return new Point(x, y);
    }

    public static Point intersectRayRayDir(Point p1, Point d1, Point p2, Point d2) {
        return intersectRayRayDir(p1.x, p1.y, d1.x, d1.y,
                p2.x, p2.y, d2.x, d2.y);

    }

    /**
     * Determine the intersection point of a ray and a line using direction vectors. Return the
     * point of intersection if they intersect, otherwise return null.
     */
    public static Point intersectRayLineDir(
            final float x1, final float y1, final float dX1, final float dY1,
            final float x2, final float y2, final float dX2, final float dY2) {
        // If d1 and d2 are parallel or collinear, they don't have a point of intersection
        float denominator = (dX1 * dY2) - (dY1 * dX2);

        if (denominator == 0) {
            return null;
        }

        float numerator = ((y1 - y2) * dX2) - ((x1 - x2) * dY2);

        float r = (numerator / denominator);
        // Only the ray's side is bounded. Any point on the second line is accepted.
        if (r < 0) {
            return null;
        }

        // Find the point of intersection
        float x = x1 + r * dX1;
        float y = y1 + r * dY1;

        // Return the point of intersection
        return new Point(x, y);
    }

    public static Point intersectRayLineDir(Point p1, Point d1, Point p2, Point d2) {
        return intersectRayLineDir(p1.x, p1.y, d1.x, d1.y,
                p2.x, p2.y, d2.x, d2.y);
    }


    /**
     * you can use this to find the angle of a vector, the angle of a line, the rotation of a bounding cube.
     * It returns radians, which you can easily convert to degrees, use Math.toDegrees(rads).
     */
    public static float angle(Point v) {
        // The result lies in (-PI, PI].
        return (float) Math.atan2(v.y, v.x);
    }

    /**
     * @param p vertex point.
     * @param a first point.
     * @param b second point.
     * @return counter-clockwise angle in radians, in the range 0 to 2PI.
     */
    public static double angleBetweenCCW(final Point p, final Point a, final Point b) {
        // Measures the counter-clockwise turn around p from the direction of a to that of b.
        final Point va = VecMathPoint.sub(p, a);
        final Point vb = VecMathPoint.sub(p, b);
        return angleBetweenCCW(Math.atan2(vb.y, vb.x), Math.atan2(va.y, va.x));
    }

    public static double angleBetweenCCW(final Point va, final Point vb) {
        return angleBetweenCCW(Math.atan2(vb.y, vb.x), Math.atan2(va.y, va.x));
    }

    /**
     * The difference lies in (-2PI, 2PI) and is wrapped to [0, 2PI). Equal angles give 0, never
     * 2PI. Example: theta1 = PI/2 and theta2 = PI give -PI/2 + 2PI = 3PI/2.
     */
    public static double angleBetweenCCW(final double theta1, final double theta2) {
        double cAngle = theta1 - theta2;
        if (cAngle < 0) {
            cAngle += Math.PI * 2;//transform range to 0 to 2PI
        }
        return cAngle;
    }

    public static Point biSector(final Point p, final Point a, final Point b) {
        Point ap = VecMathPoint.sub(p, a);
        Point bp = VecMathPoint.sub(p, b);

        final float angle1 = angle(ap);
        final float angle2 = angle(bp);
        // Half of the counter-clockwise angle from ap to bp.
        final float delta = (float) angleBetweenCCW(angle2, angle1) / 2;
        // The result is relative to the origin, not p. Its length 1/sin(delta) puts p plus it at
        // distance 1 from both lines. Example: a 90 degree corner gives sqrt(2), about 1.414.
        // delta = 0 makes the length infinite.
        return polar(angle1 + delta, 1 / Math.sin(delta));
    }

    /**
     * Given a starting point (s), theta (angle), and a length (distance,
     * hypotenuse), return an endpoint (e)
     *
     * @param x      origin X
     * @param y      origin Y
     * @param theta  angle in radians
     * @param length distance from origin to endpoint
     */
    public static Point polar(double x, double y, double theta, double length) {
        double xv = length * Math.cos(theta);
        double yv = length * Math.sin(theta);
        // The endpoint is offset from (x, y), not from the origin.
        return new Point((float) (x + (xv)), (float) (y + (yv)));
    }

    /**
     * This is a Polar -> Cartesian Coordinate Converter
     * Given theta (angle), and a length (distance, hypotenuse), return an endpoint (p)
     * this is a fixed origin, relative version.
     *
     * @param theta  angle in radians
     * @param length distance from origin to endpoint
     */
    public static Point polar(double theta, double length) {
        // Results are not exact. With theta = PI/2 and length 2, Math.cos gives about 6e-17, so x
        // is tiny but not 0.
        float x = (float) (length * Math.cos(theta));
        float y = (float) (length * Math.sin(theta));
        return new Point(x, y);
    }
}
