/*
 * Computes chamfer distance maps on 2D grids, so that each cell ends up with the lowest path cost
 * to a seed cell, where an orthogonal step costs 1 and a diagonal step costs about 1.4. Each
 * method makes a forward raster scan that pushes a cell's value to the neighbours that come later
 * in scan order, then a reverse scan that pushes to the neighbours that come earlier. Values only
 * ever decrease. The static methods take an array the caller has already seeded with low values at
 * sources and high values elsewhere. The instance methods build that array from the non-null
 * entries of an Object grid, carry each seed object along with its distance, and leave both
 * results in the public fields depth and distribution. The flat-array methods store cell (x, y) at
 * index x*nY+y.
 */
package voxel.functions;

import java.awt.Color;

public class DepthAnalyser2D {
    
    /**
     * Written by both calculateObjectDepth variants as a new array on each call; it stays null
     * until one of them or setDepth runs.
     */
    public double[][] depth;
    /**
     * Same shape as depth; each cell holds the seed object whose distance last lowered it, and
     * stays null if no seed reached it.
     */
    public Object[][] distribution;
    
    /**
     * The orthogonal and diagonal step costs are used only by the instance methods; the static
     * methods use the literals 1 and 1.4 (1.41f in the float version) instead.
     */
    double dOrth = 1;
    double dDiag = 1.41;
    
