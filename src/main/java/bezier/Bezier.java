package bezier;

import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Collections;

import vecmath.VecMathPoint;

/**
 * Bezier curve
 */
public class Bezier {

	public short comment;

	/**
	 * control points
	 */
	public ArrayList<Point> controlPoints = new ArrayList<Point>();

	public Bezier(){
	}

	public Bezier(Point p1, Point p2){
		this.controlPoints.add(p1);
		this.controlPoints.add(p2);
	}
	public Bezier(Point p1, Point p2, Point p3){
		this.controlPoints.add(p1);
		this.controlPoints.add(p2);
		this.controlPoints.add(p3);
	}



	public Bezier(Point p1, Point p2, Point p3, Point p4) {
		this.controlPoints.add(p1);
		this.controlPoints.add(p2);
		this.controlPoints.add(p3);
		this.controlPoints.add(p4);

	}

	/**
	 * add control point in the end
	 * @param p - point
	 */
	public void addControlPoint(Point p){
		this.controlPoints.add(p);
	}

	public Bezier getCopy(){
		Bezier bezier = new Bezier();
		for (int i = 0; i < controlPoints.size(); i++) {
			Point p = controlPoints.get(i);
			// Coordinates are copied into new Points, so the copy does not share control points
			// with this curve.
			bezier.addControlPoint(p.x,p.y,p.z);
		}
		return bezier;
	}
	/**
	 * add control point in the end
	 * @param x - x
	 * @param y - y
	 * @param z - z
	 */
	public void addControlPoint(float x, float y,float z){
		this.addControlPoint(new Point(x,y,z));
	}


	public void inverse(){
		Collections.reverse(this.controlPoints);
	}

	/**
	 * returns {x,y,z} from bezier curve at relative point t(0..1)
	 * @param t - relative coordinate
	 * @return {x,y,z} point
	 */
	public Point getPoint(float t){
		// generate level 0, share control points
		ArrayList<Point> cPts = new ArrayList<Point>(controlPoints);
		// De Casteljau evaluation: each pass replaces n points with n-1 points interpolated at t,
		// until one remains. An empty curve fails at get(0), and a single-point curve returns that
		// stored control point itself, not a copy.
		while(cPts.size() > 1){
			ArrayList<Point> newPts = new ArrayList<Point>();
			for (int i = 0; i < cPts.size()-1; i++) {
				Point p1 = cPts.get(i);
				Point p2 = cPts.get(i+1);
				Point v = VecMathPoint.sub(p2, p1);
				v.mult(t);
				v.add(p1);
				newPts.add(v);
			}
			cPts = newPts;
		}
		return cPts.get(0);
	}

	/**
	 * Tangent line at coordinate t - difference of two closest point
	 * @param t - relative coordinate
	 * @return normalized tangent point
	 */
	public Point getTangent(float t){
		// generate level 0, share control points
		ArrayList<Point> cPts = new ArrayList<Point>(controlPoints);
		// Stops one level early. The last two points span the direction of the curve at t, so at
		// least two control points are required.
		while(cPts.size() > 2){
			ArrayList<Point> newPts = new ArrayList<Point>();
			for (int i = 0; i < cPts.size()-1; i++) {
				Point p1 = cPts.get(i);
				Point p2 = cPts.get(i+1);
				Point v = VecMathPoint.sub(p2, p1);
				v.mult(t);
				v.add(p1);
				newPts.add(v);
			}
			cPts = newPts;
		}
		Point p1 = cPts.get(0);
		Point p2 = cPts.get(1);
		Point v = VecMathPoint.sub(p2, p1);
		v.normalize();
		return v;
	}

