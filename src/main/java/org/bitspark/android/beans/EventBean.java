/*
 * One banner event: an image, a title and an int tag that, as HomeTest shows, decides where a
 * banner press leads.
 */
package org.bitspark.android.beans;

public class EventBean {
    public String image;
    public String title;
    public int tag;
}
