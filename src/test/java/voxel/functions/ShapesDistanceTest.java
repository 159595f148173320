/*
 * Tests border and neighbour checks, clipping world boxes to cell ranges, writing shapes into
 * grids, and building distance fields from spheres, boxes, segments, triangles and meshes. The
 * grid helper builds an n-cube filled with one value.
 */
package voxel.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Box;
import core.primitives.Plane;

import mesh.functions.MeshFactory;
import mesh.functions.MeshTriangulateQuads;

import org.junit.jupiter.api.Test;

import voxel.csgsolids.Sphere;
import voxel.csgsolids.VBox;
import voxel.data.BoxInt;
import voxel.data.VoxelSpace;

class ShapesDistanceTest {

    static final float FAR = 1000;

    static VoxelSpace grid(int n, float value) {
        VoxelSpace space = new VoxelSpace(n, n, n);
        space.setValueToAll(value);
        return space;
    }

    @Test
    void bordersAndNeighbours() {
        VoxelSpace space = grid(3, 1);
        space.setValue(0, 0, 1, -1);
        assertTrue(VoxelBorder.isBorder(space, 0, 1, 1, 0));
        assertTrue(VoxelBorder.isBorder(space, 1, 0, 1, 0));
        assertFalse(VoxelBorder.isBorder(space, 2, 2, 2, 0));
        // With threshold 0, isBorder holds for the outside cells touching the single -1 cell but
        // not for that cell itself, which isInnerBorder marks instead.
        assertFalse(VoxelBorder.isBorder(space, 0, 0, 1, 0));
        assertTrue(VoxelBorder.isInnerBorder(space, space.getIndex(0, 0, 1), 0));
        assertFalse(VoxelBorder.isInnerBorder(space, space.getIndex(1, 1, 1), 0));

        assertTrue(VoxelNbs.hasDifferentNb2D(space, 0, 1, 1));
        assertTrue(VoxelNbs.hasDifferentNb2D(space, 1, 0, 1));
        // The two true cells share the -1 cell's z plane; (2,2,1) has no neighbour with a
        // different value.
        assertFalse(VoxelNbs.hasDifferentNb2D(space, 2, 2, 1));

        VoxelSpace mask = new VoxelSpace(3, 3, 3);
        VoxelFunctions.selectBorders(mask, space.values, 3, 3, 3);
        assertEquals(1, mask.getValue(0, 0, 1));
        // selectBorders also marks (0,0,0), a z neighbour of the -1 cell.
        assertEquals(1, mask.getValue(0, 0, 0));
        assertEquals(0, mask.getValue(2, 2, 2));

        VoxelSpace world = new VoxelSpace(new Box(0, 0, 0, 10, 10, 10), 1f);
        // x1 of -5 clamps to 0, y1 of 2.5 falls to cell 2, y2 of 20 clamps to 10, and z2 of 7
        // stays.
        BoxInt clip = VoxelBoxInt.getBoxIntClip(world, new Box(-5, 2.5f, 3, 4, 20, 7));
        assertEquals(0, clip.x1);
        assertEquals(2, clip.y1);
        assertEquals(10, clip.y2);
        assertEquals(7, clip.z2);
    }

    @Test
    void shapes() {
        VoxelShapes shapes = new VoxelShapes();
        VoxelSpace space = new VoxelSpace(new Box(0, 0, 0, 8, 8, 8), 1f);
        shapes.setValueBoxFloat(space, 1, 1, 1, 3, 3, 3, 5);
        assertEquals(5, space.getValue(2, 2, 2));
        // The box's upper bound is exclusive, so (3,3,3) stays 0.
        assertEquals(0, space.getValue(3, 3, 3));
        shapes.setValuePlane(space, new Plane(0, 0, 6, 0, 0, 1), 7);
        assertEquals(7, space.getValue(0, 0, 7));
        // Only cells above the plane z = 6 take 7; the cell at z 6 does not.
        assertEquals(0, space.getValue(0, 0, 6));
        shapes.setValueSphere(space, 4, 4, 4, 2, 9);
        assertEquals(9, space.getValue(5, 5, 5));
        // (5,5,5) is sqrt(3) = 1.73 from the centre, inside radius 2; (6,4,4), at exactly 2, is
        // left out.
        assertEquals(0, space.getValue(6, 4, 4));
        shapes.setValue(space, new VBox(0, 0, 0, 1.5f, 1.5f, 1.5f), 3);
        assertEquals(3, space.getValue(1, 1, 1));

        VoxelSpace field = grid(8, FAR);
        shapes.addSphereDistance(field, new Sphere(4, 4, 4, 2), 1);
        assertEquals(0, field.getValue(4, 4, 4));
        // (4,6,6) gets its distance to the surface, sqrt(8) - 2 = 0.83, and the far corner keeps
        // FAR.
        assertEquals((float) Math.sqrt(8) - 2, field.getValue(4, 6, 6), 1e-5f);
        assertEquals(FAR, field.getValue(0, 0, 0));

        VoxelSpace segment = grid(8, 0);
        shapes.distSegment(segment, 1, 4, 4, 6, 4, 4, 3);
        assertEquals(3, segment.getValue(3, 4, 4), 1e-5f);
        assertEquals(1, segment.getValue(3, 6, 4), 1e-5f);
        // The values are 3 minus the distance to the segment: 0 away on it at (3,4,4), 2 away at
        // (3,6,4), and 1 past the end at (7,4,4).
        assertEquals(2, segment.getValue(7, 4, 4), 1e-5f);

        VoxelSpace shell = grid(2, 0);
        shell.setValue(0, 0, 0, 1);
        shapes.makeShell(shell, 2);
        assertEquals(-1, shell.getValue(1, 1, 1), 1e-5f);
        assertEquals(0, shell.getValue(0, 0, 0), 1e-5f);
        VoxelSpace lattice = grid(4, -5);
        lattice.setValue(1, 1, 1, 0);
        shapes.makeLattice(lattice, 1, 20);
        assertEquals(3, lattice.getValue(0, 0, 0), 1e-5f);
        assertEquals(0, lattice.getValue(1, 1, 1));
    }

