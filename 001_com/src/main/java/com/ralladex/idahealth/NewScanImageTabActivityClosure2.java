package com.ralladex.idahealth;

import android.hardware.Camera;
import android.os.Handler;

class NewScanImageTabActivityClosure2 implements Camera.AutoFocusCallback {
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure2(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	// Called when the camera has finished focussing.
	public void onAutoFocus(boolean success, Camera camera) {
		if(success){
			activity.setCornerIndication(NewScanImageTabActivity$TestIndication.YELLOW);
		}
		else
		{
			activity.setCornerIndication(NewScanImageTabActivity$TestIndication.GREY);
		}
		
		if (activity.refocusTime < 4000)
			activity.refocusTime = activity.refocusTime << 1;
		new Handler().postDelayed(
				new Runnable() {
					public void run() {
						if (activity.previewing) {
							activity.setCornerIndication(NewScanImageTabActivity$TestIndication.GREY);
							camera.autoFocus(activity.focusCallback);
						}

					}
				}, activity.refocusTime);
	}
}
