package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;
import com.eltevel.doubao.model.entity.VideoItemEntity;

public class VideoNamer {

    public static String toTitle(VideoItemEntity video, int videoType) {
        return video.getTitle();
    }

    /**
     * The episode of a TV video, the issue of an entertainment one; nothing for UGC.
     */
    public static String toSubTitle(VideoItemEntity video, int videoType) {
        if (videoType == DouBaoApplication.VIDEO_TYPE_TV) {
            return "第" + video.getEpisode() + "集";
        } else if (videoType == DouBaoApplication.VIDEO_TYPE_ENT) {
            return "第" + video.getEpisode() + "期";
        }
        return "";
    }
}
