/*
 * Draws geometry from the core, mesh, voxel and bezier packages with Processing, either
 * immediately into the 3D graphics given to the constructor or as retained PShape objects built
 * from it. The constructor casts its argument to PGraphics3D, so it takes only a 3D renderer. Most
 * voxel methods draw into a separately passed PGraphics and place cells at integer grid
 * coordinates. The sweep methods transform a profile through a frame at each sample along a Bezier
 * curve and join consecutive rings with quad strips.
 */
package p5renderer;

import bezier.Bezier;
import bezier.ProfileFabric;

import core.primitives.Box;
import core.primitives.Edge;
import core.primitives.Face;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.awt.Color;
import java.util.ArrayList;

import mesh.data.Mesh;

import processing.core.PApplet;
import processing.core.PConstants;
import processing.core.PGraphics;
import processing.core.PShape;
import processing.opengl.PGraphics3D;

import utils.FloatArrayFunctions;

import voxel.data.VoxelSpace;
import voxel.functions.VoxelBorder;

public class P5Renderer
{
  public PGraphics3D p3d;
  
  public P5Renderer(PGraphics p3d)
  {
    // Passing a graphics that is not a PGraphics3D fails here with a ClassCastException.
    this.p3d = (PGraphics3D) p3d;
  }

  public void display3D(Edge e)
  {
    p3d.line(e.getX1(), e.getY1(), e.getZ1(), e.getX2(), e.getY2(), e.getZ2());
  }
  
  public void display3D(Mesh mesh)
  {
    for(Face face : mesh.getFaces())
      display3D(face);
  }
  
  /**
   * Every face goes into one shape, so shapeType must fit all of them; with TRIANGLES, for
   * instance, each face needs exactly three points, or the vertex grouping drifts across faces.
   */
  public void display3D(ArrayList<Face> faces, int shapeType)
  {
    p3d.beginShape(shapeType);
    for(Face face : faces)
      for(Point p : face.getPoints())
        p3d.vertex(p.getX(), p.getY(), p.getZ());
    p3d.endShape();
  }

  public void display3D(Face face)
  {
    // Any point count other than 3 or 4 is drawn as a plain polygon.
    int nPoints = face.getPoints().size();
    switch (nPoints) {
        case 3:
            p3d.beginShape(PConstants.TRIANGLES);
            break;
        case 4:
            p3d.beginShape(PConstants.QUADS);
            break;
        default:
            p3d.beginShape();
            break;
    }
    for(Point p : face.getPoints())
      p3d.vertex(p.getX(), p.getY(), p.getZ());
    p3d.endShape();
  }

  public void display3D(Box box)
  {
    p3d.pushMatrix();
    p3d.translate(box.getCenterX(), box.getCenterY(), box.getCenterZ());
    p3d.box(box.getDimX(), box.getDimY(), box.getDimZ());
    p3d.popMatrix();
  }
  
  /**
   * Only three-point faces add vertices; every other face is skipped.
   */
  public PShape getPShape(ArrayList<Face> faces, int kind)
  {
    PShape shape = p3d.createShape();
    shape.beginShape(kind);
    for(Face face : faces)
      if(face.getPoints().size() == 3)
        for(Point p : face.getPoints())
          shape.vertex(p.getX(), p.getY(), p.getZ());
    shape.endShape();
    return shape;
  }
  
  /**
   * Four-point faces go to a QUADS child and all other faces to a TRIANGLES child, and both
   * children join the group even when empty. faceColors is indexed by face ID, so it needs an
   * entry for the largest ID in the mesh.
   */
  public PShape getPShape(Mesh mesh, Color[] faceColors)
  {
    PShape shape = p3d.createShape(PConstants.GROUP);
    PShape trishape = p3d.createShape();
    trishape.beginShape(PConstants.TRIANGLES);
    PShape quadshape = p3d.createShape();
    quadshape.beginShape(PConstants.QUADS);
    PShape cShape;
    for(Face face : mesh.getFaces())
    {
      cShape = trishape;
      if(face.getPoints().size() == 4) cShape = quadshape;
      // fill is set before the face's vertices so that they take this colour.
      cShape.fill(faceColors[face.getID()].getRGB());
      for(Point p : face.getPoints())
        cShape.vertex(p.getX(), p.getY(), p.getZ());
    }
    trishape.endShape();
    quadshape.endShape();
    shape.addChild(trishape);
    shape.addChild(quadshape);
    return shape;
  }
  
