// Stand-in for the NativeX SDK: the session listener.
package com.nativex.monetization.listeners;

public interface SessionListener {

    void createSessionCompleted(boolean success, boolean offerWallEnabled, String errorMessage);
}
