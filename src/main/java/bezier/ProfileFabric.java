package bezier;

import core.primitives.Point;

import java.util.ArrayList;

/**
 * Object that knows how to generate
 * cross section of tube
 * which is used in tube mesh
 */
public abstract class ProfileFabric {


    /**
     * Implementations return the tube cross-section points used at relative coordinate t.
     */
    public abstract ArrayList<Point> getProfile(float t);

}
