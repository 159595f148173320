/*
 * Tests mesh editing. Face simplification removes a collinear point from both the face and the
 * point list. Quad triangulation keeps a box's surface area. XY UV mapping scales coordinates to
 * the quad's own bounds or to a given rectangle. Welding merges coincident or near points of faces
 * and edges, within a tolerance. Once points are welded and edges built, splitEdgesWithVertices
 * inserts a T-junction point into the long side it lies on.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

class MeshEditTest {

	@Test
	void simplifyDropsAStraightThroughPoint() {
		Mesh mesh = new Mesh();
		mesh.constructPoint(0, 0, 0);
		mesh.constructPoint(1, 0, 0);
		mesh.constructPoint(2, 0, 0);
		mesh.constructPoint(2, 2, 0);
		mesh.constructPoint(0, 2, 0);
		mesh.constructFace(new java.util.ArrayList<Point>(mesh.getPoints()));
		MeshManager.constructEdgesFromFaces(mesh);
		// Point (1,0,0) lies on the straight run from (0,0,0) to (2,0,0), so it is the one dropped
		// and the four corners remain.
		Mesh simple = MeshSimplifyFaces.simplifyFaces(mesh, 3.1f);
		assertEquals(4, simple.getFaces().get(0).getPoints().size());
		assertEquals(4, simple.getPoints().size());
		// indexOf returning -1 shows the dropped point left the simplified mesh's point list, not
		// only its face.
		assertEquals(-1, simple.getPoints().indexOf(mesh.getPoints().get(1)));
	}

	@Test
	void triangulateQuadsAndUVs() {
		Mesh box = MeshFactory.fabricateBox(2, 2, 2);
		MeshTriangulateQuads.triangulateQuads(box);
		// Six quads of the box become two triangles each, so 12 faces.
		assertEquals(12, box.getFaces().size());
		for (Face f : box.getFaces())
			assertEquals(3, f.getPoints().size());
		float area = 0;
		for (Face f : box.getFaces())
			area += mesh.analyse.AnalyseFaceArea.getArea(f);
		// The six 2 by 2 sides give 6 × 4 = 24, so splitting must neither lose nor overlap area.
		assertEquals(24, area, 1e-4f);

		Mesh quad = MeshFactory.fabricateQuad(2, 1, 6, 3, 0);
		float[][] uv = MeshUVCreator.createMeshUV_XYMapping(quad);
		assertArrayEquals(new float[] { 0, 1, 1, 0 }, uv[0], 1e-6f);
		assertArrayEquals(new float[] { 0, 0, 1, 1 }, uv[1], 1e-6f);
		// Point 1 has x = 6; mapped over x from 2 to 18 that gives (6 − 2) / (18 − 2) = 0.25.
		assertEquals(0.25f, MeshUVCreator.createMeshUV_XYMapping(quad, 2, 1, 18, 9)[0][1], 1e-6f);
	}

	/** Two unit quads side by side, each with points of its own. */
	static Mesh twoLooseQuads(float gap) {
		// With gap 0 the quads touch along x = 1, but each still holds its own four points, eight
		// in all.
		Mesh mesh = MeshFactory.fabricateQuad(0, 0, 1, 1, 0);
		MeshManager.addMeshFacesNodes(mesh, MeshFactory.fabricateQuad(1 + gap, 0, 2, 1, 0));
		return mesh;
	}

	@Test
	void weldVertices() {
		Mesh mesh = twoLooseQuads(0);
		MeshVertexWeld.weldIdenticalVerticesFromFaces(mesh);
		// The two coincident pairs at x = 1 merge, so 8 points drop to 6.
		assertEquals(6, mesh.getPoints().size());
		assertSame(mesh.getFaces().get(0).getPoint(1), mesh.getFaces().get(1).getPoint(0));

		Mesh edges = new Mesh();
		edges.getEdges().add(new Edge(new Point(0, 0, 0), new Point(1, 0, 0)));
		edges.getEdges().add(new Edge(new Point(1, 0, 0), new Point(1, 1, 0)));
		MeshVertexWeld.weldIdenticalVerticesFromEdges(edges);
		// The two edges share (1,0,0), so four endpoints weld down to three points.
		assertEquals(3, edges.getPoints().size());
		assertSame(edges.getEdges().get(0).getPoint2(), edges.getEdges().get(1).getPoint1());

		mesh = twoLooseQuads(0.001f);
		// A gap of 0.001 is below the 0.01 tolerance, so each welding variant still merges the
		// pairs to 6 points.
		MeshVertexWeld.weldVerticesBag(mesh, 4, 4, 0.01f);
		assertEquals(6, mesh.getPoints().size());
		mesh = twoLooseQuads(0.001f);
		MeshVertexWeld.weldVertices(mesh, 0.01f);
		assertEquals(6, mesh.getPoints().size());
		mesh = twoLooseQuads(0.001f);
		MeshVertexWeld.weldVerticesFromFaces(mesh, 0.01f);
		assertEquals(6, mesh.getPoints().size());
		mesh = twoLooseQuads(0.1f);
		MeshVertexWeld.weldVerticesFromFaces(mesh, 0.01f);
		// A gap of 0.1 is above the tolerance, so no points merge and all 8 stay.
		assertEquals(8, mesh.getPoints().size());

		// a T-junction: the small quads' shared corner lies on the big quad's side
		Mesh t = MeshFactory.fabricateQuad(0, 0, 1, 2, 0);
		MeshManager.addMeshFacesNodes(t, MeshFactory.fabricateQuad(1, 0, 2, 1, 0));
		MeshManager.addMeshFacesNodes(t, MeshFactory.fabricateQuad(1, 1, 2, 2, 0));
		// Welding merges the big quad's corners (1,0) and (1,2) with the small quads' ones, and
		// the small quads' shared side, leaving 8 points.
		MeshVertexWeld.weldVerticesFromFaces(t, 0.001f);
		MeshManager.constructEdgesFromFaces(t);
		MeshVertexWeld.splitEdgesWithVertices(t, 0.001f);
		// Point (1,1) lies on the big quad's side from (1,0) to (1,2), so it is inserted into face
		// 0, giving 5 points.
		assertEquals(5, t.getFaces().get(0).getPoints().size());
		// the big quad's side is replaced by its two halves
		assertEquals(12, t.getEdges().size());
		// Edge ids must match list positions after the long side is removed from the list.
		for (int i = 0; i < t.getEdges().size(); i++)
			assertEquals(i, t.getEdges().get(i).getID());
	}
}
