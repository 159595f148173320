/*
 * Grows or shrinks a selection mask, in which a selected voxel holds exactly 1, by the given
 * offset, using the depth values that VoxelDepth.calculateDepth writes.
 */
package voxel.functions;

import voxel.data.VoxelSpace;

public class VoxelOffset {
    public static void offsetSelection(float offset, VoxelSpace mask) {

        float[] depth = new float[mask.values.length];

        if (offset > 0) {

            for (int i = 0; i < mask.values.length; i++) {
                // Selected voxels seed depth 0 and all others a large value before calculateDepth
                // rewrites the array; voxels ending below offset are then selected.
                if (mask.getValue(i) == 1) depth[i] = 0;
                else depth[i] = 1000000;
            }
            VoxelDepth.calculateDepth(depth, mask.nX, mask.nY, mask.nZ, mask.d1, mask.d2, mask.d3);

            for (int i = 0; i < depth.length; i++) {
                if (depth[i] < offset) mask.values[i] = 1;
            }
        } else {
            for (int i = 0; i < mask.values.length; i++) {
                // Seeds are inverted here, so unselected voxels start at depth 0.
                if (mask.getValue(i) != 1) depth[i] = 0;
                else depth[i] = 1000000;
            }
            VoxelDepth.calculateDepth(depth, mask.nX, mask.nY, mask.nZ, mask.d1, mask.d2, mask.d3);
            // shrink the selection: voxels close to the unselected region are deselected
            for (int i = 0; i < depth.length; i++) {
                if (depth[i] < Math.abs(offset)) mask.setValue(i, 0f);
            }
        }


    }
}