  /**
   * Same triangle and quad split as the coloured version, without any fill calls.
   */
  public PShape getPShape(Mesh mesh)
  {
    PShape shape = p3d.createShape(PConstants.GROUP);
    PShape trishape = p3d.createShape();
    trishape.beginShape(PConstants.TRIANGLES);
    PShape quadshape = p3d.createShape();
    quadshape.beginShape(PConstants.QUADS);
    PShape cShape;
    for(Face face : mesh.getFaces())
    {
      cShape = trishape;
      if(face.getPoints().size() == 4) cShape = quadshape;
      for(Point p : face.getPoints())
        cShape.vertex(p.getX(), p.getY(), p.getZ());
    }
    trishape.endShape();
    quadshape.endShape();
    shape.addChild(trishape);
    shape.addChild(quadshape);
    return shape;
  }
  
  public PShape getPShape(Face face)
  {
    PShape shape = p3d.createShape();
    shape.beginShape();
    for(Point p : face.getPoints())
      shape.vertex(p.getX(), p.getY(), p.getZ());
    // CLOSE joins the last point back to the first, so the outline is closed.
    shape.endShape(PConstants.CLOSE);
    return shape;
  }
  
  public PShape getPShape(Box box)
  {
    // placed at the box's centre, as display3D(Box) draws it
    PShape shape = p3d.createShape(PConstants.BOX, box.getDimX(), box.getDimY(), box.getDimZ());
    shape.translate(box.getCenterX(), box.getCenterY(), box.getCenterZ());
    return shape;
  }
  
  /**
   * Emits one unit quad on each face between neighbouring cells that lie on different sides of
   * iso, with a value equal to iso counted as at or below. Cells sit at integer coordinates, so
   * the output is in grid units, not world units.
   */
  public void displayQuads(VoxelSpace space,
                           PGraphics g,
                           float iso)
  {
    g.beginShape(PConstants.QUADS);
    int indexX, indexY, indexZ, index;
    for(int x = 0; x < space.nX; x++)
    for(int y = 0; y < space.nY; y++)
    for(int z = 0; z < space.nZ; z++)
    {
      index = space.getIndex(x, y, z);
      
      // The neighbour offsets nYZ, nZ and 1 step one cell along x, y and z, which fits a layout
      // where z varies fastest.
      indexX = index + space.nYZ;
      // A cell on the last x layer has no +x neighbour, and this check stops the read from running
      // into the next row. For example, values 0.2 and 0.8 with iso 0.5 fall on different sides
      // and emit the quad on the plane x+1.
      if(x < space.nX-1)
      if(((space.values[index] <= iso) ? 1 : 0) != ((space.values[indexX] <= iso) ? 1 : 0))
      {
        g.vertex(x+1, y,   z);
        g.vertex(x+1, y,   z+1);
        g.vertex(x+1, y+1, z+1);
        g.vertex(x+1, y+1, z);
      }
      
      indexY = index + space.nZ;
      if(y < space.nY-1)
      if(((space.values[index] <= iso) ? 1 : 0) != ((space.values[indexY] <= iso) ? 1 : 0))
      {
        g.vertex(x,   y+1, z);
        g.vertex(x,   y+1, z+1);
        g.vertex(x+1, y+1, z+1);
        g.vertex(x+1, y+1, z);
      }
      
      indexZ = index + 1;
      if(z < space.nZ-1)
      if(((space.values[index] <= iso) ? 1 : 0) != ((space.values[indexZ] <= iso) ? 1 : 0))
      {
        g.vertex(x,   y,   z+1);
        g.vertex(x,   y+1, z+1);
        g.vertex(x+1, y+1, z+1);
        g.vertex(x+1, y,   z+1);
      }
    }
    g.endShape();
  }
  
  public PShape getPointCloud(VoxelSpace space, PApplet applet, float sw)
  {
    PShape out = applet.createShape();
    out.beginShape(PConstants.POINTS);
    out.strokeWeight(sw);
    // With a range of 360 for every channel, saturation and brightness of 360 are full, and an
    // alpha of 100 is about 28 percent opacity.
    out.colorMode(PConstants.HSB, 360);
    float mx = FloatArrayFunctions.getMax(space.values);
    float mn = FloatArrayFunctions.getMin(space.values);
    for(int i = 0; i < space.nX; i++)
    for(int j = 0; j < space.nY; j++)
    for(int k = 0; k < space.nZ; k++)
    {
      float v = space.getValue(i, j, k);
      // normalize to [0,1], then map to hue range 0..240
      v-=mn; v/=(mx-mn); v*=360; v*=.66666666666f;
      out.stroke(v, 360, 360, 100);
      // Points are placed in world space from the space's minimum corner and its cell size dim,
      // unlike the integer grid used by displayQuads.
      float x = space.getX1()+i*space.dim;
      float y = space.getY1()+j*space.dim;
      float z = space.getZ1()+k*space.dim;
      out.vertex(x, y, z);
    }
    out.endShape();
    return out;
  }
  
