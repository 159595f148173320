/*
 * Renders Processing sketches into pixel arrays through Sketch.render and samples them with
 * Sketch.at to check what P5Renderer draws. The sketches cover faces, meshes, boxes, edges and
 * Béziers, PShapes built from them, and voxel spaces drawn as quads, boxes, grids, 2D images and
 * point clouds. They also cover swept tubes with and without caps and an octree subdivision of a
 * sphere. Colours are compared as 0xRRGGBB, masked to single channels where the full value is not
 * checked. Pixels left unpainted read 0.
 */
package p5renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static p5renderer.Sketch.at;

import bezier.Bezier;
import bezier.ProfileFabric;

import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Point;

import java.awt.Color;
import java.util.ArrayList;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;

import voxel.csgsolids.Sphere;
import voxel.data.VoxelSpace;

class P5RendererTest
{
  static final int RED = 0xFF0000, GREEN = 0x00FF00, BLUE = 0x0000FF;

  /**
   * The two-argument points give an axis-aligned square in the xy plane.
   */
  static Face square(float x1, float y1, float x2, float y2)
  {
    return new Face(new Point(x1, y1), new Point(x2, y1), new Point(x2, y2), new Point(x1, y2));
  }

  @Test
  void displayGeometry() throws Exception
  {
    int[] px = Sketch.render(s -> {
      P5Renderer r = new P5Renderer(s.g);
      s.fill(255, 0, 0);
      r.display3D(square(10, 10, 50, 50));
      s.fill(0, 255, 0);
      Mesh mesh = MeshFactory.fabricateQuad(60, 10, 100, 50, 0);
      r.display3D(mesh);
      s.fill(0, 0, 255);
      r.display3D(new Box(110, 10, -20, 150, 50, 0));
      ArrayList<Face> faces = new ArrayList<Face>();
      faces.add(new Face(new Point(10, 60), new Point(50, 60), new Point(10, 100)));
      faces.add(new Face(new Point(60, 60), new Point(100, 60), new Point(60, 100)));
      s.fill(255);
      r.display3D(faces, PConstants.TRIANGLES);
      s.stroke(255, 255, 0);
      s.strokeWeight(3);
      r.display3D(new Edge(10, 150, 0, 190, 150, 0));
      r.display3D(new Bezier(new Point(10, 180), new Point(190, 180)), 10);
      r.display2D(new Bezier(new Point(150, 60), new Point(150, 140)), 10);
    });
    assertEquals(RED, at(px, 30, 30));
    assertEquals(GREEN, at(px, 80, 30));
    // Only the blue channel is matched exactly on the box's front face, and the next line requires
    // red and green to be 0.
    assertEquals(BLUE, at(px, 130, 30) & 0x0000FF, "box front face");
    assertTrue((at(px, 130, 30) & 0xFFFF00) == 0);
    assertEquals(0xFFFFFF, at(px, 20, 70));
    assertEquals(0xFFFFFF, at(px, 70, 70));
    // (45, 95) lies past the triangle's hypotenuse x + y = 110, since 45 + 95 = 140.
    assertEquals(0, at(px, 45, 95));
    // The yellow stroke covers the edge at y = 150, the 3D Bézier at y = 180 and the 2D Bézier
    // along x = 150.
    assertEquals(0xFFFF00, at(px, 100, 150));
    assertEquals(0xFFFF00, at(px, 100, 180));
    assertEquals(0xFFFF00, at(px, 150, 100));
    assertEquals(0, at(px, 100, 120));
  }

