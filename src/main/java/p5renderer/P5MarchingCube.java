package p5renderer;

import core.interfaces.IsSolid;
import core.primitives.Point;

import processing.core.PShape;
import processing.opengl.PGraphics3D;

import voxel.io.MarchingCube;

/**
 * The triangles of MarchingCube as vertex calls, three a triangle; the caller wraps them in
 * beginShape(TRIANGLES) ... endShape().
 */
public class P5MarchingCube
{
  public static void makeCube(IsSolid solid, float x, float y, float z, float size, float iso, PGraphics3D g)
  {
    for (Point p : MarchingCube.getTriangles(solid, x, y, z, size, iso))
      g.vertex(p.x, p.y, p.z);
  }

  public static void makeCube(IsSolid solid, float x, float y, float z, float size, float iso, PShape shape)
  {
    for (Point p : MarchingCube.getTriangles(solid, x, y, z, size, iso))
      shape.vertex(p.x, p.y, p.z);
  }
}
