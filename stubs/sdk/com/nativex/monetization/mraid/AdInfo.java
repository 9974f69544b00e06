// Stand-in for the NativeX SDK: details of an ad.
package com.nativex.monetization.mraid;

public class AdInfo {
}
