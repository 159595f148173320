/*
 * Writes slices of a VoxelSpace as PNG files or as one animated GIF. The stack methods map each
 * voxel through a ColorMapper and write one image per slice along z, x or y.
 * saveVoxelsAsImageStack2 and saveVoxelsAsGif instead colour values with a fixed two-sided blend
 * scaled by the grid minimum and maximum. A single BufferedImage is reused for all slices, which
 * works because every pixel is rewritten before each write.
 */
package voxel.io;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.imageio.stream.FileImageOutputStream;
import javax.imageio.stream.ImageOutputStream;

import pixel.io.GifSequenceWriter;

import utils.ColorMapper;
import utils.ColorMapperBinary;
import utils.ColorMapperHue;
import utils.FloatArrayFunctions;

import voxel.data.VoxelSpace;

public class VoxelToImages {
	static final int BINARY = 0;
	static final int HSB = 1;

	/**
	 * The hue range spans the grid's minimum to maximum as they are at call time.
	 */
	public final static ColorMapper getHueMapper(VoxelSpace voxel) {
		return new ColorMapperHue(FloatArrayFunctions.getMin(voxel.values),
				FloatArrayFunctions.getMax(voxel.values));
	}

	public final static ColorMapper getBinaryMapper(float iso) {
		return new ColorMapperBinary(iso);
	}

	public static void saveVoxelsAsImageStack(VoxelSpace voxel, String folder,
			ColorMapper mapper) {
		saveVoxelsAsImageStackZ(voxel, folder, "", 0, voxel.nZ, mapper);
	}

	public static void saveVoxelsAsImageStackZ(VoxelSpace voxel, String folder,
			String prefix, int z1, int z2, ColorMapper mapper) {
		BufferedImage img = new BufferedImage(voxel.nX, voxel.nY,
				BufferedImage.TYPE_INT_RGB);
		// z1 is inclusive and z2 exclusive. The file name is folder + "img" + z padded to three
		// digits, e.g. z=7 gives img007.png, so folder needs its own trailing separator. Any
		// IOException ends the JVM with status 1.
		for (int z = z1; z < z2; z++) {
			try {
				for (int x = 0; x < voxel.nX; x++)
					for (int y = 0; y < voxel.nY; y++) {
						float cV = voxel.getValue(x, y, z);
						img.setRGB(x, y, mapper.getJavaColor(cV));
					}

				// write the image as a PNG

				File outputfile = new File(folder + "img"
						+ String.format("%03d", z) + ".png");
				ImageIO.write(img, "png", outputfile);
			} catch (IOException e) {
				System.exit(1);
			}
		}
	}

	public static void saveVoxelsAsImageStackX(VoxelSpace voxel, String folder,
			String prefix, int x1, int x2, ColorMapper mapper) {
		// Slice images are nZ wide and nY tall, with z running along the horizontal axis.
		BufferedImage img = new BufferedImage(voxel.nZ, voxel.nY,
				BufferedImage.TYPE_INT_RGB);
		for (int x = x1; x < x2; x++) {
			try {
				for (int z = 0; z < voxel.nZ; z++)
					for (int y = 0; y < voxel.nY; y++) {
						float cV = voxel.getValue(x, y, z);
						img.setRGB(z, y, mapper.getJavaColor(cV));
					}

				// write the image as a PNG

				File outputfile = new File(folder + prefix
						+ String.format("%03d", x) + ".png");
				ImageIO.write(img, "png", outputfile);
			} catch (IOException e) {
				System.exit(1);
			}
		}
	}

	public static void saveVoxelsAsImageStackY(VoxelSpace voxel, String folder,
			String prefix, int y1, int y2, ColorMapper mapper) {
		// Here the horizontal axis is z and the vertical axis is x.
		BufferedImage img = new BufferedImage(voxel.nZ, voxel.nX,
				BufferedImage.TYPE_INT_RGB);
		for (int y = y1; y < y2; y++) {
			try {
				for (int z = 0; z < voxel.nZ; z++)
					for (int x = 0; x < voxel.nX; x++) {
						float cV = voxel.getValue(x, y, z);
						img.setRGB(z, x, mapper.getJavaColor(cV));
					}

				// write the image as a PNG

				File outputfile = new File(folder + prefix
						+ String.format("%03d", y) + ".png");
				ImageIO.write(img, "png", outputfile);
			} catch (IOException e) {
				System.exit(1);
			}
		}
	}

