/*
 * Tests grid output and storage: marching squares on a circle, quad and box meshes and their OBJ
 * files, and image stacks and slices. It also covers binary value files with their headers,
 * failing writes and open file handles, and loading from plain text.
 */
package voxel.io;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Face;
import core.primitives.Point;

import java.awt.Color;
import java.io.File;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import mesh.data.Mesh;
import mesh.io.MeshToOBJ;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import voxel.data.VoxelSpace;

class VoxelIOTest {

	@TempDir
	File dir;

	/** A 4x4x4 grid, 1 outside and -1 inside the given cells. */
	static VoxelSpace grid(int... insideIndices) {
		VoxelSpace space = new VoxelSpace(4, 4, 4);
		space.setValueToAll(1);
		for (int i : insideIndices)
			space.setValue(i, -1);
		return space;
	}

	@Test
	void marchingSquaresOnACircle() {
		int n = 20;
		float[] values = new float[n * n];
		for (int x = 0; x < n; x++)
			for (int y = 0; y < n; y++)
				values[x * n + y] = new Point(x, y).dist(new Point(9.5f, 9.2f)) - 6;
		List<Point> pts = MarchingSquare.marchingSquare(values, n, n, 0);
		assertTrue(pts.size() > 40);
		for (Point p : pts)
			assertEquals(6, p.dist(new Point(9.5f, 9.2f)), 0.1f);
	}

	@Test
	void quadMeshesFaceOutOfTheSolid() {
		VoxelSpace space = grid(new VoxelSpace(4, 4, 4).getIndex(1, 2, 1));
		VoxelToMesh toMesh = new VoxelToMesh();
		assertEquals(6 * 4, toMesh.createFaces(space, 0).length);

		Point centre = new Point(1, 2, 1);
		Mesh interpolated = toMesh.getQuadMeshInterpolated(space, 0);
		assertEquals(6, interpolated.getFaces().size());
		for (Face f : interpolated.getFaces())
			assertTrue(f.getNormal().dot(vecmath.VecMathPoints.averageCenter(f.getPoints()).sub(centre)) > 0);

		Color[] colors = new Color[space.size()];
		Arrays.fill(colors, Color.WHITE);
		colors[space.getIndex(1, 2, 1)] = Color.RED;
		// Each face takes the colour of the inside cell it bounds.
		Mesh quads = VoxelToQuadMesh.getQuadMesh(space, colors, 0);
		assertEquals(6, quads.getFaces().size());
		assertEquals(6, quads.getFaceColors().length);
		for (Color c : quads.getFaceColors())
			assertEquals(Color.RED, c);
		// These quads enclose the whole cell, so the centre is (1.5, 2.5, 1.5).
		Point cell = new Point(1.5f, 2.5f, 1.5f);
		for (Face f : quads.getFaces())
			assertTrue(f.getNormal().dot(vecmath.VecMathPoints.averageCenter(f.getPoints()).sub(cell)) > 0);

		String quadsFile = new File(dir, "quads.obj").getPath();
		toMesh.saveObjQUADS(space, 0, quadsFile);
		Mesh saved = MeshToOBJ.load(quadsFile);
		assertEquals(6, saved.getFaces().size());
		// There are 8 points for 6 faces because the cube's corners are shared in the file.
		assertEquals(8, saved.getPoints().size());

		String boxes = new File(dir, "boxes.obj").getPath();
		toMesh.exportBoxesObj(grid(0, 1, 4, 5), boxes, 0, 1);
		// the eight outside cells that touch the block, those on the grid's edge included
		assertEquals(8 * 6, MeshToOBJ.load(boxes).getFaces().size());
	}

	@Test
	void imagesSlicesAndText() throws Exception {
		VoxelSpace space = new VoxelSpace(3, 4, 5);
		for (int i = 0; i < space.size(); i++)
			space.setValue(i, i);
		String folder = dir.getPath() + "/";
		VoxelToImages.saveVoxelsAsImageStack(space, folder, VoxelToImages.getHueMapper(space));
		// There is one image per z layer, each 3 wide for nX; img004 is the fifth.
		assertEquals(3, ImageIO.read(new File(folder + "img004.png")).getWidth());
		VoxelToImages.saveVoxelsAsImageStackX(space, folder, "x", 0, 3, VoxelToImages.getBinaryMapper(10));
		// The images in the x stack are 5 wide, which is nZ.
		assertEquals(5, ImageIO.read(new File(folder + "x002.png")).getWidth());
		VoxelToImages.saveVoxelsAsImageStackY(space, folder, "y", 0, 4, VoxelToImages.getBinaryMapper(10));
		assertTrue(new File(folder + "y003.png").exists());

		float[] xy = VoxelToPixel.getValuesXY(space, 2, null);
		// The z = 2 slice is indexed x + y * nX.
		assertEquals(space.getValue(1, 2, 2), xy[1 + 2 * 3]);
		float[] yz = VoxelToPixel.getValuesYZ(space, 1, null);
		float[] xz = VoxelToPixel.getValuesXZ(space, 3, null);
		assertEquals(20, yz.length);
		assertEquals(15, xz.length);
		assertEquals(space.getValue(1, 3, 4), yz[3 + 4 * 4]);
		// The x = 1 slice has nY * nZ = 20 values indexed y + z * nY; the y = 3 slice has 15,
		// indexed x + z * nX.
		assertEquals(space.getValue(2, 3, 4), xz[2 + 4 * 3]);

		String bin = new File(dir, "grid.bin").getPath();
		VoxelToText.saveValues(space, bin);
		VoxelSpace loaded = VoxelToText.loadValues(bin);
		assertArrayEquals(space.values, loaded.values);
		VoxelSpace into = new VoxelSpace(3, 4, 5);
		VoxelToText.loadValues(bin, into);
		assertArrayEquals(space.values, into.values);
		VoxelToText.saveValues(space, new float[60], bin);
		// Saving a separate array keeps the grid's header but writes that array's zeros.
		assertEquals(0, VoxelToText.loadValues(bin).getValue(59));
		// the readers let go of the file
		int open = new File("/proc/self/fd").list().length;
		VoxelToText.loadValues(bin);
		VoxelToText.loadValues(bin, into);
		assertEquals(open, new File("/proc/self/fd").list().length);
		// a header that claims more values than the file holds reads none
		VoxelToText.saveValues(space, new float[10], bin);
		VoxelSpace empty = new VoxelSpace();
		VoxelToText.loadValues(bin, empty);
		assertNull(empty.values);
		// a failed write is not taken for a save
		assertThrows(UncheckedIOException.class, () -> VoxelToText.saveValues(space, "/dev/full"));
		assertThrows(UncheckedIOException.class, () -> VoxelToText.saveValues(space, new float[60], "/dev/full"));

		File text = new File(dir, "grid.txt");
		// These lines read as counts 2, 1, 1, origin (0.5, 0, 0), cell size 2, then the values 7
		// and 8.
		Files.write(text.toPath(), Arrays.asList("2", "1", "1", "0.5", "0", "0", "2", "7", "8"));
		VoxelSpace plain = VoxelToText.loadValuesPlain(text.getPath(), new VoxelSpace());
		assertEquals(2, plain.dim);
		assertEquals(8, plain.getValue(1, 0, 0));
		// A missing file leaves values null rather than throwing.
		assertNull(VoxelToText.loadValuesPlain(new File(dir, "missing.txt").getPath(), new VoxelSpace()).values);
	}
}
