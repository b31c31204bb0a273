/*
 * Receives an image download's outcome: a bitmap or an error code.
 */
package jp.prilerio.android.library.imageloader;

import android.graphics.Bitmap;

public interface DownloadImageTaskCallback {
    void onSuccessDownloadImage(Bitmap bitmap);
    void onFailedDownloadImage(int errorCode);
}
