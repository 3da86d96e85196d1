/*
 * Contract for a view that asks its listener to load an image by URL and is then handed the result
 * through updateImage.
 */
package com.eltevel.doubao.ui;

import com.eltevel.android.fw.model.cache.ImageResEntity;

public interface IImageComponentX {

    interface OnRequestListener {
        void onRequestLoadingImage(String url);
    }

    void setOnRequestImageListener(OnRequestListener listener);

    void unsetOnRequestImageListener(OnRequestListener listener);

    void updateImage(ImageResEntity entity);
}
