package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Contains all objects and line parameters for a given frame.
 */
public class RDRObjectDetectionResult implements Parcelable {
	
	private RDRRect detectedArea;
	private int id;
	private int areaReliability;
	private int numberOfLines;
	private boolean torch;
	private RDRLineParameters lineParameters[];
	
	/**
	 * Create an empty detection result
	 */
	public RDRObjectDetectionResult() {
	}
	
	/**
	 * Reads fields in exactly the order writeToParcel writes them. A change to one must be
	 * mirrored in the other, or every later field is misread.
	 */
	RDRObjectDetectionResult(Parcel in) {
		// This class's loader is passed so the RDRRect class named by writeParcelable can be found
		// when unparcelling. A null rectangle reads back as null.
		detectedArea = in.readParcelable(getClass().getClassLoader());
		id = in.readInt();
		areaReliability = in.readInt();
		// numberOfLines is carried on its own and is never checked against the length of
		// lineParameters.
		numberOfLines = in.readInt();
		torch = (in.readByte() == 1);
		// A null array written by writeTypedArray comes back as null here, not as an empty array.
		lineParameters = in.createTypedArray(RDRLineParameters.CREATOR);
	}
	
	/**
	 * Get detected area rectangle for the found object
	 *
	 * @return detectedArea
	 */
	public RDRRect getDetectedArea() {
		return detectedArea;
	}

	/**
	 * Set detected area rectangle for the found object
	 *
	 * @param detectedArea Detected area rectangle
	 */
	public void setDetectedArea(RDRRect detectedArea) {
		this.detectedArea = detectedArea;
	}
	
	/**
	 * Get id detected area found object
	 *
	 * @return id
	 */
	public int getId() {
		return id;
	}
	
	/**
	 * Set detected id found object
	 *
	 * @param id Id
	 */
	public void setId(int id) {
		this.id = id;
	}
	
	/**
	 * Get object area reliability
	 *
	 * @return areaReliability
	 */
	public int getAreaReliability() {
		return areaReliability;
	}
	
	/**
	 * Set object area reliability
	 *
	 * @param areaReliability area reliability
	 */
	public void setAreaReliability(int areaReliability) {
		this.areaReliability = areaReliability;
	}
	
	/**
	 * Get number of found lines
	 *
	 * @return number of found lines
	 */
	public int getNumberOfLines() {
		return numberOfLines;
	}
	
	/**
	 * Set number of found lines
	 *
	 * @param numberOfLines Number of found lines
	 */
	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}
	
	/**
	 * Gets whether the torch was on when this frame was detected
	 *
	 * @return true if torch on; false if torch was off
	 */
	public boolean hasTorch() {
		return torch;
	}
	
	/**
	 * Sets whether the torch was on when this frame was detected
	 *
	 * @param torch true if torch on; false if torch was off
	 */
	public void setTorch(boolean torch) {
		this.torch = torch;
	}
	
	/**
	 * Get array of line parameter objects
	 *
	 * @return lineParameters
	 * @see RDRLineParameters
	 */
	public RDRLineParameters[] getLineParameters() {
		return lineParameters;
	}
	
	/**
	 * Set array of line parameter objects
	 *
	 * @param lineParameters line parameters
	 */
	public void setLineParameters(RDRLineParameters[] lineParameters) {
		this.lineParameters = lineParameters;
	}
	
	public String toString() {
		
		StringBuffer sb = new StringBuffer();
		sb.append("detectedArea: " + detectedArea);
		sb.append(", id: " + id);
		sb.append(", areaReliability: " + areaReliability);
		sb.append(", numberOfLines: " + numberOfLines);
		sb.append(", torch: " + hasTorch());
		
		sb.append(", lineParameters: [ ");
		if(lineParameters != null) {
			for(RDRLineParameters lp : lineParameters) {
				sb.append(" [");
				sb.append(lp);
				sb.append(", ");
			}
			
			// Removes only the comma after the last entry. With an empty array the last comma
			// would be the one before "lineParameters", so it is left alone.
			if(lineParameters.length > 0) {
				int lastComma = sb.lastIndexOf(",");
				sb.replace(lastComma, lastComma + 1, "");
			}
		}
		sb.append(" ]");
		
		return sb.toString();
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel( Parcel dest, int flags ) {
		dest.writeParcelable(this.detectedArea, 0);
		dest.writeInt(this.id);
		dest.writeInt(this.areaReliability);
		dest.writeInt(this.numberOfLines);
		// One byte, 1 for on and 0 for off. The constructor treats any other value as off.
		dest.writeByte((byte) (this.torch ? 1 : 0));
		dest.writeTypedArray(this.lineParameters, 0);
	}
	
	/**
	 * Parcelable related methods -- 
	 * This class implements the Parcelable interface.
	 */
	public static final Parcelable.Creator CREATOR= new Parcelable.Creator() {

		@Override
		public RDRObjectDetectionResult createFromParcel(Parcel source) {
			return new RDRObjectDetectionResult(source);
		}

		@Override
		public RDRObjectDetectionResult[] newArray(int size) {
			return new RDRObjectDetectionResult[size];
		}
	};

}
