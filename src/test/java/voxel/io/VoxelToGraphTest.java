/*
 * Checks that a 5×4 single-layer voxel space becomes a 20-node graph with diagonal neighbours, and
 * that Dijkstra finds corner-to-corner paths over it.
 */
package voxel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import graph.Dijkstra;

import java.util.ArrayList;

import org.junit.jupiter.api.Test;

import voxel.data.VoxelSpace;

class VoxelToGraphTest {

	@Test
	void shortestPathAcrossALayer() {
		VoxelSpace layer = new VoxelSpace(5, 4, 1);
		VoxelToGraph graph = new VoxelToGraph(layer);
		assertEquals(20, graph.getNumNodes());
		assertEquals(3, graph.getNbs(layer.getIndex(0, 0, 0)).length);
		assertEquals(8, graph.getNbs(layer.getIndex(2, 2, 0)).length);
		Dijkstra dijkstra = new Dijkstra(graph, layer.getIndex(0, 0, 0));
		int corner = layer.getIndex(4, 3, 0);
		// Diagonal steps let (0,0,0) reach (4,3,0) in max(4, 3) = 4 moves, so the path lists 5
		// nodes, both ends included.
		assertEquals(4, dijkstra.getDistance(corner));
		ArrayList<Integer> path = dijkstra.getShortestPath(corner);
		assertEquals(5, path.size());
	}
}
