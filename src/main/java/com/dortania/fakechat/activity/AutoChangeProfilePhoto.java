/*
 * Lets the user take or choose a photo and stores its path as the user's own profile photo through
 * Utils.setMyPP, then closes. onCreate loads the default shared preferences before it opens the
 * picker, because the pick callback writes through them. The class also has helpers that check
 * runtime permissions and record in the same preferences, keyed by permission name, whether each
 * one has already been asked.
 */
package com.dortania.fakechat.activity;

import android.annotation.TargetApi;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.dortania.fakechat.utils.Utils;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;

import java.util.ArrayList;

/**
 * Headless activity: it opens the image picker as soon as it is created and closes itself once the
 * picker returns a result or is cancelled.
 */
public class AutoChangeProfilePhoto extends AppCompatActivity {

    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    private SharedPreferences sharedPreferences;
    private ArrayList<String> permissionsRejected;
    int resultCode = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must be set before the picker opens, because the pick-result callback and the
        // permission helpers all read this field.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        selectProfilePhotoImage();
    }

    public void selectProfilePhotoImage() {
        openGallery();
    }

    public void openGallery() {
        PickImageDialog.build(new PickSetup()
                .setTitle("Select")
                .setCameraButtonText("Camera")
                .setGalleryButtonText("Gallery")
                .setCancelText("Cancel")
                .setProgressText("Loading...")

        ).setOnPickResult(r ->
        {

            // Only a result with no error is used as a path. On error a short toast is shown and
            // nothing is stored.
            if (r.getError() == null) {
                String path = r.getPath();
                Utils.setMyPP(sharedPreferences, path);

            } else {

                Toast.makeText(this, "Error", Toast.LENGTH_SHORT).show();
            }
            // This runs on both branches, so the activity closes after a success or an error
            // alike.
            finish();
        }).setOnPickCancel(() -> {
            // Nothing was picked, so the headless activity ends here too.
            finish();
        }).show(getSupportFragmentManager());
    }

    @TargetApi(Build.VERSION_CODES.M)
    private boolean hasPermission(String permission) {
        // Below API 23 permissions are granted at install time, so every permission counts as
        // held.
        if (canMakeSmores()) {
            return (ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }


    private boolean shouldWeAsk(String permission) {
        // The preference key is the permission name itself. A missing key defaults to true, so a
        // permission never marked by markAsAsked is treated as still to be asked.
        return (sharedPreferences.getBoolean(permission, true));
    }


    private void markAsAsked(String permission) {
        // Writing false under the permission name makes shouldWeAsk return false for that name
        // from then on.
        sharedPreferences.edit().putBoolean(permission, false).apply();
    }


    private ArrayList<String> findUnAskedPermissions(ArrayList<String> wanted) {
        ArrayList<String> result = new ArrayList<String>();

        for (String perm : wanted) {
            // This collects permissions that are neither held nor marked as asked.
            // findRejectedPermissions collects those that are missing but already marked, so each
            // missing permission falls into exactly one of the two lists.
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

        return result;
    }


    // Runtime permissions exist from API 23 on
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }


}
