/*
 * Tests that marching cubes over a sampled sphere distance grid, and octree subdivision for
 * meshing, give meshes on the sphere with outward normals. assertClosed is public and static so
 * other tests can check that a mesh is closed and consistently wound.
 */
package voxel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Face;
import core.primitives.Point;

import java.util.HashMap;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

import voxel.csgsolids.Sphere;
import voxel.data.OcTree;
import voxel.data.VoxelSpace;

public class MarchingCubeTest {

	/**
	 * Each directed side of a face occurs once and its reverse once: closed and consistently
	 * wound.
	 */
	public static void assertClosed(Mesh mesh) {
		HashMap<String, Integer> sides = new HashMap<String, Integer>();
		for (Face f : mesh.getFaces()) {
			int n = f.getPoints().size();
			for (int i = 0; i < n; i++) {
				// Sides are keyed by the identity of the Point objects, so faces meet only where
				// they share the same instances, not where coordinates are equal.
				String side = System.identityHashCode(f.getPoint(i)) + ">"
						+ System.identityHashCode(f.getPoint((i + 1) % n));
				sides.merge(side, 1, Integer::sum);
			}
		}
		for (String side : sides.keySet()) {
			String[] ends = side.split(">");
			assertEquals(1, sides.get(side), side);
			// Each directed side must occur once and its reverse once; a missing reverse is an
			// open side, and a doubled side is a flipped face.
			assertEquals(1, sides.getOrDefault(ends[1] + ">" + ends[0], 0), "open side " + side);
		}
	}

	@Test
	void sphereGridGivesClosedOutwardMeshOnTheSphere() {
		VoxelSpace space = new VoxelSpace(12, 12, 12);
		space.x1 = space.y1 = space.z1 = -5.5f;
		space.update();
		Sphere sphere = new Sphere(0.2f, 0.1f, 0, 3.7f);
		for (int i = 0; i < space.size(); i++)
			space.setValue(i, sphere.getDistance(space.getXFloat(space.getX(i)),
					space.getYFloat(space.getY(i)), space.getZFloat(space.getZ(i))));
		Mesh mesh = new VoxelToMesh().getMesh(space, 0);
		assertTrue(mesh.getFaces().size() > 100);
		assertClosed(mesh);
		for (Point p : mesh.getPoints())
			assertEquals(3.7f, p.dist(new Point(0.2f, 0.1f, 0)), space.dim);
		for (Face f : mesh.getFaces()) {
			Point out = f.getPoint(0).copy().sub(new Point(0.2f, 0.1f, 0));
			// Outward means the normal points away from the sphere centre, towards the face's
			// first point.
			assertTrue(f.getNormal().dot(out) > 0, "normal points out");
		}
	}

	@Test
	void ocTreeMeshLiesOnTheSphere() {
		OcTree tree = new OcTree(new Point(0, 0, 0), 16);
		tree.setMaxLevel(4);
		tree.csgSolid = new Sphere(0.3f, 0, 0, 5);
		tree.divideForMesh(tree.root, 0);
		assertTrue(tree.mesh.getFaces().size() > 100);
		for (Face f : tree.mesh.getFaces()) {
			for (Point p : f.getPoints())
				assertEquals(5, p.dist(new Point(0.3f, 0, 0)), 1);
			assertTrue(f.getNormal().dot(f.getPoint(0).copy().sub(new Point(0.3f, 0, 0))) > 0, "normal points out");
		}
	}
}
