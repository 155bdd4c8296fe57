package com.ralladex.idahealth;

import android.os.Parcel;
import android.os.Parcelable;

public class RDRObjectDetectionResult implements Parcelable {
	
	private RDRRect detectedArea;
	private int id;
	private int areaReliability;
	private int numberOfLines;
	private boolean torch;
	private RDRLineParameters lineParameters[];
	
	public RDRObjectDetectionResult() { }
	
	RDRObjectDetectionResult(Parcel in) {
		detectedArea = (RDRRect) in.readParcelable(getClass().getClassLoader());
		id = in.readInt();
		areaReliability = in.readInt();
		numberOfLines = in.readInt();
		torch = (in.readByte() == 1);
		lineParameters = (RDRLineParameters[]) in.createTypedArray(RDRLineParameters.CREATOR);
	}
	
	public RDRRect getDetectedArea() {
		return detectedArea;
	}

	public void setDetectedArea(RDRRect detectedArea) {
		this.detectedArea = detectedArea;
	}
	
	public int getId() {
		return id;
	}
	
	public void setId(int id) {
		this.id = id;
	}
	
	public int getAreaReliability() {
		return areaReliability;
	}
	
	public void setAreaReliability(int areaReliability) {
		this.areaReliability = areaReliability;
	}
	
	public int getNumberOfLines() {
		return numberOfLines;
	}
	
	public void setNumberOfLines(int numberOfLines) {
		this.numberOfLines = numberOfLines;
	}
	
	public boolean hasTorch() {
		return torch;
	}
	
	public void setTorch(boolean torch) {
		this.torch = torch;
	}
	
	public RDRLineParameters[] getLineParameters() {
		return lineParameters;
	}
	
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
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeParcelable(detectedArea, 0);
		dest.writeInt(id);
		dest.writeInt(areaReliability);
		dest.writeInt(numberOfLines);
		dest.writeByte((byte) (torch ? 1 : 0));
		dest.writeTypedArray(lineParameters, 0);
	}
	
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
