/* Stand-in for the DynamoDB mapper's @DynamoDBHashKey annotation. */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface DynamoDBHashKey {
    /**
     * Required here; optional in the library.
     */
    String attributeName();
}
