// Stand-in for Google Mobile Ads (not served here): an ad's error, never raised.
package com.google.android.gms.ads;

public class AdError {
}
