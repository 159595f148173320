/*
 * Scores a face by the signed plane distance VecMathPlane computes from its first four points,
 * ignoring any later points; triangles return 0, since three points always lie in one plane.
 */
package mesh.analyse;

import core.primitives.Face;

import mesh.data.Mesh;

import vecmath.VecMathPlane;

public class AnalyseFacePlanarity extends AnalyseFace {
    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getPlanarity(face);
    }

    public static float getPlanarity(Face face) {
        if (face.getPoints().size() == 3) {
            return 0;
        } else {
            return VecMathPlane.distSignedToPlane(
                    face.getPoint(0),
                    face.getPoint(1),
                    face.getPoint(2),
                    face.getPoint(3));
        }
    }
}
