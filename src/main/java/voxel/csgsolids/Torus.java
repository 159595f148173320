/*
 * Torus with major radius R and minor radius r, centered on the plane origin with its ring around
 * the plane normal. getDistance subtracts the origin and multiplies by rot to reach a local frame
 * in which the ring lies in xy. getMesh goes the other way, using the inverse of rot and then
 * adding the origin. getBounds relies on that mesh.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Plane;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

import vecmath.VecMathPoint;

public class Torus implements IsSolid{

    public Plane plane;
    public float R, r;
    public float f1, f2;
    public Matrix3D rot;

    public Torus(float _R, float _r) {
        this.r = _r;
        this.R = _R;
        this.f1 = 1.f;
        this.f2 = 1.f;
        this.plane = new Plane(0, 0, 0, 0, 0, 1);
        // Built from the plane normal with itself; the third constructor and setPlane use the
        // normal and +z instead.
        rot = VecMathPoint.getRotateMatrix(plane.normal, plane.normal);
    }


    public Torus(float _x, float _y, float _z, float _R, float _r)
    {
        this.plane = new Plane(_x, _y, _z, 0, 0, 1);
        this.r = _r;
        this.R = _R;
        this.f1 = 1.f;
        this.f2 = 1.f;
        rot = VecMathPoint.getRotateMatrix(plane.normal, plane.normal);
    }

    public Torus(Point o, Point n, float _R, float _r)
    {
        this.r = _r;
        this.R = _R;
        this.f1 = 1.f;
        this.f2 = 1.f;
        // Normalizes the caller's point in place.
        n.normalize();
        this.plane = new Plane(o, n);
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    public void setPlane(Plane p) {
        this.plane = p;
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    public void setPlane(Point o, Point n) {
        n.normalize();
        this.plane = new Plane(o, n);
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    @Override
    public boolean contains(float x, float y, float z) {
        // Points exactly on the surface, where the distance is 0, count as outside.
        if(getDistance(x, y, z) < 0) return true;
        return false;
    }

    @Override
    public float getDistance(float x, float y, float z) {
        Point c = plane.origin;
        Point  p = new Point(x,y,z);
        p.sub(c);
        Point pt = rot.mult(p, null);
        float lxy = (float) Math.sqrt(Math.pow(pt.x, 2) + Math.pow(pt.y, 2));
        // Distance to the core circle of radius R in the local xy plane. Example with R = 5 and r
        // = 1: local (7, 0, 0) gives lxy = 7, l2 = 2 and d = 1, while (5, 0, 0) gives d = -1.
        float l2 = (float) Math.sqrt(Math.pow(lxy - R, 2) + Math.pow(pt.z, 2));
        float d = l2 - r;
        return d;
    }

    @Override
    public Box getBounds() {
        Box out = new Box();
        // Bounds come from the vertices of a 20 by 20 mesh, not from an analytic box.
        Mesh m = this.getMesh();
        for (Point n : m.getPoints())
        {
            out.addPoint(n);
        }
        return out;
    }

    public Mesh getMesh(){
        return this.getMesh(20, 20);
    }

    /**
     * n1 steps go around the ring and n2 around the tube; both must be positive because they
     * divide 2π.
     */
    public Mesh getMesh(int n1, int n2){

        Mesh out = new Mesh();
        Matrix3D inv = rot.get();
        inv.invert();
        double theta = (2 * Math.PI) / n1;
        double phi = (2 * Math.PI) / n2;
        ArrayList<Point> nodes = new ArrayList<>();
//      x=cos(θ)(R+rcos(ϕ))
//      y=sin(θ)(R+rcos(ϕ))
//      z=rsin(ϕ)
        for (int i = 0; i < n1; i++) {
            for (int j = 0; j < n2; j++) {
                float x = (float) (Math.cos(i*theta) * (R + r * Math.cos(j * phi)));
                float y = (float) (Math.sin(i*theta) * (R + r * Math.cos(j * phi)));
                float z = (float) (r * Math.sin(j * phi));
                Point p = new Point(x,y,z);
                // The inverse rotation plus the origin shift undoes the mapping that getDistance
                // applies.
                p = inv.mult(p, null);
                p.add(plane.origin);
                nodes.add(new Point(p));
            }
        }

        for (int i = 0; i < n1 ; i++) {
            for (int j = 0; j < n2; j++) {
                // Modulo wraps the last row and column back to index 0, so the quads close the
                // seams in both directions; node (i, j) is stored at i·n2 + j.
                int ii = (i+1) % n1;
                int jj = (j+1) % n2;
                Point a = nodes.get( i*   n2 + j);
                Point b = nodes.get(ii*   n2 + j);
                Point c = nodes.get(ii*   n2 + jj);
                Point d = nodes.get( i*   n2 + jj);
                out.constructFace(a, b, c, d);
            }
        }
        MeshManager.collectPointsFromFaces(out);
        return out;
    }
}
