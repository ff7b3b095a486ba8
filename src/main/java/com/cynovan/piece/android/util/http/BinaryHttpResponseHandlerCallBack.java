package com.cynovan.piece.android.util.http;

import android.content.Context;
import android.net.Uri;
import android.os.Environment;

import com.cynovan.piece.android.util.Logger;
import com.loopj.android.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Download handler for HttpUtilNew.downloadFile: saves the downloaded bytes as a file named after
 * the URL's last path segment in the app's Pictures folder, then reports the saved file's path to
 * onSuccess(String). Progress arrives in percent, failures as a message.
 */
public abstract class BinaryHttpResponseHandlerCallBack extends AsyncHttpResponseHandler {

    /**
     * Named unlike the callers' own mContext, which their anonymous subclasses use.
     */
    private Context saveContext;
    private String fileUrl;

    public BinaryHttpResponseHandlerCallBack(Context mContext, String url) {
        this.saveContext = mContext;
        this.fileUrl = url;
    }

    /**
     * @param responseContent the path of the saved file
     */
    public abstract void onSuccess(String responseContent);

    /**
     * @param progress downloaded share in percent, 0 to 100
     */
    public abstract void onProgress(int progress);

    /**
     * @param responseContent a message saying what failed
     */
    public abstract void onFailure(String responseContent);

    @Override
    public void onProgress(int bytesWritten, int totalSize) {
        // The total is unknown (-1) when the server sends no length; no percentage then.
        if (totalSize > 0) {
            onProgress((int) (bytesWritten * 100L / totalSize));
        }
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        if (responseBody == null || responseBody.length == 0) {
            onFailure("图片下载失败");
            return;
        }
        File file = new File(getSaveDir(), getFileName());
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(responseBody);
            out.flush();
            onSuccess(file.getAbsolutePath());
        } catch (IOException e) {
            Logger.log("BinaryHttpResponseHandlerCallBack", "save failed: " + e);
            onFailure("图片保存失败");
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                }
            }
        }
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
        Logger.log("BinaryHttpResponseHandlerCallBack", "statusCode:" + statusCode + " " + error);
        onFailure("图片下载失败");
    }

    /**
     * The app's external Pictures folder, or its internal files folder when there is no external
     * storage.
     */
    private File getSaveDir() {
        File dir = saveContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = saveContext.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * The URL's last path segment, e.g. "a.jpg" for "http://host/img/a.jpg?x=1"; a time-stamped
     * name when the URL has no path.
     */
    private String getFileName() {
        String name = fileUrl == null ? null : Uri.parse(fileUrl).getLastPathSegment();
        if (name == null || name.length() == 0) {
            name = "image_" + System.currentTimeMillis() + ".jpg";
        }
        return name;
    }
}
