/*
 * Names the focus areas a page can track; VodFragment.focusState holds one of them.
 */
package org.bitspark.android;

public class Navigation {
    public enum Focus {
        DEFAULT, SEARCH, GROUP
    }
}
