/*
 * Writes shapes into a VoxelSpace in place, keeping no state between calls. Some methods stamp one
 * value on voxels inside a region, distSegment and addSphereDistance merge a distance-like field
 * into the stored values, and makeShell and makeLattice rewrite the whole values array.
 * setValueBoxFloat, setValuePlane and addSphereDistance work from world positions, while
 * setValueSphere, distSegment and setValue(HasInside) use grid indices directly.
 */
package voxel.functions;

import core.interfaces.HasInside;
import core.primitives.Box;
import core.primitives.Plane;

import processing.core.PApplet;

import vecmath.VecMathLine;

import voxel.csgsolids.Sphere;
import voxel.data.VoxelSpace;

public class VoxelShapes {

    /**
     * Corners are snapped to grid indices axis by axis, and the space's six-index setValue then
     * does the fill.
     */
    public void setValueBoxFloat(VoxelSpace space, float x1, float y1, float z1, float x2, float y2, float z2, float value) {
        int x1Int = space.getXInt(x1);
        int y1Int = space.getYInt(y1);
        int z1Int = space.getZInt(z1);

        int x2Int = space.getXInt(x2);
        int y2Int = space.getYInt(y2);
        int z2Int = space.getZInt(z2);

        space.setValue(x1Int, y1Int, z1Int, x2Int, y2Int, z2Int, value);
    }

    public void setValuePlane(VoxelSpace space, Plane plane, float value) {
        for (int x = 0; x < space.nX; x++) {
            for (int y = 0; y < space.nY; y++) {
                for (int z = 0; z < space.nZ; z++) {
                    float xP = space.getXFloat(x);
                    float yP = space.getYFloat(y);
                    float zP = space.getZFloat(z);
                    // Only strictly positive distances count, so voxels lying exactly on the plane
                    // keep their value.
                    if (plane.getDistance(xP, yP, zP) > 0) {
                        space.setValue(x, y, z, value);
                    }
                }
            }
        }
    }

    /**
     * Centre and radius are in grid units, not world units.
     */
    public void setValueSphere(VoxelSpace space, int cx, int cy, int cz, float r, float value) {
        float rq = r * r;
        for (int x = 0; x < space.nX; x++) {
            for (int y = 0; y < space.nY; y++) {
                for (int z = 0; z < space.nZ; z++) {
                    int dX = cx - x;
                    int dY = cy - y;
                    int dZ = cz - z;
                    // The test is strict: with r = 2, a voxel two cells away along one axis gives
                    // 4 < 4 and is skipped.
                    if ((dX * dX + dY * dY + dZ * dZ) < rq) {
                        space.setValue(x, y, z, value);
                    }
                }
            }
        }
    }

    /**
     * Stamps a tube of radius r1 in grid units, since voxel indices go straight into distToSeg. A
     * voxel closer than r1 gets depth r1 - cD only if that beats its value, so tubes merge by
     * maximum: with r1 = 3, a voxel 1 away rises to 2 unless it already holds more.
     */
    public void distSegment(VoxelSpace space, float x1, float y1, float z1, float x2, float y2, float z2, float r1) {
        Box b3d = new Box();
        b3d.addPoint(x1, y1, z1);
        b3d.addPoint(x2, y2, z2);
        b3d.offset(r1 + 1);
        // Only voxels in the endpoint box after offset(r1 + 1) are visited, truncated to ints,
        // clamped to the grid, with an exclusive upper end.
        int ix1 = (int) Math.max(0, b3d.getX1());
        int iy1 = (int) Math.max(0, b3d.getY1());
        int iz1 = (int) Math.max(0, b3d.getZ1());

        int ix2 = (int) Math.min(space.nX, b3d.getX2());
        int iy2 = (int) Math.min(space.nY, b3d.getY2());
        int iz2 = (int) Math.min(space.nZ, b3d.getZ2());

        for (int x = ix1; x < ix2; x++) {
            for (int y = iy1; y < iy2; y++) {
                for (int z = iz1; z < iz2; z++) {
                    float cD = VecMathLine.distToSeg(x1, y1, z1, x2, y2, z2, x, y, z);
                    if (cD < r1) {
                        if (space.getValue(x, y, z) < (r1 - cD)) {
                            space.setValue(x, y, z, r1 - cD);
                        }
                    }
                }
            }
        }
    }

