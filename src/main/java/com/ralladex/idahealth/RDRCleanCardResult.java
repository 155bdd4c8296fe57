/*
 * Holds the result of circle or clean-card detection, which is a success code plus arrays of
 * center x and y values, radii and color distances, and lets Android pass it between components as
 * a Parcel. writeToParcel and the Parcel constructor must use the same field order, or values are
 * read into the wrong fields.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

public class RDRCleanCardResult implements Parcelable{

	private int[] xcenter;
	private int[] ycenter;
	private float[] radius;
	private float[] colorDist;
	private int succeed;

	/**
	 * Android finds this static field by name when it rebuilds an instance from a Parcel.
	 */
	public static final Parcelable.Creator CREATOR =
			new RDRCleanCardResultCreator();

	public RDRCleanCardResult(){}

	/**
	 * Reads fields in the order that writeToParcel writes them: succeed, xcenter, ycenter, radius,
	 * colorDist.
	 */
	RDRCleanCardResult(Parcel parcel){
		succeed = parcel.readInt();
		xcenter = parcel.createIntArray();
		ycenter = parcel.createIntArray();
		radius = parcel.createFloatArray();
		colorDist = parcel.createFloatArray();
	}

	/**
	 * Returning 0 means the parcel carries no file descriptors.
	 */
	public int describeContents(){
		return 0;
	}

	public float[] getColorDist(){
		return colorDist;
	}
	public float[] getRadius(){
		return this.radius;
	}
	public int getSucceed(){
		return succeed;
	}
	public int[] getXCenter(){
		return this.xcenter;
	}
	public int[] getYCenter(){
		return this.ycenter;
	}
	public void setColorDist(float[] colorDist){
		this.colorDist = colorDist;
	}
	public void setRadiud(float[] rad) {
		this.radius = rad;
	}
	public void setSucceed(int succeed){
		this.succeed = succeed;
	}
	public void setXCenter(int[] xCenter){
		this.xcenter = xCenter;
	}
	public void setYCenter(int[] yCenter){
		this.ycenter = yCenter;
	}
	public String toString(){
		StringBuffer buffbuff = new StringBuffer();
		int cur = 0;

		buffbuff.append("succeed: " + succeed);
		// const int <- vector of x-coords
		buffbuff.append(", xcenter: [ ");
		// Each value is appended as " [v, ", and the trailing comma is removed afterwards, so {3,
		// 7} becomes "xcenter: [  [3,  [7  ]".
		for(int i :xcenter){
			buffbuff.append(" [");
			buffbuff.append(i);
			buffbuff.append(", ");
		}
		// The check is needed because with an empty array, lastIndexOf would strip an earlier
		// comma, such as the one after succeed.
		if(xcenter.length>0){
			cur = buffbuff.lastIndexOf(",");
			buffbuff.replace(cur, cur+1, "");
		}
		buffbuff.append(" ]");
		// const int <- vector of y-coords
		for(int i :ycenter){
			buffbuff.append(" [");
			buffbuff.append(i);
			buffbuff.append(", ");
		}
		if(ycenter.length>0){
			cur = buffbuff.lastIndexOf(",");
			buffbuff.replace(cur, cur+1, "");
		}
		buffbuff.append(" ]");

		// const float <- radius
		for(float i : radius){
			buffbuff.append(" [");
			buffbuff.append(i);
			buffbuff.append(", ");
		}
		if(radius.length>0){
			cur = buffbuff.lastIndexOf(",");
			buffbuff.replace(cur, cur+1, "");
		}
		buffbuff.append(" ]");
		//const float <- color distribution
		for(float i : colorDist){
			buffbuff.append(" [");
			buffbuff.append(i);
			buffbuff.append(", ");
		}
		if(colorDist.length>0){
			cur = buffbuff.lastIndexOf(",");
			buffbuff.replace(cur, cur+1, "");
		}
		buffbuff.append(" ]");
		return buffbuff.toString();
	}

	@Override
	public void writeToParcel(Parcel parcel, int flags){
		parcel.writeInt(succeed);
		parcel.writeIntArray(xcenter);
		parcel.writeIntArray(ycenter);
		parcel.writeFloatArray(radius);
		parcel.writeFloatArray(colorDist);
	}
}
