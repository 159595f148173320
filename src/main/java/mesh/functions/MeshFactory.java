/*
 * Builds new Mesh objects for simple solids and point rings: a quad, axis-aligned boxes, boxes
 * laid along a line segment, cylinders, cones, an icosahedron, a double cone and a torus. The
 * quad, the boxes and the torus add points first and then make faces from point indices, so those
 * indices follow the order in which the points were added. The cylinder, the cones and the
 * icosahedron build faces straight from shared Point objects and then call
 * MeshManager.collectPointsFromFaces to fill the point list from the faces. The line boxes start
 * from a box centered on the origin and move it with a Matrix3D.
 */
package mesh.functions;

import core.primitives.Box;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

import vecmath.VecMathPoint;

import voxel.data.AbstractGrid;

public class MeshFactory
{
   /**
    * Corners go in the order (x1,y1), (x2,y1), (x2,y2), (x1,y2), so face 0-1-2-3 walks the
    * rectangle's outline; with x1 < x2 and y1 < y2 that walk turns counterclockwise seen from +z.
    */
   public static Mesh fabricateQuad(float x1, float y1, float x2, float y2, float z)
   {
      Mesh mesh = new Mesh();
      mesh.constructPoint(x1, y1, z);
      mesh.constructPoint(x2, y1, z);
      mesh.constructPoint(x2, y2, z);
      mesh.constructPoint(x1, y2, z);

      mesh.constructFace(0, 1, 2, 3);
      return mesh;
   }


   /**
    * fabricates a box with the dimensions dX, dY, dZ
    * @param dX
    * @param dY
    * @param dZ
    * @return
    */
   public static Mesh fabricateBox(float dX, float dY, float dZ)
   {
      // Halving each size centers the box on the origin; for example sizes 2, 4, 6 give corners
      // from (-1,-2,-3) to (1,2,3).
      return fabricateBox(-dX/2, -dY/2, -dZ/2, dX/2, dY/2, dZ/2);
   }

  /**
    * fabricates a box from the bounds of b
    * @param b
    * @return
    */
   public static Mesh fabricateBox(Box b)
   {
      return fabricateBox(b.getX1(), b.getY1(), b.getZ1(), b.getX2(), b.getY2(), b.getZ2());
   }


   public static Mesh fabricateBox(float x1, float y1, float z1, float x2, float y2, float z2)
   {
      Mesh mesh = new Mesh();
      // Points 0 to 3 are the z1 corners and points 4 to 7 the z2 corners in the same xy order,
      // and the faces below refer to these positions.
      mesh.constructPoint(x1, y1, z1);
      mesh.constructPoint(x2, y1, z1);
      mesh.constructPoint(x2, y2, z1);
      mesh.constructPoint(x1, y2, z1);

      mesh.constructPoint(x1, y1, z2);
      mesh.constructPoint(x2, y1, z2);
      mesh.constructPoint(x2, y2, z2);
      mesh.constructPoint(x1, y2, z2);

      // The z1 face lists its corners in reverse, 3-2-1-0, while the z2 face runs 4-5-6-7, so the
      // two opposite faces turn opposite ways; each side face joins one edge of the z1 square with
      // the matching edge above it.
      mesh.constructFace(3, 2, 1, 0);
      mesh.constructFace(0, 1, 5, 4);

      mesh.constructFace(1, 2, 6, 5);
      mesh.constructFace(2, 3, 7, 6);
      mesh.constructFace(3, 0, 4, 7);
      mesh.constructFace(4, 5, 6, 7);

      return mesh;
   }

