package com.syledex.bayan.activities;

import android.os.AsyncTask;

import com.amazonaws.mobile.AWSMobileClient;
import com.amazonaws.mobileconnectors.cognito.exceptions.DataStorageException;
import com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper.DynamoDBMapper;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.model.NotAuthorizedException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;
import com.syledex.bayan.model.SourceMapper;
import com.syledex.bayan.utils.Application;

class MainActivity$RefreshDatasetMetadataTask extends AsyncTask<Void, Void, Void> {
    final MainActivity activity;

    MainActivity$RefreshDatasetMetadataTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        if (!this.activity.isFinishing()) {
            this.activity.progressHud.show();
        }
    }

    @Override
    protected Void doInBackground(Void... params) {
        if (this.activity.getRootLink) {
            try {
                this.activity.dynamoDbClient = new AmazonDynamoDBClient(AWSMobileClient.defaultMobileClient().getIdentityManager().getCredentialsProvider());
                this.activity.dynamoDbClient.setRegion(Region.getRegion(Regions.EU_WEST_1));
                this.activity.dynamoDbMapper = new DynamoDBMapper(this.activity.dynamoDbClient);
                SourceMapper item = (SourceMapper) this.activity.dynamoDbMapper.load(SourceMapper.class, "root");
                SourceMapper searchitem = (SourceMapper) this.activity.dynamoDbMapper.load(SourceMapper.class, "searchroot");
                String rootlink = item.getSource();
                String searchrootlink = searchitem.getSource();
                ((Application) this.activity.getApplication()).setRootLink(rootlink);
                ((Application) this.activity.getApplication()).setSearchRootLink(searchrootlink);
                this.activity.tinyDb.putString("rootlink", rootlink);
                this.activity.tinyDb.putString("searchlink", searchrootlink);
            } catch (Exception e) { // offline, or the root records are missing
                this.activity.runOnUiThread(new MainActivity$RefreshDatasetMetadataTask$1(this));
            }
        }
        if (this.activity.alsoRefreshMetadata) {
            try {
                this.activity.cognitoSyncManager.refreshDatasetMetadata();
            } catch (DataStorageException dse) {
                if (this.activity.progressHud != null && this.activity.progressHud.isShowing()) {
                    this.activity.progressHud.dismiss();
                }
            } catch (NotAuthorizedException e) {
                if (this.activity.progressHud != null && this.activity.progressHud.isShowing()) {
                    this.activity.progressHud.dismiss();
                }
            } catch (Exception e2) {
                this.activity.runOnUiThread(new MainActivity$RefreshDatasetMetadataTask$1(this));
            }
            ((Application) this.activity.getApplication()).setRefreshMetaData(false);
        }
        return null;
    }

    @Override
    protected void onPostExecute(Void aVoid) {
        this.activity.refreshListData();
    }
}
