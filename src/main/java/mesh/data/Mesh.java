/*
 * Holds a polygon mesh as lists of points, faces and edges, plus one edge list per point that
 * makes adjacency queries possible. Adding a point, face or edge sets its ID to its list index,
 * and queries look elements up by that ID, so IDs and indices must stay aligned. Each edge is
 * registered in the lists of both its endpoints, and faces are reached through edges, so neighbour
 * and normal queries all run through these point-edge lists. initPointEdges, called directly or
 * through setEdges, must run after the points are in place and before any edge is added or
 * queried. Per-point and per-face arrays and a key-value map carry extra content.
 */
package mesh.data;

import core.interfaces.HasAttributes;
import core.interfaces.HasPoints;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Group;
import core.primitives.Point;

import java.awt.Color;
import java.util.ArrayList;
import java.util.HashMap;

public class Mesh implements Cloneable, HasPoints, HasAttributes {

	//topology
	ArrayList<Face> faces=new ArrayList<Face>();
	ArrayList<Point> points=new ArrayList<Point>();
	ArrayList<Edge> edges=new ArrayList<Edge>();
	/**
	 * One edge list per point, indexed by point ID; it is null until initPointEdges runs, and
	 * every query by point reads it.
	 */
	ArrayList<ArrayList<Edge>> pointEdges;
	ArrayList<Face[]> edgeFaces=new ArrayList<Face[]>();
	
	//content
	ArrayList<Group> groups=new ArrayList<Group>();
	
	/**
	 * Extra per-point and per-face data in parallel arrays; each is set as a whole and is not
	 * resized when points or faces are added.
	 */
	Point[] PointUVS;
	Point[] PointNormals;
	String[] PointComments;
	short[] PointGeneration;
	boolean[] PointLocked;
	String[] faceComments;
	Color[] faceColors;
	short[] faceTypes;

	HashMap<String, Object> attributes=new HashMap<String, Object>();//somewhatspecial attributes can be stored here

	public ArrayList<Face> getFaces() {
		return faces;
	}

	@SuppressWarnings("unchecked")
	public void setFaces(ArrayList<? extends Face> faces) {
		// Keeps the given list itself rather than a copy, then renumbers every face so that its ID
		// equals its index.
		this.faces = (ArrayList<Face>)faces;
		
		//set IDs
		for(int i=0;i<getFaces().size();i++){
			getFaces().get(i).setID(i);
		}
	}

	@Override
	public ArrayList<Point> getPoints() {
		return points;
	}

	public void setPoints(ArrayList<Point> points) {
		this.points = points;
	}
	
	public ArrayList<Edge> getEdges() {
		return edges;
	}

	public void setEdges(ArrayList<Edge> edges) { 
		this.edges = edges;
		
		// Replaces the point-edge lists with empty ones, one per current point; the edges passed
		// in are not attached, so point queries find none of them unless attach is called.
		initPointEdges();
		
	}

	public ArrayList<ArrayList<Edge>> getPointEdges() {
		return pointEdges;
	}

	public void setPointEdges(ArrayList<ArrayList<Edge>> pointEdges) {
		this.pointEdges = pointEdges;
	}
	
	public void initPointEdges(){
		// Pre-sized to the point count so that list i belongs to the point with ID i.
		pointEdges=new ArrayList<ArrayList<Edge>>(getPoints().size());
		for(int i=0;i<getPoints().size();i++){
			pointEdges.add(new ArrayList<Edge>());
		}
	}
	

	
	public Point addPoint(Point n){
		// The ID is the index the point is about to take, so the fourth point added gets ID 3.
		n.setID(getPoints().size());
		getPoints().add(n);
		
		// Appends an empty edge list so that the new point's ID still indexes its own list; this
		// is skipped before initPointEdges has run.
		if(getPointEdges()!=null)
			getPointEdges().add(new ArrayList<Edge>());
		return n;
	}
	
	public Face addFace(Face f){
		f.setID(getFaces().size());
		getFaces().add(f);
		return f;
	}
	
