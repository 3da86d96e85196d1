/*
 * Shows an album's title and asks the page's handlers to load its videos by dispatching a local
 * message carrying the album.
 */
package com.eltevel.doubao.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.eltevel.doubao.Msg;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.entity.AlbumEntity;

/**
 * The videos of the album given as extra; message 10 loads them.
 */
public class PlaylistActivity extends PageActivity {

    private static final String TAG = PlaylistActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The base onCreate inflates the layout and registers its handler views, so findViewById
        // and dispatchMsg below reach them.
        super.onCreate(savedInstanceState);
        AlbumEntity album = getIntent().getParcelableExtra("com.eltevel.doubao.extra_album");
        ((TextView) findViewById(R.id.title_text)).setText(album.getTitle());
        // Type 1, code 10. If no handler takes it, onUnHandleLocalMsg receives it, since 10 is not
        // among the codes dispatchMsg drops.
        dispatchMsg(new Msg(1, 10, album));
    }

    @Override
    protected View onCreateContentView(LayoutInflater layoutInflator) {
        // With a null root, the top view's layout attributes are not applied.
        return layoutInflator.inflate(R.layout.playlist, null);
    }

    @Override
    protected String getTag() {
        return TAG;
    }
}
