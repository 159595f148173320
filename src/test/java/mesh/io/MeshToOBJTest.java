/*
 * Tests reading and writing OBJ files in a temporary directory. On load it covers vertices, faces
 * written with slashes, line elements read as edges, trailing comments and groups. On save it
 * covers meshes, edge lists, several meshes at once and meshes written as a stream. Each saved
 * file is loaded back and checked by counts and coordinates.
 */
package mesh.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import core.primitives.Face;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;
import mesh.functions.MeshManager;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MeshToOBJTest {

	@TempDir
	File dir;

	/**
	 * Writes the given lines to a file in the temporary directory and returns its path for the
	 * loaders.
	 */
	String write(String name, String... lines) throws Exception {
		File f = new File(dir, name);
		Files.write(f.toPath(), Arrays.asList(lines));
		return f.getPath();
	}

	@Test
	void loadsFacesWithIdsEdgesGroupsAndComments() throws Exception {
		String file = write("a.obj", "v 0 0 0", "v 1 0 0", "v 1 1 0", "v 0 1 0", "l 1 2",
				"f 1 2 3 4 # quad", "f 1/1 3/3 4/4 # tri");
		Mesh mesh = MeshToOBJ.load(file);
		assertEquals(4, mesh.getPoints().size());
		assertEquals(2, mesh.getFaces().size());
		// The second face's id matches its list position.
		assertEquals(1, mesh.getFaces().get(1).getID());
		assertEquals(1, mesh.getEdges().size());
		assertEquals(3, mesh.getFaces().get(1).getPoints().size());

		Mesh triangles = MeshToOBJ.loadFromOBJTriangulateQuads(file);
		// The quad splits into two triangles, and with the existing triangle that makes 3.
		assertEquals(3, triangles.getFaces().size());
		for (Face f : triangles.getFaces())
			assertEquals(3, f.getPoints().size());

		ArrayList<String> comments = MeshToOBJ.loadFaceComments(file);
		assertEquals(2, comments.size());
		// The comment keeps the space that follows "#".
		assertEquals(" quad", comments.get(0));

		String groups = write("g.obj", "v 0 0 0", "v 1 0 0", "v 1 1 0", "v 0 1 0", "g a", "f 1 2 3",
				"g b", "f 1 3 4", "f 1 2 4");
		ArrayList<Mesh> meshes = MeshToOBJ.loadOBJGroups(groups);
		// the vertices ahead of the first group open an empty mesh
		assertEquals(3, meshes.size());
		assertEquals(1, meshes.get(1).getFaces().size());
		assertEquals(2, meshes.get(2).getFaces().size());
		// Group b's two faces use all four points.
		assertEquals(4, meshes.get(2).getPoints().size());
		// group a shares its points with group b, yet keeps ids that match its own list
		MeshManager.constructEdgesFromFaces(meshes.get(1));
		// A single triangle gives 3 edges.
		assertEquals(3, meshes.get(1).getEdges().size());
	}

	@Test
	void savedMeshesEdgesAndStreamsLoadBack() {
		Mesh cube = MeshFactory.fabricateBox(0, 0, 0, 1, 2, 3);
		String file = new File(dir, "cube.obj").getPath();
		MeshToOBJ.saveMeshAsOBJ(cube, file);
		Mesh back = MeshToOBJ.load(file);
		assertEquals(8, back.getPoints().size());
		assertEquals(6, back.getFaces().size());
		assertEquals(3, back.getPoints().get(6).getZ());

		MeshManager.constructEdgesFromFaces(cube);
		String edges = new File(dir, "edges.obj").getPath();
		MeshToOBJ.saveEdgesAsOBJ(cube, edges);
		// The 12 cube edges are saved as line elements and come back as edges.
		assertEquals(12, MeshToOBJ.load(edges).getEdges().size());

		String both = new File(dir, "both.obj").getPath();
		new MeshToOBJ().saveMeshes(new ArrayList<Mesh>(Arrays.asList(cube, MeshFactory.fabricateQuad(5, 5, 6, 6, 0))), both);
		Mesh all = MeshToOBJ.load(both);
		// 8 + 4 points and 6 + 1 faces; the quad is last and starts at x = 5.
		assertEquals(12, all.getPoints().size());
		assertEquals(7, all.getFaces().size());
		assertEquals(5, all.getFaces().get(6).getPoint(0).getX());
		// Each mesh passed to saveMeshes loads back as its own group.
		assertEquals(2, MeshToOBJ.loadOBJGroups(both).size());

		MeshToOBJ stream = new MeshToOBJ();
		String streamed = new File(dir, "stream.obj").getPath();
		// The stream is started, written and ended in that order, and the second quad's points
		// follow the first's.
		stream.startOBJExport(streamed);
		stream.writeMesh(MeshFactory.fabricateQuad(0, 0, 1, 1, 0));
		stream.writeMesh(MeshFactory.fabricateQuad(2, 0, 3, 1, 0));
		stream.endOBJExport();
		Mesh two = MeshToOBJ.load(streamed);
		assertEquals(2, two.getFaces().size());
		assertEquals(2, two.getFaces().get(1).getPoint(0).getX());
	}
}