	public Edge addEdge(Edge e) {
		// Attaching first makes the edge reachable from both endpoints; this fails if pointEdges
		// has not been initialised.
		attach(e);
		e.setID(getEdges().size());
		getEdges().add(e);
		return e;
	}
	
	/**
	 * Removes an edge from the mesh, modifies the point-edge connectivity
	 */
	public void removeEdge(Edge e){
		// Edges after the removed one shift down in the list but keep their IDs, so ID and index
		// can differ afterwards.
		getEdges().remove(e);
		detach(e);
	}
	
	public void detach(Edge e){
		queryEdges(e.getPoint1()).remove(e);
		queryEdges(e.getPoint2()).remove(e);
	}
	
	public Edge attach(Edge e){
		queryEdges(e.getPoint1()).add(e);
		queryEdges(e.getPoint2()).add(e);
		return e;
	}

	public Point constructPoint(float x, float y, float z) {
		return addPoint(new Point(x,y,z));	
	}
	
	public Edge constructEdge(Point p1, Point p2) {
		//check for existing edge
		Edge existingEdge=queryEdge(p1,p2);
		// Returns the edge that already joins the two points in either direction, so calling this
		// twice for one pair adds only one edge.
		if(existingEdge!=null)
			return existingEdge;
		
		Edge e=new Edge(p1,p2);
		return addEdge(e);
	}

	public Edge constructEdge(int v1, int v2) {
		return constructEdge(getPoints().get(v1), getPoints().get(v2));
	}

	public Face constructFace(int v1, int v2, int v3) {
		return addFace(new Face(getPoints().get(v1), getPoints().get(v2), getPoints().get(v3)));
	}

	public Face constructFace(int v1, int v2, int v3, int v4) {
		return addFace(new Face(getPoints().get(v1), getPoints().get(v2), getPoints().get(v3), getPoints().get(v4)));
	}

	public Face constructFace(Point p1, Point p2, Point p3, Point p4) {
		return addFace(new Face(p1, p2, p3, p4));
	}

	public Face constructFace(Point p1, Point p2, Point p3) {
		return addFace(new Face(p1, p2, p3));
	}
	
	public Face constructFaceWithEdges(Point p1, Point p2, Point p3) {
		Face f = constructFace(p1, p2, p3);
		//construct the edges
		for (int i = 0; i < f.getPoints().size(); i++) {
			Point pt0 = f.getPoints().get(i);
			// The modulo 3 closes the triangle: for i=2 the side runs from the third point back to
			// the first.
			Point pt1 = f.getPoints().get((i + 1) % 3);
			Edge e = constructEdge(pt0, pt1);
			e.setFace(pt0, f);
		}
		return f;
	}

	public Face constructFace(ArrayList<Point> points){
		return addFace(new Face(points));
	}
	
	public ArrayList<Face> queryFaces(Face f) {
		ArrayList<Face> faces = new ArrayList<Face>();
		for (int i = 0; i < f.getPoints().size(); i++) {
			Point node1 = f.getPoints().get(i);
			Point node2 = f.getPoints().get((i + 1) % f.getPoints().size());
			// Sides with no registered edge, or whose edge has no other face, add nothing; a
			// neighbour that shares two sides is listed twice.
			Edge edge = queryEdge(node1, node2);
			if (edge != null) {
				Face nbFace = edge.getOtherFace(f);
				if (nbFace != null)
					faces.add(nbFace);
			}
		}
		return faces;
	}

	public ArrayList<Face> queryFaces(Point n) {
		ArrayList<Face> faces = new ArrayList<Face>();
		for (Edge edge : queryEdges(n)) {
			Face nbFace = edge.getFace(n);
			if (nbFace != null)
				faces.add(nbFace);
		}
		return faces;
	}

	public Face[] queryFaces(Edge e) {
		return new Face[]{e.getFace1(),e.getFace2()};
	}

	public ArrayList<Edge> queryEdges(Face f) {
		ArrayList<Edge> edges = new ArrayList<Edge>();
		for (int i = 0; i < f.getPoints().size(); i++) {
			Point node1 = f.getPoints().get(i);
			Point node2 = f.getPoints().get((i + 1) % f.getPoints().size());
			Edge edge = queryEdge(node1, node2);
			if (edge != null) {
				edges.add(edge);
			}
		}
		return edges;
	}

