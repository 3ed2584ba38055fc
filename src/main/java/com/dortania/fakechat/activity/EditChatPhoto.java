/*
 * Lets the user edit one stored photo chat message, using the same flow as the text editor but
 * with an image path in place of text. onCreate reads the MsgResult from the "editMessage" extra,
 * setData loads its picture, sender, status and time, and openGallery can replace the path with a
 * camera or gallery pick. saveButton starts an AsyncTask that writes the path, sender, time and
 * status through Database.messageUpdate and then finishes the screen. Ads load only when
 * App.adsValue is -1; otherwise, or after the purchase callback fires, the native container, the
 * banner and the no-ads button are hidden.
 */
package com.dortania.fakechat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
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
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.wdullaer.materialdatetimepicker.time.RadialPickerLayout;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import java.util.Calendar;

/**
 * Implements OnTimeSetListener so postedAt's picker reports back to onTimeSet here.
 */
public class EditChatPhoto extends AppCompatActivity implements TimePickerDialog.OnTimeSetListener {
    private CoordinatorLayout coordinatorLayout;
    private ImageView messageIW;
    private TextView timeTW;
    private ToggleButton whoSentButton;
    private boolean whoSent;
    private AdView adView;
    private Database db;
    private MsgResult editMessage;
    /**
     * selectedImagePath starts as the stored photo path and is replaced by a successful pick; the
     * save task writes only when it is non-null.
     */
    private String setTime, selectedImagePath;
    private ImageView forwardStatusIW;
    private int statusCount, forwardStatus;
    private Button noAds;
    private PurchaseUtil purchaseUtil;
    /**
     * Container for the native ad, hidden together with the banner and the no-ads button.
     */
    private LinearLayout startAppLL;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.edit_chat_photo);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.edit_message));

        startAppLL = findViewById(R.id.native_ad_container);
        adView = findViewById(R.id.edit_photo_adView);
        noAds = findViewById(R.id.noAds);

        // When the purchase callback runs, the three ad-related views are hidden right away.
        purchaseUtil = new PurchaseUtil(this, purchased -> {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        });

        db = Database.getInstance(this);

        Bundle bundle = getIntent().getExtras();

        if (bundle != null) {
            editMessage = bundle.getParcelable("editMessage");
        }

        // Read before setData, which decodes this path for the preview; a null bundle makes this
        // line throw.
        selectedImagePath = editMessage.getPhoto();

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        timeTW = findViewById(R.id.timeTextView);

        messageIW = findViewById(R.id.messageImageView_edit);
        // Tapping the preview opens the picker dialog.
        messageIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openGallery();
            }
        });

        whoSentButton = findViewById(R.id.who_sent_toggle);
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

        // Must be set before setData draws the status icon; clicks cycle it 0 → 1 → 2 → 0.
        statusCount = editMessage.getStatus();
        forwardStatusIW = findViewById(R.id.forward_status);
        forwardStatusIW.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                statusCount++;

                if ( statusCount == 3 )
                    statusCount = 0;

                setMessageStatus();
            }
        });

        setData();

        // Loads the banner only when adsValue equals -1; any other value hides all three ad views.
        if ( App.adsValue == -1 ) {
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            adView.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    adView.setVisibility(View.VISIBLE);
                }
            });
        } else {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        }

        ImageView iqBanner = findViewById(R.id.iqBanner);
        if ( getPackageManager().getLaunchIntentForPackage("bd.iqtest") != null ) {
            iqBanner.setVisibility(View.GONE);
        }else {
            iqBanner.setVisibility(View.GONE);
        }

    }

    private void setData() {
        setTime = editMessage.getTime();
        // Decodes the stored path with 500 by 500 passed as the requested size, for the preview.
        messageIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(selectedImagePath, 500, 500));

        if ( editMessage.getFrom() == 0 ) {
            whoSentButton.setChecked(true);
            whoSent = true;
        } else {
            whoSentButton.setChecked(false);
            whoSent = false;
        }

        setMessageStatus();

        timeTW.setText(Utils.getDate(editMessage.getTime(), "HH:mm"));
    }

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
     * Runs with no arguments; the task reads selectedImagePath from the activity instead.
     */
    public void saveButton(View view) {
        // Save
        new saveSQListeMessage().execute();
    }

    public void deleteButton(View view) {
        db.deleteMessage(editMessage.getChatID());
        db.close();
        finish();
    }

    /**
     * Shows a camera-or-gallery dialog. A success stores the new path and previews it, an error
     * shows a toast and keeps the old path, and cancel does nothing.
     */
    public void openGallery() {
        PickImageDialog.build(new PickSetup()
                        .setTitle("Select")
                        .setCameraButtonText("Camera")
                        .setGalleryButtonText("Gallery")
                        .setCancelText("Cancel")
                        .setProgressText("Loading...")
        ).setOnPickResult(result -> {
            if (result.getError() == null) {
                selectedImagePath = result.getPath();
                Bitmap thumb = Utils.decodeSampledBitmapFromResource(result.getPath(), 500, 500);
                messageIW.setImageBitmap(thumb);
            } else {
                //Handle possible errors
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }).setOnPickCancel(() -> {
            //Handle cancel
        }).show(getSupportFragmentManager());
    }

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
        calendar.set(calNow.get(Calendar.YEAR), calNow.get(Calendar.MONTH), calNow.get(Calendar.DAY_OF_MONTH), hourOfDay, minute, second);
        setTime = String.valueOf(calendar.getTimeInMillis());

        timeText = timeText + ":" + minuteText;
        timeTW.setText(timeText);
    }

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

    /**
     * Writes the edited photo message off the main thread, using the activity's fields for every
     * value.
     */
    public class saveSQListeMessage extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            Snackbar.make(coordinatorLayout, getString(R.string.one_second), Snackbar.LENGTH_LONG)
                    .show();
        }

        @Override
        protected Integer doInBackground(String... messages) {
            int chatID = editMessage.getChatID();
            String photo = selectedImagePath;
            int from = 0;
            // Checked toggle stores from 0 and unchecked stores 1, matching setData.
            if (!whoSent) { from = 1; }
            int rows = 0;


            // A null path skips the update and returns 0.
            if ( selectedImagePath != null ) {
                // Second argument 1 with text null and the image path as the photo; the text
                // screen passes 0 and text.
                rows = db.messageUpdate(chatID, 1, null, photo, null, from, setTime, forwardStatus);

                // When no row changed, the identical update runs once more and its count is
                // returned.
                if (rows == 0) {
                    rows = db.messageUpdate(chatID, 1, null, photo, null, from, setTime, forwardStatus);
                }
            }
            return rows;
        }

        @Override
        protected void onPostExecute(Integer result) {
            super.onPostExecute(result);

            // The outcome depends on selectedImagePath, not on the row count: a set path closes
            // the database and finishes, while null prompts to select a picture.
            if ( selectedImagePath != null ) {
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.select_picture), Snackbar.LENGTH_LONG).show();
            }
        }

    }

    /**
     * Starts the purchase history check; a purchase triggers the callback that hides the ad views.
     */
    public void noAds(View view) {
        purchaseUtil.checkPurchaseHistory();
    }

    /**
     * Opens the store app page and falls back to the web store page when no activity handles the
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

}
