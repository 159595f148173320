/*
 * Unites any number of solids: the distance is the smallest of theirs, and the bounds merge every
 * box.
 */
package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

import java.util.ArrayList;

public class CSGBoolUnion implements IsSolid{
	ArrayList<IsSolid> solids;
	
	public CSGBoolUnion(IsSolid solidA,IsSolid solidB) {
		solids=new ArrayList<>(2);
		solids.add(solidA);
		solids.add(solidB);
	}
	
	public CSGBoolUnion(ArrayList<IsSolid> solids) {
		// Keeps the caller's list itself, so later changes to it change this shape.
		this.solids=solids;
	}


	@Override
	public float getDistance(float x, float y, float z) {
		// No solids gives Float.MAX_VALUE, which is outside everywhere.
		float minD=Float.MAX_VALUE;
		for(IsSolid solid:solids) {
			minD=Math.min(minD,solid.getDistance(x, y, z));
		}
		return minD;
	}

	@Override
	public Box getBounds() {
		Box out=new Box();
		for(IsSolid s:solids)out.add(s.getBounds());
		return out;
	}
	

}
