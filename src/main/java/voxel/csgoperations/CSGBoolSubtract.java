/*
 * Cuts solid B out of solid A by taking the larger of A's distance and B's negated one; the bounds
 * stay A's box.
 */
package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

public class CSGBoolSubtract implements IsSolid{
	IsSolid solidA,solidB;
	
	public CSGBoolSubtract(IsSolid solidA,IsSolid solidB) {
		this.solidA=solidA;
		this.solidB=solidB;
	}
	
	@Override
	public float getDistance(float x, float y, float z) {
		return Math.max(solidA.getDistance(x, y, z),-solidB.getDistance(x, y, z));
	}

	@Override
	public Box getBounds() {
		return solidA.getBounds();
	}

	
	
	
}
