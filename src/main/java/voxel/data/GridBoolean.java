package voxel.data;

public class GridBoolean extends AbstractGrid{

	/**
	 * This n hides AbstractGrid.n, and the constructor sets only this one.
	 */
	public int n;
	public boolean[] arr;

	public GridBoolean(int nX,int nY,int nZ){
		this.nX=nX;
		this.nY=nY;
		this.nZ=nZ;
		nYZ=nY*nZ;
		n=nX*nY*nZ;
		arr=new boolean[n];
	}


	// Set value without checking boundaries
	public void set(boolean object, int index) {
		arr[index] = object;
	}

	// Get value without checking boundaries
	public boolean get(int index) {
		return arr[index];
	}


	// Get value without checking boundaries
	public boolean get(int x,int y,int z) {
		return arr[getIndex(x,y,z)];
	}

	// Get value with index check
	public boolean getChecked(int x,int y,int z) {
		if(isInside(x,y,z)) return arr[getIndex(x,y,z)];
		return false;
	}


	// Set value with index check
	public boolean setChecked(boolean object,int x,int y,int z) {
		if(isInside(x,y,z)){
			set(object,x,y,z);
			return true;
		}
		return false;
	}

	// Set value without checking boundaries
	public void set(boolean object,int x,int y,int z) {
		arr[getIndex(x,y,z)]=object;
	}

	@Override
	public boolean isInside(int x,int y,int z){
		if (x<0 || x>nX-1) return false;
		if (y<0 || y>nY-1) return false;
		if (z<0 || z>nZ-1) return false;
		return true;
	}

}