	/**
	 * returns edges connected to this edge
	 */
	public ArrayList<Edge> queryEdges(Edge e){
		ArrayList<Edge> edges = new ArrayList<Edge>();
		// Both endpoint lists contain e itself, so the result holds e twice and every other edge
		// at either end once.
		edges.addAll(queryEdges(e.getPoint1()));
		edges.addAll(queryEdges(e.getPoint2()));
		
		return edges;
		
	}
	/**
	 * returns a list of all edges connected to a given node
	 */
	public ArrayList<Edge> queryEdges(Point n1) {
		return pointEdges.get(n1.getID());
	}

	/**
	 * returns the edge between n1 and n2 if available, or null if unavailable
	 */
	public Edge queryEdge(Point n1, Point n2) {
		ArrayList<Edge> edges = queryEdges(n1);
		// Searching only n1's list is enough because attach puts each edge in the lists of both
		// endpoints; points are matched by identity.
		for(Edge e: edges)
			if(e.getOtherPoint(n1)==n2) return e;
		return null;
	}

	public ArrayList<Point> queryPoints(Point n) {
		ArrayList<Point> nodes = new ArrayList<Point>();
		for (Edge edge : queryEdges(n)) {
			nodes.add(edge.getOtherPoint(n));
		}
		return nodes;
	}
	
	public ArrayList<Point> queryPoints(Face f){
		return f.getPoints();
	}
	
	public Point[] queryPoints(Edge e) {
		return new Point[]{e.getPoint1(),e.getPoint2()};
	}
	
	public Point getNormal(Edge e) {
		Face f1 = e.getFace1();
		Face f2 = e.getFace2();
		Point normal = new Point();
		if (f1 != null)
			normal.add(f1.getNormal());
		if (f2 != null)
			normal.add(f2.getNormal());
		// With two adjacent faces their normals are averaged, a single face is used as is, and
		// with none the normal keeps its default value.
		if (f1 != null && f2 != null)
			normal.mult(0.5f);
		return normal;
	}
	
	public Point getNormal(Point p) {
		ArrayList<Face> faces = queryFaces(p);
		Point normal = new Point();
		for (Face f : faces)
			normal.add(f.getNormal());
		// Divides the summed face normals by the face count, so three adjacent faces give their
		// mean normal.
		normal.div(faces.size() * 1f);
		return normal;
	}

	public ArrayList<Group> getGroups() {
		return groups;
	}
	

	
	
	@Override
	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	@Override
	public void putAttribute(String key, Object entry) {
		attributes.put(key, entry);
	}

	public Point[] getPointUVS() {
		return PointUVS;
	}

	public void setPointUVS(Point[] PointUVS) {
		this.PointUVS = PointUVS;
	}

	public Point[] getPointNormals() {
		return PointNormals;
	}

	public void setPointNormals(Point[] PointNormals) {
		this.PointNormals = PointNormals;
	}

	public boolean[] getPointLocked() {
		return PointLocked;
	}

	public void setPointLocked(boolean[] PointLocked) {
		this.PointLocked = PointLocked;
	}

	public String[] getPointComments() {
		return PointComments;
	}

	public void setPointComments(String[] PointComments) {
		this.PointComments = PointComments;
	}

	public short[] getFaceTypes() {
		return faceTypes;
	}

	public void setFaceTypes(short[] faceTypes) {
		this.faceTypes = faceTypes;
	}

	public String[] getFaceComments() {
		return faceComments;
	}

	public void setFaceComments(String[] faceComments) {
		this.faceComments = faceComments;
	}

	public Color[] getFaceColors() {
		return faceColors;
	}

	public void setFaceColors(Color[] faceColors) {
		this.faceColors = faceColors;
	}

	public short[] getPointGeneration() {
		return PointGeneration;
	}

	public void setPointGeneration(short[] PointGeneration) {
		this.PointGeneration = PointGeneration;
	}
	
	
	
}
