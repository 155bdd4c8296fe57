package com.ralladex.idahealth;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.YuvImage;
import android.util.Log;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;

/**
 * Works on NV21 frames: a width × height luma plane followed by a half-height plane of interleaved
 * V,U pairs.
 */
public class ImageManipulationUtils {

	/**
	 * Method to crop a YUV_NV21 frame.
	 *
	 * @param outData Output image.
	 * @param data Input image.
	 * @param w Input image col count.
	 * @param h Input image row count.
	 *
	 */
	public static void cropYUVImage(byte[] outData, byte[] data, int w, int h,int newWidth, int newHeight){
		// Centred crop, e.g. 640 wide cropped to 480 gives left 80. outData must hold newWidth ×
		// newHeight × 1.5 bytes, and odd offsets shift the chroma pairing.
		int left = (w-newWidth)/2;
		int top = (h-newHeight)/2;

		Rect rect = new Rect();
		rect.set(left, top, left+ newWidth, top+newHeight);
		performCropYUVImage(outData,data,w,h,rect);
	}
	
	/**
	 * Method to crop a YUV_NV21 frame.
	 *
	 * @param corpedImage Output image.
	 * @param data Input image.
	 * @param width Input image col count.
	 * @param height Input image row count.
	 *
	 */
	public static void cropYUVImageCircle(byte[] corpedImage, byte[] data, int width, int height, int new_width, int new_height, int startYUint16) {
		// Only the row origin is centred; the column offset for both planes comes from
		// startYUint16, not from startx.
		int startx = (width - new_width)/2;
		int starty = (height - new_height)/2;
		Rect roi = new Rect();
		roi.set(startx, starty, startx + new_width, starty + new_height);
		performCropYUVImageCircle(corpedImage, data, width, height, roi, startYUint16);
	}
	
	/**
	 * Method to crop a YUV_NV21 frame.
	 *
	 * @param corpedImage Output image.
	 * @param data Input image.
	 * @param width Input image col count.
	 * @param height Input image row count.
	 *
	 */
	public static void cropYUVImage2(byte[] corpedImage, byte[] data, int width, int height, int new_width, int new_height) {
		int startx = (width - new_width)/2;
		int starty = (height - new_height)/2;
		Rect roi = new Rect();
		roi.set(startx, starty, startx + new_width, starty + new_height);
		performCropYUVImage2(corpedImage, data, width, height, roi);
	}

	/**
	 * Method to crop a YUV_NV21 frame.
	 *
	 * @param data Input image.
	 * @param width Input image col count.
	 * @param height Input image row count.
	 * @param roi The desired region of interest.
	 *
	 * @return Cropped image.
	 */
	public static byte[] cropYUVImage(byte[] data, int width, int height, Rect roi) {
		// Luma plus half as much chroma, e.g. a 100×50 region needs 7500 bytes.
		byte[] croppedImage = new byte[(int)(roi.width() * roi.height() * 1.5)];
		performCropYUVImage(croppedImage, data, width, height, roi);
		return croppedImage;
	}
	
	private static void performCropYUVImage(byte[] outData, byte[] data, int w, int h,Rect rect){
		int left = rect.left;
		// Any index outside either array ends the copy silently, leaving the rest of outData as it
		// was.
		int p=(rect.top*w)+left;//start offset
		// Y
		for(int i=0;i<rect.height();i++){
			for(int j=0;j<rect.width();j++){
				try{
					outData[(i*rect.width())+j] = data[p+(i*w)+j];
				}
				catch(Exception e){ return; }
			}
		}
		// UV Cb and Cr pixels are 4:1 in YUV420SP
		int uvStartY = 0 ;
		int uvStartX = 0 ;
		// The chroma plane starts right after the w × h luma bytes and has half as many rows, so
		// the crop starts at chroma row top/2.
		int startingExcel = (uvStartY+h)*w;
		
		uvStartY = rect.top/2;
		uvStartX = rect.left;
		int p2 = startingExcel+(uvStartY*w)+uvStartX;
		for(int i=0;i<rect.width();i+=2){
			for(int j=0;j<rect.height()/2;j++){
				try{
					// Each pair is written swapped, so the output holds U,V where the input holds
					// V,U. rect.left must be even for pairs to stay aligned.
					byte tempValue = data[p2+(j*w)+i];
					outData[(rect.width()*rect.height()+(j*rect.width())+i)] = data[p2+(j*w)+i+1];
					outData[rect.width()*rect.height() + (j*rect.width())+i+1] = tempValue;
				}
				catch(Exception e){ return; }
			}
		}
	}
	
