package voxel.io;

import core.primitives.Point;

import java.util.HashMap;

import mesh.data.Mesh;

import voxel.data.VoxelSpace;

/**
 * Marching cubes over a whole VoxelSpace: cells lie between neighbouring grid points, and the
 * vertex on a crossed grid edge is shared by all cells around that edge, so a closed surface gives
 * a closed mesh.
 */
public class MarchingCubeVertexWeld {

	public Mesh marchingCubesMesh(VoxelSpace space, float iso) {
		Mesh mesh = new Mesh();
		// key: 3 * index of the edge's lower grid point + axis
		HashMap<Long, Point> edgePoints = new HashMap<Long, Point>();
		float[] values = new float[8];
		Point[] cellPoints = new Point[12];
		for (int x = 0; x < space.nX - 1; x++) {
			for (int y = 0; y < space.nY - 1; y++) {
				for (int z = 0; z < space.nZ - 1; z++) {
					for (int i = 0; i < 8; i++) {
						int[] c = MarchingCube.CORNERS[i];
						values[i] = space.getValue(x + c[0], y + c[1], z + c[2]);
					}
					int cubeIndex = MarchingCube.getCubeIndex(values, iso);
					for (int j = 0; j < 12; j++) {
						if ((MarchingCube.EDGE_TABLE[cubeIndex] & (1 << j)) == 0)
							continue;
						int[] a = MarchingCube.CORNERS[MarchingCube.EDGES[j][0]];
						int[] b = MarchingCube.CORNERS[MarchingCube.EDGES[j][1]];
						int axis = a[0] != b[0] ? 0 : a[1] != b[1] ? 1 : 2;
						int[] low = a[axis] < b[axis] ? a : b;
						long key = 3L * space.getIndex(x + low[0], y + low[1], z + low[2]) + axis;
						Point p = edgePoints.get(key);
						if (p == null) {
							float f = MarchingCube.getFraction(values[MarchingCube.EDGES[j][0]],
									values[MarchingCube.EDGES[j][1]], iso);
							p = new Point(space.getXFloat(x + a[0]) + (b[0] - a[0]) * f * space.dim,
									space.getYFloat(y + a[1]) + (b[1] - a[1]) * f * space.dim,
									space.getZFloat(z + a[2]) + (b[2] - a[2]) * f * space.dim);
							mesh.addPoint(p);
							edgePoints.put(key, p);
						}
						cellPoints[j] = p;
					}
					int[] triangles = MarchingCube.TRI_TABLE[cubeIndex];
					for (int i = 0; triangles[i] >= 0; i += 3) {
						mesh.constructFace(cellPoints[triangles[i]], cellPoints[triangles[i + 1]],
								cellPoints[triangles[i + 2]]);
					}
				}
			}
		}
		return mesh;
	}
}
