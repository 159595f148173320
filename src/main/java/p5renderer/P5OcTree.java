/*
 * Builds an adaptive octree over a solid's distance function and turns the cells near its surface
 * into marching-cubes geometry. The root cube is centred on pos with edge worldsize. It is split
 * into eight children wherever the solid's zero level may pass through a cell, and cells that
 * reach maxLevels are handed to P5MarchingCube.makeCube. The public entry point stores the solid
 * and the target graphics in fields, which the recursive divide methods then read, and wraps the
 * whole recursion in one open TRIANGLES shape.
 */
package p5renderer;

import core.interfaces.IsSolid;
import core.primitives.Point;

import processing.core.PConstants;
import processing.core.PGraphics;
import processing.core.PShape;
import processing.opengl.PGraphics3D;

public class P5OcTree
{
  public float worldsize;
  public OctNode root;
  public int maxLevels = 5;
  /**
   * Cells per axis at the deepest level: the default of 5 levels gives 32. setMaxLevel recomputes
   * it, but divideForPGraphics does not.
   */
  public int numCells = (int)Math.pow(2, maxLevels);
  public float SQRT2 = (float)Math.sqrt(2);
  public float SQRT3 = (float)Math.sqrt(3);  
  /**
   * The recursive divide methods read this solid, so it must be set before they run, as
   * divideForPGraphics(IsSolid, int, PGraphics) does.
   */
  public IsSolid csgSolid;
  public Point pos;
  
  public PGraphics3D p3d;
  /**
   * Target for the cubes made by divideForPShape; nothing in this class assigns it, so the caller
   * sets it before that method runs.
   */
  public PShape pShape;
  
  public P5OcTree(Point position, float worldSize)
  {
    worldsize = worldSize;
    pos = position;
    initRoot();
  }
  
  /**
   * Rebuilds the root at level 0 from pos and worldsize and drops any earlier subdivision; call it
   * again after changing either field.
   */
  public void initRoot()
  {
    root = new OctNode(pos.x, pos.y, pos.z, worldsize, 0);
  }
  
  /**
   * Only later divisions see the new depth; the existing tree stays as it is.
   */
  public void setMaxLevel(int levels)
  {
    maxLevels = levels;
    numCells = (int)Math.pow(2, maxLevels);
  }
  
// Divide Functions
  public void divideForPGraphics(IsSolid solid, int maxLevels, PGraphics graphics)
  {
    this.maxLevels = maxLevels;
    csgSolid = solid;
    p3d = (PGraphics3D)graphics;
    
    // Specific to PGraphics
    p3d.beginShape(PConstants.TRIANGLES);
    // The whole recursion runs while the TRIANGLES shape is open, so every makeCube call on p3d
    // falls between beginShape and endShape.
    divideForPGraphics(root, 0);
    p3d.endShape();
  }
  
  public int divideForPGraphics(OctNode node, int count)
  {
    float distance = csgSolid.getDistance(node.x, node.y, node.z);
    node.distance = distance;
    // SQRT3*nodesize/2 is half the cube's diagonal, the distance from its centre to a corner. A
    // 100-wide root, for example, is divided only when the distance at its centre is under about
    // 86.6; otherwise the cell and everything inside it are skipped.
    if(Math.abs(distance) < SQRT3*node.nodesize/2)
    {
      if(node.level < this.maxLevels)
      {
        node.divideNode();
        for(OctNode branch : node.branches)
          divideForPGraphics(branch, count);
      }
      else
      {
        node.isLeaf = true;
        // Node coordinates give the cell centre, so subtracting half the size hands makeCube the
        // minimum corner.
        float hE = node.nodesize/2;
        P5MarchingCube.makeCube(csgSolid, node.x-hE, node.y-hE, node.z-hE, node.nodesize, 0.f, p3d);
      }
    }
    return count;
  }
  
