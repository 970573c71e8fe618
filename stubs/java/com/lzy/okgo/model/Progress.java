// Stand-in for OkGo's download progress (see com.lzy.okgo.OkGo).
package com.lzy.okgo.model;

public class Progress {
    /**
     * Only fraction is kept here; OkGo's Progress also carries sizes, speed and status.
     */
    public float fraction;
}
