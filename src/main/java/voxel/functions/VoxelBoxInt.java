/*
 * Converts a float-space Box, or six float coordinates, into a BoxInt of grid indices using the
 * space's getXInt, getYInt and getZInt conversions, with an optional clamp to the grid.
 */
package voxel.functions;

import core.primitives.Box;

import voxel.data.BoxInt;
import voxel.data.VoxelSpace;

public class VoxelBoxInt {

    /**
     * Lower corners are raised to at least 0 and upper corners lowered to at most nX, nY, nZ, so a
     * box partly outside the grid is cut to its overlap; nothing reorders the corners.
     */
    public static BoxInt getBoxIntClip(VoxelSpace space, Box b) {
        int x1 = Math.max(space.getXInt(b.getX1()),0);
        int y1 = Math.max(space.getYInt(b.getY1()),0);
        int z1 = Math.max(space.getZInt(b.getZ1()),0);
        int x2 = Math.min(space.getXInt(b.getX2()),space.nX);
        int y2 = Math.min(space.getYInt(b.getY2()),space.nY);
        int z2 = Math.min(space.getZInt(b.getZ2()),space.nZ);
        return new BoxInt(x1,y1,z1,x2,y2,z2);
    }

    public static BoxInt getBoxInt(VoxelSpace space, Box b) {
        int x1 = space.getXInt(b.getX1());
        int y1 = space.getYInt(b.getY1());
        int z1 = space.getZInt(b.getZ1());
        int x2 = space.getXInt(b.getX2());
        int y2 = space.getYInt(b.getY2());
        int z2 = space.getZInt(b.getZ2());
        return new BoxInt(x1,y1,z1,x2,y2,z2);
    }
    
    public static BoxInt getBoxInt(VoxelSpace space, float x1f, float y1f, float z1f,
                            float x2f, float y2f, float z2f){
        int x1 = space.getXInt(x1f);
        int y1 = space.getYInt(y1f);
        int z1 = space.getZInt(z1f);
        int x2 = space.getXInt(x2f);
        int y2 = space.getYInt(y2f);
        int z2 = space.getZInt(z2f);
        return new BoxInt(x1,y1,z1,x2,y2,z2);
    }
}
