/*
 * Builds a 2-unit box mesh with edges and checks counts, adjacency queries for points, faces and
 * edges, face and vertex normals, a cloned mesh with flipped faces, and id renumbering after a
 * face is removed.
 */
package mesh.data;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static vecmath.VecMathPointTest.assertPoint;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import mesh.functions.MeshFactory;
import mesh.functions.MeshManager;
import mesh.functions.MeshQuery;

import org.junit.jupiter.api.Test;

class MeshTest {

	@Test
	void topologyQueriesAndUpkeep() {
		Mesh cube = MeshFactory.fabricateBox(0, 0, 0, 2, 2, 2);
		MeshManager.constructEdgesFromFaces(cube);
		assertEquals(8, cube.getPoints().size());
		assertEquals(12, cube.getEdges().size());
		Point corner = cube.getPoints().get(0);
		// Each box corner joins 3 edges and 3 faces.
		assertEquals(3, cube.queryEdges(corner).size());
		assertEquals(3, cube.queryFaces(corner).size());
		assertEquals(3, MeshQuery.queryPoints(cube, corner).size());
		Face bottom = cube.getFaces().get(0);
		assertEquals(4, cube.queryFaces(bottom).size());
		assertEquals(4, MeshQuery.queryEdges(cube, bottom).size());
		Edge e = cube.queryEdge(corner, cube.getPoints().get(1));
		assertSame(e, MeshQuery.queryEdge(cube, cube.getPoints().get(1), corner));
		// An edge is shared by exactly two distinct faces, both containing its endpoints.
		Face[] faces = cube.queryFaces(e);
		assertNotSame(faces[0], faces[1]);
		for (Face f : faces)
			assertTrue(f.getPoints().contains(e.getPoint1()) && f.getPoints().contains(e.getPoint2()));
		// Points 0 and 6 are not joined by an edge, so the query gives null.
		assertNull(cube.queryEdge(corner, cube.getPoints().get(6)));
		assertEquals(6, cube.queryEdges(e).size()); // e itself from both ends
		assertPoint(0, 0, -1, bottom.getNormal());
		Point n = cube.getNormal(corner);
		assertEquals(n.x, n.y, 1e-5f);
		// The corner normal blends the outward normals of its three faces, so x and y match and
		// both x and z point away from the box.
		assertEquals(true, n.x < 0 && n.z < 0);

		Mesh clone = MeshManager.getClone(cube);
		assertEquals(12, clone.getEdges().size());
		assertNotSame(corner, clone.getPoints().get(0));
		// The clone holds new points with equal coordinates.
		assertEquals(corner, clone.getPoints().get(0));
		MeshManager.inverseFaces(clone);
		assertPoint(0, 0, 1, clone.getFaces().get(0).getNormal());

		cube.getFaces().remove(0);
		MeshManager.rebuildIds(cube);
		// After the first face is removed, ids are renumbered to match list positions.
		assertEquals(4, cube.getFaces().get(4).getID());
	}
}
