/*
 * Copies one axis-aligned slice of a VoxelSpace (fixed z, x or y) into a flat float array, filling
 * the caller's array when one is passed and allocating one of the slice's size when it is null.
 */
package voxel.io;

import voxel.data.VoxelSpace;

public class VoxelToPixel {

	// Convert slices of a 3D grid to pixel value arrays

	public static float[] getValuesXY(VoxelSpace grid, int z,
			float[] pixelValues) {

		if (pixelValues == null) {
			pixelValues = new float[grid.nX * grid.nY];
		}

		for (int x = 0; x < grid.nX; x++) {
			for (int y = 0; y < grid.nY; y++) {
				// The first named axis varies fastest: with nX=4, sample (1,2) lands at 1 + 2*4 =
				// 9. A passed array shorter than the slice throws ArrayIndexOutOfBoundsException.
				int pixelIndex = x + (y * grid.nX);
				pixelValues[pixelIndex] = grid.getValue(x, y, z);
			}
		}

		return pixelValues;
	}

	public static float[] getValuesYZ(VoxelSpace grid, int x,
			float[] pixelValues) {

		if (pixelValues == null) {
			pixelValues = new float[grid.nY * grid.nZ];
		}

		for (int y = 0; y < grid.nY; y++) {
			for (int z = 0; z < grid.nZ; z++) {
				int pixelIndex = y + (z * grid.nY);
				pixelValues[pixelIndex] = grid.getValue(x, y, z);
			}
		}

		return pixelValues;
	}

	public static float[] getValuesXZ(VoxelSpace grid, int y,
			float[] pixelValues) {

		if (pixelValues == null) {
			pixelValues = new float[grid.nX * grid.nZ];
		}

		for (int x = 0; x < grid.nX; x++) {
			for (int z = 0; z < grid.nZ; z++) {
				int pixelIndex = x + (z * grid.nX);
				pixelValues[pixelIndex] = grid.getValue(x,y,z);
			}
		}

		return pixelValues;
	}
}
