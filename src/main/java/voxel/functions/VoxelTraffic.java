/*
 * Treats the grid's values as a cost field for walking in the x-y plane, with negative cells
 * acting as obstacles. distance2D floods path costs outward from cells holding exactly 0 across
 * the eight in-plane neighbours from getNb2Dof8, paying d1 for axis steps and d2 for diagonals,
 * within each z layer separately. getCloserNb2D then steps downhill on that field, optionally at
 * random, and centrality reruns the flood from every open cell. reachedStep is a separate static
 * flood fill that marks reached cells by making them negative.
 */
package voxel.functions;

import java.util.Arrays;
import java.util.Random;

import voxel.data.VoxelSpace;

public class VoxelTraffic extends VoxelSpace {

    public VoxelTraffic(float[] values, int nX, int nY, int nZ) {
        super(values, nX, nY, nZ);

    }

    public VoxelTraffic(int nX, int nY, int nZ) {
        super(nX, nY, nZ);
    }

    /**
     * Even directions (0, 2, 4, 6) are axis steps and cost d1; odd directions are diagonals and
     * cost d2.
     */
    public float getCost2D(int dir) {
        if (dir % 2 == 0) {
            return d1;
        }
        return d2;
    }

    public int getCloserNb2D(int index, float prob) {
        // Each call builds a fresh Random from Math.random, so its results cannot be repeated.
        return getCloserNb2D(index, new Random((int) (Math.random() * 1000)), prob);
    }

    public int getCloserNb2D(int index, Random seed, float prob) {
        int x = getX(index);
        int y = getY(index);
        int z = getZ(index);

        // With probability prob the field is ignored, and up to 20 random directions are tried for
        // an in-grid, non-negative neighbour. If all 20 fail, the last try is returned, which may
        // be -1 or a negative cell.
        if (seed.nextFloat() < prob) {
            int cNb = -1;
            int nTries = 0;
            while ((cNb < 0 || values[cNb] < 0) && nTries < 20) {
                cNb = getNb2Dof8(x, y, z, (int) (seed.nextFloat() * 8));
                nTries++;
            }

            return cNb;
        } else {
            return getCloserNb2D(index);
        }

    }

    /**
     * Steepest descent: returns the neighbour with the lowest non-negative value, or -1 if there
     * is none. It never compares against the current cell, so it still moves from a minimum. Ties
     * keep the lower direction, and values of 10000000 or more are never picked.
     */
    public int getCloserNb2D(int index) {
        int x = getX(index);
        int y = getY(index);
        int z = getZ(index);

        float cD = 10000000;
        int cNb = -1;

        for (int i = 0; i < 8; i++) {
            int nb = getNb2Dof8(x, y, z, i);
            if (nb >= 0 && values[nb] < cD && values[nb] >= 0) {
                cD = values[nb];
                cNb = nb;
            }
        }

        return cNb;

    }

    // Index of the neighbour in one of 8 in-plane directions (0 = +x, then counter-clockwise), -1 outside the grid.
    public int getNb2Dof8(int x, int y, int z, int dir) {
        if (dir == 0) {
            if (x >= nX - 1) {
                return -1;
            }
            return getIndex(x + 1, y, z);

        } else if (dir == 1) {
            if (x >= nX - 1 || y >= nY - 1) {
                return -1;
            }
            return getIndex(x + 1, y + 1, z);

        } else if (dir == 2) {
            if (y >= nY - 1) {
                return -1;
            }
            return getIndex(x, y + 1, z);

        } else if (dir == 3) {
            if (x <= 0 || y >= nY - 1) {
                return -1;
            }
            return getIndex(x - 1, y + 1, z);

        } else if (dir == 4) {
            if (x <= 0) {
                return -1;
            }
            return getIndex(x - 1, y, z);

        } else if (dir == 5) {
            if (x <= 0 || y <= 0) {
                return -1;
            }
            return getIndex(x - 1, y - 1, z);

        } else if (dir == 6) {
            if (y <= 0) {
                return -1;
            }
            return getIndex(x, y - 1, z);

        } else if (dir == 7) {
            if (x >= nX - 1 || y <= 0) {
                return -1;
            }
            return getIndex(x + 1, y - 1, z);
        } else {
            return -1;
        }
    }

    /**
     * For each open cell, every open cell is reset to 1000000 and the source to 0, then distance2D
     * floods and the result is averaged over all open cells, the source included. In a 3 by 1 by 1
     * grid with d1 = 1, the end cell scores (0 + 1 + 2) / 3 = 1. Unreached cells, including open
     * cells in other z layers, count as 1000000, and obstacles score 0. values is left holding the
     * distances from the last source.
     */
    public float[] centrality() {
        float[] centrality = new float[values.length];
        for (int i = 0; i < values.length; i++) {
            if (values[i] < 0) {
                continue;
            }

            int sumTargets = 0;

            for (int ii = 0; ii < values.length; ii++) {
                if (values[ii] < 0) {
                    continue;
                }
                sumTargets++;
                values[ii] = 1000000f;
            }
            values[i] = 0f;
            distance2D();
            for (int ii = 0; ii < values.length; ii++) {
                if (values[ii] < 0) {
                    continue;
                }
                centrality[i] += values[ii];
            }

            centrality[i] /= sumTargets;
        }
        return centrality;
    }

