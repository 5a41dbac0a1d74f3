package com.syledex.bayan.activities;

import com.amazonaws.mobileconnectors.cognito.Dataset;
import com.amazonaws.mobileconnectors.cognito.Record;
import com.amazonaws.mobileconnectors.cognito.SyncConflict;

import java.util.ArrayList;
import java.util.List;

class MainActivity$4$2 implements Runnable {
    final MainActivityClosure4 syncCallback;
    final List conflicts;
    final Dataset dataset;

    MainActivity$4$2(MainActivityClosure4 syncCallback, List list, Dataset dataset) {
        this.syncCallback = syncCallback;
        this.conflicts = list;
        this.dataset = dataset;
    }

    @Override
    public void run() {
        if (this.syncCallback.activity.progressHud != null && this.syncCallback.activity.progressHud.isShowing()) {
            this.syncCallback.activity.progressHud.dismiss();
        }
        String.format("%s records in conflict", new Object[]{Integer.valueOf(this.conflicts.size())});
        List<Record> resolved = new ArrayList();
        // Conflicts are always resolved in favour of the remote record.
        for (SyncConflict conflict : (List<SyncConflict>) this.conflicts) {
            String.format("remote: %s; local: %s", new Object[]{conflict.getRemoteRecord(), conflict.getLocalRecord()});
            resolved.add(conflict.resolveWithRemoteRecord());
        }
        this.dataset.resolve(resolved);
        this.syncCallback.activity.refreshListData();
    }
}
