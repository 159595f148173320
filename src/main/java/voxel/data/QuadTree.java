/*
 * 2D counterpart of the octree on the plane z=pos.z: squares around pos split where the distance
 * from csgSolid at their center is under half their diagonal, down to maxLevels.
 * divide(QuadNode,int) only records distances and counts nodes. divide(IsSolid,int) resets mesh,
 * stores the solid and the level limit, subdivides root and adds the marching-square points of
 * each finest leaf to mesh.
 */
package voxel.data;

import core.interfaces.IsSolid;
import core.primitives.Point;

import mesh.data.Mesh;

import voxel.io.MarchingSquare;

public class QuadTree {

	public float worldsize;
	public QuadNode root;
	public int maxLevels=5;
	public float z;
	
	public int numCells=(int)Math.pow(2,maxLevels);	// Number of cells on the finest level
	public float SQRT2 = (float) Math.sqrt(2);
	public IsSolid csgSolid;
	public Point pos;

	public Mesh mesh=new Mesh();
	
	public QuadTree(Point ps, float ws){
		worldsize=ws;
		pos=ps;
		z=pos.z;
		initRoot();
	}
	
	public void initRoot(){
		root=new QuadNode(pos.x,pos.y,worldsize,0);
	}
	
	public void setMaxLevel(int n){
		this.maxLevels=n;
		numCells=(int)Math.pow(2,maxLevels);
	}


	public int divide(QuadNode n,int c){
		float d=csgSolid.getDistance(n.x, n.y,z);
		n.distance=d;
		c++;
		// Half the square's diagonal, about 0.71 for size 1, is the farthest any point of the
		// square lies from its center.
		if(Math.abs(d)<SQRT2*n.nodesize/2){			// If the node intersects the border of the mesh do:

			if(n.level<maxLevels){		
				n.divideNode();
				for (QuadNode b:n.branches) c=divide(b,c);
			}
			else n.isLeaf=true;
		}
		
		return c;
	}


	/**
	 * Each call subdivides the existing root again, and divideNode replaces the branches of every
	 * node it splits.
	 */
	public Mesh divide(IsSolid solid,int maxLevels){
		mesh=new Mesh();
		csgSolid=solid;
		this.maxLevels=maxLevels;
		divideForMesh(root,0);
		return mesh;
	}

	private int divideForMesh(QuadNode n,int c){
		float d=csgSolid.getDistance(n.x, n.y,z);
		n.distance=d;
		if(Math.abs(d)<SQRT2*n.nodesize/2){			// If the node intersects the border of the mesh do:

			if(n.level<maxLevels){		
				n.divideNode();
				for (QuadNode b:n.branches) divideForMesh(b,c);
			}
			else{
				n.isLeaf=true;
				float hE=n.nodesize/2.0f;
				// The square is given by its min corner, found by subtracting half the size from
				// the stored center.
				mesh.getPoints().addAll(MarchingSquare.makeSquare(csgSolid, n.x-hE, n.y-hE, z, n.nodesize, 0));
			}
		}

		return c;
	}


	// Quadrant-Node
	private class QuadNode{

		public float x,y;
		public float nodesize;
		public int level;
		public boolean isLeaf=false;
		public QuadNode[] branches=null;
		public float distance;
		public int bitpos;
		
		public QuadNode(float x,float y,float ns,int lv){
			this.x=x;
			this.y=y;
			nodesize=ns;
			level=lv;			
			distance=0;
			bitpos=0;
		}

		public void divideNode(){

			isLeaf=false;

			branches=new QuadNode[4];

			float hs=nodesize/2.0f;
			float es= hs/2.0f;
			int nextLevel=level+1;

			// Bit 0 of the child index picks +x and bit 1 picks +y; centers move a quarter of the
			// parent size.
			branches[0]=new QuadNode(x-es, y-es,  hs, nextLevel);
			branches[0].bitpos=(bitpos<<3)+ 0;
			
			branches[1]=new QuadNode(x+es, y-es,  hs,nextLevel);
			branches[1].bitpos=(bitpos<<3)+ 1;
			
			branches[2]=new QuadNode(x-es, y+es,  hs,nextLevel);
			branches[2].bitpos=(bitpos<<3)+ 2;
			
			branches[3]=new QuadNode(x+es, y+es,  hs,nextLevel);
			branches[3].bitpos=(bitpos<<3)+ 3;
		}
	}
}
