/*
 * Cuts triangle meshes with a plane: each vertex is classed LEFT, RIGHT or ONLINE by its signed
 * distance against a tolerance, and each edge whose ends lie on opposite sides gets one
 * intersection point. The split methods then rebuild the faces on the kept side or sides, and the
 * ring methods chain each face's cut segment into point-to-point loops stored as faces of a
 * separate borders mesh. Intersections are cached per edge, by mesh edge id or by an IEdge key in
 * a TreeMap, so the two faces sharing an edge get the same Point object. Most methods call
 * MeshManager.rebuildIds first because point or edge ids then index arrays and cache keys.
 * Per-face arrays have length 3, so these paths expect triangles.
 */
package mesh.functions;

import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Plane;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;

import mesh.data.Mesh;

public class MeshCut {

	/**
	 * Vertex classes: LEFT when the signed distance exceeds tol, RIGHT when it is below -tol,
	 * ONLINE within the band in between.
	 */
	public final static int ONLINE = 0;
	public final static int LEFT = 1;
	public final static int RIGHT = 2;

	// Order-independent key for an edge between two point ids
	static class IEdge implements Comparable<IEdge> {
		/**
		 * Always holds the smaller of the two ids after construction, so (7,3) and (3,7) give
		 * identical keys.
		 */
		int id1;
		int id2;
		Point intersection;

		IEdge(int i1, int i2) {
			this.id1 = Math.min(i1, i2);
			this.id2 = Math.max(i1, i2);
			if (id1 == id2) {
				System.out.println("same node face");
			}
		}

		@Override
		public boolean equals(Object obj) {
			IEdge e = (IEdge) obj;
			if (e.id1 == this.id1 && e.id2 == this.id2) {
				return true;
			} else {
				return false;
			}
		}

		@Override
		public int compareTo(IEdge e) {
			if (this.id1 == e.id1) {
				return Integer.compare(this.id2, e.id2);
			} else {
				return Integer.compare(this.id1, e.id1);
			}
		}

		@Override
		public int hashCode() {
			// Equal keys have the same id1 and id2, so they get the same hash, which keeps this
			// consistent with equals.
			return id1 * 1000000000 + id2;
		}
	}

	/**
	 * Default tolerance used by splitMesh(mesh, plane) and trimMesh.
	 */
	public static float PRECISION = .001f;

	/**
	 * Runs six trims in sequence, and each pass replaces the mesh faces before the next one. The
	 * two planes on each axis face opposite ways (+z at Z1, -z at Z2, likewise for Y and X), so
	 * keeping the LEFT side of both leaves the faces between the two bounds. The prints report the
	 * face count after each pass.
	 */
	public static void cropBoxFast(Box box, Mesh mesh) {
		MeshCut.trimMesh(mesh, new Plane(0, 0, box.getZ1(), 0, 0, 1));
		System.out.println("z1");
		MeshCut.trimMesh(mesh, new Plane(0, 0, box.getZ2(), 0, 0, -1));
		System.out.println("z2");
		System.out.println(mesh.getFaces().size());
		MeshCut.trimMesh(mesh, new Plane(0, box.getY1(), 0, 0, 1, 0));
		System.out.println("c3");
		System.out.println(mesh.getFaces().size());
		MeshCut.trimMesh(mesh, new Plane(0, box.getY2(), 0, 0, -1, 0));
		System.out.println("c3");
		System.out.println(mesh.getFaces().size());
		MeshCut.trimMesh(mesh, new Plane(box.getX1(), 0, 0, 1, 0, 0));
		System.out.println("c4");
		System.out.println(mesh.getFaces().size());
		MeshCut.trimMesh(mesh, new Plane(box.getX2(), 0, 0, -1, 0, 0));
		System.out.println("c5");
		System.out.println(mesh.getFaces().size());
	}

