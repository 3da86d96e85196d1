/*
 * Shows the watch history: a type-1 message 40 sends request 4 to read it, and 41 sends request 5
 * to clear it. Either type-2 reply replaces the whole list with the history it returns. A click
 * dispatches type-1 message 20 with the WatchedVideoItemEntity, the same message PlaylistComponent
 * sends for a catalog video.
 */
package com.eltevel.doubao.ui;

import android.content.Context;
import android.util.AttributeSet;

import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.IMsgHandler;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.Request;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.ui.wrapper.ListWatchedVideos;

import java.util.List;

/**
 * The watch history: message 40 loads it (request 4), 41 clears it (request 5); a click on a
 * video sends message 20.
 */
public class WatchedVideosComponent extends ListWatchedVideos implements IMsgHandler {

    public WatchedVideosComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean handleMsg(IMsg msg) {
        int code = msg.getCode();
        if (msg.getType() == 1 && (code == 40 || code == 41)) {
            ((AbsPageActivity) getContext()).sendRequest(new Request(code == 40 ? 4 : 5, null));
            return true;
        }
        if (msg.getType() == 2 && (code == 4 || code == 5)) {
            IResponse res = (IResponse) msg.getData();
            // An error reply is consumed without changing the list or logging, so the previous
            // rows stay.
            if (res.getError() == null) {
                setVideos((List<WatchedVideoItemEntity>) res.getData());
            }
            return true;
        }
        return false;
    }

    @Override
    public void onVideoClick(WatchedVideoItemEntity video) {
        ((AbsPageActivity) getContext()).dispatchMsg(new Msg(1, 20, video));
    }
}
