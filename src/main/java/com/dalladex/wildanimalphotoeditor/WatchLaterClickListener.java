/*
 * Dismisses the ad dialog by hiding adDialogLayout, without showing an ad or changing anything
 * else.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class WatchLaterClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public WatchLaterClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.adDialogLayout.setVisibility(View.INVISIBLE);
    }
}
