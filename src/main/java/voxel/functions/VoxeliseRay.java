package voxel.functions;

import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Plane;
import core.primitives.Point;
import core.primitives.Triangle;

import java.awt.geom.Line2D;
import java.util.ArrayList;

import mesh.data.Mesh;

import voxel.data.VoxelSpace;

/**
 * Fills a voxel grid from a triangle mesh by casting a ray along +z through each (x, y) column and
 * tracking crossing parity. Only the first three points of each face are used.
 */
public class VoxeliseRay {
	/**
	 * Two hits in one column closer than this along z count as one crossing, but only when the
	 * column passes through a triangle edge.
	 */
	public float tolerance = 0.01f;

	/**
	 * A cell ends up inside when an odd number of distinct hits lie at or above it, since each hit
	 * flips the cells from z 0 up to its own z.
	 */
	public boolean[] fastScan(Mesh mesh, VoxelSpace voxel) {
		boolean[] insideGrid = new boolean[voxel.values.length];
		// One sorted hit list per column, shared by all faces, so a crossing on an edge shared by
		// two triangles is seen by both.
		IntersectionList[][] intersections = new IntersectionList[voxel.nX][voxel.nY];

		for (int x = 0; x < voxel.nX; x++) {
			for (int y = 0; y < voxel.nY; y++) {
				intersections[x][y] = new IntersectionList();
			}
		}

		for (int i = 0; i < mesh.getFaces().size(); i++) {
			Face f = mesh.getFaces().get(i);
			if (i % 100000 == 0)
				System.out.println(i + "/" + mesh.getFaces().size());
			Point p0 = f.getPoint(0);
			Point p1 = f.getPoint(1);
			Point p2 = f.getPoint(2);
			// Making sure all triangles have the same winding
			if (Line2D.relativeCCW(p0.getX(), p0.getY(), p1.getX(), p1.getY(),
					p2.getX(), p2.getY()) == 1) {
				Point swap = p0;
				p0 = p1;
				p1 = swap;
			}

			// Building the triangle class
			Triangle t = new Triangle(p0, p1, p2);
			// Finding rough boundaries for the scan (gets a bit bigger)
			Box b = t.getBounds();

			// Padded by one cell below and one past the upper cell, kept inside the grid; the upper
			// bounds are exclusive.
			int x1 = Math.max(0, voxel.getXInt(b.getX1()) - 1);
			int x2 = Math.min(voxel.nX, voxel.getXInt(b.getX2()) + 2);
			int y1 = Math.max(0, voxel.getYInt(b.getY1()) - 1);
			int y2 = Math.min(voxel.nY, voxel.getYInt(b.getY2()) + 2);

			// Scanning the 3D surface
			for (int x = x1; x < x2; x++) {
				for (int y = y1; y < y2; y++) {
					float xf = voxel.getXFloat(x);
					float yf = voxel.getYFloat(y);
					if (inside2D(t, xf, yf)) {

						// Calculating the z-position where this ray hits the triangle's plane
						Plane plane = new Plane(p2.getPoint(), p1.getPoint(),
								p0.getPoint());
						// Ray from (xf, yf, 0) along +z; a null hit adds nothing to the column.
						Point hit = plane.linePlaneIntersection(xf, yf, 0f, 0f,
								0f, 1f);
						if (hit != null) {
							// Sample within 0.0001 of an edge, where the neighbouring triangle
							// reports the same crossing.
							boolean isOnline = isOnLine(t.x1, t.y1, t.x2, t.y2,
									t.x3, t.y3, xf, yf);
							boolean newIS = intersections[x][y].add(hit.z,
									isOnline);
							// A repeated edge hit would flip the column twice and cancel out.
							if (newIS) {
								// Toggling the insideness of the z-line up to
								// the intersection point
								int z = Math.min((int) Math.floor((hit.z - voxel.z1) / voxel.dim), voxel.nZ - 1);
								for (int cz = 0; cz <= z; cz++) {
									int index = voxel.getIndex(x, y, cz);
									insideGrid[index] = !insideGrid[index];
								}
							}
						}
					}
				}
			}
		}
		return insideGrid;
	}

