// Stand-in for Crashlytics (crash reporting, not served here): a kit that reports nothing.
package com.crashlytics.android;

/**
 * Unlike the real Crashlytics, this class extends no Fabric kit class and offers no methods such
 * as logException.
 */
public class Crashlytics {
}
