package com.dalladex.wildanimalphotoeditor.openadclasses;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

/**
 * The listener is empty, so ad loading does not wait for SDK initialization to finish.
 */
class MyApplication$1 implements OnInitializationCompleteListener {
    public MyApplication$1() {
    }

    @Override
    public void onInitializationComplete(InitializationStatus initializationStatus) {
    }
}
