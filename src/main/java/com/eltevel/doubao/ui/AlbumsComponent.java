/*
 * A list view of albums driven by page messages: a type-1 message 60 stores its data and sends
 * request 2, and message 62 resends request 2 with the stored data. The type-2 reply with code 2
 * replaces the list. Clicking a row dispatches a type-1 message 10 carrying that AlbumEntity,
 * which PlaylistComponent handles by loading that album's videos.
 */
package com.eltevel.doubao.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.eltevel.android.fw.activity.AbsPageActivity;
import com.eltevel.android.fw.model.ambassador.IResponse;
import com.eltevel.android.fw.msgdispatch.IMsg;
import com.eltevel.android.fw.msgdispatch.IMsgHandler;
import com.eltevel.android.fw.util.TudouLog;
import com.eltevel.doubao.Msg;
import com.eltevel.doubao.model.Request;
import com.eltevel.doubao.model.entity.AlbumEntity;

import java.util.List;

/**
 * The albums of a super album: message 60 asks for them (request 2), 62 asks again, and a click
 * on an album sends message 10.
 */
public class AlbumsComponent extends ListView implements IMsgHandler {

    private static final String TAG = AlbumsComponent.class.getSimpleName();

    private final ArrayAdapter<AlbumEntity> mAdapter;
    /**
     * The data of the latest message 60; message 62 reuses it, so it stays null until a 60 has
     * arrived.
     */
    private Object mRequestData;

    public AlbumsComponent(Context context, AttributeSet attrs) {
        super(context, attrs);
        // simple_list_item_1 shows each album by toString, which AlbumEntity returns as its title.
        mAdapter = new ArrayAdapter<AlbumEntity>(context, android.R.layout.simple_list_item_1);
        setAdapter(mAdapter);
        setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                getPage().dispatchMsg(new Msg(1, 10, mAdapter.getItem(position)));
            }
        });
    }

    private AbsPageActivity getPage() {
        return (AbsPageActivity) getContext();
    }

    @Override
    public boolean handleMsg(IMsg msg) {
        int code = msg.getCode();
        if (msg.getType() == 1 && (code == 60 || code == 62)) {
            // 60 carries the SuperAlbumReqEntity, 62 refreshes with the last one
            if (code == 60) {
                mRequestData = msg.getData();
            }
            getPage().sendRequest(new Request(2, mRequestData));
            return true;
        }
        if (msg.getType() == 2 && code == 2) {
            IResponse res = (IResponse) msg.getData();
            // On error the previous albums stay shown and the error is only logged.
            if (res.getError() == null) {
                // Clearing before addAll makes each reply replace the list rather than extend it.
                mAdapter.clear();
                mAdapter.addAll((List<AlbumEntity>) res.getData());
            } else {
                TudouLog.e(TAG, "albums not loaded: " + res.getError());
            }
            return true;
        }
        return false;
    }
}
