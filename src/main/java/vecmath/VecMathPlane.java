package vecmath;

import core.primitives.Point;

public class VecMathPlane {

    /*
     * Returns positive distance if on the same side as the normal and negative if not.
     *
     * @param p0 first of three points on the plane.
     * @param p1 second of three points on the plane.
     * @param p2 third of three points on the plane.
     */
    public static float distSignedToPlane(Point p0, Point p1, Point p2, float x, float y, float z) {
        Point normal = VecMathPoint.normal(p0, p1, p2);

        normal.normalize();//unit normal so the result is a true distance
        // With d0, the result equals normal·(q - p0), which is 0 for every point q on the plane.
        float d0 = -(normal.dot(p0));
        return normal.dot(x, y, z) + d0;
    }
    public static float distSignedToPlane(Point p0, Point p1, Point p2, Point v) {
        return distSignedToPlane(p0, p1, p2, v.x, v.y, v.z);
    }

}
