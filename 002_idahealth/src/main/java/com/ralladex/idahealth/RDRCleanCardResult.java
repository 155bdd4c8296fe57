package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

public class RDRCleanCardResult implements Parcelable{

	private int succeed;
	private int[]  xcenter;
	private int[] ycenter;
	private float[] radius;
	private float[] colorDist;
	
	public int getSucceed() {
		return succeed;
	}
	public void setSucceed(int succeed) {
		this.succeed = succeed;
	}
	public int[] getXCenter() {
		return xcenter;
	}
	public void setXCenter(int[] xcenter) {
		this.xcenter = xcenter;
	}
	public int[] getYCenter() {
		return ycenter;
	}
	public void setYCenter(int[] ycenter) {
		this.ycenter = ycenter;
	}
	public float[] getRadius() {
		return radius;
	}
	public void setRadiud(float[] rad) {
		this.radius = rad;
	}

	public float[] getColorDist() {
		return colorDist;
	}
	public void setColorDist(float[] colorDist) {
		this.colorDist = colorDist;
	}

	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("succeed: " + succeed);
		
		// const int <- vector of x-coords
		sb.append(", xcenter: [ ");
		for (int x: xcenter) {
			sb.append(" [");
			sb.append(x);
			sb.append(", ");
		}
		if (xcenter.length>0){
			int last_coma = sb.lastIndexOf(",");
			sb.replace(last_coma, last_coma+1, "");
		}
		sb.append(" ]");
		// const int <- vector of y-coords
		for (int y: ycenter) {
			sb.append(" [");
			sb.append(y);
			sb.append(", ");
		}
		if (ycenter.length>0){
			int last_coma = sb.lastIndexOf(",");
			sb.replace(last_coma, last_coma+1, "");
		}
		sb.append(" ]");
		// const float <- radius
		for (float rad: radius) {
			sb.append(" [");
			sb.append(rad);
			sb.append(", ");
		}
		if (radius.length>0){
			int last_coma = sb.lastIndexOf(",");
			sb.replace(last_coma, last_coma+1, "");
		}
		sb.append(" ]");
		//const float <- color distribution
		for (float color: colorDist) {
			sb.append(" [");
			sb.append(color);
			sb.append(", ");
		}
		if (colorDist.length>0){
			int last_coma = sb.lastIndexOf(",");
			sb.replace(last_coma, last_coma+1, "");
		}
		sb.append(" ]");
		return sb.toString();
	}
	
	
	public RDRCleanCardResult() {}
	
	public static final Parcelable.Creator<RDRCleanCardResult> CREATOR = new Parcelable.Creator<RDRCleanCardResult>() {
        @Override
        public RDRCleanCardResult createFromParcel(Parcel in) {
            return new RDRCleanCardResult(in);
        }

        @Override
        public RDRCleanCardResult[] newArray(int size) {
            return new RDRCleanCardResult[size];
        }
    };
	@Override
	public int describeContents() {
		return 0;
	}
	@Override
	public void writeToParcel(Parcel dest, int arg1) {
        dest.writeInt(succeed);
        dest.writeIntArray(xcenter);
        dest.writeIntArray(ycenter);
        dest.writeFloatArray(radius);
        dest.writeFloatArray(colorDist);
	}
	
	private RDRCleanCardResult(Parcel in) {
		succeed = in.readInt();
		xcenter = in.createIntArray();
		ycenter = in.createIntArray();
		radius = in.createFloatArray();
		colorDist = in.createFloatArray();
	}

}
