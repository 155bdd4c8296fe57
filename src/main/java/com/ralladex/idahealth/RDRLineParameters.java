package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * Contains all line parameters for a given object.
 */
public class RDRLineParameters implements Parcelable {
	
	/**
	 * The color arrays are null until set.
	 */
	private int xPosition;
	private float intensity;
	private int colorRGB[];
	private float colorLAB[];
	private int width;
	
	/**
	 * Create line parameters
	 */
	public RDRLineParameters() {
	}
	
	/**
	 * Reads must follow the exact order of writeToParcel: int, float, int array, float array, int.
	 * The arrays are pre-sized to 3 because Parcel.readIntArray and readFloatArray require the
	 * written length to match, so a parcel carrying other lengths fails here.
	 */
	private RDRLineParameters(Parcel in) {
		this.xPosition = in.readInt();
		this.intensity = in.readFloat();
		this.colorRGB = new int[3];
		in.readIntArray(this.colorRGB);
		this.colorLAB = new float[3];
		in.readFloatArray(this.colorLAB);
		this.width = in.readInt();
	}
	
	/**
	 * Get X position of line
	 *
	 * @return xPosition
	 */
	public int getxPosition() {
		return xPosition;
	}
	
	/**
	 * Set X position of line
	 *
	 * @param xPosition x position of line
	 */
	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}
	
	/**
	 * Get line intensity
	 *
	 * @return intensity
	 */
	public float getIntensity() {
		return intensity;
	}
	
	/**
	 * Set line intensity
	 *
	 * @param intensity line intensity
	 */
	public void setIntensity(float intensity) {
		this.intensity = intensity;
	}
	
	/**
	 * Get line RGB color
	 *
	 * @return RGB color array
	 */
	public int[] getColorRGB() {
		return colorRGB;
	}
	
	/**
	 * Set line RGB color
	 *
	 * @param colorR red
	 * @param colorG green
	 * @param colorB blue
	 */
	public void setColorRGB(int colorR, int colorG, int colorB) {
		this.colorRGB = new int[] { colorR, colorG, colorB };
	}
	
	/**
	 * Set line RGB color
	 *
	 * @param colorRGB RGB color array
	 */
	public void setColorRGB(int colorRGB[]) {
		// Keeps the caller's array rather than a copy. An array that is not three long is written
		// as is and breaks reading on the other side.
		this.colorRGB = colorRGB;
	}
	
	/**
	 * Get line LAB color
	 *
	 * @return LAB color array
	 */
	public float[] getColorLAB() {
		return colorLAB;
	}
	
	/**
	 * Set line LAB color
	 *
	 * @param colorLAB LAB color array
	 */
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
		// A null array becomes three zeros and is stored back, so writing a parcel also changes
		// this object.
		if(colorRGB == null)
			colorRGB = new int[3];
		dest.writeIntArray(colorRGB);
		
		// Same rule for LAB, but an error is logged first.
		if(colorLAB == null) {
			Log.e(getClass().getSimpleName(), "Lab color array is null");
			colorLAB = new float[3];
		}
		
		dest.writeFloatArray(colorLAB);
		dest.writeInt(width);
	}
	
	/**
	 * Parcelable related methods -- 
	 * This class implements the Parcelable interface.
	 */
	public static final Parcelable.Creator<RDRLineParameters> CREATOR = new Parcelable.Creator<RDRLineParameters>() {
		@Override
		public RDRLineParameters createFromParcel(Parcel in) {
			return new RDRLineParameters(in);
		}

		@Override
		public RDRLineParameters[] newArray(int size) {
			return new RDRLineParameters[size];
		}
	};
	
}
