package mesh.functions;

import core.primitives.Face;

import java.util.ArrayList;
import java.util.Vector;

import mesh.data.Mesh;
import mesh.io.MeshToOBJ;

public class MeshConnectedComponents
{
   /**
    * Keeps the component with the largest absolute bounding-box volume. The first one wins a tie,
    * also when all are flat.
    */
   public static void selectBiggestComponent(String input, String output)
   {
      Mesh mesh = MeshToOBJ.load(input);
      ArrayList<Mesh> components = getConnectedComponents(mesh);
      float maxV = -1;
      Mesh maxComponent = null;
      for(int i = 0;i < components.size();i++)
      {
         Mesh cMesh = components.get(i);
         float v = Math.abs(cMesh.getBounds().getVolume());
         if(v > maxV)
         {
            maxV = v;
            maxComponent = cMesh;
         }
      }
      MeshToOBJ.saveMeshAsOBJ(maxComponent,output);
   }

   public static Mesh getBiggestComponent(String input)
   {
      Mesh mesh = MeshToOBJ.load(input);
      return getBiggestComponent(mesh);
   }

   /**
    * Picks the component with the largest absolute bounding-box volume, and the first one wins a
    * tie, also when all have zero volume, as flat faces do. Returns null only for a mesh without
    * faces.
    */
   public static Mesh getBiggestComponent(Mesh mesh)
   {
      ArrayList<Mesh> components = getConnectedComponents(mesh);
      float maxV = -1;
      Mesh maxComponent = null;
      for(int i = 0;i < components.size();i++)
      {
         Mesh cMesh = components.get(i);
         float v = Math.abs(cMesh.getBounds().getVolume());
         if(v > maxV)
         {
            maxV = v;
            maxComponent = cMesh;
         }
      }
      return maxComponent;
   }

   /**
    * Splits the mesh into groups of faces reachable through neighbours. groupIds is indexed both
    * by list position and by face ID, so face IDs must equal their positions in the face list, as
    * rebuildIds sets them.
    */
   public static ArrayList<Mesh> getConnectedComponents(Mesh mesh)
   {
      System.out.println("start topo: ");
      // Edge topology is rebuilt from the faces before any neighbour query.
      MeshManager.constructEdgesFromFaces(mesh);
      System.out.println("end topo: ");

      int [] groupIds = new int[mesh.getFaces().size()];
      int iGroup = 0;
      for(int i = 0;i < mesh.getFaces().size();i++) groupIds[i] = -1;

      ArrayList<Mesh> newMeshes = new ArrayList<Mesh>();
      for(int ii = 0;ii < mesh.getFaces().size();ii++)
      {
         Face startFace = mesh.getFaces().get(ii);
         if(groupIds[ii] >= 0) continue;
         // a face not yet assigned to a component starts a new one
         Mesh currentMesh = new Mesh();
         newMeshes.add(currentMesh);
         System.out.println("components: "+newMeshes.size());
         // grow the component through neighbouring faces
         {
            Vector<Face> candidates = new Vector<Face>();
            // Faces are marked when queued, not when expanded. This way each face joins exactly
            // one component and is added to it once.
            groupIds[startFace.getID()] = iGroup;
            candidates.add(startFace);
            // getFaces().add keeps the face IDs that groupIds and the walk index by
            currentMesh.getFaces().add(startFace);
            while(candidates.size() > 0)
            {
               Vector<Face> nextCandidates = new Vector<Face>();
               for(int i = 0;i < candidates.size();i++)
               {
                  Face f = candidates.get(i);
                  ArrayList<Face> nbs = mesh.queryFaces(f);
                  for(int j = 0;j < nbs.size();j++)
                  {
                     Face nb = nbs.get(j);
                     if(groupIds[nb.getID()] < 0)
                     {
                        groupIds[nb.getID()] = iGroup;
                        currentMesh.getFaces().add(nb);
                        nextCandidates.add(nb);
                     }
                  }
               }
               candidates = nextCandidates;
            }
            iGroup++;
         }
      }
      // Each component's point list is rebuilt from its faces. This resets the IDs of the points
      // it uses, so the source mesh's point IDs change.
      for(int i = 0;i < newMeshes.size();i++)
      {
         Mesh cMesh = newMeshes.get(i);
         MeshManager.collectPointsFromFaces(cMesh);
      }

      return newMeshes;
   }

}
