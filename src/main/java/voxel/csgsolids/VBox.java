/*
 * Axis-aligned box solid with edges and corners rounded by rad, giving a signed distance that is
 * negative inside. contains comes from Box, and getBounds returns this instance.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Point;

public class VBox extends Box implements IsSolid{


    float rad;

    public VBox(float x1, float y1, float z1, float x2, float y2, float z2) {
        super(x1, y1, z1, x2, y2, z2);
        rad = 0.0f;
    }

    public VBox(float x1, float y1, float z1, float x2, float y2, float z2, float radius) {
        super(x1, y1, z1, x2, y2, z2);
        rad = radius;
    }

    public VBox(Box b) {
        super(b);
        this.rad = 0.f;
    }

    @Override
    public float getDistance(float x, float y, float z) {
        Point cen = this.getCenter();
        float dimX = this.getDimX();
        float dimY = this.getDimY();
        float dimZ = this.getDimZ();
        // Excess over a box shrunk by rad on each side; a positive value means the point lies
        // beyond it on that axis.
        float dx = Math.abs(x - cen.x) - (dimX/2.f - 1 * rad);
        float dy = Math.abs(y - cen.y) - (dimY/2.f - 1 * rad);
        float dz = Math.abs(z - cen.z) - (dimZ/2.f - 1 * rad);
        float inside = Math.max(dx, Math.max(dy, dz)) - rad;
        // need to compute a distance to the corner
        dx = Math.max(dx, 0.f);
        dy = Math.max(dy, 0.f);
        dz = Math.max(dz, 0.f);
        float corner = (float) (Math.sqrt(dx * dx + dy * dy + dz * dz) - rad);
        // Uses the corner distance when any axis is beyond the shrunk box. Example with a 0..10
        // cube, rad 1 and point (12, 5, 5): dx = 3 and dy = dz = -4, giving 3 - 1 = 2.
        return inside + rad > 0 ? corner : inside;
    }

    @Override
    public Box getBounds() {
        return this;
    }
}
