package mesh.analyse;

import core.primitives.Face;

import mesh.data.Mesh;

import vecmath.VecMathTriangle;

public class AnalyseFaceArea extends AnalyseFace {
    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getArea(face);
    }

    /**
     * Only a face with exactly 3 points is treated as a single triangle. Any other face is summed
     * as triangles (0,1,2) and (0,2,3), which needs at least 4 points; points past index 3 are
     * ignored.
     */
    public static float getArea(Face face) {
        if (face.getPoints().size() == 3) {
            return VecMathTriangle
                    .getTriangleArea(
                            face.getPoint(0),
                            face.getPoint(1),
                            face.getPoint(2));
        } else {
            return VecMathTriangle
                    .getTriangleArea(
                            face.getPoint(0),
                            face.getPoint(1),
                            face.getPoint(2))
                    +
                    VecMathTriangle
                            .getTriangleArea(
                                    face.getPoint(0),
                                    face.getPoint(2),
                                    face.getPoint(3));
        }
    }
}
