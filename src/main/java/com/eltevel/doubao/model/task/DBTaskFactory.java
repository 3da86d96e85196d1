/*
 * Runs the background work for request codes 2 to 5: each task, when executed, switches on the
 * request's code. Codes 2 and 3 fetch a JSON array from the catalog API, whose base URL is the
 * conf_api_url string, and map it to albums or videos. Code 3 also marks each video against the
 * watch history from the provider, and codes 4 and 5 return that history, 5 after clearing it.
 */
package com.eltevel.doubao.model.task;

import com.eltevel.android.fw.application.App;
import com.eltevel.android.fw.model.ambassador.IRequest;
import com.eltevel.android.fw.model.task.ITask;
import com.eltevel.android.fw.model.task.TaskFactory;
import com.eltevel.doubao.R;
import com.eltevel.doubao.model.db.IProviderPolicy;
import com.eltevel.doubao.model.db.ProviderImpl;
import com.eltevel.doubao.model.db.WatchedVideoItemEntity;
import com.eltevel.doubao.model.entity.AlbumEntity;
import com.eltevel.doubao.model.entity.SuperAlbumReqEntity;
import com.eltevel.doubao.model.entity.VideoItemEntity;
import com.eltevel.doubao.network.NetWorkUtil;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Makes the task of each request code: 2 and 3 fetch from the catalog server, 4 and 5 read and
 * clear the watch history.
 */
public class DBTaskFactory implements TaskFactory.ITaskFactory {

    @Override
    public ITask createTask(final IRequest req) {
        return new ITask() {
            @Override
            public Object execute() throws Exception {
                // Code and data are read when the task runs; any exception from run propagates out
                // of execute.
                return run(req.getCode(), req.getData());
            }
        };
    }

    private Object run(int code, Object data) throws Exception {
        App app = App.getInstance();
        IProviderPolicy db = ProviderImpl.getInstance(app);
        switch (code) {
        case 2:
            // data: SuperAlbumReqEntity
            JSONArray albums = get(app, "superalbum?id=" + ((SuperAlbumReqEntity) data).getSuperId());
            List<AlbumEntity> albumList = new ArrayList<AlbumEntity>();
            for (int i = 0; i < albums.length(); i++) {
                JSONObject o = albums.getJSONObject(i);
                // id and title are required, so a missing one throws JSONException and fails the
                // whole request; a missing pic becomes an empty string.
                albumList.add(new AlbumEntity(o.getString("id"), o.getString("title"), o.optString("pic")));
            }
            return albumList;
        case 3:
            // data: the query of one page, "id=&page=&size="
            JSONArray videos = get(app, "album?" + data);
            List<WatchedVideoItemEntity> watched = db.getWatchedVideos();
            // The history is read once per page and its codes are kept in a set, so each video is
            // checked by a hash lookup.
            Set<String> watchedCodes = new HashSet<String>();
            for (WatchedVideoItemEntity w : watched) {
                watchedCodes.add(w.getCode());
            }
            List<VideoItemEntity> videoList = new ArrayList<VideoItemEntity>();
            for (int i = 0; i < videos.length(); i++) {
                JSONObject o = videos.getJSONObject(i);
                VideoItemEntity v = new VideoItemEntity();
                v.setCode(o.getString("code"));
                v.setTitle(o.getString("title"));
                v.setEpisode(o.optInt("episode"));
                v.setPicUrl(o.optString("pic"));
                v.setPlayTimes(o.optInt("playTimes"));
                v.setContainerChannelId(o.optInt("channel"));
                v.setPlayUrl(o.optString("url"));
                v.setHasWatched(watchedCodes.contains(v.getCode()));
                // Only the first entry in the provider's order counts as last watched: with
                // history codes [b, a] both videos get hasWatched but only b gets lastWatched, and
                // an empty history flags none.
                v.setLastWatched(!watched.isEmpty() && watched.get(0).getCode().equals(v.getCode()));
                videoList.add(v);
            }
            return videoList;
        case 4:
            return db.getWatchedVideos();
        case 5:
            db.clearWatchedVideos();
            // Reads back after clearing, so the reply holds what the store now contains.
            return db.getWatchedVideos();
        default:
            throw new IllegalArgumentException("unknown request code: " + code);
        }
    }

    private JSONArray get(App app, String path) throws Exception {
        return new JSONArray(NetWorkUtil.get(app.getString(R.string.conf_api_url) + path));
    }
}
