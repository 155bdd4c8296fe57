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
import java.net.URL;

public class ImageManipulationUtils {

	public static byte[] createYUVFromJpegURL(String imageLink){
		byte [] data = null;
		try {
			Bitmap bi = BitmapFactory.decodeStream(new URL(imageLink).openConnection().getInputStream()); 
			int inputWidth = bi.getWidth();
			int inputHeight = bi.getHeight();
			int[] argb = new int[inputWidth * inputHeight];
			
			bi.getPixels(argb, 0, inputWidth, 0, 0, inputWidth, inputHeight);
			data = encodeYUV420SP(argb,inputWidth,inputHeight);
		} catch (Exception e) {
			e.printStackTrace();
			Log.e("createYUVFromJpeg exception" , String.valueOf(e.getCause()));
		}
		return data;
	}
	
	public static void cropYUVImage(byte[] outData, byte[] data, int w, int h,int newWidth, int newHeight){
		int left = (int)((w-newWidth)/2);
		int top = (int) ((h-newHeight)/2);

		Rect rect = new Rect();
		rect.set(left, top, left+ newWidth, top+newHeight);
		performCropYUVImage(outData,data,w,h,rect);
	}

	public static byte[] cropYUVImage(byte [] data,int w, int h, Rect rect){
		byte[] outData = new byte[(int) (rect.width()*rect.height()*1.5)];
		performCropYUVImage(outData,data,w,h,rect);		
		return outData;
	}
	
	public static void cropYUVImage2(byte[] outData, byte[] data, int w, int h,int newWidth, int newHeight){
		int left = (int)((w-newWidth)/2);
		int top = (int) ((h-newHeight)/2);
		Rect rect = new Rect();
		rect.set(left, top, left+ newWidth, top+newHeight);
		performCropYUVImage2(outData,data,w,h,rect);
	}

	public static void cropYUVImageCircle(byte[] outData, byte[] data, int w, int h,int newWidth, int newHeight,int circleCenterX){
		int left = (int)((w-newWidth)/2);
		int top = (int) ((h-newHeight)/2);
		Rect rect = new Rect();
		rect.set(left, top, left+ newWidth, top+newHeight);
		performCropYUVImageCircle(outData,data,w,h,rect,circleCenterX);
	}
	
	private static void performCropYUVImage(byte[] outData, byte[] data, int w, int h,Rect rect){
		int left = rect.left;
		int p=(rect.top*w)+left;//start offset
		for(int i=0;i<rect.height();i++){
			for(int j=0;j<rect.width();j++){
				try{
					outData[(i*rect.width())+j] = data[p+(i*w)+j];
				}
				catch(Exception e){ return; }
			}
		}
		int uvStartY = 0 ;
		int uvStartX = 0 ;
		int startingExcel = (uvStartY+h)*w;
		
		uvStartY = (int)((h/2 - rect.height()/2)/2);
		uvStartX = (int) ((w - rect.width())/2);
		int p2 = startingExcel+(uvStartY*w)+uvStartX;
		for(int i=0;i<rect.width();i+=2){
			for(int j=0;j<rect.height()/2;j++){
				try{
					byte tempValue = data[p2+(j*w)+i];
					outData[(rect.width()*rect.height()+(j*rect.width())+i)] = data[p2+(j*w)+i+1];
					outData[rect.width()*rect.height() + (j*rect.width())+i+1] = tempValue;
				}
				catch(Exception e){ return; }
			}
		}
	}

	private static void performCropYUVImage2(byte[] outData, byte[] data, int w, int h,Rect rect){
		int left = rect.left;
		int p=(rect.top*w)+left;//start offset
		for(int i=0;i<rect.height();i++){
			for(int j=0;j<rect.width();j++){
				try{
					outData[(i*rect.width())+j] = data[p+(i*w)+j];
				}
				catch(Exception e){ return; }
			}
		}
		int uvStartY = 0 ;
		int uvStartX = 0 ;
		int startingExcel = (uvStartY+h)*w;
		
		uvStartY = (int)((h/2 - rect.height()/2)/2);
		uvStartX = (int) ((w - rect.width())/2);
		int p2 = startingExcel+(uvStartY*w)+uvStartX;
		for(int i=0;i<rect.height()/2;i++){
			for(int j=0;j<rect.width();j++){
				try{
					outData[(i*rect.width())+j+rect.width()*rect.height()] = data[p2+(w*i)+j];
				}
				catch(Exception e){ return; }
			}
		}
	}
	