    /**
     * Returns a new array and leaves start unchanged; start needs at least one row, and every row
     * must be at least start[0].length long. Example with one column: [10, 10, 0] is unchanged by
     * the forward pass, then the backward pass sets index 1 to 0+1 and index 0 to 1+1, giving [0,
     * 1, 2].
     */
    public static double[][] getDepth(double[][] start){
        double[][] depth = new double[start.length][start[0].length];
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                depth[x][y] = start[x][y];
            }
        }
        
        int w = depth.length;
        int h = depth[0].length;
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                // In the forward pass every neighbour a cell receives from, (x, y-1), (x-1, y) and
                // (x-1, y±1), is scanned before it, so the cell's value already includes those
                // paths when it pushes on.
                double nDist = depth[x][y]+1;
                int nX = x;
                int nY = y+1;
                if(nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x+1;
                nY = y;
                
                if(nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                // The diagonal cost is added to the cell's current value, which the orthogonal
                // updates above never change, because they only write to neighbours.
                nDist = depth[x][y]+1.4;

                nX = x+1;
                nY = y+1;
                
                if(nX<w && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x+1;
                nY = y-1;
                
                if(nY>=0 && nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
            }
        }
        
        // The mirrored pass covers paths that arrive from higher x or higher y, which the forward
        // pass cannot see.
        for(int x = depth.length-1; x>=0; x--){
            for(int y = depth[x].length-1; y>=0; y--){
                double nDist = depth[x][y]+1;
                int nX = x-1;
                int nY = y;
                if(nX>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x;
                nY = y-1;
                
                if(nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nDist = depth[x][y]+1.4;

                nX = x-1;
                nY = y-1;
                
                if(nX>=0 && nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x-1;
                nY = y+1;
                
                if(nX>=0 && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
            }
        }
        
        return(depth);
    }
    
    /**
     * Returns a copy of start in which each cell within Euclidean distance offset of a cell whose
     * start value is exactly 0 is lowered to that distance, if the distance is smaller; the array
     * is flat with length nX*nY.
     */
    public static float[] getOffset(float[] start, int nX, int nY, float offset){
        // the true index of a point is x*nY+y
        
        int bim = (int)offset+1;
        
        float[] offsets = new float[start.length];
        
        for(int i = 0; i<start.length; i++){
            offsets[i] = start[i];
        }
        
        for(int i = 0; i<start.length; i++){
            // Recovers the column and row from the flat index; for example, with nY = 4, i = 9
            // gives cX = 2 and cY = 1.
            int cX = (int)((i*1f/nY));
            int cY = i%nY;
            // Only zeros in the original start act as sources, so lowered values are never spread
            // again; the result is a single Euclidean falloff around each zero, not a chained
            // distance.
            if(start[i]==0){
                int x1 = Math.max(cX-bim, 0);
                int y1 = Math.max(cY-bim, 0);
                // The exclusive upper bound drops cells at distance bim, which is always more than
                // a positive offset (offset 2.5 gives bim 3), so no cell that passes the d<offset
                // test is missed.
                int x2 = Math.min(cX+bim, nX);
                int y2 = Math.min(cY+bim, nY);
                for(int x = x1; x<x2; x++){
                    for(int y = y1; y<y2; y++){
                        // The source cell itself is skipped, so it keeps its value of 0.
                        if(x!=cX||y!=cY){
                            float dX = cX-x;
                            float dY = cY-y;
                            float d = (float)Math.sqrt(dX*dX+dY*dY);
                            if(d<offset){
                                int cIndex = x*nY+y;
                                // When several zeros are in range, each write keeps the smaller
                                // value, so the nearest zero wins, and a start value already below
                                // d is kept.
                                if(offsets[cIndex]>d){
                                    offsets[cIndex] = d;
                                }
                            }
                        }
                    }
                }
            }
        }
        return(offsets);
    }
    
    /**
     * Same algorithm as the double version, with float values and a diagonal cost of 1.41f.
     */
    public static float[][] getDepth(float[][] start){
        float[][] depth = new float[start.length][start[0].length];
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                depth[x][y] = start[x][y];
            }
        }
        
        int w = depth.length;
        int h = depth[0].length;
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                float nDist = depth[x][y]+1;
                int nX = x;
                int nY = y+1;
                if(nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x+1;
                nY = y;
                
                if(nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                // The diagonal cost uses the current cell's value, which the orthogonal writes
                // just above leave unchanged.
                nDist = depth[x][y]+1.41f;

                nX = x+1;
                nY = y+1;
                
                if(nX<w && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x+1;
                nY = y-1;
                
                if(nY>=0 && nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
            }
        }
        
        // The reverse pass mirrors the forward one and reaches the neighbours with lower x or
        // lower y.
        for(int x = depth.length-1; x>=0; x--){
            for(int y = depth[x].length-1; y>=0; y--){
                float nDist = depth[x][y]+1;
                int nX = x-1;
                int nY = y;
                if(nX>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x;
                nY = y-1;
                
                if(nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nDist = depth[x][y]+1.41f;

                nX = x-1;
                nY = y-1;
                
                if(nX>=0 && nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
                
                nX = x-1;
                nY = y+1;
                
                if(nX>=0 && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                }
            }
        }
        
        return(depth);
    }
    
    /**
     * Fills every null cell with the colour of the non-null cell that is closest by chamfer
     * distance; non-null cells keep their own colour. The distance array is internal and is
     * discarded.
     */
    public static Color[][] getDepthWithColor(Color[][] start){
        Color[][] result = new Color[start.length][start[0].length];
        
        // This value is larger than any path cost in the grid, because even an all-orthogonal path
        // is at most (w-1)+(h-1), so any cell a seed can reach is overwritten.
        double maxDist = start.length+start[0].length;
        
        double[][] depth = new double[start.length][start[0].length];
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                if(start[x][y]!=null){
                    depth[x][y] = 0;
                    result[x][y] = start[x][y];
                } else {
                    depth[x][y] = maxDist;
                }
            }
        }
        
        int w = depth.length;
        int h = depth[0].length;
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                double nDist = depth[x][y]+1;
                int nX = x;
                int nY = y+1;
                // The colour travels with the distance; the strict > means that on equal distances
                // the colour written first is kept.
                Color c = result[x][y];
                
                if(nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nX = x+1;
                nY = y;
                
                if(nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nDist = depth[x][y]+1.4;

                nX = x+1;
                nY = y+1;
                
                if(nX<w && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nX = x+1;
                nY = y-1;
                
                if(nY>=0 && nX<w && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
            }
        }
        
        // Colours are read again from result here, so a colour set during the forward pass can
        // spread back toward lower x and y.
        for(int x = depth.length-1; x>=0; x--){
            for(int y = depth[x].length-1; y>=0; y--){
                double nDist = depth[x][y]+1;
                int nX = x-1;
                int nY = y;
                Color c = result[x][y];
                
                if(nX>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nX = x;
                nY = y-1;
                
                if(nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nDist = depth[x][y]+1.4;

                nX = x-1;
                nY = y-1;
                
                if(nX>=0 && nY>=0 && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
                
                nX = x-1;
                nY = y+1;
                
                if(nX>=0 && nY<h && depth[nX][nY]>nDist){
                    depth[nX][nY] = nDist;
                    result[nX][nY] = c;
                }
            }
        }
        
        // If start holds no non-null colour, every cell stays at maxDist and the result is all
        // null.
        return(result);
    }
    
    /**
     * Runs without a grow mask, so every cell may pass its seed on.
     */
    public void calculateObjectDepth(Object[][] start){
        calculateObjectDepth(start, null);
    }
    
    public void calculateObjectDepthOrtho(Object[][] start){
        calculateObjectDepthOrtho(start, null);
    }

    /**
     * Like getDepthWithColor, but uses the step costs dOrth and dDiag and stores its results in
     * the depth and distribution fields rather than returning them; grow, when given, must have
     * the same shape as start.
     */
    public void calculateObjectDepth(Object[][] start, boolean[][] grow){
        distribution = new Object[start.length][start[0].length];
        
        double maxDist = start.length+start[0].length;
        
        depth = new double[start.length][start[0].length];
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                if(start[x][y]!=null){
                    depth[x][y] = 0;
                    distribution[x][y] = start[x][y];
                } else {
                    depth[x][y] = maxDist;
                }
            }
        }
        
        int w = depth.length;
        int h = depth[0].length;
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                double nDist = depth[x][y]+dOrth;
                int nX = x;
                int nY = y+1;
                
                Object c = distribution[x][y];
                
                // A cell whose grow entry is false can still receive a distance and a seed, but it
                // never passes them on, so it acts as a boundary that the seed can stop at but not
                // cross.
                if(grow==null || grow[x][y]){
                    if(nY<h && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x+1;
                    nY = y;

                    if(nX<w && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nDist = depth[x][y]+dDiag;

                    nX = x+1;
                    nY = y+1;

                    if(nX<w && nY<h && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x+1;
                    nY = y-1;

                    if(nY>=0 && nX<w && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }
                }
            }
        }
        
        for(int x = depth.length-1; x>=0; x--){
            for(int y = depth[x].length-1; y>=0; y--){
                // The mask also gates the reverse pass, so a blocked cell stays a dead end in both
                // directions.
                double nDist = depth[x][y]+dOrth;
                int nX = x-1;
                int nY = y;
                Object c = distribution[x][y];
                
                if(grow==null || grow[x][y]){
                    if(nX>=0 && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x;
                    nY = y-1;

                    if(nY>=0 && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nDist = depth[x][y]+dDiag;

                    nX = x-1;
                    nY = y-1;

                    if(nX>=0 && nY>=0 && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x-1;
                    nY = y+1;

                    if(nX>=0 && nY<h && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }
                }
            }
        }
    }
    
    /**
     * Uses only the four orthogonal neighbours, so depth is city-block distance; for example, a
     * seed at (0,0) gives cell (2,3) a depth of 5*dOrth, where the diagonal version gives 3*dDiag
     * + 2*dOrth.
     */
    public void calculateObjectDepthOrtho(Object[][] start, boolean[][] grow){
        distribution = new Object[start.length][start[0].length];
        
        double maxDist = start.length+start[0].length;
        
        depth = new double[start.length][start[0].length];
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                if(start[x][y]!=null){
                    depth[x][y] = 0;
                    distribution[x][y] = start[x][y];
                } else {
                    depth[x][y] = maxDist;
                }
            }
        }
        
        int w = depth.length;
        int h = depth[0].length;
        
        for(int x = 0; x<depth.length; x++){
            for(int y = 0; y<depth[x].length; y++){
                double nDist = depth[x][y]+dOrth;
                int nX = x;
                int nY = y+1;
                
                Object c = distribution[x][y];
                
                if(grow==null || grow[x][y]){
                    if(nY<h && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x+1;
                    nY = y;

                    if(nX<w && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }
                }
            }
        }
        
        for(int x = depth.length-1; x>=0; x--){
            for(int y = depth[x].length-1; y>=0; y--){
                // The reverse orthogonal pass uses the same grow gate as the forward pass.
                double nDist = depth[x][y]+dOrth;
                int nX = x-1;
                int nY = y;
                Object c = distribution[x][y];
                
                if(grow==null || grow[x][y]){
                    if(nX>=0 && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }

                    nX = x;
                    nY = y-1;

                    if(nY>=0 && depth[nX][nY]>nDist){
                        depth[nX][nY] = nDist;
                        distribution[nX][nY] = c;
                    }
                }
            }
        }
    }

    /**
     * @return the depth
     */
    public double[][] getDepth() {
        // Returns the array that the last calculateObjectDepth call or setDepth stored, not a
        // copy.
        return depth;
    }

    /**
     * @param depth the depth to set
     */
    public void setDepth(double[][] depth) {
        this.depth = depth;
    }

    /**
     * @return the distribution
     */
    public Object[][] getDistribution() {
        return distribution;
    }

    /**
     * @param distribution the distribution to set
     */
    public void setDistribution(Object[][] distribution) {
        this.distribution = distribution;
    }
    
    /**
     * Reverses the array in place; with an odd length, the middle element stays where it is.
     */
    public static void inverse(float[] values){
        for(int i = 0; i<values.length/2; i++){
            float temp = values[i];
            
            values[i] = values[values.length-i-1];
            values[values.length-i-1] = temp;
        }
    }
    
    /**
     * Applies a full two-way chamfer pass to a flat array with nX*nY entries, modifying it in
     * place. d1 is the orthogonal cost and d2 the diagonal cost. Example with nX=1, nY=3, d1=1:
     * [5, 0, 5] becomes [5, 0, 1] after the first pass and [1, 0, 1] after the second.
     */
    public static void calculateDepth(float[] result, int nX, int nY, float d1, float d2) {
        calculateDepthOneWay(result, nX, nY, d1, d2);
        // Reversing maps index x*nY+y to (nX-1-x)*nY+(nY-1-y), so running the same forward pass on
        // the reversed array acts as the backward pass; the second reverse restores the original
        // order.
        inverse(result);
        calculateDepthOneWay(result, nX, nY, d1, d2);
        inverse(result);
    }
    
    /**
     * Performs only the forward half of the transform. The neighbour offsets +1, +nY, +nY+1 and
     * +nY-1 are (x, y+1), (x+1, y), (x+1, y+1) and (x+1, y-1).
     */
    public static void calculateDepthOneWay(float[] result, int nX, int nY, float d1, float d2) {
        int index = 0;
        for(int x = 0; x<nX; x++){
            for(int y = 0; y<nY; y++){
                // Read only after every earlier cell has pushed into it, so the value already
                // includes paths from lower indices.
                float cDepth = result[index];
                if(y<nY-1){
                    result[index+1] = Math.min(cDepth+d1, result[index+1]);
                }
                if(x<nX-1){
                    result[index+nY] = Math.min(cDepth+d1, result[index+nY]);
                }
                if(x<nX-1&&y<nY-1){
                    result[index+nY+1] = Math.min(cDepth+d2, result[index+nY+1]);
                }
                // The y>0 check keeps index+nY-1 from reaching back to the last cell of the
                // current column x, which is not a neighbour.
                if(x<nX-1&&y>0){
                    result[index+nY-1] = Math.min(cDepth+d2, result[index+nY-1]);
                } 
                index++;
            }
        }
    }
}
