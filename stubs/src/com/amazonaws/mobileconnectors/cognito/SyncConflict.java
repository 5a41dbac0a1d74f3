/* Stand-in for a Cognito Sync conflict between the remote and the local copy of a record. */
package com.amazonaws.mobileconnectors.cognito;

public class SyncConflict {
    private final Record remoteRecord;
    private final Record localRecord;

    public SyncConflict(Record remoteRecord, Record localRecord) {
        this.remoteRecord = remoteRecord;
        this.localRecord = localRecord;
    }

    public Record getRemoteRecord() {
        return remoteRecord;
    }

    public Record getLocalRecord() {
        return localRecord;
    }

    public Record resolveWithRemoteRecord() {
        return remoteRecord;
    }

    public Record resolveWithLocalRecord() {
        return localRecord;
    }

    public Record resolveWithLastWriterWins() {
        return localRecord.getLastModifiedDate().after(remoteRecord.getLastModifiedDate()) ? localRecord : remoteRecord;
    }
}
