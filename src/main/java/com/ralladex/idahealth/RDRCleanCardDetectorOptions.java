/*
 * Holds the settings that the circle and clean-card detection calls take with each image: a
 * minimum radius starting at 15, a tester type, and a region of interest kept in one RDRRect. The
 * constructor creates that rect with all four bounds set to zero.
 */
package com.ralladex.idahealth;

public class RDRCleanCardDetectorOptions {

	private float minRad = 15;
	private int testerType = 0;

	private RDRRect roi;

	public RDRCleanCardDetectorOptions(int testerType) {
		this.roi = new RDRRect();
		this.roi.setXMin(0);
		this.roi.setXMax(0);
		this.roi.setYMin(0);
		this.roi.setYMax(0);
		this.testerType = testerType;
	}

	public float getMinRadius() {
		return minRad;
	}

	public RDRRect getRoi() {
		return roi;
	}

	public int getTesterType() {
		return testerType;
	}

	public void setMinRadius(float radius) {
		this.minRad = radius;
	}

	/**
	 * Calls the setters on the existing rect rather than replacing it, so a rect already obtained
	 * from getRoi sees the new bounds.
	 */
	public void setRoi(int xmin, int xmax, int ymin, int ymax) {
		roi.setXMin(xmin);
		roi.setXMax(xmax);
		roi.setYMin(ymin);
		roi.setYMax(ymax);
	}

	public void setTesterType(int testerType) {
		this.testerType = testerType;
	}

	public String toString() {
		StringBuffer buffer = new StringBuffer(); 
		buffer.append("roi: " + this.getRoi());
		buffer.append(", minRad: " + this.getMinRadius());
		buffer.append(", testerType: " + this.getTesterType());
		return buffer.toString();
	}
}
