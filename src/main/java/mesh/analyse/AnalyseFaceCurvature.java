/*
 * Scores a face by the mean distance between its normal and the normals of the faces
 * mesh.queryFaces returns for it, so neighbours tilted alike score near 0.
 */
package mesh.analyse;

import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

public class AnalyseFaceCurvature extends AnalyseFace {

    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getCurvature(mesh, face);
    }

    public static float getCurvature(Mesh mesh, Face face) {
        ArrayList<Face> faces = mesh.queryFaces(face);
        Point normal = face.getNormal();
        float sumD = .0f;
        for (int i = 0; i < faces.size(); i++) {
            Face nb = faces.get(i);
            Point cNormal = nb.getNormal();
            float cD = normal.dist(cNormal);
            sumD += cD;
        }
        // With no neighbours this is 0/0, giving NaN.
        return sumD / faces.size();
    }

}
