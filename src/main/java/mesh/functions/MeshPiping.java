package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;

import mesh.data.Mesh;

import com.github.quickhull3d.Point3d;
import com.github.quickhull3d.QuickHull3D;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;

/**
 * Builds tube meshes around mesh edges or along a polyline, using circular profiles placed by a
 * look-at frame.
 */
public class MeshPiping {

	/**
	 * Applies the same segment count, radius and node distance to every edge. All per-edge arrays
	 * are indexed by edge ID, so edge IDs must run 0..edgeCount-1.
	 */
	public static Mesh pipe(Mesh mesh, int segments, float radius, float nodeRadius){

		// create edgesegments array
		int[] edgeSegments = new int[mesh.getEdges().size()];
		Arrays.fill(edgeSegments, segments);

		float edgeRadius [] = new float[mesh.getEdges().size()];
		Arrays.fill(edgeRadius, radius);

		float[] edgeDist1 = new float[mesh.getEdges().size()];
		Arrays.fill(edgeDist1, nodeRadius);

		float[] edgeDist2 = new float[mesh.getEdges().size()];
		Arrays.fill(edgeDist2, nodeRadius);

		return pipe(mesh, edgeSegments, edgeRadius, edgeDist1, edgeDist2);

	}

		/**
		 * Uses per-edge segments and radius, with the same node distance at both ends of each
		 * edge.
		 */
		public static Mesh pipe(Mesh mesh, int[] segments, float[] edgeRadius, float nodeRadius){
			float[] edgeDist1 = new float[mesh.getEdges().size()];
			Arrays.fill(edgeDist1, nodeRadius);

			float[] edgeDist2 = new float[mesh.getEdges().size()];
			Arrays.fill(edgeDist2, nodeRadius);

			return pipe(mesh, segments, edgeRadius, edgeDist1, edgeDist2);
		}

		/**
		 * For each edge end, finds the largest distance from the node at which this tube's border
		 * meets the border of another tube at that node. Row [id][0] is for the point1 end and
		 * [id][1] for the point2 end. An end whose node has no other edge stays 0.
		 */
		public static float[][] calculateTubeJointDistances(Mesh mesh, float[] edgeRadius){

			float[][] edgeDistances = new float[mesh.getEdges().size()][2];
			for(int i = 0; i < edgeDistances.length; i++){
				edgeDistances[i] = new float[2];
			}

			// for all nodes
			for(Point p : mesh.getPoints()){

				// query neighbouring edges
				ArrayList<Edge> edges = mesh.queryEdges(p);
				for(Edge e1 : edges){
					float[] edgeDistance = edgeDistances[e1.getID()];
					int indexPt = 0;
					// Column 1 holds the distance for the point2 end of the edge.
					if(e1.getPoint2() == p)
						indexPt = 1;

					Point nb1 = e1.getOtherPoint(p);
					float radius1 = edgeRadius[e1.getID()];
					Point vec1 = VecMathPoint.sub(nb1, p);

					// compare with all other neighbouring edges
					for(Edge e2 : edges){
						if(e2 != e1){
							Point nb2 = e2.getOtherPoint(p);
							float radius2 = edgeRadius[e2.getID()];
							Point vec2 = VecMathPoint.sub(nb2, p);

							// Works in a 2D plane: the first tube runs along +x with its border at
							// y = -radius1, and the second tube leaves at the angle between the
							// two edges.
							float angle = VecMathPoint.angleBetween(vec1, vec2);

							// border line of the second tube, relative to the first
							Point dir2 = VecMathPoint.getPolar(angle, radius2);
							Point dir2Rot = VecMathPoint.getRot90(dir2);

							// intersect with the border line of the first tube
							Point sec = VecMathLine.intersectLineLineDir(dir2Rot.x, dir2Rot.y, dir2.x, dir2.y, 0, -radius1, 1, 0);
							float distance = Math.abs(sec.x);
							// Keeping the maximum makes the tube start past every neighbouring
							// tube at this node.
							edgeDistance[indexPt] = Math.max(distance, edgeDistance[indexPt]);
						}
					}

				} // end neighboring edges

			} // end for all nodes

			return edgeDistances;
		}