	/**
	 * Appends one cut segment per crossing face to borders, which is not cleared first, then links
	 * the segments into ring faces. Intersections are cached by mesh edge id, so the mesh must
	 * already hold edges that queryEdge can find for every crossing vertex pair.
	 */
	public static void splitGetFacesRingsTopology(Mesh mesh, Plane plane,
		float tol, Mesh borders) {
		MeshManager.rebuildIds(mesh);

		int[] nodeStatus = new int[3];

		double[] nodeDist = new double[3];
		Point[] edgeIntersections = new Point[mesh.getEdges().size()];
		for (Face f : mesh.getFaces()) {
			// The loop also finds the vertex farthest on the LEFT side (strict >, so the first
			// maximum wins). Starting the edge walk there makes the first crossing found a
			// LEFT-to-RIGHT one: distances (2,-1,-3) start at vertex 0, edge 0-1 gives point A,
			// edge 1-2 gives nothing, edge 2-0 gives B, and the segment runs A to B.
			Arrays.fill(nodeDist, 0);
			int startIndex = 0;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n = f.getPoint(k);
				double dist = plane.getDistanceSignedDouble(n.x, n.y, n.z);

				nodeDist[k] = dist;
				if (nodeDist[k] > nodeDist[startIndex]) {
					startIndex = k;
				}

				if (dist > tol) {
					nodeStatus[k] = LEFT;
				}

				else if (dist < -tol) {
					nodeStatus[k] = RIGHT;
				}

				else {
					nodeStatus[k] = ONLINE;
				}

			}

			// Length 3 because ONLINE vertices also add entries, so up to three points can arrive;
			// only the first two form the segment.
			Point[] edgePoints = new Point[3];
			int index = 0;
			for (int k = startIndex; k < startIndex + 3; k++) {
				int index1 = k % 3;
				int index2 = (k + 1) % 3;
				Point n1 = f.getPoint(index1);
				Point n2 = f.getPoint(index2);

				int s1 = nodeStatus[index1];
				int s2 = nodeStatus[index2];

				// A vertex inside the tolerance band is used as a cut point itself instead of
				// computing an intersection.
				if (s1 == ONLINE) {

					System.out.println("avoid points on line");
					edgePoints[index] = n1;
					index++;

				} else if (s1 == RIGHT && s2 == LEFT
						|| s1 == LEFT && s2 == RIGHT) {

					// Caching by edge id gives both faces sharing this edge the same Point object,
					// which is what lets their segments meet end to end when rings are chained.
					Edge e = mesh.queryEdge(n1, n2);
					if (edgeIntersections[e.getID()] == null) {
						edgeIntersections[e.getID()] = plane
								.linePlaneIntersectionAB(e.getPoint1(),
										e.getPoint2());
					}
					edgePoints[index] = edgeIntersections[e.getID()];
					index++;
				}
			}

			// A face that only touches the plane at one vertex yields a single point and adds no
			// segment.
			if (edgePoints[0] != null && edgePoints[1] != null) {
				borders.getEdges().add(new Edge(edgePoints[0], edgePoints[1]));
			}

		}
		// The ring step indexes arrays by point id, so it relies on the border points carrying ids
		// from 0 to their count minus 1 after this call.
		MeshManager.collectPointsFromEdges(borders);

		// follow the border edges point to point to build closed rings
		int[] nextPoints = new int[borders.getPoints().size()];
		boolean[] faceIds = new boolean[borders.getPoints().size()];
		Arrays.fill(nextPoints, -1);
		for (Edge e : borders.getEdges()) {
			// Each point keeps one successor; if two segments start at the same point, the later
			// one wins.
			nextPoints[e.getPoint1().getID()] = e.getPoint2().getID();
		}

