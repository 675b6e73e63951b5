// Stand-in for the Google Mobile Ads SDK class com.google.android.gms.ads.MediaContent.
package com.google.android.gms.ads;

public class MediaContent {
}
