/*
 * Writes distance values into a VoxelSpace, merging each new shape or mesh triangle with what
 * every affected cell already holds. The volume methods map a Box to a clipped range of cells,
 * sample the shape at each cell, and merge the result by minimum (union), maximum of the negated
 * distance (carving), maximum (intersection) or a smooth minimum. The triangle and mesh methods
 * widen each triangle's bounds by a limit and scan those cells. They keep the smaller distance and
 * use the absolute plane distance to skip cells that cannot improve. The min-based calls only ever
 * lower values, so the grid's starting contents set the ceiling.
 */
package voxel.functions;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Triangle;

import mesh.data.Mesh;

import vecmath.VecMathLine;

import voxel.data.VoxelSpace;

public class VoxelDistance {

	/**
	 * This is the space that every instance method reads and writes. It is public and can be
	 * reassigned, and later calls then target the new grid.
	 */
	public VoxelSpace grid;

	public VoxelDistance(VoxelSpace grid) {

		this.grid = grid;

	}

	// linear types

	public void addVol(IsSolid shape, Box box) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		// The range is clamped to the grid, and the loops treat the upper index as exclusive. A
		// box that maps to cells 3 to 7 visits 3, 4, 5 and 6. A box lying wholly outside the grid
		// gives an empty range, so nothing is written.
		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float d = shape.getDistance(xF, yF, zF);

