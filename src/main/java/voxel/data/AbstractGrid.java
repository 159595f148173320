package voxel.data;

/**
 * Voxels are stored x-major with z fastest, so index = x*nY*nZ + y*nZ + z.
 */
public abstract class AbstractGrid {

	public int nX, nY, nZ;
	public int nYZ;
	public int n;

	
	// Access an Grid-Arrays Index from a 2d Point
	public static int getIndex(int nX,int nY,int x,int y){
		return x*nY+y;
	}

	// Access an Grid-Arrays Index from a 3d Point
	public static int getIndex(int nX,int nY,int nZ,int x,int y,int z){
		return x*nY*nZ+y*nZ+z;
	}


	public AbstractGrid(){}
	public AbstractGrid(int nX,int nY){
		this(nX,nY,1);
	}
	public AbstractGrid(int nX,int nY,int nZ){
		this.nX=nX;
		this.nY=nY;
		this.nZ=nZ;
		update();
	}

	
	/**
	 * nYZ and n are cached, so call this after changing nX, nY or nZ.
	 */
	public void update(){
		this.nYZ=nY*nZ;
		this.n=nX*nY*nZ;
	}

	public int size(){
		return nX*nY*nZ;
	}

	// Access an Grid-Arrays Index from a 3d Point
	public int getIndex(int x,int y,int z){
		return x*nYZ+y*nZ+z;
	}

	// Access an Grid-Arrays Index from a 2d Point
	public int getIndex(int x,int y){
		return x*nYZ+y;
	}
	
	// get X-Coordinate of a voxel from array index (fast)
	public int getX(int index){
		return index/nYZ;
	}
	// get Y-Coordinate of a voxel from array index (fast)
	public int getY(int index){
		return (index/nZ)%nY;
	}
	// get Z-Coordinate of a voxel from array index (fast)
	public int getZ(int index){
		return index%nZ;
	}

	public boolean isInside(int x,int y,int z){
		if (x<0 || x>nX-1) return false;
		if (y<0 || y>nY-1) return false;
		if (z<0 || z>nZ-1) return false;
		return true;
	}

}
