package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    public void onClick(View v) {
        // Any click raises NullPointerException, because throwing null does that.
        throw null;
    }
}