    /**
     * Merges by minimum: voxels inside the sphere become 0, and others keep the smaller of their
     * value and the sphere distance. Voxels farther than offset from the sphere's bounds are never
     * visited and keep their value.
     */
    public void addSphereDistance(VoxelSpace space, Sphere s, float offset) {
        Box b = s.getBounds();
        int x1 = PApplet.constrain(space.getXInt(b.getX1() - offset), 0, space.nX - 1);
        int y1 = PApplet.constrain(space.getYInt(b.getY1() - offset), 0, space.nY - 1);
        int z1 = PApplet.constrain(space.getZInt(b.getZ1() - offset), 0, space.nZ - 1);

        // Upper ends clamp to n rather than n - 1 because the loops treat them as exclusive.
        int x2 = PApplet.constrain(space.getXInt(b.getX2() + offset), 0, space.nX);
        int y2 = PApplet.constrain(space.getYInt(b.getY2() + offset), 0, space.nY);
        int z2 = PApplet.constrain(space.getZInt(b.getZ2() + offset), 0, space.nZ);

        for (int x = x1; x < x2; x++) {
            for (int y = y1; y < y2; y++) {
                for (int z = z1; z < z2; z++) {
                    float xP = space.getXFloat(x);
                    float yP = space.getYFloat(y);
                    float zP = space.getZFloat(z);

                    if (s.contains(xP, yP, zP)) {
                        space.setValue(x, y, z, 0);
                    } else {
                        float d = s.getDistance(xP, yP, zP);
                        if (space.getValue(x, y, z) > d) {
                            space.setValue(x, y, z, d);
                        }
                    }
                }
            }
        }
    }

    public void makeShell(VoxelSpace space, float d) {
        makeShell(space, d, 0.5f);
    }

    /**
     * The result is negative only in a band of width d around v = -(f - 0.5)d: f = 0.5 gives -d/2
     * < v < d/2, and f = 1 gives -d < v < 0, wholly on the negative side.
     */
    public void makeShell(VoxelSpace space, float d, float f) {

        for (int i = 0; i < space.values.length; i++) {
            space.values[i] = Math.abs(space.values[i] + (f - 0.5f) * d) - d / 2;
        }
    }

    /**
     * Cells below -d get cos(x) + cos(y) + cos(z), a value in [-3, 3], and all others are
     * unchanged. Grid indices are scaled by dim / PI and divided by f / 20, so a larger f
     * stretches the period.
     */
    public void makeLattice(VoxelSpace space, float d, float f) {
        f = f / 20;
        for (int i = 0; i < space.values.length; i++) {

            float x = space.getX(i);
            float y = space.getY(i);
            float z = space.getZ(i);

            x = (float) (x * space.dim / Math.PI) / f;
            y = (float) (y * space.dim / Math.PI) / f;
            z = (float) (z * space.dim / Math.PI) / f;

            float v = space.values[i];
            if (v < -d) {
                space.values[i] = (float) (Math.cos(x) + Math.cos(y) + Math.cos(z));
            }
        }
    }

    public void setValue(VoxelSpace space, HasInside volume, float value) {
        for (int x = 0; x < space.nX; x++) {
            for (int y = 0; y < space.nY; y++) {
                for (int z = 0; z < space.nZ; z++) {
                    // contains is given grid indices, not world positions.
                    if (volume.contains(x, y, z)) {
                        space.setValue(x, y, z, value);
                    }
                }
            }
        }
    }
}
