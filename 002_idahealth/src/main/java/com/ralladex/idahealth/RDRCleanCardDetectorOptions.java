package com.ralladex.idahealth;

public class RDRCleanCardDetectorOptions {

	private RDRRect roi;
	private float minRad = 15f;
	private int testerType = 0;
	
	public RDRCleanCardDetectorOptions(int testerType) {
		this.roi = new RDRRect();
		this.roi.setXMin(0);
		this.roi.setXMax(0);
		this.roi.setYMin(0);
		this.roi.setYMax(0);
		this.testerType = testerType;
	}

	public RDRRect getRoi() {
		return roi;
	}
	public void setRoi(int xmin, int xmax, int ymin, int ymax) {
		this.roi.setXMin(xmin);
		this.roi.setXMax(xmax);
		this.roi.setYMin(ymin);
		this.roi.setYMax(ymax);
	}
	public float getMinRadius() {
		return minRad;
	}
	public void setMinRadius(float minRad) {
		this.minRad = minRad;
	}
	
	public void setTesterType(int testerType) {
		this.testerType = testerType;
	}
	
	public int getTesterType() {
		return this.testerType;
	}
	
	@Override
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append("roi: " + getRoi());
		sb.append(", minRad: " + getMinRadius());
		sb.append(", testerType: " + getTesterType());
		return sb.toString();
	}

}
