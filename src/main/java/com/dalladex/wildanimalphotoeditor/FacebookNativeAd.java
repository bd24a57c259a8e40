/*
 * Constructing the view passes its context to AdmobNativeAddLoad, whose body holds no statements,
 * so building it loads and draws nothing.
 */
package com.dalladex.wildanimalphotoeditor;

import android.content.Context;
import android.view.View;

public class FacebookNativeAd extends View {
	private static final String ADMOB_APP_ID = "YOUR_ADMOB_APP_ID";
	private static final String ADMOB_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

	public FacebookNativeAd(Context context) {
		super(context);
		AdmobNativeAddLoad(context);
	}



	public void AdmobNativeAddLoad(Context context) {
	}

}
