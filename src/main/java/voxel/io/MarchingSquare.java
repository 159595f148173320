/*
 * Extracts iso-contour points from a 2D scalar field by marching squares. Each cell is classified
 * by which of its four corners lie above the iso value. That 4-bit case picks four slots in the
 * edge table, and every non-negative slot yields one point interpolated along the named cell edge.
 * The array overload walks a whole grid, while the HasDistance overload samples one cell from a
 * distance function at a fixed z.
 */
package voxel.io;

import core.interfaces.HasDistance;
import core.primitives.Point;

import java.util.ArrayList;

public class MarchingSquare {

	/**
	 * Gives the fraction of the way from from to to where iso falls, e.g. from=0, to=2, iso=0.5
	 * gives 0.25. Near-equal ends return 0 so nothing is divided by almost zero.
	 */
	public static float v(float from, float to, float iso) {
		if (Math.abs(to - from) < 1e-07f)
			return 0;
		else
			return (iso - from) / (to - from);
	}

	/**
	 * Holds four slots per case for 16 cases, indexed by caseNumber*4. A -1 marks an empty slot,
	 * and 0 to 3 name the bottom, right, top and left cell edges.
	 */
	private static final int[] edgeTable = new int[] { -1, -1, -1, -1, 0, 3,
			-1, -1, 1, 0, -1, -1, 1, 3, -1, -1, 2, 1, -1, -1, 0, 3, 2, 1, 2,
			0, -1, -1, 2, 3, -1, -1, 3, 2, -1, -1, 0, 2, -1, -1, 1, 0, 3, 2,
			1, 2, -1, -1, 3, 1, -1, -1, 0, 1, -1, -1, 3, 0, -1, -1, -1, -1,
			-1, -1 };

	public static ArrayList<Point> marchingSquare(float[] values, int nX,
			int nY, float iso) {
		ArrayList<Point> pts = new ArrayList<Point>();
		float[] n = new float[4];
		for (int x = 0; x < nX - 1; x++)
			for (int y = 0; y < nY - 1; y++) {
				// Values are stored x-major (index x*nY+y) and corners go counter-clockwise from
				// (x,y), so points come out in grid-index units at z=0.
				n[0] = values[x * nY + y];
				n[1] = values[(x + 1) * nY + y];
				n[2] = values[(x + 1) * nY + y + 1];
				n[3] = values[x * nY + y + 1];

				pts.addAll(makeSquare(n, x, y, 0, 1, iso));
			}
		return pts;
	}

	public static ArrayList<Point> makeSquare(float[] n, float x1, float y1,
			float z, float edgelength, float iso) {
		float x2 = x1 + edgelength;
		float y2 = y1 + edgelength;
		int caseNumber = 0;
		// Bit i is set when corner i is strictly above iso. The shift follows every corner but the
		// last, so corner 3 ends in bit 3, e.g. only corners 0 and 2 above gives case 5.
		for (int i = 3; i > -1; i--) {
			if (n[i] > iso) {
				caseNumber += 1;
			}
			if (i > 0)
				caseNumber = caseNumber << 1;
		}

		ArrayList<Point> vertices = new ArrayList<Point>();

		for (int i = caseNumber * 4; i < caseNumber * 4 + 4; i++) {
			int index = edgeTable[i];
			if (index > -1) {
				Point vertex = new Point();
				switch (index) {
				case 0:
					vertex.set(x1 + v(n[0], n[1], iso) * edgelength, y1,
							z);
					break;
				case 1:
					vertex.set(x2, v(n[1], n[2], iso) * edgelength + y1,
							z);
					break;
				case 2:
					vertex.set(x1 + v(n[3], n[2], iso) * edgelength, y2,
							z);
					break;
				case 3:
					vertex.set(x1, y1 + v(n[0], n[3], iso) * edgelength,
							z);
					break;

				default:
					break;
				}
				vertices.add(vertex);
			}
		}
		return vertices;
	}

	public static ArrayList<Point> makeSquare(HasDistance obj, float x1,
			float y1, float z, float edgelength, float iso) {
		float x2 = x1 + edgelength;
		float y2 = y1 + edgelength;
		float[] n = new float[8];
		n[0] = obj.getDistance(x1, y1, z);
		n[1] = obj.getDistance(x2, y1, z);
		n[2] = obj.getDistance(x2, y2, z);
		n[3] = obj.getDistance(x1, y2, z);
		int caseNumber = 0;
		for (int i = 3; i > -1; i--) {
			if (n[i] > iso) {
				caseNumber += 1;
			}
			if (i > 0)
				caseNumber = caseNumber << 1;
		}

		ArrayList<Point> vertices = new ArrayList<Point>();

		for (int i = caseNumber * 4; i < caseNumber * 4 + 4; i++) {
			int index = edgeTable[i];
			if (index > -1) {
				Point vertex = new Point();
				switch (index) {
				case 0:
					vertex.set(x1 + v(n[0], n[1], iso) * edgelength, y1,
							z);
					break;
				case 1:
					vertex.set(x2, v(n[1], n[2], iso) * edgelength + y1,
							z);
					break;
				case 2:
					vertex.set(x1 + v(n[3], n[2], iso) * edgelength, y2,
							z);
					break;
				case 3:
					vertex.set(x1, y1 + v(n[0], n[3], iso) * edgelength,
							z);
					break;

				default:
					break;
				}
				vertices.add(vertex);
			}
		}
		return vertices;
	}

}
