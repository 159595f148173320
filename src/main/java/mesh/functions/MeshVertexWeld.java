/*
 * Merges duplicate or nearby vertices of a mesh so that faces and edges share one Point object per
 * location, and splits open border edges at border vertices that lie on them. Each weld walks face
 * corners, and in some variants edge endpoints, in order. It keeps the first point seen at a
 * location as the representative and rewrites later references in place to point at it. A match is
 * found in one of three ways: Point equality through a HashMap, distance under tol through indexOf
 * over a list, or distance through a BucketGrid3D that narrows candidates to a box around the
 * point. Afterwards the mesh's point list is rebuilt from the surviving references through
 * MeshManager.
 */
package mesh.functions;

import core.interfaces.HasPoint;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import mesh.data.Mesh;

import utils.BucketGrid3D;

import vecmath.VecMathLine;

public class MeshVertexWeld {
	public static void weldIdenticalVerticesFromFaces(Mesh mesh) {
		// Keys rely on Point's equals and hashCode. The first point seen for a key maps to itself
		// and becomes the one that every later equal point is replaced by.
		HashMap<Point, Point> nodes = new HashMap<Point, Point>(mesh.getPoints().size());
		for (Face f : mesh.getFaces()) {
			for (int i = 0; i < f.getPoints().size(); i++) {
				Point cn = f.getPoint(i);
				Point existingNode = nodes.get(cn);
				if (existingNode == null) {
					nodes.put(cn, cn);
				} else {
					f.getPoints().set(i, existingNode);
				}

			}
		}
		// The point list is replaced by the map's values, so points used by no face are dropped
		// and the new order is HashMap order, not the old list order.
		mesh.getPoints().clear();
		mesh.getPoints().addAll(nodes.values());
		MeshManager.rebuildIds(mesh);
	}

	public static void weldIdenticalVerticesFromEdges(Mesh mesh) {
		HashMap<Point, Point> nodes = new HashMap<Point, Point>(mesh.getPoints().size());
		for (Edge e : mesh.getEdges()) {
			Point p1 = e.getPoint1();
			Point existingNode = nodes.get(p1);
			if (existingNode == null) {
				nodes.put(p1, p1);
			} else {
				e.setPoint1(existingNode);
			}

			Point p2 = e.getPoint2();
			existingNode = nodes.get(p2);
			if (existingNode == null) {
				nodes.put(p2, p2);
			} else {
				e.setPoint2(existingNode);
			}
		}
		mesh.getPoints().clear();
		mesh.getPoints().addAll(nodes.values());
		MeshManager.rebuildIds(mesh);
	}

	public static void weldVerticesBagSimple(Mesh mesh, int nX, int nY, float tol) {
		BucketGrid3D<Point> bag = new BucketGrid3D<Point>(mesh.getBounds(), nX, nY, 1);
		for (Face f : mesh.getFaces()) {
			for (int j = 0; j < f.getPoints().size(); j++) {
				Point m = f.getPoint(j);
				// The query box reaches tol from the point on each axis, so it holds every
				// candidate indexOf could accept, and indexOf then applies the true distance test.
				// With tol 0 nothing can match, since a distance is never below 0.
				ArrayList<Point> objects = bag.getObjects(m.getX() - tol, m.getY() - tol, m.getZ() - tol, m.getX() + tol, m.getY() + tol, m.getZ() + tol);
				int index = indexOf(m.getPoint(), objects, tol);

				// Only unmatched points are inserted, so every stored point is a representative
				// and each later point within tol snaps to the first stored one found.
				if (index >= 0) {
					Point v = objects.get(index);
					f.getPoints().set(j, v);
				} else {
					bag.insertObject(m, m.getX(), m.getY(), m.getZ());
				}
			}
		}
		MeshManager.collectPointsFromFaces(mesh);
	}

	public static void weldVerticesBag(Mesh mesh, int nX, int nY, float tol) {
		BucketGrid3D<Point> bag = new BucketGrid3D<Point>(mesh.getBounds(), nX, nY, 1);

		for (Face f : mesh.getFaces()) {
			for (int j = 0; j < f.getPoints().size(); j++) {
				Point m = f.getPoint(j);
				ArrayList<Point> objects = bag.getObjects(m.getX() - tol, m.getY() - tol, m.getZ() - tol, m.getX() + tol, m.getY() + tol, m.getZ() + tol);
				int index = indexOf(m.getPoint(), objects, tol);

				if (index >= 0) {
					Point v = objects.get(index);
					f.getPoints().set(j, v);
				} else {
					bag.insertObject(m, m.getX(), m.getY(), m.getZ());
				}
			}
		}
		MeshManager.collectPointsFromEdges(mesh);
		// Edge endpoints are matched against the same grid, so an endpoint near a face corner
		// takes that corner's representative point.
		for (Edge e : mesh.getEdges()) {
			Point m = e.getPoint1();
			ArrayList<Point> objects = bag.getObjects(m.getX() - tol, m.getY() - tol, m.getZ() - tol, m.getX() + tol, m.getY() + tol, m.getZ() + tol);
			int index = indexOf(m.getPoint(), objects, tol);
			if (index >= 0) {
				Point v = objects.get(index);
				e.setPoint1(v);
			} else {
				bag.insertObject(m, m.getX(), m.getY(), m.getZ());
			}

			m = e.getPoint2();
			objects = bag.getObjects(m.getX() - tol, m.getY() - tol, m.getZ() - tol, m.getX() + tol, m.getY() + tol, m.getZ() + tol);
			index = indexOf(m.getPoint(), objects, tol);

			if (index >= 0) {
				Point v = objects.get(index);
				e.setPoint2(v);
			} else {
				bag.insertObject(m, m.getX(), m.getY(), m.getZ());
			}
		}
		MeshManager.collectPointsFromFaces(mesh);
	}

