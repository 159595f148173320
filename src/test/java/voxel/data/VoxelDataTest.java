/*
 * Checks the voxel data types on small inputs with exact results: a float grid made from bounds
 * and cell size, with copying, a binary round trip and cropping; boolean and generic grids with
 * range-checked access; integer boxes; and octree and quadtree subdivision against a sphere. The
 * tests share only the JUnit temporary folder, which is fresh for each test.
 */
package voxel.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Box;
import core.primitives.Point;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import voxel.csgsolids.Sphere;
import voxel.io.VoxelToText;

class VoxelDataTest {

	@TempDir
	File dir;

	@Test
	void gridStorage() {
		// The bounds span 4 by 2 by 1 at cell size 0.5, so there are 8 cells in x and 2 in z.
		VoxelSpace space = new VoxelSpace(new Box(1, 2, 3, 5, 4, 4), 0.5f);
		assertEquals(8, space.nX);
		assertEquals(2, space.nZ);
		space.setValue(7, 3, 1, 9);
		assertEquals(9, space.getValue(space.getIndex(7, 3, 1)));
		// Cell 7 starts at x1 + 7 * 0.5 = 1 + 3.5 = 4.5, which is its lower corner.
		assertEquals(4.5f, space.getXFloat(7));
		assertEquals(7, space.getX(space.getIndex(7, 3, 1)));
		Box bounds = space.getBounds();
		assertEquals(5, bounds.getX2());
		VoxelSpace copy = space.getCopy();
		// Writing to the copy must leave the source at 9, so the two grids share no values.
		copy.setValue(7, 3, 1, 1);
		assertEquals(9, space.getValue(7, 3, 1));

		String file = new File(dir, "grid.bin").getPath();
		VoxelToText.saveValues(space, file);
		// Reading back through the path constructor has to restore the counts, origin, cell size
		// and values.
		VoxelSpace loaded = new VoxelSpace(file);
		assertEquals(8, loaded.nX);
		assertEquals(3, loaded.z1);
		assertEquals(0.5f, loaded.dim);
		assertEquals(9, loaded.getValue(7, 3, 1));
		assertEquals(space.size(), loaded.size());

		VoxelSpace crop = new VoxelSpace(4, 4, 4);
		crop.setValueToAll(-1);
		crop.crop(1, 1, 1, 3, 3, 3, 0.5f);
		assertEquals(1, crop.getValue(0, 0, 0));
		assertEquals(0, crop.getValue(1, 1, 1));
	}

	@Test
	void genericBooleanGridsAndIntBoxes() {
		GridBoolean flags = new GridBoolean(3, 4, 5);
		flags.set(true, 2, 3, 4);
		assertTrue(flags.get(2, 3, 4));
		assertFalse(flags.getChecked(3, 0, 0));
		assertFalse(flags.setChecked(true, -1, 0, 0));
		GridGeneric<String> names = new GridGeneric<String>(String.class, 2, 2, 2);
		names.set("a", 1, 0, 1);
		assertEquals("a", names.get(names.getIndex(1, 0, 1)));
		assertNull(names.getChecked(2, 0, 0));

		BoxInt box = new BoxInt(0, 0, 0, 4, 4, 4);
		BoxInt other = new BoxInt(2, 2, 2, 6, 6, 6);
		assertTrue(box.isOverlap(other));
		// The boxes overlap 2 cells per axis, 2^3 = 8; their union spans 0 to 6, 6^3 = 216;
		// intersecting it with 1..3 leaves 2^3 = 8.
		assertEquals(8, box.getOverlapVolume(other));
		box.add(other);
		assertEquals(216, box.getVolume());
		box.intersect(new BoxInt(1, 1, 1, 3, 3, 3));
		assertEquals(8, box.getVolume());
		assertTrue(box.contains(2, 2, 2));
		assertFalse(box.contains(4, 2, 2));
	}

	@Test
	void ocTreeOffTheOriginGivesTheSphere() {
		// The tree spans its centre plus or minus half of 16, so the grid starts at 20 - 8 = 12
		// and -10 - 8 = -18; four levels halve 16 down to cells of size 1.
		OcTree tree = new OcTree(new Point(20, -10, 5), 16);
		tree.setMaxLevel(4);
		tree.csgSolid = new Sphere(21, -10, 5, 4);
		tree.divide(tree.root, 0);
		VoxelSpace space = tree.getVoxelSpace();
		assertEquals(12, space.x1);
		assertEquals(-18, space.y1);
		assertEquals(1, space.dim);
		int near = 0;
		for (int i = 0; i < space.size(); i++) {
			float v = space.getValue(i);
			assertTrue(v != -10000, "every voxel is written");
			if (Math.abs(v) > 0.85f)
				continue;
			// a leaf: its distance was taken at the voxel's centre
			near++;
			// The sphere distance is taken at the cell centre, half a cell past the lower corner
			// that getXFloat returns.
			float d = new Point(space.getXFloat(space.getX(i)) + 0.5f, space.getYFloat(space.getY(i)) + 0.5f,
					space.getZFloat(space.getZ(i)) + 0.5f).dist(new Point(21, -10, 5)) - 4;
			assertEquals(d, v, 1e-3f);
		}
		assertTrue(near > 50);
	}

	@Test
	void quadTreeContourLiesOnTheCircle() {
		QuadTree tree = new QuadTree(new Point(0, 0, 0), 16);
		for (Point p : tree.divide(new Sphere(1, 0, 0, 5), 5).getPoints())
			assertEquals(5, p.dist(new Point(1, 0, 0)), 0.1f);
		assertTrue(tree.mesh.getPoints().size() > 20);
	}
}
