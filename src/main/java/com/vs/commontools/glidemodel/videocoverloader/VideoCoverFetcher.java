/*
 * Produces a video's cover Bitmap by extracting a single frame. The TextKey's value is passed to
 * MediaMetadataRetriever through the URI-with-headers overload with an empty header map.
 * getFrameAtTime with no argument lets the retriever pick a representative frame. The result goes
 * to Glide as onDataReady or onLoadFailed. The retriever is released before returning on failure
 * and after the callback on success, and errors from release are ignored. Work is synchronous in
 * loadData, and cancel and cleanup do nothing.
 */
package com.vs.commontools.glidemodel.videocoverloader;

import com.bumptech.glide.load.data.DataFetcher;

import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;

import androidx.annotation.Keep;

import app.text.key.TextKey;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;

import java.util.HashMap;
import java.util.Map;

@Keep
public class VideoCoverFetcher implements DataFetcher<Bitmap> {

    private final TextKey videoCover;
    public VideoCoverFetcher(TextKey videoCover) {
        this.videoCover = videoCover;
    }

    @Override
    public void loadData(Priority priority, DataCallback<? super Bitmap> callback) {
        MediaMetadataRetriever mediaMetadataRetriever = null;
        Bitmap bitmap;
        try{
            mediaMetadataRetriever =  new MediaMetadataRetriever();
            Map<String, String> headers = new HashMap<String, String>();
            mediaMetadataRetriever.setDataSource(videoCover.value, headers);
            // getFrameAtTime can return null when no frame can be decoded; that case is reported
            // as a failure below.
            bitmap = mediaMetadataRetriever.getFrameAtTime();
        } catch (Exception e){
            Exception ex = new Exception("load video cover failed");
            callback.onLoadFailed(ex);
            if(mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception releaseError) {
                }
            }
            return;
        } catch (Throwable e) {
            callback.onLoadFailed(new Exception("load video cover failed"));
            if(mediaMetadataRetriever != null) {
                try {
                    mediaMetadataRetriever.release();
                } catch (Exception releaseError) {
                }
            }
            throw e;
        }

        //获得捕获的帧图像
        if(bitmap != null) {
            callback.onDataReady(bitmap);
        }
        else
        {
            Exception ex = new Exception("load video cover failed");
            callback.onLoadFailed(ex);
        }
        // The retriever is non-null here, because reaching this line means its constructor
        // succeeded.
        try {
            mediaMetadataRetriever.release();
        } catch (Exception ex) {

        }
    }

    @Override
    public void cleanup() {
    }

    @Override
    public void cancel() {
    }

    @Override
    public Class<Bitmap> getDataClass() {
        return Bitmap.class;
    }

    @Override
    public DataSource getDataSource() {
        return DataSource.LOCAL;
    }
}
