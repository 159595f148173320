/*
 * Builds a quad Mesh from a VoxelSpace: each pair of neighbouring samples with one below iso and
 * the other not yields a face through the samples at the +x, +y or +z neighbour, with optional
 * per-face colours. getPoint supplies each corner as a new Point at world coordinates with ID -1.
 */
package voxel.io;

import core.primitives.Face;
import core.primitives.Point;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;

import mesh.data.Mesh;

import voxel.data.VoxelSpace;

public class VoxelToQuadMesh {
	public static Point getPoint(VoxelSpace space, int x, int y, int z){
		Point n = new Point(space.getXFloat(x),space.getYFloat(y),space.getZFloat(z));
		n.setID(-1);
		
		return n;
	}

	public static Mesh getQuadMesh(VoxelSpace space, Color[] colors, float iso){
		int nX = space.nX;
		int nY = space.nY;
		int nZ = space.nZ;
		
		Mesh mesh = new Mesh();
		ArrayList<Color> faceColors = new ArrayList<Color>();
		
		System.out.println("Points created");
		
		float v,vX,vY,vZ;
		for(int x=0;x<nX;x++){
			for(int y=0;y<nY;y++){
				for(int z=0;z<nZ;z++){
					 v = space.getValue(x,y,z);
					int index = space.getIndex(x, y, z);
									
					if(x<nX-1) {
						vX = space.getValue(x+1,y,z);
						int index2 = space.getIndex(x+1, y, z);
						if((v < iso) != (vX < iso)) {
							// Each face gets four new Points, so neighbouring faces share no
							// vertices and the final loop meets each point exactly once.
							Face face = new Face(getPoint(space,x+1,y,z),getPoint(space,x+1,y,z+1),getPoint(space,x+1,y+1,z+1),getPoint(space,x+1,y+1,z));
							
							// The winding depends on which side is below iso, so the order is
							// reversed when the current sample is the one below.
							if(v<iso){Collections.reverse(face.getPoints());}
							
							if(colors != null){
								// The colour always comes from the sample below iso: the current
								// one when v < iso, otherwise the neighbour, which must then be
								// below. faceColors grows in step with the faces, so entry i
								// belongs to face i.
								faceColors.add(colors[v < iso ? index : index2]);
							}
							
							mesh.addFace(face);	
							
						}
					}
					
					if(y<nY-1) {
						vY = space.getValue(x,y+1,z);
						int index2 = space.getIndex(x, y+1, z);
						if((v < iso) != (vY < iso)){
							Face face = new Face(getPoint(space,x,y+1,z),getPoint(space,x+1,y+1,z),getPoint(space,x+1,y+1,z+1),getPoint(space,x,y+1,z+1));
							
							if(v<iso){Collections.reverse(face.getPoints());}
		
	
							if(colors != null){
								faceColors.add(colors[v < iso ? index : index2]);
							}
							mesh.addFace(face);					
							
						}
					}
					
					if(z<nZ-1) {
						vZ = space.getValue(x,y,z+1);
						int index2 = space.getIndex(x, y, z+1);
						if((v < iso) != (vZ < iso)){						
							Face face = new Face(getPoint(space,x,y,z+1),getPoint(space,x,y+1,z+1),getPoint(space,x+1,y+1,z+1),getPoint(space,x+1,y,z+1));							
							if(v<iso){Collections.reverse(face.getPoints());}
	
							
							if(colors != null){
								faceColors.add(colors[v < iso ? index : index2]);
							}
							mesh.addFace(face);	
							
							
						}
					}
					
				}
			}
		}
		System.out.println("Faces created");
		for (int i = 0; i<mesh.getFaces().size();i++){
			Face face = mesh.getFaces().get(i);
			
			for(Point vertex : face.getPoints()){
				if (vertex.getID()<0) mesh.addPoint(vertex);
			}
			
		}
		
		if(colors != null){
			mesh.setFaceColors(faceColors.toArray(new Color[faceColors.size()]));
		}
		
		
		return mesh;
		
	}

	
	
	
}
