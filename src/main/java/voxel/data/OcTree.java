/*
 * Builds an adaptive octree over a cube of side worldsize centered at pos, splitting only nodes
 * whose distance sample from csgSolid says the surface may cross them, down to maxLevels. divide
 * records distances and counts visited nodes, while divideForMesh also appends marching-cube
 * geometry for each finest leaf to mesh. getVoxelSpace then resamples the tree into a
 * numCells-per-side grid. csgSolid must be set and a divide method run on root first; an undivided
 * root fills the grid with its initial distance of 0.
 */
package voxel.data;

import core.interfaces.IsSolid;
import core.primitives.Point;

import mesh.data.Mesh;

import voxel.io.MarchingCube;

public class OcTree {

	public float worldsize;
	public OctNode root;
	public int maxLevels=5;
	/**
	 * 2^maxLevels, 32 for the default of 5; setMaxLevel recomputes both together.
	 */
	public int numCells=(int)Math.pow(2,maxLevels);	// Number of cells on the finest level
	public float SQRT2 = (float) Math.sqrt(2);
	public float SQRT3 = (float) Math.sqrt(3);
	public IsSolid csgSolid;
	
	public Point pos;
	

	public Mesh mesh=new Mesh();
	
	
	public OcTree(Point ps, float ws){
		worldsize=ws;
		pos=ps;
		initRoot();
	}
	
	public void initRoot(){
		root=new OctNode(pos.x,pos.y,pos.z,worldsize,0);
	}
	
	public void setMaxLevel(int n){
		this.maxLevels=n;
		numCells=(int)Math.pow(2,maxLevels);
	}


	/**
	 * c counts every node sampled, n included, so passing 0 at the root returns the total. Nodes
	 * too far from the surface keep no branches and stay non-leaf, which setValuesToVox uses to
	 * fill their whole block.
	 */
	public int divide(OctNode n,int c){
		float d=csgSolid.getDistance(n.x, n.y, n.z);
		n.distance=d;
		c++;
		// Half the space diagonal is the farthest any point of the cube lies from its center, so a
		// smaller distance means the surface may pass through; size 2 splits when |d| is below
		// about 1.73.
		if(Math.abs(d)<SQRT3*n.nodesize/2){			// If the node intersects the border of the mesh do:

			if(n.level<maxLevels){		
				n.divideNode();
				for (OctNode b:n.branches) c=divide(b,c);
			}
			else n.isLeaf=true;
		}
		
		return c;
	}


	/**
	 * c is handed through without counting. Geometry is appended to mesh, which is not cleared
	 * here.
	 */
	public int divideForMesh(OctNode n,int c){
		float d=csgSolid.getDistance(n.x, n.y, n.z);
		n.distance=d;
		if(Math.abs(d)<SQRT3*n.nodesize/2){			// If the node intersects the border of the mesh do:

			if(n.level<maxLevels){		
				n.divideNode();
				for (OctNode b:n.branches) c=divideForMesh(b,c);
			}
			else{
				n.isLeaf=true;
				float hE=n.nodesize/2.0f;
				// The node stores its center, so the min corner is passed by subtracting half the
				// size.
				MarchingCube.makeCube(csgSolid, n.x-hE, n.y-hE, n.z-hE, n.nodesize,0,mesh);
			}
		}

		return c;
	}

	public VoxelSpace getVoxelSpace(){
		VoxelSpace out=new VoxelSpace(numCells,numCells,numCells);
		// Grid spans pos-worldsize/2 to pos+worldsize/2 on each axis, and dim is one finest cell:
		// worldsize 32 with 32 cells gives 1.
		out.x1=pos.x-worldsize/2.0f;
		out.y1=pos.y-worldsize/2.0f;
		out.z1=pos.z-worldsize/2.0f;
		out.dim=worldsize/numCells;
		out.update();
		out.setValueToAll(-10000);
		OctNode n=root;
		setValuesToVox(n,out);
		return out;
	}


	private void setValueToVs(OctNode n, VoxelSpace vs) {
		if(n.isLeaf){
			int[] pos=mortonXYZ(n.bitpos);
			vs.setValue(pos[0],pos[1], pos[2],n.distance);
		}
		else if (n.branches!=null) for(OctNode b:n.branches) setValueToVs(b,vs);
	}

