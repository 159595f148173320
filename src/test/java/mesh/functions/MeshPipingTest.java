package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Point;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

import vecmath.VecMathLine;
import voxel.io.MarchingCubeTest;

class MeshPipingTest {

	@Test
	void pipeAroundTheEdgesOfABox() {
		Mesh wire = MeshFactory.fabricateBox(10, 10, 10);
		MeshManager.constructEdgesFromFaces(wire);
		Mesh pipes = MeshPiping.pipe(wire, 6, 1, 2);
		assertTrue(pipes.getFaces().size() > 12 * 6);
		MarchingCubeTest.assertClosed(pipes);
		for (Point p : pipes.getPoints()) {
			float min = Float.MAX_VALUE;
			for (core.primitives.Edge e : wire.getEdges())
				min = Math.min(min, VecMathLine.distToSeg(e.getPoint1(), e.getPoint2(), p));
			assertTrue(min < 2.5f, p.toString());
		}
	}

	@Test
	void pipeBetweenTwoPoints() {
		Point a = new Point(1, 2, 3), b = new Point(1, 2, 9);
		Mesh pipe = MeshPiping.getPipe(a, b, 0.5f, 8, new Point(0, 1, 0));
		assertEquals(16, pipe.getPoints().size());
		assertEquals(8, pipe.getFaces().size());
		for (int i = 0; i < 16; i++) {
			Point p = pipe.getPoints().get(i);
			assertEquals(0.5f, VecMathLine.distToLine(1, 2, 3, 1, 2, 9, p.x, p.y, p.z), 1e-4f);
			assertEquals(i < 8 ? 3 : 9, p.z, 1e-4f);
		}
	}
}
