/*
 * Shows adDialogLayout when the remove-watermark button is clicked; the watch-ad and watch-later
 * listeners hide it again.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class RemoveWatermarkClickListener implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public RemoveWatermarkClickListener(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        this.activity.adDialogLayout.setVisibility(View.VISIBLE);
    }
}
