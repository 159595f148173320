/*
 * A polygon outline in a local xy frame, extruded to a given height centered on a plane. contains
 * and getDistance move a world point by plane.origin and rot into that frame, then test the
 * outline in 2D and z against half the height. getMesh goes back through rot's inverse to build
 * side quads and fan caps, and getBounds boxes that mesh's points. setPlane rebuilds rot, so both
 * directions stay matched.
 */
package voxel.csgsolids;

import core.interfaces.IsSolid;
import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Plane;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

import vecmath.VecMathPoint;
import vecmath.VecMathPoints;

/**
 *An extrusion is just a polygonal face with a height*/
public class Extrusion extends Face implements IsSolid{

	public float height;
	public Plane plane;
	public Matrix3D rot;
	
	public Extrusion(ArrayList<? extends Point> pts, float h) {
		
		// Copies the list, though the Point objects stay shared with the caller.
		setPoints(new ArrayList<Point>(pts));
		this.height=h;
		plane=new Plane(0,0,0,0,0,1);
		Point b=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(b,b);
	}
	public Extrusion() {
		setPoints(new ArrayList<Point>());
		this.height=0;
		plane=new Plane(0,0,0,0,0,1);
		Point b=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(b,b);
	}
	public Extrusion(int n,float r,float h) {
		setPoints(new ArrayList<Point>());
		this.height=h;
		plane=new Plane(0,0,0,0,0,1);
		// Builds a regular n-gon of radius r: n=4, r=1 gives points at (1,0), (0,1), (-1,0),
		// (0,-1), up to rounding.
		float a=(float)(Math.PI*2/n);
		for(int i=0;i<n;i++) {
			float x=(float)(r*Math.cos(i*a));
			float y=(float)(r*Math.sin(i*a));
			getPoints().add(new Point(x,y,0));
			
		}
		Point b=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(b,b);
	}
	public Extrusion(int num, float range, float thick, Point o, Point n) {
		setPoints(new ArrayList<Point>());
		this.height=thick;
		n.normalize();
		plane=new Plane(o,n);
		float a=(float)(Math.PI*2/num);
		for(int i=0;i<num;i++) {
			float x=(float)(range*Math.cos(i*a));
			float y=(float)(range*Math.sin(i*a));
			getPoints().add(new Point(x,y,0));
			
		}
		Point uz=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(plane.normal,uz);
		
	}
	
	public void setPlane(Plane p) {
		plane=p;
		Point uz=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(plane.normal,uz);
	}
	public void setPlane(Point o,Point n) {
		n.normalize();
		plane=new Plane(o,n);
		Point uz=new Point(0,0,1);
		rot=VecMathPoint.getRotateMatrix(plane.normal,uz);
	}
	
	@Override
	public boolean contains(float x, float y, float z) {
		Point c=plane.origin;
		Point p=new Point(x,y,z);
		p.sub(c);
		Point pt=rot.mult(p, null);
		
		// A point is inside when it lies within the outline and no more than height/2 off the
		// plane.
		if(VecMathPoints.contains(pt.x,pt.y,getPoints()) && Math.abs(pt.z)<=height/2f)return true;
		return false;
	}    
	@Override
	public Box getBounds() {
		// Rebuilds the whole mesh on each call; an empty outline gives a Box with nothing added.
		Box out=new Box();
		Mesh m=getMesh();
		for(Point n:m.getPoints())out.addPoint(n);
		return out;
	}
	@Override
	public float getDistance(float x, float y, float z) {
		Point c=plane.origin;
		Point p=new Point(x,y,z);
		p.sub(c);
		Point pt=rot.mult(p, null);
		// Takes the distance to the outline edges, negated inside; the max with the slab term then
		// forms the flat top and bottom, so a point inside the outline 1 above the top gives 1.
		double d=(VecMathPoints.closestDist(pt.x,pt.y,getPoints()));
		if(VecMathPoints.contains(pt.x, pt.y, getPoints()))
			d=d*(-1);
		d=Math.max(d,Math.abs(pt.z)-height/2f);
		return (float)d;	
	}
	public Mesh getMesh() {
		//lets go through each point and construct faces as we go.
		
		 ArrayList<Point> bottom=new ArrayList<Point>();
		 ArrayList<Point> top=new ArrayList<Point>();
		
		
		Matrix3D inv=rot.get();
		inv.invert();
		
		
		for(Point p:getPoints()) {
			// Each outline point gives a bottom and a top copy at -height/2 and +height/2, mapped
			// back to world space and shifted by the origin.
			Point bp=new Point(p.x,p.y,-height/2);
			Point tp=new Point(p.x,p.y,height/2);
			bp=inv.mult(bp, null);
			tp=inv.mult(tp, null);
			
			//correct for start position
			bp.add(plane.origin);
			tp.add(plane.origin);
			bottom.add(new Point(bp));
			top.add(new Point(tp));
		}
		
		
		
		 Mesh out=new Mesh();
		 
		 // These are the cap fan centers, half the height either side along the normal. The local
		 // center is turned back like the outline points.
		 Point c=inv.mult(VecMathPoints.averageCenter(getPoints()), null);
		 
		
			c.add(plane.origin);
		Point cb=new Point(VecMathPoint.add(c,VecMathPoint.mult(plane.normal,-height/2)));
		Point ct=new Point(VecMathPoint.add(c,VecMathPoint.mult(plane.normal,height/2)));
		
		// side quads, plus bottom and top caps as fans around the center points
		 for(int i=0;i<bottom.size();i++) {
			// Wraps the last point to the first, closing the ring.
			int j=(i+1)%bottom.size();
			out.constructFace(bottom.get(i),bottom.get(j),top.get(j),top.get(i));
			// The bottom triangle lists j before i and the top one lists i before j, so the two
			// caps wind in opposite directions.
			out.constructFace(bottom.get(j),bottom.get(i),cb);
			out.constructFace(top.get(i),top.get(j),ct);
			
		}
		 
		 // Called before returning, since getBounds reads the mesh's getPoints().
		 MeshManager.collectPointsFromFaces(out);
		 
		return out;
	}

}
