/*
 * Cuts a triangulated box from -1 to 1 with the plane z = 0.2 (and a diagonal plane) through every
 * MeshCut entry point, checking that area is kept, each face ends on one side, and border edges
 * and rings lie on the cut.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Plane;
import core.primitives.Point;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

class MeshCutTest {

	static final Plane CUT = new Plane(0, 0, 0.2f, 0, 0, 1);

	static Mesh box() {
		// Six 2 by 2 faces give a total area of 24.
		return MeshInsideBooleanTest.triangulatedBox(-1, -1, -1, 1, 1, 1);
	}

	/** Every face lies on one side of the cut. */
	static void assertOneSideEach(Mesh mesh) {
		for (Face f : mesh.getFaces()) {
			float min = Float.MAX_VALUE, max = -Float.MAX_VALUE;
			for (Point p : f.getPoints()) {
				min = Math.min(min, CUT.getDistance(p));
				max = Math.max(max, CUT.getDistance(p));
			}
			// The 1e-4 slack lets faces with vertices on the plane pass on either side.
			assertTrue(min > -1e-4f || max < 1e-4f, f.getPoints().toString());
		}
	}

	static void assertOnTheCut(Point p) {
		assertEquals(0.2f, p.z, 1e-4f);
		// A cut point must also stay within the box's x and y range.
		assertTrue(Math.abs(p.x) <= 1 + 1e-4f && Math.abs(p.y) <= 1 + 1e-4f, p.toString());
	}

	@Test
	void splitAndTrimInPlace() {
		Mesh mesh = box();
		Mesh borders = new Mesh();
		MeshCut.splitMesh(mesh, CUT, MeshCut.PRECISION, false, borders);
		assertEquals(24, MeshInsideBooleanTest.area(mesh), 1e-3f);
		assertOneSideEach(mesh);
		// Each of the four sides is two triangles, and the cut crosses each, giving at least 8
		// border segments.
		assertTrue(borders.getEdges().size() >= 8);
		for (Edge e : borders.getEdges()) {
			assertOnTheCut(e.getPoint1());
			assertOnTheCut(e.getPoint2());
		}

		Mesh trimmed = box();
		MeshCut.trimMesh(trimmed, CUT);
		float area = MeshInsideBooleanTest.area(trimmed);
		// The side kept may be either half: top 4 + 4 * 2 * 0.8 = 10.4, or bottom 4 + 4 * 2 * 1.2
		// = 13.6.
		assertTrue(Math.abs(area - 10.4f) < 1e-3f || Math.abs(area - 13.6f) < 1e-3f, "area " + area);
		assertOneSideEach(trimmed);

		// the diagonal plane runs through corners: each border edge still has both ends on it
		Plane diagonal = new Plane(0, 0, 0, 1, 1, 0);
		borders = new Mesh();
		// x + y = 0 passes through the corners (1, -1) and (-1, 1) on each box face it crosses.
		MeshCut.splitMesh(box(), diagonal, MeshCut.PRECISION, true, borders);
		assertTrue(borders.getEdges().size() > 0);
		for (Edge e : borders.getEdges()) {
			assertEquals(0, diagonal.getDistance(e.getPoint1()), 1e-4f);
			assertEquals(0, diagonal.getDistance(e.getPoint2()), 1e-4f);
		}
	}

	@Test
	void splitIntoNewMeshAndRings() {
		Mesh upper = MeshCut.split(box(), CUT, MeshCut.PRECISION, true, false);
		Mesh lower = MeshCut.split(box(), CUT, MeshCut.PRECISION, false, true);
		// The two halves from separate calls add back to the full 24.
		assertEquals(24, MeshInsideBooleanTest.area(upper) + MeshInsideBooleanTest.area(lower), 1e-3f);
		assertOneSideEach(upper);
		// z = 1 lies on the top face, and keeping both sides still gives 24.
		Mesh both = MeshCut.split(box(), new Plane(0, 0, 1, 0, 0, 1), MeshCut.PRECISION, true, true);
		assertEquals(24, MeshInsideBooleanTest.area(both), 1e-3f);
		Mesh cutOnly = MeshCut.split(box(), CUT, MeshCut.PRECISION, false, false);
		// With neither side kept, only the cut edges remain.
		assertTrue(cutOnly.getEdges().size() >= 8);

		Mesh rings = new Mesh();
		MeshCut.splitGetFacesRings(box(), CUT, MeshCut.PRECISION, rings);
		assertEquals(1, rings.getFaces().size());
		// The cross-section is one 2 by 2 square, perimeter 8.
		assertEquals(8, rings.getFaces().get(0).getPerimeter(), 1e-3f);

		Mesh topology = new Mesh();
		Mesh mesh = box();
		// The topology variant runs after edges are built from the faces.
		MeshManager.constructEdgesFromFaces(mesh);
		MeshCut.splitGetFacesRingsTopology(mesh, CUT, MeshCut.PRECISION, topology);
		assertEquals(1, topology.getFaces().size());
		assertEquals(8, topology.getFaces().get(0).getPerimeter(), 1e-3f);
	}

	@Test
	void cutEdgesLieOnTheCut() {
		Mesh edges = MeshCut.getCutEdges(box(), CUT);
		assertTrue(edges.getEdges().size() >= 8);
		float length = 0;
		for (Edge e : edges.getEdges()) {
			assertOnTheCut(e.getPoint1());
			assertOnTheCut(e.getPoint2());
			length += e.getLength();
		}
		// The cut edges add up to the cross-section's perimeter, 4 * 2 = 8.
		assertEquals(8, length, 1e-3f);
	}
}
