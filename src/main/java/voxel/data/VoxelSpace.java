package voxel.data;

import core.interfaces.HasBounds;
import core.primitives.Box;
import core.primitives.Point;

import java.util.Arrays;
import java.util.function.IntPredicate;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import utils.FunctionFloat;

import voxel.io.VoxelToText;

/**
 * VoxelSpace stores a 3D grid of values.
 * The values are of float type and stored inside a float[] array. The values can be accessed through <b>getValue</b> and
 * set by <b>setValue</b>. Other core functionality is implemented in AbstractGrid.
 */
public class VoxelSpace extends AbstractGrid implements HasBounds {


	static float SMALL_NUM = 0.00000001f;

	public static final int WHITE = 0;
	public static final int BLACK = 1;

	/**
	 * The values
	 */
	public float[] values;
	/**
	 * First x,y and z point
	 */
	public float x1 = 0, y1 = 0, z1 = 0;

	/**
	 * Voxel size
	 */
	public float dim = 1;

	/**
	 * d1 is voxel size, d2 and d3 are the face and space diagonals of a voxel
	 */
	public float d1 = 1, d2 = (float) Math.sqrt(2), d3 = (float) Math.sqrt(3);
	/**
	 * These are diagonals for unit voxel size and do not follow dim.
	 */
	public static float d1norm = 1, d2norm = (float) Math.sqrt(2), d3norm = (float) Math.sqrt(3);


	/** Creates an empty VoxelSpace*/
	public VoxelSpace(){

	}

	/**
	 * Creates a new VoxelSpace bounds by a box. Default is empty voxel space
	 * @param b The bounds
	 * @param maxR The resolution on longest side
	 */
	public VoxelSpace(Box b, int maxR){
		// The voxel size comes from the longest side, and cell counts are truncated, so partial
		// voxels are dropped. A 10 x 5 x 2 box with maxR 5 gives dim 2 and nX 5, nY 2, nZ 1, which
		// covers only 4 of the 5 units in y.
		dim = b.getMaxDimension()/maxR;
		nX = (int)(b.getDimX()/dim);
		nY =(int) (b.getDimY()/dim);
		nZ = (int)(b.getDimZ()/dim);
		x1 = b.getX1(); y1 = b.getY1(); z1 = b.getZ1();
		values = new float[nX*nY*nZ];
		// Must run after nX, nY, nZ and dim are set, because it derives n, nYZ and the diagonal
		// lengths from them.
		update();
	}

	/**
	 * Loads values from a file
	 *
	 * @param fileName the file name
	 */
	public VoxelSpace(String fileName){
		VoxelSpace loaded = VoxelToText.loadValues(fileName);
		nX = loaded.nX; nY = loaded.nY; nZ = loaded.nZ;
		x1 = loaded.x1; y1 = loaded.y1; z1 = loaded.z1;
		dim = loaded.dim;
		values = loaded.values;
		update();
	}

	/**
	 * Creates a voxel space with cubical grid structure
	 * @param nX Number of cells in X direction
	 * @param nY Number of cells in Y direction
	 * @param nZ Number of cells in Z direction
	 */
	public VoxelSpace(int nX, int nY, int nZ){
		values = new float[nX*nY*nZ];
		this.nX = nX; this.nY = nY; this.nZ = nZ;
		dim = 1;
		update();
	}

	/**
	 * Creates a voxel space with cubical grid structure
	 * @param nX Number of cells in X direction
	 * @param nY Number of cells in Y direction
	 */
	public VoxelSpace(int nX, int nY){
		// A 2D grid is stored as a single z layer. getValue(x, y) reads z = 0.
		this(nX,nY,1);
	}


	/**
	 * Creates a voxel space with values.
	 *
	 * @param values The values
	 * @param nX     Number of cells in X direction
	 * @param nY     Number of cells in Y direction
	 * @param nZ     Number of cells in Z direction
	 */
	public VoxelSpace(float[] values, int nX, int nY, int nZ) {
		// The array is kept by reference, and its length is assumed to be nX*nY*nZ. Origin and dim
		// keep their defaults of 0 and 1.
		this.values = values;
		this.nX = nX;
		this.nY = nY;
		this.nZ = nZ;
		update();
	}

	/**
	 * Creates a voxel space with values.
	 * @param values The values
	 * @param nX Number of cells in X direction
	 * @param nY Number of cells in Y direction
	 */
	public VoxelSpace(float[] values, int nX, int nY){
		this(values, nX,nY,1);
	}

	/**
	 * Creates a new VoxelSpace bounds by a box with given dimension size dim
	 * @param b The bounds
	 * @param dim The size of single voxel
	 */
	public VoxelSpace(Box b, float dim){
		this.dim = dim;
		nX = (int)(b.getDimX()/dim);
		nY =(int) (b.getDimY()/dim);
		nZ = (int)(b.getDimZ()/dim);
		x1 = b.getX1(); y1 = b.getY1(); z1 = b.getZ1();
		// The order here does not matter, because update does not touch values.
		update();
		values = new float[nX*nY*nZ];
	}



