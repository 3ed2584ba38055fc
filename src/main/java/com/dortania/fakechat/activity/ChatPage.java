/*
 * Shows one chat conversation for the profile whose ID and header details arrive in the launching
 * intent's extras, and lets the user add text, voice and photo messages from either side. The
 * message list and adapter fields are filled by the background task started in onResume, and they
 * are only usable after that task's onPostExecute. sendFunc appends to that same list, notifies
 * the adapter and writes the new message back through a second background task. Tapping a row
 * opens an editor chosen by the stored message's chat type. The header, date bar, phone and
 * options icons open other screens or dialogs, and the permission helpers keep a per-permission
 * "asked" flag in the default shared preferences.
 */
package com.dortania.fakechat.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.material.snackbar.Snackbar;
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.adapter.ChatPageAdapter;
import com.dortania.fakechat.helper.Database;
import com.dortania.fakechat.model.MsgResult;
import com.dortania.fakechat.utils.CircleImageView;
import com.dortania.fakechat.utils.ClickListener;
import com.dortania.fakechat.utils.RecyclerViewClickListener;
import com.dortania.fakechat.utils.Utils;
import com.vanniktech.emoji.EmojiEditText;
import com.vanniktech.emoji.EmojiPopup;
import com.vanniktech.emoji.listeners.OnEmojiBackspaceClickListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupDismissListener;
import com.vanniktech.emoji.listeners.OnEmojiPopupShownListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardCloseListener;
import com.vanniktech.emoji.listeners.OnSoftKeyboardOpenListener;
import com.vansuita.pickimage.bean.PickResult;
import com.vansuita.pickimage.bundle.PickSetup;
import com.vansuita.pickimage.dialog.PickImageDialog;
import com.vansuita.pickimage.listeners.IPickResult;

import java.util.ArrayList;
import java.util.List;

public class ChatPage extends AppCompatActivity {

    private List<MsgResult> messagesList;
    private RecyclerView recyclerView;
    private ChatPageAdapter adapter;
    private EmojiEditText messageEditText;
    private ImageView sendButton, attachImageView, cameraImageView, emojiToggleIW, msgAuthorBubble, bgImage;
    private int profileID;
    /**
     * The side the next message is attributed to, either 0 or 1. setNextMessageAuthor flips it,
     * and sendFunc copies it into each new message; it starts at 0.
     */
    private int nextMessageAuthor = 0;
    private String name;
    /**
     * isOnline and isTyping come from the extras, and 1 means on. The header subtitle checks
     * isTyping before isOnline.
     */
    private int isOnline;
    private int isTyping;
    private String status;
    private SharedPreferences sharedPreferences;
    /**
     * profilePhoto is an image file path and may be null, in which case the default avatar is
     * used; selectedImagePath holds the last picked image path, which sendFunc(1) reads.
     */
    private String profilePhoto, selectedImagePath;
    private EmojiPopup emojiPopup;
    private ViewGroup rootView;
    private Database db;
    private TextView topDateTW;
    private LinearLayout changeDateLL;
    /**
     * Holds the interstitial that showAds loads itself when App has no preloaded one ready.
     */
    public InterstitialAd interstitialAdCP;


