package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

/**
 * Transforms the input solid into a shell of solid material of a given thickness
 */
public class CSGFRepShell implements IsSolid{
	
	/**
	 * How the wall is distributed back and forth around the original surface.
	 * 0 is out, .5 is center, 1 is in
	 */
	public float sideFactor;
	
	/**
	 * wall thickness
	 */
	public float thickness;
	
	/**
	 * The object we are wrapping around
	 */
	public IsSolid input;
	
	public CSGFRepShell() {
		input=null;
		sideFactor=.5f;
		thickness=1;
	}
	
	public CSGFRepShell(IsSolid i) {
		input=i;
		sideFactor=.5f;
		thickness=1;
	}
	
	public CSGFRepShell(IsSolid i,float thickness) {
		this.input=i;
		this.sideFactor=.5f;// default to center
		this.thickness=thickness;
	}
	
	public CSGFRepShell(IsSolid solid, float sideFactor, float thickness) {
		input=solid;
		this.sideFactor=sideFactor;
		this.thickness=thickness;
	}

	/**
	 * With sideFactor 0 and thickness 2 the wall spans input distances 0 to 2, entirely outside
	 * the original surface.
	 */
	@Override
	public float getDistance(float x, float y, float z) {
		float v=input.getDistance(x,y,z);
		// shift the surface by the side factor, then keep half the thickness on each side of it
		v=Math.abs(v+(sideFactor-.5f)*thickness)-thickness/2;
		return v;
	}

	/**
	 * The box grows only by the part of the wall lying outside the surface, so sideFactor 0 adds
	 * the full thickness and 1 adds nothing.
	 */
	@Override
	public Box getBounds() {
		return input.getBounds().getOffsetBox((1-sideFactor)*thickness);
	}

}
