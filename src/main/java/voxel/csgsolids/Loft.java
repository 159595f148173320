/*
 * Builds a solid between two 2D outlines, bottom at local z = -height/2 and top at +height/2,
 * blending them linearly along the plane normal. calcInterPolys first resamples both outlines into
 * lists that are paired index by index. getDistance runs that resampling lazily on its first call
 * and caches it. Each query point is moved into the plane frame, the outline at its height is
 * interpolated, and the signed 2D distance to that outline is combined with the slab limits. Edits
 * to top or bottom after the first query reach getDistance only if calcInterPolys is called again.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Plane;
import core.primitives.Point;

import java.util.ArrayList;

import utils.UtilsMath;

import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

public class Loft implements IsSolid {

    /**
     * Outlines lie in the local xy plane; getBounds uses only their x and y.
     */
    public Face top = new Face();
    public Face bottom;
    /**
     * getDistance divides by this, so a height of 0 gives an infinite or NaN blend factor.
     */
    public float height;
    public Plane plane;
    public Matrix3D rot;

    /**
     * Resampled outlines paired by index; both are null until a calcInterPolys variant runs.
     */
    private ArrayList<Point> sampledTop;
    private ArrayList<Point> sampledBottom;


    public Loft() {
        top.setPoints(new ArrayList<>());
        bottom = new Face();
        bottom.setPoints(new ArrayList<>());
        this.height = 0;
        this.plane = new Plane(0, 0, 0, 0, 0, 1);
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(uz, uz);
    }

    public void setPlane(Plane p) {
        plane = p;
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    public void setPlane(Point o, Point n) {
        n.normalize();
        plane = new Plane(o, n);
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    /**
     * Casts n rays from the local 2D origin at angles 0.01 + i·2π/n, each 10000 units long, and
     * keeps the first hit on each outline. A ray that misses an outline adds nothing, so the two
     * lists can end up with different lengths even though getDistance pairs them by index.
     */
    public void calcInterPolys(int n) {
        // cast rotating rays and intersect them with the top and bottom outlines
        sampledTop = new ArrayList<>();
        sampledBottom = new ArrayList<>();
        double angleStep = (2 * Math.PI) / n;
        Point o = new Point(0, 0);
        for (int i = 0; i < n; i++) {
            Point ray = new Point((float) (10000 * Math.cos(0.01 + i * angleStep)), (float) (10000 * Math.sin(0.01 + i * angleStep)));
            ArrayList<Point> tc = VecMathPoints.getRayIntersection(o, ray, top.getPoints());
            ArrayList<Point> bc = VecMathPoints.getRayIntersection(o, ray, bottom.getPoints());
            if (tc.size() > 0) sampledTop.add(tc.get(0));
            if (bc.size() > 0) sampledBottom.add(bc.get(0));
        }
    }

    /**
     * Resamples both outlines to lcm(ts, bs) points. Example: with ts = 4 and bs = 6, lcm is 12,
     * it is 3 and ib is 2, so each top edge gets two extra points, each bottom edge gets one, and
     * both lists hold 12. An empty outline makes lcm / ts or lcm / bs divide by zero.
     */
    public void calcInterPolys() {
        int ts = top.getPoints().size();
        int bs = bottom.getPoints().size();
        int lcm = UtilsMath.lcm(ts, bs);
        int it = lcm / ts;
        int ib = lcm / bs;
        sampledTop = new ArrayList<>();
        for (int i = 0; i < ts; i++) {
            Point pc = top.getPoints().get(i);
            // Wrapping to index 0 means the closing edge, from the last point back to the first,
            // is subdivided too.
            Point pn = top.getPoints().get(i < ts - 1 ? i + 1 : 0);
            Point betw = VecMathPoint.sub(pn, pc);
            sampledTop.add(pc);
            for (int j = 1; j < it; j++) {
                // Adds the points at j/it along the edge; the edge end is not added here because
                // it starts the next edge.
                Point se = VecMathPoint.mult(betw, (float) j / it);
                sampledTop.add(VecMathPoint.add(pc, se));
            }
        }
        sampledBottom = new ArrayList<Point>();
        for (int i = 0; i < bs; i++) {

            Point pc = bottom.getPoints().get(i);
            Point pn = bottom.getPoints().get(i < bs - 1 ? i + 1 : 0);
            Point betw = VecMathPoint.sub(pn, pc);
            sampledBottom.add(pc);
            for (int j = 1; j < ib; j++) {
                Point se = VecMathPoint.mult(betw, (float) j / ib);
                sampledBottom.add(VecMathPoint.add(pc, se));
            }
        }
        System.out.println(sampledTop.size());
        System.out.println(sampledBottom.size());
    }

    @Override
    public float getDistance(float x, float y, float z) {
        if (sampledBottom == null || sampledTop == null)
            this.calcInterPolys();
        Point origin = this.plane.origin;
        Point p = new Point(x, y, z);
        p.sub(origin);
        Point pt = rot.mult(p, null);
        // Blend factor: z = -height/2 gives 0 (the bottom), 0 gives 0.5, and +height/2 gives 1
        // (the top).
        double hf = ((pt.z + height / 2.0) / height);
        // interpolate the polygon at this height
        Face intermediate = new Face();
        // Loops over sampledTop and reads sampledBottom at the same index, so the two lists must
        // be the same length.
        for (int i = 0; i < sampledTop.size(); i++) {
            Point ip = VecMathPoint.sub(sampledTop.get(i), sampledBottom.get(i));
            ip.mult((float) hf);
            intermediate.addPoint(VecMathPoint.add(sampledBottom.get(i), ip));
        }
        double d = VecMathPoints.closestDist(pt.x, pt.y, intermediate.getPoints());
        // Negated inside the interpolated outline, which makes the 2D distance signed.
        if(VecMathPoints.contains(pt.x, pt.y, intermediate.getPoints()) ) d *= -1;
        // Taking the max with |z| - height/2 cuts the profile off above the top and below the
        // bottom.
        d = Math.max(d, Math.abs(pt.z) - height / 2);
        return (float) d;
    }

    /**
     * Box around both outlines, the bottom at -height/2 and the top at +height/2, mapped back
     * through the inverse of rot and moved to the plane's origin.
     */
    @Override
    public Box getBounds() {
        Matrix3D inv = rot.get();
        inv.invert();
        Box bounds = new Box();
        for (Point p : bottom.getPoints())
            bounds.addPoint(inv.mult(new Point(p.x, p.y, -height / 2), null).add(plane.origin));
        for (Point p : top.getPoints())
            bounds.addPoint(inv.mult(new Point(p.x, p.y, height / 2), null).add(plane.origin));
        return bounds;
    }
}