	/** Updates internal data structure after new grid size is set */
	@Override
	public void update(){
		// The derived sizes and diagonals are cached here. With dim 0.5, d2 is about 0.707 and d3
		// is about 0.866.
		nYZ = nY*nZ;
		n = nX*nY*nZ;
		d1 = dim;
		d2 = dim*(float)Math.sqrt(2);
		d3 = dim*(float)Math.sqrt(3);
	}

	/**
	 * Position for grid
	 *
	 * @param index index in array
	 * @param p     the position vector for output
	 */
	public void getPos(int index, Point p) {
		p.x = getXFloat(getX(index));
		p.y = getYFloat(getY(index));
		p.z = getZFloat(getZ(index));
	}

	/**
	 * Converts x-integer coordinate into float
	 * @param x integer x-coord
	 * @return float value inside voxel space bounds
	 */
	public float getXFloat(int x){
		// Returns the lower corner of the voxel, not its center.
		return x1 + x*dim;
	}
	/**
	 * Converts y integer coordinate into float
	 * @param y integer y-coord
	 * @return float value inside voxel space bounds
	 */
	public float getYFloat(int y){
		return y1 + y*dim;
	}
	/**
	 * Converts z integer coordinate into float
	 * @param z integer z-coord
	 * @return float value inside voxel space bounds
	 */
	public float getZFloat(int z){
		return z1 + z*dim;
	}

	/**
	 * Converts x-float coordinate into int
	 * @param x float x-coord
	 * @return integer x-coord in the grid
	 */
	public int getXInt(float x){
		// The cast truncates toward zero, so anything less than one voxel below x1 also maps to 0.
		// With x1 0 and dim 2, x = -1 gives -0.5, which becomes 0.
		return (int) ((x-x1)/dim);
	}
	/**
	 * Converts y float coordinate into int
	 * @param y float y-coord
	 * @return integer y-coord in the grid
	 */
	public int getYInt(float y){
		return (int) ((y-y1)/dim);
	}
	/**
	 * Converts z float coordinate into int
	 * @param z float z-coord
	 * @return integer z-coord in the grid
	 */
	public int getZInt(float z){
		return (int) ((z-z1)/dim);
	}
	/**
	 * Minimum value in x direction
	 *
	 * @return the minimum possible value
	 */
	public float getX1() {
		return x1;
	}

	/**
	 * Minimum value in y direction
	 *
	 * @return the minimum possible value
	 */
	public float getY1() {
		return y1;
	}

	/**
	 * Minimum value in z direction
	 *
	 * @return the minimum possible value
	 */
	public float getZ1() {
		return z1;
	}

	/**
	 * Maximum value in x direction
	 * @return Maximum possible x value
	 */
	public float getX2() {
		// This is the outer face of the last voxel, so it is one dim past getXFloat(nX - 1).
		return x1 + nX *dim;
	}

	/**
	 * Maximum value in y direction
	 * @return Maximum possible y value
	 */
	public float getY2() {
		return y1 + nY *dim;
	}

	/**
	 * Maximum value in z direction
	 * @return Maximum possible z value
	 */
	public float getZ2() {
	return  z1 + nZ*dim;
	}

	/**
	 * Center in x axes
	 *
	 * @return x-coord of center
	 */
	public float centerX() {
		return  (getX1()+getX2())*0.5f;
	}

	/**
	 * Center in y axes
	 *
	 * @return y-coord of center
	 */
	public float centerY() {
		return  (getY1()+getY2())*0.5f;
	}

	/**
	 * Center in z axes
	 *
	 * @return z-coord of center
	 */
	public float centerZ() {
		return (getZ1()+getZ2())*0.5f;
	}

	/**
	 * Excerpt from voxel space
	 * @param x1 Min X
	 * @param y1 Min y
	 * @param z1 Min z
	 * @param x2 Max X
	 * @param y2 Max y
	 * @param z2 Max z
	 * @return The voxel space within the range
	 */
	public VoxelSpace getExcerpt(int x1, int y1, int z1, final int x2, final int y2, final int z2){
		// The ranges are half-open, [x1, x2), and are not clamped, unlike the range setters. The
		// new origin is the world position of voxel (x1, y1, z1).
		VoxelSpace newSpace = new VoxelSpace();
		newSpace.x1 = getXFloat(x1);
		newSpace.y1 = getYFloat(y1);
		newSpace.z1 = getZFloat(z1);
		// Equal bounds give an empty grid. x2 < x1 gives a negative size.
		newSpace.nX = x2-x1;
		newSpace.nY = y2-y1;
		newSpace.nZ = z2-z1;
		newSpace.dim = dim;
		newSpace.values = new float[newSpace.nX*newSpace.nY*newSpace.nZ];
		newSpace.update();
		for(int x = x1; x<x2; x++)
			for(int y = y1; y<y2; y++)
				for(int z = z1; z<z2; z++) {
					newSpace.setValue(x - x1, y - y1, z - z1, getValue(x, y, z));
				}
		return newSpace;
	}