  @Test
  void pShapesOfMeshesFacesAndBoxes() throws Exception
  {
    int[] px = Sketch.render(s -> {
      P5Renderer r = new P5Renderer(s.g);
      Mesh mesh = MeshFactory.fabricateQuad(10, 10, 50, 50, 0);
      mesh.constructPoint(60, 10, 0);
      mesh.constructPoint(100, 10, 0);
      mesh.constructPoint(60, 50, 0);
      mesh.constructFace(4, 5, 6);
      // The colours go face by face, red for the quad and green for the triangle.
      s.shape(r.getPShape(mesh, new Color[] {Color.RED, Color.GREEN}));
      s.fill(0, 0, 255);
      ArrayList<Face> faces = new ArrayList<Face>();
      faces.add(new Face(new Point(110, 10), new Point(150, 10), new Point(110, 50)));
      faces.add(square(160, 10, 190, 50));
      s.shape(r.getPShape(faces, PConstants.TRIANGLES));
      s.fill(255, 0, 0);
      s.shape(r.getPShape(square(10, 60, 50, 100)));
      s.fill(0, 255, 0);
      s.shape(r.getPShape(new Box(60, 60, -20, 100, 100, 0)));
      s.fill(255);
      s.shape(r.getPShape(MeshFactory.fabricateQuad(110, 60, 150, 100, 0)));
    });
    assertEquals(RED, at(px, 30, 30));
    assertEquals(GREEN, at(px, 65, 15));
    assertEquals(BLUE, at(px, 115, 15));
    // In TRIANGLES mode only the triangle is drawn and the square beside it stays empty.
    assertEquals(0, at(px, 175, 30), "a quad is left out of the triangles");
    assertEquals(RED, at(px, 30, 80));
    // The box's front face must be fully green in its green channel, with red and blue at 0.
    assertEquals(GREEN, at(px, 80, 80) & 0x00FF00);
    assertEquals(0, at(px, 80, 80) & 0xFF00FF);
    assertEquals(0, at(px, 80, 105));
    assertEquals(0xFFFFFF, at(px, 130, 80));
  }

  @Test
  void voxelDisplays() throws Exception
  {
    VoxelSpace space = new VoxelSpace(4, 4, 1);
    space.setValueToAll(1);
    // One cell, (1,1,0), is negative and all the others are 1.
    space.setValue(1, 1, 0, -1);
    int[] px = Sketch.render(s -> {
      P5Renderer r = new P5Renderer(s.g);
      s.pushMatrix();
      s.translate(10, 10, 0);
      s.scale(10);
      VoxelSpace layers = new VoxelSpace(4, 4, 2);
      layers.setValueToAll(1);
      layers.setValue(1, 1, 0, -1);
      r.displayQuads(layers, s.g, 0);
      s.popMatrix();
      s.pushMatrix();
      s.translate(100, 10, 0);
      s.scale(10);
      s.fill(255, 0, 0);
      r.displayBoxes(space, s.g, 0, 1);
      s.popMatrix();
      s.pushMatrix();
      s.translate(10, 110, 0);
      s.scale(10);
      s.fill(0, 255, 0);
      r.displayGrid(space, s.g, 0, 1);
      s.popMatrix();
    });
    // After translate 10 and scale 10, cell (1,1) covers pixels 20 to 30, so (25, 25) falls inside
    // it and (35, 25) in the next cell.
    assertEquals(0xFFFFFF, at(px, 25, 25), "the quad on the cell's +z side");
    assertEquals(0, at(px, 35, 25));
    // At offset 100, pixel (120, 20) falls in cell (2,1), next to the negative cell.
    assertEquals(RED, at(px, 120, 20), "a box at a border cell");
    assertEquals(0, at(px, 110, 20) & 0xFFFFFF & 0x00FFFF);
    assertEquals(GREEN, at(px, 30, 130) & 0x00FF00);
    int[] flat = Sketch.render(s -> {
      VoxelSpace gray = new VoxelSpace(4, 4, 1);
      gray.setValueToAll(128);
      new P5Renderer(s.g).display2D(gray, s.g);
    });
    // A value of 128 gives gray 0x80 at a pixel inside the 4 by 4 image; (5, 5) lies outside it.
    assertEquals(0x808080, at(flat, 2, 2));
    assertEquals(0, at(flat, 5, 5));
    // With cells of 50 over x 50 to 150, the points of cells (0,0,0) and (1,0,0) land at (50, 100)
    // and (100, 100).
    VoxelSpace cloud = new VoxelSpace(new Box(50, 100, 0, 150, 150, 50), 50f);
    cloud.setValue(1, 0, 0, 1);
    int[] points = Sketch.render(s -> s.shape(new P5Renderer(s.g).getPointCloud(cloud, s, 4)));
    // faint points, red at the lowest value and blue at the highest
    assertTrue(at(points, 50, 100) >> 16 > 0 && (at(points, 50, 100) & 0xFFFF) == 0);
    assertTrue((at(points, 100, 100) & 0xFF) > 0 && at(points, 100, 100) >> 8 == 0);
    assertEquals(0, at(points, 75, 100));
  }

