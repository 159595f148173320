/*
 * Neighbourhood queries on one z slice of a voxel space, treated as a 2D grid. getNb2DKor is the
 * shared step: it maps a direction code from 0 to 7 onto a neighbour's x and y. The counting and
 * listing methods call it with even codes for face neighbours, or with every code to include
 * diagonals, and treat an unchanged position as a grid edge. The remaining methods test bounds
 * directly and count distinct neighbour values.
 */
package voxel.functions;

import java.util.ArrayList;

import voxel.data.VoxelSpace;

public class VoxelNbs {


    //returns true if there is a different voxel next to this voxel
    public static boolean hasDifferentNb2D(VoxelSpace space, int x, int y, int z) {

        space.getIndex(x, y, z);

        // Returns on the first face neighbour in the slice whose value differs from the centre;
        // only x and y move, and z stays fixed.
        float v = space.getValue(x, y, z);

        if (x > 0 && space.getValue(x - 1, y, z) != v) return true;
        if (x < space.nX - 1 && space.getValue(x + 1, y, z) != v) return true;
        if (y > 0 && space.getValue(x, y - 1, z) != v) return true;
        if (y < space.nY - 1 && space.getValue(x, y + 1, z) != v) return true;

        return false;
    }

    // writes the neighbour in direction dir (0..7) into c; stays at x, y when it lies outside the grid
    public static void getNb2DKor(VoxelSpace space, int x, int y, int z, int dir, int[] c) {

        // Codes go counterclockwise from +x: 0 is (+1, 0), 1 is (+1, +1), 2 is (0, +1), 3 is (-1,
        // +1), 4 is (-1, 0), 5 is (-1, -1), 6 is (0, -1) and 7 is (+1, -1). Even codes are face
        // neighbours and odd codes are diagonals.
        int nX = space.nX;
        int nY = space.nY;

        // Defaulting to the centre means a step off the grid, or any code outside 0 to 7, leaves c
        // equal to x, y, and callers read that as no neighbour.
        c[0] = x;
        c[1] = y;

        if (dir == 0 && x < nX - 1) {
            c[0] = x + 1;
            c[1] = y;
        }
        if (dir == 1 && x < nX - 1 && y < nY - 1) {
            c[0] = x + 1;
            c[1] = y + 1;
        }
        if (dir == 2 && y < nY - 1) {
            c[0] = x;
            c[1] = y + 1;
        }
        if (dir == 3 && y < nY - 1 && x > 0) {
            c[0] = x - 1;
            c[1] = y + 1;
        }
        if (dir == 4 && x > 0) {
            c[0] = x - 1;
            c[1] = y;
        }
        if (dir == 5 && x > 0 && y > 0) {
            c[0] = x - 1;
            c[1] = y - 1;
        }
        if (dir == 6 && y > 0) {
            c[0] = x;
            c[1] = y - 1;
        }
        if (dir == 7 && y > 0 && x < nX - 1) {
            c[0] = x + 1;
            c[1] = y - 1;
        }

    }


    /**
     * Counts face neighbours strictly below the centre value, giving a result from 0 to 4.
     */
    public static int amountOfLowerNbs(VoxelSpace space, int x, int y, int z) {

        int[] c = new int[2];
        int n = 0;

        for (int i = 0; i < 8; i += 2) {
            getNb2DKor(space, x, y, z, i, c);
            if (c[0] != x || c[1] != y) {
                if (space.getValue(c[0], c[1], z) < space.getValue(x, y, z)) n++;
            }
        }

        return n;
    }

    /**
     * Returns eight entries, one per direction code in order, with null where the neighbour lies
     * off the grid so that list positions match codes; values are truncated to int.
     */
    public static ArrayList<Integer> nbs(VoxelSpace space, int x, int y, int z) {

        int[] c = new int[2];
        ArrayList<Integer> nbs = new ArrayList<Integer>();

        for (int i = 0; i < 8; i++) {
            getNb2DKor(space, x, y, z, i, c);
            if (c[0] == x && c[1] == y) nbs.add(null);
            else {
                Integer nb = (int) space.getValue(c[0], c[1], z);
                nbs.add(nb);
            }
        }

        return nbs;
    }

