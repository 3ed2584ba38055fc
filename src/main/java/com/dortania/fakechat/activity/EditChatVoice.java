/*
 * Lets the user edit one existing voice message that arrives as the "editMessage" Parcelable
 * extra, then either write it back or delete it. onCreate reads the message, setData copies its
 * fields into the form, and listeners keep whoSent, statusCount/forwardStatus, setTime and
 * setRecordTime current as the user interacts. postedAt and recordTime share one onTimeSet
 * callback, so each must set selectPicker before showing its dialog so the callback knows which
 * field to fill. saveButton starts saveSQListeMessage, which writes those fields through
 * Database.messageUpdate off the UI thread and then closes the database and finishes. Ad views
 * stay visible only while App.adsValue is -1 and no purchase callback has fired.
 */
package com.dortania.fakechat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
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
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class EditChatVoice extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {

    /**
     * True means the message is stored with from == 0; setData sets it from the message and
     * doInBackground turns it back into from.
     */
    private boolean whoSent;
    private TextView recordTimeTW, timeTW;
    private Database db;
    private CoordinatorLayout coordinatorLayout;
    private MsgResult editMessage;
    /**
     * selectPicker is 0 for the posted-at time and 1 for the duration; statusCount cycles 0..2 and
     * forwardStatus is the value written to the database.
     */
    private int selectPicker = 0, forwardStatus, statusCount;
    private ToggleButton whoSentButton;
    private ImageView forwardStatusIW;
    /**
     * setTime holds the message's stored time string until onTimeSet replaces it with epoch
     * milliseconds as text; setRecordTime holds the duration text shown to the user.
     */
    private String setTime, setRecordTime;
    private AdView adView;
    private PurchaseUtil purchaseUtil;
    private Button noAds;
    private LinearLayout startAppLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_chat_voice);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        startAppLL = findViewById(R.id.native_ad_container);
        adView = findViewById(R.id.edit_voice_adView);
        noAds = findViewById(R.id.noAds);
        // Whenever PurchaseUtil invokes this callback, it hides the ad container, the banner and
        // the no-ads button; the hasPurchased argument is not checked.
        purchaseUtil = new PurchaseUtil(this, hasPurchased -> {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        });

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // Without extras, editMessage stays null, and the editMessage.getStatus() call below would
        // throw, so callers must supply "editMessage".
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        recordTimeTW = findViewById(R.id.recordTimeTextView);
        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);
        whoSentButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                whoSent = isChecked;
            }
        });

        // Seeds the status cycle from the saved message so the first tap moves on from the current
        // state.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Wraps around: a message with status 2 goes to 3, which resets to 0, so the taps
                // cycle 0, 1, 2, 0.
                statusCount = statusCount + 1;
                if (statusCount == 3) statusCount = 0;
                setMessageStatus();
            }
        });

        setData();
        // The banner is requested only when adsValue is -1, and it is made visible only once it
        // has loaded; any other value hides every ad view.
        if (App.adsValue == -1) {

            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        }

        final ImageView iqIV = findViewById(R.id.iqBanner);
        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage("bd.iqtest");

        if (appStartIntent != null) {

            iqIV.setVisibility(View.GONE);
        } else {
            iqIV.setVisibility(View.GONE);
        }

    }

    private void setData() {
        setTime = editMessage.getTime();
        recordTimeTW.setText(editMessage.getRecord());
        setRecordTime = editMessage.getRecord();
        // from == 0 maps to a checked toggle; any other from value leaves it unchecked and whoSent
        // false.
        if (editMessage.getFrom() == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }
        setMessageStatus();
        // The stored time is formatted as 24-hour "HH:mm" for display, while setTime keeps the raw
        // stored string.
        timeTW.setText(Utils.getDate(editMessage.getTime(), "HH:mm"));
    }

    /**
     * Maps statusCount to an icon and to forwardStatus; a value outside 0..2 leaves both
     * unchanged.
     */
    private void setMessageStatus() {
        if (statusCount == 0) {
            forwardStatusIW.setImageResource(R.drawable.v_2_blues);
            forwardStatus = 0;
        } else if (statusCount == 1) {
            forwardStatusIW.setImageResource(R.drawable.v_2_gray);
            forwardStatus = 1;
        } else if (statusCount == 2) {
            forwardStatusIW.setImageResource(R.drawable.v_1_gray);
            forwardStatus = 2;
        }
    }

    public void saveButton(View v) {
        new saveSQListeMessage().execute();
    }

    /**
     * Deletes by chat ID at once, with no confirmation, then closes the database and leaves the
     * screen.
     */
    public void deleteButton(View v) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, int hourOfDay, int minute, int second) {


        // Pads single digits to two places, so 9 and 5 become "09" and "05" and display as
        // "09:05".
        String hourString = ((hourOfDay < 10) ? "0" : "") + hourOfDay;
        String minuteString = ((minute < 10) ? "0" : "") + minute;
        if (selectPicker == 0) {
            Calendar c = Calendar.getInstance();
            Calendar now = Calendar.getInstance();
            // Combines today's date with the picked time. For example, 14:30:00 picked today
            // becomes that instant in milliseconds. Calendar.set leaves the MILLISECOND field at
            // the moment of getInstance().
            c.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
            setTime = String.valueOf(c.getTimeInMillis());
            String time = hourString + ":" + minuteString;
            timeTW.setText(time);
        } else if (selectPicker == 1) {
            String time = hourString + ":" + minuteString;
            setRecordTime = time;
            recordTimeTW.setText(time);
        }

    }

    public void postedAt(View v) {
        selectPicker = 0;
        Calendar now = Calendar.getInstance();
        // The dialog opens in 24-hour mode at the current hour and minute.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.posted_at));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void recordTime(View v) {
        selectPicker = 1;
        // The duration dialog always opens at 0:14 in 24-hour mode, not at the message's current
        // duration.
        TimePickerDialog tpd = TimePickerDialog.newInstance(this, 0, 14, true);
        tpd.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        tpd.setThemeDark(false);
        tpd.vibrate(true);
        tpd.setTitle(getString(R.string.audio_duration));
        tpd.show(getFragmentManager(), "Timepickerdialog");
    }

    public void noAds(View v) {
        purchaseUtil.checkPurchaseHistory();
    }

    public void iqBanner(View v) {

        try {
            // Tries a market: URI first; if no activity can handle it, the same listing opens over
            // https.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=bd.iqtest")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=bd.iqtest")));
        }
    }

    public void wBanner(View v) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.dortania.instafake")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.dortania.instafake")));
        }
    }

    /**
     * The steps run in AsyncTask order: onPreExecute shows a notice on the UI thread,
     * doInBackground performs the database update on a worker thread, and onPostExecute closes the
     * database and finishes on the UI thread.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... strings) {
            int editMessageChatID = editMessage.getChatID();
            int from;
            // Turns whoSent back into the stored sender code: a checked toggle is saved as 0, and
            // unchecked as 1.
            if (!whoSent) {
                from = 1;
            } else {
                from = 0;
            }
            // This screen always saves the message with type 2 and passes null for two of the
            // update's parameters.
            int messageType = 2;
            // The returned row count goes to onPostExecute, which closes and finishes whatever the
            // count is.
            int rows = db.messageUpdate(editMessageChatID, messageType, null, null, setRecordTime, from, setTime, forwardStatus);
            if (rows == 0) {

                rows = db.messageUpdate(editMessageChatID, messageType, null, null, setRecordTime, from, setTime, forwardStatus);
            }
            return rows;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // Closes the shared Database instance before finishing so the screen does not leave it
            // open.
            db.close();
            finish();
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
}