    /**
     * Label-correcting flood: cells at exactly 0 are seeds, and every other cell keeps its start
     * value unless a cheaper path lowers it. Each round relaxes the eight neighbours of the
     * current wave. Any improved neighbour joins the next wave, possibly more than once, and
     * rounds stop when nothing improves. With non-negative d1 and d2, negative cells are never
     * updated, so they act as walls.
     */
    public void distance2D() {
        int[] indices = new int[values.length];

        int nNew = 0;
        for (int i = 0; i < values.length; i++) {

            if (values[i] == 0) {
                indices[nNew] = i;
                nNew++;
            }
        }

        int endI = nNew;
        while (nNew > 0) {
            // Room for the wave and all it can add: up to eight neighbours a cell.
            if (indices.length < endI * 9) indices = Arrays.copyOf(indices, endI * 9);
            nNew = 0;
            for (int i = 0; i < endI; i++) {

                int cellIndex = indices[i];

                int x = getX(cellIndex);
                int y = getY(cellIndex);
                int z = getZ(cellIndex);

                for (int j = 0; j < 8; j++) {

                    int nbIndex = getNb2Dof8(x, y, z, j);

                    float cost = getCost2D(j);

                    if (nbIndex >= 0) {
                        // With d1 = 1 and d2 = 1.5, a seed's diagonal neighbour gets 1.5, which a
                        // path of two axis steps (2) cannot beat.
                        if (values[nbIndex] > values[cellIndex] + cost) {
                            values[nbIndex] = values[cellIndex] + cost;
                            indices[endI + nNew] = nbIndex;
                            nNew++;
                        }
                    }
                }
            }
            // The new wave is moved to the front so the next round reads it from index 0.
            for (int i = endI; i < endI + nNew; i++) {
                indices[i - endI] = indices[i];
            }
            endI = nNew;
        }
    }

    /**
     * Runs the same flood, but each step cost is multiplied by the costs entry of the cell being
     * left, not the cell entered. costs needs one entry per cell.
     */
    public void distance2D(float[] costs) {
        int[] indices = new int[values.length];

        int nNew = 0;
        for (int i = 0; i < values.length; i++) {

            if (values[i] == 0) {
                indices[nNew] = i;
                nNew++;
            }
        }

        int endI = nNew;
        while (nNew > 0) {
            // Room for the wave and all it can add: up to eight neighbours a cell.
            if (indices.length < endI * 9) indices = Arrays.copyOf(indices, endI * 9);
            nNew = 0;
            for (int i = 0; i < endI; i++) {

                int cellIndex = indices[i];

                int x = getX(cellIndex);
                int y = getY(cellIndex);
                int z = getZ(cellIndex);

                for (int j = 0; j < 8; j++) {

                    int nbIndex = getNb2Dof8(x, y, z, j);

                    float cost = getCost2D(j);

                    if (nbIndex >= 0) {
                        // With d1 = 1 and costs[cellIndex] = 3, an axis neighbour gets the cell's
                        // value plus 3.
                        float nextCost = values[cellIndex] + cost * costs[cellIndex];
                        if (values[nbIndex] > nextCost) {
                            values[nbIndex] = nextCost;
                            indices[endI + nNew] = nbIndex;
                            nNew++;
                        }
                    }
                }
            }
            for (int i = endI; i < endI + nNew; i++) {
                indices[i - endI] = indices[i];
            }
            endI = nNew;
        }
    }

    // One growth step: neighbours above iso of negative cells are negated; returns how many were reached.
    public static int reachedStep(float[] values, int nX, int nY, int nZ, float iso) {
        int[] indices = new int[values.length];
        int nYZ = nY * nZ;
        int nZLimit = nZ - 1;
        int nXLimit = nX - 1;
        int nYLimit = nY - 1;
        int startI = 0;
        int endI = 0;

        int nNew = 0;

        // Only cells that are negative on entry are expanded; cells negated during this pass are
        // not. Each call therefore grows the region by one ring, and callers repeat until it
        // returns 0.
        for (int i = 0; i < values.length; i++) {

            if (values[i] < 0) {
                indices[endI] = i;
                endI++;
            }
        }

        nNew = 0;

        for (int i = startI; i < endI; i++) {

            int cellIndex = indices[i];

            // Layout is x-major, index = x * nY * nZ + y * nZ + z, so x steps by nYZ, y by nZ and
            // z by 1.
            int x = cellIndex / nYZ;
            int y = cellIndex / nZ % nY;
            int z = cellIndex % nZ;

            // The six axis neighbours come first, then the four x-y diagonals; no diagonal
            // involves z.
            if (x > 0) {
                int nb = cellIndex - nYZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    // Negating at once marks the cell as reached and keeps its magnitude. With iso
                    // >= 0 the cell cannot pass the test again, so it is counted only once.
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (x < nXLimit) {
                int nb = cellIndex + nYZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (y > 0) {
                int nb = cellIndex - nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (y < nYLimit) {
                int nb = cellIndex + nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (z > 0) {
                int nb = cellIndex - 1;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (z < nZLimit) {
                int nb = cellIndex + 1;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (x > 0 && y > 0) {
                int nb = cellIndex - nYZ - nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }
            if (x > 0 && y < nYLimit) {
                int nb = cellIndex - nYZ + nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (x < nXLimit && y < nYLimit) {
                int nb = cellIndex + nYZ + nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }

            if (x < nXLimit && y > 0) {
                int nb = cellIndex + nYZ - nZ;
                if (values[nb] > iso) {
                    indices[endI + nNew] = nb;
                    values[nb] *= -1;
                    nNew++;
                }
            }
        }
        startI = endI;
        endI += nNew;
        return nNew;

    }
}
