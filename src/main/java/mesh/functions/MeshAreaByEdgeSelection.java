/*
 * Works on an edge selection given as a boolean mask indexed by edge ID. It prunes selected edges
 * that lead to dead ends, and it splits the faces into clusters that the selected edges separate.
 * The helpers read each point's edges from the mesh's point-edge lists.
 */
package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Arrays;

import mesh.data.Mesh;

public class MeshAreaByEdgeSelection {
	public static void removeDeadends(boolean[] edgeSelect, Mesh mesh){
		for(Point n:mesh.getPoints()){
			int nEdges=getNumMaskedEdgesPerPoint(mesh, n, edgeSelect);
			// Exactly one selected edge means n ends a dangling chain. Deselecting that edge and
			// stepping to its other end walks the chain until a point with zero or at least two
			// selected edges, so A-B-C ending at a junction C loses AB and BC.
			while(nEdges==1){
				//get remaining edge
				Edge e=getFirstMaskedEdgePerPoint(mesh,n,edgeSelect);
				//delete this edge from this mask
				edgeSelect[e.getID()]=false;
				
				//continue at the other end of the removed edge
				n=e.getOtherPoint(n);
				nEdges=getNumMaskedEdgesPerPoint(mesh, n, edgeSelect);

			}
		}
	}
	
	public static Edge getFirstMaskedEdgePerPoint(Mesh mesh, Point n,boolean[] edgeSelect){
		ArrayList<Edge> edges=mesh.queryEdges(n);
		for(int i=0;i<edges.size();i++)
			if(edgeSelect[edges.get(i).getID()]) return edges.get(i);
		return null;
	}
	
	public static int getNumMaskedEdgesPerPoint(Mesh mesh, Point n,boolean[] edgeSelect){
		int sum=0;
		ArrayList<Edge> edges=mesh.queryEdges(n);
		for(int i=0;i<edges.size();i++)
			if(edgeSelect[edges.get(i).getID()]) sum++;
		return sum;
	}


	/**
	 * edge selection defines borders
	 */
	public static int[] detectFaceClusterByEdge(boolean[] edgeMask, Mesh mesh){
		int[] faceclusters = new int[mesh.getFaces().size()];
		Arrays.fill(faceclusters, -1);

		int nCluster=-1;
		for (Face f : mesh.getFaces()) {
			if (faceclusters[f.getID()] < 0) {
				nCluster++;
				faceclusters[f.getID()] = nCluster;
				// get connected faces across unmasked edges
				ArrayList<Face> candidates = new ArrayList<Face>();
				candidates.add(f);
				// Breadth-first flood fill: each pass labels the unlabelled neighbours across
				// unselected edges and makes them the next frontier.
				while (candidates.size() > 0) {
					ArrayList<Face> nextCandidates = new ArrayList<Face>();
					for (int k = 0; k < candidates.size(); k++) {
						Face cF = candidates.get(k);
						for (int j = 0; j < cF.getPoints().size(); j++) {
							Point n1 = cF.getPoint(j);
							Point n2 = cF.getPoint((j + 1) % cF.getPoints().size());
							// Every face side needs a registered edge, and face IDs must be list
							// indices.
							Edge e=mesh.queryEdge(n1, n2);
							if(!edgeMask[e.getID()]){
								Face nb=e.getOtherFace(cF);
								if (nb != null) {
									if (faceclusters[nb.getID()] >= 0)
										continue;
									faceclusters[nb.getID()] = nCluster;
									nextCandidates.add(nb);
								}
							}
						}

					}
					candidates = nextCandidates;
				}
			}
		}
		
		return faceclusters;
	}

}
