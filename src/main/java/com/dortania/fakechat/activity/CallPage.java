/*
 * Shows a call screen for the name and photo passed in the intent extras, with a mm:ss counter
 * that counts up once per second. The title uses App.appTitle when it is set, and tapping either
 * close view finishes the activity. The timer started in onCreate is cancelled in onDestroy.
 */
package com.dortania.fakechat.activity;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.dortania.fakechat.App;
import com.dortania.fakechat.R;
import com.dortania.fakechat.utils.Constant;
import com.dortania.fakechat.utils.Utils;

import java.io.File;

public class CallPage extends AppCompatActivity {

    private TextView title, name, time;
    private ImageView profilePhoto, callIcon;
    private View.OnClickListener closeClickListener = new CloseClickListener();
    private ImageView close, closeBg;

    private String _name, _profilePhoto;
    private CountDownTimer callTimer;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.call_page);

        Bundle extras = this.getIntent().getExtras();
        // Without extras, finish() only requests closing and onCreate carries on. The name view
        // then gets null and the photo falls back to the default avatar.
        if (extras != null) {
            _name = extras.getString("Name");
            _profilePhoto = extras.getString("ProfilePhoto");
        } else {
            finish();
        }
        title = findViewById(R.id.call_page_title);
        name = findViewById(R.id.call_page_name);
        time = findViewById(R.id.call_page_time);
        profilePhoto = findViewById(R.id.call_page_profile_photo);
        close = findViewById(R.id.call_page_close);
        closeBg = findViewById(R.id.call_page_close_bg);
        callIcon = findViewById(R.id.call_icon);
        if (App.appTitle != null)
            title.setText(String.format(getString(R.string.call_title), App.appTitle.toUpperCase()));
        name.setText(_name);

        // The "ProfilePhoto" extra is a file path loaded through Picasso. When it is absent, the
        // drawable avatar is used instead.
        if (_profilePhoto != null) {
            Picasso.get()
                    .load(new File(_profilePhoto))
                    .into(profilePhoto);
        } else {
            profilePhoto.setImageResource(R.drawable.call_profile_avatar);
        }

        close.setOnClickListener(closeClickListener);
        closeBg.setOnClickListener(closeClickListener);

        // The extra icon is shown only when the MD5 of the upper-case, trimmed title equals this
        // fixed hash.
        if (App.appTitle != null && Utils.md5(App.appTitle.toUpperCase().trim()).equals("bc885f758a01c807e3af0c750d060f9f")) {
            callIcon.setVisibility(View.VISIBLE);
            Picasso.get().load(Constant.IconImageUrl).into(callIcon);
        }

        // The duration is 300,000,000 ms (about 83 hours) with 1 s ticks, so the timer works as an
        // open-ended count-up and onFinish has nothing to do.
        callTimer = new CountDownTimer(300000000L, 1000L) {
            int counter = 0;

            @Override
            public void onTick(long millisUntilFinished) {
                // The counter holds the elapsed seconds, since one tick is one second. Index 0 of
                // the split is shown as minutes and index 1 as seconds, so the values 1 and 5
                // display as "01:05".
                counter++;

                int times[] = Utils.splitToComponentTimes(counter);
                String sec = String.valueOf(times[1]);
                // Single digits get a leading zero. Minutes of 100 or more are shown in full.
                if (times[1] < 10)
                    sec = "0" + times[1];

                String min = String.valueOf(times[0]);
                if (times[0] < 10)
                    min = "0" + times[0];

                time.setText(min + ":" + sec);
            }

            @Override
            public void onFinish() {

            }
        };
        callTimer.start();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The call ends with its screen, so the timer stops ticking.
        callTimer.cancel();
    }

    /**
     * One instance serves both the close icon and its background, so a tap on either ends the call
     * screen.
     */
    class CloseClickListener implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            CallPage.this.finish();
        }
    }
}
