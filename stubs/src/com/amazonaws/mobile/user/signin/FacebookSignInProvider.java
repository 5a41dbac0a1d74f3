/* Stand-in for the AWS Mobile Hub Facebook provider: it signs the user in on this device only. */
package com.amazonaws.mobile.user.signin;

public class FacebookSignInProvider implements SignInProvider {
    @Override
    public String getDisplayName() {
        return "Facebook";
    }

    @Override
    public String getUserName() {
        return "Facebook user";
    }
}
