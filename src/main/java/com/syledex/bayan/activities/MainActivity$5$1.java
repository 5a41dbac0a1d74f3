package com.syledex.bayan.activities;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

class MainActivity$5$1 implements Runnable {
    final MainActivityClosure5 syncCallback;
    final DataStorageException error;

    MainActivity$5$1(MainActivityClosure5 syncCallback, DataStorageException dataStorageException) {
        this.syncCallback = syncCallback;
        this.error = dataStorageException;
    }

    @Override
    public void run() {
        if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
            this.syncCallback.activity.progressHud.dismiss();
        }
        new StringBuilder("failed: ").append(this.error);
        MainActivity.access$1600(this.syncCallback.activity, this.syncCallback.activity.findViewById(android.R.id.content), "\u0641\u0634\u0644 \u0627\u0644\u062a\u062d\u062f\u064a\u062b");
        this.syncCallback.activity.refreshGuiWithData();
    }
}