	/**
	 * get normal vector as bisector of directions to neighbouring curve points
	 * @param t - relative coordinate
	 * @return {xn,yn,zn} normalized normal point
	 */
	public Point getNormal(float t){
		// directions from point at t towards points slightly before and after it
		Point p1 = this.getPoint(t);
		// Samples 10% of the way towards each end. For t=0.5 these are t=0.45 and t=0.55. At an
		// end, where that sample would coincide with p1, the curve is extended to t=-0.1 or t=1.1.
		Point p0 = this.getPoint(t == 0 ? -0.1f : t*0.9f);
		Point p2 = this.getPoint(t == 1 ? 1.1f : 1 - (1-t)*0.9f);
		Point p10 = VecMathPoint.sub(p0, p1);
		p10.normalize();
		Point p12 = VecMathPoint.sub(p2, p1);
		p12.normalize();
		// The sum of the two unit directions bisects the angle between them and points to the
		// concave side.
		p10.add(p12);
		p10.normalize();
		return p10;
	}
	/**
	 * returns orientation matrix for point t and up axis up
	 * @param t - relative coordinate
	 * @param up - up vector. Is used to set rotation around the tangent
	 * @return {[xi,xj,xk,x0],[yi,yj,yk,y0],[zi,zj,zk,z0],[0,0,0,1]}
	 */
	public Matrix3D getPMatrixUp(float t, Point up){
		Point pt = this.getPoint(t);
		Point tangent = this.getTangent(t);
		return getPMatrixPtAxis(pt, tangent, up);
	}


	public static float rZ = 0;
	public static Matrix3D getPMatrixPtAxis(Point pt, Point tangent,Point up){
		Matrix3D rot = new Matrix3D();


		rot.translate(pt.x,pt.y,pt.z);

		Point s = new Point(0,0,1);
		// Normalizes the caller's tangent in place.
		tangent.normalize();
		// Rotates local z onto the tangent, about the axis perpendicular to both, by the angle
		// between them.
		Point r = s.cross(tangent);
		float a = (float)Math.acos(s.dot(tangent));
		// a tangent along -z gives no axis: turn by pi about x
		if (r.mag() == 0 && a > 0) r.set(1, 0, 0);
		rot.rotate(a,r.x,r.y,r.z);


		// find z rotation, that corresponds to up
		Point v = new Point(1,0,0);
		// Transforms the local x axis. Subtracting the translation leaves its direction.
		v = rot.mult(v,v);
		v.sub(pt);
		// Both crosses are perpendicular to the tangent, so the angle between them is a twist
		// about the tangent.
		Point n1 = v.cross(tangent);
		Point n2 = up.cross(tangent);
		// Normalizes n1 and n2 in place.
		float angle = signedAngle(n1,n2,tangent);
		rot.rotateZ(angle);
		return rot;

	}
	/**
	 * get local orientation matrix in pt using tangent and arbitrary selected xy axis
	 * @param pt - position
	 * @param tangent - tangent vector
	 * @return pos matrix
	 */
	public static Matrix3D getPMatrixPtAxis(Point pt, Point tangent){
		Matrix3D rot = new Matrix3D();

		rot.translate(pt.x,pt.y,pt.z);

		Point s = new Point(0,0,1);
		tangent.normalize();
		Point r = s.cross(tangent);
		float a = (float)Math.acos(s.dot(tangent));
		// a tangent along -z gives no axis: turn by pi about x
		if (r.mag() == 0 && a > 0) r.set(1, 0, 0);
		rot.rotate(a,r.x,r.y,r.z);

		return rot;
	}
	/**
	 * gets angle between two vectors
	 * @param a - a vector
	 * @param b - b vector
	 * @return - angle in rad
	 */
	public static float angleTan(Point a, Point b){
		return (float)Math.atan2(a.cross(b).mag(),a.dot(b));
	}


	// acos of dot product divided by the product of the lengths, kept within [-1, 1] since rounding
	// can take parallel vectors past it
	public static float angleCos(Point Va, Point Vb){
		return (float)Math.acos(Math.max(-1, Math.min(1, VecMathPoint.dot(Va, Vb) / (Va.mag() * Vb.mag()))));
	}


