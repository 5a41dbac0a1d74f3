/* Stand-in for a Cognito Sync record. */
package com.amazonaws.mobileconnectors.cognito;

import java.util.Date;

/**
 * Keeps only key, value and date, unlike the SDK's record, which also keeps a sync count.
 */
public class Record {
    private final String key;
    private final String value;
    private final Date lastModifiedDate;

    public Record(String key, String value, Date lastModifiedDate) {
        this.key = key;
        this.value = value;
        this.lastModifiedDate = lastModifiedDate;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    @Override
    public String toString() {
        return key + "=" + value;
    }
}
