/*
 * Links two Points as an edge, plus up to two adjacent Faces. Point and Face lookups compare with
 * ==, so they succeed only when callers pass the very objects stored here, not equal copies.
 */
package core.primitives;

import core.interfaces.HasID;
import core.interfaces.HasPointPair;

public class Edge implements HasPointPair, HasID {

  Point p1;
  Point p2 = new Point();
  Face f1; //First adjacent face of a Mesh;
  Face f2; //Second adjacent face of a Mesh;
  int id;

  /**
   * Keeps the given Points by reference, so edges sharing a Point see each other's moves.
   */
  public Edge(Point p1, Point p2) {
    this.p1 = p1;
    this.p2 = p2;
  }

  public Edge(float x1, float y1, float z1, float x2, float y2, float z2) {
    p1 = new Point(x1, y1, z1);
    p2 = new Point(x2, y2, z2);
  }

  public void setPoint1(Point p1) {
    this.p1 = p1;
  }

  public void setPoint2(Point p2) {
    this.p2 = p2;
  }

  @Override
  public Point getPoint1() {
    return p1;
  }

  @Override
  public Point getPoint2() {
    return p2;
  }

  @Override
  public void setID(int id) {
    this.id = id;
  }

  @Override
  public int getID() {
    return id;
  }

  /**
   * Get other Point in Edge
   */
  public Point getOtherPoint(Point n) {
    // Returns null when n is neither endpoint by identity, even if it equals one in value.
    if (getPoint1() == n) {
      return getPoint2();
    } else if (getPoint2() == n) {
      return getPoint1();
    }
    return null;
  }

  @Override
  public String toString() {
    return (getPoint1() + " " + getPoint2());
  }

  //******************************************************************************************************* FACES
  public Face getFace1() {
    return f1;
  }

  public void setFace1(Face f1) {
    this.f1 = f1;
  }

  public Face getFace2() {
    return f2;
  }

  public void setFace2(Face f2) {
    this.f2 = f2;
  }

  /**
   * Any face other than f1, including one not on this edge, yields f1.
   */
  public Face getOtherFace(Face f) {
    if (f == getFace1()) {
      return getFace2();
    } else {
      return getFace1();
    }
  }

  /**
   * Pairs face1 with point1 and face2 with point2; an unmatched Point only prints a message and
   * changes nothing.
   */
  public void setFace(Point n, Face face) {
    if (getPoint1() == n) {
      f1 = face;
    } else if (getPoint2() == n) {
      f2 = face;
    } else {
      System.out.println("no node");
    }
  }

  public Face getFace(Point n) {
    if (getPoint1() == n) {
      return f1;
    } else if (getPoint2() == n) {
      return f2;
    }
    return null;
  }

}
