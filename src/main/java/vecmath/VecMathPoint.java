/*
 * Static vector helpers over Point and HasPoint: 2D orientation and containment tests built on a
 * signed parallelogram area, segment offsets, interpolation along a segment, angle measures, polar
 * and rotation helpers, and add/sub/mult/div/cross routines. Orientation flows from relativeCCW
 * through areaParallel to arealParallel, and isConvex and contains are built on relativeCCW and
 * isOnline. The arithmetic helpers either allocate a new Point or overwrite a caller-supplied
 * target. No method writes the static fields, so calls share no changing state.
 */
package vecmath;

import core.interfaces.HasPoint;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.awt.geom.Line2D;
import java.util.ArrayList;

public class VecMathPoint {

	
	
	static double minValue = 1E-09f;
	
	/**
	 * Collinearity tolerance for the Point overload of relativeCCW; the HasPoint overload uses
	 * 1e-08 instead.
	 */
	static final float SMALL_NUM =  0.000000001f;
	
	
	/**
	 * Passes each point as both arguments of Matrix3D.mult, so every element's own Point is
	 * transformed rather than copied.
	 */
	public static void transform(ArrayList<? extends HasPoint> points, Matrix3D matrix){
		for(HasPoint v : points){
			matrix.mult(v.getPoint(), v.getPoint());
		}
	}

	/**
	 * Codes returned by relativeCCW; a positive signed area maps to CCWLEFT (-1), so the code's
	 * sign is opposite to the area's sign.
	 */
	public static final int CWRIGHT = 1;
	public static final int CCWLEFT = -1;
	public static final int PARALLEL = 0;
	
	/**
	 * Example: p0=(0,0), p1=(1,0), p2=(0,1) gives area 1, so CCWLEFT; an absolute area below 1e-08
	 * counts as collinear.
	 */
	public static int relativeCCW(HasPoint p0,HasPoint p1,HasPoint p2){
		double ar = areaParallel(p0,p1,p2);
		if(Math.abs(ar)< 1e-08) return PARALLEL;
		if(ar>0) return CCWLEFT;
		return CWRIGHT;
	}
	
	/**
	 * Measures distance to the segment, not the infinite line, so a collinear point past either
	 * endpoint is not on it; the tolerance is 0.001.
	 */
	public static boolean isOnline(Point a, Point b, Point p){
	double d = Line2D.ptSegDist(a.x, a.y, b.x, b.y, p.x, p.y);
	if(d<0.001) return true;
	return false;
	}
	
	  public static  float dot(float x1,float y1,float z1,float x2,float y2,float z2)
	  {
	    return x1*x2 + y1*y2 + z1*z2;
	  }
	  

	  /**
	   * All four consecutive turns must be counterclockwise, so a clockwise-ordered or degenerate
	   * quad returns false.
	   */
	  public static boolean isConvex(Point a,Point b,Point c,Point d){
		  if(relativeCCW(a,b,c)!=CCWLEFT) return false;
		  if(relativeCCW(b,c,d)!=CCWLEFT) return false;
		  if(relativeCCW(c,d,a)!=CCWLEFT) return false;
		  if(relativeCCW(d,a,b)!=CCWLEFT) return false;
		  return true;
	  }
	  public static int relativeCCW(Point p0,Point p1,Point p2){
			double cA = areaParallel(p0,p1,p2);
			 if(Math.abs(cA)<SMALL_NUM) return PARALLEL;
			if(cA<0) return CWRIGHT;
			return CCWLEFT;
		}
	  
	  /**
	   * Works in double and casts only the final cross product to float.
	   */
	  public static float areaParallel(double x0,double y0,double x1,double y1,double x2,double y2){
			double d1X = x0-x1;
			double d1Y = y0-y1;
			double d2X = x0-x2;
			double d2Y = y0-y2;
			return (float)(d1X * d2Y - d2X * d1Y);
		}

	  public static float areaParallel(HasPoint p0,HasPoint p1,HasPoint p2){
			return arealParallel(
				p0.getX(),
				p0.getY(),
				p1.getX(),
				p1.getY(),
				p2.getX(),
				p2.getY()
			);
		}
		
		/**
		 * Computes (p0-p1)×(p0-p2), which equals (p1-p0)×(p2-p0): twice the signed triangle area,
		 * positive when p2 lies left of the direction p0→p1 with y pointing up.
		 */
		public static float arealParallel(float x0,float y0,float x1,float y1,float x2,float y2){
			float d1X = x0-x1;
			float d1Y = y0-y1;
			float d2X = x0-x2;
			float d2Y = y0-y2;
			return d1X * d2Y - d2X * d1Y;
		}

