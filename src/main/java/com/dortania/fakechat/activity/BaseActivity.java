/*
 * Base for screens that open the push notification screen when App.pushCheck notifies its
 * observers. Each resume reports to App and registers the resuming activity as the sole observer;
 * each pause reports to App.
 */
package com.dortania.fakechat.activity;

import android.content.Intent;
import android.os.Handler;

import androidx.appcompat.app.AppCompatActivity;

import com.dortania.fakechat.App;
import com.dortania.fakechat.utils.DataUtils;
import com.dortania.fakechat.utils.Utils;

import java.util.Observable;
import java.util.Observer;

public abstract class BaseActivity extends AppCompatActivity implements Observer {
    @Override
    protected void onResume() {
        super.onResume();
        App.activityResumed();
        // Clearing the observers first leaves only the resumed activity registered, so one signal
        // starts at most one notification screen.
        App.pushCheck.deleteObservers();
        App.pushCheck.addObserver(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        App.activityPaused();
    }

    @Override
    public void update(Observable o, Object arg) {
        // Nothing happens unless the app is in front. The start is posted to the main looper so
        // the activity launch runs on the UI thread, and it happens only if
        // DataUtils.pushNotification is set by then.
        if (Utils.isApplicationRunningFront(this)) {
            new Handler(getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (DataUtils.pushNotification != null) {
                        Intent i = new Intent(BaseActivity.this, PushNotificationShow.class);
                        BaseActivity.this.startActivity(i);
                    }
                }
            });
        }
    }


}
