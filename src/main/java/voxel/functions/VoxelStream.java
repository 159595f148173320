/*
 * Keeps a large grid on disk as one text file per y slice, each a VoxelSpace of nX by 1 by nZ, and
 * moves bands of slices between disk and memory. gridHD gives the full grid's size, origin and
 * cell size; its values are not read here. The files must exist, written by createPlanes or
 * savePlanes, before mergeDistances, loadPlanes and savePNG read them.
 */
package voxel.functions;

import processing.core.PApplet;
import processing.core.PImage;

import voxel.data.VoxelSpace;
import voxel.io.VoxelToText;

public class VoxelStream {

    String pathStream;
    VoxelSpace gridHD;
    PApplet parent;

    public VoxelStream(String pathStream, VoxelSpace gridHD, PApplet parent) {
        this.pathStream = pathStream;
        this.gridHD = gridHD;
        this.parent = parent;
    }

    public void createPlanes() {
        VoxelSpace plane = new VoxelSpace(gridHD.nX, 1, gridHD.nZ);
        plane.x1 = gridHD.x1;
        plane.z1 = gridHD.z1;
        plane.dim = gridHD.dim;

        for (int y = 0; y < gridHD.nY; y++) {
            PApplet.println(y + "/" + gridHD.nY);
            plane.y1 = gridHD.getYFloat(y);

            // Every slice starts at 1000. plane is reused, so only its y origin and values change
            // from file to file.
            plane.setValueToAll(1000);

            String fileName = getFileName(y);
            VoxelToText.saveValues(plane, fileName);

        }
    }

    /**
     * Takes the minimum of matching slices from two streams and writes it over this stream's
     * files. path2's slices must hold at least as many values.
     */
    public void mergeDistances(String path2) {
        for (int y = 0; y < gridHD.nY; y++) {
            System.out.println("y: " + y + "/" + gridHD.nY);
            String fileName1 = getFileName(pathStream, y);
            String fileName2 = getFileName(path2, y);

            VoxelSpace plane1 = new VoxelSpace(fileName1);
            VoxelSpace plane2 = new VoxelSpace(fileName2);

            for (int i = 0; i < plane1.values.length; i++) {
                float value1 = plane1.values[i];
                float value2 = plane2.values[i];
                plane1.values[i] = Math.min(value1, value2);
            }

            VoxelToText.saveValues(plane1, fileName1);

        }
    }

    /**
     * Crops the half-open index box [x1, x2) by [y1, y2) by [z1, z2), reading one slice file for
     * each y.
     */
    public VoxelSpace loadPlanes(int x1, int y1, int z1, int x2, int y2, int z2) {
        VoxelSpace gridLoaded = new VoxelSpace(x2 - x1, y2 - y1, z2 - z1);
        gridLoaded.x1 = gridHD.getXFloat(x1);
        gridLoaded.y1 = gridHD.getYFloat(y1);
        gridLoaded.z1 = gridHD.getZFloat(z1);
        gridLoaded.dim = gridHD.dim;

        for (int y = y1; y < y2; y++) {
            String fileName = getFileName(y);
            VoxelSpace plane = new VoxelSpace(fileName);

            for (int x = x1; x < x2; x++) {
                for (int z = z1; z < z2; z++) {
                    gridLoaded.setValue(x - x1, y - y1, z - z1, plane.getValue(x, 0, z));
                }
            }
        }
        return gridLoaded;
    }

    public VoxelSpace loadPlanes(float y1, float y2) {
        int yint1 = gridHD.getYInt(y1);
        int yint2 = gridHD.getYInt(y2);
        VoxelSpace gridLoaded = this.loadPlanes(yint1, yint2);
        // y1 is kept as given instead of the snapped slice position, so the loaded origin can sit
        // between slices.
        gridLoaded.y1 = y1;
        return gridLoaded;
    }

    public VoxelSpace loadPlanes(int yint1, int yint2) {
        VoxelSpace gridLoaded = new VoxelSpace(gridHD.nX, yint2 - yint1, gridHD.nZ);
        gridLoaded.x1 = gridHD.x1;
        gridLoaded.y1 = gridHD.getYFloat(yint1);
        gridLoaded.z1 = gridHD.z1;
        gridLoaded.dim = gridHD.dim;

        for (int y = yint1; y < yint2; y++) {
            String fileName = getFileName(y);
            VoxelSpace plane = new VoxelSpace(fileName);

            for (int x = 0; x < gridLoaded.nX; x++) {
                for (int z = 0; z < gridLoaded.nZ; z++) {
                    gridLoaded.setValue(x, y - yint1, z, plane.getValue(x, 0, z));
                }
            }
        }
        return gridLoaded;
    }

    /**
     * Adding 10000 gives names of equal length for y below 90000: path "s" with y = 5 gives
     * s10005.txt.
     */
    String getFileName(int y) {
        return new String(pathStream + (y + 10000) + ".txt");
    }

    String getFileName(String path, int y) {
        return new String(path + (y + 10000) + ".txt");
    }

    /**
     * Renders one slice as a black-and-white mask, black where the value is below iso, and saves
     * it beside the text file as a .png.
     */
    public void savePNG(PApplet parent, int y, float iso) {
        String fileName = getFileName(y);
        VoxelSpace plane = new VoxelSpace(fileName);
        PImage img = parent.createImage(gridHD.nX, gridHD.nZ, 1);

        for (int x = 0; x < plane.nX; x++) {
            for (int z = 0; z < plane.nZ; z++) {
                if (plane.getValue(x, 0, z) < iso) {
                    img.set(x, z, parent.color(0));
                } else {
                    img.set(x, z, parent.color(255));
                }
            }
        }
        fileName = fileName.replace(".txt", ".png");
        img.save(fileName);
    }

    public void savePNG(PApplet parent, int y1, int y2, float iso) {
        for (int y = y1; y < y2; y++) {
            savePNG(parent, y, iso);
        }
    }

    /**
     * Writes each y layer of grid to slice gridHD.getYInt(grid.y1) + y, the reverse of loadPlanes.
     * grid's nX and nZ must not exceed gridHD's, because plane has gridHD's size.
     */
    public void savePlanes(VoxelSpace grid) {
        VoxelSpace plane = new VoxelSpace(gridHD.nX, 1, gridHD.nZ);
        plane.x1 = gridHD.x1;
        plane.z1 = gridHD.z1;
        plane.dim = gridHD.dim;

        for (int y = 0; y < grid.nY; y++) {
            plane.y1 = grid.getYFloat(y);
            for (int x = 0; x < grid.nX; x++) {
                for (int z = 0; z < grid.nZ; z++) {
                    plane.setValue(x, 0, z, grid.getValue(x, y, z));
                }
            }
            String fileName = getFileName(y + gridHD.getYInt(grid.y1));
            VoxelToText.saveValues(plane, fileName);
        }
    }
}