  /**
   * Writes only the z=0 slice, one pixel per cell, by passing each value through the one-argument
   * g.color. Cells are not scaled, so only the first nX by nY pixels change.
   */
  public void display2D(VoxelSpace space, PGraphics g)
  {
    for(int x = 0; x < space.nX; x++)
    for(int y = 0; y < space.nY; y++)
    {
      g.set(x, y, g.color(space.getValue(x, y, 0)));
    }
  }
  
  /**
   * For each border cell, draws three plates of thickness 1 and extent dim: two through the cell
   * point and one shifted dim along y. The outer push and pop keep one cell's translation from
   * carrying into the next, and the inner pair undoes the y shift.
   */
  public void displayGrid(VoxelSpace space,
                          PGraphics g,
                          float iso,
                          float dim)
  {
    for(int x = 0; x < space.nX; x++)
    for(int y = 0; y < space.nY; y++)
    for(int z = 0; z < space.nZ; z++)
    {
      if(VoxelBorder.isBorder(space, x, y, z, iso))
      {
        g.pushMatrix();
        g.translate(x, y, z);
        g.box(dim, dim, 1);
        g.box(dim, 1, dim);
        g.pushMatrix();
        g.translate(0, dim, 0);
        g.box(1, dim, dim);
        g.popMatrix();
        g.popMatrix();
      }
    }
  }
  
  /**
   * Draws a cube of edge size centred on each border cell's integer coordinate.
   */
  public void displayBoxes(VoxelSpace space,
                           PGraphics g,
                           float iso,
                           float size)
  {
    for(int x = 0; x < space.nX; x++)
    for(int y = 0; y < space.nY; y++)
    for(int z = 0; z < space.nZ; z++)
    if(VoxelBorder.isBorder(space, x, y, z, iso))
    {
      g.pushMatrix();
      g.translate(x, y, z);
      g.box(size);
      g.popMatrix();
    }
  }
  
  /**
   * Samples steps+1 parameters from 0 to 1 and joins each point to the one before it; steps 4
   * gives t = 0, 0.25, 0.5, 0.75 and 1. The first segment starts at the first control point.
   */
  public void display3D(Bezier bezier, int steps)
  {
    Point oldP = bezier.controlPoints.get(0);
    for(int j = 0; j < steps+1; j++)
    {
      Point cPt = bezier.getPoint(j*1.0f/steps);
      p3d.line(oldP.x, oldP.y, oldP.z, cPt.x, cPt.y, cPt.z);
      oldP = cPt;
    }
  }
  
  /**
   * Same sampling as display3D(Bezier, int), but z is dropped and 2D lines are drawn.
   */
  public void display2D(Bezier bezier, int steps)
  {
    Point oldP = bezier.controlPoints.get(0);
    for(int j = 0; j < steps+1; j++)
    {
      Point cPt = bezier.getPoint(j*1.0f/steps);
      p3d.line(oldP.x, oldP.y, cPt.x, cPt.y);
      oldP = cPt;
    }
  }
  
  public void displayCap(Matrix3D m, ArrayList<Point> profile, boolean dir)
  {
    // The profile goes through the sweep's frame m at an end, as the strips do. dir walks it
    // backwards, so that the start cap faces against the curve and the end cap along it.
    Point result = new Point();
    p3d.beginShape();
    for(int i = 0; i < profile.size(); i++)
    {
      // result is overwritten for every point, and vertex takes its floats at once, so one Point
      // serves the whole loop.
      m.mult(profile.get(dir ? profile.size() - 1 - i : i), result);
      p3d.vertex(result.x, result.y, result.z);
    }
    p3d.endShape(PConstants.CLOSE);
  }
  
