/*
 * Fills an axis-aligned box with a triply periodic implicit surface chosen by lType and returns it
 * as a signed field. getDistance subtracts the plane origin from a point, multiplies it by rot,
 * and divides it by scalefactor before applying the chosen trig formula. shell and offset then
 * turn the surface into either a thickened sheet or one side of the surface. contains and
 * getBounds answer from the box alone, while the field is defined everywhere.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Plane;
import core.primitives.Point;

import vecmath.VecMathPoint;

public class Lattice extends Box implements IsSolid {
    /**
     * Each cos(s) term repeats every 2π·scalefactor units of space, so at the default of 4 one
     * period is about 25.1 units.
     */
    public float scalefactor = 4.f;
    /**
     * When shell is true, this is the sheet half-thickness in field units; otherwise it is a
     * constant added to the field, which moves the zero level set.
     */
    public float offset = 0.f;
    public LatticeType lType = LatticeType.Schwarz;
    /**
     * True gives |f| - offset, a sheet around the surface; false gives f + offset, one side of the
     * surface.
     */
    public boolean shell = false;
    /**
     * Maps points that are already relative to the plane origin into the lattice frame; setPlane
     * rebuilds it from the plane normal and +z.
     */
    public Matrix3D rot;
    public Plane plane = new Plane(0, 0, 0, 0, 0, 1);

    public Lattice(float x1, float y1, float z1, float x2, float y2, float z2) {
        super(x1, y1, z1, x2, y2, z2);
        Point nz = new Point(0, 0, 1);
        // Built from +z and +z while plane keeps its initial value, so only setPlane changes the
        // orientation.
        rot = VecMathPoint.getRotateMatrix(nz, nz);
    }

    public Lattice(Box b) {
        super(b);
        Point nz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(nz, nz);
    }

    public void setPlane(Plane p) {
        plane = p;
        Point uz = new Point(0, 0, 1);
        // Replacing plane without rebuilding rot would leave getDistance rotating by the old
        // normal.
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    public void setPlane(Point o, Point n) {
        // Normalizes the caller's point in place before it becomes the plane normal.
        n.normalize();
        plane = new Plane(o, n);
        Point uz = new Point(0, 0, 1);
        rot = VecMathPoint.getRotateMatrix(plane.normal, uz);
    }

    @Override
    public boolean contains(float x, float y, float z) {
        // Only the box corners decide containment; the lattice field is not consulted.
        return super.contains(x, y, z);
    }

    @Override
    public float getDistance(float x, float y, float z) {
        Point o = this.plane.origin;
        Point p = new Point(x, y, z);
        p.sub(o);
        // Origin shift first, then rotation, so the pattern follows both the plane's position and
        // its normal.
        Point pt = rot.mult(p, null);
        // Example: at the default scalefactor of 4, a local x of 2π·4 ≈ 25.13 gives sx = 2π, one
        // full period.
        float sx = pt.x / scalefactor;
        float sy = pt.y / scalefactor;
        float sz = pt.z / scalefactor;
        // Stays 0 for every enum value without a case below, such as DP or iWP, so those types
        // return 0 whatever shell and offset are.
        float out = 0;
        switch (lType) {
            case Schwarz:
                // cos(x) + cos(y) + cos(z) = 0 / SCHWARZ
                out = (float) (Math.cos(sx) + Math.cos(sy) + Math.cos(sz));
                // Example for Schwarz with offset 0.5: where sx = sy = sz = 0 the sum is 3 and the
                // result is 2.5, outside; where the sum is 0 the result is -0.5, inside.
                if (shell) {

                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case Gyroid:
                // sin(x)cos(y)+sin(y)cos(z)+sin(z)cos(x) = 0 - tpms gyroid
                out = (float) (Math.sin(sx) * Math.cos(sy) + Math.sin(sy) * Math.cos(sz) + Math.sin(sz) * Math.cos(sx));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case Lidinoid:
                // 0.5 * (sin(2x)cos(y)sin(z) + sin(2y)cos(z)sin(x) + sin(2z)cos(x)sin(y)) − 0.5 * (cos(2x)cos(2y) + cos(2y)cos(2z) + cos(2z)cos(2x)) + 0.15 = 0  / LIDINOID
                out = (float) (0.5 * (Math.sin(2 * sx) * Math.cos(sy) * Math.sin(sz) + Math.sin(2 * sy) * Math.cos(sz) * Math.sin(sx) + Math.sin(2 * sz) * Math.cos(sx) * Math.sin(sy))
                        - 0.5 * (Math.cos(2 * sx) * Math.cos(2 * sy) + Math.cos(2 * sy) * Math.cos(2 * sz) + Math.cos(2 * sz) * Math.cos(2 * sx)) + 0.15);

                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case Neovius:
                // 3cos(x) + cos(y) + cos(z) + 4cos(x) * cos(y) * cos(z) = 0  / NEOVIUS
                out = (float) (3 * Math.cos(sx) + Math.cos(sy) + Math.cos(sz) + 4 * Math.cos(sx) * Math.cos(sy) * Math.cos(sz));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case FischerKoch:
                //cos(2x)sin(y)cos(z) + cos(2y)sin(z)cos(x) + cos(2z)sin(x)cos(y) = 0 / FISCHER_KOCH
                out = (float) (Math.cos(2 * sx) * Math.sin(sy) * Math.cos(sz) + Math.cos(2 * sy) * Math.sin(sz) * Math.cos(sx) + Math.cos(2 * sz) * Math.sin(sx) * Math.cos(sy));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case FRD:
                //  FRD 8cos(x)cos(y)cos(z) + cos(2x)cos(2z)cos(2x) − (cos(2x)sin(2y) + cos(2y)sin(2z) + cos(2z)sin(2x)) = 0  / FRD
                out = (float) (8 * Math.cos(sx) * Math.cos(sy) * Math.cos(sz) + Math.cos(2 * sx) * Math.cos(2 * sz) * Math.cos(2 * sx) - (Math.cos(2 * sx) * Math.sin(2 * sy) + Math.cos(2 * sy) * Math.sin(2 * sz) + Math.cos(2 * sz) * Math.sin(2 * sx)));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case Diamond:
                // Diamond sin(x)sin(y)sin(z) + sin(x)cos(y)cos(z) + cos(x)sin(y)cos(z) + cos(x)cos(y)sin(z) = 0 / DIAMOND
                out = (float) (Math.sin(sx) * Math.sin(sy) * Math.sin(sz) + Math.sin(sx) * Math.cos(sy) * Math.cos(sz) + Math.cos(sx) * Math.sin(sy) * Math.cos(sz) + Math.cos(sx) * Math.cos(sy) * Math.sin(sz));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case DoubleDiamond:
                // Double Diamond sin(2x)sin(2y) + sin(2y)sin(2z) + sin(2x)sin(2z) + cos(2x)cos(2y)cos(2z) = 0 / DOUBLE_DIAMOND
                out = (float) (Math.sin(2 * sx) * Math.sin(2 * sy) + Math.sin(2 * sy) * Math.sin(2 * sz) + Math.sin(2 * sx) * Math.sin(2 * sz) + Math.cos(2 * sx) * Math.cos(2 * sy) * Math.cos(2 * sz));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }

                break;
            case DoubleGyroid:
                // 1/1 * (2.75 * (sin(2x)sin(z)cos(y) + sin(2y)sin(x)cos(z) + sin(2z)sin(y)cos(x)) - 1 *
                // (cos(2x)cos(2y) + cos(2y)cos(2z) + cos(2z)cos(2x)) = 0    / DOUBLE GYROID
                out = (float) (2.75 * (Math.sin(2 * sx) * Math.sin(sz) * Math.cos(sy) + Math.sin(2 * sy) * Math.sin(sx) * Math.cos(sz) + Math.sin(2 * sz) * Math.sin(sy) * Math.cos(sx)) - 1.0 * (Math.cos(2 * sx) * Math.cos(2 * sy) + Math.cos(2 * sy) *
                        Math.cos(2 * sz) + Math.cos(2 * sz) * Math.cos(2 * sx)));
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case P_W:
                // 4(cos(x)cos(y) + cos(z)cos(y) + cos(z)cos(x)) − 3cos(x)cos(y)cos(z) + 2.4 = 0    / PW
                out = (float) (4 * (Math.cos(sx) * Math.cos(sy) + Math.cos(sz) * Math.cos(sy) + Math.cos(sz) * Math.cos(sx)) - 3 * Math.cos(sx) * Math.cos(sy) * Math.cos(sz) + 2.4f);
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
            case S:
                // S distance based cos(2x)sin(y)cos(z) + cos(2y)sin(z)cos(x) + cos(2z)sin(x)cos(y) - 0.4= 0   / S PRIMITIVE
                out = (float) (Math.cos(2 * sx) * Math.sin(sy) * Math.cos(sz) + Math.cos(2 * sy) * Math.sin(sz) * Math.cos(sx) + Math.cos(2 * sz) * Math.sin(sx) * Math.cos(sy) - 0.4);
                if (shell) {
                    out = Math.abs(out);
                    out -= offset;
                } else {
                    out += offset;
                }
                break;
        }

        // This is the raw field value, not scaled to a Euclidean distance.
        return out;
    }


    @Override
    public Box getBounds() {
        // Returns this instance, so a caller that edits the result changes the lattice's own box.
        return this;
    }

    /**
     * Selects the formula in getDistance; values without a case there yield 0.
     */
    public enum LatticeType {Schwarz, Gyroid, Lidinoid, Neovius, FischerKoch, FRD, Diamond, DoubleDiamond, DoubleGyroid, P_W, DP, iWP, DPrime, SplitP,
    DGPrime , FRDP, S, PN, KP, Octo, OctoP , DoubleDiamondP}
}
