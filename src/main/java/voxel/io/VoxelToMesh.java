/*
 * Extracts the boundary between samples at or below an iso value and samples above it from a
 * VoxelSpace, as quads, boxes or meshes. The quad paths pair every sample with its +x, +y and +z
 * neighbour, stepping through the flat values array as x-major: nYZ moves one sample in x, nZ one
 * in y, 1 in z. createFaces returns quads as grid indices, saveObjQUADS streams them to an OBJ
 * file through writeQuad with a shared vertex-number table, and exportBoxesObj writes one cube per
 * border voxel through writeBox.
 */
package voxel.io;

import core.primitives.Face;
import core.primitives.Point;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Arrays;
import java.util.Collections;

import mesh.data.Mesh;

import voxel.data.VoxelSpace;
import voxel.functions.VoxelBorder;

public class VoxelToMesh {
	
	//--------- Quad-Meshing
	
	
	public int[] createFaces(VoxelSpace space, float iso){
		// The first pass only counts crossings so the array can be sized at exactly four ints per
		// quad; the second pass must repeat the same tests in the same order or iQuad would not
		// end at the array's length.
		int nQuads=0;
		// Each loop stops one short of its axis so every neighbour index stays inside the array;
		// samples on the last layer of any axis are never the base of a pair.
		for(int x=0;x<space.nX-1;x++){
			for(int y=0;y<space.nY-1;y++){
				for(int z=0;z<space.nZ-1;z++){
					int index  = space.getIndex(x,y,z);
					int indexX = index+space.nYZ;
					int indexY = index+space.nZ;
					int indexZ = index+1;
						
					// The relational tests bind before !=, so a quad counts when exactly one of
					// the two samples is <= iso; a sample equal to iso is inside here, unlike
					// getQuadMeshInterpolated, which tests < iso.
					if (space.values[index]<=iso != space.values[indexX]<=iso) nQuads++;
					if (space.values[index]<=iso != space.values[indexY]<=iso) nQuads++;
					if (space.values[index]<=iso != space.values[indexZ]<=iso) nQuads++;
					
				}
			}
		}
				
		int[] quads = new int [nQuads*4];
		nQuads = 0;
		int iQuad = 0;
		for(int x=0;x<space.nX-1;x++){
			for(int y=0;y<space.nY-1;y++){
				for(int z=0;z<space.nZ-1;z++){
					int index  = space.getIndex(x,y,z);
					int indexX = index+space.nYZ;
					int indexY = index+space.nZ;
					int indexZ = index+1;
											
					if (space.values[index]<=iso != space.values[indexX]<=iso){
						
						// The x quad takes the four samples at x+1 spanning y..y+1 and z..z+1;
						// with nY=nZ=3 (nYZ=9) the pair based at sample 0 gives 9, 12, 13, 10, and
						// the y and z quads below give 3, 12, 13, 4 and 1, 4, 13, 10.
						quads[iQuad+0]=index+space.nYZ;
						quads[iQuad+1]=index+space.nZ+space.nYZ;
						quads[iQuad+2]=index+space.nZ+1+space.nYZ;
						quads[iQuad+3]=index+1+space.nYZ;	
						iQuad+=4;
					}

					if (space.values[index]<=iso != space.values[indexY]<=iso){
						quads[iQuad+0]=index+space.nZ;
						quads[iQuad+1]=index+space.nYZ+space.nZ;
						quads[iQuad+2]=index+space.nYZ+1+space.nZ;
						quads[iQuad+3]=index+1+space.nZ;
						iQuad+=4;
					}
					if (space.values[index]<=iso != space.values[indexZ]<=iso){
						quads[iQuad+0]=index+1;
						quads[iQuad+1]=index+space.nZ+1;
						quads[iQuad+2]=index+space.nZ+space.nYZ+1;
						quads[iQuad+3]=index+space.nYZ+1;
						iQuad+=4;
					}
		
				}
			}
		}
		return quads;
		
	}
	
