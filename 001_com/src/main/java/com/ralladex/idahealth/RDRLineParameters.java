package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

public class RDRLineParameters implements Parcelable {
	
	private int xPosition;
	private float intensity;
	private int colorRGB[];
	private float colorLAB[];
	private int width;
	
	public RDRLineParameters() { }
	
	RDRLineParameters(Parcel in) {
		xPosition = in.readInt();
		intensity = in.readFloat();
		colorRGB = new int[3];
		in.readIntArray(colorRGB);
		colorLAB = new float[3];
		in.readFloatArray(colorLAB);
		width = in.readInt();
	}
	
	public int getxPosition() {
		return xPosition;
	}
	
	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}
	
	public float getIntensity() {
		return intensity;
	}
	
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
	
	public int[] getColorRGB() {
		return colorRGB;
	}
	
	public void setColorRGB(int colorR, int colorG, int colorB) {
		this.colorRGB = new int[] { colorR, colorG, colorB };
	}
	
	public void setColorRGB(int colorRGB[]) {
		this.colorRGB = colorRGB;
	}
	
	public float[] getColorLAB() {
		return colorLAB;
	}
	
	public void setColorLAB(float[] colorLAB) {
		this.colorLAB = colorLAB;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width = width;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("xPosition: " + xPosition);
		sb.append(" intensity: " + intensity);
		sb.append(" colorRGB: " + Arrays.toString(colorRGB));
		sb.append(" colorLAB: " + Arrays.toString(colorLAB));
		sb.append("width: " + width);
		
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(xPosition);
		dest.writeFloat(intensity);
		dest.writeIntArray(colorRGB);
		
		if(colorLAB == null) {
			Log.e(getClass().getSimpleName(), "Lab color array is null");
			colorLAB = new float[3];
		}
		
		dest.writeFloatArray(colorLAB);
		dest.writeInt(width);
	}
	
	public static final Parcelable.Creator CREATOR = new Parcelable.Creator() {
		
		@Override
		public RDRLineParameters[] newArray(int size) {
			return new RDRLineParameters[size];
		}
		
		@Override
		public RDRLineParameters createFromParcel(Parcel source) {
			return new RDRLineParameters(source);
		}
	};
	
}