    /**
     * Binds views, wires click handlers, reads the profile extras and fills the header, then sets
     * up the emoji popup, ads and the one-time warning; the messages themselves are loaded later
     * in onResume.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chat_page);
        CircleImageView profilePicture = findViewById(R.id.userPicture);
        RelativeLayout titleLayout = findViewById(R.id.titleLayout);
        ImageView phoneImageView = findViewById(R.id.phone_imageView);
        recyclerView = findViewById(R.id.chatPage_listView);
        msgAuthorBubble = findViewById(R.id.msgAuthorBubble);
        messageEditText = findViewById(R.id.messageEditText);
        cameraImageView = findViewById(R.id.cameraImageView);
        attachImageView = findViewById(R.id.attachment_bottom_imageView);
        sendButton = findViewById(R.id.sendButton);
        emojiToggleIW = findViewById(R.id.emojiToggleImageView);
        rootView = findViewById(R.id.main_activity_root_view);
        changeDateLL = findViewById(R.id.changeDate);
        topDateTW = findViewById(R.id.changeDateTW);
        bgImage = findViewById(R.id.bgImage);
        // Starts at one line; the text watcher raises this to 3 while the field holds text.
        messageEditText.setMaxLines(1);
        changeDateLL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeDate();
            }
        });
        ImageView optionImageView = findViewById(R.id.options_imageView);
        optionImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(ChatPage.this, Settings.class));
            }
        });
        db = Database.getInstance(this);
        recyclerView.addOnItemTouchListener(new RecyclerViewClickListener(ChatPage.this, recyclerView, new ClickListener() {
            @Override
            public void onClick(View view, int position) {
                Bundle bundle = new Bundle();
                Intent intent = null;
                // The list is re-read from the database so that position matches what is
                // stored; the shown list stays as it is.
                List<MsgResult> storedList = db.getAllMessages(profileID);
                // Chat type 0 opens the text editor, 1 the photo editor and 2 the voice editor;
                // any other value leaves intent null, so nothing is started.
                switch (storedList.get(position).getChatType()) {
                    case 0:
                        intent = new Intent(ChatPage.this, EditChatMessage.class);
                        break;
                    case 1:
                        intent = new Intent(ChatPage.this, EditChatPhoto.class);
                        break;
                    case 2:
                        intent = new Intent(ChatPage.this, EditChatVoice.class);
                        break;
                }
                if (intent != null) {
                    // The whole stored MsgResult is handed over as a Parcelable under
                    // "editMessage".
                    bundle.putParcelable("editMessage", storedList.get(position));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }

            @Override
            public void onLongClick(View view, int position) {

            }
        }));
        Bundle bundle = getIntent().getExtras();
        // The bundle is used without a null check, so this screen must be started with extras; a
        // missing PID reads as 0.
        profileID = bundle.getInt("PID");
        name = bundle.getString("Name");
        profilePhoto = bundle.getString("ProfilePhoto");
        isOnline = bundle.getInt("isOnline");
        isTyping = bundle.getInt("isTyping");
        status = bundle.getString("Status");
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);
        // The photo is decoded from its path, downsampled to about 100 by 100.
        if (profilePhoto != null) {
            profilePicture.setImageBitmap(Utils.decodeSampledBitmapFromResource(profilePhoto, 100, 100));
        } else profilePicture.setImageResource(R.drawable.avatar);

        TextView userName = findViewById(R.id.userNameTextView);
        userName.setText(name);
        TextView lastSeen = findViewById(R.id.lastSeenTextView);
        // The subtitle shows typing first, then online, then the status text. A status shorter
        // than 4 characters, such as "ok", hides the line, and Status must be present whenever
        // neither flag is 1.
        if (isTyping == 1) {
            lastSeen.setText(R.string.typing2);
        } else if (isOnline == 1) {
            lastSeen.setText(R.string.online);
        } else {
            if (status.length() < 4) {
                lastSeen.setVisibility(View.GONE);
            } else lastSeen.setText(status);
        }

        // The profile editor gets the same extras this screen received, and finish() removes this
        // screen so that back from the editor does not return to this copy.
        titleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(getApplicationContext(), EditProfile.class);
                bundle.putInt("PID", profileID);
                bundle.putString("Name", name);
                if (profilePhoto != null)
                    bundle.putString("ProfilePhoto", profilePhoto);
                bundle.putInt("isOnline", isOnline);
                bundle.putInt("isTyping", isTyping);
                bundle.putString("Status", status);
                intent.putExtras(bundle);
                startActivity(intent);
                finish();

            }
        });


        // The call screen receives only the name and, when set, the photo path.
        phoneImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                Intent intent = new Intent(ChatPage.this, CallPage.class);
                bundle.putString("Name", name);
                if (profilePhoto != null)
                    bundle.putString("ProfilePhoto", profilePhoto);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        // Both callbacks apply the same swap. With text present, the send icon and author bubble
        // replace the camera and attach icons and up to 3 lines are allowed; with no text, the mic
        // icon and a single line return. beforeTextChanged sees the old text and onTextChanged the
        // new one, so onTextChanged decides the final state.
        messageEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(3);
                } else {
                    sendButton.setImageResource(R.drawable.mic);
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (s.length() > 0) {
                    sendButton.setImageResource(R.drawable.send);
                    cameraImageView.setVisibility(View.GONE);
                    attachImageView.setVisibility(View.GONE);
                    msgAuthorBubble.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(3);
                } else {
                    sendButton.setImageResource(R.drawable.mic);
                    msgAuthorBubble.setVisibility(View.GONE);
                    cameraImageView.setVisibility(View.VISIBLE);
                    attachImageView.setVisibility(View.VISIBLE);
                    messageEditText.setMaxLines(1);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        setUpEmojiPopup();
        // Ads run only when App.adsValue is -1.
        if (App.adsValue == -1) showAds();
        setPopup();
    }

    /**
     * Shows a warning that cannot be dismissed by back or an outside tap. The "popupWarn2" key is
     * written only when OK is pressed, so the warning appears on each visit until then.
     */
    private void setPopup() {
        if (Utils.getData(sharedPreferences, "popupWarn2").isEmpty()) {
            new MaterialDialog.Builder(ChatPage.this)
                    .content(R.string.warn_popup_msg)
                    .contentColorRes(R.color.emoji_black)
                    .positiveText("OK")
                    .positiveColorRes(R.color.colorPrimary)
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            Utils.setData(sharedPreferences, "popupWarn2", "ok");
                        }
                    })
                    .cancelable(false)
                    .show();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The list is reloaded on each resume, so changes written to the database by screens
        // opened from here show up on return.
        new onResumeAsync().execute();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * From 0 it shows the left white bubble and sets 1; from 1 it shows the right green bubble and
     * sets 0.
     */
    public void setNextMessageAuthor(View view) {
        if (nextMessageAuthor == 0) {
            msgAuthorBubble.setImageResource(R.drawable.white_bubble_left);
            nextMessageAuthor = 1;
        } else {
            msgAuthorBubble.setImageResource(R.drawable.green_bubble_right);
            nextMessageAuthor = 0;
        }
    }

    /**
     * The send button always uses mode 0, which covers typed text and voice.
     */
    public void sendButton(View view) {
        sendFunc(0);
    }

    /**
     * Builds a message for the current author from either the typed text or the picked image. It
     * appends the message to the shown list, clears the input, saves it in the background and
     * scrolls to the end. messagesList and adapter must already be set by onResume's task.
     */
    public void sendFunc(int i) {
        String message = messageEditText.getText().toString();
        final MsgResult msg = new MsgResult();
        msg.setFrom(nextMessageAuthor);
        if (i == 0) {
            if (message.length() > 0)
                msg.setMessage(message);
            else {
                // Empty input sends a voice message with a fixed 00:14 length and chat type 2;
                // text messages keep whatever chat type a new MsgResult starts with.
                msg.setRecord("00:14");
                msg.setChatType(2);
            }
            messagesList.add(msg);
            adapter.notifyItemInserted(messagesList.size() - 1);
            messageEditText.setText("");
            new saveSQListeMessage().execute(msg);
            // After the insert the item count minus one is the new message's position; for
            // example, 5 items give index 4.
            int index = adapter.getItemCount() - 1;
            recyclerView.scrollToPosition(index);
        } else {
            // Any i other than 0 is treated as a photo message built from selectedImagePath.
            msg.setPhoto(selectedImagePath);
            msg.setChatType(1);
            // The photo message is added 500 ms later through a Handler on this thread's looper,
            // and the Runnable repeats the text path's append, clear, save and scroll steps.
            new Handler().postDelayed(
                    new Runnable() {
                        @Override
                        public void run() {
                            messagesList.add(msg);
                            adapter.notifyItemInserted(messagesList.size() - 1);
                            messageEditText.setText("");
                            new saveSQListeMessage().execute(msg);
                            int index = adapter.getItemCount() - 1;
                            recyclerView.scrollToPosition(index);
                        }
                    }, 500);
        }

    }

    public void toggleEmojiKeyboard(View view) {
        emojiPopup.toggle();
    }

    /**
     * Opens an input dialog for the date banner. A non-empty entry is saved for this profile and
     * shown, while an empty entry is ignored. Delete only hides the banner in this screen and
     * leaves the stored date as it is; the banner stays hidden after later reloads because
     * onPostExecute never makes it visible again.
     */
    public void changeDate() {
        new MaterialDialog.Builder(this)
                .title(R.string.edit)
                .positiveText(R.string.save)
                .positiveColorRes(R.color.colorPrimary)
                .negativeText(R.string.delete)
                .negativeColorRes(R.color.colorPrimary)
                .inputType(InputType.TYPE_CLASS_TEXT)
                .onNegative(new MaterialDialog.SingleButtonCallback() {
                    @Override
                    public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                        changeDateLL.setVisibility(View.GONE);
                    }
                })
                .input(R.string.today, R.string.nil, new MaterialDialog.InputCallback() {
                    @Override
                    public void onInput(@NonNull MaterialDialog dialog, CharSequence input) {
                        if (input.toString().length() != 0) {
                            db.setConsvDate(profileID, input.toString());
                            topDateTW.setText(input.toString());
                        }
                    }
                }).show();
    }

    public void addPictureMsg(View view) {
        openGallery();
    }


    /**
     * The picker offers camera or gallery. On success the path is kept and sendFunc(1) adds it as
     * a photo message; on error a toast is shown, and cancel does nothing.
     */
    public void openGallery() {

        PickImageDialog.build(new PickSetup()
                .setTitle("Select")
                .setCameraButtonText("Camera")
                .setGalleryButtonText("Gallery")
                .setCancelText("Cancel")
                .setProgressText("Loading..."))
                .setOnPickResult(new IPickResult() {
                    @Override
                    public void onPickResult(PickResult r) {
                        if (r.getError() == null) {
                            selectedImagePath = r.getPath();
                            sendFunc(1);
                        } else {
                            Toast.makeText(ChatPage.this, "Error", Toast.LENGTH_SHORT).show();
                        }
                    }
                })
                .setOnPickCancel(() -> {

                }).show(getSupportFragmentManager());
    }

    /**
     * Back closes an open emoji popup first, so a second back is needed to leave the screen.
     */
    @Override
    public void onBackPressed() {
        if (emojiPopup != null && emojiPopup.isShowing()) {
            emojiPopup.dismiss();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Uses the interstitial preloaded in App once, clearing App.isAdsShow so it is not shown
     * again. Otherwise it loads a new interstitial and shows it as soon as it arrives, and a load
     * failure only clears App.interstitialAd.
     */
    private void showAds() {
        if (App.isAdsShow) {
            App.interstitialAd.show(this);
            App.isAdsShow = false;
        } else {
            InterstitialAd.load(this, "ca-app-pub-0000000000000000/0000000000", new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            interstitialAdCP = interstitialAd;
                            interstitialAdCP.show(ChatPage.this);
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            App.interstitialAd = null;
                        }
                    }
            );
        }
    }

    /**
     * Returns an unstarted timer that runs 2 seconds with 1-second ticks and has empty callbacks.
     */
    private CountDownTimer startapp() {
        return new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
            }
        };
    }


    /**
     * Binds the emoji popup to the message field and keeps the toggle icon in step: the keyboard
     * icon shows while the popup is open and the smiley after it closes. Closing the soft keyboard
     * also closes the popup.
     */
    private void setUpEmojiPopup() {
        emojiPopup = EmojiPopup.Builder
                .fromRootView(rootView)
                .setOnEmojiBackspaceClickListener(new OnEmojiBackspaceClickListener() {
                    @Override
                    public void onEmojiBackspaceClick(View v) {
                    }
                })
                .setOnEmojiPopupShownListener(new OnEmojiPopupShownListener() {
                    @Override
                    public void onEmojiPopupShown() {
                        emojiToggleIW.setImageResource(R.drawable.keyboard);
                    }
                })
                .setOnSoftKeyboardOpenListener(new OnSoftKeyboardOpenListener() {
                    @Override
                    public void onKeyboardOpen(int keyBoardHeight) {
                    }
                })
                .setOnEmojiPopupDismissListener(new OnEmojiPopupDismissListener() {
                    @Override
                    public void onEmojiPopupDismiss() {
                        emojiToggleIW.setImageResource(R.drawable.smiley);
                    }
                })
                .setOnSoftKeyboardCloseListener(new OnSoftKeyboardCloseListener() {
                    @Override
                    public void onKeyboardClose() {
                        emojiPopup.dismiss();
                    }
                })
                .build(messageEditText);
    }

    private final int REQUEST_CODE_ASK_PERMISSIONS = 124;
    int resultCode = 0;

    /**
     * The snackbar gives the count of rejected permissions; its action resets each one's asked
     * flag so it will be requested again.
     */
    private void makePostRequestSnack() {
        Snackbar.make(rootView, String.valueOf(permissionsRejected.size()) + " " + getString(R.string.permission_rejected), Snackbar.LENGTH_LONG)
                .setAction(getString(R.string.allow_to_ask), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        for (String permissionsRejectedStr : permissionsRejected) {
                            clearMarkAsAsked(permissionsRejectedStr);
                        }
                    }
                }).show();
    }

    private ArrayList<String> permissionsRejected;


    /**
     * Below API 23 permissions are granted at install, so this returns true; from API 23 on it
     * asks the system through PermissionHelper.
     */
    private boolean hasPermission(String permission) {
        if (canMakeSmores()) {
            return (PermissionHelper.checkPermission(this, permission) == PackageManager.PERMISSION_GRANTED);
        }
        return true;
    }

    /**
     * A missing key defaults to true, which means not yet asked; markAsAsked writes false and
     * clearMarkAsAsked writes true back.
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

    // Runtime permissions exist only from API 23 on
    private boolean canMakeSmores() {
        return (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1);
    }

    /**
     * Keeps, in input order, each permission that is neither granted nor asked yet; an empty input
     * gives an empty list.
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
     * Keeps each permission that was already asked and is still not granted, the complement of
     * findUnAskedPermissions among missing ones.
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

    /**
     * The database read and adapter creation run on a background thread. onPostExecute then runs
     * on the main thread, where it applies the background image, attaches the adapter, scrolls to
     * the last message and sets the date banner.
     */
    public class onResumeAsync extends AsyncTask<MsgResult, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(MsgResult... params) {
            messagesList = db.getAllMessages(profileID);
            adapter = new ChatPageAdapter(ChatPage.this, messagesList, profilePhoto);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            // A saved background path is decoded at about 500 by 500; an empty path falls back to
            // the bundled background.
            if (!Utils.getBackground(sharedPreferences).equals("")) {
                bgImage.setImageBitmap(Utils.decodeSampledBitmapFromResource(Utils.getBackground(sharedPreferences), 500, 500));
            } else bgImage.setImageResource(R.drawable.bg);

            // A one-column grid lays the messages out as a plain vertical list.
            GridLayoutManager mLayoutManager = new GridLayoutManager(ChatPage.this, 1);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setHasFixedSize(true);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setLayoutManager(mLayoutManager);
            recyclerView.setAdapter(adapter);
            int index = adapter.getItemCount() - 1;
            recyclerView.scrollToPosition(index);
            // With a stored date for this profile the banner shows it; with none the banner is
            // hidden.
            if (db.getConsvDate(profileID) != null)
                topDateTW.setText(db.getConsvDate(profileID));
            else changeDateLL.setVisibility(View.GONE);
        }
    }

    /**
     * Saves one message for this profile on a background thread. Only params[0] is written, and
     * nothing runs afterwards.
     */
    public class saveSQListeMessage extends AsyncTask<MsgResult, Void, Void> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(MsgResult... params) {
            db.createMessage(profileID, params[0]);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);

        }
    }

}
