/*
 * Finds shortest paths over any IsGraph from one or several start nodes with a priority-queue
 * Dijkstra search. Per-node distance, predecessor and settled flags are kept in public arrays,
 * which the getters and getShortestPath read afterwards. All constructors but the first run the
 * search at once. computeAllPaths reuses those arrays for one run per listed node and adds up
 * per-node traffic and summed distances. Weights must be non-negative, since each node is settled
 * only once.
 */
package graph;

import java.util.ArrayList;
import java.util.PriorityQueue;
import java.util.Vector;

// typical use
// Dijkstra d = new Dijkstra(graph, startNode)
// d.getShortestPath(endNode);
// with start index as start point
public class Dijkstra {
    public IsGraph graph;

    /**
     * Float.MAX_VALUE marks an unreached node; after a search each reached entry is the least
     * total weight from the nearest start.
     */
    public float dist[]; // distance array of size n
    /**
     * -1 marks a start node or an unreached node, which is where getShortestPath stops.
     */
    public int pred[];   // predecessor array of size n
    /**
     * Set once a node is settled, so later, stale queue entries for it are skipped.
     */
    public boolean tree[]; // has in tree array of size n

    public float maxDist;

    private float centrality[];
    int traffic[];

    /**
     * Runs no search, so every node reads as unreached until a search fills the arrays.
     */
    public Dijkstra(IsGraph graph) {
        this.graph = graph;

        int n = this.graph.getNumNodes();
        dist = new float[n];
        pred = new int[n];
        tree = new boolean[n];

        for (int v = 0; v < n; v++) {
            dist[v] = Float.MAX_VALUE;
            pred[v] = -1;
            tree[v] = false;
        }
    }

    public Dijkstra(IsGraph graph, int startNode) {
        this.graph = graph;

        int n = this.graph.getNumNodes();
        dist = new float[n];
        pred = new int[n];
        tree = new boolean[n];

        for (int v = 0; v < n; v++) {
            dist[v] = Float.MAX_VALUE;
            pred[v] = -1;
            tree[v] = false;
        }

        Vector<Integer> s = new Vector<Integer>();
        s.add(startNode);
        computeShortestPaths(s);
    }

    /**
     * Uses the caller's array itself as dist and overwrites it. Only entries equal to 0 become
     * starts; any other finite entry is just an upper bound that a shorter path can lower.
     */
    public Dijkstra(IsGraph graph, float[] startDistances) {
        this.graph = graph;

        int n = this.graph.getNumNodes();
        dist = startDistances;
        pred = new int[n];
        tree = new boolean[n];

        for (int v = 0; v < n; v++) {
            pred[v] = -1;
            tree[v] = false;
        }

        computeShortestPaths();
    }

    public Dijkstra(IsGraph graph, Vector<Integer> startNodes) {
        this.graph = graph;

        int n = this.graph.getNumNodes();
        dist = new float[n];
        pred = new int[n];
        tree = new boolean[n];

        for (int v = 0; v < n; v++) {
            dist[v] = Float.MAX_VALUE;
            pred[v] = -1;
            tree[v] = false;
        }

        computeShortestPaths(startNodes);
    }

    /**
     * Relaxes edges in rounds, re-expanding any node whose distance dropped, so a node may be
     * visited many times; it ends when no distance improves.
     */
    private void computeShortestPathsBFS(int s) {
        /*
         * Method for single start index 
         * uses BFS instead of priority queue
         */

        maxDist = 0;
        dist[s] = 0;

        ArrayList<Integer> candidates = new ArrayList<Integer>();
        candidates.add(s);

        while (!candidates.isEmpty()) {
            ArrayList<Integer> nextCandidates = new ArrayList<Integer>();

            for (int i = 0; i < candidates.size(); i++) {
                int u = candidates.get(i);

                int it[] = this.graph.getNbs(u);
                for (int j = 0; j < it.length; j++) {
                    int v = it[j];

                    float d = dist[u] + graph.getWeight(u, v);
                    if (d < dist[v]) {
                        if (maxDist < d)
                            maxDist = d;
                        dist[v] = d;
                        pred[v] = u;

                        nextCandidates.add(v);
                    }
                }
            }

            candidates = nextCandidates;
        }
    }

    private void computeShortestPaths() {
        /*
         * starts from all nodes whose start distance is zero
         */

        maxDist = 0;

        PriorityQueue<Pair> pq = new PriorityQueue<Pair>();

        for (int i = 0; i < dist.length; i++) {
            if (dist[i] == 0)
                pq.offer(new Pair(0, i));
        }

        while (!pq.isEmpty()) {
            int u = pq.poll().index;
            // Improved distances add new Pairs instead of updating old ones, so a node can be
            // polled several times and only its first, smallest entry is expanded.
            if (!tree[u]) {
                tree[u] = true;

                // Example: u at 2 with an edge of weight 3 to v at 7 lowers v to 5 and sets
                // pred[v] to u.
                for (int v : this.graph.getNbs(u)) {
                    float d = dist[u] + graph.getWeight(u, v);
                    if (d < dist[v]) {
                        dist[v] = d;
                        pred[v] = u;
                        pq.offer(new Pair(d, v));
                    }
                }
            }
        }

        maxDist = 0;
        // Scans every node, so one unreached node leaves maxDist at Float.MAX_VALUE.
        for (int i = 0; i < graph.getNumNodes(); i++) {
            float cD = getDistance(i);
            if (i == 0 || cD > maxDist)
                maxDist = cD;
        }
    }

