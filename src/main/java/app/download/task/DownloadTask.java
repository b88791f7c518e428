/*
 * Base Runnable for a single download. The constructor pulls in the shared executor, HTTP client,
 * repository and callback, and enqueue submits the task to the pool. Subclasses' run uses static
 * helpers that build ranged OkHttp requests, parse headers, check the network type against a mask
 * and turn failures into StopRequestException with retry counting. Progress moves from updateSpeed
 * on the worker thread through the main-thread handler to reportProgressThrottled. There the
 * notification is shown and the info is saved at most about once a second.
 */
package app.download.task;

import app.download.DownloadManager;
import app.download.DownloadStatus;
import app.download.db.DownloadRepository;
import app.download.log.DownloadLog;
import app.download.notification.DownloadCallback;
import app.util.io.NetworkUtils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.task.StopRequestException;

import java.io.IOException;

import lombok.SneakyThrows;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 下载任务抽象类
 */
abstract public class DownloadTask implements Runnable {
    public final Context context;
    public final DownloadInfo info;
    public final DownloadExecutor executor;
    public final HttpClientManager httpClient;
    public final DownloadRepository progressReporter;
    public final Handler handler;
    public final DownloadCallback listener;

    // 速度计算相关
    public long lastSampleTime;
    /**
     * lastSampleTime of 0 marks that no speed sample has been taken yet.
     */
    public long lastSampleBytes;
    public long speed;
    
    // 时间控制
    public long lastUpdateTime;

    
    public DownloadTask(Context context, DownloadInfo info) {
        this.context = context;
        this.info = info;
        this.executor = DownloadExecutor.getInstance();
        this.httpClient = HttpClientManager.getInstance();
        this.progressReporter = DownloadManager.getInstance().getRepository();
        this.handler = new Handler(Looper.getMainLooper());
        this.listener = DownloadManager.getInstance().getListener();
    }
    
    /**
     * 任务入队
     */
    public void enqueue() {
        // onEnqueued runs after submission, so the task may already be running on a pool thread
        // when it is called.
        executor.execute(this);
        onEnqueued();
    }
    
    /**
     * 任务入队后的回调
     */
    public void onEnqueued() {
        // 子类可以覆盖此方法
    }
    
    /**
     * 更新下载速度
     */
    public void updateSpeed() {
        long now = SystemClock.elapsedRealtime();
        long currentBytes = info.getCurrentBytes();
        long sampleDelta = now - lastSampleTime;
        
        // Samples are taken only after more than a second. For example, 2,000,000 new bytes over
        // 1500 ms gives 1,333,333 B/s, and with a previous speed of 1,000,000 the average becomes
        // (3,000,000 + 1,333,333) / 4 = 1,083,333.
        if (sampleDelta > 1000) {
            long sampleSpeed = ((currentBytes - lastSampleBytes) * 1000) / sampleDelta;
            
            // On the very first call lastSampleTime is 0, so the delta is the time since boot; the
            // resulting value is kept but not reported.
            if (speed == 0) {
                // 第一次计算，直接使用当前速度
                speed = sampleSpeed;
            } else {
                // 后续使用移动平均
                speed = ((speed * 3) + sampleSpeed) / 4;
            }
            
            // 第一次采样时不上报速度
            if (lastSampleTime != 0) {
                info.setSpeed(speed);
                // 主动更新进度
                postProgressUpdate();
            }

            lastSampleTime = now;
            lastSampleBytes = currentBytes;
        }
    }
    
    /**
     * 提交进度更新到主线程
     */
    public void postProgressUpdate() {
        // Posting to the main looper keeps show, save and lastUpdateTime on one thread.
        handler.post(this::reportProgressThrottled);
    }
    
    /**
     * 立即更新进度
     */
    public void updateProgress() {
        // Unlike the posted path, this runs on the caller's thread with no throttle.
        if (listener != null) {
            listener.show(info);
        }
        progressReporter.save(info);
    }
    
    /**
     * 节流的进度上报（确保在主线程，每秒最多一次数据库操作）
     * 内部方法，由 postProgressUpdate() 调用
     */
    private void reportProgressThrottled() {
        long now = SystemClock.elapsedRealtime();
        
        // A post arriving 800 ms after the last report is dropped rather than deferred; the next
        // accepted post carries the latest info anyway.
        if ((now - lastUpdateTime) > 1000) {
            lastUpdateTime = now;
            if (listener != null) {
                listener.show(info);
            }
            progressReporter.save(info);
        }
    }
    
