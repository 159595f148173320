/*
 * Checks the per-face measures (area, perimeter, planarity, horizontality, verticality, curvature,
 * border distance) and the histograms built from a unit cube's faces.
 */
package mesh.analyse;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import core.primitives.Face;
import core.primitives.Point;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;
import mesh.functions.MeshManager;
import mesh.functions.MeshTopologyTest;

import org.junit.jupiter.api.Test;

class AnalyseTest {

    @Test
    void faceMeasures() {
        Face quad = new Face(new Point(0, 0), new Point(1, 0), new Point(1, 1), new Point(0, 2));
        // The shoelace sum for (0,0), (1,0), (1,1), (0,2) is 0 + 1 + 2 + 0 = 3, halved to 1.5.
        assertEquals(1.5f, AnalyseFaceArea.getArea(quad), 1e-5f);
        assertEquals(0.5f, AnalyseFaceArea.getArea(new Face(new Point(0, 0), new Point(1, 0), new Point(0, 1))), 1e-5f);
        // Sides 1, 1 and 2 plus the slanted edge from (1,1) to (0,2), which is sqrt(2).
        assertEquals(4 + (float) Math.sqrt(2), AnalyseFacePerimeter.getPerimeter(quad), 1e-5f);
        assertEquals(0, AnalyseFacePlanarity.getPlanarity(quad), 1e-5f);
        Face bent = new Face(new Point(0, 0), new Point(1, 0), new Point(1, 1, 1), new Point(0, 1));
        assertEquals(true, Math.abs(AnalyseFacePlanarity.getPlanarity(bent)) > 0.1f);
        // A face in the xy plane gives pi/2 here, while a cube side gives 0.
        assertEquals(Math.PI / 2, AnalyseFaceHorizontality.getHorizontality(quad), 1e-5f);

        Mesh cube = MeshFactory.fabricateBox(0, 0, 0, 1, 1, 1);
        MeshManager.constructEdgesFromFaces(cube);
        Face side = cube.getFaces().get(1);
        assertEquals(0, AnalyseFaceHorizontality.getHorizontality(side), 1e-5f);
        assertEquals(Math.PI / 2, new AnalyseFaceVerticality().getVerticality(side), 1e-5f);
        assertEquals(Math.sqrt(2), AnalyseFaceCurvature.getCurvature(cube, side), 1e-5f);

        Mesh grid = MeshTopologyTest.grid(5, 5);
        float[] depth = new AnalyseBorderDistance().analyseFaceValues(grid);
        assertEquals(0, depth[0]);
        // Faces 0, 6 and 12 step one row and one column inward on the grid, so depth rises 0, 1,
        // 2.
        assertEquals(1, depth[6]);
        assertEquals(2, depth[12]);
    }

    @Test
    void histogramsOfACube() {
        Mesh cube = MeshFactory.fabricateBox(0, 0, 0, 1, 1, 1);
        MeshManager.constructEdgesFromFaces(cube);
        MeshHistograms h = new MeshHistograms(cube);
        // Face-centre heights of a unit cube: bottom 0, four sides 0.5, top 1.
        assertArrayEquals(new float[] {0, .5f, .5f, .5f, .5f, 1}, h.zPos.values, 1e-5f);
        assertArrayEquals(new float[] {1, 1, 1, 1, 1, 1}, h.area.values, 1e-5f);
        assertArrayEquals(new float[] {4, 4, 4, 4, 4, 4}, h.perimeter.values, 1e-5f);
        // The corner touches the bottom and two sides, averaging (0 + 0.5 + 0.5) / 3 = 1/3.
        assertEquals(1 / 3f, h.getValue(cube, h.zPos, cube.getPoints().get(0)), 1e-5f);
        assertEquals(Math.PI / 2, h.horizontality.values[5], 1e-5f);
    }
}
