/*
 * Holds two app-wide settings: a flag and an account suffix string.
 */
package org.bitspark.android;

public class Config {
    public static boolean showServicePeriod = true;
    public static String accountSuffix = "@spark";
}
