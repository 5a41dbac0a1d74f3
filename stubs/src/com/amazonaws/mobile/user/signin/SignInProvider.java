/* Stand-in for the AWS Mobile Hub sign-in provider interface. */
package com.amazonaws.mobile.user.signin;

import com.amazonaws.mobile.user.IdentityProvider;

public interface SignInProvider extends IdentityProvider {
}
