/*
 * Builds a new mesh from the faces of the given one, keeping the original point objects. Points
 * with more than two edges are always kept; any other point is kept only if the angle between its
 * previous and next face neighbours is below angleTol. A face is added even when none of its
 * points survive.
 */
package mesh.functions;

import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

import vecmath.VecMathPoint;

public class MeshSimplifyFaces {

	public static Mesh simplifyFaces(Mesh mesh, float angleTol){
		
		Mesh newMesh = new Mesh();
		
		// for all faces in original mesh
		for(Face f : mesh.getFaces()){
			
			Face newFace = new Face();
			
			newMesh.addFace(newFace);
			
			// for all points in face
			ArrayList<Point> points = f.getPoints();
			for(int i = 0; i < points.size(); i++){
				
				Point n2 = points.get(i);
				
				// always keep points with more than two edges
				if(mesh.queryEdges(n2).size() > 2){
					newFace.addPoint(n2);
					continue;
				}
				
				// The previous index wraps to the last point, so the first point is checked
				// against the face's closing side.
				int iPrev = i - 1;
				if(iPrev < 0)
					iPrev = f.getPoints().size() - 1;
				int iNext = (i + 1) % points.size();
				
				Point n1 = points.get(iPrev);
				Point n3 = points.get(iNext);
				
				Point n2n1 = VecMathPoint.sub(n1, n2);
				n2n1.normalize();
				Point n3n1 = VecMathPoint.sub(n3, n2);
				n3n1.normalize();
				
				float angle = VecMathPoint.angleBetween(n2n1, n3n1);
				
				if(angle < angleTol)
					newFace.addPoint(n2);
				
			}
			
		}
		MeshManager.collectPointsFromFaces(newMesh);
		return newMesh;
	}
	
}
