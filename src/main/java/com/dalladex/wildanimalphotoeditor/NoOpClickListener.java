/*
 * Click listener that does nothing when the view is tapped.
 */
package com.dalladex.wildanimalphotoeditor;

import android.view.View;

class NoOpClickListener implements View.OnClickListener {
    public void onClick(View v) {
    }
}
