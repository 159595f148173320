/*
 * Tests distance propagation over grids: 2D and 3D wavefronts with walls and many sources, chamfer
 * depth that carries each source's label along, depth analysers over nested arrays, growing and
 * shrinking a selection, and distance sprites. Source cells start at 0 and the rest at FAR, and a
 * cell still at FAR afterwards was not reached. Flat arrays are x-major, with index = x * nY * nZ
 * + y * nZ + z.
 */
package voxel.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;

import org.junit.jupiter.api.Test;

import voxel.data.VoxelSpace;

class DepthTest {

    static final float FAR = 1000;

    @Test
    void wavefrontAroundObstaclesAndManySources() {
        // 5 x 5 x 1, source at (0,0), a wall at x = 2 for y = 0..3
        float[] values = new float[25];
        Arrays.fill(values, FAR);
        values[0] = 0;
        boolean[] walls = new boolean[25];
        // Index 2 * 5 + y is cell (2, y), so the wall leaves only (2, 4) open.
        for (int y = 0; y < 4; y++)
            walls[2 * 5 + y] = true;
        VoxelDepth.calculateDepth2D(walls, values, 5, 5, 1);
        assertEquals(1.41f, values[1 * 5 + 1], 1e-5f);
        // The wall cell keeps FAR. The shortest path to (4, 0) goes by (2, 4): two diagonals and
        // two straight steps up, then the same down, giving 4 * 1.41 + 4.
        assertEquals(FAR, values[2 * 5 + 1]);
        // around the wall's end at (2,4)
        assertEquals(4 * 1.41f + 4, values[4 * 5 + 0], 1e-4f);

        // every cell but the centre of a 3 x 3 is a source
        float[] ring = new float[9];
        ring[4] = FAR;
        VoxelDepth.calculateDepth2D(new boolean[9], ring, 3, 3, 1);
        // The centre is one straight step from a source, so it gets 1 and not 1.41.
        assertEquals(1, ring[4], 1e-5f);
        ring[4] = FAR;
        VoxelDepth.calculateDepth(new boolean[9], ring, 3, 3, 1);
        assertEquals(1, ring[4], 1e-5f);

        // 3D: an 8^3 grid whose outside is the source
        int n = 8;
        float[] ball = new float[n * n * n];
        for (int i = 0; i < ball.length; i++) {
            int x = i / (n * n), y = i / n % n, z = i % n;
            ball[i] = Math.hypot(Math.hypot(x - 3.5, y - 3.5), z - 3.5) < 3 ? FAR : 0;
        }
        VoxelDepth.calculateDepth(new boolean[ball.length], ball, n, n, n);
        // Cell (3,3,1) lies 2.6 from the centre, so it is inside. Its neighbour (3,3,0) lies 3.57
        // away and is a source, so the depth is one step.
        assertEquals(1, ball[3 * n * n + 3 * n + 1], 1e-5f);
        assertTrue(ball[3 * n * n + 3 * n + 3] > 2.5f && ball[3 * n * n + 3 * n + 3] <= 3);
    }

    @Test
    void chamferDepthCarriesLabels() {
        int n = 5;
        float[] depth = new float[n * n * n];
        float[] labels = new float[n * n * n];
        Arrays.fill(depth, FAR);
        depth[0] = 0;
        labels[0] = 7;
        int last = depth.length - 1;
        depth[last] = 0;
        labels[last] = 9;
        // The step weights are 1, 1.41 and 1.73. (1,1,1) is one corner step from the source
        // labelled 7, and (4,4,3) is one face step from the source labelled 9, so each takes that
        // source's label.
        VoxelDepth.calculateDepth(labels, depth, n, n, n, 1, 1.41f, 1.73f);
        assertEquals(1.73f, depth[n * n + n + 1], 1e-5f);
        assertEquals(7, labels[n * n + n + 1]);
        assertEquals(9, labels[last - 1]);
        assertEquals(1, depth[last - 1], 1e-5f);

        VoxelSpace grid = new VoxelSpace(n, n, n);
        grid.setValueToAll(FAR);
        grid.setValue(2, 2, 2, 0);
        VoxelDepth.calculateDepth(grid);
        assertEquals(2, grid.getValue(0, 2, 2), 1e-5f);
        // (0,0,0) is two corner steps from (2,2,2); the expected value uses sqrt(3), not 1.73.
        assertEquals(2 * (float) Math.sqrt(3), grid.getValue(0, 0, 0), 1e-4f);
    }

