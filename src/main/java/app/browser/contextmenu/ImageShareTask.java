/*
 * Shares an image through the system share sheet. File and content URLs are shared directly.
 * Network URLs are downloaded with OkHttp into a timestamped file in the image directory, sending
 * the browser's user agent and any cookie for the URL, and the file is then shared on the main
 * thread. prepareFile sets filePath before the request is enqueued, and both the response callback
 * and shareImage read it.
 */
package app.browser.contextmenu;

import android.content.Context;
import android.text.TextUtils;

import app.core.res.BrowserCore;
import app.core.res.FileChooserResources;
import app.http.HttpClient;
import app.util.IoUtils;
import app.util.MainThread;
import app.util.NetworkUtils;
import app.util.ShareUtils;
import app.util.StorageUtils;
import app.util.UrlUtils;

import com.afollestad.materialdialogs.MaterialDialog;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import okio.BufferedSink;
import okio.Okio;

public class ImageShareTask {

  public final Context context;
  public final String url;
  public final String userAgent;
  public final String cookie;

  public MaterialDialog dialog;
  public String filePath;

  public ImageShareTask(Context context, String url) {
    this.context = context;
    this.url = url;
    // The user agent and cookie are captured at construction, so settings changed later do not
    // affect this task.
    this.userAgent = BrowserCore.getInstance().getWebSettings().getUserAgent();
    this.cookie = BrowserCore.getInstance().getCookieStore().getCookie(url);
  }

  public void start() {
    if (TextUtils.isEmpty(url)) {
      return;
    }

    // This is only a prefix test, so any URL starting with these words takes this branch. Other
    // non-network URLs return without doing anything.
    if (url.startsWith("file") || url.startsWith("content")) {
      ShareUtils.shareUri(context, url, context.getString(FileChooserResources.share_link_chooser_title));
      return;
    } else if (!UrlUtils.isNetworkUrl(url)) {
      return;
    }

    if (!NetworkUtils.isConnected(context)) {
      handleFailure();
      return;
    }

    if (!prepareFile()) {
      handleFailure();
      return;
    }

    final OkHttpClient client = HttpClient.getInstance().getClient();
    final Request.Builder builder = new Request.Builder().url(url);

    if (!TextUtils.isEmpty(userAgent)) {
      builder.addHeader("User-Agent", userAgent);
    }

    if (!TextUtils.isEmpty(cookie)) {
      builder.addHeader("cookie", cookie);
    }

    client.newCall(builder.build()).enqueue(new Callback() {
      @Override
      public void onFailure(Call call, IOException e) {
        handleFailure();
      }

      // Runs on an OkHttp worker thread. The body is copied in 4096-byte chunks, and the share is
      // posted to the main thread only after the flush succeeds. Write errors are printed and no
      // share follows.
      @Override public void onResponse(Call call, Response response) {
        if (!response.isSuccessful()) {
          handleFailure();
          return;
        }
        InputStream is = null;
        BufferedSink sink = null;
        try {
          File file = new File(filePath);
          file.createNewFile();
          sink = Okio.buffer(Okio.sink(file));
          is = response.body().byteStream();
          final byte[] buf = new byte[4096];
          int len;
          while ((len = is.read(buf)) != -1) {
            sink.write(buf, 0, len);
          }
          sink.flush();
          postShare();
        } catch (Exception e) {
          e.printStackTrace();
        } finally {
          // Both streams are closed whether or not the copy succeeded.
          IoUtils.closeQuietly(sink);
          IoUtils.closeQuietly(is);
        }
      }
    });
  }

  public final void handleFailure() {
  }

  private void shareImage() {
    // Shares only if the downloaded file exists, then dismisses the dialog field if one is set.
    if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
      ShareUtils.shareFile(context, filePath,
              context.getString(FileChooserResources.share_link_chooser_title));
    }
    // dismiss dialog
    dismissDialog();
  }

  public final void dismissDialog() {
    if (dialog != null) {
      dialog.dismiss();
    }
  }

  public final void postShare() {
    MainThread.post(() -> shareImage());
  }

  /**
   * The path is the image directory string with the current millis and ".png" appended directly.
   * For example, a directory "/images/" and time 1000 give "/images/1000.png". The method returns
   * true in every case.
   */
  public final boolean prepareFile() {
    // <image dir><current time millis>.png
    StringBuilder sb = new StringBuilder();
    sb.append(StorageUtils.getImageDir(context));
    File file = new File(sb.toString());
    if (!file.exists()) {
      file.mkdirs();
    }
    sb.append(System.currentTimeMillis());
    sb.append(".png");
    filePath = sb.toString();
    return true;
  }
}
