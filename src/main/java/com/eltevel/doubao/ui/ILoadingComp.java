package com.eltevel.doubao.ui;

/**
 * A component that loads its content page by page; page 1 is the first.
 */
public interface ILoadingComp {

    interface OnLoadingListener {
        boolean hasMore();

        /**
         * @param pageIndex -1 for the next page, 0 for the first page again.
         */
        void onRequestLoadingMore(int pageIndex, int pageSize);
    }

    void startLoadingMore(int pageIndex, int pageSize);

    void stopLoadingMore(int pageIndex, int pageSize);

    void loadingError(int pageIndex, String desc);

    void setOnLoadingListener(OnLoadingListener listener);

    void unsetOnLoadingListener(OnLoadingListener listener);
}
