package com.syledex.bayan.activities;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.List;

class MainActivityClosure5 implements Dataset.SyncCallback {
    final MainActivity activity;

    MainActivityClosure5(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSuccess(Dataset dataset, List<Record> list) {
        this.activity.refreshGuiWithData();
    }

    @Override
    public void onFailure(DataStorageException dse) {
        this.activity.runOnUiThread(new MainActivity$5$1(this, dse));
    }

    @Override
    public boolean onConflict(Dataset dataset, List<SyncConflict> list) {
        new StringBuilder("conflict: ").append(list);
        this.activity.runOnUiThread(new MainActivity$5$2(this, list, dataset));
        return true;
    }

    @Override
    public boolean onDatasetDeleted(Dataset dataset, String datasetName) {
        this.activity.refreshGuiWithData();
        if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
            this.activity.progressHud.dismiss();
        }
        return true;
    }

    @Override
    public boolean onDatasetsMerged(Dataset dataset, List<String> list) {
        new StringBuilder("sourcesDataset onDatasetsMerged merge: ").append(list);

        this.activity.refreshGuiWithData();
        if (!(this.activity.progressHud == null || !this.activity.progressHud.isShowing())) {
            this.activity.progressHud.dismiss();
        }
        return false;
    }
}
