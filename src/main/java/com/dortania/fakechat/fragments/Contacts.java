/*
 * Shows a promotional panel, an other-apps button and, when applicable, a remove-ads button.
 * onCreateView binds the views and sets the listeners, then getData fetches an Ad asynchronously
 * through Retrofit. The panel and the other-apps button become visible only when the response's
 * flags ask for them, and both are hidden on a failed call, an unsuccessful status or an empty
 * body. The remove-ads button appears only when the stored "removeAds" value is -1.
 */
package com.dortania.fakechat.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;
import com.dortania.fakechat.R;
import com.dortania.fakechat.activity.OtherApps;
import com.dortania.fakechat.middleware.ServiceManager;
import com.dortania.fakechat.middleware.ServiceRequest;
import com.dortania.fakechat.model.Ad;
import com.dortania.fakechat.utils.Constant;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class Contacts extends Fragment
{
	private TextView title, content, close;
	private ImageView logo;
	private LinearLayout adMainLL, clickLL;
	private Button otherApps,noAds;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View rootView = inflater.inflate(R.layout.contacts, container, false);
		title = rootView.findViewById(R.id.pview_title);
		content = rootView.findViewById(R.id.pview_content);
		logo = rootView.findViewById(R.id.pview_logo);
		close = rootView.findViewById(R.id.pview_close);
		adMainLL = rootView.findViewById(R.id.layoutppropaganda);
		clickLL = rootView.findViewById(R.id.layoutbutton);
		otherApps = rootView.findViewById(R.id.other_apps);
		noAds = rootView.findViewById(R.id.noAds);
		
		otherApps.setOnClickListener(view -> startActivity(new Intent(getActivity(), OtherApps.class)));
		// The close label hides the whole panel for this view only. Nothing is stored, so a new
		// view shows it again if the next response asks for it.
		close.setOnClickListener(view -> adMainLL.setVisibility(View.GONE));
		// The request is only enqueued here, and the views are filled later in the Retrofit
		// callback.
		getData();
		// Only a stored "removeAds" value of -1 offers the button. Any other value hides it.
		if (Utils.getSPIntegerValue(getActivity(), "removeAds") == -1){
			// The callback hides the button once PurchaseUtil reports a result. The button's click
			// only starts checkPurchaseHistory.
			PurchaseUtil purchaseUtil = new PurchaseUtil(getActivity(), result -> {
				noAds.setVisibility(View.GONE);
			});
			noAds.setVisibility(View.VISIBLE);
			noAds.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View view)
				{
					purchaseUtil.checkPurchaseHistory();
				}
			});
		}else {
			noAds.setVisibility(View.GONE);
		}
		
		return rootView;
	}
	
	protected void getData()
	{
		ServiceRequest service = ServiceManager.getClient().create(ServiceRequest.class);
		Call<Ad> call = service.getAd();
		call.enqueue(new Callback<Ad>()
		{
			@Override
			public void onResponse(Call<Ad> call, Response<Ad> response)
			{
				// A successful response with showAd or showOtherApps false leaves that view's
				// visibility as it was, while the title, content, link and icon are still applied.
				if (response.isSuccessful()){
					Ad result = response.body();
					if (result != null)
					{
						if(result.isShowAd()) adMainLL.setVisibility(View.VISIBLE);
						if(result.isShowOtherApps()) otherApps.setVisibility(View.VISIBLE);
						title.setText(result.getTitle());
						content.setText(result.getContent());
						// The listener captures this response, so a later getData call replaces it
						// with the newer link only when it succeeds with a body.
						clickLL.setOnClickListener(view -> {
							if (result.getLink() != null && !result.getLink().isEmpty()){
								// A link without a web scheme is treated as a Play Store package id
								if ((result.getLink().contains("http:")) || (result.getLink().contains("https:"))){
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.getLink())));
								}else{
									startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + result.getLink())));
								}
							}
						});
						if (result.getIcon() != null && !result.getIcon().isEmpty())
						{
							logo.setVisibility(View.VISIBLE);
							// An icon that starts with "http" is loaded as it is. Any other value
							// is appended to Constant.ImageUrl, so "logo.png" becomes
							// Constant.ImageUrl + "logo.png".
							String imageUrl = result.getIcon().startsWith("http") ? result.getIcon() : Constant.ImageUrl + result.getIcon();
							Picasso.get().load(imageUrl).into(logo);
						}
						else
							logo.setVisibility(View.GONE);
						
					}else {
						adMainLL.setVisibility(View.GONE);
						otherApps.setVisibility(View.GONE);
					}
				}else{
					adMainLL.setVisibility(View.GONE);
					otherApps.setVisibility(View.GONE);
				}
			}
			
			@Override
			public void onFailure(Call<Ad> call, Throwable t)
			{
				adMainLL.setVisibility(View.GONE);
				otherApps.setVisibility(View.GONE);
			}
		});
	}
	
}
