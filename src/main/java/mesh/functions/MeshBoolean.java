/*
 * Builds boolean combinations of two triangle meshes in two stages. First, the faces of one mesh
 * are cut along the planes of the other mesh's faces that they cross (intersectWith,
 * intersectWithFast, intersectWithEdges). Then each face is kept, dropped or flipped according to
 * whether its centroid lies inside the other mesh (booleanFaces). The inside test casts a ray from
 * the point in the +z direction and counts the distinct crossings by parity. The splitters mark
 * replaced faces through their IDs, and a final pass keeps only the unmarked faces.
 */
package mesh.functions;

import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Plane;
import core.primitives.Point;
import core.primitives.Triangle;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;

import mesh.data.Mesh;
import mesh.io.MeshToOBJ;

import utils.BucketGrid3D;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

import voxel.csgsolids.Sphere;

public class MeshBoolean {
	public static final int INTERSECTION = 0;
	public static final int UNION = 1;
	public static final int SUBTRACTION = 2;
	
	/**
	 * Demo run: splits the first mesh where it crosses the second, keeps the pieces whose centroid
	 * lies inside the second, prints the time of each stage and saves the result as OBJ.
	 */
	public static void main(String... args) {
		System.out.println("start loading");
		Mesh mesh1 = MeshToOBJ.loadFromOBJTriangulateQuads("/Users/user/Desktop/boolean/surface2.obj");
		Mesh mesh2 = MeshToOBJ.loadFromOBJTriangulateQuads("/Users/user/Desktop/boolean/cylinder2.obj");
		Long time1 = System.currentTimeMillis();
		Mesh m = intersectWithFast(mesh1, mesh2);
		Long time2 = System.currentTimeMillis();
		System.out.println("loaded");
		m = booleanFaces(m, mesh2, true);
		Long time3 = System.currentTimeMillis();
		System.out.println("time section: " + (time2 - time1));
		System.out.println("time remove: " + (time3 - time2));
		MeshToOBJ.saveMeshAsOBJ(m, "/Users/user/Desktop/boolean/test.obj");
	}
	
	/**
	 * Classifies whole faces of each mesh by their centroid against the other mesh. UNION keeps
	 * faces outside the other mesh and INTERSECTION keeps faces inside it. SUBTRACTION keeps A's
	 * faces outside B, plus B's faces inside A with their point order reversed. The result reuses
	 * the input Face objects and has no edges built.
	 */
	public static Mesh booleanFaces(Mesh mesh1, Mesh mesh2, int type) {
		MeshManager.rebuildIds(mesh1);
		MeshManager.rebuildIds(mesh2);
		ArrayList<Face> trisA = new ArrayList<Face>();
		for(Face f : mesh1.getFaces()) {
			trisA.add(f);
		}
		ArrayList<Face> trisB = new ArrayList<Face>();
		for(Face f : mesh2.getFaces()) {
			trisB.add(f);
		}
		Mesh newMesh = new Mesh();
		for(Face f : mesh1.getFaces()) {
			Point p = VecMathPoints.averageCenter(f.getPoints());
			boolean inB = isInsideTrianglePointPrecalc(trisB, p.getX(), p.getY(), p.getZ());
			if(type == UNION && inB == false) {
				newMesh.addFace(f);
			}
			else if(type == INTERSECTION && inB == true) {
				newMesh.addFace(f);
			}
			else if(type == SUBTRACTION && inB == false) {
				newMesh.addFace(f);
			}
		}
		for(Face f : mesh2.getFaces()) {
			Point p = VecMathPoints.averageCenter(f.getPoints());
			boolean inA = isInsideTrianglePointPrecalc(trisA, p.getX(), p.getY(), p.getZ());
			if(type == UNION && inA == false) {
				newMesh.addFace(f);
			}
			else if(type == INTERSECTION && inA == true) {
				newMesh.addFace(f);
			}
			else if(type == SUBTRACTION && inA == true) { //change direction
				// A copied list is reversed, so the face in mesh2 keeps its own order.
				ArrayList<Point> reversed = new ArrayList<Point>(f.getPoints());
				Collections.reverse(reversed);
				newMesh.addFace(new Face(reversed));
			}
		}
		MeshManager.collectPointsFromFaces(newMesh);
		return newMesh;
	}
	
	
	/**
	 * Same rules as the overload above, but the split faces of each mesh are tested against the
	 * other unsplit mesh. The merged result is then welded within 0.0001 and its edges are
	 * rebuilt.
	 */
	public static Mesh booleanFaces(Mesh splitA, Mesh meshA, Mesh splitB, Mesh meshB, int type) {
		MeshManager.rebuildIds(meshA);
		MeshManager.rebuildIds(meshB);
		Mesh newMesh = new Mesh();
		for(Face f : splitA.getFaces()) {
			Point p = VecMathPoints.averageCenter(f.getPoints());
			boolean inB = isInsideTrianglePointPrecalc(meshB.getFaces(), p.getX(), p.getY(), p.getZ());
			if(type == UNION && inB == false) {
				newMesh.addFace(f);
			}
			else if(type == INTERSECTION && inB == true) {
				newMesh.addFace(f);
			}
			else if(type == SUBTRACTION && inB == false) {
				newMesh.addFace(f);
			}
		}
		for(Face f : splitB.getFaces()) {
			Point p = VecMathPoints.averageCenter(f.getPoints());
			boolean inA = isInsideTrianglePointPrecalc(meshA.getFaces(), p.getX(), p.getY(), p.getZ());
			if(type == UNION && inA == false) {
				newMesh.addFace(f);
			}
			else if(type == INTERSECTION && inA == true) {
				newMesh.addFace(f);
			}
			else if(type == SUBTRACTION && inA == true) { //change direction
				ArrayList<Point> reversed = new ArrayList<Point>(f.getPoints());
				Collections.reverse(reversed);
				newMesh.addFace(new Face(reversed));
			}
		}
		//rebuild points and edges
		MeshManager.collectPointsFromFaces(newMesh);
		float tolerance = 0.0001f;
		MeshVertexWeld.weldVerticesFromFaces(newMesh, tolerance);
		// Edges are built only after welding, so they link the merged points instead of duplicate
		// points from each input.
		MeshManager.constructEdgesFromFaces(newMesh);
		MeshVertexWeld.splitEdgesWithVertices(newMesh, tolerance);
		return newMesh;
	}
	