   /**
    * Return a line as a box with the dimensions u and v.
    * The center is the midpoint of the line and the axis of the box 
    * is directed towards x2/y2/z2.
    * @param x1
    * @param y1
    * @param z1
    * @param x2
    * @param y2
    * @param z2
    * @param dU
    * @param dV
    * @return
    */
   public static Mesh fabricateRotatedBoxByLine(float x1, float y1, float z1, float x2, float y2, float z2, float dU, float dV)
   {
 
      // The box is built along x with a length equal to the segment length, then turned and moved;
      // for example (0,0,0) to (3,4,0) gives d = 5, a heading of atan2(4,3) ≈ 0.93 rad, an
      // elevation of 0 and a center at (1.5, 2, 0).
      float dX = x2 - x1;
      float dY = y2 - y1;
      float dZ = z2 - z1;
      float d = (float)Math.sqrt(dX * dX + dY * dY + dZ * dZ );

      Mesh box = fabricateBox(d, dU, dV);
      // angle1 is the heading of the segment in the xy plane, and angle2 is its elevation above
      // that plane, measured against the horizontal length dXY.
      float angle1 = (float)Math.atan2(dY, dX);
      float dXY = (float)Math.sqrt(dX * dX + dY * dY);
      float angle2 = (float)Math.atan2(dZ, dXY);


      Matrix3D pm = new Matrix3D();
      // The translation puts the box center at the segment midpoint, and the rotations on the same
      // matrix turn the box's x axis by the heading about z and by the negated elevation about y.
      pm.translate(dX/2 + x1, dY/2 + y1, dZ/2 + z1);
      pm.rotateZ(angle1);
      pm.rotateY(-angle2);

      box.transform(pm);

      return box;
   }
   
 /**
   * Return a line as a box with the dimensions u and v.
   * The center is the midpoint of a and b and the axis
   * of the box runs along the line between them.
   * @param a
   * @param b
   * @param dU
   * @param dV
   * @return
   */
  public static Mesh fabricateRotatedBoxByLine(Point a, Point b, float dU, float dV)
  {
     Point center = VecMathPoint.add(a,b);
     center.mult(.5f);

     float d = a.dist(b);

     Mesh box = fabricateBox(d, dU, dV);
     // These differences run from b to a, the opposite of the coordinate overload; because the box
     // is centered, an axis pointing the other way spans the same segment.
     float dX = a.x - b.x;
     float dY = a.y - b.y;
     float dZ = a.z - b.z;
     float angle1 = (float)Math.atan2(dY, dX);
     float dXY = (float)Math.sqrt(dX * dX + dY * dY);
     float angle2 = (float)Math.atan2(dZ, dXY);

     Matrix3D pm = new Matrix3D();
     pm.translate(center.x, center.y, center.z);
     pm.rotateZ(angle1);
     pm.rotateY(-angle2);

     box.transform(pm);

     return box;
  }

   /**
    * Places nSegments points evenly on a circle at height cz, starting at angle 0 at (cx + radius,
    * cy) and going counterclockwise seen from +z; with 4 segments the points lie at angles 0, π/2,
    * π and 3π/2. With nSegments 0 the loop never runs and the ring is empty.
    */
   public static ArrayList<Point> getRingXY(float cx, float cy, float cz, float radius, int nSegments)
   {
      ArrayList<Point> ring = new ArrayList<Point>();
      float dAngle = (float)Math.PI * 2 / nSegments;
      for(int i = 0;i <  nSegments;i++)
      {
         float angle = dAngle * i;
         ring.add(new Point(cx + (float)Math.cos(angle) * radius, cy + (float)Math.sin(angle) * radius, cz));
      }
      return ring;
   }
   
   /**
    * Uses the same spacing as getRingXY, but the circle lies in the xz plane at y = cy, with the
    * sine term going to z.
    */
   public static ArrayList<Point> getRingXZ(float cx, float cy, float cz, float radius, int nSegments)
   {
      ArrayList<Point> ring = new ArrayList<Point>();
      float dAngle = (float)Math.PI * 2 / nSegments;
      for(int i = 0;i <  nSegments;i++)
      {
         float angle = dAngle * i;
         ring.add(new Point(cx + (float)Math.cos(angle) * radius, cy, cz + (float)Math.sin(angle) * radius));
      }
      return ring;
   }
   
