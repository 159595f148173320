/*
 * Tests shortest paths with Dijkstra on unweighted and weighted graphs, traffic and centrality
 * over all pairs, and Ford-Fulkerson max flow on a four-node network.
 */
package graph;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class GraphTest {

    @Test
    void dijkstraDistancesPathsTrafficCentrality() {
        // a chain 0-1-2-3 with a shortcut 0-3
        GraphInt graph = new GraphInt(new int[][] {{1, 3}, {0, 2}, {1, 3}, {2, 0}});
        Dijkstra d = new Dijkstra(graph, 0);
        assertEquals(1, d.getDistance(3));
        assertEquals(2, d.getDistance(2));
        assertEquals(3, d.getShortestPath(2).size());
        // The path is listed from the target back to the source, so source 0 comes last.
        assertEquals(0, (int) d.getShortestPath(2).get(2));

        GraphWeighted weighted = new GraphWeighted();
        weighted.graph = graph.graph;
        weighted.weights = new float[4][4];
        for (float[] row : weighted.weights)
            Arrays.fill(row, 1);
        // Making the shortcut cost 5 lets 0-1-2-3 (cost 3) win, so 3 is reached from 2.
        weighted.weights[0][3] = weighted.weights[3][0] = 5;
        Dijkstra w = new Dijkstra(weighted, 0);
        assertEquals(3, w.getDistance(3));
        assertEquals(2, w.getPredecessor(3));
        float[] start = {Float.MAX_VALUE, Float.MAX_VALUE, 0, Float.MAX_VALUE};
        new Dijkstra(weighted, start);
        // The distance array is updated in place; with node 2 seeded at 0 it holds distances from
        // 2, so node 0 gets 2.
        assertEquals(2, start[0]);

        GraphInt line = new GraphInt(new int[][] {{1}, {0, 2}, {1}});
        Dijkstra all = new Dijkstra(line);
        all.computeAllPaths(new Vector<Integer>(Arrays.asList(0, 1, 2)));
        assertArrayEquals(new int[] {2, 3, 2}, all.getTraffic());
        // Centrality here equals each node's summed distance to the others: 1 + 2 = 3 at the ends
        // and 1 + 1 = 2 in the middle.
        assertArrayEquals(new float[] {3, 2, 3}, all.getCentrality());
    }

    @Test
    void maxFlowOfASmallNetwork() {
        int[][] capacity = {
            {0, 3, 2, 0},
            {0, 0, 1, 2},
            {0, 0, 0, 3},
            {0, 0, 0, 0}};
        FordFulkerson flow = new FordFulkerson();
        flow.setup(4, capacity);
        // Flow out of 0 is capped at 3 + 2 and into 3 at 2 + 3; routes 0-1-3 (2), 0-1-2-3 (1) and
        // 0-2-3 (2) reach 5.
        assertEquals(5, flow.max_flow(0, 3));
    }
}