	/**
	 * Copies only this.values.length entries. The mask needs at least that many values, and size
	 * and origin are not copied.
	 */
	public void copy(VoxelSpace mask) {
		for(int i=0; i<values.length;i++){
			values[i] = mask.values[i];
		}
	}

	public VoxelSpace getCopy(){
		VoxelSpace newGrid = new VoxelSpace();
		// The new grid gets its own array, so later writes do not affect this one.
		newGrid.values = Arrays.copyOf(values, values.length);
		newGrid.nX = nX;
		newGrid.nY = nY;
		newGrid.nZ = nZ;
		newGrid.dim = dim;
		newGrid.x1  = x1; newGrid.y1 = y1; newGrid.z1 = z1;
		newGrid.update();
		return newGrid;
	}

	@Override
	public String toString(){
		// Gives, for example, x10.0_y10.0_z10.0_dim1.0_nX4_nY4_nZ1.
		return "x1"+x1+"_y1"+y1+"_z1"+z1+"_dim"+dim+"_nX"+nX+"_nY"+nY+"_nZ"+nZ;
	}

	@Override
	public Box getBounds() {
		return new Box(x1,y1,z1, x1+dim*nX, y1+dim*nY, z1+dim*nZ);
	}


	/**
	 * Get a value
	 * @param x X coord
	 * @param y Y coord
	 * @param z Z coord
	 * @return value
	 */
	public float getValue(int x, int y, int z){
		return values[getIndex(x,y,z)];
	}

	/**
	 * Get a value
	 * @param x X coord
	 * @param y Y coord
	 * @return value
	 */
	public float getValue(int x, int y){
		return values[getIndex(x,y,0)];
	}

	/**
	 * Get a value in grid
	 * @param index Index in values array
	 * @return value
	 */
	public float getValue(int index){
		return values[index];
	}

	/**
	 * Applies a function on values in VoxelSpace
	 * @param filter The filter
	 * @param mp The function to apply
	 */
	public void apply(IntPredicate filter, FunctionFloat mp){
		// The filter tests indices, not values. Each index is written by one task only, but mp may
		// be called from several threads at once.
		IntStream.range(0, n).parallel().filter(filter).parallel().forEach(index -> values[index] = mp.apply(values[index]));
	}

	/**
	 * Applies a function on a single value
	 * @param x X coord
	 * @param y Y coord
	 * @param z Z coord
	 * @param mp Function to apply
	 */
	public void apply(int x, int y, int z, FunctionFloat mp){
		values[getIndex(x,y,z)] = mp.apply(values[getIndex(x,y,z)]);
	}

	/** Applies a function an inputs of a stream */
	public void apply(IntStream stream, FunctionFloat mp){
		// A repeated index applies mp once per occurrence, and those occurrences may run
		// concurrently.
		stream.parallel().forEach(index -> values[index] = mp.apply(values[index]));
	}

	/** Applies a function an inputs list*/
	public void apply(Stream<Integer> stream, FunctionFloat mp){
			stream.parallel().forEach(index -> values[index] = mp.apply(values[index]));
	}

	/**
	 * Applies a function on all values inside a range
	 *
	 * @param x1 beginning in x direction
	 * @param y1 beginning in y direction
	 * @param z1 beginning in z direction
	 * @param x2 end in x direction
	 * @param y2 end in y direction
	 * @param z2 end in z direction
	 * @param mp Function to apply
	 */
	public void apply(int x1, int y1, int z1, int x2, int y2, int z2, FunctionFloat mp) {
		// Half-open ranges with no clamping.
		for(int x = x1; x<x2; x++)
			for(int y = y1; y<y2; y++)
				for(int z = z1; z<z2; z++) {
					int index = getIndex(x, y, z);
					values[index] = mp.apply(values[index]);
				}
	}
	
	/** Stencils the range within a box away and sets a border at the end of box */
	public void clipBox(int x1, int y1, int z1, int x2, int y2, int z2, float iso) {
		// Cells outside the box get twice iso, for example 1.0 for iso 0.5. Unlike crop, the box
		// bounds are not clamped, so a box larger than the grid leaves no border frame on that
		// side.
		float outerV = iso*2;
		for (int x = 0; x < nX; x++) {
			for (int y = 0; y < nY; y++) {
				for (int z = 0; z < nZ; z++) {
					if (x<x1 || x>=x2 || y<y1 || y>= y2 || z<z1 || z>=z2) setValue(x, y, z, outerV);
					else {
						// Border frame on box
						boolean border = (x1 == x || x2-1 == x || y1 == y || y2-1 == y || z1 == z || z2-1 == z);
						// Only cells below iso are zeroed on the frame, and values at or above iso
						// stay.
						if (border)if(getValue(x, y, z)<iso) setValue(x, y, z, 0);


					}
				}
			}
		}
	}

