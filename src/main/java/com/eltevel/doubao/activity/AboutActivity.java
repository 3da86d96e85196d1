/*
 * Builds a plain-text diagnostic screen in onCreate from the package's version data, the player
 * flag, configuration string resources and the analytics key, and shows it in one TextView.
 * onStart and onStop open and close a Flurry session, so this screen is counted like the other
 * pages.
 */
package com.eltevel.doubao.activity;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.R;
import com.eltevel.doubao.flurry.FlurryUtil;

/**
 * about this application.
 */
public class AboutActivity extends Activity {

    private static final String TAG = AboutActivity.class.getSimpleName();
    private TextView mAbout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);

        mAbout = (TextView) findViewById(R.id.about);

        // These defaults stay in the text if the package lookup below throws, so the screen still
        // renders.
        String versionName = "not found.";
        String versionCode = "not found.";
        String packageName = "not found.";
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            versionName = info.versionName;
            versionCode = "" + info.versionCode;
            packageName = info.packageName;
        } catch (PackageManager.NameNotFoundException e) {
            TudouLog.e(TAG, "NameNotFoundException", e);
        }
        String text = "";
        text += "packageName: " + packageName;
        text += "\nversionName: " + versionName;
        text += "\nversionCode: " + versionCode;
        text += "\n";

        text += "\nuse self player: " + DouBaoApplication.USE_SELF_PLAYER;
      
        text += "\n";

        text += "\napp name: " + getString(R.string.conf_app_name);
        text += "\nsourceType:" + getString(R.string.conf_source_type);
        text += "\nsourceId:" + getString(R.string.conf_source_id);
        text += "\nchannel: " + getString(R.string.conf_channel);
        
        text += "\n";

        String key = FlurryUtil.KEY;
        // Only the key from its sixth character onward is shown, after a leading ellipsis, so its
        // first five characters never appear on screen.
        text += "\nkey: ..." + key.substring(5);

        // Kept when the key has no entry in sKeyMap.
        String keyType = "unknown type";
        if (FlurryUtil.sKeyMap.containsKey(key)) {
            keyType = FlurryUtil.sKeyMap.get(key);
        }
        text += "\nkeyType: " + keyType;

        mAbout.setText(text);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FlurryAgent.onStartSession(this, FlurryUtil.KEY);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Counts a page view inside the session opened in onStart.
        FlurryAgent.onPageView();
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }
}
