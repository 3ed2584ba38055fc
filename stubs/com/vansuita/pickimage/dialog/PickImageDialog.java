// Stand-in for PickImage's PickImageDialog (com.vansuita.pickimage): a dialog with the setup's title
// and Camera, Gallery and Cancel buttons. Gallery starts the system image picker, Camera the camera
// app; the returned image is copied into the app's files dir and its path handed to IPickResult.
package com.vansuita.pickimage.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.listeners.IPickCancel;
import com.vansuita.pickimage.listeners.IPickResult;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class PickImageDialog extends DialogFragment {

    private static final int REQUEST_CAMERA = 4301;
    private static final int REQUEST_GALLERY = 4302;

    private PickSetup setup = new PickSetup();
    private IPickResult onPickResult;
    private IPickCancel onPickCancel;
    private LinearLayout buttons;
    private TextView progress;

    public static PickImageDialog build(PickSetup setup) {
        PickImageDialog dialog = new PickImageDialog();
        dialog.setup = setup;
        return dialog;
    }

    public PickImageDialog setOnPickResult(IPickResult onPickResult) {
        this.onPickResult = onPickResult;
        return this;
    }

    public PickImageDialog setOnPickCancel(IPickCancel onPickCancel) {
        this.onPickCancel = onPickCancel;
        return this;
    }

    public PickImageDialog show(FragmentManager manager) {
        show(manager, "PickImageDialog");
        return this;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = requireContext();
        int pad = Math.round(16 * context.getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(pad, pad, pad, pad);

        buttons = new LinearLayout(context);
        buttons.setOrientation(LinearLayout.VERTICAL);
        // No EXTRA_OUTPUT is passed, so the camera app returns only a small thumbnail bitmap in
        // the "data" extra, and save() writes that thumbnail as a JPEG.
        buttons.addView(button(setup.getCameraButtonText(),
                v -> pick(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_CAMERA)));
        buttons.addView(button(setup.getGalleryButtonText(),
                v -> pick(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_GALLERY)));
        buttons.addView(button(setup.getCancelText(), v -> {
            dismiss();
            cancelled();
        }));
        root.addView(buttons);

        // Shown instead of the buttons while the picker or camera is open.
        progress = new TextView(context);
        progress.setText(setup.getProgressText());
        progress.setVisibility(View.GONE);
        root.addView(progress);

        return new AlertDialog.Builder(context).setTitle(setup.getTitle()).setView(root).create();
    }

    private Button button(String text, View.OnClickListener listener) {
        Button button = new Button(requireContext());
        button.setText(text);
        button.setOnClickListener(listener);
        return button;
    }

    private void pick(Intent intent, int requestCode) {
        try {
            startActivityForResult(intent, requestCode);
            buttons.setVisibility(View.GONE);
            progress.setVisibility(View.VISIBLE);
        } catch (ActivityNotFoundException | SecurityException e) {
            dismiss();
            picked(new PickResult(null, e));
        }
    }

    @Override
    public void onCancel(@NonNull DialogInterface dialog) {
        super.onCancel(dialog);
        cancelled();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY) {
            super.onActivityResult(requestCode, resultCode, data);
            return;
        }
        Context context = requireContext();
        dismissAllowingStateLoss();
        if (resultCode != Activity.RESULT_OK) {
            cancelled();
            return;
        }
        File file = new File(context.getFilesDir(), "pick_" + System.currentTimeMillis() + ".jpg");
        try {
            save(context, data, file);
            picked(new PickResult(file.getAbsolutePath(), null));
        } catch (IOException | RuntimeException e) {
            file.delete();
            picked(new PickResult(null, e));
        }
    }

    /**
     * Writes the returned image to the file: the picked content, or the camera's picture when it
     * comes back as a bitmap.
     */
    private void save(Context context, Intent data, File file) throws IOException {
        if (data != null && data.getData() != null) {
            try (InputStream in = context.getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                if (in == null) throw new IOException("Cannot read " + data.getData());
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) > 0) out.write(buffer, 0, read);
            }
        } else if (data != null && data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
            try (OutputStream out = new FileOutputStream(file)) {
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, 95, out);
            }
        } else {
            throw new IOException("No image was returned");
        }
    }

    private void picked(PickResult result) {
        if (onPickResult != null) onPickResult.onPickResult(result);
    }

    private void cancelled() {
        if (onPickCancel != null) onPickCancel.onCancelClick();
    }
}
