/*
 * Subtracts a box from a sphere as distance solids, samples that distance at every point of a
 * voxel grid covering -12 to 12 on each axis, meshes the zero level, writes it as OBJ and renders
 * one frame to PNG. main stores the output directory in the static out field before the sketch
 * starts, and setup builds mesh before draw reads it.
 */
import core.primitives.Box;
import java.io.File;
import mesh.data.Mesh;
import mesh.io.MeshToOBJ;
import p5renderer.P5Renderer;
import processing.core.PApplet;
import voxel.csgoperations.CSGBoolSubtract;
import voxel.csgsolids.Sphere;
import voxel.csgsolids.VBox;
import voxel.data.VoxelSpace;
import voxel.io.VoxelToMesh;

/** A sphere with one corner cut away, sampled into a grid, meshed, saved as OBJ and drawn as PNG. */
public class CarvedSphere extends PApplet {
  static File out;
  Mesh mesh;

  public static void main(String[] args) {
    // The first argument is required; without it main throws before any directory is made.
    out = new File(args[0]);
    out.mkdirs();
    PApplet.runSketch(new String[] {"CarvedSphere"}, new CarvedSphere());
  }

  public void settings() {
    size(400, 400, P3D);
  }

  public void setup() {
    CSGBoolSubtract solid = new CSGBoolSubtract(new Sphere(0, 0, 0, 10), new VBox(0, -12, 0, 12, 0, 12));
    VoxelSpace space = new VoxelSpace(new Box(-12, -12, -12, 12, 12, 12), 0.5f);
    for (int i = 0; i < space.size(); i++)
      space.setValue(i, solid.getDistance(space.getXFloat(space.getX(i)), space.getYFloat(space.getY(i)), space.getZFloat(space.getZ(i))));
    // Iso value 0 places the surface where the sampled distance changes sign.
    mesh = new VoxelToMesh().getMesh(space, 0);
    MeshToOBJ.saveMeshAsOBJ(mesh, new File(out, "carved.obj").getPath());
  }

  public void draw() {
    background(255);
    lights();
    noStroke();
    fill(230, 120, 60);
    translate(width / 2, height / 2);
    rotateX(-0.45f);
    rotateY(-0.6f);
    scale(12);
    new P5Renderer(g).display3D(mesh);
    save(new File(out, "carved.png").getPath());
    println(mesh.getPoints().size() + " points, " + mesh.getFaces().size() + " faces: carved.obj, carved.png");
    // Exiting at the end of the first frame makes draw run once, so the PNG and the printed counts
    // are written once.
    exit();
  }
}
