/*
 * Static helpers that edit a Mesh's point, face and edge lists in place: merging, rebuilding the
 * point list from faces or edges, building edges from face outlines, flipping face winding,
 * renumbering and cloning. constructEdgesFromFaces and getClone use a point's ID as its index in
 * the point list, so IDs must match list positions before those calls, as they do after
 * rebuildIds.
 */
package mesh.functions;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;
import java.util.Collections;

import mesh.data.Mesh;

public class MeshManager 
{
   /**
    * Appends the source's faces and then its points to mesh, after the ones mesh already has.
    */
   public static void addMeshFacesNodes(Mesh mesh, Mesh source)
   {
      for(Face f : source.getFaces())
      {
         mesh.addFace(f);
      }
      for(Point n : source.getPoints())
      {
         mesh.addPoint(n);
      }

   }

   /**
    * Clears the point list and collects all 
    * points used by the faces.
    * @param mesh
    */
   public static void collectPointsFromFaces(Mesh mesh)
   {
      ArrayList<Point> points = mesh.getPoints();
      points.clear();

      for(Face face : mesh.getFaces())
      {
         // Setting every used point's ID to -1 lets the next loop tell added points apart, which
         // works only if addPoint sets a non-negative ID.
         for(Point v : face.getPoints()) v.setID(-1);
      }

      for(Face face : mesh.getFaces())
      {
         for(Point v : face.getPoints())
         {
            if(v.getID() < 0) mesh.addPoint(v);
         }
      }
   }

   /**
    * Clears the point list and collects all points used by the edges.
    * @param mesh
    */
   public static void collectPointsFromEdges(Mesh mesh)
   {
      mesh.getPoints().clear();
      for(Edge e : mesh.getEdges())
      {
         e.getPoint1().setID(-1);
         e.getPoint2().setID(-1);
      }
      for(Edge e : mesh.getEdges())
      {
         if(e.getPoint1().getID() < 0) mesh.addPoint(e.getPoint1());
         if(e.getPoint2().getID() < 0) mesh.addPoint(e.getPoint2());
      }
   }

   public static void constructEdgesFromFaces(Mesh mesh)
   {
      mesh.getEdges().clear();
      // One edge list per point is set on the mesh before any edge is made, so it is sized to the
      // current point list, and point IDs must be their positions.
      ArrayList<ArrayList<Edge>> pointEdges = new ArrayList<ArrayList<Edge>>();
      mesh.setPointEdges(pointEdges);
      for(int i = 0;i < mesh.getPoints().size();i++)
      {
         pointEdges.add(new ArrayList<Edge>());
      }

      for(Face face : mesh.getFaces())
      {
         int nPts = face.getPoints().size();
         // Each point is joined to the next, with the last one wrapping to the first, so a quad
         // yields four edge calls.
         for(int j = 0;j < nPts;j++)
         {
            Point node1 = face.getPoint(j);
            Point node2 = face.getPoint((j + 1) % nPts);
            Edge e = mesh.constructEdge(node1.getID(),node2.getID());
            // a face walking the edge the same way as an earlier one takes the other slot
            e.setFace(e.getFace(node1) == null ? node1 : node2,face);
         }
      }
   }

   public static void removeEdges(Mesh mesh)
   {
      // Each edge is detached from the mesh before the list is emptied.
      for(Edge e : mesh.getEdges()) mesh.detach(e);
      mesh.getEdges().clear();
   }

   public static void inverseFaces(Mesh mesh)
   {
      for(Face f : mesh.getFaces())
      {
         // Reversing the point order flips each face's winding and so the side it faces.
         Collections.reverse(f.getPoints());
      }
   }

   /**
    * Sets the IDs of points, faces and edges to their list positions
    * @param mesh
    */
   public static void rebuildIds(Mesh mesh)
   {
      for(int i = 0;i < mesh.getPoints().size();i++)
      {
         Point n = mesh.getPoints().get(i);
         n.setID(i);
      }
      for(int i = 0;i < mesh.getFaces().size();i++)
      {
         Face f = mesh.getFaces().get(i);
         f.setID(i);
      }
      for(int i = 0;i < mesh.getEdges().size();i++)
      {
         Edge e = mesh.getEdges().get(i);
         e.setID(i);
      }
   }

   public static void clear(Mesh mesh)
   {
      mesh.getFaces().clear();
      mesh.getEdges().clear();
      mesh.getPoints().clear();
   }

   public static Mesh getClone(Mesh mesh)
   {
      Mesh newMesh = new Mesh();
      // Points are cloned in list order, so looking up a clone by a source point's ID works only
      // if IDs match positions; the faces are rebuilt through that lookup.
      for(Point n : mesh.getPoints())
      {
         newMesh.addPoint(n.clone());
      }
      for(Face f : mesh.getFaces())
      {
         Face newFace = new Face();
         for(Point n : f.getPoints())
         {
            newFace.getPoints().add(newMesh.getPoints().get(n.getID()));
         }
         newMesh.addFace(newFace);
      }
      // The edge list is replaced before constructEdge runs, and face links are copied through
      // face IDs, which must also be list positions.
      newMesh.setEdges(new ArrayList<Edge>());
      
      for(Edge e : mesh.getEdges())
      {
         Edge newEdge = newMesh.constructEdge(e.getPoint1().getID(), e.getPoint2().getID());
         if(e.getFace1() != null) newEdge.setFace1(newMesh.getFaces().get(e.getFace1().getID()));
         if(e.getFace2() != null) newEdge.setFace2(newMesh.getFaces().get(e.getFace2().getID()));
      }
      
      return newMesh;
   }


}
