/*
 * Computes a distance field over a box grid with a two-pass sweep, where a face step costs 1, an
 * edge diagonal costs d2 and a corner diagonal costs d3. Either calculateDepth overload sets the
 * grid sizes and seeds depth. It then runs a forward raster pass that pushes each cell's value to
 * the 13 neighbours later in scan order, and a backward pass that pushes it to the 13 earlier
 * ones. Every relaxation goes through testDepth, and the Object overload also spreads each source
 * object through distribution via testObjectDepth. testDepth and testObjectDepth read the sizes
 * and arrays set by calculateDepth, so one overload must run first.
 */
package voxel.functions;

public class DepthAnalyser3D {

	public double[][][] depth;
	/**
	 * For each cell, the object whose propagated cost last lowered it, or null where no source
	 * reached. Only the Object overload of calculateDepth allocates it.
	 */
	public Object[][][] distribution;
	
	/**
	 * Grid sizes along x, y and z from the last calculateDepth call, used by testDepth as bounds.
	 */
	int gX;
	int gY;
	int gZ;
	
	/**
	 * Step cost for corner diagonals; d2 below is the edge-diagonal cost, and face steps cost 1.
	 */
	static double d3 = 1.72;
	static double d2 = 1.41;
	
	/**
	 * Treats start as initial depths, such as 0 at sources and a large value elsewhere. The values
	 * are copied into a new depth array, so start itself is not changed. Sizes come from start[0]
	 * and start[0][0], so the array must be rectangular with at least one element along x and y.
	 */
	public void calculateDepth(double[][][] start){
		gX = start.length;
		gY = start[0].length;
		gZ = start[0][0].length;
		
		depth = new double[gX][gY][gZ];
		for(int x = 0; x < gX; x++){
			for(int y = 0; y < gY; y++){
				for(int z = 0; z < gZ; z++){
					depth[x][y][z] = start[x][y][z];
				}
			}
		}
		
		// Forward pass, in x, y, z order, so a value can travel the whole scan in one pass.
		// Example: depths 0, 9, 9, 9 along z become 0, 1, 2, 3, because each cell is read after
		// its predecessor has lowered it.
		for(int x = 0; x < gX; x++){
			for(int y = 0; y < gY; y++){
				for(int z = 0; z < gZ; z++){
					// Read inside the pass, so it already holds any lowering made by earlier cells
					// of this pass.
					double cDepth = depth[x][y][z];
					 
					int nX = x;
					int nY = y;
					int nZ = z + 1;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z + 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z - 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z + 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z + 1;
					// Corner diagonal: from a source at (0,0,0), the cell (1,1,1) gets 1.72 here
					// instead of 3 through three face steps.
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z - 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z - 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z - 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z + 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
				}
			}
		}
		
		// Mirror of the forward pass, pushing to earlier neighbours, so sources that come after a
		// cell in scan order can also reach it.
		for(int x = gX-1; x >= 0; x--){
			for(int y = gY-1; y >= 0; y--){
				for(int z = gZ-1; z >= 0; z--){
					double cDepth = depth[x][y][z];
					 
					int nX = x;
					int nY = y;
					int nZ = z - 1;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z + 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z - 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z;
					this.testDepth(cDepth + 1, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z + 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z + 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z - 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z - 1;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z - 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z;
					this.testDepth(cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z + 1;
					this.testDepth(cDepth + d3, nX, nY, nZ);
				}
			}
		}
	}
	
	/**
	 * Relaxes the cell like testDepth, and only when the cell was lowered does it also hand it
	 * object o. distribution must already be allocated by the Object overload.
	 */
	public void testObjectDepth(Object o, double cDepth, int x, int y, int z){
		boolean swap = testDepth(cDepth, x, y, z);
		if(swap){
			distribution[x][y][z] = o;
		}
	}
	
	/**
	 * Sets depth at (x,y,z) to cDepth and returns true only when the cell is inside the grid and
	 * its depth is strictly greater. Ties and out-of-range coordinates return false with no
	 * change, so callers can pass neighbours of border cells unchecked.
	 */
	public boolean testDepth(double cDepth, int x, int y, int z){
		if(x >= 0 && x < gX){
			if(y >= 0 && y < gY){
				if(z >= 0 && z < gZ){
					if(depth[x][y][z] > cDepth){
						depth[x][y][z] = cDepth;
						return true;
					}
					else{
						return false;
					}
				}
				else{
					return false;
				}
			}
			else{
				return false;
			}
		}
		else{
			return false;
		}
	}

	/**
	 * Non-null cells become sources at depth 0 and seed distribution with themselves. The same two
	 * passes then spread both the cost and the source object.
	 */
	public void calculateDepth(Object[][][] start) {
		gX = start.length;
		gY = start[0].length;
		gZ = start[0][0].length;
		
		depth = new double[gX][gY][gZ];
		distribution = new Object[gX][gY][gZ];
		
		// Set above any face-step path inside the grid, so every empty cell is lowered whenever a
		// source exists. Example: a 10x10x10 grid uses 30, while its longest face path costs 27.
		// With no objects at all, depth stays at this value and distribution stays all null.
		double maxD = gX + gY + gZ;
		
		for(int x = 0; x < gX; x++){
			for(int y = 0; y < gY; y++){
				for(int z = 0; z < gZ; z++){
					Object o = start[x][y][z];
					distribution[x][y][z] = o;
					if(o != null){
						depth[x][y][z] = 0;
					}
					else{
						depth[x][y][z] = maxD;
					}
				}
			}
		}			
		
		for(int x = 0; x < gX; x++){
			for(int y = 0; y < gY; y++){
				for(int z = 0; z < gZ; z++){
					double cDepth = depth[x][y][z];
					// Null only while the cell still holds maxD. Then maxD plus any step is never
					// below a neighbour's depth, so null is never spread.
					Object o = distribution[x][y][z];
					int nX = x;
					int nY = y;
					int nZ = z + 1;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x;
					nY = y + 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y + 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x + 1;
					nY = y - 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
				}
			}
		}
		
		// testDepth needs a strictly lower cost, so on equal cost the object that arrived first is
		// kept.
		for(int x = gX-1; x >= 0; x--){
			for(int y = gY-1; y >= 0; y--){
				for(int z = gZ-1; z >= 0; z--){
					double cDepth = depth[x][y][z];
					Object o = distribution[x][y][z];
					 
					int nX = x;
					int nY = y;
					int nZ = z - 1;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x;
					nY = y - 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z;
					this.testObjectDepth(o, cDepth + 1, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y + 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z - 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z;
					this.testObjectDepth(o, cDepth + d2, nX, nY, nZ);
					nX = x - 1;
					nY = y - 1;
					nZ = z + 1;
					this.testObjectDepth(o, cDepth + d3, nX, nY, nZ);
				}
			}
		}
		
	}
}
