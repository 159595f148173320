/*
 * Box-bounded solid whose getDistance returns FastNoise values times 10, sampled at offsets from
 * the box corner multiplied by scalefactor. A larger scalefactor gives finer detail. The fixed
 * seed of 1337 means every instance yields the same field for the same offsets, and contains uses
 * only the box.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;

public class Noise  extends Box implements IsSolid{

    public FastNoise fn;
    public float scalefactor = 1.f;

    public Noise(Box b) {
        super(b);
        fn = new FastNoise(1337);
    }

    public Noise(float x1, float y1, float z1, float x2, float y2, float z2){
        super(x1, y1, z1, x2, y2, z2);
        fn = new FastNoise(1337);
    }

    @Override
    public boolean contains(float x, float y, float z) {
        return super.contains(x, y, z);
    }

    @Override
    public float getDistance(float x, float y, float z) {
        // Sampled relative to the box corner x1, y1, z1.
        float v = fn.GetNoise((x - this.getX1()) * scalefactor, (y - this.getY1()) * scalefactor, (z - this.getZ1()) * scalefactor);
        return v * 10.f;
    }

    @Override
    public Box getBounds() {
        return this;
    }
}
