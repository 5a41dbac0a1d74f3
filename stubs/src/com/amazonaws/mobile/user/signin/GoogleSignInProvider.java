/* Stand-in for the AWS Mobile Hub Google provider: it signs the user in on this device only. */
package com.amazonaws.mobile.user.signin;

public class GoogleSignInProvider implements SignInProvider {
    @Override
    public String getDisplayName() {
        return "Google";
    }

    @Override
    public String getUserName() {
        return "Google user";
    }
}