	public static void saveVoxelsAsImageStack2(VoxelSpace voxel, String folder,
			int z1, int z2) {
		File directory = new File(folder);
		// mkdir creates only the last directory level. The absolute path then gets a trailing
		// slash so file names can be appended directly.
		if (!directory.exists())
			directory.mkdir();
		folder = directory.getAbsolutePath() + "/";
		float min = FloatArrayFunctions.getMin(voxel.values);
		float max = FloatArrayFunctions.getMax(voxel.values);
		BufferedImage img = new BufferedImage(voxel.nX, voxel.nY,
				BufferedImage.TYPE_INT_RGB);
		for (int z = z1; z < z2; z++) {
			try {
				for (int x = 0; x < voxel.nX; x++)
					for (int y = 0; y < voxel.nY; y++) {
						float cV = voxel.getValue(x, y, z);
						Color color;
						// Negatives blend from white at 0 to (1, 0, 0.5) at min, and positives
						// from white at 0 to (0, 0.5, 1) at max. For nonzero extremes cV/min and
						// cV/max stay within 0..1, e.g. cV = min/2 gives (1, 0.5, 0.75).
						if (cV < 0) {
							float r = 1f;
							float g = 1 - (cV / min);
							float b = 1 - .5f * (cV / min);
							color = new Color(r, g, b);
						} else {
							float r = 1 - cV / max;
							float g = 1 - .5f * (cV / max);
							float b = 1f;
							color = new Color(r, g, b);
						}
						img.setRGB(x, y, color.getRGB());
					}

				// write the image as a PNG

				File outputfile = new File(folder + "img"
						+ String.format("%03d", z) + ".png");
				ImageIO.write(img, "png", outputfile);
			} catch (IOException e) {
				System.exit(1);
			}
		}
	}

	public static void saveVoxelsAsGif(VoxelSpace voxel, String folder,
			float iso) {
		File directory = new File(folder);
		if (!directory.exists())
			directory.mkdir();
		folder = directory.getAbsolutePath() + "/";
		int z1 = 0;
		int z2 = voxel.nZ;
		float min = FloatArrayFunctions.getMin(voxel.values);
		float max = FloatArrayFunctions.getMax(voxel.values);
		BufferedImage img = new BufferedImage(voxel.nX, voxel.nY,
				BufferedImage.TYPE_INT_RGB);
		try {
			ImageOutputStream output = new FileImageOutputStream(new File(
					folder + "anim.gif"));
			// Frames go into anim.gif inside folder, one per z slice from 0 to nZ-1.
			GifSequenceWriter writer = new GifSequenceWriter(output,
					img.getType(), 1, true);
			for (int z = z1; z < z2; z++) {
				try {
					for (int x = 0; x < voxel.nX; x++)
						for (int y = 0; y < voxel.nY; y++) {
							float cV = voxel.getValue(x, y, z);
							Color color;
							if (cV < 0) {
								float r = 1f;
								float g = 1 - (cV / min);
								float b = 1 - .5f * (cV / min);
								color = new Color(r, g, b);
							} else {
								float r = 1 - cV / max;
								float g = 1 - .5f * (cV / max);
								float b = 1f;
								color = new Color(r, g, b);
							}
							
							img.setRGB(x, y, color.getRGB());
						}

					writer.writeToSequence(img);
				} catch (IOException e) {
					System.exit(1);
				}
			}
			// The writer is closed before the stream it writes to. Errors opening or closing the
			// file only print a stack trace, while a failed frame write exits with status 1.
			writer.close();
			output.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
