/*
 * Answers adjacency questions about a mesh. Every query starts from the per-point edge list in
 * getPointEdges(), looked up by point ID, so point IDs must match that list's indices. Face
 * neighbours, a face's edges and neighbouring points are all derived from those lists by walking
 * consecutive face points or taking each edge's other endpoint.
 */
package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

public class MeshQuery {

	/************************************************************************************
	 * NEIGHBOURING FACES
	 ************************************************************************************/

	public static ArrayList<Face> queryFaces(Mesh mesh, Face face){
		ArrayList<Face> faces = new ArrayList<Face>();

		for(int i = 0; i < face.getPoints().size(); i++){
			Point node1 = face.getPoints().get(i);
			Point node2 = face.getPoints().get((i + 1) % face.getPoints().size());

			Edge edge =   queryEdge(mesh,node1,node2);
			if (edge != null){
				Face nbFace = edge.getOtherFace(face);
				if(nbFace != null)
					faces.add(nbFace);
			}

		}
		return faces;
	}


	/**
	 * Returns at most one edge per face side, in face point order; sides missing from the mesh are
	 * skipped, so the list can be shorter than the point count.
	 */
	public static ArrayList<Edge> queryEdges(Mesh mesh, Face face){
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for(int i = 0; i < face.getPoints().size(); i++){

			Point node1 = face.getPoints().get(i);
			Point node2 = face.getPoints().get((i + 1) % face.getPoints().size());

			Edge edge =   queryEdge(mesh,node1,node2);
			if (edge != null)
				edges.add(edge);
		}
		return edges;	
	}

	/************************************************************************************
	 * NEIGHBOURING EDGES
	 ************************************************************************************/

	public static ArrayList<Edge> queryEdges(Mesh mesh, Edge e){
		ArrayList<Edge> edges = new ArrayList<Edge>();
		edges.addAll(queryEdges(mesh, e.getPoint1()));
		edges.addAll(queryEdges(mesh, e.getPoint2()));
		return edges;
	}

	/************************************************************************************
	 * NEIGHBOURING EDGES
	 ************************************************************************************/

	public static ArrayList<Edge> queryEdges(Mesh mesh, Point n){

		return mesh.getPointEdges().get(n.getID());
	}

	public static ArrayList<Face> queryFaces(Mesh mesh, Point p){

		ArrayList<Face> faces = new ArrayList<Face>();
		ArrayList<Edge> edges = queryEdges(mesh, p);

		for(Edge e : edges){
			Face f = e.getFace(p);
			if(f != null){
				faces.add(f);
			}
		}		
		return faces;
	}

	/************************************************************************************
	 * NEIGHBOURING NODES
	 ************************************************************************************/

	public static Edge queryEdge(Mesh mesh, Point n1, Point n2){

		ArrayList<Edge> edges = queryEdges(mesh, n1);

		for(Edge e : edges){
			Point other = e.getOtherPoint(n1);
			if(other == n2)
				return e;
		}
		return null;
	}

	public static ArrayList<Point> queryPoints(Mesh mesh, Point n){

		ArrayList<Point> nodes = new ArrayList<Point>();

		ArrayList<Edge> edges = queryEdges(mesh, n);

		for(Edge e : edges){
			Point other = e.getOtherPoint(n);
			nodes.add(other);
		}

		return nodes;
	}
}