    @Test
    void depthAnalysers() {
        float[][] start = new float[4][4];
        for (float[] row : start)
            Arrays.fill(row, FAR);
        start[0][0] = 0;
        float[][] depth = DepthAnalyser2D.getDepth(start);
        assertEquals(1, depth[1][0], 1e-5f);
        assertEquals(1.41f, depth[1][1], 1e-5f);
        assertEquals(3 * 1.41f, depth[3][3], 1e-4f);
        // getDepth fills a new array, and the input keeps FAR.
        assertEquals(FAR, start[3][3]);
        double[][] dStart = new double[4][4];
        for (double[] row : dStart)
            Arrays.fill(row, FAR);
        dStart[3][3] = 0;
        // (2,1) is one diagonal and one straight step from (3,3); 2.4 matches weights of 1.4 and
        // 1.
        assertEquals(2.4, DepthAnalyser2D.getDepth(dStart)[2][1], 1e-6);

        float[] flat = new float[25];
        Arrays.fill(flat, FAR);
        flat[12] = 0;
        // (0,1) is sqrt(5) = 2.24 from the source at (2,2), within 2.5, so it gets the exact
        // Euclidean distance; (0,0), at sqrt(8) = 2.83, lies beyond that and keeps FAR.
        float[] offsets = DepthAnalyser2D.getOffset(flat, 5, 5, 2.5f);
        assertEquals((float) Math.sqrt(5), offsets[0 * 5 + 1], 1e-5f);
        assertEquals(1, offsets[2 * 5 + 1], 1e-5f);
        assertEquals(FAR, offsets[0]);

        double[][][] cube = new double[4][4][4];
        for (double[][] plane : cube)
            for (double[] row : plane)
                Arrays.fill(row, FAR);
        cube[0][0][0] = 0;
        DepthAnalyser3D analyser = new DepthAnalyser3D();
        analyser.calculateDepth(cube);
        assertEquals(1.72, analyser.depth[1][1][1], 1e-6);
        assertEquals(3, analyser.depth[0][0][3], 1e-6);
        Object[][][] seeds = new Object[3][3][3];
        seeds[0][0][0] = "a";
        seeds[2][2][2] = "b";
        // Each cell takes the object of its nearest seed.
        analyser.calculateDepth(seeds);
        assertEquals("a", analyser.distribution[0][1][0]);
        assertEquals("b", analyser.distribution[2][1][2]);
    }

    @Test
    void offsetsAndDistanceSprites() {
        VoxelSpace mask = new VoxelSpace(9, 9, 9);
        mask.setValue(4, 4, 4, 1);
        // Growing by 2.1 reaches (4,6,4), two cells out, but not (4,7,4). Shrinking by 1.1 then
        // drops (4,6,4), one cell from the unselected (4,7,4), and keeps (4,5,4).
        VoxelOffset.offsetSelection(2.1f, mask);
        assertEquals(1, mask.getValue(4, 6, 4));
        assertEquals(0, mask.getValue(4, 7, 4));
        VoxelOffset.offsetSelection(-1.1f, mask);
        assertEquals(1, mask.getValue(4, 5, 4));
        assertEquals(0, mask.getValue(4, 6, 4));

        VoxelSpace space = new VoxelSpace(9, 9, 9);
        space.setValueToAll(FAR);
        space.setValue(4, 4, 4, -1);
        new VoxelDistanceSprite().distance(space, 3, 0);
        // The seed's -1 plus a distance of 2 gives 1; (4,8,4) is 4 away, beyond the 3 passed in,
        // and keeps FAR.
        assertEquals(1, space.getValue(4, 6, 4), 1e-5f);
        assertEquals(FAR, space.getValue(4, 8, 4));
        VoxelSpace grown = new VoxelSpace(9, 9, 9);
        grown.setValueToAll(FAR);
        grown.setValue(4, 4, 4, -1);
        new VoxelDistanceSprite().offset(grown, 1.5f, 0);
        assertEquals(-1, grown.getValue(4, 5, 4), 1e-5f);
        assertEquals(-0.5f, grown.getValue(4, 6, 4), 1e-5f);
    }
}