		// Walks from each unvisited point along successors until it reaches a dead end (-1),
		// returns to the start, or hits a visited point. Every walk becomes a face here, closed or
		// not. For a chain a→b→c where b has the lowest id, the first face is b,c and then a alone
		// forms a one-point face.
		for (int i = 0; i < borders.getPoints().size(); i++) {
			if (faceIds[i])
				continue;
			Face face = new Face();

			int startId = i;
			int nextId = i;
			do {
				faceIds[nextId] = true;
				face.addPoint(borders.getPoints().get(nextId));
				nextId = nextPoints[nextId];
			} while (nextId >= 0 && nextId != startId && !faceIds[nextId]);
			borders.addFace(face);
		}
	}

	/**
	 * Same as splitGetFacesRingsTopology for the horizontal plane at height z, using z - n.z as
	 * the distance, so LEFT means below z. Intersections come from linear interpolation along each
	 * edge instead of a Plane call.
	 */
	public static void splitGetFacesRingsTopologyZ(Mesh mesh, float z,
			float tol, Mesh borders) {
		MeshManager.rebuildIds(mesh);

		int[] nodeStatus = new int[3];

		double[] nodeDist = new double[3];
		Point[] edgeData = new Point[mesh.getEdges().size()];
		for (Face f : mesh.getFaces()) {
			Arrays.fill(nodeDist, 0);
			int startIndex = 0;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n = f.getPoint(k);
				double dist = z - n.z;

				nodeDist[k] = dist;
				if (nodeDist[k] > nodeDist[startIndex]) {
					startIndex = k;
				}

				if (dist > tol) {
					nodeStatus[k] = LEFT;
				}

				else if (dist < -tol) {
					nodeStatus[k] = RIGHT;
				}

				else {
					nodeStatus[k] = ONLINE;
				}

			}

			Point[] edgePoints = new Point[3];
			int index = 0;
			for (int k = startIndex; k < startIndex + 3; k++) {
				int index1 = k % 3;
				int index2 = (k + 1) % 3;
				Point n1 = f.getPoint(index1);
				Point n2 = f.getPoint(index2);

				int s1 = nodeStatus[index1];
				int s2 = nodeStatus[index2];

				if (s1 == ONLINE) {

					System.out.println("avoid points on cut plane");
					edgePoints[index] = n1;
					index++;

				} else if (s1 == RIGHT && s2 == LEFT
						|| s1 == LEFT && s2 == RIGHT) {

					Edge e = mesh.queryEdge(n1, n2);
					if (edgeData[e.getID()] == null) {
						float dZ = e.getZ2() - e.getZ1();
						float dX = e.getX2() - e.getX1();
						float dY = e.getY2() - e.getY1();

						// dZ is not zero here because the ends lie on opposite sides beyond tol.
						// With z1 = 0, z2 = 4 and z = 1, fac is 0.25, so the point is a quarter of
						// the way along the edge.
						float fac = (z - e.getZ1()) / dZ;
						edgeData[e.getID()] = new Point(e.getX1() + fac * dX,
								e.getY1() + fac * dY, +e.getZ1() + fac * dZ);
					}
					edgePoints[index] = edgeData[e.getID()];
					index++;

				}
			}

			if (edgePoints[0] != null && edgePoints[1] != null) {
				borders.getEdges().add(new Edge(edgePoints[0], edgePoints[1]));
			}

		}
		MeshManager.collectPointsFromEdges(borders);

		int[] nextPoints = new int[borders.getPoints().size()];
		boolean[] faceIds = new boolean[borders.getPoints().size()];
		Arrays.fill(nextPoints, -1);
		for (Edge e : borders.getEdges()) {
			nextPoints[e.getPoint1().getID()] = e.getPoint2().getID();
		}

		for (int i = 0; i < borders.getPoints().size(); i++) {
			if (faceIds[i])
				continue;
			Face face = new Face();

			int startId = i;
			int nextId = i;
			do {
				faceIds[nextId] = true;
				face.addPoint(borders.getPoints().get(nextId));
				nextId = nextPoints[nextId];
			} while (nextId >= 0 && nextId != startId && !faceIds[nextId]);

			borders.addFace(face);
		}

	}

	/**
	 * Like splitGetFacesRingsTopology, but it clears borders first and keys the intersection cache
	 * by the two point ids instead of mesh edges, so the mesh needs no edge list. Only closed
	 * rings become faces, and the segments are dropped at the end, so borders is left with points
	 * and ring faces only.
	 */
	public static void splitGetFacesRings(Mesh mesh, Plane plane, float tol,
			Mesh borders) {
		MeshManager.rebuildIds(mesh);
		MeshManager.clear(borders);

		int[] nodeStatus = new int[3];
		IEdge iE;

		TreeMap<IEdge, Point> cutPoints = new TreeMap<IEdge, Point>();

		double[] nodeDist = new double[3];
		for (Face f : mesh.getFaces()) {
			Arrays.fill(nodeDist, 0);
			Point[] intersections = new Point[3];
			int startIndex = 0;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n = f.getPoint(k);
				double dist = plane.getDistanceSignedDouble(n.x, n.y, n.z);

				nodeDist[k] = dist;
				// Uses >=, so when distances tie, the last vertex with the maximum distance
				// becomes the start.
				if (nodeDist[k] >= nodeDist[startIndex]) {
					startIndex = k;
				}

				if (dist > tol) {
					nodeStatus[k] = LEFT;
				}

				else if (dist < -tol) {
					nodeStatus[k] = RIGHT;
				}

				else {
					nodeStatus[k] = ONLINE;
				}

			}

			Point[] edgePoints = new Point[3];
			int index = 0;
			for (int k = startIndex; k < startIndex + 3; k++) {
				int index1 = k % 3;
				int index2 = (k + 1) % 3;
				Point n1 = f.getPoint(index1);
				Point n2 = f.getPoint(index2);

				int s1 = nodeStatus[index1];
				int s2 = nodeStatus[index2];

				if (s1 == ONLINE) {

					System.out.println("avoid points on line");
					edgePoints[index] = n1;
					index++;

				} else if (s1 == RIGHT && s2 == LEFT
						|| s1 == LEFT && s2 == RIGHT) {

					// The key depends on distinct point ids, which rebuildIds at the top provides.
					iE = new IEdge(n1.getID(), n2.getID());
					edgePoints[index] = cutPoints.get(iE);
					if (edgePoints[index] == null) {
						edgePoints[index] = new Point(
								plane.linePlaneIntersectionAB(n1, n2));
						cutPoints.put(iE, edgePoints[index]);
					}
					intersections[index1] = edgePoints[index];
					index++;
				}
			}

			if (edgePoints[0] != null && edgePoints[1] != null) {
				borders.getEdges().add(new Edge(edgePoints[0], edgePoints[1]));
			}

		}
		MeshManager.collectPointsFromEdges(borders);

		int[] nextPoints = new int[borders.getPoints().size()];
		boolean[] faceIds = new boolean[borders.getPoints().size()];
		Arrays.fill(nextPoints, -1);
		for (int i = 0; i < borders.getEdges().size(); i++) {
			Edge e = borders.getEdges().get(i);
			nextPoints[e.getPoint1().getID()] = e.getPoint2().getID();
		}

		for (int i = 0; i < borders.getPoints().size(); i++) {
			if (faceIds[i])
				continue;
			Face face = new Face();

			int startId = i;
			int nextId = i;
			do {
				faceIds[nextId] = true;
				face.addPoint(borders.getPoints().get(nextId));
				nextId = nextPoints[nextId];
			} while (nextId >= 0 && nextId != startId && !faceIds[nextId]);
			// only closed rings become faces
			if (nextId == startId) {
				borders.addFace(face);
			}
		}

		// Detaches both endpoints of every segment before emptying the list, leaving the ring
		// faces as the only holders of the border points.
		for (Edge e : borders.getEdges()) {
			e.setPoint1(null);
			e.setPoint2(null);
		}
		borders.getEdges().clear();
	}

	/**
	 * Builds and returns a new mesh holding the faces on the kept side or sides and the cut
	 * segments as edges. Faces that need no cutting are added as the same Face objects, while cut
	 * faces are rebuilt from original vertices and shared intersection points.
	 */
	public static Mesh split(Mesh mesh, Plane plane, float tol, boolean keepLeft,
			boolean keepRight) {

		MeshManager.rebuildIds(mesh);

		Mesh borders = new Mesh();

		int[] nodeStatus = new int[3];
		IEdge iE;

		TreeMap<IEdge, Point> cutPoints = new TreeMap<IEdge, Point>();

		ArrayList<Face> leftFaces = new ArrayList<Face>();
		ArrayList<Face> rightFaces = new ArrayList<Face>();
		double[] nodeDist = new double[3];
		for (Face f : mesh.getFaces()) {
			Arrays.fill(nodeDist, 0);
			// Indexed by the vertex that starts the crossing edge (edge k to k+1 at slot k), so
			// the face rebuild loops below, which run from vertex 0, can find each cut point.
			Point[] intersections = new Point[3];
			int startIndex = 0;
			int iLeft = 0;
			int iRight = 0;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n = f.getPoint(k);
				double dist = plane.getDistanceSignedDouble(n.x, n.y, n.z);

				nodeDist[k] = dist;
				if (nodeDist[k] >= nodeDist[startIndex]) {
					startIndex = k;
				}

				if (dist > tol) {
					nodeStatus[k] = LEFT;
					iLeft++;
				}

				else if (dist < -tol) {
					nodeStatus[k] = RIGHT;
					iRight++;
				}

				else {
					nodeStatus[k] = ONLINE;
				}

			}

			Point[] edgePoints = new Point[3];
			int index = 0;
			for (int k = startIndex; k < startIndex + 3; k++) {
				int index1 = k % 3;
				int index2 = (k + 1) % 3;
				Point n1 = f.getPoint(index1);
				Point n2 = f.getPoint(index2);

				int s1 = nodeStatus[index1];
				int s2 = nodeStatus[index2];

				if (s1 == ONLINE) {

					edgePoints[index] = n1;
					index++;

				} else if (s1 == RIGHT && s2 == LEFT
						|| s1 == LEFT && s2 == RIGHT) {

					iE = new IEdge(n1.getID(), n2.getID());
					edgePoints[index] = cutPoints.get(iE);
					if (edgePoints[index] == null) {
						edgePoints[index] = new Point(
								plane.linePlaneIntersectionAB(n1, n2));
						cutPoints.put(iE, edgePoints[index]);
					}
					intersections[index1] = edgePoints[index];
					index++;
				}
			}

			if (edgePoints[0] != null && edgePoints[1] != null) {
				borders.getEdges().add(new Edge(edgePoints[0], edgePoints[1]));
			}

			if (keepLeft) {
				// Rebuilds the left part by walking vertices 0..2: on a RIGHT-to-LEFT edge the cut
				// point goes before the vertex, every non-RIGHT vertex is kept, and on a
				// LEFT-to-RIGHT edge the cut point follows. Statuses (L,R,R) give v0,c01,c20,
				// which is one triangle. Statuses (L,L,R) give v0,v1,c12,c20, which is fanned into
				// two triangles. All-RIGHT faces give no points and (O,R,R) gives one, so both are
				// dropped.
				if (iLeft != 3) {
					Face leftFace = new Face();
					for (int k = 0; k < f.getPoints().size(); k++) {
						int s1 = nodeStatus[k];
						int s2 = nodeStatus[(k + 1) % 3];

						if (s1 == RIGHT && s2 == LEFT) {
							leftFace.addPoint(intersections[k]);
						}
						if (s1 != RIGHT) {
							leftFace.addPoint(f.getPoint(k));
						}
						if (s1 == LEFT && s2 == RIGHT) {
							leftFace.addPoint(intersections[k]);
						}
					}
					if (leftFace.getPoints().size() == 4) {
						leftFaces.add(new Face(leftFace.getPoint(0), leftFace
								.getPoint(1), leftFace.getPoint(2)));
						leftFaces.add(new Face(leftFace.getPoint(0), leftFace
								.getPoint(2), leftFace.getPoint(3)));
					} else if (leftFace.getPoints().size() == 3) {
						leftFaces.add(leftFace);
					}
				} else {
					leftFaces.add(f);
				}
			}
			// a face lying in the plane goes to the left only, when both sides are kept
			if (keepRight && !(keepLeft && iLeft == 0 && iRight == 0)) {
				// Mirror of the left rebuild with the roles of LEFT and RIGHT swapped.
				if (iRight == 3) {
					rightFaces.add(f);
				} else {
					Face rightFace = new Face();
					for (int k = 0; k < f.getPoints().size(); k++) {
						int s1 = nodeStatus[k];
						int s2 = nodeStatus[(k + 1) % 3];

						if (s1 == LEFT && s2 == RIGHT) {
							rightFace.addPoint(intersections[k]);
						}
						if (s1 != LEFT) {
							rightFace.addPoint(f.getPoint(k));
						}
						if (s1 == RIGHT && s2 == LEFT) {
							rightFace.addPoint(intersections[k]);
						}
					}
					if (rightFace.getPoints().size() == 4) {
						rightFaces.add(new Face(rightFace.getPoint(0),
								rightFace.getPoint(1), rightFace.getPoint(2)));
						rightFaces.add(new Face(rightFace.getPoint(0),
								rightFace.getPoint(2), rightFace.getPoint(3)));
					} else if (rightFace.getPoints().size() == 3) {
						rightFaces.add(rightFace);
					}
				}
			}
		}

		if (keepLeft) {
			borders.getFaces().addAll(leftFaces);
		}
		if (keepRight) {
			borders.getFaces().addAll(rightFaces);
		}

		MeshManager.rebuildIds(borders);

		// Points are gathered from faces when any are kept; otherwise the result holds only the
		// cut segments and takes its points from them.
		if (borders.getFaces().size() > 0) {
			MeshManager.collectPointsFromFaces(borders);
		} else {
			MeshManager.collectPointsFromEdges(borders);
			System.out.println("cut edges: " + borders.getEdges().size());
		}
		return borders;
	}

	/**
	 * Cuts the mesh in place, replacing its face list. Faces with no RIGHT vertex are kept
	 * unchanged. With trim, every other face is cut down to its LEFT part, and a face with no LEFT
	 * vertex vanishes. Without trim, faces with no LEFT vertex stay whole and straddling faces are
	 * split into both parts. Cut segments are added to borders when it is not null.
	 */
	public static void splitMesh(Mesh mesh, Plane plane, float tol, boolean trim,
			Mesh borders) {

		MeshManager.rebuildIds(mesh);

		// Each point is classified once, by index, and setID makes that index its id, so the
		// per-face lookups below read the same status for shared vertices.
		short[] nodeStatus = new short[mesh.getPoints().size()];

		for (int i = 0; i < mesh.getPoints().size(); i++) {
			Point n = mesh.getPoints().get(i);
			n.setID(i);
			float dist = plane.getDistance(n.x, n.y, n.z);
			if (dist > tol)
				nodeStatus[i] = LEFT;
			else if (dist < -tol)
				nodeStatus[i] = RIGHT;
			else
				nodeStatus[i] = ONLINE;
		}
		ArrayList<Face> newFaces = new ArrayList<Face>();
		TreeMap<IEdge, Point> cutPoints = new TreeMap<IEdge, Point>();

		Point[] intersections = new Point[3];

		for (Face f : mesh.getFaces()) {
			intersections = new Point[3];
			int iLeft = 0;
			int iRight = 0;
			int iOnline = 0;
			for (Point node : f.getPoints()) {
				if (nodeStatus[node.getID()] == LEFT)
					iLeft++;
				if (nodeStatus[node.getID()] == RIGHT)
					iRight++;
				if (nodeStatus[node.getID()] == ONLINE)
					iOnline++;
			}

			// These four cases are exactly the triangles with no RIGHT vertex.
			if (iOnline == 3 || iOnline == 1 && iLeft == 2 || iOnline == 2
					&& iLeft == 1 || iLeft == 3) {
				newFaces.add(f);
			} else {

				if (trim
						|| !(iOnline == 1 && iRight == 2 || iOnline == 2
								&& iRight == 1 || iRight == 3)) {
					for (int k = 0; k < f.getPoints().size(); k++) {
						Point n1 = f.getPoint(k);
						Point n2 = f.getPoint((k + 1) % f.getPoints().size());

						// Also computes points for edges with one ONLINE end; those are cached but
						// never read, because face building below only uses LEFT/RIGHT pairs.
						if (nodeStatus[n1.getID()] != nodeStatus[n2.getID()]) {
							IEdge iE = new IEdge(n1.getID(), n2.getID());
							intersections[k] = cutPoints.get(iE);
							if (intersections[k] == null) {
								Point nodeIntersect = new Point(
										plane.linePlaneIntersectionAB(n1, n2));
								cutPoints.put(iE, nodeIntersect);
								intersections[k] = nodeIntersect;
							}
						}
					}

					// Collects segment ends in vertex order from vertex 0; if a face yields more
					// than two, later ones overwrite border2.
					if (borders != null) {
						Point border1 = null;
						Point border2 = null;
						for (int k = 0; k < f.getPoints().size(); k++) {

							Point n1 = f.getPoint(k);
							Point n2 = f.getPoint((k + 1) % f.getPoints()
									.size());
							int s1 = nodeStatus[n1.getID()];
							int s2 = nodeStatus[n2.getID()];

							if (s1 == RIGHT && s2 == LEFT) {
								if (border1 == null) {
									border1 = intersections[k];
								} else {
									border2 = intersections[k];
								}
							}
							if (s1 == ONLINE) {
								if (border1 == null) {
									border1 = n1;
								} else {
									border2 = n1;
								}
							}

							if (s1 == LEFT && s2 == RIGHT) {
								if (border1 == null) {
									border1 = intersections[k];
								} else {
									border2 = intersections[k];
								}
							}
						}
						if (border1 != null && border2 != null) {
							borders.getEdges().add(new Edge(border1, border2));
						}
					}

					Face leftFace = new Face();
					for (int k = 0; k < f.getPoints().size(); k++) {
						Point n1 = f.getPoint(k);
						Point n2 = f.getPoint((k + 1) % f.getPoints().size());
						int s1 = nodeStatus[n1.getID()];
						int s2 = nodeStatus[n2.getID()];

						if (s1 == RIGHT && s2 == LEFT) {
							leftFace.addPoint(intersections[k]);
						}
						if (s1 != RIGHT) {
							leftFace.addPoint(n1);
						}
						if (s1 == LEFT && s2 == RIGHT) {
							leftFace.addPoint(intersections[k]);
						}
					}
					if (leftFace.getPoints().size() == 4) {
						newFaces.add(new Face(leftFace.getPoint(0), leftFace
								.getPoint(1), leftFace.getPoint(2)));
						newFaces.add(new Face(leftFace.getPoint(0), leftFace
								.getPoint(2), leftFace.getPoint(3)));
					} else if (leftFace.getPoints().size() == 3) {
						newFaces.add(leftFace);
					}

					if (!trim) {
						Face rightFace = new Face();
						for (int k = 0; k < f.getPoints().size(); k++) {
							Point n1 = f.getPoint(k);
							Point n2 = f.getPoint((k + 1) % f.getPoints()
									.size());
							int s1 = nodeStatus[n1.getID()];
							int s2 = nodeStatus[n2.getID()];

							if (s1 == LEFT && s2 == RIGHT) {
								rightFace.addPoint(intersections[k]);
							}
							if (s1 != LEFT) {
								rightFace.addPoint(n1);
							}
							if (s1 == RIGHT && s2 == LEFT) {
								rightFace.addPoint(intersections[k]);
							}
						}
						if (rightFace.getPoints().size() == 4) {
							newFaces.add(new Face(rightFace.getPoint(0),
									rightFace.getPoint(1), rightFace.getPoint(2)));
							newFaces.add(new Face(rightFace.getPoint(0),
									rightFace.getPoint(2), rightFace.getPoint(3)));
						} else if (rightFace.getPoints().size() == 3) {
							newFaces.add(rightFace);
						}
					}
				} else {
					newFaces.add(f);
				}
			}
		}
		// Points are then gathered again from the surviving faces, so the point list matches the
		// new faces.
		mesh.getFaces().clear();
		mesh.getFaces().addAll(newFaces);
		MeshManager.collectPointsFromFaces(mesh);
	}

	/**
	 * Splits with the default tolerance and keeps both sides.
	 */
	public static void splitMesh(Mesh mesh, Plane plane) {
		splitMesh(mesh, plane, PRECISION, false, null);
	}

	public static void splitMesh(Mesh mesh, Plane plane, float tol) {
		splitMesh(mesh, plane, tol, false, null);
	}

	/**
	 * Keeps only the LEFT side, using the default tolerance.
	 */
	public static void trimMesh(Mesh mesh, Plane plane) {
		splitMesh(mesh, plane, PRECISION, true, null);
	}

	/**
	 * Counts every matching pair of points between f and each candidate face and reports a match
	 * on exactly 3. With f = a,b,c and a candidate holding a,b,c, the count is 3. Repeated points
	 * in either face change the count.
	 */
	public static boolean containsFace(List<Face> faces, Face f) {
		for (int i = 0; i < faces.size(); i++) {
			Face cF = faces.get(i);
			int nContains = 0;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n = f.getPoint(k);
				for (int m = 0; m < cF.getPoints().size(); m++) {
					Point cN = cF.getPoint(m);
					if (cN.equals(n)) {
						nContains++;
					}
				}
			}
			if (nContains == 3) {
				System.out.println("bounds: " + f.getBounds());
				return true;
			}
		}
		return false;
	}

	/**
	 * Builds edges from faces, then computes one intersection for each edge whose ends differ in
	 * sign. No tolerance applies, and a distance of exactly 0 counts as the non-negative side.
	 * Each face's first two crossed edges then become one edge in edgeMesh, joined through the ids
	 * its cut points hold. A crossed edge's point object is reused by both faces that share it.
	 */
	public static Mesh getCutEdges(Mesh mesh, Plane plane) {
		MeshManager.constructEdgesFromFaces(mesh);

		Mesh edgeMesh = new Mesh();
		// edges are built as the cut points come in
		edgeMesh.initPointEdges();
		Point[] edgePoints = new Point[mesh.getEdges().size()];
		for (Edge e : mesh.getEdges()) {
			Point n1 = e.getPoint1();
			Point n2 = e.getPoint2();
			if ((plane.getDistance(n1.x, n1.y, n1.z) < 0) != (plane
					.getDistance(n2.x, n2.y, n2.z) < 0)) {

				Point newV1 = plane.linePlaneIntersectionAB(n1, n2);
				edgeMesh.addPoint(newV1);

				edgePoints[e.getID()] = newV1;

				System.out.println("split: " + newV1);
			}

		}

		for (Face f : mesh.getFaces()) {
			Point en1 = null;
			Point en2 = null;
			for (int k = 0; k < f.getPoints().size(); k++) {
				Point n1 = f.getPoint(k);
				Point n2 = f.getPoint((k + 1) % f.getPoints().size());
				Edge e = mesh.queryEdge(n1, n2);
				// Relies on constructEdgesFromFaces giving edge ids that lie within the size of
				// the edge list, since they index edgePoints.
				if (edgePoints[e.getID()] != null) {
					if (en1 == null) {
						en1 = edgePoints[e.getID()];
					} else if (en2 == null) {
						en2 = edgePoints[e.getID()];
					}
				}
			}

			if (en1 != null && en2 != null) {
				edgeMesh.constructEdge(en1.getID(), en2.getID());
			}
		}

		return edgeMesh;
	}
}
