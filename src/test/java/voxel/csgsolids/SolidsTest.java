/*
 * Checks the distance fields of the basic solids, a loft between outlines with different point
 * counts, and meshes built from an extrusion and a torus. assertSolid, also used by
 * OperationsTest, checks a distance within 1e-3, that contains is true exactly when it is
 * negative, and that such a point lies within getBounds.
 */
package voxel.csgsolids;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

public class SolidsTest {

    /** Distance at a point, whether it counts as inside, and that the bounds hold it. */
    public static void assertSolid(IsSolid solid, float x, float y, float z, float distance) {
        assertEquals(distance, solid.getDistance(x, y, z), 1e-3f, "distance at " + x + " " + y + " " + z);
        // A distance of exactly 0 must count as outside.
        assertEquals(distance < 0, solid.contains(x, y, z), "contains " + x + " " + y + " " + z);
        Box b = solid.getBounds();
        // Only inside points are held to the bounds.
        if (distance < 0) {
            assertTrue(x >= b.getX1() && x <= b.getX2() && y >= b.getY1() && y <= b.getY2()
                    && z >= b.getZ1() && z <= b.getZ2(), "bounds " + b);
        }
    }

    @Test
    void distancesOfSolids() {
        Sphere sphere = new Sphere(1, 2, 3, 2);
        assertSolid(sphere, 1, 2, 3, -2);
        assertSolid(sphere, 5, 2, 3, 2);
        Matrix3D move = new Matrix3D();
        move.translate(5, 0, 0);
        // The translation moves the centre to (6,2,3) and keeps the radius 2 in the bounds.
        sphere.transform(move);
        assertEquals(2, sphere.getBounds().getDimX() / 2, 1e-5f);
        assertSolid(sphere, 6, 2, 3, -2);

        VBox box = new VBox(0, 0, 0, 10, 10, 10);
        assertSolid(box, 2, 2, 2, -2);
        // (13,5,5) lies 3 past the face at x = 10.
        assertSolid(box, 13, 5, 5, 3);

        Cylinder cylinder = new Cylinder(0, 0, 0, 0, 0, 10, 2);
        assertSolid(cylinder, 0, 0, 5, -2);
        assertSolid(cylinder, 5, 0, 5, 3);
        // Along z from 0 to 10 with radius 2: 5 off the axis gives 3, and 2 above the top cap
        // gives 2.
        assertSolid(cylinder, 0, 0, 12, 2);

        Cone cone = new Cone(0, 0, 0, 0, 0, 10, 4, 0);
        assertTrue(cone.contains(0, 0, 1));
        // The radius shrinks from 4 at z = 0 to 0 at z = 10, so it is 2 at z = 5.
        assertTrue(cone.contains(1, 0, 5));
        assertFalse(cone.contains(3, 0, 5));
        assertFalse(cone.contains(0, 0, 11));
        // The value matches the radial gap: sqrt(3.5² + 1²) ≈ 3.640, less the radius 3.8 at z =
        // 0.5.
        assertSolid(cone, -3.5f, -1, 0.5f, -0.16f);

        Torus torus = new Torus(0, 0, 1, 5, 1);
        // The ring of radius 5 with tube radius 1 is centred at z = 1. Its centre line gives −1,
        // the middle gives 5 − 1 = 4, and (0,7,1) gives 7 − 5 − 1 = 1.
        assertSolid(torus, 5, 0, 1, -1);
        assertSolid(torus, 0, 0, 1, 4);
        assertSolid(torus, 0, 7, 1, 1);

        Extrusion prism = new Extrusion(new ArrayList<Point>(Arrays.asList(new Point(-1, -1), new Point(1, -1),
                new Point(1, 1), new Point(-1, 1))), 4);
        assertSolid(prism, 0, 0, 0, -1);
        // The values place the prism between z = −2 and 2: z = 3 is 1 above the top, and x = 3 is
        // 2 beyond the side.
        assertSolid(prism, 0, 0, 3, 1);
        assertSolid(prism, 3, 0, 0, 2);

        Lattice lattice = new Lattice(0, 0, 0, 20, 20, 20);
        float pi4 = (float) Math.PI * 4;
        assertEquals(3, lattice.getDistance(0, 0, 0), 1e-5f);
        assertEquals(-3, lattice.getDistance(pi4, pi4, pi4), 1e-5f);
        lattice.shell = true;
        lattice.offset = 0.5f;
        // With shell on and offset 0.5, the origin's distance drops from 3 to 2.5.
        assertEquals(2.5f, lattice.getDistance(0, 0, 0), 1e-5f);
        assertTrue(lattice.getBounds().contains(19, 19, 19));
    }

