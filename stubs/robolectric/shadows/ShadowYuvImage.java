package shadows;

import android.graphics.Rect;
import android.graphics.YuvImage;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

/**
 * Stand-in for the device's JPEG encoder, on the host only (Robolectric has none, so YuvImage.compressToJpeg
 * returns false there): encodes the NV21 image's rectangle to JPEG with javax.imageio. Named in robolectric.properties.
 */
@Implements(YuvImage.class)
public class ShadowYuvImage
{
	@RealObject
	private YuvImage realImage;

	@Implementation
	protected boolean compressToJpeg(Rect rectangle, int quality, OutputStream stream)
	{
		byte[] data = realImage.getYuvData();
		int width = realImage.getWidth();
		int height = realImage.getHeight();
		if (rectangle.left < 0 || rectangle.top < 0 || rectangle.right > width || rectangle.bottom > height || rectangle.isEmpty())
			throw new IllegalArgumentException("rectangle is not inside the image");
		BufferedImage image = new BufferedImage(rectangle.width(), rectangle.height(), BufferedImage.TYPE_INT_RGB);
		for (int y = rectangle.top; y < rectangle.bottom; y++) {
			for (int x = rectangle.left; x < rectangle.right; x++) {
				// The data is always read as NV21 with each row stride taken to be the width, so
				// the image's format and strides are ignored, unlike Android, which also encodes
				// YUY2 and uses the strides given to YuvImage.
				int uv = width * height + (y >> 1) * width + (x & ~1);
				float lum = data[y * width + x] & 0xff;
				float v = (data[uv] & 0xff) - 128;
				float u = (data[uv + 1] & 0xff) - 128;
				image.setRGB(x - rectangle.left, y - rectangle.top, clamp(lum + 1.402f * v) << 16 | clamp(lum - 0.344f * u - 0.714f * v) << 8 | clamp(lum + 1.772f * u));
			}
		}
		ImageWriter writer = ImageIO.getImageWritersByFormatName("jpeg").next();
		ImageWriteParam param = writer.getDefaultWriteParam();
		param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
		param.setCompressionQuality(quality / 100f);
		try (ImageOutputStream out = ImageIO.createImageOutputStream(stream)) {
			writer.setOutput(out);
			writer.write(null, new IIOImage(image, null, null), param);
			return true;
		} catch (IOException e) {
			return false;
		} finally {
			writer.dispose();
		}
	}

	private static int clamp(float value)
	{
		return Math.max(0, Math.min(255, Math.round(value)));
	}
}
