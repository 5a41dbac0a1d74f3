/*
 * Stand-in for the DynamoDB client, whose service is reached only over HTTPS with Cognito
 * credentials: the table's items come from the data file that DynamoDBMapper reads.
 */
package com.amazonaws.services.dynamodbv2;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.regions.Region;

public class AmazonDynamoDBClient {
    public AmazonDynamoDBClient(AWSCredentialsProvider credentialsProvider) {
    }

    public void setRegion(Region region) {
    }
}
