/*
 * Spreads distances outward from border cells by stamping a precomputed cube of center distances
 * (the sprite) at every inner-border cell. Each cell the stamp reaches is lowered to the border
 * cell's value plus its sprite entry. Border flags are computed for the whole space before any
 * stamping, so the values written cannot change which cells count as border.
 */
package voxel.functions;

import voxel.data.VoxelSpace;

public class VoxelDistanceSprite {

	public void offset(VoxelSpace space, float radius, float iso) {

		// The half-width in cells covers the radius plus the iso distance plus a two-cell margin.
		// With dim 0.5, radius 2 and iso 1, add is 4 and nCells is 8, which gives a sprite of 17³
		// cells.
		int add = (int) (iso / space.dim) + 2;
		int nCells = (int) (radius / space.dim) + add;
		float[][][] sprite = new float[(nCells * 2) + 1][(nCells * 2) + 1][(nCells * 2) + 1];

		int centerX = nCells;
		int centerY = nCells;
		int centerZ = nCells;

		for (int x = 0; x < sprite.length; x++) {
			for (int y = 0; y < sprite[0].length; y++) {
				for (int z = 0; z < sprite[0][0].length; z++) {

					float dX = (x - centerX) * space.dim;
					float dY = (y - centerY) * space.dim;
					float dZ = (z - centerZ) * space.dim;

					float dist = (float) Math.sqrt(dX * dX + dY * dY + dZ * dZ);

					// Every cell within radius stores 0, so it receives the border cell's own
					// value. Beyond the radius, values grow from there.
					if (dist < radius)
						sprite[x][y][z] = 0;
					else
						sprite[x][y][z] = dist - radius;

				}
			}
		}

		boolean[] borders = new boolean[space.values.length];
		for (int i = 0; i < space.values.length; i++)
			borders[i] = VoxelBorder.isInnerBorder(space, i, iso);

		for (int i = 0; i < space.values.length; i++) {

			if (borders[i]) {

				int x = space.getX(i);
				int y = space.getY(i);
				int z = space.getZ(i);

				// Shifting by nCells places the sprite's center on the border cell.
				addSmaller(space, sprite, x - nCells, y - nCells, z - nCells, space.values[i]);

			}
		}

	}

	public void distance(VoxelSpace space, float radius, float iso) {

		// nCells is truncated. Along the axes the stamp reaches at most radius, while its corners
		// reach about 1.73 times as far.
		int nCells = (int) (radius / space.dim);

		float[][][] sprite = new float[(nCells * 2) + 1][(nCells * 2) + 1][(nCells * 2) + 1];

		int centerX = nCells;
		int centerY = nCells;
		int centerZ = nCells;

		for (int x = 0; x < sprite.length; x++) {
			for (int y = 0; y < sprite[0].length; y++) {
				for (int z = 0; z < sprite[0][0].length; z++) {

					float dX = (x - centerX) * space.dim;
					float dY = (y - centerY) * space.dim;
					float dZ = (z - centerZ) * space.dim;

					float dist = (float) Math.sqrt(dX * dX + dY * dY + dZ * dZ);

					sprite[x][y][z] = dist;

				}
			}
		}

		boolean[] borders = new boolean[space.values.length];
		for (int i = 0; i < space.values.length; i++)
			borders[i] = VoxelBorder.isInnerBorder(space, i, iso);

		for (int i = 0; i < space.values.length; i++) {

			if (i % 100000 == 0)
				System.out.println(i + "/" + space.values.length);

			if (borders[i]) {

				int x = space.getX(i);
				int y = space.getY(i);
				int z = space.getZ(i);

				addSmaller(space, sprite, x - nCells, y - nCells, z - nCells, space.values[i]);

			}
		}

	}

	// helper methods

	public void addSmaller(VoxelSpace space, float[][][] sprite, int xP, int yP, int zP, float ovalue) {

		// The whole sprite is visited, cells falling outside the grid are skipped, and stored
		// values can only decrease.
		for (int x = 0; x < sprite.length; x++) {
			for (int y = 0; y < sprite[0].length; y++) {
				for (int z = 0; z < sprite[0][0].length; z++) {

					float value = sprite[x][y][z] + ovalue;

					int iX = xP + x;
					int iY = yP + y;
					int iZ = zP + z;

					if (iX >= 0 && iX < space.nX && iY >= 0 && iY < space.nY && iZ >= 0 && iZ < space.nZ) {

						int index = space.getIndex(iX, iY, iZ);
						space.setValue(index, Math.min(space.getValue(index), value));

					}

				}
			}
		}

	}

}