	private static void performCropYUVImageCircle(byte[] croppedImage, byte[] data, int width, int height, Rect roi,	int startYUint16) {
		int startx = roi.left;
		int starty = roi.top;
		int oldY = starty * width + startYUint16;

		// Y
		for (int y = 0; y < roi.height(); y++)
			for (int x = 0; x < roi.width(); x++) {
				try {
					croppedImage[y * roi.width() + x] = data[oldY + y * width + x];
				} catch (Exception e) {
					return;
				}

			}

		// UV Cb and Cr pixels are 4:1 in YUV420SP
		int vuStart = roi.width() * roi.height();
		int oldW = width;
		int oldH = height / 2;
		int newW = roi.width();
		int newH = roi.height() / 2;
		startx = (oldW - newW) / 2;
		starty = (oldH - newH) / 2;

		// Chroma rows start at the centred row of the half-height plane and at column
		// startYUint16; pairs are swapped here too.
		int oldVU = height * width + starty * oldW + startYUint16;
		for (int x = 0; x < roi.width(); x += 2)
			for (int y = 0; y < roi.height() / 2; y++) {
				try {
					byte V = data[oldVU + x + oldW * y];
					byte U = data[oldVU + x + oldW * y + 1];
					croppedImage[vuStart + x + y * newW] = U;
					croppedImage[vuStart + x + y * newW + 1] = V;
				} catch (Exception e) {
					return;
				}

			}
	}
	
	private static void performCropYUVImage2(byte[] corpedImage, byte[] data, int width, int height, Rect roi) {
		int startx = roi.left;
		int starty = roi.top;
		int oldY = starty * width + startx;

		// Y
		for (int y = 0; y < roi.height(); y++)
			for (int x = 0; x < roi.width(); x++) {
				try {
					corpedImage[y * roi.width() + x] = data[oldY + y * width + x];
				} catch (Exception e) {
					return;
				}

			}

		// UV Cb and Cr pixels are 4:1 in YUV420SP
		int vuStart = roi.width() * roi.height();
		int oldW = width;
		int oldH = height / 2;
		int newW = roi.width();
		int newH = roi.height() / 2;
		// The chroma origin is recomputed as centred in the frame and ignores roi.left and
		// roi.top. It lines up with the luma only for a centred roi, which cropYUVImage2 always
		// passes.
		startx = (oldW - newW) / 2;
		starty = (oldH - newH) / 2;

		int oldVU = height * width + starty * oldW + startx;
		for (int y = 0; y < newH; y++)
			for (int x = 0; x < newW; x++) {
				try {
					// Chroma is copied byte for byte, so the V,U order is kept.
					corpedImage[vuStart + y * newW + x] = data[oldVU + y * oldW + x];
				} catch (Exception e) {
					return;
				}

			}
	}