	/**
	 * Keeps each mesh1 face whose centroid's inside result against mesh2 equals type. mesh2's
	 * triangles go into a 30×30×30 bucket grid over its bounds, so each test only sees the
	 * triangles near the ray.
	 */
	public static Mesh booleanFaces(Mesh mesh1, Mesh mesh2, boolean type) {
		Box bds = mesh2.getBounds();
		BucketGrid3D<Triangle> bg = new BucketGrid3D<Triangle>(bds, 30, 30, 30);
		Mesh newMesh = new Mesh();
		ArrayList<Triangle> t2 = new ArrayList<Triangle>();
		for(Face f : mesh2.getFaces()) {
			Triangle t = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
			t2.add(t);
			Box bBds = t.getBounds();
			bg.insertObject(t, bBds);
		}
		for(Face f : mesh1.getFaces()) {
			Point v = VecMathPoints.averageCenter(f.getPoints());
			// The query is the vertical column from the centroid up to the top of mesh2's bounds,
			// which is the only region the +z ray can reach. The same triangle may come back from
			// several cells, so duplicates are filtered below.
			ArrayList<Triangle> allFaces =  bg.getObjects(v.x, v.y, v.z, v.x, v.y, bds.getZ2());
			ArrayList<Triangle> allTFaces = new ArrayList<Triangle>();
			for(Object o : allFaces) {
				if(!allTFaces.contains(o))
					allTFaces.add((Triangle)o);
			}
			if(isInsideTrianglePointPrecalc(allTFaces, v.x, v.y, v.z) == type) {
				newMesh.addFace(f);
			}
		}
		MeshManager.collectPointsFromFaces(newMesh);
		return newMesh;
	}
	
	/**
	 * Tests (xf, yf) against the triangle's xy projection. Swapping p1 and p2 when the signed area
	 * is negative gives every triangle the same winding, so a relativeCCW result of 1 means
	 * outside for every edge, and a point on an edge (0) is accepted.
	 */
	public static boolean inside2D(Point p1, Point p2, Point p3, float xf, float yf) {
		float area = VecMathPoint.areaParallel(p1, p2, p3);
		if(area < 0) {
			Point temp = p1;
			p1 = p2;
			p2 = temp;
		}
		if(Line2D.relativeCCW(p3.getX(), p3.getY(), p1.getX(), p1.getY(), xf, yf) == 1) return false;
		if(Line2D.relativeCCW(p1.getX(), p1.getY(), p2.getX(), p2.getY(), xf, yf) == 1) return false;
		if(Line2D.relativeCCW(p2.getX(), p2.getY(), p3.getX(), p3.getY(), xf, yf) == 1) return false;
		return true;
	}
	
