/*
 * Static helpers for voxel grids stored as flat arrays. They convert between a 2D position and a
 * flat index, mark voxels whose value differs from a face neighbour, and estimate where an iso
 * value crosses the edges of a cube given as eight corner samples. The index helpers put x
 * outermost so that y varies fastest, and selectBorders uses the same order in 3D with z fastest.
 */
package voxel.functions;

import processing.core.PVector;

import voxel.data.VoxelSpace;

public class VoxelFunctions {
    /**
     * Only nY enters the result: with nY = 5, x = 2 and y = 3 give 13, and getX and getY turn 13
     * back into 2 and 3.
     */
    public static int getIndex(int x, int y, int nX, int nY) {
        return x * nY + y;
    }

    public static int getX(int i, int nX, int nY) {
        return i / nY;
    }

    public static int getY(int i, int nX, int nY) {
        return i % nY;
    }

    /**
     * Sets mask.values to 1 wherever any of the up to six face neighbours holds a different value.
     * It never writes 0, so voxels already set in mask stay set, and mask.values must be at least
     * as long as values.
     */
    public static void selectBorders(VoxelSpace mask, float[] values, int nX, int nY, int nZ) {
        int nYZ = nY * nZ;
        for (int x = 0; x < nX; x++) {
            for (int y = 0; y < nY; y++) {
                for (int z = 0; z < nZ; z++) {
                    // With nY = 3 and nZ = 4, voxel (1, 2, 3) sits at 12 + 8 + 3 = 23.
                    int index = x * nYZ + y * nZ + z;

                    if (x > 0) {
                        int nbIndex = (x - 1) * nYZ + y * nZ + z;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }

                    if (x < nX - 1) {
                        int nbIndex = (x + 1) * nYZ + y * nZ + z;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }

                    if (y > 0) {
                        int nbIndex = x * nYZ + (y - 1) * nZ + z;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }

                    if (y < nY - 1) {
                        int nbIndex = x * nYZ + (y + 1) * nZ + z;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }

                    if (z > 0) {
                        int nbIndex = x * nYZ + y * nZ + z - 1;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }
                    if (z < nZ - 1) {
                        int nbIndex = x * nYZ + y * nZ + z + 1;
                        if (values[nbIndex] != values[index]) {
                            mask.values[index] = 1.0f;
                        }
                    }

                }
            }
        }
    }

    // averages, per axis, the relative positions where the cube's edges cross the iso value
    public static PVector getInterpolated(float[] values, float iso) {

        // Each pair runs from the low-x corner to the high-x corner, so corners 0, 3, 4 and 7 are
        // read as x = 0 and corners 1, 2, 5 and 6 as x = 1.
        float[][] xEdges = new float[4][2];
        xEdges[0] = new float[]{values[0], values[1]};
        xEdges[1] = new float[]{values[3], values[2]};
        xEdges[2] = new float[]{values[4], values[5]};
        xEdges[3] = new float[]{values[7], values[6]};
        float cX = 0;
        int nEdges = 0;
        for (int i = 0; i < 4; i++) {
            // An edge counts only when exactly one end lies below iso, so the fraction falls in
            // [0, 1]: ends 0 and 4 with iso 1 give 0.25. With no crossing edge, the component
            // stays 0.
            if ((xEdges[i][0] < iso) != (xEdges[i][1] < iso)) {
                nEdges++;
                cX += (iso - xEdges[i][0]) / (xEdges[i][1] - xEdges[i][0]);
            }
        }
        if (nEdges > 0) cX /= nEdges;


        float[][] yEdges = new float[4][2];
        yEdges[0] = new float[]{values[1], values[2]};
        yEdges[1] = new float[]{values[0], values[3]};
        yEdges[2] = new float[]{values[5], values[6]};
        yEdges[3] = new float[]{values[4], values[7]};
        float cY = 0;
        nEdges = 0;
        for (int i = 0; i < 4; i++) {
            if ((yEdges[i][0] < iso) != (yEdges[i][1] < iso)) {
                nEdges++;
                cY += (iso - yEdges[i][0]) / (yEdges[i][1] - yEdges[i][0]);
            }
        }
        if (nEdges > 0) cY /= nEdges;


        float[][] zEdges = new float[4][2];
        zEdges[0] = new float[]{values[0], values[4]};
        zEdges[1] = new float[]{values[1], values[5]};
        zEdges[2] = new float[]{values[2], values[6]};
        zEdges[3] = new float[]{values[3], values[7]};
        float cZ = 0;
        nEdges = 0;
        for (int i = 0; i < 4; i++) {
            if ((zEdges[i][0] < iso) != (zEdges[i][1] < iso)) {
                nEdges++;
                cZ += (iso - zEdges[i][0]) / (zEdges[i][1] - zEdges[i][0]);
            }
        }
        if (nEdges > 0) cZ /= nEdges;

        return new PVector(cX, cY, cZ);

    }

}
