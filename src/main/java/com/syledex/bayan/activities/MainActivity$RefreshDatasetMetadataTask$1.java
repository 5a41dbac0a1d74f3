package com.syledex.bayan.activities;

class MainActivity$RefreshDatasetMetadataTask$1 implements Runnable {
    final MainActivity$RefreshDatasetMetadataTask task;

    MainActivity$RefreshDatasetMetadataTask$1(MainActivity$RefreshDatasetMetadataTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        MainActivity.access$1600(this.task.activity, this.task.activity.findViewById(android.R.id.content), "حدث خطأ خلال تحديث بيانات المستخدم");
    }
}
