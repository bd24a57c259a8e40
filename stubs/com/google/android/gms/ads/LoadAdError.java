// Stand-in for Google Mobile Ads (not served here): a load's error, never raised.
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
}
