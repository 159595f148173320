/*
 * Checks CSG combinations through distances, containment and bounds: union, subtraction,
 * intersection, blends, a shell, a twist, and CSGTransform with rotations, translation and scale.
 * assertSolid comes from SolidsTest.
 */
package voxel.csgoperations;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static voxel.csgsolids.SolidsTest.assertSolid;

import core.primitives.Box;

import org.junit.jupiter.api.Test;

import voxel.csgsolids.Sphere;
import voxel.csgsolids.VBox;

class OperationsTest {

	@Test
	void booleansAndBlends() {
		Sphere a = new Sphere(0, 0, 0, 2), b = new Sphere(3, 0, 0, 2);
		CSGBoolUnion union = new CSGBoolUnion(a, b);
		assertSolid(union, 0, 0, 0, -2);
		// At x = 4, a gives 2 and b gives 1 − 2 = −1, so the union takes −1. The bounds end at 3 +
		// 2 = 5.
		assertSolid(union, 4, 0, 0, -1);
		assertEquals(5, union.getBounds().getX2(), 1e-5f);

		CSGBoolSubtract subtract = new CSGBoolSubtract(a, b);
		// At −1, a gives −1 and b is far outside. At 1.5 both give −0.5, and removing b turns it
		// into 0.5 outside.
		assertSolid(subtract, -1, 0, 0, -1);
		assertSolid(subtract, 1.5f, 0, 0, 0.5f);

		VBox box = new VBox(0, 0, 0, 10, 10, 10);
		CSGBoolIntersect intersect = new CSGBoolIntersect(box, new VBox(5, 5, 5, 20, 20, 20));
		Box bounds = intersect.getBounds();
		assertEquals(5, bounds.getX1());
		assertEquals(10, bounds.getX2());
		assertEquals(-2, box.getDistance(2, 2, 2), 1e-5f);
		assertEquals(0, box.getX1());
		// (7,7,7) is 2 from the inner box's faces at 5 and 3 from those at 10, so the distance is
		// −2. (2,7,7) is 3 short of x = 5.
		assertSolid(intersect, 7, 7, 7, -2);
		assertSolid(intersect, 2, 7, 7, 3);

		// Midway, where both spheres give −0.5, the blend goes deeper to −0.75. At a's centre it
		// keeps a's −2.
		assertEquals(-0.75f, new CSGBlend(a, b, 1).getDistance(1.5f, 0, 0), 1e-5f);
		assertEquals(-2, new CSGBlend(a, b, 1).getDistance(0, 0, 0), 1e-5f);
		// Outside both spheres, the smooth union reaches further than the plain union.
		assertTrue(new CSGSmoothUnion(0, a, b).getDistance(1.5f, 5, 0) < union.getDistance(1.5f, 5, 0));

		CSGFRepShell shell = new CSGFRepShell(a, 0.5f, 1);
		// On a's surface the shell gives −0.5. At the centre it gives 2 − 0.5 = 1.5, so the shell
		// spans 0.5 to either side of the surface.
		assertSolid(shell, 2, 0, 0, -0.5f);
		assertEquals(1.5f, shell.getDistance(0, 0, 0), 1e-5f);
	}

	@Test
	void twistAndTransform() {
		VBox bar = new VBox(-1, -4, 0, 1, 4, 10);
		CSGFRepTwist twist = new CSGFRepTwist(bar, (float) Math.PI / 2, 2);
		// at the bottom the bar is turned a quarter, across x
		assertTrue(twist.contains(3, 0, 0.01f));
		assertFalse(twist.contains(0, 3, 0.01f));
		// Halfway up, at z = 5, the bar's centre stays inside.
		assertTrue(twist.contains(0, 0, 5));
		assertTrue(twist.getBounds().contains(3, 0, 0.01f));

		CSGTransform moved = new CSGTransform(new Sphere(0, 0, 5, 1));
		moved.rotateY((float) Math.PI / 2);
		// A quarter turn about y takes the centre (0,0,5) to (5,0,0). The bounds follow as x =
		// 4..6 with z from −1.
		assertSolid(moved, 5, 0, 0, -1);
		Box b = moved.getBounds();
		assertEquals(4, b.getX1(), 1e-4f);
		assertEquals(6, b.getX2(), 1e-4f);
		assertEquals(-1, b.getZ1(), 1e-4f);

		CSGTransform rotated = new CSGTransform(new Sphere(5, 0, 0, 1));
		rotated.rotateZ((float) Math.PI / 2);
		assertSolid(rotated, 0, 5, 0, -1);
		CSGTransform shifted = new CSGTransform(new Sphere(0, 0, 0, 1));
		shifted.translate(3, 0, 0);
		shifted.scale(2, 2, 2);
		// moved to 3, then scaled about the origin
		assertEquals(8, shifted.getBounds().getX2(), 1e-4f);
		assertTrue(shifted.contains(7.5f, 0, 0));

		CSGTransform turned = new CSGTransform(new VBox(-1, -1, -1, 1, 1, 1));
		turned.rotateZ((float) Math.PI / 4);
		// The 45° turn brings the cube's corners to sqrt(2) from the axis, so the bounds widen to
		// ±sqrt(2).
		assertEquals(-Math.sqrt(2), turned.getBounds().getX1(), 1e-4f);
		assertEquals(Math.sqrt(2), turned.getBounds().getY2(), 1e-4f);
	}
}