	/**
	 * gets angle between two vectors with direction relativeline n
	 * @param Va - va
	 * @param Vb - vb
	 * @param n - relative line normal
	 * @return angle in radians
	 */
	public static float signedAngle(Point Va, Point Vb, Point n){
		Va.normalize();
		Vb.normalize();
		float dot= Va.dot(Vb);
		Point crossV = Va.cross(Vb);
		// For near-parallel vectors the cross gives no usable axis, so the result is exactly 0 or
		// PI.
		if (crossV.mag() <= 1e-05f){
			if (dot < 0)
				return (float)Math.PI;
			return 0;
		}

		// The sign is positive when the rotation Va to Vb agrees with n. It is 0 when the cross is
		// perpendicular to n.
		return (float)Math.atan2(crossV.mag(),dot) * Math.signum(VecMathPoint.dot(crossV, n));
	}
	/**
	 * get pos matrix, with z+ directed from v1->v2
	 * @param v1 - pos
	 * @param v2 - next point
	 * @return matrix 4x4
	 */
	public static Matrix3D getPMatrix(Point v1, Point v2){
		Point v1v2 = VecMathPoint.sub(v2, v1);
		v1v2.normalize();
		return getPMatrixPtAxis(v1, v1v2);
	}

	/**
	 * get polyline
	 * @param i - number of lines
	 * @return polyline
	 */
	public ArrayList<Point> getPolyLine(int i){
		ArrayList<Point> poly = new ArrayList<Point>();
		// Gives i segments from i+1 points. For i=4, t is 0, 0.25, 0.5, 0.75 and 1. With i=0, t is
		// 0/0, which is NaN.
		for (int j = 0; j < i+1; j++) {
			Point cPt = this.getPoint(j*1.0f/i);
			poly.add(cPt);
		}
		return poly;
	}

	/**
	 * get distance between two points p1 & p2
	 * @param x1 - p1.x
	 * @param y1 - p1.y
	 * @param x2 - p2.x
	 * @param y2 - p2.y
	 * @return distance between points
	 */
	public static float dist(float x1, float y1, float x2, float y2){
		float dX = x2-x1;
		float dY = y2-y1;
		return (float)Math.sqrt(dX*dX+dY*dY);
	}

	public ArrayList<Bezier> splitBezier(float t){
		ArrayList<Bezier> parts = new ArrayList<Bezier>();
		parts.add(new Bezier());
		parts.add(new Bezier());
		splitBezier(t, parts.get(0), parts.get(1));
		return parts;
	}

	/**
	 * split bezier at t into two curves
	 * @param t - relative coord to split
	 * @param b1 - receives the part from 0 to t
	 * @param b2 - receives the part from t to 1
	 */
	public void splitBezier(float t,Bezier b1, Bezier b2){
		// generate level 0, share control points
		ArrayList<Point> cPts = new ArrayList<Point>(controlPoints);

		// save points
		while(cPts.size() > 1){
			ArrayList<Point> newPts = new ArrayList<Point>();

			// b1 collects the first point of every level, from the start towards the split. b2
			// collects the last points, from the end towards the split. Both are appended after
			// any points they already hold.
			b1.addControlPoint(cPts.get(0).copy());
			b2.addControlPoint(cPts.get(cPts.size()-1).copy());

			for (int i = 0; i < cPts.size()-1; i++) {
				Point p1 = cPts.get(i);
				Point p2 = cPts.get(i+1);
				Point v = VecMathPoint.sub(p2, p1);
				v.mult(t);
				v.add(p1);
				newPts.add(v);
			}
			cPts = newPts;
		}

		// add the split point to both curves
		Point p = cPts.get(0);
		b1.addControlPoint(new Point(p.x,p.y,p.z));
		b2.addControlPoint(new Point(p.x,p.y,p.z));
		// After reversal, b2 runs from the split point to the end, matching b1's direction.
		Collections.reverse(b2.controlPoints);
	}

