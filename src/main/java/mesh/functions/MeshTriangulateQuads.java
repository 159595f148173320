/*
 * Splits every quad along its 0–2 diagonal into two triangles and keeps triangles unchanged; faces
 * with any other point count are left out of the new list.
 */
package mesh.functions;

import core.primitives.Face;

import java.util.ArrayList;

import mesh.data.Mesh;

public class MeshTriangulateQuads {

	public static void triangulateQuads(Mesh mesh){

		ArrayList<Face> newFaces = new ArrayList<Face>();

		// for all faces in mesh
		for(Face f : mesh.getFaces()){

			if(f.getPoints().size() == 3)
				newFaces.add(f);
			else{

				if(f.getPoints().size() == 4){

					newFaces.add(new Face(f.getPoint(0), f.getPoint(1), f.getPoint(2)));
					newFaces.add(new Face(f.getPoint(2), f.getPoint(3), f.getPoint(0)));

				}

			}

		}

		// set new list of faces
		mesh.getFaces().clear();
		mesh.getFaces().addAll(newFaces);
		
		// IDs are rebuilt because the face list was replaced.
		MeshManager.rebuildIds(mesh);
	}
}