	/**
	 * Stencils the range away
	 */
	public void crop(int x1, int y1, int z1, int x2, int y2, int z2, float iso) {
		float valueOut = 2 * iso;
		// Clamping first makes the border frame fall on the grid edge when the box reaches past
		// it.
		x1 = Math.max(x1, 0);
		y1 = Math.max(y1, 0);
		z1 = Math.max(z1, 0);
		x2 = Math.min(x2, nX);
		y2 = Math.min(y2, nY);
		z2 = Math.min(z2, nZ);
		for (int x = 0; x < nX; x++) {
			for (int y = 0; y < nY; y++) {
				for (int z = 0; z < nZ; z++) {
					if (x<x1 || x>=x2 || y<y1 || y>= y2 || z<z1 || z>=z2) setValue(x, y, z, valueOut);
					else {
						// Border frame on box
						boolean border = (x1 == x || x2-1 == x || y1 == y || y2-1 == y || z1 == z || z2-1 == z);
						if (border)if(getValue(x, y, z)<iso) setValue(x, y, z, 0);


					}
				}
			}
		}
		}

	/**
	 * Get a list of indices that satisfies the filter function
	 * @param filter Filter function
	 * @return the IntStream of values that fulfill filter
	 */
	public IntStream indexList(IntPredicate filter){
		return IntStream.range(0, n).parallel().filter(filter);
	}

	/**
	 * Set a value
	 * @param x X coord
	 * @param y Y coord
	 * @param z Z coord
	 * @param value new value
	 */
	public void setValue(int x, int y, int z, float value){
		values[getIndex(x,y,z)] = value;
	}

	/**
	 * Set a value
	 * @param index The index of values
	 * @param value new value
	 */
	public void setValue(int index, float value){
		values[index] = value;
	}

	/**
	 * Set full voxel to one value
	 * @param value The value
	 */
	public void setValueToAll(float value){
		Arrays.fill(values, value);
	}

	public void setValueZPlane(int z, float value) {
		// A one-voxel-thick half-open range. Because the range setter clamps, an out-of-range
		// plane writes nothing.
		setValue(0,0,z,nX,nY,z+1,value);
	}

	public void setValueXPlane(int x, float value) {
		setValue(x,0,0,x+1,nY,nZ,value);
	}

	public void setValueYPlane(int y, float value) {
		setValue(0, y, 0, nX, y + 1, nZ, value);
	}

	public void setValue(int x1, int y1, int z1, final int x2, final int y2, final int z2, final float value) {
		// The box is clamped to the grid. The upper bounds are final, so clamped copies are used.
		x1 = Math.max(x1, 0);
		y1 = Math.max(y1, 0);
		z1 = Math.max(z1, 0);
		int xMax = Math.min(x2, nX);
		int yMax = Math.min(y2, nY);
		int zMax = Math.min(z2, nZ);
		for(int x = x1; x < xMax; x++)
			for(int y = y1; y < yMax; y++)
				for(int z = z1; z < zMax; z++) setValue(x,y,z,value);

	}

	public void setValueExclude(int x1, int y1, int z1, final int x2, final int y2, final int z2, final float value) {
		x1 = Math.max(x1, 0);
		y1 = Math.max(y1, 0);
		z1 = Math.max(z1, 0);
		int xMax = Math.min(x2, nX);
		int yMax = Math.min(y2, nY);
		int zMax = Math.min(z2, nZ);
		// If clamping leaves the box empty, every cell gets the value.
		for(int x = 0; x<nX; x++) {
			for (int y = 0; y < nY; y++) {
				for (int z = 0; z < nZ; z++) {
					if (x < x1 || x >= xMax || y < y1 || y >= yMax || z < z1 || z >= zMax) setValue(x, y, z, value);
				}
			}
		}
	}

	public void setValueToBorders(float value){
		for(int x = 0; x<nX; x++)
			for(int y = 0; y<nY; y++)
				for(int z = 0; z<nZ; z++) {
					// Corner and edge cells pass several tests and are written more than once with
					// the same value. When nZ is 1, every cell is on a z border, so the whole
					// layer is set.
					if (x == 0 || x == nX - 1) setValue(x, y, z, value);
					if (y == 0 || y == nY - 1) setValue(x, y, z, value);
					if (z == 0 || z == nZ - 1) setValue(x, y, z, value);
				}
	}
}
