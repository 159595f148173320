/*
 * Tests linear resampling onto another resolution, sampling at fractional coordinates, and box
 * blurring in fast and exact forms. The ramp x + 10 * z ignores y, so every interpolated value is
 * easy to predict.
 */
package voxel.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import voxel.data.VoxelSpace;

class VoxelSampleTest {

    @Test
    void resampleAndSample() {
        VoxelSpace ramp = new VoxelSpace(4, 4, 4);
        for (int i = 0; i < ramp.size(); i++)
            ramp.setValue(i, ramp.getX(i) + 10 * ramp.getZ(i));
        VoxelSpace same = new VoxelSpace(4, 4, 4);
        VoxelMap.mapLinear(ramp, same);
        for (int x = 0; x < 4; x++)
            assertEquals(x, same.getValue(x, 1, 0), 1e-5f);
        VoxelSpace fine = new VoxelSpace(8, 8, 8);
        VoxelMap.mapLinear(ramp, fine);
        // Fine index 3 maps to source x 1.5. (1,0,2) maps to x 0.5 and z 1, so it gets 0.5 + 10 =
        // 10.5.
        assertEquals(1.5f, fine.getValue(3, 0, 0), 1e-5f);
        assertEquals(10.5f, fine.getValue(1, 0, 2), 1e-5f);

        assertEquals(1.25f, VoxelSpaceMapper.getMappedValue(ramp, 1.25f, 1, 0), 1e-5f);
        assertEquals(21.5f, VoxelSpaceMapper.getMappedValue(ramp, 1.5f, 0.5f, 2), 1e-5f);
        // At (2, 0, 1.5) the ramp gives 2 + 10 * 1.5 = 17.
        assertEquals(12, VoxelSpaceMapper.getMappedValueZ(ramp, 2, 0, 1), 1e-5f);
        assertEquals(17, VoxelSpaceMapper.getMappedValueZ(ramp, 2, 0, 1.5f), 1e-5f);
    }

    @Test
    void blurKeepsConstantsAndSums() {
        int n = 9;
        float[] ones = new float[n * n * n];
        java.util.Arrays.fill(ones, 1);
        float[] impulse = new float[n * n * n];
        int centre = VoxelBlur.getIndex(4, 4, 4, n * n, n);
        impulse[centre] = 1;
        for (float[] blurred : new float[][] {VoxelBlur.blur(ones, n, n, n, 2), VoxelBlur.blur_exact(ones, n, n, n, 2)})
            assertEquals(1, blurred[centre], 1e-5f);
        float[] fast = VoxelBlur.blur(impulse, n, n, n, 2), exact = VoxelBlur.blur_exact(impulse, n, n, n, 2);
        float sum = 0;
        for (int i = 0; i < fast.length; i++) {
            assertEquals(exact[i], fast[i], 1e-6f);
            sum += fast[i];
        }
        assertEquals(1, sum, 1e-5f);
        VoxelSpace grid = new VoxelSpace(impulse, n, n, n);
        VoxelBlur.blur(grid, 1);
        assertEquals(true, grid.getValue(4, 4, 4) < 1 && grid.getValue(5, 4, 4) > 0);
    }
}