		public static float areaParallel(Point p0,Point p1,Point p2){
			return arealParallel(
					p0.x,
					p0.y,
					p1.x,
					p1.y,
					p2.x,
					p2.y
				);
		}
		
		/**
		 * Ignores z.
		 */
		static public float distSqr2D(Point p0, Point p1){
			float dX = p0.x-p1.x;
			float dY = p0.y-p1.y;
			return dX*dX + dY*dY;
		}
	  
	  static public Point normal(Point v0,Point v1,Point v2) {
			Point normal = getNormalUnscaled(v0,v1,v2);
			normal.normalize();
			return normal;
		}

		/**
		 * Gives (v1-v0)×(v2-v0), whose length is twice the triangle area; v0=origin, v1=(1,0,0),
		 * v2=(0,1,0) gives (0,0,1).
		 */
		static public Point getNormalUnscaled(Point v0,Point v1,Point v2) {
			Point v = sub(v1,v0);
			Point u = sub(v2,v0);
			Point normal = new Point();
			cross(v,u,normal);
			return normal;
		}
	  
	  /**
	   * Rotates the unit direction p1→p2, scaled by offset, by 90° counterclockwise, then shifts
	   * both ends; p1=(0,0), p2=(2,0), offset 1 gives (0,1)-(2,1), so a positive offset moves to
	   * the left.
	   */
	  public static Line2D.Float offsetLine(HasPoint p1,HasPoint p2,float offset){
		  Point v = sub(p2.getPoint(),p1.getPoint());
		  v.normalize();
		  v.mult(offset);
		  float t = v.x;
		  v.x=-v.y;
		  v.y=t;
		  return new Line2D.Float(p1.getX()+v.getX(),p1.getY()+ v.getY(),p2.getX()+ v.getX(),p2.getY()+ v.getY());
	  }
	  
	  public static Point[] offset(Point p1,Point p2,float offset){
		  Point v = sub(p2,p1);
		  v.normalize();
		  v.mult(offset);
		  float t = v.x;
		  v.x=-v.y;
		  v.y=t;
		  return new Point[]{new Point(p1.x+v.x,p1.y+ v.y),new Point(p2.x+ v.x,p2.y+ v.y)};
	  }
	  
		public static float getAngle(Point v) {
			return (float)Math.atan2(v.y,v.x);
		}
		
		/**
		 * atan2 of the cross magnitude and the dot gives the unsigned angle in [0, π] without
		 * requiring unit vectors.
		 */
		public static float angleTan(Point a, Point b)
		  {
		    return (float)Math.atan2(a.cross(b).mag(), a.dot(b));
		  }
		
		
		/**
		 * acos(b·a) is an angle only when a and b have unit length; the matrix turns by -angle
		 * about b×a.
		 */
		public static Matrix3D getRotateMatrix(Point a, Point b)
		  {
			  Matrix3D rot = new Matrix3D();
			  Point axis = b.cross(a);
			  float angle= (float)Math.acos(b.dot(a));
			  // opposite directions give no axis: turn by pi about an axis perpendicular to a
			  if (axis.mag() == 0 && angle > 0) axis = a.cross(Math.abs(a.y) < 0.9f ? new Point(0, 1, 0) : new Point(1, 0, 0));
			  rot.rotate(-angle, axis.x, axis.y, axis.z);
			  return rot;
		  }
		
		public static Point pointBetweenRelative(Point v1, Point v2, float f){
			return new Point(
				(v2.x-v1.x)*f+v1.x,
				(v2.y-v1.y)*f+v1.y,
				(v2.z-v1.z)*f+v1.z
			);
		}
		
		
		/**
		 * Returns nSegs+1 points whose ends are v1 and v2 themselves; nSegs=2 from (0,0,0) to
		 * (4,0,0) gives x=0, 2, 4, and nSegs=0 gives a one-element array holding v2.
		 */
		public static Point[] pointsBetween(Point v1, Point v2, int nSegs){
			Point[] newPoints=new Point[nSegs+1];
			float vX=(v2.x-v1.x)/nSegs;
			float vY=(v2.y-v1.y)/nSegs;
			float vZ=(v2.z-v1.z)/nSegs;
			newPoints[0]=v1;
			for(int i=1;i<nSegs;i++){
				newPoints[i]=new Point(
					vX*i + v1.x,
					vY*i + v1.y,
					vZ*i + v1.z
				);
			}
			newPoints[nSegs]=v2;
			return newPoints;
		}
		
		
		 /**
		  * Converts a distance into a fraction of the 3D length: a length of 10 and f=2.5 give
		  * fraction 0.25.
		  */
		 public static Point pointBetweenAbs(Point v1, Point v2, float f){
			 float d = v1.dist(v2);
			return pointBetweenRelative(v1, v2, f/d);
		}
		 
