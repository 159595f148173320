/*
 * Derives bounds and transforms for an object holding a list of Points. Bounds come from a new Box
 * built over the current list, and each transform is applied to every Point of the list in turn,
 * so Points shared with other objects move for them too.
 */
package core.interfaces;

import core.primitives.Box;
import core.primitives.Matrix3D;
import core.primitives.Point;

import java.util.ArrayList;

public interface HasPoints extends HasBounds, IsTransformable {

  public ArrayList<Point> getPoints();

  @Override
  default public Box getBounds() {
    return new Box(getPoints());
  }

  @Override
  default public void transform(Matrix3D matrix) {
    for (Point v : getPoints()) {
      v.transform(matrix);
    }
  }

  @Override
  default public void translate(float tX, float tY, float tZ) {
    for (Point v : getPoints()) {
      v.translate(tX, tY, tZ);
    }
  }

  @Override
  default public void scale(float sX, float sY, float sZ) {
    for (Point v : getPoints()) {
      v.scale(sX, sY, sZ);
    }
  }

}
