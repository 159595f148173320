/*
 * Holds a polygon as an ordered list of Points, with cyclic vertex traversal, and containment,
 * perimeter and normal computed by VecMathPoints helpers over that list.
 */
package core.primitives;

import core.interfaces.HasID;
import core.interfaces.HasInside;
import core.interfaces.HasPoints;
import core.interfaces.IsTransformable;

import java.util.ArrayList;

import vecmath.VecMathPoints;

public class Face implements HasPoints, IsTransformable, HasInside, HasID {

  ArrayList<Point> points;
  int id;

  public Face() {
    points = new ArrayList<>(3);
  }

  /**
   * Keeps the caller's list itself, so later changes to that list show in this face.
   */
  public Face(ArrayList<Point> points) {
    this.points = points;
  }

  public Face(Point n1, Point n2, Point n3) {
    points = new ArrayList<>(3);
    addPoint(n1);
    addPoint(n2);
    addPoint(n3);
  }

  public Face(Point n1, Point n2, Point n3, Point n4) {
    points = new ArrayList<>(4);
    addPoint(n1);
    addPoint(n2);
    addPoint(n3);
    addPoint(n4);
  }

  public void setPoints(ArrayList<Point> points) {
    this.points = points;
  }

  @Override
  public ArrayList<Point> getPoints() {
    return points;
  }

  public Point getPoint(int i) {
    return points.get(i);
  }

  /**
   * Wraps around: after the last Point it returns the first, e.g. index 2 of 3 gives index 0; null
   * if p is not found by identity.
   */
  public Point getPointNext(Point p) {
    for (int i = 0; i < getPoints().size(); i++) {
      Point pt = getPoint(i);
      if (pt == p) {
        return getPoint((i + 1) % (getPoints().size()));
      }
    }
    return null;
  }

  public void addPoint(Point p) {
    points.add(p);
  }

  /**
   * Passes only x and y, so z is ignored.
   */
  @Override
  public boolean contains(float x, float y, float z) {
    return VecMathPoints.contains(x, y, getPoints());
  }

  public float getPerimeter() {
    return VecMathPoints.perimeter(getPoints());
  }

  public Point getNormal() {
    return VecMathPoints.normal(getPoints());
  }

  @Override
  public void setID(int id) {
    this.id = id;
  }

  @Override
  public int getID() {
    return id;
  }
}
