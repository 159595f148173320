/*
 * A cone frustum along the edge from its first point to its second, with radius r1 at the first
 * end and r2 at the second. captype picks flat caps, measured in a frame where rot turns the axis
 * onto z, or round caps, measured from the axis segment. reset caches the axis vector and its
 * squared length c2.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Matrix3D;
import core.primitives.Point;

import vecmath.VecMathLine;
import vecmath.VecMathPoint;

public class Cone extends Edge implements IsSolid {
	float r1,r2,deltaR;
	public int captype;
	public static final short FLAT=0,ROUND=1;
	
	public Matrix3D rot;
	
	float c2,vx,vy,vz;
	
	public Cone(float x1, float y1, float z1, float x2, float y2, float z2,
			float r1, float r2) {
		super(x1, y1, z1, x2, y2, z2);
		this.r1=r1;
		this.r2=r2;
		
		deltaR=r2-r1;
		captype=FLAT;
		
		Point a=new Point(getX2()-getX1(),getY2()-getY1(),getZ2()-getZ1());
		a.normalize();
		Point b=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(a,b);
		reset();
	}
	
	public void reset() {
		 vx=getDimX();
		 vy=getDimY();
		 vz=getDimZ();
		 c2=VecMathPoint.dot(vx,vy,vz,vx,vy,vz);
	}
	@Override
	public boolean contains(float x, float y, float z) {
		  float dx=x-getX1();
		  float dy=y-getY1();
		  float dz=z-getZ1();
		   float c1=VecMathPoint.dot(dx, dy, dz, getDimX(), getDimY(), getDimZ());
		  // Points whose projection falls before the first end or past the second are outside.
		  if(c1<=0)return false;
		  if(c2<=c1)return false;
		  float b=c1/c2;
		   float px=getX1()+b*getDimX();
		   float py=getY1()+b*getDimY();
		   float pz=getZ1()+b*getDimZ();
		   // b runs from 0 to 1 along the axis; with r1=2 and r2=6, b=0.5 gives r=4.
		   float r=r1+b*deltaR;
		   if(VecMathPoint.distance(px, py, pz, x, y, z)<r)return true;
		   return false;
		
	
	}
	private float dist_round(float x,float y,float z) {
		  float dx=x-getX1();
		  float dy=y-getY1();
		  float dz=z-getZ1();
		   float c1=VecMathPoint.dot(dx, dy, dz, getDimX(), getDimY(), getDimZ());
		  // b is not clamped here, so beyond the ends the radius is extrapolated: b=1.5 with r1=2
		  // and r2=6 gives 8.
		  float b=c1/c2;
		   
		   float r=r1+b*deltaR;
		   
			return VecMathLine.distToSeg(getX1(),getY1(),getZ1(), getX2(), getY2(), getZ2(), x, y, z)-r;
	}
	
	private float dist_flat(float x,float y,float z) {
		Point c=getCenter();
		Point p=new Point(x,y,z);
		p.sub(c);
		Point pt=rot.mult(p, null);
		float h=getLength();
		// Maps pt.z from -h/2..h/2 onto 0..1 to pick the radius.
		float f=( pt.z+h/2 )/h;
		float r=r1+f*deltaR;
		double d=Math.sqrt(pt.x*pt.x+pt.y*pt.y)-r;
		d=Math.max(d,Math.abs(pt.z)-h/2);
		return (float)d;
	}

	/**
	 * Widening the edge box by the larger radius on every side covers both flat and round caps.
	 */
	@Override
	public Box getBounds() {
	return super.getBounds().getOffsetBox(Math.max(r1,r2));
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

}
