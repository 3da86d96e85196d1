/*
 * Base for the app's page activities: it ties lifecycle callbacks to Flurry sessions and events,
 * keeps a connectivity receiver registered only while resumed, turns local message codes into
 * activity launches and holds a map of state that survives configuration changes. Subclasses
 * supply layout and tag and handle their own codes before falling through to onUnHandleLocalMsg
 * here, which throws on unknown codes. The map leaves through onRetainNonConfigurationInstance,
 * comes back in onCreate and is re-dispatched as code 2000, while code 2001 adds entries.
 * showDialog(code, msg) parks a one-shot DialogDataHandler in that map so a dialog's data outlives
 * rotation.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;

import com.flurry.android.FlurryAgent;
import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.NonConfInstanceContainer;
import com.eltevel.doubao.R;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.network.NetWorkReceiver;
import com.eltevel.doubao.util.CPUFeature;

import java.util.HashMap;
import java.util.Map;

public abstract class PageActivity extends AbsPageActivity {

    /**
     * Ids run from 100001 to 100004, one apart, and are compared in onCreateDialog here and in
     * subclasses.
     */
    public static final int DIALOG_QUIT = 100001;
    public static final int DIALOG_NO_NETWORK = DIALOG_QUIT + 1;
    public static final int DIALOG_CLEAR_HISTORY = DIALOG_NO_NETWORK + 1;
    public static final int DIALOG_USE_MOBILE_NETWORK = DIALOG_CLEAR_HISTORY + 1;

    private static final String TAG = PageActivity.class.getSimpleName();
    private static final boolean DEBUG_RETAIN_NON_CONF = false;
    private BroadcastReceiver netWorkReceiver;
    IProviderPolicy mDBProvider;
    Map<String, String> mOpenActParameters;
    protected Map<String, Object> mNonConfInstance;
    /**
     * Time of the latest onPause of any page, shared across instances; it is 0 until the first
     * pause, so the first onStart always passes the threshold check.
     */
    private static long sLastPauseTime;
    /**
     * Guards the one-time build of the two static parameter maps below; they are reused for every
     * later KEY_ENV and CPU_INFO event in the process.
     */
    static boolean sParamInitiated = false;
    protected static HashMap<String, String> sCpuEnvParameters;
    protected static HashMap<String, String> sKeyEnvParameters;
    private DialogDataHandler dlgDataHandler;

    @Override
    protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        // Subclasses override onGetScreenOrientation to lock orientation; the default leaves it
        // unspecified.
        setRequestedOrientation(onGetScreenOrientation());

        mDBProvider = ProviderImpl.getInstance(getApplicationContext());

        mOpenActParameters = new HashMap<String, String>();
        mOpenActParameters.put("KEY_ACTIVITY_TAG", getTag());
        // Non-null only when the activity is recreated after a configuration change, holding the
        // map returned by onRetainNonConfigurationInstance.
        mNonConfInstance = (Map<String, Object>) getLastNonConfigurationInstance();
        if (mNonConfInstance == null) {
            mNonConfInstance = new HashMap<String, Object>();
        } else {
            // Hands the restored map to message handlers as code 2000, so whatever stored entries
            // through code 2001 can read them back.
            dispatchMsg(new Msg(1, 2000, mNonConfInstance));

            // Restores a handler left by showDialog(code, msg); the map keeps it for a dialog
            // reopened after rotation, which can still fetch its message data.
            if (mNonConfInstance.containsKey(DialogDataHandler.class.getSimpleName())) {
                dlgDataHandler = (DialogDataHandler) mNonConfInstance.get(DialogDataHandler.class
                        .getSimpleName());
            }

            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("KEY_ACTIVITY_TAG", getTag());
            parameters.put("KEY_RES_CONF", getString(R.string.lib_res_conf));
            // Logs each recreation with the page tag and the resource configuration string.
            FlurryUtil.logEvent("CONF_CHANGE", parameters);
        }
    }

    protected int onGetScreenOrientation() {
        return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
    }

    @Override
    public Object onRetainNonConfigurationInstance() {
        if (DEBUG_RETAIN_NON_CONF && mNonConfInstance.containsKey("key")) {
            TudouLog.v(TAG, "on retain non-conf instance, value of prop containing key: "
                    + mNonConfInstance.get("key"));
        }

        // Returns the live map, including every entry added through code 2001 or showDialog(code,
        // msg).
        return mNonConfInstance;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        int code = msg.getCode();
        Intent intent = new Intent();
        // Codes 10 and 20 open the playlist and player pages with the message data as an extra, so
        // that data must be Parcelable or the cast throws; 40 opens history, 1003 finishes this
        // page and 61 is only logged.
        switch (code) {
        case 10:
            intent.setClass(this, PlaylistActivity.class);
            intent.putExtra("com.eltevel.doubao.extra_album", (Parcelable) msg.getData());
            startActivity(intent);
            break;
        case 20:
            intent.setClass(this, PlayerActivity.class);
            intent.putExtra("com.eltevel.doubao.extra_video", (Parcelable) msg.getData());
            startActivity(intent);
            break;
        case 40:
            intent.setClass(this, HistoryActivity.class);
            startActivity(intent);
            break;
        case 61:
            TudouLog.e(TAG, "unHandleed local msg CODE_SORT_VIDEOS, ignore this msg.");
            break;
        case 1003:
            finish();
            break;
        case 2001:
            NonConfInstanceContainer c = (NonConfInstanceContainer) msg.getData();
            String key = c.getKey();
            Object data = c.getData();
            // A later put with the same key replaces the earlier value.
            mNonConfInstance.put(key, data);
            break;
        default:
            // Any code not listed, including one a subclass left unhandled, fails loudly here.
            throw new IllegalStateException("onUnHandleLocalMsg. msg: " + msg);
        }
    }

    @Override
    protected IMsg toMsg(IResponse res) {
        // Responses are wrapped with 2 as the first argument, where this class's own dispatches
        // use 1, and keep the response's code.
        return new Msg(2, res.getCode(), res);
    }

    @Override
    protected boolean isImageReq(IRequest req) {
        // Only code 300 counts as an image request; the response check below uses the same rule.
        return 300 == req.getCode();
    }

    @Override
    protected boolean isImageRes(IResponse res) {
        return 300 == res.getCode();
    }

    @Override
    protected void onStart() {
        super.onStart();

        FlurryAgent.onStartSession(this, FlurryUtil.KEY);
        long nowTime = System.currentTimeMillis();
        // Runs only after a gap longer than two thirds of SESSION_CONTINUS_THRESHOLD since the
        // last pause: a 30000 ms threshold gives a 20000 ms cutoff. Quick page switches therefore
        // do not re-log the environment events.
        if ((nowTime - sLastPauseTime) > (FlurryUtil.SESSION_CONTINUS_THRESHOLD * 2.0 / 3.0)) {
            if (!sParamInitiated) {
                sKeyEnvParameters = new HashMap<String, String>();

                sKeyEnvParameters.put("KEY_MODEL", android.os.Build.MODEL);
                sKeyEnvParameters.put("KEY_SDK_VERSION", "" + android.os.Build.VERSION.SDK_INT);
                sKeyEnvParameters.put("KEY_CHANNEL", getString(R.string.conf_channel));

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
                sKeyEnvParameters.put("KEY_VERSION_NAME", versionName);
                sKeyEnvParameters.put("KEY_VERSION_CODE", versionCode);
                sKeyEnvParameters.put("KEY_PACKAGE_NAME", packageName);
                sKeyEnvParameters.put("KEY_USE_SELF_PLAYER",
                        String.valueOf(DouBaoApplication.USE_SELF_PLAYER));

                sCpuEnvParameters = new HashMap<String, String>();
                // Each CPUFeature getter fills one entry; the remaining values are joined into the
                // single KEY_CPU_EXTRA string.
                CPUFeature feature = new CPUFeature();
                sCpuEnvParameters.put("KEY_CPU_PROCESSOR", feature.getProcessor());
                sCpuEnvParameters.put("KEY_CPU_FAMILY", feature.getCpuFamily());
                sCpuEnvParameters.put("KEY_CPU_FEATURES", feature.getFeatures());
                String extra = "implementer:" + feature.getImplementer() + " architecture: "
                        + feature.getArchitecture() + " variant:" + feature.getVariant() + " part:"
                        + feature.getPart() + " revision:" + feature.getRevision();
                sCpuEnvParameters.put("KEY_CPU_EXTRA", extra);

                sParamInitiated = true;
            }
            FlurryUtil.logEvent("KEY_ENV", sKeyEnvParameters);
            FlurryUtil.logEvent("CPU_INFO", sCpuEnvParameters);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // A new receiver is made on each resume, registered after dispatching code 1000 and
        // unregistered in onPause. The pairing matters because Android throws when unregistering a
        // receiver that is not registered.
        netWorkReceiver = new NetWorkReceiver();
        dispatchMsg(new Msg(1, 1000, null));
        IntentFilter intentFilterNetWork = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(netWorkReceiver, intentFilterNetWork);

        FlurryUtil.onPageView();
        // Refreshed on every resume; the event started here is closed by endTimedEvent in onPause.
        mOpenActParameters.put("KEY_RES_CONF", getString(R.string.lib_res_conf));
        FlurryUtil.logEvent("OPEN_ACTIVITY", mOpenActParameters, true);
    }

    @Override
    protected void onPause() {
        super.onPause();

        dispatchMsg(new Msg(1, 1001, null));
        unregisterReceiver(netWorkReceiver);

        // Read by the next onStart of any page to decide whether to log the environment events
        // again.
        sLastPauseTime = System.currentTimeMillis();
        FlurryUtil.endTimedEvent("OPEN_ACTIVITY");
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    @Override
    public void close() {
        FlurryAgent.onEndSession(this);

        super.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        (new MenuInflater(this)).inflate(R.menu.menu, menu);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The logcat entry is shown only outside release and monkey modes.
        if (sApplication.isReleaseMode() || sApplication.isMonkeyMode()) {
            menu.removeItem(R.id.logcat);
        } else {
            menu.add(Menu.NONE, R.id.about, 0, "about");
        }
        
        menu.removeItem(R.id.about);
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        int id = item.getItemId();
        // The logcat item is consumed here and returns true; every other id also passes through to
        // the superclass, whose result is returned.
        if (id == R.id.logcat) {
            gotoLogActivity();
        } else {
            if (id == R.id.feedback) {
                String url = "http://feedback.example/app";
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));

                FlurryUtil.logEvent("MENU_FEEDBACK_CLICK");
            } else if (id == R.id.quit) {
                confirmQuit();

                FlurryUtil.logEvent("MENU_EXIT_CLICK");
            } else if (id == R.id.about) {
                startActivity(new Intent(this, AboutActivity.class));
            }
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void gotoInfoActivity() {
        startActivity(new Intent(this, AboutActivity.class));
    }

    /**
     * android:onClick of the buttons whose android:tag holds the code of the message they send.
     */
    public void onCodeClick(View v) {
        dispatchMsg(new Msg(1, Integer.parseInt((String) v.getTag()), null));
    }

    protected void confirmQuit() {
        showDialog(DIALOG_QUIT);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == DIALOG_QUIT) {
            String message;
            String pkgName = getPackageName();
            // The official package name picks a different quit message; both use the app name from
            // resources as the format argument.
            if (DouBaoApplication.PKG_NAME.equals(pkgName)) {
                message = String.format(getString(R.string.dia_quit_message_from_offical_client),
                        getString(R.string.conf_app_name));
            } else {
                message = String.format(getString(R.string.dia_quit_message),
                        getString(R.string.conf_app_name));
            }
            // Activity.showDialog caches dialogs by id, so this message is built once and reused
            // for later showings.
            dialog = new AlertDialog.Builder(this).setTitle(R.string.dia_quit_title)
                    .setMessage(message).setNegativeButton(R.string.cancel, null)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            FlurryUtil.logEvent("APP_CLOSE_BY_USER");
                            closeApplication();
                        }
                    }).create();
        } else if (id == DIALOG_NO_NETWORK) {
            // Not cancelable, so the user must either open system settings or quit the
            // application.
            dialog = new AlertDialog.Builder(this).setCancelable(false)
                    .setTitle(R.string.dia_no_network_title)
                    .setMessage(R.string.dia_no_network_message)
                    .setNegativeButton(R.string.dia_set_network, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            startActivity(new Intent(Settings.ACTION_SETTINGS));
                            dialog.dismiss();
                        }
                    }).setPositiveButton(R.string.quit, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            dialog.dismiss();

                            closeApplication();
                        }
                    }).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * The handler captures msg; createDialogData hands back its data once and then drops the
     * handler, so getDialogDataHandler returns null afterwards until the next showDialog(code, msg).
     */
    private void createDialogDataHandler(final IMsg msg) {
        dlgDataHandler = new DialogDataHandler() {
            @Override
            public Object createDialogData() {
                Object ret = msg.getData();
                deleteDialogHandler();
                return ret;
            }
        };
    }

    private void deleteDialogHandler() {
        dlgDataHandler = null;
        // The retained map is shared with a page recreated meanwhile, so it loses the handler too.
        mNonConfInstance.remove(DialogDataHandler.class.getSimpleName());
    }

    protected void showDialog(int code, IMsg msg) {
        // The handler is in place before the dialog is created or prepared.
        createDialogDataHandler(msg);
        // Also stored in the retained map under the interface's simple name, which is the key
        // onCreate reads back after a configuration change.
        mNonConfInstance.put(DialogDataHandler.class.getSimpleName(), dlgDataHandler);
        showDialog(code);
    }

    protected DialogDataHandler getDialogDataHandler() {
        // Read from the retained map, as the handler may belong to the page before a rotation.
        return (DialogDataHandler) mNonConfInstance.get(DialogDataHandler.class.getSimpleName());
    }

    /**
     * A single method that yields the data attached to the dialog being shown.
     */
    protected static interface DialogDataHandler {
        public Object createDialogData();
    }
}
