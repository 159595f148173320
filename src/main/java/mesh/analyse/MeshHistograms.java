/*
 * Collects seven per-face measures of one mesh into histograms: six come from the analyser
 * classes, and height is filled in directly. Each values array holds one entry per face in
 * getFaces() order. calculateMinMax runs on every histogram only after all values are assigned.
 * getValue then averages one measure over the faces around a point.
 */
package mesh.analyse;

import core.primitives.Face;
import core.primitives.Point;

import java.util.ArrayList;

import mesh.data.Mesh;

import utils.Histogram;

import vecmath.VecMathPoints;

public class MeshHistograms {
    Mesh mesh;

    public Histogram area;
    public Histogram perimeter;
    public Histogram curvature;
    public Histogram planarity;
    public Histogram horizontality;
    public Histogram verticality;
    public Histogram zPos;

    public MeshHistograms(Mesh mesh) {
        this.mesh = mesh;

        int nFaces = mesh.getFaces().size();

        /* create histograms */
        area = new Histogram(nFaces);
        perimeter = new Histogram(nFaces);
        curvature = new Histogram(nFaces);
        planarity = new Histogram(nFaces);
        horizontality = new Histogram(nFaces);
        verticality = new Histogram(nFaces);
        zPos = new Histogram(nFaces);

        /* analyse */
        AnalyseFaceArea analyseArea = new AnalyseFaceArea();
        // The analyser's array replaces the histogram's own values array, so its length is the
        // face count.
        area.values = analyseArea.analyseFaceValues(mesh);

        AnalyseFacePerimeter analysePerimeter = new AnalyseFacePerimeter();
        perimeter.values = analysePerimeter.analyseFaceValues(mesh);

        AnalyseFaceCurvature analyseCurvature = new AnalyseFaceCurvature();
        curvature.values = analyseCurvature.analyseFaceValues(mesh);

        AnalyseFacePlanarity analysePlanarity = new AnalyseFacePlanarity();
        planarity.values = analysePlanarity.analyseFaceValues(mesh);

        AnalyseFaceHorizontality analyseHorizontality = new AnalyseFaceHorizontality();
        horizontality.values = analyseHorizontality.analyseFaceValues(mesh);

        AnalyseFaceVerticality analyseVerticality = new AnalyseFaceVerticality();
        verticality.values = analyseVerticality.analyseFaceValues(mesh);

        for (int i = 0; i < nFaces; i++) {
            Face f = mesh.getFaces().get(i);
            // Height is the z of each face's average centre and is filled in directly, since no
            // analyser computes it.
            zPos.values[i] = VecMathPoints.averageCenter(f.getPoints()).getZ();
        }

        /* calculate min max */
        area.calculateMinMax();
        perimeter.calculateMinMax();
        curvature.calculateMinMax();
        planarity.calculateMinMax();
        horizontality.calculateMinMax();
        verticality.calculateMinMax();
        zPos.calculateMinMax();
    }

    /**
     * Values are stored by list position but read by getID(), so this relies on each face's ID
     * equalling its index in getFaces(). Faces valued 2 and 4 give 3; a point with no faces gives
     * 0/0, i.e. NaN.
     */
    public float getValue(Mesh mesh, Histogram histogram, Point point) {
        ArrayList<Face> faces = mesh.queryFaces(point);

        float sum = .0f;
        for (int i = 0; i < faces.size(); i++) {
            Face face = faces.get(i);
            sum += histogram.values[face.getID()];
        }
        return sum / faces.size();
    }
}
