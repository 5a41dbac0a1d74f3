/* Stand-in for the AWS Mobile Hub sign-in provider type. */
package com.amazonaws.mobile.user;

public interface IdentityProvider {
    String getDisplayName();

    String getUserName();
}
