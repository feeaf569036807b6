// Stand-in for the Google Mobile Ads banner view: the ad service is not rebuilt here. It is a plain
// empty view that the layout can inflate, with only the member the app calls; it serves no ads.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Plain View here; the real AdView is a ViewGroup.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public void loadAd(AdRequest request)
	{
		// No ad service behind this stand-in: the banner stays empty.
	}
}
