package pixel.io;

import java.awt.image.RenderedImage;
import java.io.IOException;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

/**
 * Stand-in for the animated-GIF writer that VoxelToImages uses, which is not served here: writes
 * frames to an animated GIF through javax.imageio's GIF writer. The caller closes the stream.
 */
public class GifSequenceWriter {

	private final ImageWriter writer = ImageIO.getImageWritersBySuffix("gif").next();
	private final ImageWriteParam param = writer.getDefaultWriteParam();
	private final IIOMetadata metadata;

	public GifSequenceWriter(ImageOutputStream out, int imageType, int timeBetweenFramesMS,
			boolean loopContinuously) throws IOException {
		ImageTypeSpecifier type = ImageTypeSpecifier.createFromBufferedImageType(imageType);
		metadata = writer.getDefaultImageMetadata(type, param);
		String format = metadata.getNativeMetadataFormatName();
		IIOMetadataNode root = (IIOMetadataNode) metadata.getAsTree(format);
		IIOMetadataNode control = new IIOMetadataNode("GraphicControlExtension");
		control.setAttribute("disposalMethod", "none");
		control.setAttribute("userInputFlag", "FALSE");
		control.setAttribute("transparentColorFlag", "FALSE");
		// GIF counts the delay in hundredths of a second.
		control.setAttribute("delayTime", Integer.toString(timeBetweenFramesMS / 10));
		control.setAttribute("transparentColorIndex", "0");
		root.appendChild(control);
		IIOMetadataNode extensions = new IIOMetadataNode("ApplicationExtensions");
		IIOMetadataNode loop = new IIOMetadataNode("ApplicationExtension");
		loop.setAttribute("applicationID", "NETSCAPE");
		loop.setAttribute("authenticationCode", "2.0");
		// Sub-block 1, then the loop count (0: endless) as two bytes, low byte first.
		int loops = loopContinuously ? 0 : 1;
		loop.setUserObject(new byte[] { 1, (byte) (loops & 0xFF), (byte) (loops >> 8 & 0xFF) });
		extensions.appendChild(loop);
		root.appendChild(extensions);
		metadata.setFromTree(format, root);
		writer.setOutput(out);
		writer.prepareWriteSequence(null);
	}

	public void writeToSequence(RenderedImage img) throws IOException {
		writer.writeToSequence(new IIOImage(img, null, metadata), param);
	}

	public void close() throws IOException {
		writer.endWriteSequence();
	}
}
