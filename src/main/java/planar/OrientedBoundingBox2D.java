/*
 * Finds the smallest-area rectangle around a convex polygon with rotating calipers.
 * calculateBoundingBoxFromConvexhull reverses the hull when its signed area is positive and
 * removes near-duplicate and near-straight vertices. calculateOBB then records each edge's angle
 * and the extreme vertices and places four calipers on those vertices. rotate turns the calipers
 * together, and after each turn analyse measures the box they span; when that area beats the best
 * so far, makeRect rebuilds the corners that the getters return.
 */
package planar;

import core.primitives.Point;

import java.awt.geom.Line2D;
import java.util.ArrayList;
import java.util.Collections;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

public class OrientedBoundingBox2D {

	/**
	 * Ordered N, E, S, W; makeRect intersects each caliper's line with the line of its neighbour
	 * in this order.
	 */
	PCaliperPoint calipers[];

	/**
	 * angles[i] is the direction of the edge from hull vertex i to vertex i+1, wrapping at the
	 * end; it is shared by reference with every caliper.
	 */
	double angles[];

	public Point pMinX, pMinY, pMaxX, pMaxY;

	/**
	 * The caller's own list, reversed and pruned in place.
	 */
	public ArrayList<Point> convexHull;

	int[] indexs = new int[4];
	double[] deltaNextDist = new double[4];

	double angle[] = new double[4];
	double deltaAngle[] = new double[4];
	double rotAngle;

	Point[] rect;

	double rectAngle;

	Point rectOrigin;

	double minWidth;
	double minHeight;
	double minArea;

	/**
	 * @return the rect angle
	 */
	public double getRectAngle() {
		return rectAngle;
	}

	public Point getRectOrigin() {
		return rectOrigin;
	}

	public OrientedBoundingBox2D(ArrayList<Point> convexHull) {
		calculateBoundingBoxFromConvexhull(convexHull);
	}

	public void calculateBoundingBoxFromConvexhull(ArrayList<Point> convexHull) {
		double area = VecMathPoints.area2D(convexHull);
		if (area > 0) {
			Collections.reverse(convexHull);
		}

		this.convexHull = convexHull;

		Point p2 = convexHull.get(0);
		Point p1 = convexHull.get(convexHull.size() - 1);

		for (int i = 0; i < this.convexHull.size(); i++) {

			Point p0 = p1;
			p1 = p2;
			p2 = this.convexHull.get((i + 1) % convexHull.size());

			Point p = VecMathPoint.sub(p2, p1);

			double d = p.mag();

			// Vertex i is removed when it nearly coincides with the next vertex, or when its
			// corner angle is within 0.01 rad of π, so it lies almost on the line through its
			// neighbours.
			if (d < 0.0001) {
				// the next vertex moves to index i and keeps p0 as its previous vertex
				this.convexHull.remove(i--);
				p1 = p0;
				continue;
			}

			double cAngle = VecMathPoint.angleBetweenCCW(p1, p0, p2);
			double dA = Math.abs(cAngle - Math.PI);
			if (dA < 0.01) {
				this.convexHull.remove(i--);
				p1 = p0;
				continue;
			}

		}
		calculateOBB();

	}

	/**
	 * Minimum-area rectangle using rotating calipers.
	 */
	void calculateOBB() {

		rect = new Point[4];
		int minX = 0;
		int maxX = 0;
		int minY = 0;
		int maxY = 0;

		angles = new double[convexHull.size()];

		Point p2 = convexHull.get(0);
		pMinX = p2;
		pMinY = p2;
		pMaxX = p2;
		pMaxY = p2;

		for (int i = 0; i < convexHull.size(); i++) {

			Point p1 = p2;
			p2 = convexHull.get((i + 1) % convexHull.size());

			Point p = VecMathPoint.sub(p2, p1);

			angles[i] = VecMathPoint.getAngle(p);

			if (pMinX.x > p1.x) {
				pMinX = p1;
				minX = i;
			} else if (pMaxX.x < p1.x) {
				pMaxX = p1;
				maxX = i;
			}

			if (pMinY.y > p1.y) {
				pMinY = p1;
				minY = i;
			} else if (pMaxY.y < p1.y) {
				pMaxY = p1;
				maxY = i;
			}

		}
		// The +1 on each span makes the starting area larger than the span itself, for example x 0
		// to 4 and y 0 to 2 gives 5 × 3 = 15, which lets analyse replace it.
		minWidth = (pMaxX.x - pMinX.x) + 1;
		minHeight = (pMaxY.y - pMinY.y) + 1;
		minArea = minWidth * minHeight;

		calipers = new PCaliperPoint[4];

		calipers[0] = new PCaliperPoint(convexHull, angles, minY, 0); // N
		calipers[1] = new PCaliperPoint(convexHull, angles, maxX, Math.PI / 2); // E
		calipers[2] = new PCaliperPoint(convexHull, angles, maxY, Math.PI); // S
		calipers[3] = new PCaliperPoint(convexHull, angles, minX, (3 * Math.PI) / 2); // W

		analyse();
		rotate();
		
		

	}

