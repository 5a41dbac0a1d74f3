/* Stand-in for a Cognito Sync dataset: records kept on the device; a sync finds no remote changes. */
package com.amazonaws.mobileconnectors.cognito;

import android.content.SharedPreferences;

import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Dataset {
    private final SharedPreferences records;
    private final String name;

    public interface SyncCallback {
        void onSuccess(Dataset dataset, List<Record> updatedRecords);

        boolean onConflict(Dataset dataset, List<SyncConflict> conflicts);

        boolean onDatasetDeleted(Dataset dataset, String datasetName);

        boolean onDatasetsMerged(Dataset dataset, List<String> datasetNames);

        void onFailure(DataStorageException dse);
    }

    Dataset(SharedPreferences records, String name) {
        this.records = records;
        this.name = name;
    }

    public String get(String key) {
        return records.getString(key, null);
    }

    /** As in Cognito, a null value removes the record. */
    public void put(String key, String value) {
        records.edit().putString(key, value).commit();
    }

    public void putAll(Map<String, String> values) {
        SharedPreferences.Editor editor = records.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            editor.putString(entry.getKey(), entry.getValue());
        }
        editor.commit();
    }

    public Map<String, String> getAll() {
        Map<String, String> all = new HashMap<>();
        for (Map.Entry<String, ?> entry : records.getAll().entrySet()) {
            all.put(entry.getKey(), (String) entry.getValue());
        }
        return all;
    }

    public void remove(String key) {
        records.edit().remove(key).commit();
    }

    public void resolve(List<Record> resolvedRecords) {
        for (Record record : resolvedRecords) {
            put(record.getKey(), record.getValue());
        }
    }

    /**
     * onSuccess runs at once on the calling thread, whereas Cognito syncs in the background and
     * may call the other callbacks.
     */
    public void synchronize(SyncCallback callback) {
        callback.onSuccess(this, new ArrayList<Record>());
    }

    /**
     * Syncs at once even offline, where Cognito would wait for a connection.
     */
    public void synchronizeOnConnectivity(SyncCallback callback) {
        synchronize(callback);
    }
}