  /**
   * Sweeps profile along the curve, taking res+1 frames at evenly spaced t with a quad strip
   * between each consecutive pair; res 3 gives frames at 0, 1/3, 2/3 and 1 and three strips. Each
   * frame is built from the curve point and tangent alone.
   */
  public void displayExtrude(Bezier bezier,
                             ArrayList<Point> profile,
                             int res,
                             boolean caps)
  {
    Matrix3D oldM = null, newM;
    Point result = new Point();
    for(int i = 0; i < res+1; i++)
    {
      float t = i*1.0f/res;
      Point p = bezier.getPoint(t);
      Point tan = bezier.getTangent(t);
      newM = Bezier.getPMatrixPtAxis(p, tan);
      if(oldM != null)
      {
        p3d.beginShape(PApplet.QUAD_STRIP);
        // The index runs up to profile.size() inclusive, so n profile points give n+1 vertex pairs
        // and n quads, and the last quad closes the ring.
        for(int ii = 0; ii <= profile.size(); ii++)
        {
          // loop to beginning to draw the end of the QUAD_STRIP
          Point v1 = profile.get(ii%profile.size());
          oldM.mult(v1, result);
          p3d.vertex(result.x, result.y, result.z);
          newM.mult(v1, result);
          p3d.vertex(result.x, result.y, result.z);
        }
        p3d.endShape();
      }
      // After the loop, oldM holds the frame at t=1, which the end cap reuses.
      oldM = newM;
    }
    // The caps go through the sweep's own first and last frames.
    if(caps)
    {
      displayCap(Bezier.getPMatrixPtAxis(bezier.getPoint(0), bezier.getTangent(0)), profile, true);
      displayCap(oldM, profile, false);
    }
  }
  
  /**
   * Works like displayExtrude, except that frames come from getPMatrixUp with the given up vector
   * and the caps rebuild the frames at t=0 and t=1.
   */
  public void displayExtrudeUp(Bezier bezier,
                               ArrayList<Point> profile,
                               int res,
                               boolean caps,
                               Point up)
  {
    Matrix3D oldM = null, newM;
    Point result = new Point();
    for(int i = 0; i < res+1; i++)
    {
      float t = i*1.0f/res;
      newM = bezier.getPMatrixUp(t, up);
      if(oldM != null)
      {
        p3d.beginShape(PApplet.QUAD_STRIP);
        for(int ii = 0; ii <= profile.size(); ii++)
        {
          // loop to beginning to draw the end of the QUAD_STRIP
          Point v1 = profile.get(ii%profile.size());
          oldM.mult(v1, result);
          p3d.vertex(result.x, result.y, result.z);
          newM.mult(v1, result);
          p3d.vertex(result.x, result.y, result.z);
        }
        p3d.endShape();
      }
      oldM = newM;
    }
    if(caps)
    {
      displayCap(bezier.getPMatrixUp(0, up), profile, true);
      displayCap(bezier.getPMatrixUp(1, up), profile, false);
    }
  }
  
  /**
   * Works like the fixed-profile version, but asks pf for a profile at each sample t, so the
   * cross-section can change along the curve.
   */
  public void displayExtrudeUp(Bezier bezier,
                               ProfileFabric pf,
                               int res,
                               boolean caps,
                               Point up)
  {
    Matrix3D oldM = null, newM;
    ArrayList<Point> oldProfile = null;
    Point result = new Point();
    for(int i = 0; i < res+1; i++)
    {
      float t = i*1.0f/res;
      newM = bezier.getPMatrixUp(t, up);
      // The earlier ring of a segment uses the previous step's profile, so consecutive segments
      // meet. Points are paired by index, so the profile point count should stay the same.
      ArrayList<Point> profile = pf.getProfile(t);
      if(oldM != null)
      {
        p3d.beginShape(PApplet.QUAD_STRIP);
        for(int ii = 0; ii <= profile.size(); ii++)
        {
          // loop to beginning to draw the end of the QUAD_STRIP
          oldM.mult(oldProfile.get(ii%oldProfile.size()), result);
          p3d.vertex(result.x, result.y, result.z);
          newM.mult(profile.get(ii%profile.size()), result);
          p3d.vertex(result.x, result.y, result.z);
        }
        p3d.endShape();
      }
      oldM = newM;
      oldProfile = profile;
    }
    if(caps)
    {
      // The caps request fresh profiles at t=0 and t=1, the same parameters used for the first and
      // last rings.
      displayCap(bezier.getPMatrixUp(0, up), pf.getProfile(0), true);
      displayCap(bezier.getPMatrixUp(1, up), pf.getProfile(1), false);
    }
  }
  
}
