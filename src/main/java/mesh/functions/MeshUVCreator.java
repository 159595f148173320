/*
 * Maps each point's x and y linearly into the rectangle from (x1, y1) to (x2, y2), so x = x1 gives
 * u = 0 and x = x2 gives u = 1.
 */
package mesh.functions;

import core.primitives.Box;
import core.primitives.Point;

import mesh.data.Mesh;

public class MeshUVCreator {

	public static float[][] createMeshUV_XYMapping(Mesh mesh, float x1, float y1, float x2, float y2){
		
		float dimX = x2 - x1;
		float dimY = y2 - y1;
		
		// Row 0 holds u and row 1 holds v, indexed by point ID, so IDs must run from 0 to the
		// point count minus one. With x1 = 0 and x2 = 4, a point at x = 1 gets u = 0.25; a
		// zero-width side gives infinite or NaN values.
		float[][] uvmap = new float[2][];
		uvmap[0] = new float[mesh.getPoints().size()];
		uvmap[1] = new float[mesh.getPoints().size()];
		
		for(Point n : mesh.getPoints()){
			
			// get u coordinate of point n
			float u = (n.getX() - x1) / dimX;
			uvmap[0][n.getID()] = u;
			
			// get v coordinate of point n
			float v = (n.getY() - y1) / dimY;
			uvmap[1][n.getID()] = v;
		}
		
		return uvmap;
	}
	
	public static float[][] createMeshUV_XYMapping(Mesh mesh){
		Box b = mesh.getBounds();
		return createMeshUV_XYMapping(mesh, b.getX1(), b.getY1(), b.getX2(), b.getY2());
	}
	
}
