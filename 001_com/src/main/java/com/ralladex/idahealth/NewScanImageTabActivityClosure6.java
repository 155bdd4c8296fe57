package com.ralladex.idahealth;

import android.view.View;

class NewScanImageTabActivityClosure6 implements View.OnClickListener{
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure6(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.takeSnapshot = true;
	}
}
