/*
 * Stand-in for Google Play services' AdView, which no registry here serves and whose ad service
 * is not rebuilt: a view that shows a plain placeholder word once it is asked to load an ad.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class AdView extends TextView {
	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void loadAd(AdRequest request) {
		setText("Ad");
	}
}
