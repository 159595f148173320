/*
 * Checks that P5VoxelGraphics writes the expected values into its voxel grid. It covers the direct
 * fill calls, polygons built with beginShape, vertex and endShape in several Processing modes, and
 * translations kept between pushMatrix and popMatrix. Each test builds fresh grids and reads them
 * back through grid.getValue or through count, so every result depends only on the calls made in
 * that test.
 */
package p5renderer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

import processing.core.PConstants;

class P5VoxelGraphicsTest
{
  static int count(P5VoxelGraphics g)
  {
    // Counts the cells of grid.values that are not 0. A shape filled with value 0 would add
    // nothing, so this measures only cells written with a non-zero value.
    int n = 0;
    for(float v : g.grid.values) if(v != 0) n++;
    return n;
  }

  @Test
  void fillMethods()
  {
    P5VoxelGraphics g = new P5VoxelGraphics(10, 10, 10);
    // The corner-to-corner diagonal passes through the centre cell (5,5,5). The corner (9,0,0),
    // far off the line, must stay empty.
    g.fillLine(0, 0, 0, 9, 9, 9, 1, 1);
    assertEquals(1, g.grid.getValue(5, 5, 5));
    assertEquals(0, g.grid.getValue(9, 0, 0));

    g = new P5VoxelGraphics(10, 10, 10);
    // In grid coordinates, (6,6,6) lies sqrt(3) ≈ 1.73 from the centre, inside radius 2, so it
    // gets 3. (7,5,5) lies exactly 2 away and is left empty.
    g.fillSphere(5, 5, 5, 2, 3);
    assertEquals(3, g.grid.getValue(6, 6, 6));
    assertEquals(0, g.grid.getValue(7, 5, 5));
    // (1,1,1) gets 4 while (2,2,2) stays 0, so the box's upper corner is exclusive.
    g.fillBox(0, 0, 0, 2, 2, 2, 4);
    assertEquals(4, g.grid.getValue(1, 1, 1));
    assertEquals(0, g.grid.getValue(2, 2, 2));
    // The cylinder's axis runs along z at x = 8, y = 2. (8,2,4) sits on the axis, while (8,5,4) is
    // 3 cells off it, beyond radius 1.5.
    g.fillCylinder(8, 2, 1, 8, 2, 8, 1.5f, 5);
    assertEquals(5, g.grid.getValue(8, 2, 4));
    assertEquals(0, g.grid.getValue(8, 5, 4));
    // Both checked cells are 1 off the axis. The one near z = 1 is filled and the one near z = 8
    // is not, so the radius shrinks from 1.8 towards 0.5 along the axis.
    g.fillCone(2, 8, 1, 2, 8, 8, 1.8f, 0.5f, 6);
    assertEquals(6, g.grid.getValue(3, 8, 2));
    assertEquals(0, g.grid.getValue(3, 8, 7));
    // The triangle in the z = 5 layer has corners (0,0), (8,0) and (0,8). (2,2) is inside it,
    // while (7,7) has x + y = 14 > 8 and lies past the long edge.
    g.fillTriangle(0, 0, 5, 8, 0, 5, 0, 8, 5, 1, 7);
    assertEquals(7, g.grid.getValue(2, 2, 5));
    assertEquals(0, g.grid.getValue(7, 7, 5));
    P5VoxelGraphics thin = new P5VoxelGraphics(20, 20, 20);
    // With thickness 0.5 only the z = 5 layer fills. Cells with x, y ≥ 2 and x + y ≤ 14 number 11
    // · 12 / 2 = 66.
    thin.fillTriangle(2, 2, 5, 12, 2, 5, 2, 12, 5, 0.5f, 1);
    assertEquals(66, count(thin), "the cells of the triangle's own layer");

    // the grid's last layer is reached, and cones that leave the grid are cut at its sides
    P5VoxelGraphics edge = new P5VoxelGraphics(10, 10, 10);
    // An upper bound of 10 on a 10-cell axis reaches index 9, so all 10 · 10 · 10 cells become 1.
    // The shapes below then overwrite cells on the last layers.
    edge.fillBox(0, 0, 0, 10, 10, 10, 1);
    assertEquals(1000, count(edge));
    edge.fillCylinder(9, 2, 1, 9, 2, 8, 1.5f, 5);
    edge.fillCone(9, 8, 1, 9, 8, 8, 1.8f, 0.5f, 6);
    edge.fillTriangle(0, 9, 0, 6, 9, 0, 0, 9, 6, 1, 7);
    edge.fillSegment(0, 5, 9, 9, 5, 9, 1, 8);
    edge.fillColor = 9;
    // This nine-argument fillTriangle passes no value, so the 9 it writes comes from fillColor,
    // set just before.
    edge.fillTriangle(0, 0, 9, 6, 0, 9, 0, 6, 9);
    assertEquals(5, edge.grid.getValue(9, 2, 4));
    assertEquals(6, edge.grid.getValue(9, 8, 2));
    assertEquals(7, edge.grid.getValue(2, 9, 2));
    assertEquals(8, edge.grid.getValue(9, 5, 9));
    assertEquals(9, edge.grid.getValue(1, 1, 9));
    // fillConeZ, fillConeY and fillConeX each write their last argument. The checked cells lie on
    // the x = 0 or y = 0 sides of the grid.
    edge.fillConeZ(1, 5, 2, 6, 3, 3, 2);
    assertEquals(2, edge.grid.getValue(0, 5, 3));
    edge.fillConeY(1, 5, 2, 6, 3, 3, 3);
    assertEquals(3, edge.grid.getValue(0, 3, 5));
    edge.fillConeX(1, 5, -2, 3, 3, 3, 4);
    assertEquals(4, edge.grid.getValue(1, 0, 5));

    P5VoxelGraphics border = new P5VoxelGraphics(4, 4, 4);
    // Only the 2 · 2 · 2 core of the 4-cube stays empty, leaving 64 − 8 = 56 filled cells, so the
    // border is one cell thick.
    border.fillBorder(1);
    assertEquals(4 * 4 * 4 - 2 * 2 * 2, count(border));
  }

