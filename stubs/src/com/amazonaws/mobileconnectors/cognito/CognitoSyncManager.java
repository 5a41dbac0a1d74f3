/*
 * Stand-in for Amazon Cognito Sync, whose service is reached only over HTTPS with Cognito
 * credentials. Datasets are kept on the device, shared by every manager and kept across restarts.
 */
package com.amazonaws.mobileconnectors.cognito;

import android.content.Context;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Regions;

public class CognitoSyncManager {
    private final Context context;

    public CognitoSyncManager(Context context, Regions region, AWSCredentialsProvider provider) {
        this.context = context.getApplicationContext();
    }

    public Dataset openOrCreateDataset(String datasetName) {
        return new Dataset(context.getSharedPreferences("cognito_dataset_" + datasetName, Context.MODE_PRIVATE), datasetName);
    }

    /** The datasets live on the device: there is no remote metadata to fetch. */
    public void refreshDatasetMetadata() {
    }
}
