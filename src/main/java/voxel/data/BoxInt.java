/*
 * Integer axis-aligned box held as a min corner (x1,y1,z1) and a max corner (x2,y2,z2). It can be
 * grown by points or boxes, clipped, scaled and moved, and tested for overlap and containment.
 * Dimensions are plain differences such as x2-x1, and containment is half-open: the min face is
 * inside and the max face is not.
 */
package voxel.data;

import core.interfaces.HasInside;
import core.primitives.Point;

public class BoxInt implements HasInside{

	public int x1,y1,z1;
	public int x2,y2,z2;

	/**
	 * Starts inverted so that the first addPoint or add sets both corners to that input; until
	 * then every dimension is negative.
	 */
	public BoxInt(){
		x1=Integer.MAX_VALUE;
		y1=Integer.MAX_VALUE;
		z1=Integer.MAX_VALUE;
		x2=Integer.MIN_VALUE;
		y2=Integer.MIN_VALUE;
		z2=Integer.MIN_VALUE;
	}

	public BoxInt(int x1,int y1,int z1,int x2,int y2,int z2){
		this.x1=x1;
		this.y1=y1;
		this.z1=z1;
		this.x2=x2;
		this.y2=y2;
		this.z2=z2;
	}

	public BoxInt(BoxInt b){
		x1=b.x1;
		y1=b.y1;
		z1=b.z1;
		x2=b.x2;
		y2=b.y2;
		z2=b.z2;
	}


	public int getDimX(){
		return x2-x1;
	}
	public int getDimY(){
		return y2-y1;
	}
	public int getDimZ(){
		return z2-z1;
	}
	public float getCenterX(){
		return (x1+x2)*0.5f;
	}
	public float getCenterY(){
		return (y1+y2)*0.5f;
	}
	public float getCenterZ(){
		return (z1+z2)*0.5f;
	}

	public Point getCenter(){
		return new Point(getCenterX(),getCenterY(),getCenterZ());
	}

	/**
	 * Afterwards x1<=x2, y1<=y2 and z1<=z2 on every axis.
	 */
	public void reOrient(){
		if(x1>x2){
			int tmp=x1;
			x1=x2;
			x2=tmp;
		}
		if(y1>y2){
			int tmp=y1;
			y1=y2;
			y2=tmp;
		}
		if(z1>z2){
			int tmp=z1;
			z1=z2;
			z2=tmp;
		}
	}

	public void add(BoxInt box){
		x1=Math.min(box.x1,x1);
		y1=Math.min(box.y1,y1);
		z1=Math.min(box.z1,z1);
		x2=Math.max(box.x2,x2);
		y2=Math.max(box.y2,y2);
		z2=Math.max(box.z2,z2);
	}

	/**
	 * If the boxes are disjoint on an axis, min ends above max there and that dimension turns
	 * negative.
	 */
	public void intersect(BoxInt box){
		x1=Math.max(box.x1,x1);
		y1=Math.max(box.y1,y1);
		z1=Math.max(box.z1,z1);
		x2=Math.min(box.x2,x2);
		y2=Math.min(box.y2,y2);
		z2=Math.min(box.z2,z2);
	}

	public void addPoint(int x,int y,int z){
		if(x<x1) x1=x;
		if(y<y1) y1=y;
		if(z<z1) z1=z;
		if(x>x2) x2=x;
		if(y>y2) y2=y;
		if(z>z2) z2=z;
	}

	/**
	 * The new corners are rounded to ints, e.g. x1=0, x2=3, s=2 gives center 1.5 and half extent
	 * 3, so x1=round(-1.5)=-1 and x2=round(4.5)=5.
	 */
	public void scaleAroundCenter(float s){
		float cX=getCenterX();
		float cY=getCenterY();
		float cZ=getCenterZ();
		float dX=getDimX()*s*0.5f;
		float dY=getDimY()*s*0.5f;
		float dZ=getDimZ()*s*0.5f;
		x1=Math.round(cX-dX);
		x2=Math.round(cX+dX);
		y1=Math.round(cY-dY);
		y2=Math.round(cY+dY);
		z1=Math.round(cZ-dZ);
		z2=Math.round(cZ+dZ);
	}

	
	/**
	 * Compound assignment casts each product back to int, truncating toward zero: x1=3 with sx=0.5
	 * becomes 1.
	 */
	public void scale(float sx,float sy,float sz){
		x1*=sx;
		x2*=sx;
		y1*=sy;
		y2*=sy;
		z1*=sz;
		z2*=sz;
	}

	
	/**
	 * Fractional shifts are truncated by the same cast, so 2 plus 0.7 stays 2.
	 */
	public void translate(float tx,float ty,float tz){
		x1 += tx;
		x2 += tx;
		y1 += ty;
		y2 += ty;
		z1 += tz;
		z2 += tz;
	}

