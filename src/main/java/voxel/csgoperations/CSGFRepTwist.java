package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;

public class CSGFRepTwist implements IsSolid{
	public float angle,b_angle;
	public int axis;
	public IsSolid input;
	public CSGFRepTwist() {
		input=null;
		angle=0;
		b_angle=0;
		axis=0;
	}
	public CSGFRepTwist(IsSolid i,float a,int x) {
		input=i;
		angle=a;
		b_angle=-a;
		axis=x;
	}
	/**
	 * The xy rotation, in radians, moves linearly from angle at the bounds' lowest z to b_angle at
	 * the highest, so halfway it is their mean.
	 */
	@Override
	public float getDistance(float x, float y, float z) {
		Box b=input.getBounds();
		float z1=b.getZ1();
		float z2=b.getZ2();
		float t=(z-z1)/(z2-z1);
		float theta=(1-t)*angle+t*b_angle;
		float nx=(float)(x*Math.cos(theta)-y*Math.sin(theta));
		float ny=(float)(x*Math.sin(theta)+y*Math.cos(theta));
		return input.getDistance(nx,ny,z);
	}
	/**
	 * The twist turns the input about the z axis, so x and y span the largest distance r of the
	 * input box's xy corners from that axis.
	 */
	@Override
	public Box getBounds() {
		Box b=input.getBounds();
		float x=Math.max(Math.abs(b.getX1()),Math.abs(b.getX2()));
		float y=Math.max(Math.abs(b.getY1()),Math.abs(b.getY2()));
		float r=(float)Math.sqrt(x*x+y*y);
		return new Box(-r,-r,b.getZ1(),r,r,b.getZ2());
	}

}
