/*
 * Lets the user edit one stored text chat message. onCreate reads the MsgResult passed under the
 * "editMessage" extra, and setData copies its text, sender, status and time into the form. The
 * sender toggle, the status icon and the time picker then update the fields whoSent, forwardStatus
 * and setTime. saveButton hands the text to an AsyncTask that writes those fields back through
 * Database.messageUpdate and closes the screen when a row changed, while deleteButton calls
 * deleteMessage with the message's chat ID. A banner ad and one native ad are loaded in onCreate;
 * the native ad is shown or hidden by the listener built in showNativeAdConfig.
 */
package com.dortania.fakechat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.startapp.sdk.ads.nativead.NativeAdDetails;
import com.startapp.sdk.ads.nativead.NativeAdPreferences;
import com.startapp.sdk.ads.nativead.StartAppNativeAd;
import com.startapp.sdk.adsbase.Ad;
import com.startapp.sdk.adsbase.adlisteners.AdEventListener;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * Implements OnTimeSetListener so the picker opened by postedAt reports the chosen time back to
 * onTimeSet on this activity.
 */
public class EditChatMessageY extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    private CoordinatorLayout coordinatorLayout;
    private EditText messageET;
    private TextView timeTW;
    private ToggleButton whoSentButton;
    private boolean whoSent;
    private AdView adView;
    private Database db;
    /**
     * Message under edit, taken from the launching intent; its chat ID is the key passed to both
     * messageUpdate and deleteMessage.
     */
    private MsgResult editMessage;
    /**
     * Time to save, as a string: it starts as the stored time, and onTimeSet replaces it with
     * epoch milliseconds.
     */
    private String setTime;
    private PurchaseUtil purchaseUtil;
    private ImageView forwardStatusIW;
    /**
     * statusCount is what the status icon click cycles; forwardStatus is the value actually saved,
     * and only setMessageStatus assigns it, for counts 0, 1 and 2.
     */
    private int statusCount, forwardStatus;
    private LinearLayout nativeAdContainer;
    private LinearLayout mAllContainer;
    private TextView mTitle;
    private ImageView mRating;
    private ImageView mIcon;
    /**
     * Created during field initialisation with this activity as context, so it exists before
     * onCreate passes it the listener.
     */
    private StartAppNativeAd startAppNativeAd = new StartAppNativeAd(this);
    private AdEventListener nativeAdListener;
    private ViewGroup mAdDisclosure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        // The purchase callback does nothing on this screen; noAds uses this instance only to
        // check purchase history.
        purchaseUtil = new PurchaseUtil(this, purchased -> {
        });

        db = Database.getInstance(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            // If there are no extras, editMessage stays null and the getStatus call below throws,
            // so callers must always pass the message.
            editMessage = bundle.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        messageET = findViewById(R.id.messageEditText_edit);
        timeTW = findViewById(R.id.timeTextView);

        whoSentButton = findViewById(R.id.who_sent_toggle);
        // Checked sets whoSent to true, which the save step stores as from 0. Unchecked stores
        // 1.
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    whoSent = true;
                } else {
                    whoSent = false;
                }
            }
        });

        // Must run before setData, because setData calls setMessageStatus, which reads statusCount
        // to pick the icon.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Each click advances the status and wraps after 2, giving 0 → 1 → 2 → 0, and
                // redraws the icon.
                statusCount++;

                if ( statusCount == 3 )
                    statusCount = 0;

                setMessageStatus();
            }
        });

        // Runs after the toggle listener is attached, so setChecked there also fires it; setData
        // assigns whoSent directly as well.
        setData();

        adView = findViewById(R.id.create_message_adView);
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            public void onAdLoaded() {
                adView.setVisibility(View.VISIBLE);
            }
        });


        ImageView iqBanner = findViewById(R.id.iqBanner);
        if ( getPackageManager().getLaunchIntentForPackage("bd.iqtest") != null ) {
            iqBanner.setVisibility(View.GONE);
        }else {
            iqBanner.setVisibility(View.GONE);
        }

        // The listener must exist before loadAd below, or a null nativeAdListener would be passed
        // in.
        showNativeAdConfig();
        // Requests a single native ad with its bitmap downloaded automatically, so showNativeAd
        // can use getImageBitmap directly.
        startAppNativeAd.loadAd(new NativeAdPreferences()
                        .setAdsNumber(1)
                        .setAutoBitmapDownload(true)
                        .setPrimaryImageSize(2),
                nativeAdListener);

    }

    private void setData() {
        setTime = editMessage.getTime();
        messageET.setText(editMessage.getMessage());
        // Puts the cursor after the existing text so typing appends.
        messageET.setSelection(messageET.getText().length());

        // A stored from value of 0 checks the toggle; any other value leaves it unchecked.
        if ( editMessage.getFrom() == 0 ) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // Shows the stored time as hours and minutes in 24-hour form.
        timeTW.setText(Utils.getDate(editMessage.getTime(), "HH:mm"));
    }

    /**
     * Maps statusCount 0, 1 and 2 to one icon each and copies the same number into forwardStatus;
     * other values change neither.
     */
    private void setMessageStatus() {
        if ( statusCount == 0 ) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if ( statusCount == 1 ) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        }  else if ( statusCount == 2 ) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    /**
     * Reads the text on the UI thread so the background task never touches the EditText.
     */
    public void saveButton(View view) {
        // get all to string
        String message = messageET.getText().toString();

        // Save
        new saveSQListeMessage().execute(message);
    }

    /**
     * Deletes and closes the database on the main thread, then leaves without asking for
     * confirmation.
     */
    public void deleteButton(View view) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    // -------------------------------------------   TimePickerDialog
    @Override
    public void onTimeSet(RadialPickerLayout view, int hourOfDay, int minute, int second) {
        String timeText;
        String minuteText;

        if (hourOfDay < 10) {
            timeText = "0" + hourOfDay;
        } else {
            timeText = "" + hourOfDay;
        }

        if (minute < 10) {
            minuteText = "0" + minute;
        } else {
            minuteText = "" + minute;
        }

        Calendar calendar = Calendar.getInstance();
        Calendar calNow = Calendar.getInstance();
        // Keeps today's year, month and day, so only the clock time changes; seconds come from the
        // picker.
        calendar.set(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
        setTime = String.valueOf(calendar.getTimeInMillis());

        timeText = timeText + ":" + minuteText;
        timeTW.setText(timeText);
    }

    /**
     * Opens the picker at the current hour and minute, with the final argument selecting 24-hour
     * mode.
     */
    public void postedAt(View view) {
        Calendar now = Calendar.getInstance();
        TimePickerDialog tpd = TimePickerDialog.newInstance(
                this,
                now.get(Calendar.HOUR_OF_DAY),
                now.get(Calendar.MINUTE),
                true
        );
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }
    // -------------------------------------------   TimePickerDialog

    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        /**
         * Shows a brief waiting snackbar before the update starts.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG)
                    .show();
        }

        @Override
        protected Integer doInBackground(String... messages) {
            int chatID = editMessage.getChatID();
            // Only the first argument is used; saveButton always passes exactly one.
            String message = messages[0];
            int from = 0;
            if (!whoSent) { from = 1; }
            int rows = 0;

            // Spaces are stripped only for this check, e.g. "a b" → "ab" (length 2) is saved as
            // typed, while "   " → "" skips the update and returns 0.
            if ( message.replace(" ", "").length() != 0 ) {
                // Second argument 0 here; the photo screen passes 1 together with a path instead
                // of text.
                rows = db.messageUpdate(chatID, 0, message, null, null, from, setTime, forwardStatus);

                // When the first call reports 0 rows, the same update runs once more and its count
                // becomes the result.
                if (rows == 0) {
                    rows = db.messageUpdate(chatID, 0, message, null, null, from, setTime, forwardStatus);
                }
            }
            return rows;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // A nonzero row count closes the database and the screen; 0, from blank text or from
            // no matching row, shows the type-a-message prompt.
            if ( result != 0 ) {
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Delegates to PurchaseUtil; its callback here does nothing.
     */
    public void noAds(View view) {
        purchaseUtil.checkPurchaseHistory();
    }

    /**
     * Opens the store app page and falls back to the web store page if no activity handles the
     * market URI.
     */
    public void iqBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bd.iqtest")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest")));
        }
    }

    /**
     * Same store-then-web fallback as iqBanner, for a different package.
     */
    public void wBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.instafake")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake")));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Builds, but does not load, the listener; onCreate calls this before loadAd.
     */
    private void showNativeAdConfig() {
        nativeAdListener = new AdEventListener() {
            @Override
            public void onReceiveAd(Ad ad) {
                // Only the first returned ad is used; an empty list returns without adding any
                // view.
                ArrayList<NativeAdDetails> ads = startAppNativeAd.getNativeAds();
                NativeAdDetails nativeAd = null;
                if (ads.size() > 0){
                    nativeAd = ads.get(0);
                }
                if(nativeAd == null){
                    return;
                }
                showNativeAd(nativeAd);
            }

            @Override
            public void onFailedToReceiveAd(Ad ad) {
                // On failure the layout is still inflated and added, but its all_container is
                // hidden, so nothing shows.
                nativeAdContainer = findViewById(R.id.native_ad_container);
                LinearLayout adView = (LinearLayout) LayoutInflater.from(EditChatMessageY.this).inflate(R.layout.ad_banner_native, nativeAdContainer, false);
                nativeAdContainer.addView(adView);
                mAllContainer = adView.findViewById(R.id.all_container);
                mAllContainer.setVisibility(View.GONE);
            }
        };
    }

    /**
     * Inflates a fresh ad layout into the container on each call, binds the title and icon, and
     * registers the whole container for ad clicks.
     */
    private void showNativeAd(NativeAdDetails nativeAd) {
        nativeAdContainer = findViewById(R.id.native_ad_container);
        LinearLayout adView = (LinearLayout) LayoutInflater.from(EditChatMessageY.this).inflate(R.layout.ad_banner_native, nativeAdContainer, false);
        nativeAdContainer.addView(adView);
        mAllContainer = adView.findViewById(R.id.all_container);
        mAdDisclosure = adView.findViewById(R.id.ad_disclosure);
        mTitle = adView.findViewById(R.id.ad_title_text);
        mRating = adView.findViewById(R.id.ad_rating);
        mIcon = adView.findViewById(R.id.ad_icon_image);

        mAllContainer.setVisibility(View.VISIBLE);
        mTitle.setText(nativeAd.getTitle());
        mIcon.setImageBitmap(nativeAd.getImageBitmap());

        mRating.setVisibility(View.VISIBLE);

        nativeAd.registerViewForInteraction(nativeAdContainer);

    }

}
