package com.syledex.bayan.activities;

class MainActivityClosure6 implements Runnable {
    final MainActivity activity;

    MainActivityClosure6(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
            this.activity.progressHud.dismiss();
        }
        this.activity.setupUserData();
        this.activity.sendJsonRequest();
    }
}
