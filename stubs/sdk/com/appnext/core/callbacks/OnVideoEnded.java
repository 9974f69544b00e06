// Stand-in for the Appnext SDK: the video end callback.
package com.appnext.core.callbacks;

public interface OnVideoEnded {

    void videoEnded();
}
