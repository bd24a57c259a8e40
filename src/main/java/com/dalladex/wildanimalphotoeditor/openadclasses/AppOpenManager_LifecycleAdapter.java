/*
 * Forwards process lifecycle events to AppOpenManager by calling its onStart on each ON_START and
 * ignoring every other event. When a MethodCallsLogger is supplied, onStart runs only if the
 * logger approves the call, which keeps it from running twice for the same event.
 */
package com.dalladex.wildanimalphotoeditor.openadclasses;

import androidx.lifecycle.GeneratedAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MethodCallsLogger;

public class AppOpenManager_LifecycleAdapter implements GeneratedAdapter {
    public final AppOpenManager appOpenManager;

    public AppOpenManager_LifecycleAdapter(AppOpenManager appOpenManager) {
        this.appOpenManager = appOpenManager;
    }

    @Override
    public void callMethods(LifecycleOwner lifecycleOwner, Lifecycle.Event event, boolean onAny, MethodCallsLogger methodCallsLogger) {
        boolean hasLogger = methodCallsLogger != null;
        // When onAny is true the dispatch is for ON_ANY methods, which this observer does not have.
        if (!onAny) {
            if (event == Lifecycle.Event.ON_START) {
                if (!hasLogger || methodCallsLogger.approveCall("onStart", 1)) {
                    this.appOpenManager.onStart();
                }
            }
        }
    }
}