	public static Edge isLine(Face face) {
		float[] distancesTriangle = new float[3];
		for(int i=0; i< face.getPoints().size(); i++) {
			Point pt0 = face.getPoint(i);
			Point pt1 = face.getPoint((i+1) % 3);
			distancesTriangle[i] = VecMathPoint.distance(pt0.x, pt0.y, pt1.x, pt1.y);
		}
		return null;
	}
	
	
	/**
	 * Parity ray test along +z from (x, y, z): each distinct crossing above z toggles inside. For
	 * a point inside a closed box, only the top face lies above it, giving one toggle and true.
	 * For a point below the box, the bottom and top faces give two toggles and false. A crossing
	 * within 0.001 in z of one already counted is ignored, so a shared edge or vertex counts only
	 * once.
	 */
	public static boolean isInsideTrianglePointPrecalc(ArrayList<? extends Face> tris, float x, float y, float z) { 	
		ArrayList<Float> intersections = new ArrayList<Float>();
		float tolerance = 0.001f;
		float toleranceZ = 0.001f;
		boolean inside = false;
		for(Face tri : tris) {	
			float minD = Float.MAX_VALUE;
			float zIntersect = 0.0f;
			// Finds the edge nearest the ray in 2D. If the ray passes within tolerance of it, the
			// crossing height is interpolated along that edge by the 2D distance ratio. For
			// example, with z going from 0 to 2, halfway along gives 1.
			for(int i=0; i< tri.getPoints().size(); i++) { //check distances for 3 segments of triangle and find minimum first
				Point pt0 = tri.getPoint(i);
				Point pt1 = tri.getPoint((i+1) % 3); 
				float cD = VecMathLine.distToSeg2D(pt0.x, pt0.y, pt1.x, pt1.y, x, y);
				if(cD < minD) {
					minD = cD;
					float delta = VecMathPoint.distance(pt0.x, pt0.y, pt1.x, pt1.y);
					float d2 = VecMathPoint.distance(pt0.x, pt0.y, x, y);
					float deltaZ = pt1.z - pt0.z;
					zIntersect = pt0.z + deltaZ * (d2/delta);
				}
			}
			if(minD < tolerance) {
				if(zIntersect > z) {
					boolean exists = false;
					for(float cZ : intersections) {
						if(Math.abs(zIntersect - cZ) < toleranceZ) {
							exists = true;
							break;
						}
					}
					if(!exists) {	
						intersections.add(zIntersect);
						inside = !inside;
					}	
				}
			}
			else {
				Point p0 = tri.getPoint(0);
				Point p1 = tri.getPoint(1);
				Point p2 = tri.getPoint(2);
				boolean inside2D = inside2D(p0, p1, p2, x, y);
				if(inside2D || minD < tolerance) {
					// Otherwise, the crossing is where the vertical line through (x, y) meets the
					// triangle's plane.
					Plane p = new Plane(new Point(p0), tri.getNormal());
					Point is = p.linePlaneIntersection(x, y, 0, 0, 0, 1);
					if(is != null && is.z > z) {
						boolean exists = false;
						for(float cZ : intersections) {
							if(Math.abs(is.z - cZ) < toleranceZ) {
								exists = true;
								break;
							}
						}
						if(!exists) {	
							intersections.add(is.z);
							inside = !inside;
						}
					}
				}
			}
		}
		return inside;
	}
	
	
	/**
	 * Splits mesh1's triangles along the planes of the mesh2 triangles that they cross, using a
	 * bucket grid over mesh2 queried with each triangle's bounds. Live triangles have ID 0, and a
	 * split parent gets ID -1 and is left out of the result.
	 */
	public static Mesh intersectWithFast(Mesh mesh1, Mesh mesh2) {
		ArrayList<Triangle> t1s = new ArrayList<Triangle>();
		for(Face f : mesh1.getFaces()) {
			Triangle t = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
			t1s.add(t);
			t.setID(0); //normal face
		}
		Box bds = mesh2.getBounds();
		BucketGrid3D<Triangle> bg = new BucketGrid3D<Triangle>(bds, 30, 30, 30);
		for(Face f : mesh2.getFaces()) {
			Triangle t = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
			bg.insertObject(t, t.getBounds()); 
		}
		// The loop bound is re-read on each pass because split pieces are appended to t1s. Those
		// pieces are visited later and can be split again if their ID is 0.
		for(int i=0; i<t1s.size(); i++) {
			Triangle tri1 = t1s.get(i); // direct editing
			if(tri1.getID() == 0) {
				Box b = tri1.getBounds();
				ArrayList<Triangle> tris = bg.getSingleObjects(b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2());
				for(Triangle tri2 : tris) {
					if(tri1.getID() == 0) {
						// Degenerate triangles are skipped. A split needs tri1 to reach tri2's
						// plane and one triangle's edges to pass through the other, and it counts
						// only if it yields more than one piece.
						if(!tri2.isLine(0.001f) && !tri1.isLine(0.001f)) {
							Plane p2 = new Plane(tri2.getPoint(0), tri2.normal());
							if(tri1.isIntersectWithPlane(p2) && (tri1.isEdgesIntersectWithTriangle(tri2)>0 || tri2.isEdgesIntersectWithTriangle(tri1)>0)){
								ArrayList<Triangle> tris1 = tri1.splitWithPlane(p2);
								if(tris1.size() > 1) {
									t1s.addAll(tris1);
									tri1.setID(-1);
								}
							}
						}
					}
				}
			}
		}
		Mesh newMesh = new Mesh();
		for(Face tri : t1s) {
			if(tri.getID() == 0)
				newMesh.addFace(tri);
		}
		MeshManager.collectPointsFromFaces(newMesh);
		return newMesh;
	}
	
	
	/**
	 * Brute-force form of intersectWithFast: each triangle is tested against all of mesh2's
	 * triangles, and split parents are marked 1000.
	 */
	public static Mesh intersectWith(Mesh mesh1, Mesh mesh2) {
		ArrayList<Triangle> t1s = new ArrayList<Triangle>();
		ArrayList<Triangle> t2s = new ArrayList<Triangle>();
		for(Face f : mesh1.getFaces()) {
			t1s.add(new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2)));
		}
		for(Face f : mesh2.getFaces()) {
			t2s.add(new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2)));
		}
		
		for(int i=0; i<t1s.size(); i++) {
			Triangle tri1 = t1s.get(i); // direct editing
			if(tri1.getID() == 0) {
				for(int j=0; j<t2s.size(); j++) {
					if(tri1.getID() == 0) {
						Triangle tri2 = t2s.get(j);
						if(!tri2.isLine(0.001f) && !tri1.isLine(0.001f)) {
							Plane p2 = new Plane(tri2.getPoint(0), tri2.normal());
							if(tri1.isIntersectWithPlane(p2) && (tri1.isEdgesIntersectWithTriangle(tri2)>0 || tri2.isEdgesIntersectWithTriangle(tri1)>0)){
								ArrayList<Triangle> tris1 = tri1.splitWithPlane(p2);
								if(tris1.size() > 1) {
									t1s.addAll(tris1);
									tri1.setID(1000);
								}
							}
						}
					}
				}
			}
		}
		Mesh newMesh = new Mesh();
		for(Face tri : t1s) {
			if(tri.getID() == 0)
				newMesh.addFace(tri);
		}
		MeshManager.collectPointsFromFaces(newMesh);
		return newMesh;
	}
	
	/**
	 * Splits a clone of meshIn in place with splitWithPlane, so neighbouring faces are rebuilt
	 * around each cut. For each mesh2 face, the bounds, plane, sphere and triangle are computed
	 * once and reused.
	 */
	public static Mesh intersectWithEdges(Mesh meshIn, Mesh mesh2) {
		Mesh mesh1 = MeshManager.getClone(meshIn);
		MeshManager.constructEdgesFromFaces(mesh1);
		
		//cache options
		ArrayList<Box> mesh2Bounds = new ArrayList<Box>();
		ArrayList<Plane> mesh2Planes = new ArrayList<Plane>();
		ArrayList<Sphere> mesh2Sphere = new ArrayList<Sphere>();
		ArrayList<Triangle> mesh2Triangle = new ArrayList<Triangle>();
		for(Face f : mesh2.getFaces()) {
			mesh2Bounds.add(f.getBounds());
			mesh2Planes.add(new Plane(f.getPoint(0), f.getNormal()));
			mesh2Sphere.add(f.getBounds().getBoundingSphere());
			mesh2Triangle.add(new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2)));
		}
		for(int i=0; i<mesh1.getFaces().size(); i++) {
			Face face = mesh1.getFaces().get(i);
			if(face.getID() < 0) continue;
			Box box1 = face.getBounds();
			Sphere sphere1 = box1.getBoundingSphere();
			Plane plane1 = new Plane(face.getPoint(0), face.getNormal());
			Triangle t1 = new Triangle(face.getPoint(0), face.getPoint(1), face.getPoint(2));
			for(int j=0; j<mesh2.getFaces().size(); j++) {
				if(face.getID() < 0) continue;
				Box box2 = mesh2Bounds.get(j);
				Plane plane2 = mesh2Planes.get(j);
				Sphere sphere2 = mesh2Sphere.get(j);
				Triangle t2 = mesh2Triangle.get(j);
				// The checks run from cheap to expensive: degeneracy, box overlap, each bounding
				// sphere's centre lying closer to the other face's plane than its radius, and
				// finally the edge test.
				if(!t2.isLine(0.001f) && !t1.isLine(0.001f) &&
						box1.isOverlap(box2) && // simple bounding box check
						Math.abs(plane2.getDistance(sphere1.getPoint())) < sphere1.getRadius() && // intersection check
						Math.abs(plane1.getDistance(sphere2.getPoint())) < sphere2.getRadius() &&
						(t1.isEdgesIntersectWithTriangle(t2)>0 || t2.isEdgesIntersectWithTriangle(t1)>0)) { // expensive
							Face[] newFaces = splitWithPlane(mesh1, face, plane2);
							if(newFaces != null) {
								face.setID(-1);
							}
				}
			}
		}
		ArrayList<Face> newFaces = new ArrayList<Face>();
		for(Face tri : mesh1.getFaces()) {
			if(tri.getID() >= 0)
				newFaces.add(tri);
		}
		mesh1.setFaces(newFaces);
		return mesh1;
	}
	
	
	public Mesh intersectBoth(Mesh mesh1, Mesh mesh2) {
		Mesh m1 = intersectWith(mesh1, mesh2);
		Mesh m2 = intersectWith(mesh2, mesh1);
		m1.getFaces().addAll(m2.getFaces());
		MeshManager.collectPointsFromFaces(m1);
		return m1;
	}
	
	/**
	 * Replaces e by edges p1–p and p–p2, which are addressed by point IDs.
	 */
	public void splitEdge(Mesh mesh1, Edge e, Point p) { 
		Point p1 = e.getPoint1();
		Point p2 = e.getPoint2();
		mesh1.addPoint(p);
		mesh1.removeEdge(e); //old connection
		mesh1.constructEdge(p1.getID(), p.getID());
		mesh1.constructEdge(p.getID(), p2.getID());
	}

	/** TODO: Move to Face **/
	public static Point getOtherNode(Face face, Point p1, Point p2) { //get other Point to build new edge
		for(Point p : face.getPoints()) {
			if(p != p1 && p != p2) {
				return p;
			}
		}
		return null;
	}
	
	/**
	 * Splits triangle f by plane and rebuilds the neighbours across each cut edge, so the mesh's
	 * edges must exist first. A vertex within 0.01 of the plane counts as lying on it. One vertex
	 * on the plane with a crossed opposite edge gives 4 slots, and two crossed edges give 7 slots.
	 * Slots stay null at border edges. f and each split neighbour get ID -1, and any other case
	 * returns null without changes.
	 */
	public static Face[] splitWithPlane(Mesh mesh1, Face f, Plane plane) {
		float small = 0.01f;
		Point[] pts = new Point[] {f.getPoint(0), f.getPoint(1), f.getPoint(2)};
		Edge[] edges = new Edge[] {mesh1.queryEdge(pts[0], pts[1]), mesh1.queryEdge(pts[1], pts[2]), mesh1.queryEdge(pts[2], pts[0])};
		Point[] edgeSplit = new Point[3];
		// Neighbours are read before the loops below remove the edges they come from.
		Face[] nbF = new Face[] {edges[0].getOtherFace(f), edges[1].getOtherFace(f), edges[2].getOtherFace(f)};
		ArrayList<Integer> indexVertex = new ArrayList<Integer>(); //vertex
		ArrayList<Integer> indexEdge = new ArrayList<Integer>(); //edge
		ArrayList<Point> intersections = new ArrayList<Point>();
		float[] dist = new float[3];
		for(int i=0; i<3; i++) {
			dist[i] = plane.getDistance(f.getPoint(i));
		}
		boolean[] vertexSplit = new boolean[3];
		for(int i=0; i<3; i++) {
			int next = (i+1)%3;
			// Each edge i→next is classified once: a vertex on the plane is recorded at its own
			// index, an edge ending on the plane is left to that vertex, and a sign change records
			// a crossing. For example, distances 1, -1, 0.005 give vertex 2 and a crossing on edge
			// 0.
			if(Math.abs(dist[i]) < small) {//Point on Plane
				indexVertex.add(i);
				vertexSplit[i] = true;
			}
			else if(Math.abs(dist[next]) < small) {
			}
			else if((dist[i]>0)!=(dist[next]>0)) { // xor (one below, one above)
				Point v = plane.segmentPlaneIntersection(f.getPoint(i), f.getPoint(next));
				indexEdge.add(i);
				intersections.add(v);
				edgeSplit[i] = v;
			}
		}
		Face[] facesNew = null;
		if(indexVertex.size() == 1 && indexEdge.size() == 1) { //EdgeSplit, eq case below
			facesNew = new Face[4];
			int i = indexVertex.get(0);
			Point intersection = intersections.get(0);
			mesh1.addPoint(intersection);
			//Construct new faces that share the intersection
			Point p0 = f.getPoint(i);
			Point p1 = f.getPoint((i+1)%3);
			Point p2 = f.getPoint((i+2)%3);
			Edge splitEdge = mesh1.queryEdge(p1, p2);
			Face nbFace = splitEdge.getOtherFace(f);
			mesh1.removeEdge(splitEdge);
			facesNew[0] = mesh1.constructFaceWithEdges(p0, p1, intersection);
			facesNew[1] = mesh1.constructFaceWithEdges(intersection, p2, p0);
			// a border edge has no face on its other side
			if(nbFace != null) {
				Point facePoint = getOtherNode(nbFace, p1, p2);
				facesNew[2] = mesh1.constructFaceWithEdges(intersection, p1, facePoint);
				facesNew[3] = mesh1.constructFaceWithEdges(p2, intersection, facePoint);
				//destroy old faces
				nbFace.setID(-1);
			}
			f.setID(-1);
		}
		else if(indexEdge.size() ==2) {
			//construct connections
			facesNew = new Face[7];
			for(int i=0; i<2; i++) {
				int cE = indexEdge.get(i);
				Point p1 = f.getPoint(cE);
				Point p2 = f.getPoint((cE+1)%3);
				Point intersection = intersections.get(i);
				mesh1.addPoint(intersection);
				Face nbFace = nbF[cE];
				// a border edge has no face on its other side
				if(nbFace == null) {
					mesh1.removeEdge(edges[cE]);
					continue;
				}
				nbFace.setID(-1);
				Point facePoint = getOtherNode(nbFace, p1, p2);
				mesh1.removeEdge(edges[cE]);
				facesNew[0+i*2] = mesh1.constructFaceWithEdges(intersection, p1, facePoint);
				facesNew[1+i*2] = mesh1.constructFaceWithEdges(p2, intersection, facePoint);
			}
			int e1 = indexEdge.get(0); 
			int e2 = indexEdge.get(1);
			Point intersection1 = intersections.get(0);
			Point intersection2 = intersections.get(1);
			// indexEdge is ascending, so these three pairs cover every case. The corner shared by
			// both crossed edges becomes its own triangle and the rest is cut in two; for example,
			// edges 0 and 1 share pts[1].
			if(e1 == 0 && e2 == 1) {
				facesNew[4] = mesh1.constructFaceWithEdges(intersection1, pts[1], intersection2);
				facesNew[5] = mesh1.constructFaceWithEdges(intersection2, pts[2], pts[0]);
				facesNew[6] = mesh1.constructFaceWithEdges(pts[0], intersection1, intersection2);
			}
			else if(e1 == 1 && e2 == 2) {
				facesNew[4] = mesh1.constructFaceWithEdges(intersection1, pts[2], intersection2);
				facesNew[5] = mesh1.constructFaceWithEdges(intersection2, pts[0], pts[1]);
				facesNew[6] = mesh1.constructFaceWithEdges(pts[1], intersection1, intersection2);
			}
			else if(e1 == 0 && e2 == 2) {
				facesNew[4] = mesh1.constructFaceWithEdges(intersection2, pts[0], intersection1);
				facesNew[5] = mesh1.constructFaceWithEdges(intersection1, pts[1], pts[2]);
				facesNew[6] = mesh1.constructFaceWithEdges(pts[2], intersection2, intersection1);
			}
			f.setID(-1);
			return facesNew;
		}
		return facesNew;
	}
	
}