    /**
     * The comparison uses float values, and only then is the neighbour truncated to int and added
     * if not already present. So neighbours 1.2 and 1.7 below a centre of 3 both become 1 and
     * appear once.
     */
    public static ArrayList<Integer> lowerNbs(VoxelSpace space, int x, int y, int z) {

        int[] c = new int[2];
        ArrayList<Integer> nbs = new ArrayList<Integer>();

        for (int i = 0; i < 8; i += 2) {
            getNb2DKor(space, x, y, z, i, c);
            if (c[0] != x || c[1] != y) {
                if (space.getValue(c[0], c[1], z) < space.getValue(x, y, z)) {
                    Integer nb = (int) space.getValue(c[0], c[1], z);
                    if (!nbs.contains(nb)) nbs.add(nb);
                }
            }
        }

        return nbs;
    }

    /**
     * Unlike lowerNbs, this walks all eight directions, diagonals included, and keeps each
     * distinct truncated value above the centre: a centre of 2 with neighbours 3, 3 and 5 gives
     * [3, 5].
     */
    public static ArrayList<Integer> upperNbs(VoxelSpace space, int x, int y, int z) {

        int[] c = new int[2];
        ArrayList<Integer> nbs = new ArrayList<Integer>();

        for (int i = 0; i < 8; i++) {
            getNb2DKor(space, x, y, z, i, c);
            if (c[0] != x || c[1] != y) {
                if (space.getValue(c[0], c[1], z) > space.getValue(x, y, z)) {
                    Integer nb = (int) space.getValue(c[0], c[1], z);
                    if (!nbs.contains(nb)) nbs.add(nb);
                }
            }
        }

        return nbs;
    }


    //returns the number of distinct values among the 4 direct neighbours
    public static int amountDifferentNb2D(VoxelSpace space, int x, int y, int z) {

        space.getIndex(x, y, z);

        space.getValue(x, y, z);
        // Neighbours equal to the centre are counted too, but the centre itself is not.
        // Distinctness follows Float.equals, so neighbours 1, 1 and 2 give 2.
        int nNbs = 0;

        ArrayList<Float> nbs = new ArrayList<Float>();

        if (x > 0) {
            Float f = space.getValue(x - 1, y, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (y > 0) {
            Float f = space.getValue(x, y - 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x < space.nX - 1) {
            Float f = space.getValue(x + 1, y, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (y < space.nY - 1) {
            Float f = space.getValue(x, y + 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        return nNbs;
    }

    //returns the number of distinct values among the 8 surrounding neighbours
    public static int amountDifferent8Nb2D(VoxelSpace space, int x, int y, int z) {

        space.getIndex(x, y, z);

        space.getValue(x, y, z);
        int nNbs = 0;

        ArrayList<Float> nbs = new ArrayList<Float>();


        // The four face neighbours are checked first and then the four diagonals, each guarded on
        // both axes, so a corner voxel of the slice compares only three neighbours.
        if (x > 0) {
            Float f = space.getValue(x - 1, y, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (y > 0) {
            Float f = space.getValue(x, y - 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x < space.nX - 1) {
            Float f = space.getValue(x + 1, y, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (y < space.nY - 1) {
            Float f = space.getValue(x, y + 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x > 0 && y > 0) {
            Float f = space.getValue(x - 1, y - 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x > 0 && y < space.nY - 1) {
            Float f = space.getValue(x - 1, y + 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x < space.nX - 1 && y < space.nY - 1) {
            Float f = space.getValue(x + 1, y + 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }

        if (x < space.nX - 1 && y > 0) {
            Float f = space.getValue(x + 1, y - 1, z);
            if (!nbs.contains(f)) {
                nbs.add(f);
                nNbs++;
            }
        }


        return nNbs;
    }


}
