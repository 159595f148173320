/*
 * Scores a face by its perimeter, summing distances between consecutive points; the modulo closes
 * the loop, so with 4 points, index 3 pairs with point 0.
 */
package mesh.analyse;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

public class AnalyseFacePerimeter extends AnalyseFace {
    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getPerimeter(face);
    }

    public static float getPerimeter(Face face) {
        float sum = .0f;
        for (int i = 0; i < face.getPoints().size(); i++) {
            Point v1 = face.getPoint(i);
            Point v2 = face.getPoint((i + 1) % face.getPoints().size());
            sum += v1.dist(v2);
        }
        return sum;
    }
}
