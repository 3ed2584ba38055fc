/*
 * Screen for creating a new chat contact. It collects a name, an optional profile photo path, a
 * status text and two 0/1 flags from toggles, then writes them as one chat row through the shared
 * Database instance and closes. onCreate wires the views, the toggle listeners and the ad area.
 * The photo picker fills selectedImagePath, which saveButton reads later, so picking a photo is
 * optional but must happen before saving to count. Ad views are shown only when App.adsValue is
 * -1, and the PurchaseUtil callback hides them; a set of helpers tracks runtime permissions in the
 * default SharedPreferences, keyed by permission name.
 */
package com.dortania.fakechat.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.material.snackbar.Snackbar;
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.utils.CircleImageView;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import java.util.ArrayList;

public class CreateChatProfile extends AppCompatActivity {

    private EditText name_et = null;
    private CircleImageView profile_photo_iw = null;
    private EditText status_et = null;

    /**
     * Set by the picker callback in openGallery and read by saveButton; it stays null when no
     * photo is picked, and null is then what createChat receives.
     */
    private String selectedImagePath = null;

    private Database db;
    private LinearLayout startAppLL;
    private CoordinatorLayout coordinatorLayout;
    /**
     * Hold 0 or 1, mirrored from the two toggles; as int fields they start at 0, so a toggle that
     * is never touched saves 0.
     */
    private int isOnline, isTyping;
    private SharedPreferences sharedPreferences;
    private ArrayList<String> permissionsRejected;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    private AdView adView;
    private Button noAds;
    private PurchaseUtil purchaseUtil;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.create_edit_chat_profile);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.new_chat));

        // The layout is shared with editing, so the delete button is hidden for a new chat.
        Button delete_bt = findViewById(R.id.delete);
        delete_bt.setVisibility(View.GONE);

        startAppLL = findViewById(R.id.native_ad_container);
        adView = findViewById(R.id.create_chat_adView);
        noAds = findViewById(R.id.noAds);
        // The lambda runs when PurchaseUtil reports back and hides both ad containers and the
        // no-ads button; its value argument is not read.
        purchaseUtil = new PurchaseUtil(this, value -> {
            startAppLL.setVisibility(View.GONE);
            adView.setVisibility(View.GONE);
            noAds.setVisibility(View.GONE);
        });


        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        name_et = findViewById(R.id.name_editText);

        profile_photo_iw = findViewById(R.id.profile_photo_imageview);


        final ToggleButton onlineButton = findViewById(R.id.online_switch);
        onlineButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isOnline = 1;
            } else {
                isOnline = 0;
            }
        });

        final ToggleButton typingButton = findViewById(R.id.typing_switch);
        typingButton.setOnCheckedChangeListener((buttonView, isChecked) -> {
            if (isChecked) {
                isTyping = 1;
            } else {
                isTyping = 0;
            }
        });
        status_et = findViewById(R.id.status_editText);

        db = Database.getInstance(this);
        // -1 is the only value that loads ads; any other value hides the ad views at once. The
        // banner is made visible only when onAdLoaded fires, so a failed load leaves it as the
        // layout set it.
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

        ImageView iqBanner = findViewById(R.id.iqBanner);
        final PackageManager packageManager = getPackageManager();
        Intent intent = packageManager.getLaunchIntentForPackage("bd.iqtest");
        if (intent != null) {
            iqBanner.setVisibility(View.GONE);
        } else {
            iqBanner.setVisibility(View.GONE);
        }
    }

    /**
     * Validation only checks that the name is non-empty, so a single space is accepted, and the
     * status may be empty. The stored date is the localized "today" string rather than a
     * timestamp. After the insert the database handle is closed and the screen finishes; on an
     * empty name a Snackbar asks for one and nothing is written.
     */
    public void saveButton(View view) {

        String name = name_et.getText().toString();
        String status = status_et.getText().toString();

        if (name.length() > 0) {
            db.createChat(name, selectedImagePath, isOnline, isTyping, status, getString(R.string.today));
            db.close();
            finish();
        } else {
            Snackbar.make(coordinatorLayout, getString(R.string.enter_name_warning), Snackbar.LENGTH_LONG).show();
        }


    }


    public void SelectProfilePhoto(View view) {
        openGallery();
    }

    /**
     * Builds a dialog offering camera or gallery. On success the raw path is kept for saving and a
     * down-sampled preview is shown. On error only a short Toast appears and selectedImagePath
     * keeps its previous value; cancelling does nothing.
     */
    public void openGallery() {
        PickImageDialog.build(new PickSetup()
                .setTitle("Select")
                .setCameraButtonText("Camera")
                .setGalleryButtonText("Gallery")
                .setCancelText("Cancel")
                .setProgressText("Loading..."))
                .setOnPickResult((PickResult r) -> {
                    if (r.getError() == null) {
                        selectedImagePath = r.getPath();
                        // 500 is passed as both the requested width and the requested height to
                        // the sampled decoder, which affects only the preview; the saved path
                        // still points at the full-size file.
                        final int resizeDimension = 500;
                        Bitmap b = Utils.decodeSampledBitmapFromResource(r.getPath(), resizeDimension, resizeDimension);
                        profile_photo_iw.setImageBitmap(b);

                    } else {
                        Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
                    }
                })
                .setOnPickCancel(() -> {

                }).show(getSupportFragmentManager());
    }

    private void makePostRequestSnack() {
        Snackbar.make(coordinatorLayout, String.valueOf(permissionsRejected.size())
                        + " " + getString(R.string.permission_rejected),
                Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        for (String permission : permissionsRejected) {
                            clearMarkAsAsked(permission);
                        }

                    }
                })
                .show();
    }


    /**
     * On API 23 and later (canMakeSmores) the runtime grant is checked; on older versions
     * permissions are granted at install time, so the method returns true.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * A missing key reads as true, so every permission counts as not yet asked until markAsAsked
     * stores false for it; clearMarkAsAsked restores true.
     */
    private boolean shouldWeAsk(String permission) {
        return (sharedPreferences.getBoolean(permission, true));
    }

    private void markAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }

    private void clearMarkAsAsked(String permission) {
        sharedPreferences.edit().putBoolean(permission, true).apply();
    }

    /**
     * Returns, in input order, the permissions that are neither granted nor marked as asked.
     * findRejectedPermissions below returns the ungranted ones that are marked, and a granted
     * permission appears in neither list. Example: an ungranted permission with no stored key
     * lands here and not in the rejected list.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return (result);
    }

    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }

        return (result);
    }

    /**
     * SDK_INT above LOLLIPOP_MR1 (22) means API 23 or later, where runtime permissions apply.
     */
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Hands off to PurchaseUtil; if it reports a purchase, the callback set in onCreate hides the
     * ad views.
     */
    public void noAds(View view) {
        purchaseUtil.checkPurchaseHistory();
    }

    /**
     * Opens the store app through a market: URI; if no activity handles it, the
     * ActivityNotFoundException branch opens the web store page over https instead.
     */
    public void iqBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "bd.iqtest")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "bd.iqtest")));
        }
    }

    int resultCode=0;
    /**
     * Same store-then-web fallback as iqBanner, for com.dortania.instafake.
     */
    public void wBanner(View view) {
        try {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.dortania.instafake")));
        } catch (ActivityNotFoundException anfe) {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.dortania.instafake")));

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