    @Test
    void distanceFields() {
        Sphere ball = new Sphere(4, 4, 4, 2.5f);
        Box all = new Box(0, 0, 0, 8, 8, 8);
        VoxelSpace space = new VoxelSpace(all, 1f);
        space.setValueToAll(FAR);
        VoxelDistance distance = new VoxelDistance(space);
        distance.addVolume(ball, all);
        assertEquals(-2.5f, space.getValue(4, 4, 4), 1e-5f);
        // (4,4,7) is 3 from the centre, so it gets 3 - 2.5 = 0.5.
        assertEquals(0.5f, space.getValue(4, 4, 7), 1e-5f);
        distance.subVolume(new Sphere(4, 4, 6, 1.5f), all);
        assertEquals(1.5f, space.getValue(4, 4, 6), 1e-5f);
        // Subtraction takes the larger of the field and the negated hole. At (4,4,6) that is
        // max(-0.5, 1.5) = 1.5; at (4,4,3) both are -1.5.
        assertEquals(-1.5f, space.getValue(4, 4, 3), 1e-5f);

        VoxelSpace vol = new VoxelSpace(all, 1f);
        vol.setValueToAll(FAR);
        VoxelDistance d = new VoxelDistance(vol);
        d.addVol(ball, all);
        assertEquals(-2.5f, vol.getValue(4, 4, 4), 1e-5f);
        d.subVol(new Sphere(4, 4, 6, 1.5f), all);
        assertEquals(1.5f, vol.getValue(4, 4, 6), 1e-5f);
        d.intVol(new VBox(0, 0, 0, 8, 8, 4), all);
        // (4,4,4) lies on the box's top face, so max(-2.5, 0) = 0; above it the field turns
        // positive.
        assertEquals(0, vol.getValue(4, 4, 4), 1e-5f);
        assertTrue(vol.getValue(4, 4, 5) > 0);
        VoxelSpace smooth = new VoxelSpace(all, 1f);
        smooth.setValueToAll(FAR);
        new VoxelDistance(smooth).addSmooth(ball, all, 1);
        assertEquals(-2.5f, smooth.getValue(4, 4, 4), 1e-5f);

        VoxelSpace lines = grid(8, FAR);
        VoxelDistance dl = new VoxelDistance(lines);
        dl.addSegment(1, 1, 1, 6, 1, 1, 3);
        assertEquals(2, lines.getValue(3, 3, 1), 1e-5f);
        assertEquals(0, lines.getValue(4, 1, 1), 1e-5f);
        // Unlike distSegment, these are plain distances: 2 beside the segment, 0 on it, and 1 past
        // its end.
        assertEquals(1, lines.getValue(7, 1, 1), 1e-5f);
        dl.addTriangle(0, 0, 5, 7, 0, 5, 0, 7, 5, 3);
        assertEquals(1, lines.getValue(1, 1, 4), 1e-5f);
        // (1,1,4) lies 1 below the triangle's plane z = 5, and (2,2,5) lies inside the triangle.
        assertEquals(0, lines.getValue(2, 2, 5), 1e-5f);

        VoxelSpace box = new VoxelSpace(new Box(-2, -2, -2, 2, 2, 2), 0.5f);
        box.setValueToAll(FAR);
        mesh.data.Mesh cube = MeshFactory.fabricateBox(2, 2, 2);
        MeshTriangulateQuads.triangulateQuads(cube);
        new VoxelDistance(box).scanMeshDistanceAll(cube);
        // getXInt maps coordinate 0 to its cell; that cell and the x = -2 cell (0,4,4) both read
        // 1.
        assertEquals(1, box.getValue(box.getXInt(0), box.getYInt(0), box.getZInt(0)), 1e-5f);
        assertEquals(1, box.getValue(0, 4, 4), 1e-5f);
    }
}
