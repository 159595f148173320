/*
 * Gaussian blur of a flat float volume, either as three separable 1D passes (blur) or as one pass
 * with the full 3D product kernel (blur_exact). Both build a normalised kernel of 2*radius+1 taps
 * with sigma = radius/3 and address cells through getIndex. The VoxelSpace overloads replace
 * grid.values with the new array returned by the float overloads.
 */
package voxel.functions;

import voxel.data.VoxelSpace;

public class VoxelBlur {
	
	public static void blur(VoxelSpace grid,int radius) {
		grid.values = VoxelBlur.blur(grid.values, grid.nX, grid.nY, grid.nZ, radius);
	}
	
	public static void blur_exact(VoxelSpace grid,int radius) {
		grid.values = VoxelBlur.blur_exact(grid.values, grid.nX, grid.nY, grid.nZ, radius);
	}


	public static float[] blur(float[] values, int nX, int nY, int nZ, int radius) {
		
		int nYZ = nY * nZ;
		
		
		
		// Example: radius 3 gives sigma 1 and 7 taps, with raw weights proportional to 1, 0.607,
		// 0.135 and 0.011 from the centre out. These sum to about 2.51, so the normalised centre
		// weight is about 0.399.
		float sigma = ((float) radius) / 3;
		
		
		int kernelSize = 1 + radius * 2;
		
		float[] kernel = new float[kernelSize];
		
		// construct kernel
		{
			float sumKernel = 0;

			// This scales every tap equally, so dividing by sumKernel cancels it and the taps sum
			// to 1.
			float factor = (float) ((1 / sigma) * Math.sqrt(2 * Math.PI));

			float sigmaSqr = sigma * sigma * 2;
			
			for (int i = 0; i < kernelSize; i++) {
				int distance = radius - i;

				kernel[i] = (float) (factor * Math.exp((-distance * distance) / sigmaSqr));
				sumKernel += kernel[i];
			}
			
			for(int i = 0; i < kernelSize; i++){
				kernel[i] /= sumKernel;
			}
		}
		
		
		
		float[] temp = new float[values.length];

		// horizontal blur
		{
			for (int x = 0; x < nX; x++) {
				for (int y = 0; y < nY; y++) {
					for (int z = 0; z < nZ; z++) {

						float sumV = 0;

						for (int i = 0; i < kernel.length; i++) {
							int cX = x + i - radius;
							// Taps outside the grid are skipped without renormalising, so near the
							// border the weights used sum to less than 1.
							if (cX >= 0 && cX < nX) {

								int index = getIndex(cX, y, z, nYZ, nZ);

								sumV += values[index] * kernel[i];
							}
						}
						temp[getIndex(x, y, z, nYZ, nZ)] = sumV;
					}
				}
			}
		}

		// vertical blur, from the horizontal pass in temp into tempY
		float[] tempY = new float[values.length];
		{
			for (int x = 0; x < nX; x++) {
				for (int y = 0; y < nY; y++) {
					for (int z = 0; z < nZ; z++) {

						float sumV = 0;

						for (int i = 0; i < kernel.length; i++) {
							int cY = y + i - radius;
							if (cY >= 0 && cY < nY) {

								int index = getIndex(x, cY, z, nYZ, nZ);

								sumV += temp[index] * kernel[i];
							}
						}
						tempY[getIndex(x, y, z, nYZ, nZ)] = sumV;
					}
				}
			}
		}

		// z blur, from tempY back into temp
		{
			for (int x = 0; x < nX; x++) {
				for (int y = 0; y < nY; y++) {
					for (int z = 0; z < nZ; z++) {

						float sumV = 0;

						for (int i = 0; i < kernel.length; i++) {
							int cZ = z + i - radius;
							if (cZ >= 0 && cZ < nZ) {

								int index = getIndex(x, y, cZ, nYZ, nZ);

								sumV += tempY[index] * kernel[i];
							}
						}
						temp[getIndex(x, y, z, nYZ, nZ)] = sumV;
					}
				}
			}
		}
		
		return temp;

	}
	
	/**
	 * Uses the same normalised 1D taps, multiplied into a (2r+1)^3 kernel, which costs (2r+1)^3
	 * multiplies per voxel instead of 3(2r+1). The in-range taps always form a box and the kernel
	 * is a product, so the sums match blur apart from float rounding.
	 */
	public static float[] blur_exact(float[] values, int nX, int nY, int nZ, int radius) {
		float[] temp = new float[values.length];
		int nYZ = nY*nZ;
		
		int kernelSize = 1 + radius * 2;
		
		float[][][] kernel = new float[kernelSize][kernelSize][kernelSize];
		
		float[] kernel1D = new float[kernelSize];
		
		// construct kernel
		float sigma = ((float) radius) / 3;
		float sumKernel = 0;
		
		float factor = (float) ((1 / sigma) * Math.sqrt(2 * Math.PI));
		float sigmaSqr = sigma * sigma * 2;
		
		for (int i = 0; i < kernelSize; i++) {
			int distance = radius - i;
			
			kernel1D[i] = (float) (factor * Math.exp((-distance * distance) / sigmaSqr));
			sumKernel += kernel1D[i];
		}
		
		for(int i = 0; i < kernelSize; i++){
			kernel1D[i] /= sumKernel;
		}
		for(int i = 0; i < kernelSize; i++){
			for(int j = 0; j < kernelSize; j++){
				for(int k = 0; k < kernelSize; k++){
					kernel[i][j][k] = kernel1D[i] * kernel1D[j] * kernel1D[k];
				}
			}
		}

		for (int x = 0; x < nX; x++) {
			for (int y = 0; y < nY; y++) {
				for (int z = 0; z < nZ; z++) {
					float sumV = 0;
					for(int i = 0; i < kernelSize; i++){
						for(int j = 0; j < kernelSize; j++){
							for(int k = 0; k < kernelSize; k++){
								int cX = x + i - radius;
								int cY = y + j - radius;
								int cZ = z + k - radius;
								if (cX >= 0 && cX < nX && cY >= 0 && cY < nY && cZ >= 0 && cZ < nZ) {
									int index = getIndex(cX,cY,cZ, nYZ, nZ);
									sumV += values[index] * kernel[i][j][k];
								}
								
							}
						}
					}
					temp[getIndex(x,y,z, nYZ, nZ)] = sumV;
				}
			}
		}
		
		return temp;
	}
	
	/**
	 * Index with z fastest. Example with nY=4 and nZ=5: (1,2,3) maps to 1*20 + 2*5 + 3 = 33.
	 */
	public static int getIndex(int x, int y, int z, int nYZ, int nZ) {
		return x * nYZ + y * nZ + z;
	}
	
/**
 * Picks n box widths: wl is the largest odd integer not above wIdeal, wu is wl+2, and the first m
 * boxes use wl. Example sigma 2, n 3: wIdeal = sqrt(17) ≈ 4.12, so wl = 3 and wu = 5. mIdeal = 1.5
 * rounds to 2, giving widths 3, 3, 5.
 */
private int[] boxes4Gauss(double sigma, int n){
		
		double wIdeal = Math.sqrt(12 * sigma * sigma / n+1);
		int wl = (int) Math.floor(wIdeal);
		if(wl % 2 == 0) wl--;
		int wu = wl+2;
		
		double mIdeal = (12*sigma*sigma - n*wl*wl - 4*n*wl - 3*n)/(-4*wl - 4);
		int m = (int) Math.round(mIdeal);
		
		int[] sizes = new int[n];
		for(int i=0; i<n; i++){
			sizes[i]=i<m?wl:wu;
		}
		return sizes;
	} 
	
}