	public void exportBoxesObj(VoxelSpace space, String pathName, float iso, float s){
		
		File file = new File(pathName);
		int id = 1;
		try {			 
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			
			for (int x = 0; x<space.nX;x++){
				for (int y = 0; y<space.nY;y++){
					for (int z = 0; z<space.nZ;z++){
						// Boxes sit at integer grid coordinates with side s, not at the space's
						// world coordinates.
						if(VoxelBorder.isBorder(space, x, y, z, iso)){
							id = writeBox(id, x,y,z,s,bw);
						}
					}
				}
			}
			
			bw.flush();
			bw.close();
			
			System.out.println("OBJ exported: " + file);
		} 
		catch (IOException e) {		
			e.printStackTrace();
		}	
	}
	
	
	/**
	 * Writes 8 corners (the first four at z, the last four at z+s) and 6 faces referring to them.
	 * Returns the next free vertex number. A failed write is thrown as an UncheckedIOException.
	 */
	public int writeBox(int id, int x, int y, int z, float s, BufferedWriter w){
		
	
		try {
			w.write("v " + x + " "+ y + " " + z);
			w.newLine();
			w.write("v " + x + " "+ (y+s) + " " + z);
			w.newLine();
			w.write("v " + (x+s) + " "+ (y+s) + " " + z);
			w.newLine();
			w.write("v " + (x+s) + " "+ y + " " + z);
			w.newLine();
			w.write("v " + x + " "+ y + " " + (z+s));
			w.newLine();
			w.write("v " + x + " "+ (y+s) + " " + (z+s));
			w.newLine();
			w.write("v " + (x+s) + " "+ (y+s) + " " + (z+s));
			w.newLine();
			w.write("v " + (x+s) + " "+ y + " " + (z+s));
			w.newLine();
			
			// OBJ numbers start at 1. The first face is the bottom square at z, the last the top
			// at z+s, and the four between join bottom edge k..k+1 to the same edge on top; with
			// id=1 they use vertices 1 to 8 and the method returns 9.
			w.write("f " + id +" "+ (id+1) + " "+ (id+2) + " "+ (id+3));
			w.newLine();
			w.write("f " + (id+0) +" "+ (id+1) + " "+ (id+5) + " "+ (id+4));
			w.newLine();
			w.write("f " + (id+1) +" "+ (id+2) + " "+ (id+6) + " "+ (id+5));
			w.newLine();
			w.write("f " + (id+2) +" "+ (id+3) + " "+ (id+7) + " "+ (id+6));
			w.newLine();
			w.write("f " + (id+3) +" "+ (id+0) + " "+ (id+4) + " "+ (id+7));
			w.newLine();
			w.write("f " + (id+4) +" "+ (id+5) + " "+ (id+6) + " "+ (id+7));
			w.newLine();
			
			
			id+=8;
		} catch (IOException e) {			
			throw new UncheckedIOException(e);
		}
			
		return id;
	}
	
	/**
	 * vertices maps a flat grid index to its OBJ number, negative meaning not yet written, and
	 * persists across calls so quads sharing a corner reuse it: a first quad with vId=1 writes
	 * four vertices and "f 1 2 3 4" and returns 5, and a neighbour sharing two corners writes only
	 * two new ones.
	 */
	public int writeQuad(VoxelSpace space, int vId, int[] quadIds, int[] vertices, BufferedWriter w){
		
		try{
			// Vertices
			for(int i=0;i<quadIds.length;i++){
				int qi = quadIds[i];
				// If quad Index has not been set
				if (vertices[qi]<0) {
					vertices[qi] = vId;
					vId++;
					float cX = space.getXFloat(space.getX(qi));
					float cY = space.getYFloat(space.getY(qi));
					float cZ = space.getZFloat(space.getZ(qi));
							
					w.write("v " + cX + " "+ cY + " " + cZ);
					w.newLine();
				}
			}
			
			String quad = "f";
			for(int i=0;i<quadIds.length;i++){
				int qi = quadIds[i];
				quad += " "+ vertices[qi];
			}
			w.write(quad);
			w.newLine();
		} catch (IOException e){
			throw new UncheckedIOException(e);
		} 
		return vId;
	}
	