		 /**
		  * The distance is measured in the xy plane only, and z follows in proportion; from
		  * (0,0,0) to (3,4,10) with distXY=5, f=1 gives (3,4,10).
		  */
		 public static Point pointBetweenAbs2D(Point v1, Point v2, float distXY){
			 float dX = v2.x-v1.x;
			 float dY = v2.y-v1.y;
			 float dZ = v2.z-v1.z;
			 
			 float dist2D = (float)Math.sqrt(dX*dX + dY*dY);
			 float f = distXY/dist2D;
			 return new Point(
						dX*f+v1.x,
						dY*f+v1.y,
						dZ*f+v1.z
					);
		 }
		  
		public static float angleBetween(Point a1,Point a2,Point b1,Point b2){
			return VecMathPoint.angleBetween2(VecMathPoint.sub(a2,a1), VecMathPoint.sub(b2,b1));
		}

		
		/**
		 * Both arguments are normalized on the Point itself, so callers passing their own vectors
		 * see them changed; the four-point overload passes fresh differences instead.
		 */
		public static float angleBetween2(Point a, Point b)
		  {
		    a.normalize();
		    b.normalize();
		    double dot = a.dot(b);
		    return (float)Math.acos(dot);
		  }
		/**
		 * A zero-length vector yields 0 rather than dividing by a zero magnitude.
		 */
		public static float angleBetween(Point v1, Point v2) {
			if (v1.x == 0 && v1.y == 0&& v1.z == 0) {
				return 0.0f;
			}
			if (v2.x == 0 && v2.y == 0&& v2.z == 0) {
				return 0.0f;
			}
			double dot = v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
			double v1mag = Math.sqrt(v1.x * v1.x + v1.y * v1.y + v1.z * v1.z);
			double v2mag = Math.sqrt(v2.x * v2.x + v2.y * v2.y + v2.z * v2.z);
			// This should be a number between -1 and 1, since it's "normalized"
			double amt = dot / (v1mag * v2mag);
			// But if it's not due to rounding error, then we need to fix it
			if (amt <= -1) {
				return (float) Math.PI;
			} else if (amt >= 1) {
				return 0;
			}
			return (float) Math.acos(amt);
		}
		
		/**
		 * va and vb point from a and b toward p, and the result is the counterclockwise sweep from
		 * va to vb.
		 */
		public static double angleBetweenCCW(Point p,Point a,Point b){
			Point va = VecMathPoint.sub(p, a);
			Point vb = VecMathPoint.sub(p, b);
			return angleBetweenCCW(Math.atan2(vb.y,vb.x), Math.atan2(va.y,va.x));
		}
		
		/**
		 * Angle is theta(vb) minus theta(va): va at 0 and vb at π/2 give π/2.
		 */
		public static double angleBetweenCCW(Point va,Point vb){
		return angleBetweenCCW(Math.atan2(vb.y,vb.x), Math.atan2(va.y,va.x));
		}

		/**
		 * Negative differences are lifted by 2π, so the result is never negative: 0.5 - 1.0 = -0.5
		 * becomes about 5.78.
		 */
		public static double angleBetweenCCW(double theta1, double theta2) {
			double cAngle = theta1 - theta2;
			if (cAngle < 0) {
				return cAngle + Math.PI * 2;
			}
			return cAngle;
		}
		
	  /**
	   * Returns a 2D point offset from (x, y) by length along theta.
	   */
	  public static Point getPolar(double x,double y,double theta,double length){
		    double xv = length*Math.cos(theta);
		    double yv = length*Math.sin(theta);
		    return new Point((float)(x + xv), (float) (y + yv));
		  }
	  
	  public static Point getPolar(double theta, double length){
		    double x = length*Math.cos(theta);
		    double y = length*Math.sin(theta);
		    return new Point((float)x, (float) y);
		  }

		/*
		 * Fast method for 2d triangles
		 */
		public static boolean contains(Point p,Point p1,Point p2,Point p3){
			if(isOnline(p1,p2,p)) return true;
			if(isOnline(p2,p3,p)) return true;
			if(isOnline(p3,p1,p)) return true;
			if(relativeCCW(p1,p2,p)==CWRIGHT) return false;
			if(relativeCCW(p2,p3,p)==CWRIGHT) return false;
			if(relativeCCW(p3,p1,p)==CWRIGHT) return false;
			return true;
		}

		 /**
		  * Rotates in place by 90° counterclockwise: (1,0) becomes (0,1); getRot90 returns a new
		  * 2D point instead.
		  */
		 public static void rot90(Point p)
		  {
		    float t = p.x;
		    p.x=-p.y;
		    p.y=t;
		  }
		 
