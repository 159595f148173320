package voxel.data;

import java.lang.reflect.Array;

public class GridGeneric<E> extends AbstractGrid{

	E[] arr;

	/**
	 * Array.newInstance builds an array of runtime class c, since E[] cannot be created directly.
	 * The cast holds because its component type is c.
	 */
	@SuppressWarnings("unchecked")
	public GridGeneric(Class<E> c,int nX,int nY,int nZ){
		this.nX=nX;
		this.nY=nY;
		this.nZ=nZ;
		this.nYZ=nY*nZ;
		this.n=nX*nY*nZ;
		E[] a =  (E[]) Array.newInstance(c,n);
		arr=a;
	}


	// Set value without checking boundaries
	public void set(E object, int index) {
		arr[index] = object;
	}

	// Get value without checking boundaries
	public E get(int index) {
		return arr[index];
	}


	// Get value without checking boundaries
	public E get(int x,int y,int z) {
		return arr[getIndex(x,y,z)];
	}

	// Get value with index check
	public E getChecked(int x,int y,int z) {
		if(isInside(x,y,z)) return arr[getIndex(x,y,z)];
		return null;
	}


	// Set value with index check
	public boolean setChecked(E object,int x,int y,int z) {
		if(isInside(x,y,z)){
			set(object,x,y,z);
			return true;
		}
		return false;
	}

	// Set value without checking boundaries
	public void set(E object,int x,int y,int z) {
		arr[getIndex(x,y,z)]=object;
	}
}
