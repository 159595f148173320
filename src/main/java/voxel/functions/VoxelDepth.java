/*
 * Computes distance fields over flat voxel arrays indexed as x*nY*nZ + y*nZ + z and writes the
 * results in place. Two wavefront methods grow distances outward from cells holding 0, one wave at
 * a time through a shared index buffer, and never enter obstacle cells. The weighted methods run a
 * two-pass chamfer transform instead: a forward raster sweep pushes each cell's depth to its 13
 * later neighbours, the arrays are reversed so that the same sweep acts as the backward pass, and
 * then they are reversed again to restore order. Every method only lowers values, so unreached
 * cells keep what they started with.
 */
package voxel.functions;

import java.util.Arrays;

import voxel.data.VoxelSpace;

public class VoxelDepth {
    /**
     * Cells holding 0 are the sources; every other non-obstacle cell must start above any distance
     * it can reach, since a cell is only ever lowered. Face steps cost 1 and x-y diagonal steps
     * cost 1.41; no step changes z together with x or y.
     */
    public static void calculateDepth(boolean[] obstacles, float[]values, int nX, int nY, int nZ){
        // Holds the current wave in [0, endI) and the cells it lowers in [endI, nNew); it starts
        // sized to all cells and is grown per wave below.
        int[] indices = new int[values.length];
        int nYZ = nY*nZ;
        int nZLimit = nZ-1;
        int nXLimit = nX-1;
        int nYLimit = nY-1;
        int endI = 0;
        int nNew = 0;
        for(int i=0; i<values.length;i++) {
            // Exact comparison with 0 picks the sources, whatever their obstacle flag.
            if (values[i] == 0) {
                indices[endI] = i;
                endI++;
            }
        }
        nNew = endI;
        // Stops once a wave lowers no cell; a cell can be lowered in several waves, so the loop
        // repeats until no shorter path remains.
        while (nNew>0){
            // Room for the wave and all it can add: up to ten neighbours a cell.
            if (indices.length < endI * 11) indices = Arrays.copyOf(indices, endI * 11);
            nNew = endI;
            for (int i=0; i<endI; i++){
                int cellIndex = indices[i];
                // Face-neighbour candidate distance, read at processing time, so it reflects any
                // lowering this cell received earlier in the same wave.
                float cV = values[cellIndex]+1;
                // Decodes the flat index, e.g. nY=4, nZ=5, cellIndex=47 gives x=47/20=2,
                // y=(47/5)%4=9%4=1, z=47%5=2.
                int x = cellIndex/nYZ;
                int y = (cellIndex/nZ)%nY;
                int z = cellIndex%nZ;
                if(x>0){
                    int nb = cellIndex-nYZ;
                    // The strict comparison keeps equal distances from being requeued, which is
                    // what lets the loop end; a cell lowered twice in one wave is appended twice.
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x<nXLimit){
                    int nb = cellIndex+nYZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(y>0){
                    int nb = cellIndex-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(y<nYLimit) {
                    int nb = cellIndex + nZ;
                    if (values[nb] > cV && !obstacles[nb]) {
                        indices[nNew] = nb;
                        values[nb] = cV;
                        nNew++;
                    }
                }
                if(z>0){
                    int nb = cellIndex-1;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(z<nZLimit){
                    int nb = cellIndex+1;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                // Raises the step to 1.41 for the four x-y diagonals: a source's diagonal
                // neighbour gets 1.41, while two face steps would give 2.
                cV += 0.41f;
                if(x>0 && y>0){
                    int nb = cellIndex-nYZ-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x>0 && y<nYLimit) {
                    int nb = cellIndex - nYZ + nZ;
                    if (values[nb] > cV && !obstacles[nb]) {
                        indices[nNew] = nb;
                        values[nb] = cV;
                        nNew++;
                    }
                }
                if(x<nXLimit &&y<nYLimit){
                    int nb = cellIndex+nYZ+nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x<nXLimit && y>0){
                    int nb = cellIndex+nYZ-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
            }
            // Moves the new cells to the front so they become the next wave, e.g. endI=3, nNew=7
            // copies entries 3..6 to 0..3 and the next wave has 4 cells.
            for (int i=endI; i<nNew; i++){
                indices[i-endI]=indices[i];
            }
            nNew-=endI;
            endI=nNew;
        }
    }

    /**
     * Same wavefront as the 3D version but steps only in x and y, so z never changes and every z
     * slice is filled independently from its own zero cells.
     */
    public static void calculateDepth2D(boolean[] obstacles, float[]values, int nX, int nY, int nZ){
        int[] indices = new int[values.length];
        int nYZ = nY*nZ;
        int nXLimit = nX-1;
        int nYLimit = nY-1;
        int endI = 0;
        int nNew = 0;
        for(int i=0; i<values.length;i++) {
            if (values[i] == 0) {
                indices[endI] = i;
                endI++;
            }
        }
        nNew = endI;
        while (nNew>0){
            // Room for the wave and all it can add: up to eight neighbours a cell.
            if (indices.length < endI * 9) indices = Arrays.copyOf(indices, endI * 9);
            nNew = endI;
            for (int i=0; i<endI; i++){
                int cellIndex = indices[i];
                float cV = values[cellIndex]+1;
                // z is not decoded because no step changes it; nZ is still needed as the y stride.
                int x = cellIndex/nYZ;
                int y = (cellIndex/nZ)%nY;
                if(x>0){
                    int nb = cellIndex-nYZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x<nXLimit){
                    int nb = cellIndex+nYZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(y>0){
                    int nb = cellIndex-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(y<nYLimit) {
                    int nb = cellIndex + nZ;
                    if (values[nb] > cV && !obstacles[nb]) {
                        indices[nNew] = nb;
                        values[nb] = cV;
                        nNew++;
                    }
                }
                cV += 0.41f;
                if(x>0 && y>0){
                    int nb = cellIndex-nYZ-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x>0 && y<nYLimit) {
                    int nb = cellIndex - nYZ + nZ;
                    if (values[nb] > cV && !obstacles[nb]) {
                        indices[nNew] = nb;
                        values[nb] = cV;
                        nNew++;
                    }
                }
                if(x<nXLimit &&y<nYLimit){
                    int nb = cellIndex+nYZ+nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
                if(x<nXLimit && y>0){
                    int nb = cellIndex+nYZ-nZ;
                    if(values[nb]>cV && !obstacles[nb]){
                        indices[nNew]= nb;
                        values[nb]= cV;
                        nNew++;
                    }
                }
            }
            for (int i=endI; i<nNew; i++){
                indices[i-endI]=indices[i];
            }
            nNew-=endI;
            endI=nNew;
        }
    }


    /**
     * Runs the chamfer transform on depth while carrying labels: whenever a cell's depth is
     * lowered it takes the objects value of the cell it was reached from, so each cell ends with
     * the label of the source its final depth came from under the weights d1, d2, d3.
     */
    public static void calculateDepth(float[] objects, float[] depth, int nX, int nY, int nZ, float d1, float d2, float d3) {
        calculateDepthObjectSingle(objects, depth, nX, nY, nZ, d1, d2, d3);
        // Reversing the flat array maps (x, y, z) to (nX-1-x, nY-1-y, nZ-1-z), so the next forward
        // sweep visits cells in reverse raster order and pushes toward lower original indices;
        // objects must be reversed with depth to keep the labels aligned.
        inverse(depth);
        inverse(objects);
        calculateDepthObjectSingle(objects,depth,nX,nY,nZ,d1,d2,d3);
        // The second reversal puts both arrays back in their original order.
        inverse(depth);
        inverse(objects);
    }
    
    /**
     * Transforms the grid's own values in place using its d1, d2, d3 weights.
     */
    public static void calculateDepth(VoxelSpace grid) {
        calculateDepth(grid.values, grid.nX, grid.nY, grid.nZ, grid.d1, grid.d2, grid.d3);
    }
    
    /**
     * Uses the shared VoxelSpace.d1norm, d2norm and d3norm weights.
     */
    public static void calculateDepth(float[] depth, int nX, int nY, int nZ) {
        calculateDepth(depth, nX, nY, nZ, VoxelSpace.d1norm, VoxelSpace.d2norm, VoxelSpace.d3norm);
    }

    /**
     * Unlabelled two-pass chamfer transform: forward sweep, reverse, forward sweep again, reverse
     * back; sources must start at 0 and other cells at large values.
     */
    public static void calculateDepth(float[] depth, int nX, int nY, int nZ, float d1, float d2, float d3) {
        calculateDepthSingle(depth, nX, nY, nZ, d1, d2, d3);
        inverse(depth);
        calculateDepthSingle(depth, nX, nY, nZ, d1, d2, d3);
        inverse(depth);
    }

    
    /**
     * One forward raster sweep with x outermost and z innermost; each cell pushes its depth to the
     * 13 neighbours with a higher flat index, so by the time a cell is read its depth already
     * holds every update this pass can give it.
     */
    private static void calculateDepthObjectSingle(float[] objects, float[] depthSingle, int nX, int nY, int nZ, float d1, float d2, float d3) {
        int nYZ = nZ*nY;
        int i = 0;
        for (int x =0; x<nX; x++){
            for (int y=0; y<nY; y++){
                for (int z=0; z<nZ; z++){
                    float cDepth = depthSingle[i];
                    float obj = objects[i];
                    // Within the same x plane only +z, +y and the two y-z diagonals lie ahead;
                    // every neighbour in the next x plane lies ahead, giving 4 + 9 = 13 targets.
                    if(z<nZ-1){
                        testDepth(objects, depthSingle,cDepth + d1, i+1, obj);
                    }
                    if(y<nY-1){
                        testDepth(objects, depthSingle,cDepth + d1, i+nZ, obj);
                    }
                    if(y<nY-1 && z<nZ-1){
                        // d1 is the cost of a face step, d2 of an edge diagonal and d3 of a corner
                        // diagonal; e.g. a 0 at (0,0,0) gives (0,0,1) d1, (0,1,1) d2 and (1,1,1)
                        // d3 in this sweep.
                        testDepth(objects, depthSingle,cDepth + d2, i+nZ+1, obj);
                    }
                    if(y<nY-1 && z>0){
                        testDepth(objects, depthSingle,cDepth + d2, i+nZ-1, obj);
                    }
                    if(x<nX-1){
                        testDepth(objects, depthSingle,cDepth + d1, i+nYZ, obj);
                    }
                    if(x<nX-1 && z<nZ-1){
                        testDepth(objects, depthSingle,cDepth + d2, i+nYZ+1, obj);
                    }
                    if(x<nX-1 && y<nY-1 && z<nZ-1){
                        testDepth(objects, depthSingle,cDepth + d3, i+nYZ+nZ+1, obj);
                    }
                    if(x<nX-1 && y<nY-1){
                        testDepth(objects, depthSingle,cDepth + d2, i+nYZ+nZ, obj);
                    }
                    if(x<nX-1 && y<nY-1 && z >0){
                        testDepth(objects, depthSingle,cDepth + d3, i+nYZ+nZ-1, obj);
                    }
                    if(x<nX-1 && z>0){
                        testDepth(objects, depthSingle,cDepth + d2, i+nYZ-1, obj);
                    }
                    if(x<nX-1 && y>0 && z>0){
                        testDepth(objects, depthSingle,cDepth + d3, i+nYZ-nZ-1, obj);
                    }
                    if(x<nX-1 && y>0){
                        testDepth(objects, depthSingle,cDepth + d2, i+nYZ-nZ, obj);
                    }
                    if(x<nX-1 && y>0 && z<nZ-1){
                        testDepth(objects, depthSingle,cDepth + d3, i+nYZ-nZ+1, obj);
                    }
                    // The flat index advances with z innermost, matching x*nY*nZ + y*nZ + z.
                    i++;
                }
            }
        }
    }
    
    /**
     * Same sweep as calculateDepthObjectSingle, without label propagation.
     */
    private static void calculateDepthSingle(float[] depthSingle, int nX, int nY, int nZ, float d1, float d2, float d3) {
        int nYZ = nZ*nY;
        int i = 0;
        for (int x =0; x<nX; x++){
            for (int y=0; y<nY; y++){
                for (int z=0; z<nZ; z++){
                    float cDepth = depthSingle[i];
                    if(z<nZ-1){
                        testDepth(depthSingle,cDepth + d1, i+1);                        
                    }
                    if(y<nY-1){
                        testDepth(depthSingle,cDepth + d1, i+nZ);
                    }
                    if(y<nY-1 && z<nZ-1){                        
                        testDepth(depthSingle,cDepth + d2, i+nZ+1);
                    }
                    if(y<nY-1 && z>0){
                        testDepth(depthSingle,cDepth + d2, i+nZ-1);
                    }
                    if(x<nX-1){
                        testDepth(depthSingle,cDepth + d1, i+nYZ);
                    }
                    if(x<nX-1 && z<nZ-1){
                        testDepth(depthSingle,cDepth + d2, i+nYZ+1);
                    }
                    if(x<nX-1 && y<nY-1 && z<nZ-1){
                        testDepth(depthSingle,cDepth + d3, i+nYZ+nZ+1);
                    }
                    if(x<nX-1 && y<nY-1){
                        testDepth(depthSingle,cDepth + d2, i+nYZ+nZ);
                    }
                    if(x<nX-1 && y<nY-1 && z >0){
                        testDepth(depthSingle,cDepth + d3, i+nYZ+nZ-1);
                    }
                    if(x<nX-1 && z>0){
                        testDepth(depthSingle,cDepth + d2, i+nYZ-1);
                    }
                    if(x<nX-1 && y>0 && z>0){
                        testDepth(depthSingle,cDepth + d3, i+nYZ-nZ-1);
                    }
                    if(x<nX-1 && y>0){
                        testDepth(depthSingle,cDepth + d2, i+nYZ-nZ);
                    }
                    if(x<nX-1 && y>0 && z<nZ-1){
                        testDepth(depthSingle,cDepth + d3, i+nYZ-nZ+1);
                    }
                    i++;
                }
            }
        }
    }


    /**
     * Reverses in place by swapping ends toward the middle; an odd length leaves the centre
     * element untouched, and two calls restore the original order.
     */
    public static void inverse(float[] depthSingle) {
        for(int i=0; i<depthSingle.length/2; i++){
            float temp = depthSingle[i];
            depthSingle[i]=depthSingle[depthSingle.length-i-1];
            depthSingle[depthSingle.length - i - 1] = temp;
        }
    }

    /**
     * Integer twin of the float reversal.
     */
    public static void inverse(int[] objects) {
        for(int i=0; i<objects.length/2; i++){
            int temp = objects[i];
            objects[i]=objects[objects.length-i-1];
            objects[objects.length - i - 1] = temp;
        }
    }

    /**
     * Lowers depthSingle[index] to cDepth and copies the given label only when cDepth is strictly
     * smaller; returns whether it did.
     */
    public static boolean testDepth(float[] objects, float[] depthSingle, float cDepth, int index, float object) {
        if (depthSingle[index]>cDepth){
            depthSingle[index]=cDepth;
            objects[index]=object;
            return true;
        }
        return false;
    }

    /**
     * Label-free form of the same strict-improvement test.
     */
    public static boolean testDepth(float[] depthSingle, float cDepth, int index) {
        if (depthSingle[index]>cDepth){
            depthSingle[index]=cDepth;
            return true;
        }
        return false;
    }


}