	/**
	 * Undivided non-leaf nodes cover 2^(maxLevels-level) voxels per side from their min corner;
	 * with maxLevels 5 a level-2 node writes an 8x8x8 block. Finest leaves map to one voxel
	 * through their bitpos.
	 */
	private void setValuesToVox(OctNode n,VoxelSpace vs){
		if(n.branches!=null){		// If node has branches set their values to VoxelSpace
			for(OctNode b:n.branches) setValuesToVox(b,vs);
		}
		else if(!n.isLeaf){			// If it is no leaf, set its value accordingly for a range of voxels
			int num=(int)Math.pow(2,maxLevels-n.level);
			int sx=vs.getXInt(n.x-n.nodesize/2);
			int sy=vs.getYInt(n.y-n.nodesize/2);
			int sz=vs.getZInt(n.z-n.nodesize/2);
			float v=n.distance;
			for(int x=sx;x<sx+num;x++)for(int y=sy;y<sy+num;y++)for(int z=sz;z<sz+num;z++) vs.setValue(x,y,z,v);
		}
		else{
			int[] pos=mortonXYZ(n.bitpos);				// If it is an leaf, just set its value to one voxel without looping
			vs.setValue(pos[0],pos[1], pos[2],n.distance);
		}
	}

	
	/**
	 * Reads three bits per level, with the lowest triple as coordinate bit 0. With maxLevels 2,
	 * path branch 1 then branch 6 gives code 14: the first pass adds 1 to y and z, and the second
	 * adds 2 to x, so the result is (2,1,1).
	 */
	private int[] mortonXYZ(int code){
		int[] out=new int[3];
		int xmask=1;
		int ymask=2;
		int zmask=4;
		int nb=maxLevels;
		for(int i=0;i<nb;i++){
			out[0]+=((xmask&code)<<i);
			out[1]+=(((ymask&code)<<i)>>1);
			out[2]+=(((zmask&code)<<i)>>2);
			code=code>>3;
		}
		return out;
	}


	private int[] mortonXYZ(int code,int[] out){
		
		out[0]=0;
		out[1]=0;
		out[2]=0;
		int xmask=1;
		int ymask=2;
		int zmask=4;
		int nb=maxLevels;
		for(int i=0;i<nb;i++){
			out[0]+=((xmask&code)<<i);
			out[1]+=(((ymask&code)<<i)>>1);
			out[2]+=(((zmask&code)<<i)>>2);
			code=code>>3;
		}
		return out;
	}
	
	
	// Octant-Node
	public class OctNode{

		public float x,y,z;
		public float nodesize;
		public int level;
		public boolean isLeaf=false;
		public OctNode[] branches=null;
		public float distance;
		public int bitpos;
		
		public OctNode(float x,float y,float z,float ns,int lv){
			this.x=x;
			this.y=y;
			this.z=z;
			nodesize=ns;
			level=lv;			
			distance=0;
			bitpos=0;
		}

		/**
		 * Child i takes the +x half when bit 0 of i is set, +y for bit 1 and +z for bit 2. i is
		 * appended as the low three bits of the parent's bitpos, so the root's choice ends up in
		 * the highest triple. A size 8 node at 0 gets size 4 children at ±2.
		 */
		public void divideNode(){

			isLeaf=false;

			branches=new OctNode[8];

			float hs=nodesize/2.0f;
			float es= hs/2.0f;
			int nextLevel=level+1;

			branches[0]=new OctNode(x-es, y-es, z-es, hs,nextLevel);
			branches[0].bitpos=(bitpos<<3)+ 0;
			
			branches[1]=new OctNode(x+es, y-es, z-es, hs,nextLevel);
			branches[1].bitpos=(bitpos<<3)+ 1;
			
			branches[2]=new OctNode(x-es, y+es, z-es, hs,nextLevel);
			branches[2].bitpos=(bitpos<<3)+ 2;
			
			branches[3]=new OctNode(x+es, y+es, z-es, hs,nextLevel);
			branches[3].bitpos=(bitpos<<3)+ 3;
			
			branches[4]=new OctNode(x-es, y-es, z+es, hs,nextLevel);
			branches[4].bitpos=(bitpos<<3)+ 4;
			
			branches[5]=new OctNode(x+es, y-es, z+es, hs,nextLevel);
			branches[5].bitpos=(bitpos<<3)+ 5;
			
			branches[6]=new OctNode(x-es, y+es, z+es, hs,nextLevel);
			branches[6].bitpos=(bitpos<<3)+ 6;
			
			branches[7]=new OctNode(x+es, y+es, z+es, hs,nextLevel);
			branches[7].bitpos=(bitpos<<3)+ 7;
		}
	}
}
