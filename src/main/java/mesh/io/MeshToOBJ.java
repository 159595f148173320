/*
 * Reads and writes Wavefront OBJ text. An instance writes in steps: startOBJExport opens the file,
 * the write methods append lines, and endOBJExport flushes and closes it, with iNodes counting
 * vertices already written so that face indices from later meshes point past earlier ones. The
 * static loaders read line by line, drop everything after '#', and build points from "v" lines,
 * faces from "f" lines and, in load, edges from "l" lines. Any exception stops reading, and
 * whatever was loaded so far is returned. The static savers write one mesh and number its points
 * by list position.
 */
package mesh.io;

import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.util.ArrayList;

import mesh.data.Mesh;
import mesh.functions.MeshManager;

public class MeshToOBJ {
	BufferedWriter bw;
	/**
	 * Number of vertices already written by writeMesh to this file; it is added to every face
	 * index so each mesh's 0-based point IDs map onto the file's shared 1-based vertex numbering.
	 */
	int iNodes = 0;

	public void startOBJExport(String file) {
		FileWriter fw;
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);
		} catch (IOException e) {
			// Opening fails with an exception here, while the later write methods only print
			// IOExceptions and carry on.
			throw new UncheckedIOException(e);
		}
	}

	public void writeGroup(String group) {
		try {
			bw.write("g " + group);
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeMtl(String fileMtl) {
		writeLine("mtllib ./" + fileMtl);
	}

	public void writeUseMtl(String material) {
		writeLine("usemtl " + material);
	}

	public void writeLine(String line) {
		try {
			bw.write(line);
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Unlike writeMesh, this method and writeFace leave iNodes unchanged, so faces written with
	 * writeFace count from the current offset no matter how many vertices this has written.
	 */
	public void writeVertices(Mesh mesh) {
		try {
			for (Point n : mesh.getPoints()) {
				bw.write("v " + n.getX() + " " + n.getY() + " " + n.getZ());
				bw.newLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeFace(Face f) {
		String faceString = "f";
		for (Point n : f.getPoints()) {
			// OBJ indices start at 1, so a point with ID 2 written after one earlier 4-point mesh
			// becomes 2 + 1 + 4 = 7. The index is right only when point IDs follow the order of
			// the written point list.
			faceString += " " + (n.getID() + 1 + iNodes);
		}
		try {
			bw.write(faceString);
			bw.newLine();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void writeMesh(Mesh mesh) {
		try {
			for (Point n : mesh.getPoints()) {
				bw.write("v " + n.getX() + " " + n.getY() + " " + n.getZ());
				bw.newLine();
			}

			for (Face f : mesh.getFaces()) {
				String faceString = "f";
				for (Point n : f.getPoints()) {
					faceString += " " + (n.getID() + 1 + iNodes);
				}
				bw.write(faceString);
				bw.newLine();
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
		// Advanced after the faces, so this mesh's faces use the old offset and the next mesh's
		// faces use the new one.
		iNodes += mesh.getPoints().size();
	}

	public void saveMeshes(ArrayList<Mesh> meshes, String fileName) {
		startOBJExport(fileName);
		for (int i = 0; i < meshes.size(); i++) {
			Mesh mesh = meshes.get(i);
			// Each mesh becomes a group named by its index: "0", "1" and so on.
			writeGroup(i + "");
			writeMesh(mesh);
		}
		endOBJExport();
	}

	public void endOBJExport() {
		try {
			bw.flush();
			bw.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		System.out.println("exported");
	}

	public static ArrayList<String> loadFaceComments(String file) {

		System.out.println("Start Loading: " + file);
		DataInputStream in = null;
		BufferedReader br = null;
		ArrayList<String> comments = new ArrayList<String>();
		try {
			FileInputStream fstream = new FileInputStream(file);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null) {
				// split drops trailing empty strings. "f 1 2 3 # top" gives two parts and records
				// " top", "f 1 2 3#" gives one part and records null, and a line of only "#" gives
				// no parts and is skipped.
				String[] comm = strLine.split("#");
				if (comm.length > 0) {
					String meshData = comm[0];
					meshData.split(" ");

					// One entry per "f" line, null when there is not exactly one non-empty
					// comment, so the list lines up in file order with the faces load adds.
					if (meshData.startsWith("f ")) {
						if (comm.length == 2) {
							comments.add(comm[1]);
						} else {
							comments.add(null);
						}
					}
				}
			}

			br.close();
			in.close();
			fstream.close();
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		} finally {
			// the reader closes the streams under it, also after an error
			try { if (br != null) br.close(); } catch (IOException e) { }
		}

		System.out.println("Loaded: " + file);
		return comments;
	}

	public static Mesh load(String file) {

		System.out.println("Start Loading: " + file);
		Mesh mesh = new Mesh();
		// edges from "l" lines are attached to their points as the points come in
		mesh.initPointEdges();
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			FileInputStream fstream = new FileInputStream(file);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null) {
				String[] comm = strLine.split("#");
				if (comm.length > 0) {
					String meshData = comm[0];
					// Tokens come from splitting on single spaces, so values must be separated by
					// exactly one space; an empty token fails to parse and stops the load.
					String[] data = meshData.split(" ");

					// loading all points in the list
					if (meshData.startsWith("v ")) {
						float x = Float.valueOf(data[1]);
						float y = Float.valueOf(data[2]);
						float z = Float.valueOf(data[3]);
						Point n = new Point(x, y, z);
						mesh.addPoint(n);
					} else {

						if (meshData.startsWith("f ")) {
							// Both branches build the same face; faces with more than four
							// vertices are only reported, then loaded whole.
							if (data.length > 5) {
								System.out.println("too many vertices in face");
								Face face = new Face();
								for (int i = 1; i < data.length; i++) {
									String[] number = data[i].split("/");
									// Only the vertex index before the first '/' is used, so
									// texture and normal indices are ignored. OBJ counts from 1,
									// so "f 1/4/2 ..." takes point 0, and indices only reach "v"
									// lines read earlier.
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
								}
								mesh.addFace(face);
							} else {
								Face face = new Face();
								for (int i = 1; i < data.length; i++) {
									String[] number = data[i].split("/");
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
								}
								mesh.addFace(face);
							}

						} else {
							if (meshData.startsWith("l ")) {
								// Only the first two indices of an "l" line are used, converted to
								// 0-based.
								mesh.constructEdge(Integer.valueOf(data[1]) - 1, Integer.valueOf(data[2]) - 1);
							}

						}
					}
				}
			}

			br.close();
			in.close();
			fstream.close();
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		} finally {
			// the reader closes the streams under it, also after an error
			try { if (br != null) br.close(); } catch (IOException e) { }
		}

		System.out.println("Loaded: " + file);
		return mesh;

	}

	public static Mesh loadFromOBJTriangulateQuads(String file) {
		Mesh mesh = new Mesh();

		DataInputStream in = null;
		BufferedReader br = null;
		try {
			FileInputStream fstream = new FileInputStream(file);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null) {
				String[] comm = strLine.split("#");
				if (comm.length > 0) {
					String meshData = comm[0];
					String[] data = meshData.split(" ");

					// loading all points in the list
					if (meshData.startsWith("v ")) {
						float x = Float.valueOf(data[1]);
						float y = Float.valueOf(data[2]);
						float z = Float.valueOf(data[3]);
						mesh.addPoint(new Point(x, y, z));
					} else {
						if (meshData.startsWith("f ")) {
							// Faces with more than four vertices are printed and left out of the
							// mesh.
							if (data.length > 5) {
								System.out.println("too many vertices in face");
								System.out.println(strLine);

							} else {
								// first triangle, a quad adds a second one
								Face face = new Face();
								for (int i = 1; i < 4; i++) {
									String[] number = data[i].split("/");
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
								}
								mesh.addFace(face);
								// A quad a b c d adds the second triangle c d a. For example, "f 1
								// 2 3 4" gives triangles of points 0,1,2 and 2,3,0.
								if (data.length == 5) {
									face = new Face();
									String[] number = data[3].split("/");
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
									number = data[4].split("/");
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
									number = data[1].split("/");
									face.getPoints().add(mesh.getPoints().get(Integer.valueOf(number[0]) - 1));
									mesh.addFace(face);
								}
							}
						}
					}
				}
			}

			br.close();
			in.close();
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		} finally {
			// the reader closes the streams under it, also after an error
			try { if (br != null) br.close(); } catch (IOException e) { }
		}

		return mesh;
	}

	public static ArrayList<Mesh> loadOBJGroups(String file) {
		ArrayList<Mesh> meshes = new ArrayList<Mesh>();
		System.out.println("Start Loading: " + file);
		Mesh mesh = null;
		// Vertices go into one list for the whole file, since OBJ face indices count across all
		// groups, not within one.
		ArrayList<Point> nodes = new ArrayList<Point>();
		DataInputStream in = null;
		BufferedReader br = null;
		try {
			FileInputStream fstream = new FileInputStream(file);
			in = new DataInputStream(fstream);
			br = new BufferedReader(new InputStreamReader(in));

			String strLine;

			while ((strLine = br.readLine()) != null) {
				String[] comm = strLine.split("#");
				if (comm.length > 0) {
					String meshData = comm[0];
					String[] data = meshData.split(" ");

					// The first line that reaches here also starts a mesh, so faces before any "g"
					// line still get one. A leading "# note" line starts a mesh of its own, and a
					// following "g" line then starts a second one.
					if (meshData.startsWith("g ") || mesh == null) {
						mesh = new Mesh();
						meshes.add(mesh);
					}

					// loading all points in the list
					if (meshData.startsWith("v ")) {
						float x = Float.valueOf(data[1]);
						float y = Float.valueOf(data[2]);
						float z = Float.valueOf(data[3]);
						nodes.add(new Point(x, y, z));
					} else {

						if (meshData.startsWith("f ")) {
							if (data.length > 5) {
								System.out.println("too many vertices in face");
								System.out.println(strLine);
							}
							Face face = new Face();
							for (int i = 1; i < data.length; i++) {
								String[] number = data[i].split("/");
								face.getPoints().add(nodes.get(Integer.valueOf(number[0]) - 1));
							}
							mesh.addFace(face);
						}
					}
				}
			}

			br.close();
			in.close();
		} catch (Exception e) {
			System.out.println("Error: " + e.getMessage());
		} finally {
			// the reader closes the streams under it, also after an error
			try { if (br != null) br.close(); } catch (IOException e) { }
		}

		// Points were only stored in the shared list, so each mesh's point list is collected from
		// its own faces, and each mesh gets its own copies of the points it shares with others.
		for (int i = 0; i < meshes.size(); i++) {
			Mesh m = meshes.get(i);
			MeshManager.collectPointsFromFaces(m);
			meshes.set(i, MeshManager.getClone(m));
		}

		System.out.println("Loaded: " + file);
		return meshes;
	}

	/**
	 * Overwrites each point's id with its list position so the 1-based "l" indices match the
	 * vertex order.
	 */
	public static void saveEdgesAsOBJ(Mesh mesh, String file) {
		FileWriter fw;
		BufferedWriter bw;
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);

			for (int i = 0; i < mesh.getPoints().size(); i++) {
				Point n = mesh.getPoints().get(i);
				n.setID(i);
				bw.write("v " + n.getX() + " " + n.getY() + " " + n.getZ());
				bw.newLine();
			}

			for (Edge e : mesh.getEdges()) {
				String edgeString = "l " + (e.getPoint1().getID() + 1) + " " + (e.getPoint2().getID() + 1);
				bw.write(edgeString);
				bw.newLine();
			}

			bw.flush();
			bw.close();
			System.out.println("OBJ exported: " + file);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveMeshAsOBJ(Mesh mesh, String file) {
		FileWriter fw;
		BufferedWriter bw;
		try {
			fw = new FileWriter(file);
			bw = new BufferedWriter(fw);

			for (int i = 0; i < mesh.getPoints().size(); i++) {
				Point n = mesh.getPoints().get(i);
				// As in saveEdgesAsOBJ, point IDs are overwritten with list positions so that the
				// face indices below match the vertex order.
				n.setID(i);
				bw.write("v " + n.getX() + " " + n.getY() + " " + n.getZ());
				bw.newLine();
			}

			for (Face f : mesh.getFaces()) {
				StringBuilder pts = new StringBuilder();
				pts.append("f");
				for (int j = 0; j < f.getPoints().size(); j++) {
					Point n = f.getPoint(j);
					pts.append(" " + (n.getID() + 1) + "");
				}
				bw.write(pts.toString());
				bw.newLine();
			}

			bw.flush();
			bw.close();
			System.out.println("OBJ exported: " + file);

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