   public static Mesh fabricateCylinderXY(float cx, float cy, float z1, float z2, float radius, int nSegments)
   {
      Mesh mesh = new Mesh();
      ArrayList<Point> ring1 = getRingXY(cx,cy,z1,radius,nSegments);
      ArrayList<Point> ring2 = getRingXY(cx,cy,z2,radius,nSegments);

      // Each side quad joins segment i of both rings, and the modulo wraps the last segment back
      // to point 0 so the mantle closes.
      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         Point n3 = ring2.get((i+1) % ring2.size());
         Point n4 = ring2.get(i);
         mesh.constructFace(n1, n2, n3, n4);
      }
      Point center1 = new Point(cx,cy,z1);
      // The z1 cap is a fan of triangles from its center, listed center-n2-n1 against the ring's
      // turn, while the z2 fan runs n1-n2-center; with z1 < z2 every face, sides included, then
      // turns counterclockwise seen from outside.
      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         mesh.constructFace(center1, n2, n1);
      }
      Point center2 = new Point(cx,cy,z2);
      for(int i = 0;i < ring2.size();i++)
      {
         Point n1 = ring2.get(i);
         Point n2 = ring2.get((i+1) % ring2.size());
         mesh.constructFace(n1, n2,center2);
      }
      // The faces hold the ring Point objects directly, so the point list is filled from them; a
      // shared ring point is listed once only if addPoint gives it a non-negative ID.
      MeshManager.collectPointsFromFaces(mesh);
      return mesh;
   }
   
   /**
    * Returns a Cone built on two rings.
    * @param cx
    * @param cy
    * @param z1
    * @param z2
    * @param radius1
    * @param radius2
    * @param nSegments
    * @return
    */
   public static Mesh fabricateCone(float cx, float cy, float z1, float z2, float radius1, float radius2, int nSegments)
   {
      // Uses the same layout as the cylinder, but each ring has its own radius; with radius2 = 0
      // the z2 ring collapses onto center2 and the top fan triangles have no area.
      Mesh mesh = new Mesh();
      ArrayList<Point> ring1 = getRingXY(cx,cy,z1,radius1,nSegments);
      ArrayList<Point> ring2 = getRingXY(cx,cy,z2,radius2,nSegments);

      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         Point n3 = ring2.get((i+1) % ring2.size());
         Point n4 = ring2.get(i);
         mesh.constructFace(n1, n2, n3, n4);
      }
      Point center1 = new Point(cx,cy,z1);
      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         mesh.constructFace(center1, n2, n1);
      }
      Point center2 = new Point(cx,cy,z2);
      for(int i = 0;i < ring2.size();i++)
      {
         Point n1 = ring2.get(i);
         Point n2 = ring2.get((i+1) % ring2.size());
         mesh.constructFace(n1, n2,center2);
      }
      MeshManager.collectPointsFromFaces(mesh);
      return mesh;
   }

   /**
    * Returns a Icosahedron.
    * @param cx
    * @param cy
    * @return
    */
   public static Mesh fabricateIcosahedron(float cx, float cy, float cz, float radius)
   {
      // coordA² + coordB² ≈ 0.2764 + 0.7236 = 1, so each of the 12 vertices, which are (0, ±A, ±B)
      // and its cyclic shifts, starts at distance 1 from the origin.
      float coordA = 0.525731f;
      float coordB = 0.850651f;

      Point[] vertices = 
      {   
         new Point(0, -coordA, coordB), new Point(coordB, 0, coordA), new Point(coordB, 0, -coordA), new Point(-coordB, 0, -coordA), new Point(-coordB, 0, coordA),   
         new Point(-coordA, coordB, 0), new Point(coordA, coordB, 0), new Point(coordA, -coordB, 0), new Point(-coordA, -coordB, 0), new Point(0, -coordA, -coordB),   
         new Point(0, coordA, -coordB), new Point(0, coordA, coordB)
      };
      // Scaling before the shift puts the vertices on a sphere of the given radius around (cx, cy,
      // cz); shifting first would scale the center as well.
      for(Point n: vertices) 
      {
         n.mult(radius);
         n.add(cx, cy, cz);
      }

      // Sixty indices give 20 triangles, three indices per face, each naming a position in
      // vertices, so faces share the same Point objects at common corners.
      int[] indices = {      
         1, 2,  6,  1, 7, 2,  3, 4,  5,  4, 3, 8,   
         6, 5, 11,  5, 6, 10, 9, 10, 2,  10, 9, 3,   
         7, 8,  9,  8, 7, 0, 11, 0, 1,   0, 11, 4,   
         6, 2, 10,  1, 6, 11, 3, 5, 10,  5, 4, 11,   
         2, 7,  9,  7, 1, 0,  3, 9, 8,   4, 8, 0}; 
      Mesh mesh = new Mesh();
      for(int i = 0;i < indices.length;i+=3)
      {
         Face f = new Face(vertices[indices[i]], vertices[indices[i+1]], vertices[indices[i+2]]);
         mesh.addFace(f);
      }

      // The faces were added without filling the point list, so the list is built from them here.
      MeshManager.collectPointsFromFaces(mesh);

      return mesh;
   }

   /**
    * Returns a Cone like double cone with one ring in the middle.
    * @param cx
    * @param cy
    * @param z1
    * @param z2
    * @param radiusOut
    * @param radiusIn
    * @param nSegments
    * @return
    */
   public static Mesh fabricateDoubleCone(float cx, float cy, float z1, float z2, float radiusOut, float radiusIn, int nSegments)
   {
      // ring2 sits halfway between z1 and z2 with radiusIn, so with radiusIn below radiusOut the
      // side narrows to a waist. Two bands of quads join ring1 to ring2 and ring2 to ring3, and
      // the caps are fans on the outer rings as in the cylinder. All three rings have nSegments
      // points, so a modulo by any ring's size gives the same index.
      Mesh mesh = new Mesh();
      ArrayList<Point> ring1 = getRingXY(cx,cy,z1,radiusOut,nSegments);
      ArrayList<Point> ring2 = getRingXY(cx,cy,(z1 + z2) / 2,radiusIn,nSegments);
      ArrayList<Point> ring3 = getRingXY(cx,cy,z2,radiusOut,nSegments);

      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         Point n3 = ring2.get((i+1) % ring2.size());
         Point n4 = ring2.get(i);
         mesh.constructFace(n1, n2, n3, n4);
      }
      for(int i = 0;i < ring2.size();i++)
      {
         Point n1 = ring2.get(i);
         Point n2 = ring2.get((i+1) % ring1.size());
         Point n3 = ring3.get((i+1) % ring3.size());
         Point n4 = ring3.get(i);
         mesh.constructFace(n1, n2, n3, n4);
      }
      Point center1 = new Point(cx,cy,z1);
      for(int i = 0;i < ring1.size();i++)
      {
         Point n1 = ring1.get(i);
         Point n2 = ring1.get((i+1) % ring1.size());
         mesh.constructFace(center1, n2, n1);
      }
      Point center2 = new Point(cx,cy,z2);
      for(int i = 0;i < ring3.size();i++)
      {
         Point n1 = ring3.get(i);
         Point n2 = ring3.get((i+1) % ring2.size());
         mesh.constructFace(n1, n2,center2);
      }
      MeshManager.collectPointsFromFaces(mesh);
      return mesh;
   }
   
   /**
    * Make a torus centered at the origin in the xy plane.
    * @param radiusDonut
    * @param radiusPipe
    * @param segDonut
    * @param segPipe
    * @return
    */
   public static Mesh fabricateTorus(float radiusDonut, float radiusPipe, int segDonut, int segPipe)
   {
      // The pipe's cross-section is a ring in the xz plane centered radiusDonut along x. Each step
      // writes m applied to every ring point into a new mesh point and then adds deltaAngle to m's
      // rotation about z, so copy i sits at angle i·deltaAngle around the z axis.
      ArrayList<Point> ring = getRingXZ(radiusDonut, 0, 0, radiusPipe, segPipe);
      Matrix3D m = new Matrix3D();
      float deltaAngle = (float)Math.PI*2/segDonut;
      Mesh mesh = new Mesh();
      for(int i = 0;i < segDonut;i++)
      {
         for(Point p:ring)
         {
            Point newP = new Point();
            m.mult(p, newP);
            mesh.addPoint(newP);
         }
         m.rotateZ(deltaAngle);
      }
      
      // Points were added segPipe at a time, one donut step after another, so
      // AbstractGrid.getIndex(segDonut, segPipe, u, v) must map (u, v) to that order. The modulo
      // on u and on v closes the surface in both directions; for example segDonut 3 and segPipe 4
      // give 12 points and 12 quads.
      for(int u1 = 0;u1 < segDonut;u1++)
      {
         int u2 = (u1 + 1) % segDonut;
         for(int v1 = 0;v1 < segPipe;v1++)
         {
            int v2 = (v1 + 1) % segPipe;
            
            int i1 = AbstractGrid.getIndex(segDonut, segPipe, u1, v1);
            int i2 = AbstractGrid.getIndex(segDonut, segPipe, u2, v1);
            int i3 = AbstractGrid.getIndex(segDonut, segPipe, u2, v2);
            int i4 = AbstractGrid.getIndex(segDonut, segPipe, u1, v2);
            mesh.constructFace(i1,i2,i3,i4);
         }
      }
      
      // The points were added directly, so no point collection is needed here, unlike for the
      // cylinder and the cones.
      return mesh;
   }

}
