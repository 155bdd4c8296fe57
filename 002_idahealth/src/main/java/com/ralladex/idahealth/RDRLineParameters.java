package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;
import android.util.Log;

import java.util.Arrays;

/**
 * Contains all line parameters for a given object.
 */
public class RDRLineParameters implements Parcelable {

    private int xPosition;
    private float intensity;
    private int[] colorRGB;
    private float[] colorLAB;
    private int width;

   
    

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

    
    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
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
     * @param colorRGB RGB color array
     */
    public void setColorRGB(int[] colorRGB) {
        this.colorRGB = colorRGB;
    }

    /**
     * Set line RGB color
     *
     * @param r red
     * @param g green
     * @param b blue
     */
    public void setColorRGB(int r, int g, int b) {
        this.colorRGB = new int[] { r, g, b };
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

    /**
     * Create line parameters
     */
    public RDRLineParameters() {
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
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(this.xPosition);
        dest.writeFloat(this.intensity);
        dest.writeIntArray(this.colorRGB);
        
        if ( this.colorLAB == null ){
            Log.e(getClass().getSimpleName(), "Lab color array is null");
            this.colorLAB = new float[3];
        }
        dest.writeFloatArray(this.colorLAB);
        dest.writeInt(this.width);
    }
    
    private RDRLineParameters(Parcel in) {
        this.xPosition = in.readInt();
        this.intensity = in.readFloat();
        this.colorRGB = new int[3];
        in.readIntArray(this.colorRGB);
        this.colorLAB = new float[3];
        in.readFloatArray(this.colorLAB);
        this.width = in.readInt();
    }
    
}
