/*
 * Computes maximum flow over an adjacency-matrix network by repeatedly finding a shortest
 * augmenting path with breadth-first search and pushing the bottleneck amount along it. setup must
 * run first: it keeps the caller's capacity matrix and allocates the flow, colour, predecessor and
 * queue arrays that bfs and max_flow share.
 */
package graph;

public class FordFulkerson {

    int capacity[][];
    int flow[][];
    int color[];
    int pred[];
    int q[];
    boolean sNodes[];

    int n;

    static int BLACK = 0, WHITE = 1, GRAY = 2;

    int head, tail;

    public void setup(int n, int[][] capacity) {
        this.n = n;
        this.capacity = capacity;
        flow = new int[n][n];
        color = new int[n];
        pred = new int[n];
        // Only WHITE nodes are enqueued and each turns GRAY at once, so at most n entries are ever
        // written.
        q = new int[n + 2];

        sNodes = new boolean[n];
    }

    void enqueue(int x) {
        q[tail] = x;
        tail++;
        color[x] = GRAY;
    }

    int dequeue() {
        int x = q[head];
        head++;
        color[x] = BLACK;
        return x;
    }

    //BFS-Modified
    int bfs(int start, int target) {
        int u;
        for (u = 0; u < n; u++)
            color[u] = WHITE;

        head = tail = 0;

        enqueue(start);
        pred[start] = -1;
        while (head != tail) {
            u = dequeue();

            for (int v = 0; v < n; v++) {
                // Residual capacity is capacity minus flow. After pushing 3 from a to b,
                // flow[b][a] is -3, so an edge b→a with no capacity still has residual 3, which
                // lets later paths cancel flow.
                if (color[v] == WHITE && capacity[u][v] - flow[u][v] > 0) {
                    enqueue(v);
                    pred[v] = u;
                }
            }
        }

        // target is BLACK if it was reached by an augmenting path
        return color[target];
    }

    public int max_flow(int source, int sink) {
        int max_flow = 0;

        for (int i = 0; i < n; i++) {
            for (int j = 0; j < n; j++) {
                flow[i][j] = 0;
            }
        }

        while (bfs(source, sink) == BLACK) {
            int increment = Integer.MAX_VALUE;
            int u;

            for (u = sink; pred[u] >= 0; u = pred[u]) {
                increment = Math.min(increment, capacity[pred[u]][u]
                        - flow[pred[u]][u]);
            }

            for (u = sink; pred[u] >= 0; u = pred[u]) {
                flow[pred[u]][u] += increment;
                flow[u][pred[u]] -= increment;
            }

            max_flow += increment;

        }

        return max_flow;
    }

}
