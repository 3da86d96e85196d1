/*
 * Contract for a list that can move its selection and reports its first visible position when
 * scrolling ends.
 */
package com.eltevel.doubao.ui;

public interface IScrollable {

    interface OnComponentScrollListener {
        void onScrollEnded(int firstVisibleItemPosition);
    }

    void moveSelectionTo(int position);

    int getFirstVisibleItemPosition();

    void setOnComponentScrollListener(OnComponentScrollListener listener);
}
