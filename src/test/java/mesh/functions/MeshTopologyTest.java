/*
 * Tests topology queries on grids and boxes: connected components, including ones read from and
 * written to OBJ files, face reorientation, border loops, and face clusters divided by selected
 * edges. grid builds an n by m quad grid with its edges already constructed. twoBoxes holds two
 * disjoint closed boxes, the second larger, so that components can be told apart by size and
 * position.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Edge;
import core.primitives.Face;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;

import mesh.data.Mesh;
import mesh.io.MeshToOBJ;

import voxel.io.MarchingCubeTest;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

public class MeshTopologyTest {

   @TempDir
   File dir;

   /** n by m quads in the xy plane, without the cells listed in holes (x + y * n). */
   public static Mesh grid(int n, int m, int... holes)
   {
      Mesh grid = new Mesh();
      // Points go row by row with n + 1 per row, so index y × (n + 1) + x is the point at (x, y).
      for(int y = 0;y <= m;y++)
         for(int x = 0;x <= n;x++)
            grid.constructPoint(x, y, 0);
      for(int y = 0;y < m;y++)
         for(int x = 0;x < n;x++)
         {
            // i is the cell's lower-left point; the cell index is i − y, and y is i / (n + 1).
            int i = y * (n + 1) + x;
            // For n = 3 and cell (1,1), i = 5 and 5 − 5 / 4 = 4, which matches the x + y × n
            // numbering of holes.
            if(java.util.Arrays.stream(holes).noneMatch(h -> h == i - i / (n + 1)))
               grid.constructFace(i, i + 1, i + n + 2, i + n + 1);
         }
      MeshManager.constructEdgesFromFaces(grid);
      return grid;
   }

   static Mesh twoBoxes()
   {
      Mesh boxes = MeshFactory.fabricateBox(0, 0, 0, 1, 1, 1);
      Mesh big = MeshFactory.fabricateBox(5, 5, 5, 8, 8, 8);
      MeshManager.addMeshFacesNodes(boxes, big);
      return boxes;
   }

   @Test
   void connectedComponents()
   {
      Mesh strip = grid(4, 1);
      // Swapping faces puts the strip out of order, so the component walk must follow neighbours
      // rather than list order.
      Collections.swap(strip.getFaces(), 0, 3);
      Collections.swap(strip.getFaces(), 1, 3);
      // Ids are renumbered after the swaps so that they match the new face positions.
      MeshManager.rebuildIds(strip);
      ArrayList<Mesh> parts = MeshConnectedComponents.getConnectedComponents(strip);
      assertEquals(1, parts.size());
      // The set counts distinct faces, so a face gathered twice would show up here.
      assertEquals(4, new HashSet<Face>(parts.get(0).getFaces()).size());

      Mesh boxes = twoBoxes();
      assertEquals(12, boxes.getFaces().size());
      ArrayList<Mesh> components = MeshConnectedComponents.getConnectedComponents(boxes);
      assertEquals(2, components.size());
      // The second component is the big box, with its own 6 faces and 8 points.
      assertEquals(6, components.get(1).getFaces().size());
      assertEquals(8, components.get(1).getPoints().size());
      // Only the big box reaches x = 8, so this shows which component was picked.
      assertEquals(8, MeshConnectedComponents.getBiggestComponent(twoBoxes()).getBounds().getX2());
      // Both cells of a 2 by 1 grid share a side, so the biggest component holds them both.
      assertEquals(2, MeshConnectedComponents.getBiggestComponent(grid(2, 1)).getFaces().size());

      String input = new File(dir, "in.obj").getPath(), output = new File(dir, "out.obj").getPath();
      MeshToOBJ.saveMeshAsOBJ(twoBoxes(), input);
      assertEquals(8, MeshConnectedComponents.getBiggestComponent(input).getBounds().getX2());
      MeshConnectedComponents.selectBiggestComponent(input, output);
      Mesh biggest = MeshToOBJ.load(output);
      assertEquals(6, biggest.getFaces().size());
      // x1 = 5 shows the file written holds the big box.
      assertEquals(5, biggest.getBounds().getX1());
   }

   @Test
   void reorientFlippedFaces()
   {
      Mesh ico = MeshFactory.fabricateIcosahedron(0, 0, 0, 1);
      // Reversing two faces' point order flips their winding against their neighbours.
      Collections.reverse(ico.getFaces().get(2).getPoints());
      Collections.reverse(ico.getFaces().get(4).getPoints());
      Mesh bad = MeshReorientFaces.check(ico);
      assertEquals(true, bad.getFaces().contains(ico.getFaces().get(2)));
      // Edges must be built before reorientFaces, since the faces are linked through them.
      MeshManager.constructEdgesFromFaces(ico);
      MeshReorientFaces.reorientFaces(ico);
      assertEquals(0, MeshReorientFaces.check(ico).getFaces().size());
      MarchingCubeTest.assertClosed(ico);

      Mesh cube = MeshFactory.fabricateBox(2, 2, 2);
      MeshManager.constructEdgesFromFaces(cube);
      assertEquals(0, MeshReorientFaces.check(cube).getFaces().size());
   }

   @Test
   void bordersOfGrids()
   {
      Mesh borders = MeshBorder.getBorders(grid(2, 2));
      assertEquals(1, borders.getFaces().size());
      // A 2 by 2 grid has 9 points, and all but the centre lie on the border loop.
      assertEquals(8, borders.getFaces().get(0).getPoints().size());

      Mesh holed = MeshBorder.getBorders(grid(3, 3, 4));
      assertEquals(2, holed.getFaces().size());
      // The outer loop of the 3 by 3 grid has 12 points and the loop round the centre hole has 4;
      // multiplying them makes the check independent of loop order.
      int sizes = holed.getFaces().get(0).getPoints().size() * holed.getFaces().get(1).getPoints().size();
      assertEquals(12 * 4, sizes);

      Mesh box = MeshFactory.fabricateBox(2, 2, 2);
      MeshManager.constructEdgesFromFaces(box);
      // A closed box has no border edges, so no loops are found.
      assertEquals(0, MeshBorder.getBorders(box).getFaces().size());
   }

   @Test
   void areaByEdgeSelection()
   {
      // Points 0 to 2 form the bottom row and 3 to 5 the top row, so 1–4 is the shared side and
      // 4–5 the right cell's top side.
      Mesh grid = grid(2, 1);
      boolean[] select = new boolean[grid.getEdges().size()];
      // the middle edge, shared by both faces, plus a dead end hanging off it
      Edge middle = grid.queryEdge(grid.getPoints().get(1), grid.getPoints().get(4));
      Edge deadEnd = grid.queryEdge(grid.getPoints().get(4), grid.getPoints().get(5));
      select[middle.getID()] = true;
      select[deadEnd.getID()] = true;
      int[] clusters = MeshAreaByEdgeSelection.detectFaceClusterByEdge(select, grid);
      // A selected shared edge separates the two faces into different clusters.
      assertTrue(clusters[0] != clusters[1]);
      MeshAreaByEdgeSelection.removeDeadends(select, grid);
      // After dead-end removal no edge stays selected, so the two faces join into one cluster.
      for(boolean s : select) assertTrue(!s);
      clusters = MeshAreaByEdgeSelection.detectFaceClusterByEdge(select, grid);
      assertEquals(clusters[0], clusters[1]);
      assertNotNull(middle.getFace2());
      // With nothing selected, point 0 has no masked edge, and the call returns null.
      assertNull(MeshAreaByEdgeSelection.getFirstMaskedEdgePerPoint(grid, grid.getPoints().get(0), select));
   }
}
