/*
 * Turns a java.awt.geom path into a Mesh of polygon faces. Each SEG_MOVETO opens a new face, and
 * each SEG_LINETO appends a point unless it equals the face's first point, so a line back to the
 * start does not repeat it. No case handles curve segments, and SEG_CLOSE only prints a message.
 */
package mesh.io;

import core.primitives.Face;
import core.primitives.Point;

import java.awt.geom.Area;
import java.awt.geom.PathIterator;

import mesh.data.Mesh;

public class MeshToAWT {
	public static Mesh getPoints(Area area) {
		// A null transform yields the path in the area's own coordinates.
		return getPoints(area.getPathIterator(null));
	}

	public static Mesh getPoints(PathIterator pi) {
		Mesh mesh = new Mesh();
		Face face = null;
		while (!pi.isDone()) {
			double[] coordinates = new double[6];
			int type = pi.currentSegment(coordinates);
			switch (type) {
			case PathIterator.SEG_MOVETO:
				face = new Face();
				mesh.addFace(face);
				face.addPoint(mesh.addPoint(new Point((float) coordinates[0], (float) coordinates[1])));
				break;
			case PathIterator.SEG_CLOSE:
				System.out.println("FACE CLOSED");
				break;
			case PathIterator.SEG_LINETO:
				Point newP = new Point((float) coordinates[0], (float) coordinates[1]);
				if (!face.getPoint(0).equals(newP))
					face.addPoint(mesh.addPoint(newP));
				break;
			}
			pi.next();
		}
		return mesh;
	}
}
