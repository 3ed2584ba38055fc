/*
 * Same native-ad flow as the plain holder, packaged as a RecyclerView.ViewHolder. It also fills a
 * media view and a call-to-action button. On error it hides the card and shows a placeholder
 * layout, and on load it does the reverse. Load, error, click and impression events are written to
 * the log.
 */
package com.dortania.fakechat.helper;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdChoicesView;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.AdSettings;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.dortania.fakechat.R;

import java.util.ArrayList;
import java.util.List;

public class AdViewHolderRec extends RecyclerView.ViewHolder
{
	
	private Context mContext;
	private NativeAd nativeAd;
	/**
	 * A placeholder layout shown in place of the card while no ad has loaded after an error.
	 */
	private LinearLayout mHide;
	private CardView mCardView;
	private ViewGroup mAdDisclosure;
	private MediaView mMediaView;
	private Button mInstall;
	private TextView mDescription;
	private TextView mTitle;
	private ImageView mIcon;
	private View nativeAdContainer;
	
	public AdViewHolderRec(Context context, View v)
	{
		super(v);
		mContext = context;
		nativeAdContainer = v;
		mCardView = v.findViewById(R.id.card_view);
		mHide = v.findViewById(R.id.hideLL);
		mAdDisclosure = v.findViewById(R.id.ad_disclosure);
		mTitle = v.findViewById(R.id.ad_title_text);
		mDescription = v.findViewById(R.id.ad_description_text);
		mIcon = v.findViewById(R.id.ad_icon_image);
		mMediaView = v.findViewById(R.id.ad_media_view);
		mInstall = v.findViewById(R.id.native_ad_call_to_action);
	}
	
	public void showNativeAd()
	{
		Log.e("showNativeAd","showNativeAd");
		AdSettings.addTestDevice("YOUR_TEST_DEVICE_HASH");
		// Each call replaces the field with a new ad, and a recycled holder can trigger several
		// loads that all write into the same views.
		nativeAd = new NativeAd(mContext, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(new AdListener()
		{
			@Override
			public void onError(Ad ad, AdError adError)
			{
				// The card and the placeholder are toggled together, so exactly one of them is
				// visible after any callback.
				mCardView.setVisibility(View.GONE);
				mHide.setVisibility(View.VISIBLE);
				// Logs the SDK's message together with its numeric code for this failure.
				Log.e("onError",adError.getErrorMessage()+" - "+adError.getErrorCode());
			}
			
			@Override
			public void onAdLoaded(Ad ad)
			{
				Log.e("onAdLoaded","onAdLoaded");
				mHide.setVisibility(View.GONE);
				mCardView.setVisibility(View.VISIBLE);
				// The ad that loaded fills these views, even after a later showNativeAd() on this
				// holder has replaced the field.
				NativeAd nativeAd = (NativeAd) ad;
				mTitle.setText(nativeAd.getAdTitle());
				mDescription.setText(nativeAd.getAdBody());
				NativeAd.downloadAndDisplayImage(nativeAd.getAdIcon(), mIcon);
				AdChoicesView adChoicesView = new AdChoicesView(mContext, nativeAd, true);
				// Each successful load replaces the AdChoicesView in the disclosure group.
				mAdDisclosure.removeAllViews();
				mAdDisclosure.addView(adChoicesView);
				
				// The button shows the ad's own call-to-action text, and the media view is bound
				// to the same loaded ad.
				mInstall.setText(nativeAd.getAdCallToAction());
				mMediaView.setNativeAd(nativeAd);
				
				// Both the title and the call-to-action button are registered, so a tap on either
				// counts as an ad click.
				List<View> clickableViews = new ArrayList<>();
				clickableViews.add(mTitle);
				clickableViews.add(mInstall);
				
				nativeAd.registerViewForInteraction(nativeAdContainer, clickableViews);
			}
			
			@Override
			public void onAdClicked(Ad ad)
			{
				Log.e("onAdClicked","onAdClicked");
			}
			
			@Override
			public void onLoggingImpression(Ad ad)
			{
				Log.e("onLoggingImpression","onLoggingImpression");
			}
		});
		nativeAd.loadAd();
	}
}