	/**
	 * Rotate a point p around an axis vec by an angle [rad].
	 * @param p - Point to rotate
	 * @param o - Point on the axis of rotation
	 * @param vec - Axis direction
	 * @param angle - angle in radians
	 * @return rotated point
	 */
	public static Point rotateAroundLine(Point p, Point o, Point vec, float angle) {
		float x = p.x; float y = p.y; float z = p.z;
		float a = o.x; float b = o.y; float c = o.z;
		float u = vec.x; float v = vec.y; float w = vec.z;
		float cos = (float)Math.cos(angle); float sin = (float)Math.sin(angle);
		// Rotation about the line through (a,b,c) with direction (u,v,w). The formula assumes vec
		// has unit length.
		float newX = (a*(v*v+w*w)-u*(b*v+c*w-u*x-v*y-w*z))*(1.0f-cos)+x*cos+(-c*v+b*w-w*y+v*z)*sin;
		float newY = (b*(u*u+w*w)-v*(a*u+c*w-u*x-v*y-w*z))*(1.0f-cos)+y*cos+(c*u-a*w+w*x-u*z)*sin;
		float newZ = (c*(u*u+v*v)-w*(a*u+b*v-u*x-v*y-w*z))*(1.0f-cos)+z*cos+(-b*u+a*v-v*x+u*y)*sin;

		return new Point(newX,newY,newZ);
	}

	/**
	 * Get number of control points
	 * @return num of points
	 */
	public int getNumVertices() {
		return this.controlPoints.size();
	}

	/**
	 * copy control point coordinates into pos
	 * @param index - control point index
	 * @param pos - receives {x,y,z}
	 */
	public void getPosition(int index, float[] pos){
		Point p = controlPoints.get(index);
		pos[0] = p.x;
		pos[1] = p.y;
		pos[2] = p.z;
	}


	/**
	 * get closest point to x,y,z, where distance is reduced by
	 * a radius interpolated from sr (t=0) to er (t=1)
	 * @return relative coord 0..1
	 */
	public float getClosestPointPenalty(float x, float y, float z, float sr, float er){
		int scans = 25;
		float mindist = Float.POSITIVE_INFINITY;
		int mindex = -1;
		// Coarse scan over t = 1, 0.96, ... 0.04; t=0 is not sampled. Because the comparison is
		// strict, ties keep the larger t.
		for (int i = scans; i > 0; i--) {
			float t = i * 1.0f/scans;
			// Distance is reduced by a radius blended along t. For sr=1, er=3 and t=0.5, 2 is
			// subtracted.
			float p = sr + t*(er-sr);


			Point pt = this.getPoint(t);
			double ds = (Math.pow(pt.x-x,2) + Math.pow(pt.y-y,2) + Math.pow(pt.z-z,2));
			float d2 = (float)(Math.sqrt(ds) - p);

			if (d2 < mindist){
				mindist = d2;
				mindex = i;
			}
		}

		// The bracket spans one scan step on each side of the best sample. For mindex=10 it is
		// [0.36, 0.44].
		float t0 = Math.max((mindex - 1)/(scans * 1.0f), 0.f);
		float t1 = Math.min((mindex + 1)/(scans * 1.0f), 1.f);

		float m = t0;
		float n = t1;
		float k = -1;
		float epsilon = 0.0001f;
		// Bisection keeps the half whose side is closer. This assumes a single minimum inside the
		// bracket. From a width of 0.08 it takes about 10 halvings.
		while(n - m > epsilon){
			k = (n + m)/2;

			float p = sr + k*(er-sr);

			Point p1 = this.getPoint(k-epsilon);


			double ds = (Math. pow(p1.x-x,2) + Math.pow(p1.y-y,2) + Math.pow(p1.z-z,2));
			float d1 = (float)(Math.sqrt(ds) - p);

			Point p2 = this.getPoint(k+epsilon);
			ds = (Math. pow(p2.x-x,2) + Math.pow(p2.y-y,2) + Math.pow(p2.z-z,2));
			float d2 = (float)(Math.sqrt(ds) - p);


			if (d1 < d2){
				n = k;
			}else{
				m = k;
			}
		}

		k = Math.min(k, 1.f);
		k = Math.max(k, 0.f);

		return k;
	}

