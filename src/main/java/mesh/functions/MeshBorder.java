/*
 * Collects a mesh's open boundary loops as faces by walking from point to point along edges that
 * lack a face on one side.
 */
package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

public class MeshBorder {
	
	public static Mesh getBorders(Mesh mesh1) { //TODO: Speedup
		Mesh borders = new Mesh();
		for(Point n : mesh1.getPoints()) {
			// Points with ID 0 never start a walk, and walked points get ID -1, so the input
			// mesh's IDs are changed.
			if(n.getID() == 0) continue;
			Face face = new Face();
			while(n != null && n.getID() != -1) { //first run through all outside of mesh
				face.addPoint(n);
				ArrayList<Edge> edges = mesh1.queryEdges(n);
				n.setID(-1);
				Point nextNode = null;
				for(int jj=0; jj<edges.size(); jj++) {
					Edge b = edges.get(jj);
					if(b.getFace1() == null || b.getFace2() == null) {
						nextNode = b.getOtherPoint(n);
						if(nextNode.getID() != -1) break;
					}
				}
				n = nextNode;
			}
			if(face.getPoints().size() > 2) {
				borders.addFace(face);
			}
		}
		return borders;
	}
}