  @Test
  void sweepsWithCaps() throws Exception
  {
    // The profile is a ring of radius 10 with 12 points.
    ArrayList<Point> profile = MeshFactory.getRingXY(0, 0, 0, 10, 12);
    // grows from the ring above to one of radius 30
    ProfileFabric growing = new ProfileFabric()
    {
      @Override
      public ArrayList<Point> getProfile(float t)
      {
        return MeshFactory.getRingXY(0, 0, 0, 10 + 20 * t, 12);
      }
    };
    Point up = new Point(0, 1, 0);
    // towards ends at z = 0 and away starts there, so either tube's axis points straight at pixel
    // (100, 100).
    Bezier towards = new Bezier(new Point(100, 100, -150), new Point(100, 100, 0));
    Bezier away = new Bezier(new Point(100, 100, 0), new Point(100, 100, -150));
    // Looking down the tube's axis, the centre shows a cap, or the background through it.
    int[] open = Sketch.render(s -> new P5Renderer(s.g).displayExtrudeUp(towards, profile, 8, false, up));
    assertEquals(0, at(open, 100, 100));
    // At 7 from the centre, inside the radius 10 ring, the open tube shows its inner wall.
    assertEquals(0xFFFFFF, at(open, 107, 100), "the inner wall");
    int[] end = Sketch.render(s -> new P5Renderer(s.g).displayExtrudeUp(towards, profile, 8, true, up));
    assertEquals(0xFFFFFF, at(end, 100, 100), "the end cap");
    int[] ends = Sketch.render(s -> new P5Renderer(s.g).displayExtrude(towards, profile, 8, true));
    assertEquals(0xFFFFFF, at(ends, 100, 100), "displayExtrude's end cap");
    int[] start = Sketch.render(s -> new P5Renderer(s.g).displayExtrudeUp(away, growing, 8, true, up));
    assertEquals(0xFFFFFF, at(start, 100, 100), "the start cap");
    int[] side = Sketch.render(s -> new P5Renderer(s.g).displayExtrude(
        new Bezier(new Point(20, 150, 0), new Point(180, 150, 0)), profile, 8, false));
    assertEquals(0xFFFFFF, at(side, 100, 150));
    // The side tube along y = 150 with radius 10 does not reach y = 170.
    assertEquals(0, at(side, 100, 170));
    // each ring starts where the one before ended, so near the start the tube is still thin
    int[] cone = Sketch.render(s -> new P5Renderer(s.g).displayExtrudeUp(
        new Bezier(new Point(20, 100, 0), new Point(180, 100, 0)), growing, 5, false, up));
    // Near the start, at x = 24, the tube covers y = 107 but not y = 113.
    assertEquals(0xFFFFFF, at(cone, 24, 107));
    assertEquals(0, at(cone, 24, 113));
  }

  @Test
  void ocTreeDrawsTheSphere() throws Exception
  {
    int[] px = Sketch.render(s -> {
      // The octree is centred on the sphere's centre with size 128, and is subdivided to depth 5
      // against a sphere of radius 40.
      P5OcTree tree = new P5OcTree(new Point(100, 100, 0), 128);
      tree.divideForPGraphics(new Sphere(100, 100, 0, 40), 5, s.g);
    });
    assertEquals(0xFFFFFF, at(px, 100, 100));
    // (130, 100) is 30 from the centre and inside the sphere; (150, 100) is 50 away and outside
    // it.
    assertEquals(0xFFFFFF, at(px, 130, 100));
    assertEquals(0, at(px, 150, 100));
    assertEquals(0, at(px, 20, 20));
  }
}
