package com.ralladex.idahealth;

import android.graphics.Bitmap;

class NewScanImageTabActivity$DetectedImage{
	final NewScanImageTabActivity activity;
	NewScanImageTabActivity$DetectedImage(
			NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	public RDRObjectDetectionResult detectionResult;
	public Bitmap bitmap;
	public String localPath;
	public String croppedImagePath;
	public String time;
	public String analyserResult;
}