		public static float calculateMinDist(Point p, Point a, Point b, float radiusA, float radiusB){

			// create vectors from point to other points
			Point ap =  VecMathPoint.sub(a, p);
			ap.normalize();
			Point bp = VecMathPoint.sub(b, p);
			bp = bp.normalize();

			// angle between both vectors
			float angle =  ap.dot(bp);

			// angle of 180 degree
			if (angle == Math.PI)
				return 0;

			// angle larger than 90 degrees
			if (angle > Math.PI/2.0){
				// adjust radii
				radiusA = Math.max(radiusA, radiusB);
				radiusB = radiusA;
			}

			// define directions of second radius (in direction vector b)
			float dX = - (float)Math.sin(angle);
			float dY = - (float)Math.cos(angle);

			// calculate new point of directions
			float nX = dY *radiusB;
			float nY = dX *radiusB;

			// intersect border of circle with radiusA with direction
			Point xp = VecMathLine.intersectLineLine(0, radiusA, 1, radiusA, nX, nY, nX + dX, nY + dY);
			float mag = xp.mag();


			return 0;
		}

		/**
		 * Builds a tube mesh around every edge of the given mesh, joined by convex hulls at the nodes.
		 */
		public static Mesh pipe(Mesh mesh, int[] segments, float[] edgeRadius, float[] edgeDist1, float[] edgeDist2){

			Mesh meshNew = new Mesh();

			// profiles1 holds each edge's ring at its point1 end and profiles2 the ring at its
			// point2 end. Each edge is reached once from each endpoint, which fills both.
			Point[][] profiles1 = new Point[mesh.getEdges().size()][];
			Point[][] profiles2 = new Point[mesh.getEdges().size()][];

			// for all nodes
			for(Point n : mesh.getPoints()){

				Mesh meshSphere = new Mesh();

				// query neighbouring edges
				ArrayList<Edge> edges = mesh.queryEdges(n);

				// count profiles
				int sumProfiles  = 0;
				for(int i = 0; i < edges.size(); i++){
					Edge e = edges.get(i);
					sumProfiles += segments[e.getID()];
				}

				// create Point[] for hull calculation
				Point3d[] hull = new Point3d[sumProfiles + meshSphere.getPoints().size()];
				Point[] hullP = new Point[sumProfiles + meshSphere.getPoints().size()];

				int index = 0; // index in hull array

				// for all neighboring edges
				for(int i = 0; i < edges.size(); i++){
					Edge e = edges.get(i);

					// construct profile
					ArrayList<Point> profile = MeshPiping.getProfile(edgeRadius[e.getID()], segments[e.getID()]);

					// copy profile
					ArrayList<Point> profilePoints = new ArrayList<Point>();
					for(int jj = 0; jj < profile.size(); jj++){

						Point p = profile.get(jj);
						Point newPoint = new Point(p.x, p.y, p.z);
						profilePoints.add(newPoint);
					}

					// define pipe direction vector
					Point pStart = VecMathPoint.pointBetweenAbs(e.getPoint1(), e.getPoint2(), edgeDist1[e.getID()]);
					Point pEnd = VecMathPoint.pointBetweenAbs(e.getPoint1(), e.getPoint2(), e.getLength() - edgeDist2[e.getID()]);

					Point[][] cProfiles = profiles1;

					// vector between start and end
					Point ab = VecMathPoint.sub(pEnd, pStart);

					// turn the direction into a perpendicular up vector
					if(ab.y == 0 && ab.x == 0){
						float t = ab.x;
						ab.x = -ab.z;
						ab.z = t;
					}
					else{
						float t = ab.y;
						ab.y = -ab.x;
						ab.x = t;
					}

					// switch important edge points if on other side
					if(e.getPoint1() != n){
						Point temp = pStart;
						pStart = pEnd;
						pEnd = temp;

						cProfiles = profiles2;

						ab.mult(-1);

					}

					// get point tranformation matrix
					Matrix3D pm = MeshPiping.getPMatrix(pStart, pEnd, new Point(ab.x, ab.y, ab.z));


					cProfiles[e.getID()] = new Point[profilePoints.size()];

					// add profile points transformed in workspace
					for(int jj = 0; jj < profilePoints.size(); jj++){
						Point p = profilePoints.get(jj);
						// Transforms the point in place from the local profile plane into world
						// space at pStart.
						pm.mult(p, p);

						hull[index] = new Point3d(p.x, p.y, p.z);
						Point newPoint = new Point(p.x, p.y, p.z);
						hullP[index] = newPoint;

						meshNew.addPoint(newPoint);
						// Tags the point with the index of its edge in this node's list. The hull
						// filter below uses this tag.
						newPoint.setID(i);

						cProfiles[e.getID()][jj] = newPoint;

						index++;
					}

				} // end for all profiles

				// a single triangle needs no convex hull

				if(hullP.length == 3){
					Face face = new Face(hullP[0], hullP[1], hullP[2]);
					meshNew.addFace(face);
				}
				else{

					// A node with a single incident edge gets no hull here.
					if(edges.size() > 1){
						// create convex hull

						QuickHull3D qh = new QuickHull3D();
						qh.build(hull);

						// export back into mesh

						index = 0;
						// Flag 8 (POINT_RELATIVE) makes face indices refer to the input point
						// order, so they index hullP directly.
						int[][] indexes = qh.getFaces(8);

						// create faces

						for(int i = 0; i < indexes.length; i++){

							Face face = new Face();

							boolean partOfRings = true;

							for(int ii = 0; ii < indexes[i].length; ii++){

								int vIndex = indexes[i][ii];

								Point nd = hullP[vIndex];

								if(nd.getID() < 0)
									partOfRings = false;
								if(nd.getID() != hullP[indexes[i][0]].getID())
									partOfRings = false;

								face.addPoint(nd);
							}

							// do not add faces lying entirely in one profile ring
							if(!partOfRings){
								meshNew.addFace(face);
							}
						}

					}	// end if at least two edges
				} // end chull
			} // end nodes

			// connect ringports with faces
			for(Edge e : mesh.getEdges()){

				// get ring ports for this edge
				Point[] ring1 = profiles1[e.getID()];
				Point[] ring2 = profiles2[e.getID()];

				// check ring port for degenerated edges
				if(ring1.length > 1){

					// for all points on the edge profile
					for(int ii = 0; ii < ring1.length; ii++){


						int nextNextIndex = (ii + 2) % ring1.length;
						int nextIndex = (ii + 1) % ring1.length;
						int prevIndex = ii - 1;
						if (prevIndex < 0)
							prevIndex = ring1.length - 1;

						// create a ring face
						Face face = new Face();
						face.addPoint(ring1[ii]);
						face.addPoint(ring1[nextIndex]);

						// Because ring2 runs in reverse order, ring1[j] lines up with
						// ring2[n-2-j]. Example: with 4 segments, ring1[0] faces ring2[2] and
						// ring1[1] faces ring2[1].
						face.addPoint(ring2[ring1.length - 1 - nextNextIndex]);
						face.addPoint(ring2[ring1.length - 1 - nextIndex]);

						meshNew.addFace(face);

					} // end edge profile point

				} // end edge profiles greater 1

			} // end add ring faces


			// Point IDs were overwritten with per-node edge positions above, so they are
			// renumbered before the points and edges are rebuilt from the faces.
			MeshManager.rebuildIds(meshNew);

			MeshManager.collectPointsFromFaces(meshNew);
			
			MeshManager.constructEdgesFromFaces(meshNew);

			for(Edge e : mesh.getEdges()){

				// get ring ports for this edge
				Point[] ring1 = profiles1[e.getID()];
				Point[] ring2 = profiles2[e.getID()];


				// add edges for degenerated edges
				if(ring1.length == 1){
					Edge eNew = new Edge(ring1[0], ring2[0]);
					meshNew.addEdge(eNew);
				}

			}

			MeshManager.rebuildIds(meshNew);

			return meshNew;

	}

