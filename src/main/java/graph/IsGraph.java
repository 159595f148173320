/*
 * Graph contract: nodes 0 to getNumNodes()-1, neighbour arrays, pairwise edge weights.
 */
package graph;

public interface IsGraph {
	public int[] getNbs(int i);
	public int getNumNodes();
	public float getWeight(int n1, int n2);
}
