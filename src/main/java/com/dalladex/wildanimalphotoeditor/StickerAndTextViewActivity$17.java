package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class StickerAndTextViewActivity$17 implements View.OnClickListener {
    public final StickerAndTextViewActivity activity;

    public StickerAndTextViewActivity$17(StickerAndTextViewActivity activity) {
        this.activity = activity;
    }

    @Override
	public void onClick(View v) {
        // Only applies formatting. No button highlight or stored flag changes here.
        this.activity.apply_format(v);
    }
}
