package com.ralladex.idahealth;

import android.content.DialogInterface;

class NewScanImageTabActivityClosure7 implements DialogInterface.OnClickListener {
	final NewScanImageTabActivity activity;
	NewScanImageTabActivityClosure7(NewScanImageTabActivity activity) {
		this.activity = activity;
	}

	public void onClick(DialogInterface dialog, int id) {
		activity.alertShowing = false;
	}
}
