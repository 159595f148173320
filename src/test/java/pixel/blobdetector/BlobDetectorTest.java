/*
 * Checks BlobDetector on small value grids indexed [x][y], with blocks of 1 on a background of
 * 500. calculateBlobs(10) must give one outline Face per block, in the order the asserts read
 * them, holding only the block's edge cells.
 */
package pixel.blobdetector;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Face;
import core.primitives.Point;

import org.junit.jupiter.api.Test;

class BlobDetectorTest {

	@Test
	void outlinesOfTwoBlocks() {
		float[][] cells = new float[9][6];
		for (float[] column : cells)
			java.util.Arrays.fill(column, 500);
		for (int x = 1; x <= 2; x++)
			for (int y = 1; y <= 3; y++)
				cells[x][y] = 1;
		for (int x = 5; x <= 7; x++)
			for (int y = 2; y <= 4; y++)
				cells[x][y] = 1;
		BlobDetector detector = new BlobDetector(9, 6);
		detector.setValues(cells);
		// getValue(2,3) returns cells[2][3], which confirms that the first index is x.
		assertEquals(1, detector.getValue(2, 3));
		assertEquals(500, detector.getValue(3, 2));
		// A threshold of 10 lies between the block value 1 and the background 500.
		detector.calculateBlobs(10);
		assertEquals(2, detector.getBlobs().size());
		Face first = detector.getBlobs().get(0);
		// Every cell of a 2 × 3 block is on its edge, so the outline has all 6.
		assertEquals(6, first.getPoints().size());
		for (Point p : first.getPoints())
			assertTrue(p.x >= 1 && p.x <= 2 && p.y >= 1 && p.y <= 3, p.toString());
		Face second = detector.getBlobs().get(1);
		// A 3 × 3 block has 8 edge cells. Its centre (6,3) must be left out.
		assertEquals(8, second.getPoints().size());
		for (Point p : second.getPoints())
			assertTrue(p.x >= 5 && p.x <= 7 && p.y >= 2 && p.y <= 4 && !(p.x == 6 && p.y == 3), p.toString());

		// blocks on the left and right edges do not join across the rows
		cells = new float[10][8];
		for (float[] column : cells)
			java.util.Arrays.fill(column, 500);
		for (int y = 2; y <= 4; y++)
			for (int x : new int[] { 0, 1, 8, 9 })
				cells[x][y] = 1;
		detector = new BlobDetector(10, 8);
		detector.setValues(cells);
		detector.calculateBlobs(10);
		// Each edge block is 2 × 3 = 6 cells. Two separate blobs show that column 0 and column 9
		// are not treated as neighbours.
		assertEquals(2, detector.getBlobs().size());
		assertEquals(6, detector.getBlobs().get(0).getPoints().size());
		assertEquals(6, detector.getBlobs().get(1).getPoints().size());
	}
}