		 public static Point getRot90(Point p)
		  {
			 return new Point(-p.y,p.x);
		  }	
		 
		 public static float distance(float x1, float y1,float z1, float x2, float y2, float z2)
		  {
		    return (float)Math.sqrt(distanceSqr(x1, y1,z1, x2, y2, z2));
		  }
		 
		 /**
		  * The squared forms skip the square root and suit distance comparisons.
		  */
		 public static float distanceSqr(float x1, float y1,float z1, float x2, float y2, float z2)
		  {
		    float dX = x2-x1;
		    float dY = y2-y1;
		    float dZ = z2-z1;
		    return dX*dX + dY*dY + dZ*dZ;
		  }

		 public static float distanceSqr(float x1, float y1, float x2, float y2)
		  {
		    float dX = x2-x1;
		    float dY = y2-y1;

		    return dX*dX + dY*dY;
		  }
		 public static float distance(float x1, float y1, float x2, float y2)
		  {
		    float dX = x2-x1;
		    float dY = y2-y1;

		    return (float)Math.sqrt(dX*dX + dY*dY);
		  }

		 static public Point fromAngle(float angle) {
				return fromAngle(angle, null);
			}
		 
		 
		 /**
		  * Builds a unit vector in the xy plane with z=0, reusing target when one is given.
		  */
		 static public Point fromAngle(float angle, Point target) {
				if (target == null) {
					target = new Point((float)Math.cos(angle), (float)Math.sin(angle),0);
				} else {
					target.set((float)Math.cos(angle), (float)Math.sin(angle),0);
				}
				return target;
			}
		 
			  static public Point add(Point v1, Point v2) {
				return add(v1, v2, null);
			}

			  /**
			   * Like sub, mult and div, this allocates only when target is null; otherwise target
			   * is overwritten and returned.
			   */
			  static public Point add(Point v1, Point v2, Point target) {
				if (target == null) {
					target = new Point(v1.x + v2.x, v1.y + v2.y,v1.z+v2.z);
				} else {
					target.set(v1.x + v2.x, v1.y + v2.y,v1.z+v2.z);
				}
				return target;
			}

			  static public Point sub(Point v1, Point v2) {
				return sub(v1, v2, null);
			}

			  static public Point sub(Point v1, Point v2, Point target) {
				if (target == null) {
					target = new Point(v1.x - v2.x, v1.y - v2.y,v1.z-v2.z);
				} else {
					target.set(v1.x - v2.x, v1.y - v2.y,v1.z-v2.z);
				}
				return target;
			}

			  static public Point mult(Point v, float n) {
				return mult(v, n, null);
			}

			  static public Point mult(Point v, float n, Point target) {
				if (target == null) {
					target = new Point(v.x * n, v.y * n,v.z * n);
				} else {
					target.set(v.x * n, v.y * n,v.z * n);
				}
				return target;
			}

			  static public Point div(Point v, float n) {
				return div(v, n, null);
			}

			  static public Point div(Point v, float n, Point target) {
				if (target == null) {
					target = new Point(v.x / n, v.y / n,v.z/n);
				} else {
					target.set(v.x / n, v.y / n,v.z/n);
				}
				return target;
			}

			  public static float dist(Point v1, Point v2) {
				float dx = v1.x - v2.x;
				float dy = v1.y - v2.y;
				float dz = v1.z - v2.z;
				return (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
			}

			  static public float dot(Point v1, Point v2) {
				return v1.x * v2.x + v1.y * v2.y + v1.z * v2.z;
			}

			  /**
			   * All three components are computed into locals before target is written, so target
			   * may be v1 or v2 without corrupting the result.
			   */
			  static public Point cross(Point v1, Point v2, Point target) {
				float crossX = v1.y * v2.z - v2.y * v1.z;
				float crossY = v1.z * v2.x - v2.z * v1.x;
				float crossZ = v1.x * v2.y - v2.x * v1.y;

				if (target == null) {
					target = new Point(crossX, crossY, crossZ);
				} else {
					target.set(crossX, crossY, crossZ);
				}
				return target;
			}

			  /**
			   * A zero-magnitude vector is written back unchanged instead of being divided by
			   * zero.
			   */
			  static public Point normalize(Point target) {
				  float m = target.getPoint().mag();
				if (m > 0) {
					target.setPoint(target.getX() / m, target.getY() / m, target.getZ() / m);
				} else {
					target.setPoint(target.getX(), target.getY(), target.getZ());
				}
				return target;
			}

			  /**
			   * Scales the normalized vector to length len; a zero vector stays zero.
			   */
			  static public Point setMag(Point target, float len) {
				target = normalize(target);
				target.getPoint().mult(len);
				return target;
			}


}
