/*
 * Stand-in for the DynamoDB mapper. The tables are a JSON data file, {"table": [{item}, ...]}, named
 * by the system property bayan.dynamodb (stubs/dynamodb.json by default); load finds the item whose
 * hash key matches and fills the mapped class through its annotated getters' setters.
 */
package com.amazonaws.mobileconnectors.dynamodbv2.dynamodbmapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.services.dynamodbv2.AmazonDynamoDBClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DynamoDBMapper {
    public DynamoDBMapper(AmazonDynamoDBClient client) {
    }

    public <T> T load(Class<T> type, Object hashKey) {
        try {
            String file = System.getProperty("bayan.dynamodb", "stubs/dynamodb.json");
            JSONObject tables = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            JSONArray items = tables.getJSONArray(type.getAnnotation(DynamoDBTable.class).tableName());
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                T mapped = type.newInstance();
                boolean matches = false;
                for (Method getter : type.getMethods()) {
                    DynamoDBHashKey key = getter.getAnnotation(DynamoDBHashKey.class);
                    DynamoDBAttribute attribute = getter.getAnnotation(DynamoDBAttribute.class);
                    String name = key != null ? key.attributeName() : attribute != null ? attribute.attributeName() : null;
                    if (name == null) {
                        continue;
                    }
                    String value = item.optString(name, null);
                    matches |= key != null && hashKey.toString().equals(value);
                    // Every mapped attribute is set through a setter that takes a String, so a
                    // property of another type makes load throw AmazonClientException, whereas the
                    // real mapper converts numbers, booleans and other types.
                    type.getMethod("s" + getter.getName().substring(1), String.class).invoke(mapped, value);
                }
                if (matches) {
                    return mapped;
                }
            }
            return null;
        } catch (Exception e) {
            throw new AmazonClientException("Unable to load " + type.getSimpleName() + " " + hashKey, e);
        }
    }
}
