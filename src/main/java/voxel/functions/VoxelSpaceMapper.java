/*
 * Samples a VoxelSpace at world positions by turning them into fractional grid indices and
 * blending neighbouring voxel values with UtilsMath.map, either linearly in z alone or trilinearly
 * in x, y and z.
 */
package voxel.functions;

import utils.UtilsMath;

import voxel.data.VoxelSpace;

public class VoxelSpaceMapper {

    public static float getMappedValueZ(VoxelSpace space, int x, int y, float sourceZ) {
        // World z becomes a fractional layer index: with z1 = 0 and dim = 0.5, z = 1.3 gives 2.6,
        // which blends layers 2 and 3.
        sourceZ = (sourceZ - space.getZ1()) / space.dim;
        int cZ0 = (int) sourceZ;
        int cZ1 = cZ0 + 1;

        float v0 = space.getValue(x, y, cZ0);
        float v1 = space.getValue(x, y, cZ1);
        return UtilsMath.map(sourceZ, cZ1, cZ0, v1, v0);
    }

    public static float getMappedValue(VoxelSpace space, float sourceX, float sourceY, float sourceZ) {
        sourceX = (sourceX - space.getX1()) / space.dim;
        sourceY = (sourceY - space.getY1()) / space.dim;
        sourceZ = (sourceZ - space.getZ1()) / space.dim;
        int cX0 = (int) sourceX;
        int cY0 = (int) sourceY;
        int cZ0 = (int) sourceZ;

        int cX1 = cX0 + 1;
        int cY1 = cY0 + 1;
        int cZ1 = cZ0 + 1;

        float v000 = space.getValue(cX0, cY0, cZ0);
        float v100 = space.getValue(cX1, cY0, cZ0);

        float v010 = space.getValue(cX0, cY1, cZ0);
        float v110 = space.getValue(cX1, cY1, cZ0);

        // Blends along x on four cube edges first, then along y, then along z.
        float v00 = UtilsMath.map(sourceX, cX0, cX1, v000, v100);
        float v10 = UtilsMath.map(sourceX, cX0, cX1, v010, v110);

        // Prints the two x-neighbours when the first blend exceeds 1; the returned value is not
        // affected.
        if (v00 > 1) {
            System.out.println(v000 + " " + v100);
        }

        float v0 = UtilsMath.map(sourceY, cY0, cY1, v00, v10);

        float v001 = space.getValue(cX0, cY0, cZ1);
        float v101 = space.getValue(cX1, cY0, cZ1);

        float v011 = space.getValue(cX0, cY1, cZ1);
        float v111 = space.getValue(cX1, cY1, cZ1);

        float v01 = UtilsMath.map(sourceX, cX0, cX1, v001, v101);
        float v11 = UtilsMath.map(sourceX, cX0, cX1, v011, v111);
        float v1 = UtilsMath.map(sourceY, cY0, cY1, v01, v11);

        return UtilsMath.map(sourceZ, cZ0, cZ1, v0, v1);
    }
}
