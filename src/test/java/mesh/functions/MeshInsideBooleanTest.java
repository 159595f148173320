/*
 * Tests point-in-mesh queries against a triangulated box, and booleans between two overlapping
 * boxes and between a plane and a box. Results are measured by surface area. Before booleanFaces
 * sorts the faces, intersectWithFast or intersectWithEdges splits each input along the other mesh.
 * The faces are triangulated first because the inside test reads only the first three points of
 * each face.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Face;
import core.primitives.Triangle;

import java.util.ArrayList;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

import voxel.io.MarchingCubeTest;

class MeshInsideBooleanTest {

   static Mesh triangulatedBox(float x1, float y1, float z1, float x2, float y2, float z2)
   {
      Mesh box = MeshFactory.fabricateBox(x1, y1, z1, x2, y2, z2);
      MeshTriangulateQuads.triangulateQuads(box);
      return box;
   }

   /**
    * For the unit square (0,0,0), (1,0,0), (1,1,0), (0,1,0) the cross products sum to (0,0,2),
    * giving an area of 1.
    */
   static float area(Mesh mesh)
   {
      float area = 0;
      // half the length of the vector area: exact for planar polygons of any size
      for(Face f : mesh.getFaces())
      {
         core.primitives.Point sum = new core.primitives.Point();
         for(int i = 0;i < f.getPoints().size();i++)
            sum.add(f.getPoint(i).cross(f.getPoint((i + 1) % f.getPoints().size())));
         area += sum.mag() / 2;
      }
      return area;
   }

   @Test
   void insideTests()
   {
      Mesh box = triangulatedBox(-1, -1, -1, 1, 1, 1);
      ArrayList<Triangle> tris = new ArrayList<Triangle>();
      // Each face is a triangle after triangulation, so its first three points describe it fully.
      for(Face f : box.getFaces()) tris.add(new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2)));
      assertTrue(MeshInside.isInsideTrianglePVectorPrecalc(tris, 0.1f, 0.2f, 0.3f));
      // Points outside along x and along z are checked separately, so a test that looked along
      // only one axis would fail.
      assertFalse(MeshInside.isInsideTrianglePVectorPrecalc(tris, 3, 0, 0));
      assertFalse(MeshInside.isInsideTrianglePVectorPrecalc(tris, 0.1f, 0.2f, 3));
      assertTrue(MeshInside.isInside(box.getFaces(), 0.1f, 0.2f, 0.3f));
      assertFalse(MeshInside.isInside(box.getFaces(), 3, 0.2f, 0.3f));
      assertTrue(MeshInside.isInside(box.getFaces(), 0.1f, 0.2f, 0.3f, 1, 0, 0));
   }

   @Test
   void booleansOfTwoBoxes()
   {
      // the boxes overlap in [1,2] x [1.1,2] x [1.2,2]
      float seam = 2 * (1 * 0.9f + 0.9f * 0.8f + 1 * 0.8f);
      float[] areas = new float[3];
      areas[MeshBoolean.INTERSECTION] = seam;
      // Each box's part inside the other is half of the overlap's surface, so removing both halves
      // from 48 leaves 48 − seam.
      areas[MeshBoolean.UNION] = 2 * 24 - seam;
      // A loses its faces inside B, of areas 0.72, 0.8 and 0.9, and gains B's faces inside A,
      // which have the same areas, so the total stays at 24.
      areas[MeshBoolean.SUBTRACTION] = 24;
      for(int type = 0;type < 3;type++)
      {
         Mesh a = triangulatedBox(0, 0, 0, 2, 2, 2), b = triangulatedBox(1, 1.1f, 1.2f, 3, 3.1f, 3.2f);
         Mesh splitA = MeshBoolean.intersectWithFast(a, b), splitB = MeshBoolean.intersectWithFast(b, a);
         Mesh result = MeshBoolean.booleanFaces(splitA, a, splitB, b, type);
         assertEquals(areas[type], area(result), 1e-3f, "type " + type);
         MarchingCubeTest.assertClosed(result);
         Mesh simple = MeshBoolean.booleanFaces(splitA, b, type);
         assertEquals(true, simple.getPoints().size() > 0);
      }
   }

   @Test
   void surfaceIntersectedWithAClosedMesh()
   {
      // A 4 by 4 quad at z = 0.5 has area 16 and crosses the box, whose z spans −1 to 1.
      Mesh surface = MeshFactory.fabricateQuad(-2, -2, 2, 2, 0.5f);
      MeshTriangulateQuads.triangulateQuads(surface);
      Mesh box = triangulatedBox(-1, -1, -1, 1, 1, 1);
      Mesh split = MeshBoolean.intersectWithFast(surface, box);
      assertTrue(split.getFaces().size() > 2);
      // Splitting only subdivides the surface, so the pieces still add up to 16.
      assertEquals(16, area(split), 1e-3f);
      Mesh inside = MeshBoolean.booleanFaces(split, box, true);
      // Only the 2 by 2 part of the plane inside the box remains, area 4.
      assertEquals(4, area(inside), 1e-3f);
      // the box's sides cut the surface's border edges
      Mesh open = MeshFactory.fabricateQuad(-2, -2, 2, 2, 0.5f);
      MeshTriangulateQuads.triangulateQuads(open);
      Mesh splitEdges = MeshBoolean.intersectWithEdges(open, box);
      assertTrue(splitEdges.getFaces().size() > 2);
      assertEquals(16, area(splitEdges), 1e-3f);
      // a wall through the corner (-2,-2) that cuts the border side x = 2
      open = MeshFactory.fabricateQuad(-2, -2, 2, 2, 0.5f);
      MeshTriangulateQuads.triangulateQuads(open);
      Mesh wall = new Mesh();
      wall.constructPoint(-4, -3, -10);
      wall.constructPoint(4, 1, -10);
      wall.constructPoint(0, -1, 10);
      wall.constructFace(0, 1, 2);
      splitEdges = MeshBoolean.intersectWithEdges(open, wall);
      // The wall cuts the triangulated quad into three faces whose areas still sum to 16.
      assertEquals(3, splitEdges.getFaces().size());
      assertEquals(16, area(splitEdges), 1e-3f);
   }
}
