/*
 * Holds mutable app-wide settings: the version code compared against update info, the User-Agent
 * sent with every request, and display defaults.
 */
package org.bitspark.android;

import util.IOUtils;

public class AppConfig {
    public static int versionCode = 2;
    public static String headerValue = IOUtils.UA;
    public static int vodColumns = 5;
    public static int restrictedHintMax = 3;
    public static boolean defaultHorizontalMenu = true;
}
