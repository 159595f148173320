/*
 * Checks the shape factories by point and face counts and by bounding boxes. For closed shapes it
 * also checks that the mesh is closed and that each face normal points away from a given interior
 * point. The outward test only holds for shapes that are convex around that point.
 */
package mesh.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

import org.junit.jupiter.api.Test;

import voxel.io.MarchingCubeTest;

public class MeshFactoryTest {

   /**
    * Compares the six bounds in the order x1, y1, z1, x2, y2, z2 within 1e-4; the message names
    * the index of the bound that failed.
    */
   static void assertBounds(float x1, float y1, float z1, float x2, float y2, float z2, Mesh mesh)
   {
      Box b = mesh.getBounds();
      float[] expected = {x1, y1, z1, x2, y2, z2};
      float[] actual = {b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2()};
      for(int i = 0;i < 6;i++) assertEquals(expected[i], actual[i], 1e-4f, "bound " + i);
   }

   /** Closed, consistently wound, and every face normal points away from the centre. */
   static void assertClosedOutward(Mesh mesh, Point centre)
   {
      MarchingCubeTest.assertClosed(mesh);
      for(Face f : mesh.getFaces())
      {
         // The vector from the interior point to the face's average centre must have a positive
         // dot product with the normal for the face to count as outward.
         Point out = VecMathOf.center(f).sub(centre);
         assertTrue(f.getNormal().dot(out) > 0, "outward " + f.getPoints());
      }
   }

   static class VecMathOf
   {
      static Point center(Face f)
      {
         return vecmath.VecMathPoints.averageCenter(f.getPoints());
      }
   }

   @Test
   void factoryShapes()
   {
      Mesh box = MeshFactory.fabricateBox(2, 4, 6);
      assertEquals(8, box.getPoints().size());
      // fabricateBox with three sizes centres the box on the origin, so sizes 2, 4, 6 give half
      // extents 1, 2, 3.
      assertBounds(-1, -2, -3, 1, 2, 3, box);
      assertClosedOutward(box, new Point());

      Mesh quad = MeshFactory.fabricateQuad(0, 0, 2, 1, 5);
      assertEquals(1, quad.getFaces().size());
      // A quad built in the xy plane, here at z = 5, faces +z.
      assertEquals(1, quad.getFaces().get(0).getNormal().z, 1e-5f);

      Mesh cylinder = MeshFactory.fabricateCylinderXY(0, 0, 0, 3, 1, 12);
      // The cylinder spans radius 1 around the z axis from z = 0 to 3, so (0, 0, 1.5) is its
      // middle.
      assertBounds(-1, -1, 0, 1, 1, 3, cylinder);
      assertClosedOutward(cylinder, new Point(0, 0, 1.5f));

      Mesh cone = MeshFactory.fabricateCone(0, 0, 0, 2, 2, 1, 8);
      assertEquals(2, cone.getBounds().getZ2(), 1e-5f);
      assertClosedOutward(cone, new Point(0, 0, 1));

      Mesh doubleCone = MeshFactory.fabricateDoubleCone(0, 0, 0, 2, 2, 1, 8);
      MarchingCubeTest.assertClosed(doubleCone);

      Mesh ico = MeshFactory.fabricateIcosahedron(1, 2, 3, 2);
      assertEquals(12, ico.getPoints().size());
      assertEquals(20, ico.getFaces().size());
      // Each icosahedron vertex lies at the radius 2 from the centre (1, 2, 3).
      for(Point p : ico.getPoints()) assertEquals(2, p.dist(new Point(1, 2, 3)), 1e-4f);
      assertClosedOutward(ico, new Point(1, 2, 3));

      Mesh torus = MeshFactory.fabricateTorus(5, 1, 12, 4);
      // 12 steps around by 4 around the tube gives 48 faces; the bounds reach 5 + 1 in x and y and
      // ±1 in z.
      assertEquals(48, torus.getFaces().size());
      MarchingCubeTest.assertClosed(torus);
      assertBounds(-6, -6, -1, 6, 6, 1, torus);

      Mesh beam = MeshFactory.fabricateRotatedBoxByLine(0, 0, 0, 10, 0, 0, 2, 2);
      // A beam from x = 0 to 10 with both sizes 2 spans ±1 in y and z.
      assertBounds(0, -1, -1, 10, 1, 1, beam);
      assertClosedOutward(beam, new Point(5, 0, 0));
   }
}
