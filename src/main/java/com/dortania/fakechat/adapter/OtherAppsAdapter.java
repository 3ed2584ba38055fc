/*
 * Shows a list of apps in a RecyclerView, with one native ad row placed after the first app once
 * there are at least two apps. getItemCount and getItemViewType decide where the ad sits.
 * onCreateViewHolder builds either an ad holder or an app row. onBindViewHolder maps the row
 * position back to a list index before filling in the app's name, details, logo and open button.
 */
package com.dortania.fakechat.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.AdViewHolderRec;
import com.dortania.fakechat.model.AndroidApp;
import com.dortania.fakechat.utils.Constant;

import java.util.ArrayList;

public class OtherAppsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<AndroidApp> androidApps;
    private Context context;
    /**
     * Position of the ad row.
     */
    private static final int AD_ROW = 1;
    /**
     * View type codes, returned by getItemViewType and checked in onCreateViewHolder and
     * onBindViewHolder.
     */
    private static final int ROW_TYPE_CONTENT = 0;
    private static final int ROW_TYPE_AD = 1;
    public OtherAppsAdapter(Context context, ArrayList<AndroidApp> androidApps) {
        this.context = context;
        this.androidApps = androidApps;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        // The ad holder is kept as the view's tag, and its native ad is requested as soon as the
        // row is created, not when it is bound.
        if (viewType == ROW_TYPE_AD) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.ad_list_cell_native, parent, false);
            view.setTag(new AdViewHolderRec(context, view));
            ((AdViewHolderRec) view.getTag()).showNativeAd();

            return (AdViewHolderRec) view.getTag();
        } else if (viewType == ROW_TYPE_CONTENT) {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_apps, parent, false);
            return new MyViewHolder(view);
        } else {
            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_other_apps, parent, false);
            return new MyViewHolder(view);
        }


    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int adapterPosition) {

        // Ad rows are not bound here. The ad row is inserted at AD_ROW, so the rows after it show
        // the app one index back.
        final int position = adapterPosition > AD_ROW ? adapterPosition - 1 : adapterPosition;
        // Ad rows have nothing to bind, so only app rows use the mapped position.
        if (holder.getItemViewType() == ROW_TYPE_CONTENT) {

            final AndroidApp androidApp = androidApps.get(position);
            MyViewHolder myHolder = (MyViewHolder) holder;

            myHolder.openLink.setVisibility(View.VISIBLE);
            myHolder.name.setText(androidApp.getName());
            myHolder.desc.setText(androidApp.getDescription());
            myHolder.rate.setText(androidApp.getRate());
            myHolder.dlCount.setText(androidApp.getDlCount());
            myHolder.price.setText(androidApp.getPrice());
            if (androidApp.getLogoUrl() != null && !androidApp.getLogoUrl().isEmpty()) {
                myHolder.thumbnailRL.setVisibility(View.VISIBLE);
                // Logo values not starting with "http" are taken as relative to Constant.ImageUrl,
                // so "logo.png" loads Constant.ImageUrl + "logo.png".
                String url = androidApp.getLogoUrl().startsWith("http") ? androidApp.getLogoUrl() : Constant.ImageUrl + androidApp.getLogoUrl();
                Picasso.get().load(url).into(myHolder.thumbnail);
            } else
                myHolder.thumbnailRL.setVisibility(View.GONE);

            // The listener reads androidApps.get(position) again at click time, so it sees the
            // list as it is then, not as it was when bound.
            myHolder.openLink.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (androidApps.get(position).getPackageName() != null && !androidApps.get(position).getPackageName().isEmpty()) {

                        if (androidApps.get(position).getPackageName().contains("http:") || androidApps.get(position).getPackageName().contains("https:")) {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(androidApps.get(position).getPackageName())));
                        } else {
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + androidApps.get(position).getPackageName())));
                        }

                    }
                }
            });

            // Rows with no package name hide the button, so it shows only when a click can open
            // something.
            if (androidApps.get(position).getPackageName() != null && !androidApps.get(position).getPackageName().isEmpty()) {
                myHolder.openLink.setVisibility(View.VISIBLE);
            } else {
                myHolder.openLink.setVisibility(View.GONE);
            }

        }
    }

    /**
     * With 3 apps there are 4 rows: row 0 is app 0, row 1 the ad, row 2 app 1 and row 3 app 2. A
     * single app gives 1 row and no ad.
     */
    @Override
    public int getItemCount() {
        // Lists with an app after the ad's position get one more row, the ad.
        return androidApps.size() > AD_ROW ? androidApps.size() + 1 : androidApps.size();
    }

    /**
     * Compares the position to AD_ROW but returns the view type code ROW_TYPE_AD. The two
     * constants share the value 1 yet stand for different things.
     */
    @Override
    public int getItemViewType(int position) {
        return position != AD_ROW ? ROW_TYPE_CONTENT : ROW_TYPE_AD;
    }

    private class MyViewHolder extends RecyclerView.ViewHolder {

        TextView name, desc, rate, dlCount, price;
        Button openLink;
        ImageView thumbnail;
        RelativeLayout thumbnailRL;


        MyViewHolder(View itemView) {
            super(itemView);

            openLink = itemView.findViewById(R.id.open_link_bt);
            name = itemView.findViewById(R.id.name);
            desc = itemView.findViewById(R.id.description);
            rate = itemView.findViewById(R.id.rate);
            dlCount = itemView.findViewById(R.id.download);
            price = itemView.findViewById(R.id.price);
            thumbnail = itemView.findViewById(R.id.thumbnail);
            thumbnailRL = itemView.findViewById(R.id.thumbnail_rl);
        }
    }


}
