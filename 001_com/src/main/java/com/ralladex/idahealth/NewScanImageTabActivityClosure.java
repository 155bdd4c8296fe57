package com.ralladex.idahealth;

import android.hardware.Camera;

class NewScanImageTabActivityClosure implements Camera.PreviewCallback {
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	public void onPreviewFrame(byte[] data, Camera camera) {

		if (activity.previewing && !activity.processing) {
			activity.processing = true;
			Camera.Size size = camera.getParameters().getPreviewSize();
			
			if (data != null && size != null){
				
			}else{
				activity.processing = false;
				return;
			}
			
			// Closed viewfinder or requested snapshot: build a result from the current frame
			if(activity.vfClosed || activity.takeSnapshot){
				activity.createMockResult(data, size);
				return;
			}
			else{
				if(activity.isCleanCard){
					boolean foundCircle = activity.findCleanCard(data,size.width,size.height);
					if(foundCircle) activity.circlesFoundCounter++;
					else activity.circlesFoundCounter = 0;
					if(activity.circlesFoundCounter >= activity.ROI_RELIABILITY_THRESHOLD){
						float result = activity.lastCleanCardResult;
						float max = activity.options.getLineIntensityMax();
						float min = activity.options.getLineIntensityMin();
						result = (result-min)/(max-min);
						activity.lastCleanCardResult = result*10;
						if(activity.lastCleanCardResult >= 10){
							activity.lastCleanCardResult = 10;
						}
						else if(activity.lastCleanCardResult <= 0){
							activity.lastCleanCardResult = 0;
						}
						activity.createCleanCardResult(data, size);
					}
					else {
						activity.processing = false;
					}
				}
				else activity.findLateral(data, size);
			}
		}
	}
}
