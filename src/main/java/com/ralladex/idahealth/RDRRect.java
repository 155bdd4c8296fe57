/*
 * A plain rectangle of four int bounds, with accessors, text output for logs and Parcelable
 * support. Parcel order is xMin, xMax, yMin, yMax on both the write and the read side. No check
 * enforces that a min lies below its max.
 */
package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Rectangle in image coordinates: a region of interest or a detected area.
 * The native detector library sets the fields xMin, xMax, yMin and yMax by name.
 */
public class RDRRect implements Parcelable {

	private int xMin;
	private int xMax;
	private int yMin;
	private int yMax;

	/**
	 * All four bounds start at 0, ready for the setters or the native library to fill them.
	 */
	public RDRRect() {
	}

	private RDRRect(Parcel in) {
		this.xMin = in.readInt();
		this.xMax = in.readInt();
		this.yMin = in.readInt();
		this.yMax = in.readInt();
	}

	public int getXMin() {
		return xMin;
	}

	public void setXMin(int xMin) {
		this.xMin = xMin;
	}

	public int getXMax() {
		return xMax;
	}

	public void setXMax(int xMax) {
		this.xMax = xMax;
	}

	public int getYMin() {
		return yMin;
	}

	public void setYMin(int yMin) {
		this.yMin = yMin;
	}

	public int getYMax() {
		return yMax;
	}

	public void setYMax(int yMax) {
		this.yMax = yMax;
	}

	@Override
	public String toString() {
		// For example, bounds 10, 50, 20, 60 print as "xMin: 10, xMax: 50, yMin: 20, yMax: 60".
		StringBuffer sb = new StringBuffer();
		sb.append("xMin: " + xMin);
		sb.append(", xMax: " + xMax);
		sb.append(", yMin: " + yMin);
		sb.append(", yMax: " + yMax);
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// The private Parcel constructor reads in this order: both x bounds, then both y bounds,
		// not interleaved.
		dest.writeInt(this.xMin);
		dest.writeInt(this.xMax);
		dest.writeInt(this.yMin);
		dest.writeInt(this.yMax);
	}

	public static final Parcelable.Creator<RDRRect> CREATOR = new Parcelable.Creator<RDRRect>() {
		@Override
		public RDRRect createFromParcel(Parcel in) {
			return new RDRRect(in);
		}

		@Override
		public RDRRect[] newArray(int size) {
			return new RDRRect[size];
		}
	};
}
