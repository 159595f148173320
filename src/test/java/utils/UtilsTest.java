/*
 * Checks small numeric helpers against hand-worked values. These are min, max, mapping and
 * normalising of float arrays, Mapper and Histogram, lcm, map with an empty source range, the
 * colour mappers, and BucketGrid3D lookups by point and by box.
 */
package utils;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import core.primitives.Box;

import java.awt.Color;

import org.junit.jupiter.api.Test;

class UtilsTest {

	@Test
	void arraysMappersHistogramsColours() {
		float[] values = { 2, 6, 4 };
		assertEquals(2, FloatArrayFunctions.getMin(values));
		assertEquals(6, FloatArrayFunctions.getMax(values));
		// The array changes in place: 2..6 maps to 10..20, so 4 becomes 15.
		FloatArrayFunctions.mapValues(values, 10, 20);
		assertArrayEquals(new float[] { 10, 20, 15 }, values);
		float[] flat = { 3, 3 };
		// Equal values give a zero range, and the result is all zeros.
		FloatArrayFunctions.normalize(flat);
		assertArrayEquals(new float[] { 0, 0 }, flat);
		// apply also works in place, doubling 20 to 40.
		new FloatArrayFunctions().apply(values, v -> v * 2);
		assertEquals(40, values[1]);

		// 5 is halfway through 0..10, so it maps to 255 / 2 = 127.5.
		assertEquals(127.5f, new Mapper(0, 10, 0, 255).map(5), 1e-5f);
		Histogram h = new Histogram(new float[] { 2, 6, 4 });
		// 4 lies in the middle of {2, 6, 4} both by value and by rank, so it maps to 50 on 0..100.
		assertEquals(50, h.map(4, 0, 100), 1e-5f);
		assertEquals(8, h.map(4, v -> v * 2), 1e-5f);
		assertEquals(12, UtilsMath.lcm(4, 6));
		// The source range 5..5 is empty, and the result is the lower target 3.
		assertEquals(3, UtilsMath.map(5, 5, 5, 3, 9));

		// 5 lies halfway through 0..10 and gives hue 0.33.
		assertEquals(Color.HSBtoRGB(0.33f, 1, 1), new ColorMapperHue(0, 10).getJavaColor(5));
		assertEquals(Color.WHITE.getRGB(), new ColorMapperRedBlue(-1, 1).getJavaColor(0));
		// 0 gives white and −1 gives (1, 0, 0.5).
		assertEquals(new Color(1, 0, 0.5f).getRGB(), new ColorMapperRedBlue(-1, 1).getJavaColor(-1));
		// The binary mapper gives black below 1 and white at 1.
		assertEquals(Color.BLACK.getRGB(), new ColorMapperBinary(1).getJavaColor(0.5f));
		assertEquals(Color.WHITE.getRGB(), new ColorMapperBinary(1).getJavaColor(1));
	}

	@Test
	void bucketGridFindsObjectsByPosition() {
		// The bounds 0..10 are split into 11 cells per axis.
		BucketGrid3D<String> grid = new BucketGrid3D<String>(new Box(0, 0, 0, 10, 10, 10), 11, 11, 11);
		grid.insertObject("point", 2.5f, 3, 4);
		grid.insertObject("box", new Box(5, 5, 5, 7, 7, 7));
		// The query point lands in the same cell as the inserted point (2.5, 3, 4).
		assertEquals("point", grid.getObjects(2.9f, 3.1f, 4.5f).get(0));
		assertEquals(0, grid.getObjects(1, 1, 1).size());
		assertEquals(1, grid.getObjects(6, 6, 6).size());
		// The box 5..7 is stored in 27 = 3³ cells, so the range query returns it 27 times.
		// getSingleObjects returns it once, and getAllObjects counts 27 + 1 entries with the
		// point.
		assertEquals(27, grid.getObjects(4, 4, 4, 8, 8, 8).size());
		assertEquals(1, grid.getSingleObjects(4, 4, 4, 8, 8, 8).size());
		assertEquals(28, grid.getAllObjects().size());
	}
}
