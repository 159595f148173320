/*
 * Tests subdivision and smoothing rules on a 2 by 2 by 2 cube centred on the origin. The checks
 * are point, face and edge counts and the positions of generated points. cube() builds a fresh
 * cube with edges on each call, so no test sees another's changes.
 */
package mesh.rules;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vecmath.VecMathPointTest.assertPoint;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;
import mesh.functions.MeshManager;
import mesh.functions.MeshTopologyTest;

import org.junit.jupiter.api.Test;

import vecmath.VecMathPoints;
import voxel.io.MarchingCubeTest;

class RulesTest {

	static Mesh cube() {
		Mesh cube = MeshFactory.fabricateBox(2, 2, 2);
		MeshManager.constructEdgesFromFaces(cube);
		return cube;
	}

	/**
	 * Searches linearly within 1e-4 and throws an AssertionError, so a missing point fails the
	 * test.
	 */
	static Point find(Mesh mesh, float x, float y, float z) {
		for (Point p : mesh.getPoints())
			if (p.getDistance(x, y, z) < 1e-4f)
				return p;
		throw new AssertionError("no point at " + x + " " + y + " " + z);
	}

	static void assertCounts(int points, int faces, int edges, Mesh mesh) {
		assertEquals(points, mesh.getPoints().size(), "points");
		assertEquals(faces, mesh.getFaces().size(), "faces");
		assertEquals(edges, mesh.getEdges().size(), "edges");
	}

	@Test
	void splitMakesQuadsAndExtrudesFacePoints() {
		Mesh split = new RuleSplit().replace(cube(), 0, 0, 1);
		// 8 corners + 12 edge points + 6 face points = 26 points, 6 × 4 = 24 quads and 48 edges.
		assertCounts(26, 24, 48, split);
		// The centre of the +z face, at z = 1, appears moved out to z = 2.
		find(split, 0, 0, 2);
		find(split, 0, -1, 1);
		find(split, 1, 1, 1);
	}

	@Test
	void catmullOnACube() {
		Mesh smooth = new RuleCatmull().replace(cube());
		assertCounts(26, 24, 48, smooth);
		find(smooth, 0, 0, 1);
		// Edge point: the average of the endpoints (−1,−1,1) and (1,−1,1) and the face points
		// (0,−1,0) and (0,0,1) is (0, −0.75, 0.75).
		find(smooth, 0, -0.75f, 0.75f);
		// Corner (1,1,1) with n = 3: (F + 2R + (n − 3)P) / n = (1/3 + 2 × 2/3) / 3 = 5/9 on each
		// axis.
		find(smooth, 5 / 9f, 5 / 9f, 5 / 9f);
	}

	@Test
	void dooSabinAndOffsetShrinkEveryFace() {
		Mesh ds = new RuleDooSabin().replace(cube());
		// Each of the 6 faces gives 4 points, 24 in all; the faces are 6 for faces, 12 for edges
		// and 8 triangles for corners, which is 26.
		assertCounts(24, 26, 48, ds);
		int triangles = 0;
		for (Face f : ds.getFaces())
			triangles += f.getPoints().size() == 3 ? 1 : 0;
		assertEquals(8, triangles);

		// five edges meet at each corner, listed out of turn: the corner faces still close the mesh
		Mesh ico = MeshFactory.fabricateIcosahedron(0, 0, 0, 1);
		MeshManager.constructEdgesFromFaces(ico);
		for (Point p : ico.getPoints())
			java.util.Collections.swap(ico.queryEdges(p), 0, 2);
		MarchingCubeTest.assertClosed(new RuleDooSabin().replace(ico));

		Mesh offset = new RuleDooSabinOffset().replace(cube(), 0.25f);
		assertEquals(26, offset.getFaces().size());
		Mesh original = cube();
		for (int i = 0; i < 6; i++) {
			Point normal = original.getFaces().get(i).getNormal();
			for (Point p : offset.getFaces().get(i).getPoints()) {
				// Each of the first six offset faces stays in its original face's plane at
				// distance 1.
				assertEquals(1, p.dot(normal), 1e-4f, "stays in the face's plane");
				Point inPlane = p.copy().sub(normal.copy().mult(p.dot(normal)));
				// In-plane corners at (±0.75, ±0.75) give |0.75| + |0.75| = 1.5, that is 0.25 in
				// from the face's corners at ±1.
				assertEquals(1.5f, Math.abs(inPlane.x) + Math.abs(inPlane.y) + Math.abs(inPlane.z), 1e-4f);
			}
		}
	}

	@Test
	void laplacianSmoothMovesUnlockedPoints() {
		Mesh mesh = cube();
		boolean[] locked = new boolean[8];
		locked[0] = true;
		mesh.setPointLocked(locked);
		new RuleLaplacianSmooth().replace(mesh);
		// The locked corner keeps its position.
		assertPoint(-1, -1, -1, mesh.getPoints().get(0));
		assertPoint(2 / 3f, 2 / 3f, 2 / 3f, mesh.getPoints().get(6));
	}

	@Test
	void dualOfCubeAndOfAnOpenGrid() {
		Mesh dual = new RuleMeshDual().replace(cube());
		// The cube's dual has a point per face (6), a triangle per corner (8) and an edge per edge
		// (12).
		assertCounts(6, 8, 12, dual);
		for (Face f : dual.getFaces()) {
			assertEquals(3, f.getPoints().size());
			assertTrue(f.getNormal().dot(VecMathPoints.averageCenter(f.getPoints())) > 0, "faces outward");
		}

		Mesh grid = MeshTopologyTest.grid(2, 2);
		Mesh gridDual = new RuleMeshDual().replace(grid);
		assertEquals(9, gridDual.getFaces().size());
		assertEquals(20, gridDual.getPoints().size());
		for (Face f : gridDual.getFaces()) {
			assertTrue(f.getNormal().z > 0, "faces +z as the grid does");
			for (Point p : f.getPoints())
				assertTrue(gridDual.getPoints().get(p.getID()) == p);
		}
	}
}