	/**
	 * Rows hold the frame axes, and the last column holds -axis·eye. This maps world space into a
	 * frame at eye whose z axis points at target. After inversion, the matrix maps local profile
	 * coordinates into world space. up must not be parallel to target-eye.
	 */
	public static Matrix3D getPMatrix(Point eye, Point target, Point up){

		// calculate matrix
		Point zAxis = VecMathPoint.sub(target, eye);
		zAxis.normalize();
		Point xAxis = up.cross(zAxis);
		xAxis.normalize();
		Point yAxis = zAxis.cross(xAxis);

		Matrix3D pm = new Matrix3D();
		pm.m00 = xAxis.x;
		pm.m01 = xAxis.y;
		pm.m02 = xAxis.z;
		pm.m03 = - VecMathPoint.dot(xAxis, eye);

		pm.m10 = yAxis.x;
		pm.m11 = yAxis.y;
		pm.m12 = yAxis.z;
		pm.m13 = - VecMathPoint.dot(yAxis, eye);

		pm.m20 = zAxis.x;
		pm.m21 = zAxis.y;
		pm.m22 = zAxis.z;
		pm.m23 = - VecMathPoint.dot(zAxis, eye);

		pm.m30 = 0;
		pm.m31 = 0;
		pm.m32 = 0;
		pm.m33 = 1;

		pm.invert();
		return pm;

	}

