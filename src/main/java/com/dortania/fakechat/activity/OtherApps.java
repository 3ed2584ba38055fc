/*
 * Shows a single-column list of apps fetched from a web service through Retrofit. onCreate sets up
 * the recycler view with a shimmer placeholder and calls getData, which picks a Turkish-language
 * or default endpoint from the device locale and enqueues the request asynchronously. On a
 * successful response, the body becomes the adapter's data and isClickable is set; on an HTTP
 * error or network failure, the shimmer is only hidden, leaving an empty list with no message.
 */
package com.dortania.fakechat.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.dortania.fakechat.R;
import com.dortania.fakechat.adapter.OtherAppsAdapter;
import com.dortania.fakechat.middleware.ServiceManager;
import com.dortania.fakechat.middleware.ServiceRequest;
import com.dortania.fakechat.model.AndroidApp;

import java.util.ArrayList;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class OtherApps extends AppCompatActivity {

    private ShimmerRecyclerView recyclerView;
    private ArrayList<AndroidApp> androidApps;
    private OtherAppsAdapter adapter;
    private boolean isClickable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.other_apps);

        androidApps = new ArrayList<>();
        recyclerView = findViewById(R.id.recycler_view);
        // A grid with a span count of 1 lays items out as a single vertical column.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        // The placeholder animation stays visible until one of the callbacks hides it.
        recyclerView.showShimmerAdapter();

        getData();
    }

    protected void getData() {

        ServiceRequest service = ServiceManager.getClient().create(ServiceRequest.class);
        String lang = Locale.getDefault().getLanguage();
        Call<ArrayList<AndroidApp>> request = null;

        // Locale.getLanguage returns a lowercase language code, so only a "tr" device gets the TR
        // endpoint, and every other language uses the default list.
        if (lang.equals("tr")) request = service.getAndroidAppsTR();
        else request = service.getAndroidApps();

            request.enqueue(new Callback<ArrayList<AndroidApp>>() {

                @Override
                public void onResponse(Call<ArrayList<AndroidApp>> call, Response<ArrayList<AndroidApp>> response) {
                    // A non-2xx status hides the placeholder without setting an adapter or showing
                    // an error.
                    if (response.isSuccessful()) {

                        // The response body replaces the empty list created in onCreate and is
                        // handed straight to the new adapter.
                        androidApps = response.body();
                        recyclerView.hideShimmerAdapter();
                        adapter = new OtherAppsAdapter(OtherApps.this, androidApps);
                        recyclerView.setAdapter(adapter);
                        isClickable = true;

                    } else {
                        recyclerView.hideShimmerAdapter();
                    }
                }

                @Override
                public void onFailure(Call<ArrayList<AndroidApp>> call, Throwable t) {
                    recyclerView.hideShimmerAdapter();
                }
            });
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }


}
