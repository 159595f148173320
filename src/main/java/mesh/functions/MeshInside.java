package mesh.functions;

import core.primitives.Face;
import core.primitives.Point;
import core.primitives.Triangle;

import java.util.ArrayList;
import java.util.List;

public class MeshInside 
{
   /**
    * Returns true as soon as the ray hits any face at a point other than its origin. Only the
    * first three points of each face are tested, so a quad or larger face counts as a single
    * triangle. An empty list gives false.
    */
   public static boolean intersects(List<? extends Face> faces, float x, float y, float z, float vX, float vY, float vZ)
   {
      float [] intersection = new float[3];
      for(int i = 0;i < faces.size();i++)
      {
         Face f = faces.get(i);
         Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
         int check = tri.triIntersect( x, y, z,  vX,  vY,  vZ, intersection);
         // The origin test compares floats exactly, so a hit even slightly away from the origin
         // still counts.
         if(check == Triangle.INTERSECT)
         {
            // ignore hits at the ray origin itself
            if(x != intersection[0] || y != intersection[1] || z != intersection[2])
            {
               return true;
            }
         }
      }
      return false;
   }

   
   /**
    * Shoot a ray towards positive z axis.
    * Depending on the number of intersections,
    * the point (x,y,z) is inside or outside.
    * @param tris
    * @param x
    * @param y
    * @param z
    * @return
    */
   public static boolean isInsideTrianglePreCalc(ArrayList<Triangle> tris, float x, float y, float z)
   {
      float [] intersection = new float[3];
      // Each crossing flips the result, so an odd count means inside. This only holds for a closed
      // surface. An empty list gives false.
      boolean inside = false;
      for(int i = 0;i < tris.size();i++)
      {
         Triangle tri = tris.get(i);
         // intersection serves only as a scratch buffer, and its contents are never read here.
         int check = tri.triIntersect( x, y, z, 0, 0, 1, intersection);
         if(check == Triangle.INTERSECT)
         {
            inside = !inside;
         }

      }
      return inside;
   }
   
   /**
    * Shoot a ray towards positive z axis.
    * Depending on the number of intersections,
    * the point (x,y,z) is inside or outside.
    * @param tris
    * @param x
    * @param y
    * @param z
    * @return
    */
   public static boolean isInsideTrianglePVectorPrecalc(ArrayList<Triangle> tris, float x, float y, float z)
   {
      boolean inside = false;
      Point o = new Point(x,y,z);
      // a second point on the ray, straight up
      Point up = new Point(x,y,z+1);
      for(Triangle tri : tris)
      {
         // Any non-null hit counts as a crossing.
         Point hit = tri.intersect_RayTriangle(o, up);
         if(hit != null)
         {
            inside = !inside;
         }
      }
      return inside;
   }

   /**
    * Shoot a ray towards positive z axis.
    * Depending on the number of intersections,
    * the point (x,y,z) is inside or outside.
    * @param faces
    * @param x
    * @param y
    * @param z
    * @return
    */
   public static boolean isInside(List<? extends Face> faces, float x, float y, float z)
   {
      float [] intersection = new float[3];
      boolean inside = false;
      for(int i = 0;i < faces.size();i++)
      {
         Face f = faces.get(i);
         // Only points 0, 1 and 2 of each face are tested, so the second half of a quad never
         // counts.
         Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
         int check = tri.triIntersect( x, y, z, 0, 0, 1, intersection);
         if(check == Triangle.INTERSECT)
         {
            inside = !inside;
         }

      }
      return inside;
   }

   /**
    * Shoot a ray in direction (vx,vy,vz).
    * Depending on the number of intersections,
    * the point (x,y,z) is inside or outside.
    * @param faces
    * @param x
    * @param y
    * @param z
    * @return
    */
   public static boolean isInside(List<? extends Face> faces, float x, float y, float z, float vx, float vy, float vz)
   {
      float [] intersection = new float[3];
      boolean inside = false;
      for(int i = 0;i < faces.size();i++)
      {
         Face f = faces.get(i);
         Triangle tri = new Triangle(f.getPoint(0), f.getPoint(1), f.getPoint(2));
         // Same parity rule as above, with the ray direction chosen by the caller.
         int check = tri.triIntersect( x, y, z, vx, vy, vz, intersection);
         if(check == Triangle.INTERSECT)
         {
            inside = !inside;
         }
      }
      return inside;
   }
}
