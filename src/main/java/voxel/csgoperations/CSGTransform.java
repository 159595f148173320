/*
 * Places a child solid in the world through one matrix that maps world points into child space, so
 * getDistance only transforms the query and asks the child. translate, rotate and scale each apply
 * the opposite step to that matrix: a negated offset or angle, or a reciprocal factor.
 */
package voxel.csgoperations;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Point;

public class CSGTransform implements IsSolid{
	Matrix3D matrix;
	IsSolid child;
	
	/**
	 * Scratch buffers overwritten by each getDistance call, so an instance must not be queried
	 * from two threads at once.
	 */
	float source[]=new float[3];
	float target[]=new float[3];
	
	
	public CSGTransform(IsSolid c) {
		matrix=new Matrix3D();
		child=c;
	}
	private void update() {
		
	}
	
	public void translate(float tx,float ty,float tz) {
		matrix.translate(-tx,-ty,-tz);
		update();
	}
	
	public void rotateX(float angle) {
		matrix.rotateX(-angle);
		update();
	}
	public void rotateY(float angle) {
		matrix.rotateY(-angle);
		update();
	}
	public void rotateZ(float angle) {
		matrix.rotateZ(-angle);
		update();
	}
	public void scale(float x,float y, float z) {
		matrix.scale(1/x,1/y,1/z);
		update();
	}
	@Override
	public float getDistance(float x, float y, float z) {
		source[0]=x;
		source[1]=y;
		source[2]=z;
		matrix.mult(source,target);
		return child.getDistance(target[0],target[1],target[2]);
	}
	@Override
	public Box getBounds() {
		// the matrix maps world to child space, so each corner of the child's box goes back
		// through its inverse
		Box c=child.getBounds();
		Matrix3D toWorld=matrix.get();
		toWorld.invert();
		Box b=new Box();
		for(int i=0;i<8;i++) {
			// Bits 0, 1 and 2 of i pick the x, y and z end; i=5 takes x2, y1, z2.
			Point p=new Point((i&1)==0?c.getX1():c.getX2(),(i&2)==0?c.getY1():c.getY2(),(i&4)==0?c.getZ1():c.getZ2());
			b.addPoint(toWorld.mult(p,p));
		}
		return b;
	}

}
