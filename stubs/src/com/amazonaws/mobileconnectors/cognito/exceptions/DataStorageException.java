/* Stand-in for Cognito Sync's storage error; unchecked, as callers catch it undeclared. */
package com.amazonaws.mobileconnectors.cognito.exceptions;

import com.amazonaws.AmazonClientException;

public class DataStorageException extends AmazonClientException {
    public DataStorageException(String message) {
        super(message);
    }
}