	public void saveObjQUADS(VoxelSpace space, float iso, String pathName){
		File file = new File(pathName);
		try{
			
			FileWriter fw = new FileWriter(file);
			BufferedWriter bw = new BufferedWriter(fw);
			
			int[] vertices = new int[space.values.length];
			
			int nX = space.nX;
			int nY = space.nY;
			int nZ = space.nZ;
			int nYZ = space.nYZ;
			

			// writeQuad treats a negative slot as unwritten; left at the default 0 every corner
			// would look written and faces would name vertex 0, which OBJ does not have.
			Arrays.fill(vertices, -1);
			
			int iV = 1;
			
			int[] quadIds = new int [4];
			
			for(int x=0;x<nX-1;x++){
				for(int y=0;y<nY-1;y++){
					for(int z=0;z<nZ-1;z++){
						int index  = space.getIndex(x,y,z);
						int indexX = index+nYZ;
						int indexY = index+nZ;
						int indexZ = index+1;
						if (space.values[index]<=iso != space.values[indexX]<=iso){
							quadIds[0]=index+nYZ;
							quadIds[1]=index+nZ+nYZ;
							quadIds[2]=index+nZ+1+nYZ;
							quadIds[3]=index+1+nYZ;
							iV = writeQuad(space,iV,quadIds,vertices,bw);
							
						}
						
						if (space.values[index]<=iso != space.values[indexY]<=iso){
							quadIds[0]=index+nZ;
							quadIds[1]=index+nYZ+nZ;
							quadIds[2]=index+nYZ+1+nZ;
							quadIds[3]=index+1+nZ;
							iV = writeQuad(space,iV,quadIds,vertices,bw);
						}
						
						if (space.values[index]<=iso != space.values[indexZ]<=iso){
							quadIds[0]=index+1;
							quadIds[1]=index+nZ+1;
							quadIds[2]=index+nZ+nYZ+1;
							quadIds[3]=index+nYZ+1;	
							iV = writeQuad(space,iV,quadIds,vertices,bw);					
						}
			
					}
				}
			}
						
			bw.flush();
			bw.close();
			
			System.out.println("OBJ exported: " + file);
			} 
		catch (IOException e) {		
			e.printStackTrace();
		}	
				
	}
	

	
	public Mesh getMesh(VoxelSpace space, float iso){
		MarchingCubeVertexWeld mCube = new MarchingCubeVertexWeld();
		return mCube.marchingCubesMesh(space,iso);
	}
	
	// Builds quads on a grid of points offset by half a voxel, sharing points between neighbouring faces
	public Mesh getQuadMeshInterpolated(VoxelSpace space, float iso){
		
		Mesh mesh = new Mesh();
				
		// One more lattice point than samples per axis: point (i,j,k) sits at (i-0.5, j-0.5,
		// k-0.5) in grid units, the corners of unit cells centred on samples, so neighbouring
		// faces share Point objects.
		Point[][][] ng = new Point[space.nX+1][space.nY+1][space.nZ+1];
		
		for(int x=0;x<space.nX+1;x++){
				for(int y=0;y<space.nY+1;y++){
					for(int z=0;z<space.nZ+1;z++){
						ng[x][y][z] = new Point(x-.5f,y-.5f,z-.5f);
						ng[x][y][z].setID(-1);
					}
				}
			}

		for(int x = 0; x<space.nX;x++){
			for(int y = 0; y<space.nY;y++){
				for(int z = 0; z<space.nZ;z++){
					float v = space.getValue(x,y,z);
				
				
					if(x<space.nX-1) {
						float vX = space.getValue(x+1,y,z);
						if((v < iso) != (vX < iso)) {
							
							Face face = new Face(ng[x+1][y][z],ng[x+1][y][z+1],ng[x+1][y+1][z+1],ng[x+1][y+1][z]);
							
							// Which side is below iso decides the winding, so the order is
							// reversed when the current sample is the one below.
							if(v<iso){Collections.reverse(face.getPoints());}
							mesh.addFace(face);					
						}
					}
					
					if(y<space.nY-1) {
						float vY = space.getValue(x,y+1,z);
						if((v < iso) != (vY < iso)){
							Face face = new Face(ng[x][y+1][z],ng[x+1][y+1][z],ng[x+1][y+1][z+1],ng[x][y+1][z+1]);
							if(v<iso){Collections.reverse(face.getPoints());}
							
							mesh.addFace(face);				
							
						}
					}
					
					if(z<space.nZ-1) {
						float vZ = space.getValue(x,y,z+1);
						if((v < iso) != (vZ < iso)){	
							
							Face face = new Face(ng[x][y][z+1],ng[x][y+1][z+1],ng[x+1][y+1][z+1],ng[x+1][y][z+1]);							
							if(v<iso){Collections.reverse(face.getPoints());}
							
							mesh.addFace(face);		
						}
					}
					
				}
			}
		}
				
		// Points enter the mesh only through faces; the ID test is all that keeps a shared point
		// from being added again, so it works only if adding a point gives it a non-negative ID.
		for (int i = 0; i<mesh.getFaces().size();i++){
			Face face = mesh.getFaces().get(i);
			
			for(Point node : face.getPoints()){
				if (node.getID()<0) mesh.addPoint(node);
			}
			
		}
		
		
		return mesh;
		
	}





	
}
