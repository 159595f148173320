/*
 * Smoothly unites two solids: a smooth minimum of their distances with radius rad (15 unless
 * given), and the bounds merge both boxes.
 */
package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

public class CSGBlend implements IsSolid{
	IsSolid solidA,solidB;
	
	float rad;
	
	public CSGBlend(IsSolid a,IsSolid b) {
		solidA=a;
		solidB=b;
		rad=15;
	}
	public CSGBlend(IsSolid a,IsSolid b,float r) {
		solidA=a;
		solidB=b;
	rad=r;
	}
	
	@Override
	public float getDistance(float x, float y, float z) {
		return blend(solidA.getDistance(x, y, z),solidB.getDistance(x, y, z),rad);
	}

	
	private float blend(float a, float b, float k) {
	   // This is a plain min when the distances differ by k or more; a=0, b=5, k=15 gives e=10 and
	   // 0-100*0.25/15≈-1.67.
	   float e=Math.max(k - Math.abs(a-b), 0);
	    return (float) (Math.min(a, b) - e*e*0.25/k);
	}
	
	@Override
	public Box getBounds() {
		Box out=new Box();
		out.add(solidA.getBounds());
		out.add(solidB.getBounds());
		return out;
	}

}
