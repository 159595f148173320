/*
 * Builds adjacency lists as jagged int arrays for faces, edges or points: row k lists the IDs of
 * the elements that mesh.queryFaces, queryEdges or queryPoints returns for the element with ID k.
 * Rows are placed by ID into an array sized by the element count, so IDs must run from 0 to
 * count-1. A gap leaves a null row, and a larger ID throws.
 */
package mesh.io;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

public class MeshToGraph {

	public static int[][] getGraphMeshFace(Mesh mesh) {
		int[][] nbs = new int[mesh.getFaces().size()][];
		for (Face f : mesh.getFaces()) {
			ArrayList<Face> nbFaces = mesh.queryFaces(f);
			nbs[f.getID()] = new int[nbFaces.size()];
			for (int i = 0; i < nbFaces.size(); i++) {
				nbs[f.getID()][i] = nbFaces.get(i).getID();
			}
		}
		return nbs;
	}

	public static int[][] getGraphMeshEdge(Mesh mesh) {
		int[][] nbs = new int[mesh.getEdges().size()][];
		for (Edge e : mesh.getEdges()) {
			ArrayList<Edge> nbEdges = mesh.queryEdges(e);
			nbs[e.getID()] = new int[nbEdges.size()];
			for (int i = 0; i < nbEdges.size(); i++) {
				nbs[e.getID()][i] = nbEdges.get(i).getID();
			}
		}
		return nbs;
	}

	public static int[][] getGraphMeshPoints(Mesh mesh) {
		int[][] nbs = new int[mesh.getPoints().size()][];
		for (Point p : mesh.getPoints()) {
			ArrayList<Point> nbPoints = mesh.queryPoints(p);
			nbs[p.getID()] = new int[nbPoints.size()];
			for (int i = 0; i < nbPoints.size(); i++) {
				nbs[p.getID()][i] = nbPoints.get(i).getID();
			}
		}
		return nbs;
	}
}