	public float getMaxDimension(){
		return Math.max(Math.max(getDimX(),getDimY()),getDimZ());
	}

	/**
	 * Takes the nearest face plane on each axis from absolute differences, so points outside the
	 * box get a value too.
	 */
	public float getInnerDistance(float x, float y, float z){
		float minX=Math.min(Math.abs(x-x1),Math.abs(x-x2));
		float minY=Math.min(Math.abs(y-y1),Math.abs(y-y2));
		float minZ=Math.min(Math.abs(z-z1),Math.abs(z-z2));
		float minD=Math.min(minX,minY);
		minD=Math.min(minD,minZ);
		return minD;
	}
	
	public void offset(float offset){
		x1-=offset;
		y1-=offset;
		z1-=offset;
		x2+=offset;
		y2+=offset;
		z2+=offset;
	}

	public BoxInt getOffsetBox(int offset){
		return new BoxInt(x1-offset,y1-offset,z1-offset,x2+offset,y2+offset,z2+offset);
	}

	/**
	 * Length of the shared part of [a1,a2] and [b1,b2]: zero when they only touch and negative
	 * when apart, e.g. [0,2] and [5,6] give -3.
	 */
	public static float getOverlap(double a1,double a2,double b1,double b2){
		double v1=Math.max(a1,b1); 
		double v2=Math.min(a2,b2);
		return (float)(v2 - v1);
	}
	
	public float getOverlapVolume(BoxInt r){
		float oY=BoxInt.getOverlap(r.y1,r.y2,y1,y2);
		if(oY<=0)return 0;
		float oX=BoxInt.getOverlap(r.x1,r.x2,x1,x2);
		if(oX<=0)return 0;
		float oZ=BoxInt.getOverlap(r.z1,r.z2,z1,z2);
		if(oZ<=0)return 0;
		return oX*oY*oZ;
	}

	public float getVolume(){
		return Math.abs(getDimX()*getDimY()*getDimZ());
	}
	
	/**
	 * Zero overlap is rejected, so boxes that share only a face count as separate here.
	 */
	public boolean isOverlap(float x1,float y1,float z1,float x2,float y2,float z2){
		float oY=BoxInt.getOverlap(y1,y2,this.y1,this.y2);
		if(oY<=0)return false;
		float oX=BoxInt.getOverlap(x1,x2,this.x1,this.x2);
		if(oX<=0)return false;
		float oZ=BoxInt.getOverlap(z1,z2,this.z1,this.z2);
		if(oZ<=0)return false;
		return true;
	}

	/**
	 * Only negative overlap is rejected, so boxes touching on a face, such as x from 0 to 2 and
	 * from 2 to 4, count as overlapping here.
	 */
	public boolean isOverlap(BoxInt r){
		float oY=BoxInt.getOverlap(r.y1,r.y2,y1,y2);
		if(oY<0)return false;
		float oX=BoxInt.getOverlap(r.x1,r.x2,x1,x2);
		if(oX<0)return false;
		float oZ=BoxInt.getOverlap(r.z1,r.z2,z1,z2);
		if(oZ<0)return false;
		return true;
	}

	@Override
	public String toString(){
		return "x1:"+x1+" y1:"+y1+" z1:"+z1+" dX:"+getDimX()+" dY:"+getDimY()+" dZ:"+getDimZ();
	}

	public boolean contains(float x,float y){
		if(x<x2 && x>=x1 && y<y2 && y>=y1) return true;
		return false;
	}

	
	@Override
	public boolean contains(float x,float y,float z){
		if(x<x2 && x>=x1 && y<y2 && y>=y1 && z<z2 && z>=z1) return true;
		return false;
	}


	public boolean contains(Point c){
		return contains(c.x,c.y,c.z);
	}


}
