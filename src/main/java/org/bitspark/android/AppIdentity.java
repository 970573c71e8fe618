/*
 * Holds two static strings, np and ap, both null until assigned.
 */
package org.bitspark.android;

public class AppIdentity {
    public static String np;
    public static String ap;
}