	/**
	 * Same scan as fastScan, then writes 1 for inside and 0 for outside; keep both scans in step.
	 */
	public void fastVoxelisation(Mesh mesh, VoxelSpace voxel) {
		boolean[] insideGrid = new boolean[voxel.values.length];
		IntersectionList[][] intersections = new IntersectionList[voxel.nX][voxel.nY];

		for (int x = 0; x < voxel.nX; x++) {
			for (int y = 0; y < voxel.nY; y++) {
				intersections[x][y] = new IntersectionList();
			}
		}

		for (int i = 0; i < mesh.getFaces().size(); i++) {
			Face f = mesh.getFaces().get(i);
			if (i % 100000 == 0)
				System.out.println(i + "/" + mesh.getFaces().size());
			Point p0 = f.getPoint(0);
			Point p1 = f.getPoint(1);
			Point p2 = f.getPoint(2);
			// Making sure all triangles have the same winding
			if (Line2D.relativeCCW(p0.getX(), p0.getY(), p1.getX(), p1.getY(),
					p2.getX(), p2.getY()) == 1) {
				Point swap = p0;
				p0 = p1;
				p1 = swap;
			}

			// Building the triangle class
			Triangle t = new Triangle(p0, p1, p2);
			// Finding rough boundaries for the scan (gets a bit bigger)
			Box b = t.getBounds();

			int x1 = Math.max(0, voxel.getXInt(b.getX1()) - 1);
			int x2 = Math.min(voxel.nX, voxel.getXInt(b.getX2()) + 2);
			int y1 = Math.max(0, voxel.getYInt(b.getY1()) - 1);
			int y2 = Math.min(voxel.nY, voxel.getYInt(b.getY2()) + 2);

			// Scanning the 3D surface
			for (int x = x1; x < x2; x++) {
				for (int y = y1; y < y2; y++) {
					float xf = voxel.getXFloat(x);
					float yf = voxel.getYFloat(y);
					if (inside2D(t, xf, yf)) {

						// Calculating the z-position where this ray hits the triangle's plane
						Plane plane = new Plane(p2.getPoint(), p1.getPoint(),
								p0.getPoint());
						Point hit = plane.linePlaneIntersection(xf, yf, 0f, 0f,
								0f, 1f);
						if (hit != null) {
							boolean isOnline = isOnLine(t.x1, t.y1, t.x2, t.y2,
									t.x3, t.y3, xf, yf);
							boolean newIS = intersections[x][y].add(hit.z,
									isOnline);
							if (newIS) {
								// Toggling the insideness of the z-line up to
								// the intersection point
								int z = Math.min((int) Math.floor((hit.z - voxel.z1) / voxel.dim), voxel.nZ - 1);
								for (int cz = 0; cz <= z; cz++) {
									int index = voxel.getIndex(x, y, cz);
									insideGrid[index] = !insideGrid[index];
								}
							}
						}
					}
				}
			}
		}
		// Every cell is overwritten, so earlier values are lost.
		for (int i = 0; i < insideGrid.length; i++) {
			if (insideGrid[i])
				voxel.setValue(i, 1f);
			else
				voxel.setValue(i, 0f);
		}
	}

	/**
	 * Hit z values of one column in ascending order.
	 */
	class IntersectionList {
		ArrayList<Float> intersections = new ArrayList<Float>();

		/**
		 * Returns false only for an edge hit within tolerance of a stored one; off-edge hits are
		 * always inserted, even at equal z. Tolerance is tested before the ordering so the first
		 * larger entry is still compared.
		 */
		boolean add(float z, boolean online) {
			for (int i = 0; i < intersections.size(); i++) {
				float cZ = intersections.get(i);
				if (online && Math.abs(z - cZ) < tolerance) {
					return false;
				}
				if (z < cZ) {
					intersections.add(i, z);
					return true;
				}
			}
			intersections.add(z);
			return true;
		}
	}

	/**
	 * Points on an edge (relativeCCW 0) count as inside, so a shared edge belongs to both
	 * triangles.
	 */
	public boolean inside2D(Triangle t, float xf, float yf) {
		if (Line2D.relativeCCW(t.x3, t.y3, t.x1, t.y1, xf, yf) == 1) {
			return false;
		}

		if (Line2D.relativeCCW(t.x1, t.y1, t.x2, t.y2, xf, yf) == 1) {
			return false;
		}

		if (Line2D.relativeCCW(t.x2, t.y2, t.x3, t.y3, xf, yf) == 1) {
			return false;
		}
		return true;
	}

	public boolean isOnLine(float x1, float y1, float x2, float y2, float x3,
			float y3, float px, float py) {
		// Fixed, independent of the tolerance field.
		float tol = 0.0001f;
		if (Line2D.ptSegDist(x1, y1, x2, y2, px, py) < tol) {
			return true;
		}
		if (Line2D.ptSegDist(x2, y2, x3, y3, px, py) < tol) {
			return true;
		}
		if (Line2D.ptSegDist(x3, y3, x1, y1, px, py) < tol) {
			return true;
		}
		return false;
	}
}
