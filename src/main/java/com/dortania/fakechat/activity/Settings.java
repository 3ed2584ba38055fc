/*
 * Lets the user choose a chat background image and a message text size, and offers a no-ads
 * purchase. Both settings live in the default SharedPreferences through Utils. A picked image is
 * previewed immediately but stored only when saveButton runs, while the text size is written as
 * soon as the spinner changes. ChatPageAdapter reads the stored text size on every bind. The
 * permission helpers keep an asked-or-not flag per permission name in the same preferences.
 */
package com.dortania.fakechat.activity;

import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.snackbar.Snackbar;
import com.dortania.fakechat.R;
import com.dortania.fakechat.utils.PurchaseUtil;
import com.dortania.fakechat.utils.Utils;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import fr.ganfra.materialspinner.MaterialSpinner;

import java.util.ArrayList;

public class Settings extends AppCompatActivity {
    private CoordinatorLayout coordinatorLayout;
    private ImageView backgroundIW;
    private Button noAds;
    private SharedPreferences sharedPreferences;
    /**
     * Purchase helper; its callback from onCreate hides the no-ads button.
     */
    private PurchaseUtil purchaseUtil;
    private ArrayList<String> permissionsRejected;
    /**
     * Path from the last successful pick; stays null until a pick succeeds, and saveButton stores
     * whatever it holds.
     */
    private String selectedImagePath = null;
    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.settings);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because a toolbar was set just before.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setTitle(getString(R.string.wallpaper));
        noAds = findViewById(R.id.noAds);
        // The lambda ignores its argument, so the button is hidden whenever the callback fires.
        purchaseUtil = new PurchaseUtil(this, purchased -> noAds.setVisibility(View.GONE));
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Settings.this);

        coordinatorLayout = findViewById(R.id.coordinatorLayout);
        backgroundIW = findViewById(R.id.backgroundImageView_edit);

        // An empty stored path means no custom background, so the bundled bg drawable is shown;
        // otherwise the file is decoded with a 500 by 500 sampling bound.
        if (!Utils.getBackground(sharedPreferences).equals("")) {
            backgroundIW.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
        } else {
            backgroundIW.setImageResource(R.drawable.bg);
        }
        // The order of these labels fixes the spinner index: 0, 1 and 2 map to stored sizes "16",
        // "18" and "20".
        String[] textSize = new String[]{getString(R.string.small), getString(R.string.middle), getString(R.string.large)};
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, textSize);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        MaterialSpinner materialSpinner = findViewById(R.id.settings_spinner);
        materialSpinner.setAdapter(adapter);
        // With nothing stored the spinner is left unselected, and the adapter then uses 16. For
        // example, a stored "18" selects index 1; any unknown value falls back to index 0.
        if (!Utils.getData(sharedPreferences, "textSize").isEmpty()) {
            switch (Utils.getData(sharedPreferences, "textSize")) {
                case "16":
                    materialSpinner.setSelection(0);
                    break;
                case "18":
                    materialSpinner.setSelection(1);
                    break;
                case "20":
                    materialSpinner.setSelection(2);
                    break;
                default:
                    materialSpinner.setSelection(0);
            }
        }
        // Writes the size as soon as an item is picked, with no save step, so leaving via
        // defaultButton still keeps the new size.
        materialSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                if (i == 0) {
                    Utils.setData(sharedPreferences, "textSize", "16");
                }
                if (i == 1) {
                    Utils.setData(sharedPreferences, "textSize", "18");
                }
                if (i == 2) {
                    Utils.setData(sharedPreferences, "textSize", "20");
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    /**
     * Stores the path from the latest successful pick, or null if none happened, and closes the
     * screen.
     */
    public void saveButton(View view) {
        Utils.setBackground(sharedPreferences, selectedImagePath);
        finish();
    }

    /**
     * Clears only the background and closes; a picked but unsaved image is discarded, and the text
     * size is untouched.
     */
    public void defaultButton(View view) {
        Utils.clearBackground(sharedPreferences);
        finish();
    }

    public void selectBackgroundImage(View view) {
        openGallery();
    }

    /**
     * A successful pick records the path and previews it; an error only shows a toast and leaves
     * the previous selection in place. Cancelling does nothing.
     */
    public void openGallery() {
        PickImageDialog.build(new PickSetup().setTitle("Select").setCameraButtonText("Camera")
                .setGalleryButtonText("Gallery").setCancelText("Cancel").setProgressText("Loading...")).setOnPickResult(r -> {
            if (r.getError() == null) {
                selectedImagePath = r.getPath();
                Bitmap b = Utils.decodeSampledBitmapFromResource(r.getPath(), 500, 500);
                backgroundIW.setImageBitmap(b);
            } else {
                Toast.makeText(Settings.this, "Error", Toast.LENGTH_SHORT).show();
            }
        }).setOnPickCancel(() -> {
        }).show(getSupportFragmentManager());
    }

    /**
     * The snackbar shows how many permissions were rejected. Its action resets each one's asked
     * flag, so shouldWeAsk returns true for it again.
     */
    private void makePostRequestSnack() {
        Snackbar.make(coordinatorLayout, String.valueOf(permissionsRejected.size()) + " " + getString(R.string.permission_rejected),
                Snackbar.LENGTH_LONG).setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                for (String per : permissionsRejected) {
                    clearMarkAsAsked(per);
                }
            }
        }).show();
    }

    /**
     * Runtime checks apply only above LOLLIPOP_MR1 (API 22); on older releases every permission
     * counts as granted.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * The preference key is the permission name itself; true, the default for a never-recorded
     * permission, means it may still be requested.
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
     * Ungranted permissions whose asked flag is still true, meaning they can be requested.
     */
    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    /**
     * The complement of findUnAskedPermissions among ungranted permissions: those already marked
     * as asked.
     */
    private ArrayList<String> findRejectedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();
        for (String perm : wanted) {
            if (!hasPermission(perm) && !shouldWeAsk(perm)) {
                result.add(perm);
            }
        }
        return result;
    }

    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * The outcome arrives asynchronously through the callback given to PurchaseUtil in onCreate.
     */
    public void noAds(View view) {
        purchaseUtil.checkPurchaseHistory();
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