	public static Mesh getPipe(Point p1, Point p2, float radius, int segments, Point up){

		Mesh pipe = new Mesh();

		// transformation
		Point vec = VecMathPoint.sub(p2, p1);
		// The caller's up turns the rings. Without one, the x or z axis, whichever vec leans on
		// less, is not parallel to vec, and its cross product with vec is perpendicular to vec.
		if(up == null){
			Point vecOther = Math.abs(vec.x) < Math.abs(vec.z) ? new Point(1, 0, 0) : new Point(0, 0, 1);
			up = vec.cross(vecOther);
		}

		Matrix3D m = getPMatrix(p1, p2, up);

		// create profile for start
		ArrayList<Point> profile = MeshPiping.getProfile(radius, segments);
		for(Point p : profile){
			m.mult(p, p);
			pipe.constructPoint(p.x, p.y, p.z);
		}

		// Reuses the frame at p1 and offsets the ring by vec to place it at p2.
		profile = MeshPiping.getProfile(radius, segments);
		for(Point p : profile){
			m.mult(p, p);
			pipe.constructPoint(p.x + vec.x, p.y + vec.y, p.z + vec.z);
		}


		// create faces
		for(int j = 0; j < segments; j++){

			int j2 = (j+1) % segments;
			// Points 0..segments-1 form the first ring and segments..2*segments-1 the second. Each
			// quad joins side j of both rings.
			pipe.constructFace(j, j + segments , j2 + segments, j2);

		}

		return pipe;
	}

	/**
	 * Returns nSegments points on a circle of radius r around the origin, built with the
	 * two-argument Point constructor. The first point is at deltaAngle and the last at 2π.
	 * Example: r 1 and 4 segments give about (0,1), (-1,0), (0,-1), (1,0).
	 */
	public static ArrayList<Point> getProfile(float r, int nSegments){

		ArrayList<Point> profile = new ArrayList<Point>();

		float deltaAngle = (float)(Math.PI * 2) / nSegments;
		float angle = 0;

		for(int i = 0; i < nSegments; i++){
			angle += deltaAngle;
			profile.add(new Point(r * (float)Math.cos(angle), r * (float)Math.sin(angle)));
		}
		return profile;
	}

	/**
	 * Places one ring at every node, facing the next node. nodes needs at least two entries.
	 */
	public static Mesh pipe(ArrayList<Point> nodes, int segments, float radius, Point up){

		Mesh pipe = new Mesh();

		// matrix
		Matrix3D m = null;
		// for each pipe segment

		for(int i = 0; i < nodes.size(); i++){

			// nodes
			Point n1 = nodes.get(i);
			Point n2 = null;

			if(i == nodes.size() - 1){
				// The last ring faces the previous node mirrored through n1, e.g. previous (0,0,0)
				// and last (1,0,0) give (2,0,0). The mirrored coordinates are written into a copy
				// of the node at i-1.
				n2 = nodes.get(i - 1).copy();
				n2.x = n1.x + (n1.x - n2.x);
				n2.y = n1.y + (n1.y - n2.y);
				n2.z = n1.z + (n1.z - n2.z);
				m = getPMatrix(n1, n2, up);
			}
			else{
				n2 = nodes.get(i+1);
				m = getPMatrix(n1, n2, up);
			}

			// create profile for start
			ArrayList<Point> profile = getProfile(radius, segments);
			for(Point p : profile){
				m.mult(p, p);
				pipe.constructPoint(p.x, p.y, p.z);
			}

		}

		System.out.println("pipe points: " + pipe.getPoints().size());

		// create faces
		for(int i = 0; i < pipe.getPoints().size() - segments; i+=segments){
			for(int j = 0; j < segments; j++){

				int j2 = (j+1) % segments;
				pipe.constructFace(i + j, i + j + segments , i + j2 + segments, i + j2);

			}
		}


		return pipe;
	}

}
