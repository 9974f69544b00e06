// Stand-in for the Appnext SDK: the load failure callback.
package com.appnext.core.callbacks;

public interface OnAdError {

    void adError(String error);
}
