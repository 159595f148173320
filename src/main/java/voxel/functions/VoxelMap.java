/*
 * Resamples one voxel grid into another of any size by trilinear interpolation, filling each
 * target voxel from the eight source samples around its scaled position.
 */
package voxel.functions;

import utils.UtilsMath;

import voxel.data.VoxelSpace;

public class VoxelMap {

    public static void mapLinear(VoxelSpace sourcegrid, VoxelSpace targetgrid) {
        for (int x = 0; x < targetgrid.nX; x++) {
            for (int y = 0; y < targetgrid.nY; y++) {
                for (int z = 0; z < targetgrid.nZ; z++) {

                    // Positions scale by the ratio of grid sizes: target nX 10, source nX 5 and x
                    // 3 give 1.5, so cells 1 and 2 are blended. Because x stays below
                    // targetgrid.nX, sourceX stays below sourcegrid.nX.
                    float sourceX = (x * 1f / (targetgrid.nX)) * sourcegrid.nX;
                    float sourceY = (y * 1f / (targetgrid.nY)) * sourcegrid.nY;
                    float sourceZ = (z * 1f / (targetgrid.nZ)) * sourcegrid.nZ;

                    int cX0 = (int) sourceX;
                    int cY0 = (int) sourceY;
                    int cZ0 = (int) sourceZ;
                    int cX1 = cX0 + 1;
                    int cY1 = cY0 + 1;
                    int cZ1 = cZ0 + 1;

                    // On the last source cell the upper index is clamped, so both ends of the
                    // blend are the same cell: in the example above, x 9 gives 4.5 and cX0 = cX1 =
                    // 4.
                    cX1 = Math.min(cX1, sourcegrid.nX - 1);
                    cY1 = Math.min(cY1, sourcegrid.nY - 1);
                    cZ1 = Math.min(cZ1, sourcegrid.nZ - 1);

                    float v000 = sourcegrid.getValue(cX0, cY0, cZ0);
                    float v100 = sourcegrid.getValue(cX1, cY0, cZ0);
                    float v010 = sourcegrid.getValue(cX0, cY1, cZ0);
                    float v110 = sourcegrid.getValue(cX1, cY1, cZ0);

                    // The z0 plane is reduced along x for both y rows and then along y. The z1
                    // plane follows the same order, and the two results are blended along z.
                    float v00 = UtilsMath.map(sourceX, cX0, cX1, v000, v100);
                    float v10 = UtilsMath.map(sourceX, cX0, cX1, v010, v110);

                    // Prints the two corner values whenever the blend along x exceeds 1.
                    if (v00 > 1) System.out.println(v000 + " " + v100);

                    float v0 = UtilsMath.map(sourceY, cY0, cY1, v00, v10);

                    float v001 = sourcegrid.getValue(cX0, cY0, cZ1);
                    float v101 = sourcegrid.getValue(cX1, cY0, cZ1);
                    float v011 = sourcegrid.getValue(cX0, cY1, cZ1);
                    float v111 = sourcegrid.getValue(cX1, cY1, cZ1);

                    float v01 = UtilsMath.map(sourceX, cX0, cX1, v001, v101);
                    float v11 = UtilsMath.map(sourceX, cX0, cX1, v011, v111);

                    float v1 = UtilsMath.map(sourceY, cY0, cY1, v01, v11);

                    float v = UtilsMath.map(sourceZ, cZ0, cZ1, v0, v1);

                    targetgrid.setValue(x, y, z, v);

                }
            }
        }
    }


}
