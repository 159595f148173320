/*
 * Base for per-face measures: analyseFaceValues calls getFaceValue on each face in list order, and
 * subclasses override it; the default yields 0.
 */
package mesh.analyse;

import core.primitives.Face;

import mesh.data.Mesh;

public abstract class AnalyseFace {
    public float[] analyseFaceValues(Mesh mesh) {
        float values[] = new float[mesh.getFaces().size()];
        
        for (int i = 0; i < mesh.getFaces().size(); i++) {
            values[i] = getFaceValue(mesh, mesh.getFaces().get(i));
        }

        return values;
    }

    public float getFaceValue(Mesh mesh, Face face) {
        return .0f;
    }
}