	/**
	 * Converts a YUV frame to a Bitmap by way of JPEG compression.
	 */
	public static Bitmap decodeNV21(byte[] data, int width, int height, int format) {

		ByteArrayOutputStream out = new ByteArrayOutputStream();
		YuvImage yuvImage = new YuvImage(data, format, width, height, null);
		// Goes through an in-memory JPEG at quality 75, so the bitmap carries compression loss.
		yuvImage.compressToJpeg(new Rect(0, 0, width, height), 75, out);

		byte[] imageBytes = out.toByteArray();
		return BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.length);

	}

	public static boolean saveJPEG(byte[] data, int width, int height, int format, String path) {
		boolean ret = false;
		// An existing file is overwritten; any failure returns false.
		try (BufferedOutputStream fOut = new BufferedOutputStream(new FileOutputStream(path, false))) {
			YuvImage image = new YuvImage(data, format, width, height, null);
			Rect rect = new Rect(0, 0, width, height);
			ret = image.compressToJpeg(rect, 80, fOut);
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}

		return ret;
	}
	
	public static boolean saveJPEG2(byte[] data, int x, int y, int w, int h, int width, int height, int format, String path) {
		boolean ret = false;
		try (BufferedOutputStream fOut = new BufferedOutputStream(new FileOutputStream(path, false))) {
			YuvImage image = new YuvImage(data, format, width, height, null);
			// The rect is given as x, y, w, h inside the full width × height frame; quality 50.
			Rect rect = new Rect(x, y, x+w, y+h);
			ret = image.compressToJpeg(rect, 50, fOut);
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}

		return ret;
	}
	
	public static boolean saveJPEGCroppedROI(byte[] data, int left, int top,int width, int height, int mImageWidth, int mImageHeight, int imageFormat ,String path) {
		boolean result = false;
		try (BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(path, false))) {
			YuvImage img = new YuvImage(data, imageFormat, mImageWidth, mImageHeight, null);
			// Quality 90; the crop rect is given as left, top, width, height.
			result = img.compressToJpeg(new Rect(left,top,width+left, height+top), 90, bos);
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}
		
		return result;
	}
	
	public static byte[] createYUVFromJpegURL(String urlString) {
		byte[] data = null;
	    try {
	        // Blocking network read; any failure, including an image that does not decode, returns
	        // null.
	        URL newurl = new URL(urlString);  
	        InputStream in = newurl.openConnection().getInputStream();
	        Bitmap bitmap = BitmapFactory.decodeStream(in);  
	        in.close();
	        int mWidth = bitmap.getWidth();
			int mHeight = bitmap.getHeight();
			int [] mIntArray = new int[mWidth*mHeight];
			bitmap.getPixels(mIntArray, 0, mWidth, 0, 0, mWidth, mHeight);
			data = encodeYUV420SP(mIntArray, mWidth, mHeight);	    	
	    } catch (Exception e) { 	
	    	e.printStackTrace(); 
	    	Log.e("createYUVFromJpeg exception", String.valueOf(e.getCause()));
	    }
		return data;
	}
	
	// RGB(int) to YUV420SP(byte[])
	private static byte[] encodeYUV420SP(int[] rgba, int width, int height) {
	    final int frameSize = width * height;

	    int[] U = new int[frameSize];
	    int[] V = new int[frameSize];
	    int[] U1;
	    int[] V1;

	    int uvWidth = width;
	    int uvHeight = height;

	    final byte[] yuv420sp = new byte[(int)(width * height * 1.5)];
	    int yIndex = 0;

	    int R, G, B, Y;
	    int index = 0;
	    for (int j = 0; j < height; j++) {
	        index = j * width;
	        for (int i = 0; i < width; i++) {
	            
	            // Alpha is ignored.
	            R = Color.red(rgba[index]);
	            G =  Color.green(rgba[index]);
	            B = Color.blue(rgba[index]);

	            // well known RGB to YUV algorithm
	            Y = ( (  66 * R + 129 * G +  25 * B + 128) >> 8) +  16;
	            // U and V stay in 16..240 for channel values 0..255, so the byte casts below keep
	            // all eight bits.
	            U[index] = (( -38 * R -  74 * G + 112 * B + 128) >> 8) + 128;
	            V[index] = ( ( 112 * R -  94 * G -  18 * B + 128) >> 8) + 128;

	            // NV21 has a plane of Y and interleaved planes of VU each sampled by a factor of 2
	            //    meaning for every 4 Y pixels there are 1 V and 1 U.  Note the sampling is every other
	            //    pixel AND every other scanline.
	            // clamp Y to the byte range
	            int y = (Y< 0) ? 0 : ((Y > 255) ? 255 : Y);
	            yuv420sp[yIndex++] = (byte)(y);

	            index++;
	        }
	    }
	    // subsample U and V by 2 in both directions
	    uvHeight /= 2;
	    // Integer halving: width and height must be even, or the interleave loop below reads past
	    // the end of V1 and U1.
	    uvWidth /= 2;
	    U1 = new int[uvHeight * uvWidth];
	    V1 = new int[uvHeight * uvWidth];
	    int i, j, col;
	    for (i = 0; i < uvHeight; i++) 
	         for (col = 0; col < uvWidth; col++) {
	        	// Takes the top-left pixel of each 2×2 block, with no averaging.
	        	U1[i * uvWidth + col] = U[ (i * 2) * width + col*2];
	        	V1[i * uvWidth + col] = V[ (i * 2) * width + col*2];
	      } 

	    // interleave as VU after the Y plane
	    for (j = 0; j < frameSize / 2; j+=2) {
	    	// V before U is the NV21 order; the frameSize/2 bytes hold one pair per 2×2 block.
	    	yuv420sp[frameSize + j] = (byte) V1[ j/2];
	    	yuv420sp[frameSize + j+1] = (byte) U1[ j/2];
           }
           return yuv420sp; 
	}
}