	/**
	 * get closest point to x,y,z
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @return relative coord 0..1
	 */
	public float getClosestPoint(float x, float y, float z) {
		// Same search without a radius. Squared distances are compared, which keeps the same
		// order.
		int scans = 25;
		float mindist = Float.POSITIVE_INFINITY;
		int mindex = -1;
		for (int i = scans; i > 0; i--) {
			float t = i * 1.0f/scans;
			Point pt = this.getPoint(t);
			float d2 = (float)(Math.pow(pt.x-x,2) + Math.pow(pt.y-y,2) + Math.pow(pt.z-z,2));
			if (d2 < mindist){
				mindist = d2;
				mindex = i;
			}
		}

		float t0 = Math.max((mindex - 1)/(scans * 1.0f), 0.f);
		float t1 = Math.min((mindex + 1)/(scans * 1.0f), 1.f);

		float m = t0;
		float n = t1;
		float k = -1;
		float epsilon = 0.0001f;
		while(n - m > epsilon){
			k = (n + m)/2;
			Point p1 = this.getPoint(k-epsilon);
			float d1 = (float)(Math. pow(p1.x-x,2) + Math.pow(p1.y-y,2) + Math.pow(p1.z-z,2));
			Point p2 = this.getPoint(k+epsilon);
			float d2 = (float)(Math. pow(p2.x-x,2) + Math.pow(p2.y-y,2) + Math.pow(p2.z-z,2));
			if (d1 < d2){
				n = k;
			}else{
				m = k;
			}
		}

		k = Math.min(k, 1.f);
		k = Math.max(k, 0.f);
		return k;
	}

	/**
	 * get closest distance to x y z
	 * @param x coord
	 * @param y coord
	 * @param z coord
	 * @return distance from the curve
	 */
	public float getClosestDist(float x, float y, float z) {
		// Coarser scan and tolerance than getClosestPoint. The result is the distance from the
		// final pair of bisection samples.
		int scans = 20;
		float mindist = Float.POSITIVE_INFINITY;
		int mindex = -1;
		for (int i = scans; i > 0; i--) {
			float t = i * 1.0f/scans;
			Point pt = this.getPoint(t);
			float d2 = (float)(Math.pow(pt.x-x,2) + Math.pow(pt.y-y,2) + Math.pow(pt.z-z,2));
			if (d2 < mindist){
				mindist = d2;
				mindex = i;
			}
		}

		float t0 = Math.max((mindex - 1)/(scans * 1.0f), 0.f);
		float t1 = Math.min((mindex + 1)/(scans * 1.0f), 1.f);

		float m = t0;
		float n = t1;
		float k = -1;

		float epsilon = 0.001f;
		float d1 = 0;
		float d2 = 0;
		while(n - m > epsilon){
			k = (n + m)/2;
			Point p1 = this.getPoint(k-epsilon);
			d1 = (float)(Math. pow(p1.x-x,2) + Math.pow(p1.y-y,2) + Math.pow(p1.z-z,2));
			Point p2 = this.getPoint(k+epsilon);
			d2 = (float)(Math. pow(p2.x-x,2) + Math.pow(p2.y-y,2) + Math.pow(p2.z-z,2));
			if (d1 < d2){
				n = k;
			}else{
				m = k;
			}
		}

		float out = Math.min(d1, d2);
		// The loop compared squared distances, so the root is taken only here.
		return (float)Math.sqrt(out);

	}

}
