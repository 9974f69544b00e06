// Stand-in for the StartApp SDK: the rewarded video's listener.
package com.startapp.android.publish.adsCommon;

public interface VideoListener {

    void onVideoCompleted();
}
