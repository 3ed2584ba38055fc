/*
 * Edits one chat profile whose fields arrive as intent extras ("PID", "Name", "ProfilePhoto",
 * "isOnline", "isTyping", "Status"). onCreate fills the name, status, photo and two toggles from
 * them, and the toggle listeners keep isOnline and isTyping as 0/1 ints. A photo picked in the
 * dialog replaces selectedImagePath and the preview. saveButton writes every field through
 * Database.profileUpdate only when the name is non-empty, then closes the database and finishes;
 * deleteButton removes the profile the same way.
 */
package com.dortania.fakechat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.utils.CircleImageView;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

public class EditProfile extends AppCompatActivity {

    /**
     * isOnline and isTyping are stored as 1 for on and 0 for off, the same encoding as the extras
     * and the database update.
     */
    private int profileID, isOnline, isTyping;
    private EditText name_et = null, status_et;
    /**
     * selectedImagePath starts as the incoming photo path and changes only when a pick succeeds,
     * so saving without picking keeps the old photo.
     */
    private String name, profilePhoto, status, selectedImagePath;
    private CircleImageView profile_photo_iw = null;
    private Database db;
    private CoordinatorLayout coordinatorLayout;
    private PurchaseUtil purchaseUtil;
    private LinearLayout startAppLL;
    private Button noAds;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_edit_chat_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));

        noAds = findViewById(R.id.noAds);
        // When invoked, the callback hides the ad container and the no-ads button without checking
        // hasPurchased.
        purchaseUtil = new PurchaseUtil(this, hasPurchased -> {
            startAppLL.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        });


        startAppLL = findViewById(R.id.native_ad_container);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        name_et = findViewById(R.id.name_editText);
        profile_photo_iw = findViewById(R.id.profile_photo_imageview);
        ToggleButton onlineSwitch = findViewById(R.id.online_switch);
        onlineSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) isOnline = 1;
                else isOnline = 0;
            }
        });
        ToggleButton typingSwitch = findViewById(R.id.typing_switch);
        typingSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) isTyping = 1;
                else isTyping = 0;
            }
        });
        status_et = findViewById(R.id.status_editText);

        db = Database.getInstance(this);

        Bundle extras = getIntent().getExtras();
        // If there are no extras, profileID, isOnline and isTyping stay 0, and the strings stay
        // null.
        if (extras != null) {
            profileID = extras.getInt("PID");
            name = extras.getString("Name");
            profilePhoto = extras.getString("ProfilePhoto");
            isOnline = extras.getInt("isOnline");
            isTyping = extras.getInt("isTyping");
            status = extras.getString("Status");
        }

        name_et.setText(name);
        // Places the cursor after the existing name so typing appends to it.
        name_et.setSelection(name_et.getText().length());
        selectedImagePath = profilePhoto;
        // A toggle is checked only when the extra is 1; checking it fires the listener, which
        // stores the same 1 again.
        if (isOnline == 1) onlineSwitch.setChecked(true);
        if (isTyping == 1) typingSwitch.setChecked(true);
        status_et.setText(status);

        if (profilePhoto != null) {
            // Decodes the stored path at a small sampled size for the avatar preview; without a
            // path, the default avatar is shown.
            Bitmap bitmap = Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100);
            profile_photo_iw.setImageBitmap(bitmap);

        } else
            profile_photo_iw.setImageResource(R.drawable.avatar);

        ImageView iqIV = findViewById(R.id.iqBanner);
        PackageManager pm = getPackageManager();
        Intent appStartIntent = pm.getLaunchIntentForPackage("bd.iqtest");

        if (appStartIntent != null) {

            iqIV.setVisibility(View.GONE);
        } else {
            iqIV.setVisibility(View.GONE);
        }

        showNativeAd();
    }

    public void saveButton(View v) {

        String name_stg = name_et.getText().toString();
        String status_stg = status_et.getText().toString();
        // Reads the profile's conversation date before saving and passes it back unchanged, so an
        // update keeps the stored date.
        String itemConvDate = db.getConsvDate(profileID);

            // An empty name blocks the save and keeps the screen open with a warning; a name of
            // only spaces still counts as non-empty.
            if (name_stg.length() > 0) {
                db.profileUpdate(profileID, name_stg, selectedImagePath, isOnline, isTyping, status_stg, itemConvDate);
                db.close();
                finish();
            } else {
                Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
            }

    }

    public void SelectProfilePhoto(View v) {
        openGallery();
    }

    public void deleteButton(View v) {
        // Deletes at once, with no confirmation, then releases the database and leaves.
        db.deleteProfile(profileID);
        db.close();
        finish();
    }

    public void openGallery() {

        // Builds a picker offering camera or gallery; the labels are fixed English strings.
        PickSetup setup = new PickSetup().setTitle("Select").setCameraButtonText("Camera").setGalleryButtonText("Gallery").setCancelText("Cancel").setProgressText("Loading...");
        PickImageDialog.build(setup).setOnPickResult(r -> {
            // On success, the preview is decoded at a larger sampled size than in onCreate; on
            // error, only a toast is shown and the previous path is kept.
            if (r.getError() == null) {
                selectedImagePath = r.getPath();
                Bitmap bitmap = Utils.decodeSampledBitmapFromResource(r.getPath(), 500, 500);
                profile_photo_iw.setImageBitmap(bitmap);
            } else {
                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
        }).setOnPickCancel(() -> {

        }).show(getSupportFragmentManager());
    }

    public void noAds(View v) {
        purchaseUtil.checkPurchaseHistory();
    }

    public void iqBanner(View v) {

        try {
            // Tries the market: scheme first and falls back to the https listing when nothing
            // handles it.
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

    private void showNativeAd() {

        // Hides the ad container and the no-ads button only when adsValue is exactly 1.
        if (App.adsValue == 1) {
            startAppLL.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        }
    }
}
