package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

/**
 * Supersimple implementation of blobby/union
 */
public class CSGSmoothUnion implements IsSolid{
	IsSolid solidA,solidB;
	
	/**
	 * @param kind type of union (currently unused)
	 * @param a
	 * @param b
	 */
	public CSGSmoothUnion(int kind,IsSolid a,IsSolid b) {
		this.solidA=a;
		this.solidB=b;
	}
	
	@Override
	public float getDistance(float x, float y, float z) {
	
		// The blend width is fixed at 50 distance units for every instance.
		return addSmooth(solidA.getDistance(x, y, z),solidB.getDistance(x, y, z),50);
	}
	
	/**
	 * h weights a against b, and k*h*(1-h) pulls the surface outward wherever the two distances
	 * lie within k of each other; e.g. a=b=0, k=50 gives -12.5.
	 */
	private float addSmooth(float a,float b,float k) {
		   // polynomial smooth min
		   float h=.5f+.5f*(b-a)/k;
		   h=clamp(h,0,1);
		   double mix=b + h*(a-b);
		  return (float)(mix-k*h*(1-h));
	}
	
	/**
	 * limits v to range l to h
	 * @param v
	 * @param l
	 * @param h
	 * @return
	 */
	private float clamp(float v,float l,float h) {
		return Math.max(l,Math.min(v,h));
	}
	
	@Override
	public Box getBounds() {
		Box out=new Box();
		out.add(solidA.getBounds());
		out.add(solidB.getBounds());
		return out;
	}

}
