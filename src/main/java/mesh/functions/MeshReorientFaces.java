package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Vector;

import mesh.data.Mesh;

/**
 * Reorients faces of a mesh.
 */
public class MeshReorientFaces {

	/**
	 * Faces that share a side are consistently wound when they walk it in opposite directions.
	 * Returns false if any side is walked the same way by both faces, and true when no side is
	 * shared.
	 */
	public static boolean sameOrientation(Face f1, Face f2){

		// for all points in f1
		for(int i = 0; i < f1.getPoints().size(); i++){

			Point n1 = f1.getPoint(i);
			Point n2 = f1.getPoint((i + 1) % f1.getPoints().size());

			// for all points in f2
			for(int j = 0; j < f2.getPoints().size(); j++){

				Point m1 = f2.getPoint(j);
				Point m2 = f2.getPoint((j + 1) % f2.getPoints().size());

				if(m1 == n1 && m2 == n2)
					return false;

			}

		}
		return true;
	}

	/**
	 * Sums +1 per face walking an edge from point1 to point2 and -1 the other way. A consistent
	 * shared edge sums 0, while two faces walking it the same way reach ±2. Returns a mesh of the
	 * faces on such edges, where a face appears once per such side.
	 */
	public static Mesh check(Mesh mesh){

		MeshManager.constructEdgesFromFaces(mesh);


		int[] edgeCheck = new int[mesh.getEdges().size()];

		// for all faces
		for(Face f : mesh.getFaces()){

			// for all points
			for(int ii = 0; ii < f.getPoints().size(); ii++){

				Point n1 = f.getPoint(ii);
				Point n2 = f.getPoint((ii + 1) % f.getPoints().size());

				Edge e = mesh.queryEdge(n1, n2);

				if(e.getPoint1() == n1){
					edgeCheck[e.getID()]++;
				}
				else{
					if(e.getPoint1() == n2)
						edgeCheck[e.getID()]--;
				}

			}
			
		}
		
		Mesh newMesh = new Mesh();
		
		// for all faces
		for(Face f : mesh.getFaces()){

			// for all points
			for(int ii = 0; ii < f.getPoints().size(); ii++){

				Point n1 = f.getPoint(ii);
				Point n2 = f.getPoint((ii + 1) % f.getPoints().size());

				Edge e = mesh.queryEdge(n1, n2);
				
				if(Math.abs(edgeCheck[e.getID()]) > 1){
					newMesh.addFace(f);
				}
				
			}
			
		}
		
		MeshManager.collectPointsFromFaces(newMesh);
		// newMesh renumbered the given mesh's faces and points: give them back their ids.
		MeshManager.rebuildIds(mesh);
		
		return newMesh;
		
	}

	/**
	 * Breadth-first search from every unreached face. Each face is flipped at most once, when it
	 * is first reached, to match the face it was reached from. checked is indexed by face ID, so
	 * IDs must equal list positions.
	 */
	public static void reorientFaces(Mesh mesh) {

		// create boolean array
		boolean[] checked = new boolean[mesh.getFaces().size()];
		Arrays.fill(checked, false);

		Vector<Face> candidates = new Vector<Face>();
		Vector<Face> nextCandidates = new Vector<Face>();

		int irotate = 0;

		// start a traversal from every face not reached yet
		for(int ii = 0; ii < mesh.getFaces().size(); ii++){

			Face startFace = mesh.getFaces().get(ii);
			if(!checked[ii]){
				// clear objects for next loop
				candidates.clear();
				checked[ii] = true;
				candidates.add(startFace);

				// travel from first face

				while(1 > 0){	

					if (!(candidates.size() > 0)){
						break;
					}	

					nextCandidates = new Vector<Face>();

					// for all faces in current candidate list
					for(int i = 0; i < candidates.size(); i++){

						Face f = candidates.get(i);

						// query neighbouring faces
						ArrayList<Face> nbs = mesh.queryFaces(f);

						// for all neighbouring faces
						for(int j = 0; j < nbs.size(); j++){
							Face nb = nbs.get(j);

							// check if this is already checked
							if(!checked[nb.getID()]){

								checked[nb.getID()] = true;

								nextCandidates.add(nb);

								// check if neighbouring face has same orientation
								if(!sameOrientation(f, nb)){
									// Reversing the point order flips the face's winding.
									Collections.reverse(nb.getPoints());
									irotate++;

								}

							}
						}

					}
					candidates = nextCandidates;

				}

			}

		}

		// report faces that were not reached
		for(int ii = 0; ii < mesh.getFaces().size(); ii++){

			if(!checked[ii]){
				System.out.println("unchecked");
			}
		}

		System.out.println("reoriented " + irotate + " / " + mesh.getFaces().size());
	}

}
