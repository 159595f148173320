/*
 * Spatial index that splits an axis-aligned box into nX by nY by nZ cells, each holding a list of
 * objects, so objects can be found by point or by box range. Each coordinate becomes a cell index
 * by truncating its offset from the box minimum divided by the cell size. Box inserts and box
 * queries turn both corners into indices, make the upper index exclusive, clamp the range to the
 * grid and visit every cell in it. An object that spans several cells is stored in each of them,
 * so getObjects can return it more than once, while getSingleObjects drops repeats.
 */
package utils;

import core.primitives.Box;

import java.util.ArrayList;

public class BucketGrid3D<E>  {
	/**
	 * Indexed [x][y][z]; the constructor fills every cell with an empty bucket, so lookups never
	 * see null.
	 */
	Bucket<E>[][][] buckets;
	public float dimX, dimY, dimZ;
	
	public Box box = new Box();

	public BucketGrid3D(Box b, int nX, int nY, int nZ) {
		this(b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2(), nX, nY, nZ);
	}
	
	public BucketGrid3D(float x1, float y1, float z1, float x2, float y2, float z2, int nX, int nY, int nZ) {
		buckets= new Bucket[nX][nY][nZ];
		for (int x = 0; x < buckets.length; x++) {
			for (int y = 0; y < buckets[x].length; y++) {
				for (int z = 0; z < buckets[x][y].length; z++) {
					buckets[x][y][z] = new Bucket();
				}
			}
		}
		box = new Box(x1, y1, z1, x2, y2, z2);
		// Dividing by n-1 makes the box maximum land on the last index: x from 0 to 10 with nX 11
		// gives dimX 1, and x 10 maps to index 10. With nX of 1 the divisor is zero, dimX becomes
		// infinite or NaN, and getXInt returns 0 for any finite x.
		dimX = (x2 - x1) / (nX - 1);
		dimY = (y2 - y1) / (nY - 1);
		dimZ = (z2 - z1) / (nZ - 1);
	}

	/**
	 * The cast truncates toward zero, so x slightly below x1 (down to x1 minus one cell) still
	 * gives 0, and anything further below gives a negative index.
	 */
	int getXInt(float x) {
		return (int)((x - box.getX1()) / dimX);
	}

	int getYInt(float y) {
		return (int)((y - box.getY1()) / dimY);
	}

	int getZInt(float z) {
		return (int)((z - box.getZ1()) / dimZ);
	}

	/**
	 * Indices are not clamped here, so a point outside the grid's index range throws
	 * ArrayIndexOutOfBoundsException.
	 */
	Bucket getBucket(float x, float y, float z) {
		return buckets[getXInt(x)][getYInt(y)][getZInt(z)];
	}

	/**
	 * Takes Object rather than E; through the raw Bucket type any object goes into the single cell
	 * that holds the point.
	 */
	public void insertObject(Object object, float x, float y, float z) {
		getBucket(x, y, z).objects.add(object);
	}

