/*
 * Classifies voxels of a VoxelSpace against an iso threshold by checking up to six face
 * neighbours, skipping any that lie outside the grid.
 */
package voxel.functions;

import voxel.data.VoxelSpace;

public class VoxelBorder {


    /**
     * True for a cell at or below iso, given by flat index, that touches a face neighbour strictly
     * above iso; the mirror of isBorder.
     */
    public static boolean isInnerBorder(VoxelSpace space, int i, float iso) {
        if(space.values[i]>iso) return false;
        int x = space.getX(i);
        int y = space.getY(i);
        int z = space.getZ(i);
        if(x>0 && space.getValue(x-1, y, z)>iso) return true;
        if(x<space.nX-1 && space.getValue(x + 1, y, z)>iso) return true;
        if(y>0 && space.getValue(x, y-1, z)>iso) return true;
        if(y<space.nY-1 && space.getValue(x, y+1, z)>iso) return true;
        if(z>0 && space.getValue(x, y, z-1)>iso) return true;
        if (z < space.nZ - 1 && space.getValue(x, y, z + 1) > iso) return true;
        return false;
    }

    public static boolean isBorder(VoxelSpace space, int x, int y, int z, float iso) {
        int index = space.getIndex(x, y, z);
        // A cell exactly at iso passes this test and counts as a border when some neighbour lies
        // strictly below iso.
        if (space.getValue(index) < iso) return false;
        if (x>0 && space.getValue(x - 1, y, z) < iso) return true;
        if (x<space.nX-1 && space.getValue(x + 1, y, z) < iso) return true;
        if (y>0 && space.getValue(x, y-1, z) < iso) return true;
        if (y<space.nY-1 && space.getValue(x, y+1, z) < iso) return true;
        if (z>0 && space.getValue(x, y, z-1) < iso) return true;
        if (z<space.nZ-1 && space.getValue(x, y, z+1) < iso) return true;
        return false;
    }
}
