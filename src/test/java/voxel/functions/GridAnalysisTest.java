/*
 * Tests grid analysis: thinning a pixel bar to a line, counting lines of sight between cells,
 * traffic distances with costs and a mean-distance centrality, and ray-based voxelisation of
 * triangle meshes. It also covers a grid split into per-layer files that can be loaded by range,
 * saved, merged and drawn as PNG.
 */
package voxel.functions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import core.primitives.Box;

import java.io.File;

import javax.imageio.ImageIO;

import mesh.data.Mesh;
import mesh.functions.MeshFactory;
import mesh.functions.MeshTriangulateQuads;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import processing.core.PApplet;

import voxel.data.VoxelSpace;

class GridAnalysisTest {

    @TempDir
    File dir;

    @Test
    void thinningAndViews() {
        boolean[][] bar = new boolean[9][7];
        for (int x = 1; x < 8; x++)
            for (int y = 2; y < 5; y++)
                bar[x][y] = true;
        // The 7 by 3 bar must thin to a line one pixel wide; only the middle columns are checked,
        // away from the ends.
        new PixelThinning().thin(bar);
        for (int x = 3; x < 6; x++) {
            int count = 0;
            for (int y = 0; y < 7; y++)
                count += bar[x][y] ? 1 : 0;
            assertEquals(1, count, "column " + x);
        }

        VoxelSpace open = new VoxelSpace(7, 7, 1);
        PixelView free = new PixelView(7, 7, 1);
        free.viewAnalyse(open);
        VoxelSpace walled = new VoxelSpace(7, 7, 1);
        walled.setValue(3, 3, 0, 1);
        PixelView blocked = new PixelView(7, 7, 1);
        blocked.viewAnalyse(walled);
        // in the open every cell is seen once from each of the other 48
        assertEquals(48, free.getValue(3, 3, 0));
        assertEquals(48, free.getValue(0, 0, 0));
        // The wall cell itself counts no views, and the wall hides (3,6) from some cells.
        assertEquals(0, blocked.getValue(3, 3, 0));
        assertTrue(blocked.getValue(3, 6, 0) < free.getValue(3, 6, 0));
        boolean[][] lines = new boolean[7][7];
        free.drawLine(lines, 2, 0, 2, 4);
        free.drawLine(lines, 4, 0, 5, 6);
        assertTrue(lines[2][4] && lines[5][6]);
        assertEquals(free.getValue(0, 0, 0), free.getValue(6, 6, 0));
    }

    @Test
    void trafficWithManySourcesAndCentrality() {
        VoxelTraffic ring = new VoxelTraffic(3, 3, 1);
        ring.setValueToAll(0);
        ring.setValue(1, 1, 0, 1000);
        ring.distance2D();
        // Cells at 0 act as sources and cells at 1000 as unreached; the centre is one straight
        // step from a source.
        assertEquals(1, ring.getValue(1, 1, 0), 1e-5f);

        int n = 8;
        VoxelTraffic field = new VoxelTraffic(n, n, 1);
        for (int i = 0; i < field.size(); i++)
            field.setValue(i, Math.hypot(field.getX(i) - 3.5, field.getY(i) - 3.5) < 3 ? 1000 : 0);
        float[] costs = new float[field.size()];
        java.util.Arrays.fill(costs, 2);
        field.distance2D(costs);
        // (1,3) lies 2.55 from the disc centre, so it is inside, next to the source (0,3) at 3.54;
        // one step at cost 2 gives 2.
        assertEquals(2, field.getValue(1, 3, 0), 1e-5f);

        VoxelTraffic line = new VoxelTraffic(5, 1, 1);
        line.setValue(4, 0, 0, -1);
        float[] centrality = line.centrality();
        // Cell 4 is marked -1 and scores 0. Over the open cells 0 to 3, cell 0 has distances 0, 1,
        // 2 and 3, sum 6 / 4 = 1.5. Cell 2 has 2, 1, 0 and 1, sum 4 / 4 = 1. Both are the mean
        // distance.
        assertEquals(1, centrality[2], 1e-5f);
        assertEquals(1.5f, centrality[0], 1e-5f);
        assertEquals(0, centrality[4]);
    }