	void analyse() {
		// Each caliper line runs through its vertex along the caliper angle; width is the distance
		// from caliper 0's line to caliper 2's vertex, and height is the distance from caliper 1's
		// line to caliper 3's vertex.
		double cWidth = calipers[0].getDistance(calipers[2].getPoint());
		double cHeight = calipers[1].getDistance(calipers[3].getPoint());

		double cArea = cWidth * cHeight;

		if (minArea > cArea) {

			minWidth = cWidth;
			minHeight = cHeight;
			minArea = cArea;

			rectAngle = calipers[0].angle;

			makeRect();

		}
	}

	void rotate() {
		// Each pass subtracts rotAngle from every caliper angle, and the loop ends once caliper 0,
		// starting at 0, has gone below -3π/2.
		while (calipers[0].angle > -(3 * Math.PI) / 2) {
			// find the caliper that will need the smallest rotation
			rotAngle = 1000;

			for (int i = 0; i < 4; i++) {
				PCaliperPoint c = calipers[i];
				if (c.deltaAngle < rotAngle) {
					rotAngle = c.deltaAngle;
				}
			}

			// All four calipers turn by the same amount, so they stay a quarter turn apart; any
			// caliper whose delta reaches zero steps on to its next vertex.
			for (int i = 0; i < 4; i++) {
				PCaliperPoint c = calipers[i];
				c.rotate(rotAngle);
			}

			analyse();
		}

	}

	void makeRect() {
		// Each corner is where two neighbouring caliper lines cross, so rect[0] joins N and W and
		// the corners then go round N-E, E-S and S-W.
		rect[0] = VecMathLine.intersectLineLine(calipers[0].getLine2D(1), calipers[3].getLine2D(1));
		rect[1] = VecMathLine.intersectLineLine(calipers[1].getLine2D(1), calipers[0].getLine2D(1));
		rect[2] = VecMathLine.intersectLineLine(calipers[2].getLine2D(1), calipers[1].getLine2D(1));
		rect[3] = VecMathLine.intersectLineLine(calipers[3].getLine2D(1), calipers[2].getLine2D(1));
	}

	/**
	 * rect[0] and rect[1] both lie on caliper 0's line, so this is the side that runs along
	 * rectAngle.
	 */
	public float getDimU() {
		return rect[0].dist(rect[1]);
	}

	public float getDimV() {
		return rect[1].dist(rect[2]);
	}

	public Point[] getOrientedBoundingBox() {
		return rect;
	}

	public ArrayList<Point> getOrientedPoly() {
		ArrayList<Point> b = new ArrayList<Point>();
		for (int i = 0; i < rect.length; i++) {
			b.add(rect[i]);
		}

		return b;
	}

	/**
	 * A caliper is a support line through hull vertex point, at direction angle; deltaAngle,
	 * computed by angleBetweenCCW against the edge angle, is the turn left before the caliper
	 * moves to the next vertex.
	 */
	class PCaliperPoint {

		public ArrayList<Point> convexHull;
		public double[] angles;

		double angle;
		double deltaAngle;
		int point;

		public PCaliperPoint(ArrayList<Point> convexHull, double[] angles, int index, double angle) {

			this.angles = angles;
			this.convexHull = convexHull;
			this.angle = angle;
			point = index;
			deltaAngle = VecMathPoint.angleBetweenCCW(angle, angles[point]);
			// A caliper that already lies along its edge starts on the next vertex instead.
			if (deltaAngle <= 0) {
				point = (point + 1) % convexHull.size(); // CC
				double nextDeltaAngle = VecMathPoint.angleBetweenCCW(angle, angles[point]);
				deltaAngle = nextDeltaAngle;
			}
		}

		public PCaliperPoint(int index, double angle) {
			this.angle = angle;
			point = index;
		}

		Point[] getLine2D(double l) {

			Point[] pts = new Point[2];
			pts[0] = convexHull.get(point);
			pts[1] = VecMathPoint.getPolar(pts[0].x, pts[0].y, (float) angle, (float) l);

			return pts;
		}

		public double getDistance(Point p) {
			Point pts[] = getLine2D(1);
			Point p1 = pts[0];
			Point p2 = pts[1];
			return Line2D.ptLineDist(p1.x, p1.y, p2.x, p2.y, p.x, p.y);
		}

		public Point getPoint() {
			return convexHull.get(point);
		}

		void rotate(double rotAngle) {
			angle -= rotAngle;
			// Java's % keeps the sign of angle, so this only keeps its size below 2π.
			angle %= Math.PI * 2;

			deltaAngle -= rotAngle;
			if (deltaAngle <= 0) {

				point = (point + 1) % convexHull.size(); // CC
				double nextDeltaAngle = VecMathPoint.angleBetweenCCW(angle, angles[point]);
				deltaAngle = nextDeltaAngle;
			}

		}

	}
}