  /**
   * Same recursion as divideForPGraphics, but each finest-level cube goes to pShape instead of
   * p3d.
   */
  public int divideForPShape(OctNode node, int count)
  {
    float distance = csgSolid.getDistance(node.x, node.y, node.z);
    node.distance = distance;
    if(Math.abs(distance) < SQRT3*node.nodesize/2)
    {
      if(node.level < this.maxLevels)
      {
        node.divideNode();
        for(OctNode branch : node.branches)
          divideForPShape(branch, count);
      }
      else
      {
        node.isLeaf = true;
        float hE = node.nodesize/2;
        P5MarchingCube.makeCube(csgSolid, node.x-hE, node.y-hE, node.z-hE, node.nodesize, 0.f, pShape);
      }
    }
    return count;
  }
  
  /**
   * Splits an interleaved code into x, y and z. In each 3-bit group bit 0 is x, bit 1 is y and bit
   * 2 is z, which matches divideNode's branch order, and the lowest group becomes bit 0 of each
   * coordinate. For bitpos 49 (child 6, then child 1) with maxLevels 2 the result is x=1, y=2,
   * z=2.
   */
  private int[] mortonXYZ(int code)
  {
    int[] out = new int[]{0,0,0};
    int xmask = 1;
    int ymask = 2;
    int zmask = 4;
    for(int i = 0, nb = maxLevels; i < nb; i++)
    {
      out[0] += (code&xmask) << i;
      out[1] += (((code&ymask) << i) >> 1);
      out[2] += (((code&zmask) << i) >> 2);
      code >>= 3;
    }
    return out;
  }
  
  /**
   * Same decoding, written into the caller's three-element array instead of a new one.
   */
  private int[] mortonXYZ(int code, int[] out)
  {
    out[0] = 0;
    out[1] = 0;
    out[2] = 0;
    int xmask = 1;
    int ymask = 2;
    int zmask = 4;
    for(int i = 0, nb = maxLevels; i < nb; i++)
    {
      out[0] += (code&xmask) << i;
      out[1] += (((code&ymask) << i) >> 1);
      out[2] += (((code&zmask) << i) >> 2);
      code >>= 3;
    }
    return out;
  }
  
  public class OctNode
  {
    public float x, y, z;
    public float nodesize;
    public int level;
    public boolean isLeaf = false;
    public OctNode[] branches = null;
    public float distance;
    /**
     * Path from the root, packed three bits per level with the latest choice in the lowest bits;
     * the root is 0.
     */
    public int bitpos;
    
    public OctNode(float x, float y, float z, float size, int level)
    {
      this.x = x;
      this.y = y;
      this.z = z;
      this.nodesize = size;
      this.level = level; 
      this.distance = 0;
      this.bitpos = 0;
    }
    
    /**
     * Replaces any existing branches with eight half-size children, each offset by a quarter of
     * this cell's size along every axis. In the index, bit 0 selects +x, bit 1 +y and bit 2 +z, so
     * branch 5 (binary 101) sits at +x, -y, +z.
     */
    public void divideNode()
    {
      isLeaf = false;
      branches = new OctNode[8];
      float childSize = nodesize/2;
      float offset = childSize/2;
      int nextLevel = level + 1;
      
      branches[0] = new OctNode(x-offset, y-offset, z-offset, childSize, nextLevel);
      branches[0].bitpos = (bitpos<<3) + 0;
      
      branches[1] = new OctNode(x+offset, y-offset, z-offset, childSize, nextLevel);
      branches[1].bitpos = (bitpos<<3) + 1;
      
      branches[2] = new OctNode(x-offset, y+offset, z-offset, childSize, nextLevel);
      branches[2].bitpos = (bitpos<<3) + 2;
      
      branches[3] = new OctNode(x+offset, y+offset, z-offset, childSize, nextLevel);
      branches[3].bitpos = (bitpos<<3) + 3;
      
      branches[4] = new OctNode(x-offset, y-offset, z+offset, childSize, nextLevel);
      branches[4].bitpos = (bitpos<<3) + 4;
      
      branches[5] = new OctNode(x+offset, y-offset, z+offset, childSize, nextLevel);
      branches[5].bitpos = (bitpos<<3) + 5;
      
      branches[6] = new OctNode(x-offset, y+offset, z+offset, childSize, nextLevel);
      branches[6].bitpos = (bitpos<<3) + 6;
      
      branches[7] = new OctNode(x+offset, y+offset, z+offset, childSize, nextLevel);
      branches[7].bitpos = (bitpos<<3) + 7;
    }
  }
}
