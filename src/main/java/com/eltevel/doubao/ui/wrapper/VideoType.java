package com.eltevel.doubao.ui.wrapper;

import com.eltevel.doubao.DouBaoApplication;

public class VideoType {

    public static final int CHANNEL_TV = 30;

    public static final int CHANNEL_ENT = 31;

    /**
     * The TV and entertainment channels have their own types; every other channel is UGC.
     */
    public static int channel2VideoType(int channelId) {
        switch (channelId) {
        case CHANNEL_TV:
            return DouBaoApplication.VIDEO_TYPE_TV;
        case CHANNEL_ENT:
            return DouBaoApplication.VIDEO_TYPE_ENT;
        default:
            return DouBaoApplication.VIDEO_TYPE_UGC;
        }
    }
}
