// Stand-in for Google Mobile Ads (not served here): a native ad whose assets are a plain headline,
// body, call to action and a solid blue icon.
package com.google.android.gms.ads.nativead;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

public class NativeAd {
    public interface OnNativeAdLoadedListener {
        void onNativeAdLoaded(NativeAd nativeAd);
    }

    public static class Image {
        private final Drawable drawable;

        Image(Drawable drawable) {
            this.drawable = drawable;
        }

        public Drawable getDrawable() {
            return drawable;
        }
    }

    private final Image icon = new Image(new ColorDrawable(0xFF1E88E5));

    public String getHeadline() {
        return "Sample ad";
    }

    public String getBody() {
        return "Shown by the ads stand-in";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Image getIcon() {
        return icon;
    }

    public void destroy() {
    }
}
