/*
 * Process-wide holder for the external directory paths. Callers must set them before asking for
 * paths derived from them.
 */
package com.eltevel.android.fw.application;

/**
 * Where the application keeps its files.
 */
public class FileHierachySpec {

    private static final FileHierachySpec sInstance = new FileHierachySpec();
    private String mExtDirPath;
    private String mExtCacheDirPath;

    public static FileHierachySpec getInstance() {
        return sInstance;
    }

    public void setExtDirPath(String path) {
        mExtDirPath = path;
    }

    public void setExtCacheDirPath(String path) {
        mExtCacheDirPath = path;
    }

    /**
     * Before setExtDirPath this gives "null/log". With "/ext/app" set it gives "/ext/app/log".
     */
    public String getExtLogDirPath() {
        return mExtDirPath + "/log";
    }
}
