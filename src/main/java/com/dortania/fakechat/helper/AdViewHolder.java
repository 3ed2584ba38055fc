/*
 * Fills a plain layout with a native ad: a title, a description, an icon and a disclosure area.
 * The constructor only looks up the views. Each showNativeAd call creates a new NativeAd, attaches
 * a listener and starts loading. The listener hides the container on error, or fills the views and
 * registers the whole passed-in view for clicks once the ad loads.
 */
package com.dortania.fakechat.helper;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.NativeAd;
import com.dortania.fakechat.R;

import java.util.ArrayList;
import java.util.List;

public class AdViewHolder
{
	
	private Context mContext;
	/**
	 * Holds the ad from the most recent showNativeAd call and is replaced on each call.
	 */
	private NativeAd nativeAd;
	private LinearLayout mAllContainer;
	private ViewGroup mAdDisclosure;
	private TextView mDescription;
	private TextView mTitle;
	private ImageView mIcon;
	/**
	 * The root view passed to the constructor, registered with the ad so taps on it count as ad
	 * interactions.
	 */
	private View nativeAdContainer;
	
	public AdViewHolder(Context context, View v)
	{
		mContext = context;
		nativeAdContainer = v;
		mAllContainer = v.findViewById(R.id.all_container);
		mAdDisclosure = v.findViewById(R.id.ad_disclosure);
		mDescription = v.findViewById(R.id.ad_description_text);
		mTitle = v.findViewById(R.id.ad_title_text);
		mIcon = v.findViewById(R.id.ad_icon_image);
	}
	
	public void showNativeAd()
	{
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		// A new ad object is built on every call, so repeated calls start separate loads whose
		// callbacks can each update the same views.
		nativeAd = new NativeAd(mContext, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError)
			{
				// On any load error the whole container is hidden, and only a later successful
				// load shows it again.
				mAllContainer.setVisibility(View.GONE);
			}
			
			@Override
			public void onAdLoaded(Ad ad)
			{
				mAllContainer.setVisibility(View.VISIBLE);
				// Reads the callback argument, so a second showNativeAd() before this load
				// finishes does not make it use the newer ad.
				NativeAd nativeAd = (NativeAd) ad;
				mTitle.setText(nativeAd.getAdTitle());
				mDescription.setText(nativeAd.getAdBody());
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mIcon);
				AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
				// Each load replaces the AdChoicesView, so repeated calls do not stack them in the
				// disclosure group.
				mAdDisclosure.removeAllViews();
				mAdDisclosure.addView(adChoicesView);
				
				// Only the title is listed as clickable here, unlike the recycler variant, which
				// also lists its call-to-action button.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(mTitle);
				
				nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
			}
			
			@Override
			public void onAdClicked(Ad ad)
			{
			
			}
			
			@Override
			public void onLoggingImpression(Ad ad)
			{
			
			}
		});
		nativeAd.loadAd();
	}
}
