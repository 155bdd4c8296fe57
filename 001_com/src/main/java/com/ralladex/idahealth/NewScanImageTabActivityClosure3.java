package com.ralladex.idahealth;

import android.view.View;

class NewScanImageTabActivityClosure3 implements View.OnClickListener{
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure3(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.customBackPressed();
	}
}
