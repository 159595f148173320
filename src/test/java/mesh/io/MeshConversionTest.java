/*
 * Tests conversion of an AWT Area's outline into a mesh, where two separate rectangles give two
 * faces. It also tests the face, edge and point adjacency graphs of a cube.
 */
package mesh.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import core.primitives.Box;

import java.awt.geom.Area;
import java.awt.geom.Rectangle2D;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;
import mesh.functions.MeshManager;

import org.junit.jupiter.api.Test;

class MeshConversionTest {

	@Test
	void areaOfTwoRectanglesGivesTwoFacesWithTheirPoints() {
		Area area = new Area(new Rectangle2D.Float(0, 0, 2, 1));
		area.add(new Area(new Rectangle2D.Float(5, 5, 1, 3)));
		Mesh mesh = MeshToAWT.getPoints(area.getPathIterator(null));
		assertEquals(2, mesh.getFaces().size());
		assertEquals(4, mesh.getFaces().get(1).getPoints().size());
		// The rectangles share no points, so 4 + 4 = 8.
		assertEquals(8, mesh.getPoints().size());
		Box bounds = mesh.getBounds();
		// The second rectangle spans x 5 to 6 and y 5 to 8, so it sets the maximum bounds.
		assertEquals(6, bounds.getX2());
		assertEquals(8, bounds.getY2());
	}

	@Test
	void faceEdgeAndPointGraphsOfACube() {
		Mesh cube = MeshFactory.fabricateBox(2, 2, 2);
		MeshManager.constructEdgesFromFaces(cube);
		int[][] faces = MeshToGraph.getGraphMeshFace(cube);
		assertEquals(6, faces.length);
		for (int[] nbs : faces)
			assertEquals(4, nbs.length);
		assertEquals(12, MeshToGraph.getGraphMeshEdge(cube).length);
		int[][] points = MeshToGraph.getGraphMeshPoints(cube);
		assertEquals(8, points.length);
		// Each cube corner has three neighbouring points.
		assertEquals(3, points[0].length);
		for (int nb : faces[0])
			assertEquals(true, nb > 0 && nb < 5);
	}
}