	private static void performCropYUVImageCircle(byte[] outData, byte[] data, int w, int h,Rect rect,int circleCenterX){
		int left = rect.left;
		int p=(rect.top*w) + circleCenterX;//start offset
		for(int i=0;i<rect.height();i++){
			for(int j=0;j<rect.width();j++){
				try{
					outData[(i*rect.width())+j] = data[p+(i*w)+j];
				}
				catch(Exception e){ return; }
			}
		}
		int uvStartY = 0 ;
		int uvStartX = 0 ;
		int startingExcel = (uvStartY+h)*w;
		
		uvStartY = (int)((h/2 - rect.height()/2)/2);
		uvStartX = circleCenterX;
		int p2 = startingExcel+(uvStartY*w)+uvStartX;
		for(int i=0;i<rect.width();i+=2){
			for(int j=0;j<rect.height()/2;j++){
				try{
					byte tempValue = data[p2+(j*w)+i];
					outData[(rect.width()*rect.height()+(j*rect.width())+i)] = data[p2+(j*w)+i+1];
					outData[rect.width()*rect.height() + (j*rect.width())+i+1] = tempValue;
				}
				catch(Exception e){ return; }
			}
		}
	}
	
	public static Bitmap decodeNV21(byte[] data,int w,int h,int imageFormat){
		ByteArrayOutputStream out = new ByteArrayOutputStream();  
		YuvImage yuv = new YuvImage(data, imageFormat, w, h, null);  
 
		yuv.compressToJpeg(new Rect(0, 0, w, h), 75, out);  
 
		byte[] bytes = out.toByteArray();  
		Bitmap bi = BitmapFactory.decodeByteArray(bytes, 0, bytes.length); 
			

		
		return bi;
	}

	
	// RGB(int) to YUV420SP(byte[])
	private static byte[] encodeYUV420SP(int[] colors, int width, int height) {
		final int frameSize = width * height;
		int[] U = new int[frameSize];
		int[] V = new int[frameSize];
		byte yuv420sp[] = new byte[(int)(frameSize * 1.5)];
		
		for (int j = 0, yIndex = 0; j < height; j++) {
			int od = j * width;
			for (int i = 0; i < width; i++) {
				int R = Color.red(colors[od]);
				int G = Color.green(colors[od]);
				int B = Color.blue(colors[od]);
				
				int y = ( ( 66 * R + 129 * G + 25 * B + 128) >> 8) + 16;
				int u = ( ( -38 * R - 74 * G + 112 * B + 128) >> 8) + 128; 
				int v = ( ( 112 * R - 94 * G - 18 * B + 128) >> 8) + 128; 
				
				yuv420sp[yIndex] = (byte) ((y < 0) ? 0 : ((y > 255) ? 255 : y));
				U[yIndex] = u;
				V[yIndex] = v;
				
				yIndex++;
				od++;
			}
		}
		
		int[] downsampledU = new int[(width/2)*(height/2)];
		int[] downsampledV = new int[(width/2)*(height/2)];
		
		for (int j = 0, yIndex = 0; j < (height/2); j++) {
			for(int i=0;i<(width/2);i++){
				downsampledU[yIndex] = U[(j*width)+i<<1];
				downsampledV[yIndex] = V[(j*width)+i<<1];
				yIndex++;
			}
		}
		
		for(int i=0;i<frameSize/2;i+=2)
		{
			yuv420sp[frameSize+i]=(byte) downsampledV[i/2];
			yuv420sp[frameSize+i+1]=(byte) downsampledU[i/2];
		}
		return yuv420sp;
	}
	
	public static boolean saveJPEG(byte[] data, int mImageWidth, int mImageHeight, int imageFormat ,String path) {
		BufferedOutputStream bos = null;
		boolean result = false;

		try {
			bos = new BufferedOutputStream(new FileOutputStream(path, false));
			YuvImage img = new YuvImage(data, imageFormat, mImageWidth, mImageHeight, null);
			result = img.compressToJpeg(new Rect(0,0,mImageWidth, mImageHeight), 80, bos);

			bos.close();
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}
		
		return result;
	}
	public static boolean saveJPEG2(byte[] data, int left, int top,int width, int height, int mImageWidth, int mImageHeight, int imageFormat ,String path) {
		BufferedOutputStream bos = null;
		boolean result = false;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path, false));
			YuvImage img = new YuvImage(data, imageFormat, mImageWidth, mImageHeight, null);
			result = img.compressToJpeg(new Rect(left,top,width+left, height+top), 50, bos);
			bos.close();
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}
		
		return result;
	}
	public static boolean saveJPEGCroppedROI(byte[] data, int left, int top,int width, int height, int mImageWidth, int mImageHeight, int imageFormat ,String path) {
		BufferedOutputStream bos = null;
		boolean result = false;
		try {
			bos = new BufferedOutputStream(new FileOutputStream(path, false));
			YuvImage img = new YuvImage(data, imageFormat, mImageWidth, mImageHeight, null);
			result = img.compressToJpeg(new Rect(left,top,width+left, height+top), 90, bos);
			bos.close();
		} catch (Exception e) {
			Log.e("ImageManipulationUtils", e.getStackTrace().toString());
			e.printStackTrace();
		}
		
		return result;
	}
}
