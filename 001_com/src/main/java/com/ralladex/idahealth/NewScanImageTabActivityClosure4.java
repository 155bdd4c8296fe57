package com.ralladex.idahealth;

import android.view.View;

class NewScanImageTabActivityClosure4 implements View.OnClickListener {
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure4(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.helpButtonPressed();
	}
}
