/*
 * Intersects any number of solids: a point's distance is the largest of their distances, so it is
 * inside only when it is inside every one, and the bounds are the boxes intersected in turn.
 */
package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

import java.util.ArrayList;

public class CSGBoolIntersect implements IsSolid{
	ArrayList<IsSolid> solids;
	
	public CSGBoolIntersect(IsSolid solidA,IsSolid solidB) {
		solids=new ArrayList<>(2);
		solids.add(solidA);
		solids.add(solidB);
	}
	
	public CSGBoolIntersect(ArrayList<IsSolid> solids) {
		this.solids=solids;
	}


	@Override
	public float getDistance(float x, float y, float z) {
		// With no solids this stays negative infinity.
		float maxD=Float.NEGATIVE_INFINITY;
		for(IsSolid solid:solids) {
			maxD=Math.max(maxD,solid.getDistance(x, y, z));
		}
		return maxD;
	}

	@Override
	public Box getBounds() {
		Box out=new Box();
		// a copy: some solids hand out their own box
		out=new Box(solids.get(0).getBounds());
		for(IsSolid s:solids)out.intersect(s.getBounds());
		return out;
	}
	
}
