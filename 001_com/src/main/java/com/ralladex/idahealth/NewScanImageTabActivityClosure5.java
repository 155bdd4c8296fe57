package com.ralladex.idahealth;

import android.hardware.Camera;
import android.view.View;

class NewScanImageTabActivityClosure5 implements View.OnClickListener {

	final NewScanImageTabActivity activity;

	NewScanImageTabActivityClosure5(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// toggle the flash torch
		if (!activity.flashOn) {
			Camera.Parameters parameters = activity.camera.getParameters();
			parameters.setFlashMode("torch");
			activity.camera.setParameters(parameters);
			activity.flashOn = true;
		}  else{
			Camera.Parameters parameters = activity.camera.getParameters();
			parameters.setFlashMode("off");
			activity.camera.setParameters(parameters);
			activity.flashOn = false;
		}
	}
}
