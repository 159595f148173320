/*
 * Unweighted graph over adjacency lists, where row i lists node i's neighbours and every edge
 * weighs 1.
 */
package graph;

public class GraphInt implements IsGraph {
	public int[][] graph;

	public GraphInt() {
	}
	
	public GraphInt(int[][] graph) {
		this.graph = graph;
	}

	@Override
	public int[] getNbs(int i) {
		return graph[i];
	}

	@Override
	public int getNumNodes() {
		return graph.length;
	}

	@Override
	public float getWeight(int n1, int n2) {
		return 1;
	}
}
