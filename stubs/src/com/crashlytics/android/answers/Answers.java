/* Stand-in for Fabric's Answers kit: it records nothing. */
package com.crashlytics.android.answers;

public class Answers {
}
