/*
 * Screen for editing one stored chat message, which arrives as the "editMessage" parcelable extra;
 * onCreate needs that extra because it reads editMessage right away. setData copies the text,
 * sender, delivery status and time into the views and fields. The sender toggle, taps on the
 * status icon and the time picker then update whoSent, forwardStatus and setTime. Saving runs on
 * an AsyncTask that reads those fields, calls db.messageUpdate and finishes the screen on a
 * nonzero result. Ads load only when App.adsValue is -1, and the PurchaseUtil callback hides them.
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
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

public class EditChatMessage extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {


    /**
     * The delivery state code 0, 1 or 2 that gets saved; only setMessageStatus sets it.
     */
    private int forwardStatus;
    private Database db;
    private TextView timeTW;
    /**
     * The message time as a string; it starts as the stored value and is replaced by epoch
     * milliseconds when a time is picked.
     */
    private String setTime;
    private EditText messageET;
    private CoordinatorLayout coordinatorLayout;
    /**
     * true stands for sender code 0 and false for 1; setData maps the code in, and doInBackground
     * maps it back out.
     */
    private boolean whoSent;

    private MsgResult editMessage;
    private ImageView forwardStatusIW;
    /**
     * Position in the three-state cycle, seeded from the stored status before setData draws it.
     */
    private int statusCount;
    private ToggleButton whoSentButton;
    private LinearLayout startAppLL;
    private AdView adView;
    private Button noAds;
    private PurchaseUtil purchaseUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_message);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        startAppLL = findViewById(R.id.native_ad_container);
        adView = findViewById(R.id.create_message_adView);
        noAds = findViewById(R.id.noAds);
        purchaseUtil = new PurchaseUtil(this, value -> {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        });

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            editMessage = extras.getParcelable("editMessage");
        }

        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        messageET = findViewById(R.id.messageEditText_edit);
        timeTW = findViewById(R.id.timeTextView);
        whoSentButton = findViewById(R.id.who_sent_toggle);

        // This listener is registered before setData, so the setChecked call there also fires it;
        // setData assigns whoSent to the same value as well.
        whoSentButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                whoSent = true;
            } else {
                whoSent = false;
            }
        });

        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        // Cycles through the three delivery states on each tap
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: from 2 the increment gives 3, which wraps to 0, so taps go 0, 1, 2, 0.
                // setMessageStatus then redraws the icon and updates forwardStatus.
                statusCount++;
                if (statusCount == 3) {
                    statusCount = 0;
                }
                setMessageStatus();
            }
        });

        setData();

        if (App.adsValue == -1) {

            AdRequest adRequest = new AdRequest.Builder().build();

            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });

            showAds();
        } else {
            adView.setVisibility(View.GONE);
            startAppLL.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        }

        ImageView iqBanner = findViewById(R.id.iqBanner);
        final PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("bd.iqtest");
        if (intent != null) {
            iqBanner.setVisibility(View.GONE);
        } else {
            iqBanner.setVisibility(View.GONE);
        }
    }


    private void setData() {

        setTime = editMessage.getTime();

        messageET.setText(editMessage.getMessage());
        // Puts the cursor after the last character of the loaded text.
        messageET.setSelection(messageET.getText().length());

        // Sender 0 checks the toggle, and any other value unchecks it.
        int from = editMessage.getFrom();
        if (from == 0) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        // Only hours and minutes are shown; the full stored value stays in setTime until a new
        // time is picked.
        timeTW.setText(Utils.getDate(editMessage.getTime(), "HH:mm"));
    }

    /**
     * Maps 0 to double blue ticks, 1 to double gray and 2 to a single gray tick, copying the index
     * into forwardStatus. Any other index changes neither the icon nor forwardStatus.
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

    public void saveButton(View view) {
        String message = messageET.getText().toString();
        // The text is read on the UI thread and handed to the task; the blank check happens in
        // doInBackground.
        new saveSQListeMessage().execute(message);
    }

    /**
     * Deletion uses the chat ID taken from the passed message. The database is then closed and the
     * screen ends without any confirmation.
     */
    public void deleteButton(View view) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    @Override
    public void onTimeSet(RadialPickerLayout radialPickerLayout, final int hourOfDay, final int minute, int second) {

        // Pads to two digits: hourOfDay 9 and minute 5 display as "09:05", while 14 and 30 give
        // "14:30".
        String hour;
        if (hourOfDay < 10)
            hour = "0" + hourOfDay;
        else
            hour = "" + hourOfDay;
        String min;
        if (minute < 10)
            min = "0" + minute;
        else
            min = "" + minute;

        // The date comes from the current calendar, so the picked time always lands on today
        // rather than on the message's original day. set() does not clear MILLISECOND, so the
        // milliseconds of the current instant remain in setTime.
        Calendar postedCalendar = Calendar.getInstance();
        Calendar c = Calendar.getInstance();
        postedCalendar.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);

        setTime = String.valueOf(postedCalendar.getTimeInMillis());

        timeTW.setText(hour + ":" + min);
    }

    public void postedAt(View view) {
        Calendar now = Calendar.getInstance();
        // The picker opens at the current time in 24-hour mode, not at the message's stored time;
        // the result comes back through onTimeSet on this activity.
        TimePickerDialog timePickerDialog = TimePickerDialog.newInstance(this, now.get(Calendar.HOUR_OF_DAY), now.get(Calendar.MINUTE), true);
        timePickerDialog.setAccentColor(ContextCompat.getColor(this, R.color.colorPrimary));
        timePickerDialog.setThemeDark(false);
        timePickerDialog.vibrate(true);
        timePickerDialog.setTitle(getString(R.string.posted_at));
        timePickerDialog.show(getFragmentManager(), "Timepickerdialog");

    }

    /**
     * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker thread,
     * which reads whoSent, setTime and forwardStatus as they stand when the task runs.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second),
                    Snackbar.LENGTH_LONG).show();
        }

        @Override
        protected Integer doInBackground(String... messages) {

            int chatID = editMessage.getChatID();
            String message = messages[0];
            int from = 0;

            if (!whoSent) {
                from = 1;
            }
            int result = 0;

            // Only ordinary spaces are stripped: "   " becomes "", nothing is written and result
            // stays 0, while text made only of tabs or newlines still passes. A zero from
            // messageUpdate triggers one identical second call.
            if (message.replace(" ", "").length() != 0) {
                result = db.messageUpdate(chatID, 0, message, null, null, from, setTime, forwardStatus);
                if (result == 0) {
                    result = db.messageUpdate(chatID, 0, message, null, null, from, setTime, forwardStatus);
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);
            // A nonzero result closes the database and finishes the screen. A zero, whether from
            // blank text or from no row being updated, shows the same "type a message" Snackbar.
            if (result != 0) {
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.type_a_message), Snackbar.LENGTH_LONG).show();
            }
        }
    }

    public void noAds(View view) {
        purchaseUtil.checkPurchaseHistory();
    }

    /**
     * Tries the store app's market: link first and falls back to the https store page when no
     * activity handles it.
     */
    public void iqBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "bd.iqtest")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "bd.iqtest")));
        }
    }

    public void wBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dortania.instafake")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dortania.instafake")));

        }
    }

    private void showAds() {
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