    @Test
    void loftBetweenOutlinesOfUnequalPointCounts() {
        Loft loft = new Loft();
        loft.height = 4;
        for (int i = 0; i < 6; i++) {
            double a = Math.PI * 2 * i / 6;
            loft.bottom.addPoint(new Point((float) (3 * Math.cos(a)), (float) (3 * Math.sin(a))));
        }
        loft.top.addPoint(new Point(1, 0));
        loft.top.addPoint(new Point(0, 1));
        loft.top.addPoint(new Point(-1, 0));
        loft.top.addPoint(new Point(0, -1));
        // The bounds below show the loft centred on (10,0,0) along the normal, from z = −2 to 2,
        // and 3 to each side in x, the hexagon's radius.
        loft.setPlane(new Point(10, 0, 0), new Point(0, 0, 1));
        assertTrue(loft.getDistance(10, 0, 0) < 0);
        assertTrue(loft.contains(10, 0, 0));
        // x = 12.5 is within the hexagon near the bottom but beyond the top diamond's radius of 1
        // near the top.
        assertTrue(loft.contains(12.5f, 0, -1.9f));
        assertFalse(loft.contains(12.5f, 0, 1.9f));
        assertFalse(loft.contains(10, 0, 2.5f));
        Box b = loft.getBounds();
        assertEquals(7, b.getX1(), 1e-4f);
        assertEquals(13, b.getX2(), 1e-4f);
        assertEquals(-2, b.getZ1(), 1e-4f);
        assertEquals(2, b.getZ2(), 1e-4f);
    }

    @Test
    void solidsToMeshes() {
        Extrusion prism = new Extrusion(4, 2, 6);
        // The bounds show a length of 6 along the x normal about 1 (−2..4), and a width of 4 about
        // y = 2, starting at y = 0.
        prism.setPlane(new Point(1, 2, 3), new Point(1, 0, 0));
        Mesh mesh = prism.getMesh();
        Box b = mesh.getBounds();
        assertEquals(-2, b.getX1(), 1e-4f);
        assertEquals(4, b.getX2(), 1e-4f);
        assertEquals(0, b.getY1(), 1e-4f);
        for (Point p : mesh.getPoints())
            assertEquals(0, prism.getDistance(p.x, p.y, p.z), 1e-3f);
        // an outline off its plane's origin keeps its cap centres on the caps
        Extrusion offCentre = new Extrusion(new ArrayList<Point>(Arrays.asList(new Point(0, 0), new Point(2, 0),
                new Point(2, 2), new Point(0, 2))), 2);
        offCentre.setPlane(new Point(), new Point(1, 0, 0));
        for (Point p : offCentre.getMesh().getPoints())
            assertEquals(0, offCentre.getDistance(p.x, p.y, p.z), 1e-3f);

        Torus torus = new Torus(5, 1);
        Mesh ring = torus.getMesh(12, 8);
        // 12 by 8 segments give 96 points and 96 faces, one face per point, as a grid closed in
        // both directions has.
        assertEquals(96, ring.getPoints().size());
        assertEquals(96, ring.getFaces().size());
        for (Point p : ring.getPoints())
            assertEquals(0, torus.getDistance(p.x, p.y, p.z), 1e-3f);
    }
}
