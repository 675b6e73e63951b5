// Stand-in for the Audience Network SDK interface com.facebook.ads.Ad.
package com.facebook.ads;

public interface Ad {
}