    @Test
    void rayVoxelisationOfABoxInItsOwnBounds() {
        Mesh cube = MeshFactory.fabricateBox(0, 0, 0, 4, 4, 4);
        MeshTriangulateQuads.triangulateQuads(cube);
        VoxelSpace space = new VoxelSpace(cube.getBounds(), 0.5f);
        new VoxeliseRay().fastVoxelisation(cube, space);
        int inside = 0;
        for (float v : space.values)
            inside += v == 1 ? 1 : 0;
        // Cells of 0.5 over the cube's own bounds give 8^3 = 512, and at least 80% of them must
        // read 1.
        assertTrue(inside > 0.8f * space.size(), inside + " of " + space.size());
        VoxelSpace larger = new VoxelSpace(new Box(-2, -2, -2, 6, 6, 6), 0.5f);
        boolean[] scan = new VoxeliseRay().fastScan(cube, larger);
        // With origin -2 and cell 0.5, index 8 lies at 2, which is inside; z index 14 lies at 5
        // and x index 1 at -1.5, both outside.
        assertTrue(scan[larger.getIndex(8, 8, 8)]);
        assertFalse(scan[larger.getIndex(8, 8, 14)]);
        assertFalse(scan[larger.getIndex(1, 8, 8)]);

        // the slab's bottom lies half a cell below the grid, so the bottom layer is inside
        Mesh slab = MeshFactory.fabricateBox(-0.5f, -0.5f, -0.5f, 4.5f, 4.5f, 2.5f);
        MeshTriangulateQuads.triangulateQuads(slab);
        VoxelSpace low = new VoxelSpace(new Box(0, 0, 0, 4, 4, 4), 1f);
        new VoxeliseRay().fastVoxelisation(slab, low);
        assertEquals(1, low.getValue(2, 2, 0));
        assertEquals(1, low.getValue(0, 3, 2));
        // The slab's top at 2.5 keeps layer 2 inside and puts layer 3 outside.
        assertEquals(0, low.getValue(2, 2, 3));
    }

    @Test
    void layerStreams() throws Exception {
        VoxelSpace grid = new VoxelSpace(new Box(0, 0, 0, 4, 3, 2), 1f);
        String first = new File(dir, "a").getPath(), second = new File(dir, "b").getPath();
        VoxelStream stream = new VoxelStream(first, grid, null);
        stream.createPlanes();
        VoxelSpace loaded = stream.loadPlanes(0, 3);
        // createPlanes writes every cell as 1000, and the 0..3 range loads all three y layers.
        assertEquals(1000, loaded.getValue(3, 2, 1));
        loaded.setValue(3, 1, 1, -5);
        stream.savePlanes(loaded);
        // The range 1 to 2 loads one y layer, re-indexed from 0, which shows the -5 saved at y 1.
        VoxelSpace layer = stream.loadPlanes(1f, 2f);
        assertEquals(1, layer.nY);
        assertEquals(-5, layer.getValue(3, 0, 1));

        VoxelStream other = new VoxelStream(second, grid, null);
        other.createPlanes();
        VoxelSpace otherGrid = other.loadPlanes(0, 3);
        otherGrid.setValue(0, 2, 0, -7);
        other.savePlanes(otherGrid);
        // Both edits, -5 in this stream and -7 in the other, survive the merge over the untouched
        // 1000s.
        stream.mergeDistances(second);
        VoxelSpace merged = stream.loadPlanes(0, 3);
        assertEquals(-5, merged.getValue(3, 1, 1));
        assertEquals(-7, merged.getValue(0, 2, 0));

        stream.savePNG(new PApplet(), 1, 0);
        java.awt.image.BufferedImage png = ImageIO.read(new File(first + "10001.png"));
        assertEquals(4, png.getWidth());
        // The image is 4 wide, one pixel per x cell. The black pixel (3,1) matches the -5 cell at
        // x 3, z 1, while untouched cells show white.
        assertEquals(0, png.getRGB(3, 1) & 0xFFFFFF);
        assertEquals(0xFFFFFF, png.getRGB(0, 0) & 0xFFFFFF);
    }
}