	public void insertObject(E object, float bx1, float by1, float bz1, float bx2, float by2, float bz2) {
		int ix1 = getXInt(bx1);
		int iy1 = getYInt(by1);
		int iz1 = getZInt(bz1);
		// Adding 1 makes the upper bound exclusive while still including the cell that holds bx2:
		// with dimX 1, x from 2.5 to 4.2 gives indices 2 to 5, so cells 2, 3 and 4.
		int ix2 = getXInt(bx2) + 1;
		int iy2 = getYInt(by2) + 1;
		int iz2 = getZInt(bz2) + 1;
		// Clamping to [0, length] keeps only the cells inside the grid; a box wholly outside ends
		// with start equal to end, so the loops add nothing.
		ix1 = constrain(ix1, 0, buckets.length);
		iy1 = constrain(iy1, 0, buckets[0].length);
		iz1 = constrain(iz1, 0, buckets[0][0].length);
		ix2 = constrain(ix2, 0, buckets.length);
		iy2 = constrain(iy2, 0, buckets[0].length);
		iz2 = constrain(iz2, 0, buckets[0][0].length);
		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {
					buckets[x][y][z].objects.add(object);
				}
			}
		}
	}

	public void insertObject(E object, Box b) {
		insertObject(object, b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2());
	}

	/**
	 * Returns the bucket's own list, so changing the result changes the grid.
	 */
	public ArrayList<E> getObjects(float x, float y, float z) {
		return getBucket(x, y, z).objects;
	}

	/**
	 * Concatenates every cell in order, so an object stored in several cells appears once per
	 * cell.
	 */
	public ArrayList<E> getAllObjects() {
		ArrayList<E> objects = new ArrayList<E>();
		for (int x = 0; x < buckets.length; x++) {
			for (int y = 0; y < buckets[x].length; y++) {
				for (int z = 0; z < buckets[x][y].length; z++) {
					objects.addAll(buckets[x][y][z].objects);
				}
			}
		}
		return objects;
	}

	public ArrayList<E> getObjects(Box b) {
		return getObjects(b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2());
	}
	
	/**
	 * If min is greater than max, the result is max.
	 */
	public static int constrain(final int value, final int min, final int max) {
		int v = Math.max(value, min);
		return Math.min(v, max);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<E> getObjects(float bx1, float by1, float bz1, float bx2, float by2, float bz2) {
		ArrayList<E> objects = new ArrayList<E>();
		int ix1 = getXInt(bx1);
		int iy1 = getYInt(by1);
		int iz1 = getZInt(bz1);
		// Uses the same exclusive, clamped index range as the box insert, so an object is found in
		// any cell it was inserted into; results can repeat.
		int iz2 = getZInt(bz2) + 1;
		int ix2 = getXInt(bx2) + 1;
		int iy2 = getYInt(by2) + 1;
		ix1 = constrain(ix1, 0, buckets.length);
		iy1 = constrain(iy1, 0, buckets[0].length);
		iz1 = constrain(iz1, 0, buckets[0][0].length);
		ix2 = constrain(ix2, 0, buckets.length);
		iy2 = constrain(iy2, 0, buckets[0].length);
		iz2 = constrain(iz2, 0, buckets[0][0].length);
		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {
					objects.addAll(buckets[x][y][z].objects);
				}
			}
		}
		return objects;
	}

	/**
	 * get objects which are hit by the given box, but each object is returned only once
	 * slower than getObjects()
	 * @return ArrayList<E> of objects without doubles
	 */
	public ArrayList<E> getSingleObjects(float bx1, float by1, float bz1, float bx2, float by2, float bz2) {
		ArrayList<E> objects = new ArrayList<E>();
		int ix1 = getXInt(bx1);
		int iy1 = getYInt(by1);
		int iz1 = getZInt(bz1);
		int iz2 = getZInt(bz2) + 1;
		int ix2 = getXInt(bx2) + 1;
		int iy2 = getYInt(by2) + 1;
		ix1 = constrain(ix1, 0, buckets.length);
		iy1 = constrain(iy1, 0, buckets[0].length);
		iz1 = constrain(iz1, 0, buckets[0][0].length);
		ix2 = constrain(ix2, 0, buckets.length);
		iy2 = constrain(iy2, 0, buckets[0].length);
		iz2 = constrain(iz2, 0, buckets[0][0].length);
		for (int x = ix1; x < ix2; x++) {
			for (int y = iy1; y < iy2; y++) {
				for (int z = iz1; z < iz2; z++) {
					for (E o : buckets[x][y][z].objects) {
						// contains uses equals() and scans the growing result list, so cost rises
						// with the number of results.
						if (!objects.contains(o)) {
							objects.add(o);
						}
					}
				}
			}
		}
		return objects;
	}

	@SuppressWarnings("rawtypes")
	public class Bucket<E> {
		ArrayList<E> objects = new ArrayList<E>();
	}

}
