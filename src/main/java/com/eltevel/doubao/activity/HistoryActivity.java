/*
 * Shows watched videos and requests them by dispatching message code 40 on creation and again when
 * checkNetWork finds a network. Message code 42 is intercepted to open a clear-history
 * confirmation, attaching the message through showDialog(code, msg). The confirm button then reads
 * that data back from the dialog data handler and dispatches it as code 41.
 */
package com.eltevel.doubao.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.R;
import com.eltevel.doubao.flurry.FlurryUtil;
import com.eltevel.doubao.network.NetWorkUtil;
import com.eltevel.doubao.ui.IWatchedVideosComponent;

public class HistoryActivity extends PageActivity {

    private static final String TAG = HistoryActivity.class.getSimpleName();
    private IWatchedVideosComponent mHistory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The view with this id must implement IWatchedVideosComponent or the cast throws; it is
        // read again when deciding whether to offer clearing.
        mHistory = (IWatchedVideosComponent) findViewById(R.id.history_page);

        requestHistory();
    }

    protected void checkNetWork() {
        NetworkInfo info = NetWorkUtil.getNetworkInfo(this);
        if (info == null) {
            showDialog(DIALOG_NO_NETWORK);
        } else {
            // resume request
            requestHistory();
        }
    }

    private void requestHistory() {
        dispatchMsg(new Msg(1, 40, null));
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        return layoutInflator.inflate(R.layout.watched_videos, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }

    @Override
    protected void onUnHandleLocalMsg(IMsg msg) {
        int code = msg.getCode();
        switch (code) {
        case 42:
            // With an empty list no dialog opens, but the click is still logged below.
            if (mHistory.getVideos().size() > 0) {
                showDialog(PageActivity.DIALOG_CLEAR_HISTORY, msg);
            }

            FlurryUtil.logEvent("HISTORY_CLEAR_CLICKED");
            break;
        default:
            // Other codes go to PageActivity, which opens activities for known codes or throws.
            super.onUnHandleLocalMsg(msg);
            break;
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        if (id == DIALOG_CLEAR_HISTORY) {
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.dia_clear_history_title)
                    .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            // createDialogData returns the data of the message passed to
                            // showDialog and clears the handler, so it yields data once per
                            // showing.
                            PageActivity.DialogDataHandler handler = HistoryActivity.this
                                    .getDialogDataHandler();
                            dispatchMsg(new Msg(1, 41, handler.createDialogData()));

                            FlurryUtil.logEvent("HISTORY_CLEAR_CONFIRM");
                        }
                    }).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Does nothing; the dialog closes on its own and no message is dispatched.
                        public void onClick(DialogInterface dialog, int whichButton) {
                        }
                    }).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }
}
