package com.syledex.bayan.activities;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

class MainActivityClosure4x1 implements Runnable {
	final MainActivityClosure4 syncCallback;
	final DataStorageException error;
	
	MainActivityClosure4x1(MainActivityClosure4 syncCallback, DataStorageException error) {
		this.syncCallback = syncCallback;
		this.error = error;
	}
	
	@Override
	public void run() {
		if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
			this.syncCallback.activity.progressHud.dismiss();
		}
		
		Object it = "failed: " + error;
		MainActivity.access$1600(this.syncCallback.activity, this.syncCallback.activity.findViewById(android.R.id.content), "\u0641\u0634\u0644 \u0627\u0644\u062a\u062d\u062f\u064a\u062b");
	}
}
