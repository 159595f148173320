/*
 * Gives each face its number of face-to-face steps to the nearest border face, where a border face
 * has an edge lacking a face on one side. Faces become nodes of a unit-weight graph, border faces
 * seed a multi-source search at 0, and faces with no route to a border stay at Float.MAX_VALUE.
 */
package mesh.analyse;

import core.primitives.Edge;
import core.primitives.Face;

import graph.Dijkstra;
import graph.GraphInt;

import java.util.ArrayList;

import mesh.data.Mesh;
import mesh.io.MeshToGraph;

public class AnalyseBorderDistance extends AnalyseFace {

    @Override
    public float[] analyseFaceValues(Mesh mesh) {
        /* get graph */
        int[][] faceNbs = MeshToGraph.getGraphMeshFace(mesh);
        GraphInt graph = new GraphInt();
        graph.graph = faceNbs;

        /* set border start points */
        float[] startDistances = new float[mesh.getFaces().size()];
        /* loop through faces */
        for (int i = 0; i < mesh.getFaces().size(); i++) {
            Face f = mesh.getFaces().get(i);
            ArrayList<Edge> edges = mesh.queryEdges(f);
            boolean isBorder = false;
            for (Edge e : edges) {
                if (e.getFace1() == null || e.getFace2() == null)
                    isBorder = true;
            }
            startDistances[i] = Float.MAX_VALUE;
            if (isBorder)
                startDistances[i] = 0;
        }

        /* get shortest path */
        Dijkstra dijkstra = new Dijkstra(graph, startDistances);

        /* get output */
        return dijkstra.dist;
    }
}
