/*
 * A cylinder of radius r along the edge between two points, with flat caps by default or round
 * caps when captype is ROUND. The flat distance works in a frame where rot turns the axis onto z;
 * the round distance is the gap to the axis segment minus r.
 */
package voxel.csgsolids;

import core.interfaces.HasPointPair;
import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Matrix3D;
import core.primitives.Point;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;

public class Cylinder extends Edge implements HasPointPair,IsSolid{
	public float r;
	public int captype;
	public static final short FLAT=0,ROUND=1;
	public Matrix3D rot;
	
	public Cylinder(float x1, float y1, float z1, float x2, float y2, float z2,float r) {
		super(x1, y1, z1, x2, y2, z2);
		this.r=r;
		captype=FLAT;
		
		Point a=new Point(getX2()-getX1(),getY2()-getY1(),getZ2()-getZ1());
		a.normalize();
		Point b=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(a,b);
	}
	
	public Cylinder(Point a, Point b, float f) {
		super(a.x,a.y,a.z,b.x,b.y,b.z);
		this.r=f;
		captype=FLAT;
		
		Point c=new Point(getX2()-getX1(),getY2()-getY1(),getZ2()-getZ1());
		c.normalize();
		Point d=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(c,d);
	}
	
	@Override
	public Box getBounds() {
	// Widening the box by r on every side covers the cylinder in any orientation.
	return super.getBounds().getOffsetBox(r);
	}

	@Override
	public boolean contains(float x, float y, float z) {
	  float dx=x-getX1();
	  float dy=y-getY1();
	  float dz=z-getZ1();
	   float c1=VecMathPoint.dot(dx, dy, dz, getDimX(), getDimY(), getDimZ());
	  if(c1<=0)return false;
	  // c2() is the squared axis length, recomputed on every call, so b=c1/c2 stays within 0..1
	  // here.
	  if(c2()<=c1)return false;
	  float b=c1/c2();
	   float px=getX1()+b*getDimX();
	   float py=getY1()+b*getDimY();
	   float pz=getZ1()+b*getDimZ();
	   if(VecMathPoint.distance(px, py, pz, x, y, z)<r)return true;
	   return false;
	}

	private float dist_round(float x, float y, float z) {
		return VecMathLine.distToSeg(getX1(),getY1(),getZ1(), getX2(), getY2(), getZ2(), x, y, z)-r;
	}
	/**
	 * Reused by each dist_flat call, so one instance must not be queried from two threads at once.
	 */
	private Point result=new Point();
	private float dist_flat(float x, float y, float z) {
		Point c=getCenter();
		Point p=new Point(x,y,z);
		p.sub(c);
		rot.mult(p, result);
		float h=getLength();
		double d=Math.sqrt(result.x*result.x+result.y*result.y)-r;
		// Taking the max with the slab distance gives the flat ends: a point on the axis 2 past an
		// end gives 2.
		d=Math.max(d,Math.abs(result.z)-h/2);
		return (float)(d);
	}

	@Override
	public float getDistance(float x, float y, float z) {
		float d=0;
		// Any other captype yields 0.
		switch(captype) {
		case FLAT:
			d= dist_flat(x, y, z);
			break;
		case ROUND:
			d= dist_round(x, y, z);
			break;
		}
		return d;
	}

	public float c2() {
		return VecMathPoint.dot(getDimX(), getDimY(), getDimZ(), getDimX(), getDimY(), getDimZ());
	}

}