    private void computeShortestPaths(Vector<Integer> startIList) {
        /*
         * starts from all given node indices
         */

        maxDist = 0;

        PriorityQueue<Pair> pq = new PriorityQueue<Pair>();

        for (int i = 0; i < startIList.size(); i++) {
            // A start listed twice is queued twice; the second entry is skipped once that node is
            // settled.
            int cId = startIList.get(i);
            dist[cId] = 0;
            pq.offer(new Pair(0, cId));
        }

        while (!pq.isEmpty()) {
            int u = pq.poll().index;
            if (!tree[u]) {
                tree[u] = true;

                for (int v : this.graph.getNbs(u)) {
                    float d = dist[u] + graph.getWeight(u, v);
                    if (d < dist[v]) {
                        dist[v] = d;
                        pred[v] = u;
                        pq.offer(new Pair(d, v));
                    }
                }
            }
        }

        maxDist = 0;
        for (int i = 0; i < graph.getNumNodes(); i++) {
            float cD = getDistance(i);
            if (i == 0 || cD > maxDist)
                maxDist = cD;
        }
    }

    public float getDistance(int v) {
        return dist[v];
    }

    public int getPredecessor(int v) {
        return pred[v];
    }

    /** path from v back to its start node, in reverse order */
    public ArrayList<Integer> getShortestPath(int v) {
        ArrayList<Integer> p = new ArrayList<Integer>();

        // Example: pred 7→5, 5→3, 3→-1 gives [7, 5, 3]; a start node or an unreached node gives
        // just [v].
        while (v != -1) {
            p.add(v);
            v = getPredecessor(v);
        }

        return p;
    }

    public float getMaxDist() {
        return maxDist;
    }

    /**
     * Stops once e is settled, so nodes not yet settled may hold distances above their shortest,
     * and maxDist is the largest tentative value written. It expects reset arrays, since it sets
     * only dist[s].
     */
    private void computeShortestPath(int s, int e) {
        dist[s] = 0;

        maxDist = 0;

        PriorityQueue<Pair> pq = new PriorityQueue<Pair>();

        pq.offer(new Pair(0, s));

        while (!pq.isEmpty() && !tree[e]) {
            int u = pq.poll().index;
            if (!tree[u]) {
                tree[u] = true;

                for (int v : this.graph.getNbs(u)) {
                    float d = dist[u] + graph.getWeight(u, v);
                    if (d < dist[v]) {
                        if (maxDist < d)
                            maxDist = d;

                        dist[v] = d;
                        pred[v] = u;
                        pq.offer(new Pair(d, v));
                    }
                }
            }
        }
    }

    /**
     * Fresh arrays hold Java defaults (dist 0, pred 0, tree false), not the unreached markers, so
     * each search must reset them first.
     */
    public void initGraph() {
        int n = this.graph.getNumNodes();
        dist = new float[n];
        pred = new int[n];
        tree = new boolean[n];

        traffic = new int[n];
        centrality = new float[n];
    }

    /**
     * Each node but the last starts a run, and ends run over it and the later nodes with the start
     * itself skipped, so [a, b, c] yields pairs (a,b), (a,c) and (b,c).
     */
    public void computeAllPaths(Vector<Integer> nodes) {
        initGraph();

        for (int i = 0; i < nodes.size() - 1; i++) {
            int startI = nodes.get(i);
            Vector<Integer> s = new Vector<Integer>();
            s.add(startI);
            // reset search state before each run
            for (int v = 0; v < dist.length; v++) {
                dist[v] = Float.MAX_VALUE;
                pred[v] = -1;
                tree[v] = false;
            }
            this.computeShortestPaths(s);

            for (int j = i; j < nodes.size(); j++) {
                int endI = nodes.get(j);

                if (endI == startI)
                    continue;

                // Both ends get the pair's distance, e.g. a distance of 4 adds 4 to each; an
                // unreachable end adds Float.MAX_VALUE.
                centrality[startI] += getDistance(endI);
                centrality[endI] += getDistance(endI);

                ArrayList<Integer> path = getShortestPath(endI);
                // Every node on the path, ends included, gains 1, so [7, 5, 3] raises 7, 5 and 3
                // once each.
                for (int ii = 0; ii < path.size(); ii++) {
                    int cI = path.get(ii);
                    traffic[cI]++;
                }
            }
        }
    }

    public int[] getTraffic() {
        return traffic;
    }

    public float[] getCentrality() {
        return centrality;
    }

    /**
     * Orders queue entries by distance alone, so poll returns a smallest tentative distance; ties
     * come out in no set order.
     */
    private class Pair implements Comparable<Pair> {
        float value;
        int index;

        public Pair(float value, int index) {
            this.value = value;
            this.index = index;
        }

        @Override
        public int compareTo(Pair other) {
            return Float.compare(this.value, other.value);
        }
    }
}