					// Taking the minimum forms the union, so a cell only drops when this shape is
					// nearer than everything already stored.
					grid.setValue(index, Math.min(d, grid.getValue(index)));
				}
			}
		}

	}

	public void subVol(IsSolid shape, Box box) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float d = shape.getDistance(xF, yF, zF);

					// The shape's interior turns positive after negation, and the maximum removes
					// it from what is stored.
					grid.setValue(index, Math.max(-d, grid.getValue(index)));
				}
			}
		}

	}

	public void intVol(IsSolid shape, Box box) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float d = shape.getDistance(xF, yF, zF);

					// Keeping the larger distance leaves a cell inside only where it is inside
					// both the old field and the shape.
					grid.setValue(index, Math.max(d, grid.getValue(index)));
				}
			}
		}

	}

	// smooth types

	public void addSmooth(IsSolid shape, Box box, float k) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float second = shape.getDistance(xF, yF, zF);
					float first = grid.getValue(index);

					// Cells where the stored and new distances differ by less than k are blended
					// and pulled below both values. Elsewhere the plain minimum is kept.
					float res = sdf_smin_polynomial(first, second, k);

					grid.setValue(index, res);
				}
			}
		}

	}

	public void addSmoothExp(IsSolid shape, Box box, float k) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float second = shape.getDistance(xF, yF, zF);
					float first = grid.getValue(index);

					float res = sdf_smin_exponential(first, second, k);

					grid.setValue(index, res);
				}
			}
		}

	}

	/**
	 * Computes -ln(e^(-k·a) + e^(-k·b)) / k. With a = b = 0 and k = 1 the sum is 2 and the result
	 * is -ln 2 ≈ -0.693. The 0.0001 floor keeps the logarithm finite when both exponentials
	 * underflow, which caps the result at about 9.21 / k.
	 */
	private float sdf_smin_exponential(float a, float b, float k) {
		double res = Math.exp(-k * a) + Math.exp(-k * b);
		return (float) (-Math.log(Math.max(0.0001, res)) / k);
	}

	/**
	 * h weights a against b: h = 0.5 + 0.5·(b - a)/k, clamped to [0, 1]. For a = 1, b = 3, k = 1,
	 * h clamps to 1, the mix is 1 and nothing is subtracted, which gives the exact minimum. For a
	 * = b = 1, h = 0.5 and the result is 1 - 0.25 = 0.75, so equal inputs drop by at most k/4.
	 */
	private float sdf_smin_polynomial(float a, float b, float k) {
		float h = 0.5F + 0.5F * (b - a) / k;
		h = clamp(h, 0, 1);
		double mix = b + h * (a - b);
		return (float) (mix - k * h * (1.0 - h));
	}

	/**
	 * Computes (a^k · b^k / (a^k + b^k))^(1/k). For a = b = 2 and k = 2 this gives (16/8)^0.5 ≈
	 * 1.414.
	 */
	private float sdf_smin_power(float a, float b, float k) {
		float at = (float) Math.pow(a, k);
		float bt = (float) Math.pow(b, k);
		return (float) Math.pow((at * bt) / (at + bt), 1.0 / k);
	}

	private float clamp(float v, float l, float h) {
		return Math.max(l, Math.min(v, h));
	}

	/**
	 * The shape's signed distance is negative inside, so the interior stores negative values
	 * once the minimum is taken.
	 */
	public void addVolume(IsSolid shape, Box box) {

		int x1 = grid.getXInt(box.getX1());
		int y1 = grid.getYInt(box.getY1());
		int z1 = grid.getZInt(box.getZ1());

		int x2 = grid.getXInt(box.getX2());
		int y2 = grid.getYInt(box.getY2());
		int z2 = grid.getZInt(box.getZ2());

		x1 = Math.max(0, x1);
		y1 = Math.max(0, y1);
		z1 = Math.max(0, z1);

		x2 = Math.min(grid.nX, x2);
		y2 = Math.min(grid.nY, y2);
		z2 = Math.min(grid.nZ, z2);

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {

					int index = grid.getIndex(x, y, z);

					float xF = grid.getXFloat(x);
					float yF = grid.getYFloat(y);
					float zF = grid.getZFloat(z);

					float d = shape.getDistance(xF, yF, zF);

					grid.setValue(index, Math.min(d, grid.getValue(index)));
				}
			}
		}

	}

	/**
	 * The negated signed distance is positive inside the shape, so keeping the maximum carves it
	 * out.
	 */
	public void subVolume(IsSolid shape, Box box) {

		// box and shape are evaluated directly in cell indices
		int x1 = (int) Math.max(0, box.getX1());
		int y1 = (int) Math.max(0, box.getY1());
		int z1 = (int) Math.max(0, box.getZ1());

		// The bounds are cast after clamping, so a fractional corner truncates. An upper corner at
		// 5.7 becomes 5, and the scan stops at cell 4.
		int x2 = (int) Math.min(grid.nX, box.getX2());
		int y2 = (int) Math.min(grid.nY, box.getY2());
		int z2 = (int) Math.min(grid.nZ, box.getZ2());

		for (int x = x1; x < x2; x++) {
			for (int y = y1; y < y2; y++) {
				for (int z = z1; z < z2; z++) {
					int index = grid.getIndex(x, y, z);
					float d = -1 * shape.getDistance(x, y, z);
					grid.setValue(index, Math.max(d, grid.getValue(index)));
				}
			}
		}
	}

	// add methods

	public void addSegment(float x1, float y1, float z1, float x2, float y2, float z2, float limit) {

		// The endpoints, the box and the distances all use cell-index units. distToSeg is
		// evaluated at the integer cell coordinates, not at world positions.
		Box box = new Box();
		box.addPoint(x1, y1, z1);
		box.addPoint(x2, y2, z2);
		box.offset(limit);

		// The scan covers one extra cell below and two above the grown box. With endpoints x = 2
		// and 6 and limit 1, the box spans 1 to 7 and x runs from 0 to 8. limit only sizes this
		// region, so cells inside it can still receive distances larger than limit.
		int ix1 = (int) Math.max(0, box.getX1() - 1);
		int iy1 = (int) Math.max(0, box.getY1() - 1);
		int iz1 = (int) Math.max(0, box.getZ1() - 1);

		int ix2 = (int) Math.min(grid.nX, box.getX2() + 2);
		int iy2 = (int) Math.min(grid.nY, box.getY2() + 2);
		int iz2 = (int) Math.min(grid.nZ, box.getZ2() + 2);

		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {

					float d = VecMathLine.distToSeg(x1, y1, z1, x2, y2, z2, x, y, z);

					if (d < grid.getValue(x, y, z))
						grid.setValue(x, y, z, d);

				}
			}
		}

	}

	public void addTriangle(
			float x1, float y1, float z1,
			float x2, float y2, float z2,
			float x3, float y3, float z3, float limit) {

		// Allocates a fresh six-float bounds buffer so that the buffered overload can be reused.
		Triangle tri = new Triangle(x1, y1, z1, x2, y2, z2, x3, y3, z3);
		float[] bds = new float[6];
		addTriangle(tri, bds, limit);

	}

	/**
	 * Works like addTriangle, but also records in types which face wrote each cell's final
	 * distance. types is indexed by the grid's flat cell index. bds is only scratch space and is
	 * overwritten.
	 */
	public void addTriangleType(Face face, Triangle tri, float[] bds, float limit, Face[] types) {

		tri.calculateBounds(bds);
		// Indices 0 to 2 hold the minimum corner and 3 to 5 the maximum, and both are pushed out
		// by limit.
		bds[0] -= limit;
		bds[1] -= limit;
		bds[2] -= limit;
		bds[3] += limit;
		bds[4] += limit;
		bds[5] += limit;

		int ix1 = Math.max(0, grid.getXInt(bds[0]) - 1);
		int iy1 = Math.max(0, grid.getYInt(bds[1]) - 1);
		int iz1 = Math.max(0, grid.getZInt(bds[2]) - 1);

		int ix2 = Math.min(grid.nX, grid.getXInt(bds[3]) + 2);
		int iy2 = Math.min(grid.nY, grid.getYInt(bds[4]) + 2);
		int iz2 = Math.min(grid.nZ, grid.getZInt(bds[5]) + 2);

		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {

					float oldvalue = grid.getValue(x, y, z);
					float pX = grid.getXFloat(x);
					float pY = grid.getYFloat(y);
					float pZ = grid.getZFloat(z);

					// The triangle lies in its own plane, so the absolute plane distance can never
					// exceed the true distance. When it already reaches the stored value or the
					// limit, the costlier getDistance is skipped. This means cells farther than
					// limit from the plane are never written.
					float planeD = Math.abs(tri.getDistancePlane(pX, pY, pZ));

					if (planeD < oldvalue && planeD < limit) {

						float triD = tri.getDistance(pX, pY, pZ);

						if (triD < oldvalue) {
							grid.setValue(x, y, z, triD);
							int index = grid.getIndex(x, y, z);
							// The face is stored only when the distance strictly improves, so on a
							// tie the face scanned earlier keeps the cell.
							types[index] = face;
						}

					}

				}
			}
		}

	}

	public void addTriangle(Triangle tri, float[] bds, float limit) {

		tri.calculateBounds(bds);
		bds[0] -= limit;
		bds[1] -= limit;
		bds[2] -= limit;
		bds[3] += limit;
		bds[4] += limit;
		bds[5] += limit;

		int ix1 = Math.max(0, grid.getXInt(bds[0]) - 1);
		int iy1 = Math.max(0, grid.getYInt(bds[1]) - 1);
		int iz1 = Math.max(0, grid.getZInt(bds[2]) - 1);

		int ix2 = Math.min(grid.nX, grid.getXInt(bds[3]) + 2);
		int iy2 = Math.min(grid.nY, grid.getYInt(bds[4]) + 2);
		int iz2 = Math.min(grid.nZ, grid.getZInt(bds[5]) + 2);

		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {

					float oldvalue = grid.getValue(x, y, z);
					float pX = grid.getXFloat(x);
					float pY = grid.getYFloat(y);
					float pZ = grid.getZFloat(z);

					float planeD = Math.abs(tri.getDistancePlane(pX, pY, pZ));

					if (planeD < oldvalue && planeD < limit) {

						float triD = tri.getDistance(pX, pY, pZ);

						// The comparison is strict, so an equal distance leaves the cell
						// unchanged.
						if (triD < oldvalue)
							grid.setValue(x, y, z, triD);

					}

				}
			}
		}

	}

	/**
	 * Tests every face against every cell, which costs faces × nX × nY × nZ steps with no bounds
	 * or limit. Only the first three points of each face are used. Cell positions are computed as
	 * x1 + index × dim, and values is accessed directly.
	 */
	public void scanMeshDistanceAll(Mesh mesh) {

		float cValue = 0;

		for (int i = 0; i < mesh.getFaces().size(); i++) {

			if (i % 1000 == 0) {
				System.out.println(i + "/" + mesh.getFaces().size());
			}

			Face f = mesh.getFaces().get(i);
			Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));

			for (int x = 0; x < grid.nX; x++) {
				for (int y = 0; y < grid.nY; y++) {
					for (int z = 0; z < grid.nZ; z++) {

						float cellX = grid.x1 + x * grid.dim;
						float cellY = grid.y1 + y * grid.dim;
						float cellZ = grid.z1 + z * grid.dim;

						float planeDist = Math.abs(tri.getDistancePlane(cellX, cellY, cellZ));

						int index = grid.getIndex(x, y, z);
						cValue = grid.values[index];

						if (planeDist < cValue) {

							float cDist = tri.getDistance(cellX, cellY, cellZ);

							if (cDist < cValue)
								grid.values[index] = cDist;

						}

					}
				}
			}
		}

	}

	/**
	 * Each face yields the triangle (0, 1, 2). A four-point face also yields (2, 3, 0), which
	 * splits the quad along its 0–2 diagonal. Faces with any other point count contribute only
	 * their first triangle. A single bounds buffer is shared across all calls.
	 */
	public void scanMeshDistanceContinueType(Mesh mesh, float offset, Face[] types) {
		int nFaces = mesh.getFaces().size();
		float[] bds = new float[6];
		for (int i = 0; i < nFaces; i += 1) {
			if (i % 100000 == 0) {
				System.out.println("scanned triangles: " + i + "/" + nFaces);
			}
			Face f = mesh.getFaces().get(i);
			Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));

			addTriangleType(f, tri, bds, offset, types);

			if (f.getPoints().size() == 4) {
				// if quad
				tri = new Triangle(f.getPoint(2), f.getPoint(3), f.getPoint(0));
				addTriangleType(f, tri, bds, offset, types);
			}

		}

	}

	public void scanMeshDistanceContinue(Mesh mesh, float offset) {
		int nFaces = mesh.getFaces().size();
		float[] bds = new float[6];
		for (int i = 0; i < nFaces; i += 1) {
			if (i % 100000 == 0) {
				System.out.println("scanned triangles: " + i + "/" + nFaces);
			}
			Face f = mesh.getFaces().get(i);
			Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));

			addTriangle(tri, bds, offset);

			if (f.getPoints().size() == 4) {
				// if quad
				tri = new Triangle(f.getPoint(2), f.getPoint(3), f.getPoint(0));
				addTriangle(tri, bds, offset);
			}

		}

	}

	/**
	 * Works on raw arrays without a VoxelSpace. faces holds vertex-index triples into xC, yC and
	 * zC. result is laid out with z varying fastest, must already hold starting values, and needs
	 * nX·nY·nZ entries.
	 */
	public static void scanMeshDistanceContinue(float[] xC, float[] yC, float[] zC,
			int[] faces, float x1, float y1, float z1, int nX, int nY, int nZ, float dim,
			float offset, float[] result) {

		float cValue = 0;
		float[] triBounds = new float[6];

		for (int i = 0; i < faces.length; i += 3) {

			// i counts indices in steps of 3, so it is a multiple of 1,000,000 only at 0,
			// 3,000,000 and so on. That prints once per million triangles, while the printed
			// numbers are index counts.
			if (i % 1000000 == 0) {
				System.out.println("scanned triangles: " + i + "/" + faces.length);
			}

			int vertex1 = faces[i];
			int vertex2 = faces[i + 1];
			int vertex3 = faces[i + 2];

			Triangle tri = new Triangle(
					xC[vertex1], yC[vertex1], zC[vertex1],
					xC[vertex2], yC[vertex2], zC[vertex2],
					xC[vertex3], yC[vertex3], zC[vertex3]);

			tri.calculateBounds(triBounds);
			triBounds[0] -= offset;
			triBounds[1] -= offset;
			triBounds[2] -= offset;
			triBounds[3] += offset;
			triBounds[4] += offset;
			triBounds[5] += offset;

			// Truncation toward zero combined with the -1 and +2 padding covers partial cells. A
			// minimum of 0.35 with origin 0 and dim 0.1 gives cell 3, padded down to 2.
			int cx1 = (int) ((triBounds[0] - x1) / dim) - 1;
			int cy1 = (int) ((triBounds[1] - y1) / dim) - 1;
			int cz1 = (int) ((triBounds[2] - z1) / dim) - 1;

			cx1 = Math.max(0, cx1);
			cy1 = Math.max(0, cy1);
			cz1 = Math.max(0, cz1);

			int cx2 = (int) ((triBounds[3] - x1) / dim) + 2;
			int cy2 = (int) ((triBounds[4] - y1) / dim) + 2;
			int cz2 = (int) ((triBounds[5] - z1) / dim) + 2;

			cx2 = Math.min(nX, cx2);
			cy2 = Math.min(nY, cy2);
			cz2 = Math.min(nZ, cz2);

			for (int x = cx1; x < cx2; x++) {
				for (int y = cy1; y < cy2; y++) {
					for (int z = cz1; z < cz2; z++) {

						float cellX = x1 + x * dim;
						float cellY = y1 + y * dim;
						float cellZ = z1 + z * dim;

						float planeDist = Math.abs(tri.getDistancePlane(cellX, cellY, cellZ));

						int index = x * (nY * nZ) + (y * nZ) + z;
						cValue = result[index];

						// This scan skips cells only by the stored value. Unlike addTriangle,
						// there is no plane-distance limit, so offset only sizes the scanned
						// region.
						if (planeDist < cValue) {

							float cDist = tri.getDistance(cellX, cellY, cellZ);
							result[index] = Math.min(cDist, cValue);

						}
					}
				}
			}
		}

	}

}
