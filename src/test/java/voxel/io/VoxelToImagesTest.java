/*
 * Checks that saving a 6×5×4 voxel space as a GIF writes a 4-frame anim.gif, one 6×5 frame per z
 * slice.
 */
package voxel.io;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.stream.ImageInputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import voxel.data.VoxelSpace;

class VoxelToImagesTest {

	@TempDir
	File dir;

	@Test
	void gifHasOneFramePerSlice() throws Exception {
		VoxelSpace space = new VoxelSpace(6, 5, 4);
		// Values cycle from -3 to 3, so negatives and positives both reach the writer.
		for (int i = 0; i < space.size(); i++)
			space.setValue(i, i % 7 - 3);
		VoxelToImages.saveVoxelsAsGif(space, dir.getPath(), 0);
		try (ImageInputStream in = ImageIO.createImageInputStream(new File(dir, "anim.gif"))) {
			ImageReader reader = ImageIO.getImageReaders(in).next();
			reader.setInput(in);
			// Passing true lets the reader scan the whole stream instead of returning -1.
			assertEquals(4, reader.getNumImages(true));
			assertEquals(6, reader.read(0).getWidth());
			assertEquals(5, reader.read(3).getHeight());
		}
	}
}
