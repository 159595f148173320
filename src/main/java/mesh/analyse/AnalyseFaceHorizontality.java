/*
 * Scores a face by its normal's angle out of the xy-plane, in radians from 0 to π/2: normal
 * (0,0,1) gives π/2, and (1,0,0) gives 0.
 */
package mesh.analyse;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

public class AnalyseFaceHorizontality extends AnalyseFace {

    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getHorizontality(face);
    }

    public static float getHorizontality(Face face) {
        Point normal = face.getNormal();
        double cL = Math.sqrt(normal.x * normal.x + normal.y * normal.y);
        return (float) Math.abs(Math.atan2(normal.z, cL));
    }

}