  /** A square of side 14 in the z = 5 plane, drawn in the given mode. */
  static P5VoxelGraphics square(int mode, boolean close, float fillWidth)
  {
    P5VoxelGraphics g = new P5VoxelGraphics(20, 20, 10);
    g.fillWidth = fillWidth;
    // A negative mode calls beginShape() with no argument, so the default mode can be compared
    // with explicit ones.
    if(mode < 0) g.beginShape(); else g.beginShape(mode);
    g.vertex(2, 2, 5);
    g.vertex(16, 2, 5);
    g.vertex(16, 16, 5);
    g.vertex(2, 16, 5);
    // CLOSE adds the edge from the last vertex back to the first.
    if(close) g.endShape(PConstants.CLOSE); else g.endShape();
    return g;
  }

  /** The same square as two strip segments. */
  static P5VoxelGraphics strip(int mode)
  {
    P5VoxelGraphics g = new P5VoxelGraphics(20, 20, 10);
    g.beginShape(mode);
    g.vertex(2, 2, 5);
    g.vertex(2, 16, 5);
    g.vertex(16, 2, 5);
    g.vertex(16, 16, 5);
    g.endShape();
    return g;
  }

  @Test
  void shapesInEachMode()
  {
    int quads = count(square(PConstants.QUADS, false, 1));
    // The square's outline in one layer is 4 · 14 = 56 cells, so more than 150 cells shows that
    // the inside is filled too.
    assertTrue(quads > 150);
    assertEquals(quads, count(square(-1, true, 1)));
    assertEquals(quads, count(square(PConstants.TRIANGLE_FAN, false, 1)));
    // With fillWidth 0, the open outline covers fewer cells than the closed one. The closed one
    // matches QUADS.
    assertTrue(count(square(-1, false, 0)) < count(square(-1, true, 0)));
    assertEquals(count(square(-1, true, 0)), count(square(PConstants.QUADS, false, 0)));

    P5VoxelGraphics triangles = new P5VoxelGraphics(20, 20, 10);
    triangles.beginShape(PConstants.TRIANGLES);
    triangles.vertex(2, 2, 5);
    triangles.vertex(16, 2, 5);
    triangles.vertex(16, 16, 5);
    triangles.endShape();
    // The triangle is half of the square, so it fills fewer cells than the whole square but still
    // more than 50.
    assertTrue(count(triangles) > 50 && count(triangles) < quads);
    // The strip's vertices alternate between the left and right edges, so QUAD_STRIP rebuilds the
    // same square.
    assertEquals(quads, count(strip(PConstants.QUAD_STRIP)));
    P5VoxelGraphics tstrip = strip(PConstants.TRIANGLE_STRIP);
    assertTrue(count(tstrip) >= quads);
  }

  @Test
  void matrixStack()
  {
    P5VoxelGraphics g = new P5VoxelGraphics(20, 20, 20);
    g.pushMatrix();
    g.translate(10, 0, 0);
    g.line(0, 5, 5, 3, 5, 5);
    g.popMatrix();
    g.strokeColor = 2;
    g.line(0, 15, 5, 3, 15, 5);
    // The translate inside push/pop moves the first line to x = 10..13. The line drawn after
    // popMatrix stays at x = 0..3, and its strokeColor of 2 keeps the two lines apart.
    assertEquals(1, g.grid.getValue(11, 5, 5));
    assertEquals(0, g.grid.getValue(1, 5, 5));
    assertEquals(2, g.grid.getValue(1, 15, 5));
  }
}
