/*
 * Adjacency-list graph with a weight matrix indexed by node pair; getWeight scans n1's neighbours
 * and returns 1 for any pair not listed.
 */
package graph;

public class GraphWeighted implements IsGraph {

    public int[][] graph;
    public float[][] weights;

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
        int[] nbs = getNbs(n1);
        for (int i = 0; i < nbs.length; i++) {
            if (nbs[i] == n2)
                return weights[n1][n2];
        }
        return 1;
    }
}
