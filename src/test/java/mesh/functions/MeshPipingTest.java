/*
 * Tests pipe generation along mesh edges and between points. Each pipe is built from rings of
 * profile points, and the up vector passed in fixes where the first profile point sits. The checks
 * cover closedness, the distance of points from their axis, point and face counts, and that the
 * input mesh keeps its edges.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Point;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;

import vecmath.VecMathLine;
import vecmath.VecMathPointTest;
import voxel.io.MarchingCubeTest;

class MeshPipingTest {

	@Test
	void pipeAroundTheEdgesOfABox() {
		Mesh wire = MeshFactory.fabricateBox(10, 10, 10);
		MeshManager.constructEdgesFromFaces(wire);
		Mesh pipes = MeshPiping.pipe(wire, 6, 1, 2);
		// The box has 12 edges, and the output must hold more than six faces for each of them.
		assertTrue(pipes.getFaces().size() > 12 * 6);
		MarchingCubeTest.assertClosed(pipes);
		for (Point p : pipes.getPoints()) {
			float min = Float.MAX_VALUE;
			for (core.primitives.Edge e : wire.getEdges())
				min = Math.min(min, VecMathLine.distToSeg(e.getPoint1(), e.getPoint2(), p));
			// Each pipe point must lie within 2.5 of some wire edge, which bounds how far joints
			// and tubes stick out.
			assertTrue(min < 2.5f, p.toString());
		}

		// an edge of one segment becomes a single edge of the new mesh, and the input keeps its edges
		Mesh box = MeshFactory.fabricateBox(2, 2, 2);
		MeshManager.constructEdgesFromFaces(box);
		int[] segments = new int[box.getEdges().size()];
		Arrays.fill(segments, 6);
		segments[0] = 1;
		float[] radii = new float[segments.length];
		Arrays.fill(radii, 0.1f);
		Mesh piped = MeshPiping.pipe(box, segments, radii, 0.3f);
		assertEquals(segments.length, box.getEdges().size());
		// 1.4 is 2 − 2 × 0.3, the box's edge length shortened by the last argument at both ends.
		assertTrue(piped.getEdges().stream().anyMatch(e -> Math.abs(e.getLength() - 1.4f) < 1e-4f));
	}

	@Test
	void pipeBetweenTwoPoints() {
		Point a = new Point(1, 2, 3), b = new Point(1, 2, 9);
		Mesh pipe = MeshPiping.getPipe(a, b, 0.5f, 8, new Point(0, 1, 0));
		// Two rings of 8 points give 16 points, and 8 side quads join them with no caps.
		assertEquals(16, pipe.getPoints().size());
		assertEquals(8, pipe.getFaces().size());
		for (int i = 0; i < 16; i++) {
			Point p = pipe.getPoints().get(i);
			assertEquals(0.5f, VecMathLine.distToLine(1, 2, 3, 1, 2, 9, p.x, p.y, p.z), 1e-4f);
			// The first eight points form the ring at a (z = 3) and the next eight the ring at b
			// (z = 9).
			assertEquals(i < 8 ? 3 : 9, p.z, 1e-4f);
		}
		// the first profile point, at 45 degrees, turns from the up the caller gave
		float r = 0.5f * (float) Math.sqrt(0.5);
		VecMathPointTest.assertPoint(1 + r, 2 + r, 3, pipe.getPoints().get(0));
		// With up (1,0,0) instead of (0,1,0), the first point turns to +x and −y.
		VecMathPointTest.assertPoint(1 + r, 2 - r, 3, MeshPiping.getPipe(a, b, 0.5f, 8, new Point(1, 0, 0)).getPoints().get(0));
		// A null up still gives a ring of radius 0.5 around a diagonal axis.
		for (Point p : MeshPiping.getPipe(new Point(), new Point(2, 2, 2), 0.5f, 8, null).getPoints())
			assertEquals(0.5f, VecMathLine.distToLine(0, 0, 0, 2, 2, 2, p.x, p.y, p.z), 1e-4f);

		ArrayList<Point> nodes = new ArrayList<Point>(Arrays.asList(new Point(), new Point(0, 0, 2), new Point(0, 0, 5)));
		assertEquals(24, MeshPiping.pipe(nodes, 8, 0.5f, new Point(0, 1, 0)).getPoints().size());
		VecMathPointTest.assertPoint(0, 0, 2, nodes.get(1));
	}
}