    /**
     * 执行HTTP请求，网络层异常转为停止请求异常
     * 
     * @param downloadInfo 下载信息
     * @param rangeStart 范围起始位置（可为负数）
     * @param rangeEnd 范围结束位置
     * @param httpClient HTTP客户端
     * @return HTTP响应
     */
    public Response executeRequest(
            DownloadInfo downloadInfo,
            long rangeStart,
            long rangeEnd,
            HttpClientManager httpClient) {
        // 构建请求，设置Headers
        String userAgent = downloadInfo.getUserAgent();
        String referer = downloadInfo.getReferer();
        String cookie = downloadInfo.getCookie();

        Request.Builder builder = new Request.Builder()
                .url(downloadInfo.getUrl());
        if (!TextUtils.isEmpty(userAgent)) {
            builder.addHeader("User-Agent", userAgent);
        }
        if (!TextUtils.isEmpty(referer)) {
            builder.addHeader("Referer", referer);
        }
        if (!TextUtils.isEmpty(cookie)) {
            builder.addHeader("cookie", cookie);
        }
        
        // 设置Range头
        if (rangeStart >= 0) {
            StringBuilder rangeHeader = new StringBuilder();
            rangeHeader.append("bytes=").append(rangeStart).append("-");
            if (rangeEnd > rangeStart) {
                rangeHeader.append(rangeEnd);
            }
            builder.addHeader("Range", rangeHeader.toString());
        }
        
       Request request = builder.build();
        
        // 执行请求
        try {
            // execute blocks until the response headers arrive, so this belongs on a pool thread;
            // the caller must close the returned Response.
            return httpClient.getClient().newCall(request).execute();
        } catch (IOException e) {
            // 网络层异常
            String message = e.getMessage();
            // A malformed status line maps to status 494, and every other IOException maps to 495,
            // both through the retry logic in throwStopRequest.
            if (e instanceof java.net.ProtocolException &&
                    message != null && message.startsWith("Unexpected status line")) {
                throwStopRequest(downloadInfo, 494, e.getMessage());
            } else {
                throwStopRequest(downloadInfo, 495, e.getMessage());
            }
            // throwStopRequest always throws, but it is declared void, so Java still needs a throw
            // here to satisfy the return type.
            throw new RuntimeException(); // 不会执行到这里
        }
    }

    /**
     * For example "1024" gives 1024, while null, "" or "abc" give -1, so callers treat negative as
     * unknown.
     */
    public static long parseLongOrNegative(String value) {
        if (!TextUtils.isEmpty(value)) {
            try {
                return Long.parseLong(value);
            } catch (NumberFormatException ignored) {
                return -1;
            }
        }
        return -1;
    }

    public static long parseContentRangeTotal(String contentRange) {
        if (!TextUtils.isEmpty(contentRange)) {
            String[] parts = contentRange.split("/");
            if (parts.length > 1) {
                try {
                    return Long.parseLong(parts[1]);
                } catch (NumberFormatException ignored) {
                    return -1;
                }
            }
        }
        return -1;
    }

    /**
     * Mobile maps to bit 1 and Wi-Fi to bit 2, so a mask of 3 allows both; every other type maps
     * to 0 and matches no mask.
     */
    public static int mapNetworkType(int networkInfoType) {
        switch (networkInfoType) {
            case ConnectivityManager.TYPE_MOBILE:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            default:
                return 0;
        }
    }

    public static boolean isNetworkAllowed(Context context, int networkMask) {
        NetworkInfo networkInfo = NetworkUtils.getActiveNetworkInfo(context);
        if (networkInfo == null || !networkInfo.isConnected()) {
            return false;
        }
        int mapped = mapNetworkType(networkInfo.getType());
        // With a mask of 2 on mobile data, 1 & 2 is 0, so the network is refused.
        return (mapped & networkMask) != 0;
    }

    @SneakyThrows
    public static void checkNetwork(Context context, int networkMask) {
        if (!isNetworkAllowed(context, networkMask)) {
            throw new StopRequestException(195, "wait for network");
        }
    }

    /**
     * 抛出停止请求异常（使用DownloadInfo中的重试计数）
     * 
     * @param downloadInfo 下载信息（包含重试计数）
     * @param status 错误状态码
     * @param message 错误消息
     */
    @SneakyThrows
    public static void throwStopRequest(DownloadInfo downloadInfo, int status, String message) {
        // Every path below ends in a throw; status 194 means the retry state, and the given status
        // is used only once retries run out.
        DownloadLog.debug("throwStopRequestException status=" + status + " message=" + message);
        // 检查是否应该重试
        // 如果当前已经是ERROR状态，不再增加重试计数
        if (DownloadStatus.StatusPredicates.isError(downloadInfo.getStatus())) {
            // 不增加重试计数
            throw new StopRequestException(194, "waiting for retry");
        }
        
        int retryCount = downloadInfo.getRetryCount();
        int retryLimit = DownloadManager.getInstance().getRetryLimit();
        
        // With a limit of 3, counts 0, 1 and 2 are incremented and retried; at count 3 the
        // caller's status and message are thrown.
        if (retryCount < retryLimit) {
            downloadInfo.increaseRetryCount();

            throw new StopRequestException(194, "waiting for retry");
        }
        
        // 达到重试上限，抛出最终错误
        throw new StopRequestException(status, message);
    }
    
    /**
     * Both notifiers show the info right away, bypassing the throttle, but unlike updateProgress
     * they do not save it.
     */
    public void notifyStarted() {
        if (listener != null) {
            listener.show(info);
        }
    }
    
    public void notifyFinished() {
        if (listener != null) {
            listener.show(info);
        }
    }
}