	public static void weldVertices(Mesh mesh, float tol) {
		// Linear search over all representatives so far, so cost grows with corner count times
		// representative count; the matching rule is the same as in the grid variants.
		ArrayList<Point> newNodes = new ArrayList<Point>();
		for (Face f : mesh.getFaces()) {
			for (int j = 0; j < f.getPoints().size(); j++) {
				Point m = f.getPoint(j);
				int index = indexOf(m.getPoint(), newNodes, tol);

				if (index >= 0) {
					f.getPoints().set(j, newNodes.get(index));
				} else {
					newNodes.add(m);
				}
			}
		}
		MeshManager.collectPointsFromEdges(mesh);
		for (Edge e : mesh.getEdges()) {
			Point m = e.getPoint1();
			int index = indexOf(m.getPoint(), newNodes, tol);
			if (index >= 0) {
				e.setPoint1(newNodes.get(index));
			} else {
				newNodes.add(m);
			}

			m = e.getPoint2();
			index = indexOf(m.getPoint(), newNodes, tol);

			if (index >= 0) {
				e.setPoint2(newNodes.get(index));
			} else {
				newNodes.add(m);
			}
		}
		MeshManager.collectPointsFromFaces(mesh);
	}

	public static void splitEdgesWithVertices(Mesh mesh, float tol) {
		ArrayList<Edge> borders = new ArrayList<Edge>();
		ArrayList<Point> borderNodes = new ArrayList<Point>();
		for (Edge e : mesh.getEdges()) {
			// An edge counts as a border when either side has no face.
			if (!(e.getFace1() != null && e.getFace2() != null)) {
				borders.add(e);
				borderNodes.add(e.getPoint1());
				borderNodes.add(e.getPoint2());
			}
		}

		// Endpoints shared by two border edges appear twice in borderNodes and are tried twice.
		for (Point p : borderNodes) {
			// borders.size() is read on every pass, so halves appended during the loop are tested
			// against this and later points; a half ending at p is skipped by the endpoint check
			// below.
			for (int i = 0; i < borders.size(); i++) {
				Edge e = borders.get(i);
				// A split edge stays in borders with ID -1, which this check uses to skip it.
				if (e.getID() >= 0) {
					if (!(e.getPoint1() == p || e.getPoint2() == p)) {
						// Example: for edge (0,0)-(2,0), p at (1,0.001) and tol 0.01, p lies 0.001
						// from the segment, so the edge becomes (0,0)-p and p-(2,0).
						if (VecMathLine.distToSeg(e.getPoint1(), e.getPoint2(), p) < tol) {
							Edge e1 = new Edge(e.getPoint1(), p);
							Edge e2 = new Edge(p, e.getPoint2());

							if (e.getFace1() != null) {
								// p goes into each adjacent face's corner list between the split
								// edge's endpoints, so the face outline passes through p just as
								// the two new edges do.
								insertPoint(e.getFace1().getPoints(), e.getPoint1(), e.getPoint2(), p);
								e1.setFace1(e.getFace1());
								e2.setFace1(e.getFace1());
							}

							if (e.getFace2() != null) {
								insertPoint(e.getFace2().getPoints(), e.getPoint1(), e.getPoint2(), p);
								e1.setFace2(e.getFace2());
								e2.setFace2(e.getFace2());
							}

							// the halves take the split edge's place in the mesh
							mesh.removeEdge(e);
							e.setID(-1);
							borders.add(mesh.addEdge(e1));
							borders.add(mesh.addEdge(e2));
						}
					}
				}
			}
		}
		MeshManager.rebuildIds(mesh);
	}

	public static boolean insertPoint(ArrayList<Point> pts, Point p1, Point p2, Point p) {
		for (int i = 0; i < pts.size(); i++) {
			Point a = pts.get(i);
			// next wraps to 0 so the closing side from last to first corner is checked too. For
			// [A,B,C] with p1=C and p2=A, the match is at i=2 and p is inserted at 0, giving
			// [p,A,B,C], which runs C-p-A around the loop.
			int next = (i + 1) >= pts.size() ? 0 : i + 1;
			Point b = pts.get(next);
			// Points are compared by identity in either direction. Only the first matching side
			// gets p, and a false result leaves the list unchanged.
			if (a == p1 && b == p2 || a == p2 && b == p1) {
				pts.add(next, p);
				return true;
			}
		}

		return false;
	}

	public static void weldVerticesFromFaces(Mesh mesh, float tol) {
		ArrayList<Point> newNodes = new ArrayList<Point>();
		for (Face f : mesh.getFaces()) {
			for (int j = 0; j < f.getPoints().size(); j++) {
				Point m = f.getPoint(j);
				int index = indexOf(m.getPoint(), newNodes, tol);

				if (index >= 0) {
					f.getPoints().set(j, newNodes.get(index));
				} else {
					newNodes.add(m);
				}
			}
		}
		MeshManager.collectPointsFromFaces(mesh);
	}

	public static int indexOf(Point p, List<? extends HasPoint> nodes, float tol) {
		for (int i = 0; i < nodes.size(); i++) {
			HasPoint node = nodes.get(i);
			// Returns the first node strictly closer than tol, not the nearest one; -1 for an
			// empty list or no match.
			if (node.getPoint().getDistance(p.getX(), p.getY(), p.getZ()) < tol)
				return i;
		}
		return -1;
	}
}
