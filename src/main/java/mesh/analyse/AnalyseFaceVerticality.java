/*
 * Scores a face as atan2(y², x²) of its normal, from 0 to π/2: (1,0,0) gives 0 and (0,1,0) gives
 * π/2; z is ignored.
 */
package mesh.analyse;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;

public class AnalyseFaceVerticality extends AnalyseFace {

    @Override
    public float getFaceValue(Mesh mesh, Face face) {
        return getVerticality(face);
    }

    public float getVerticality(Face face) {
		Point normal = face.getNormal();
        return (float) Math.atan2(normal.getY() * normal.getY(), normal.getX() * normal.getX());
    }

}
