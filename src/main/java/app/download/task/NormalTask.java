/*
 * Runs one HTTP file download, optionally split into byte slices that are fetched in parallel and
 * written in place into a single file. run first checks the network, probes the server with
 * fetchFileInfo when size, thread count or slice list are missing, then calls downloadRanges,
 * which starts one RangeWorker per unfinished slice and blocks on a latch until each has finished.
 * Workers share the DownloadInfo, adding to its byte counter and setting its status on failure.
 * Once they are done, run reads that status and byte count to mark success, schedule a retry or
 * give up.
 */
package app.download.task;

import app.util.io.ApkInstaller;

import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.db.DownloadThreadInfo;
import com.calnevia.tools.downloader.task.StopRequestException;

import app.download.DownloadManager;
import app.download.DownloadStatus;
import app.download.db.DownloadRepository;
import app.download.log.DownloadLog;
import app.util.io.IoUtils;

import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import okhttp3.Response;

public class NormalTask extends DownloadTask {
    /**
     * Starts true and is cleared by fetchFileInfo on a 406 or 416 response or when Accept-Ranges
     * is not "bytes"; each RangeWorker receives it as its resume flag. When the probe is skipped
     * on a resumed download, it stays true.
     */
    public boolean rangeSupported = true;

    public NormalTask(Context context, DownloadInfo info) {
        super(context, info);
    }

    @Override
    public void run() {
        try {
            Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
            checkNetwork(context, info.getAllowNetworkType());

            int threadCount = info.getThreadCount();
            List<DownloadThreadInfo> tis = info.getThreadInfos();
            // 首次下载时部分数据为空，需要先获取文件信息
            if (info.getTotalBytes() <= 0 || info.getThreadCount() <= 0
                    || tis == null || tis.size() != threadCount) {
                fetchFileInfo();
            }
            // Blocks until every launched worker has counted down, so the status read below
            // already reflects worker failures.
            downloadRanges();
        } catch (StopRequestException e) {
            info.setStatus(e.getFinalStatus());
            progressReporter.save(info);
            DownloadLog.error("NormalTask StopRequestException", e);
        } catch (Exception e) {
            info.setStatus(491);
            progressReporter.save(info);
            DownloadLog.error("NormalTask Exception ", e);
        }
        int status = info.getStatus();
        DownloadLog.info("download finish status=" + status +" retryCount= " + info.getRetryCount());
        // checkStatus raises 193 for a pause and 490 for a cancel; neither is an error, so only
        // progress is posted.
        if (status == 193 || status == 490) {
            postProgressUpdate();
        } else if (status == 192) {
            // No worker replaced the status, so completeness is judged by bytes: total 0 or less
            // (unknown) counts as done, while total 1000 with 800 received goes to the retry
            // branch.
            long totalBytes = info.getTotalBytes();
            long currentBytes = info.getCurrentBytes();
            DownloadLog.info("download finish totalBytes=" + totalBytes + " currentBytes=" + currentBytes);
            // 通过大小来判斷下载是否完整
            if (totalBytes <= 0 || currentBytes >= totalBytes) {
                // 下载成功
                info.setStatus(200);
                progressReporter.save(info);
                notifyFinished();
                if(info.getFileName().endsWith(".apk")){
                    ApkInstaller.install(context, info.getFullSaveFilePath());
                }
            } else {
                // 下载未完成,需要重新下载
                if (info.getRetryCount() < DownloadManager.getInstance().getRetryLimit()) {
                    info.increaseRetryCount();
                    info.setStatus(194);
                    progressReporter.save(info);
                } else {
                    info.setStatus(495);
                    progressReporter.save(info);
                    notifyStarted();
                }
            }
        } else if (DownloadStatus.StatusPredicates.isHttpError(status)) {
            notifyStarted();
        } else {
            postProgressUpdate();
        }
    }

    public final void fetchFileInfo() throws StopRequestException, IOException {
        // 先发个请求用来确认下载文件的大小，下载模式等根本性的信息
        Response response = executeRequest(info, 0, -1, httpClient);
        try {
        final int code = response.code();
        // 406 and 416 keep going with ranges off, 200 and 206 are accepted, 500, 503 and 412 stop
        // through throwStopRequest, and any other code goes to throwUnhandledHttpError.
        switch (code) {
            case 406: {
                //406 服务器资源与请求头 "Accept" 中的规则冲突，不可接受
                rangeSupported = false;
                break;
            }
            case 503:
            case 500: {
                throwStopRequest(info, code, response.message());
            }
            case 412: {
                throwStopRequest(info, 489, "Precondition failed");
            }
            case 416:{
                //416 Requested Range Not Satisfiable，不支持断点续传
                rangeSupported = false;
                break;
            }
            case 200:
            case 206: {
                break;
            }
            default: {
                StopRequestException.throwUnhandledHttpError(code, response.message());
            }
        }

        String contentLengthHeader = response.header("Content-length");
        String contentType = Intent.normalizeMimeType(response.header("Content-Type"));
        String contentRange = response.header("Content-Range");
        long contentLength = parseLongOrNegative(contentLengthHeader);
        // Takes the larger of Content-Length and the value parsed from Content-Range, so a partial
        // response's shorter length cannot shrink the recorded size.
        if (!TextUtils.isEmpty(contentRange)) {
            long range = parseContentRangeTotal(contentRange);
            contentLength = Math.max(contentLength, range);
        }

        if (rangeSupported) {
            // A missing header disables ranges too, because equalsIgnoreCase on null returns
            // false.
            String acceptRanges = response.header("Accept-Ranges");
            rangeSupported = "bytes".equalsIgnoreCase(acceptRanges);
        }
        DownloadLog.info("executeConnection: contentLength="
                + contentLength + " mimeType=" + contentType+ " accept-range=" +rangeSupported);

        // Splits only when ranges work and the size exceeds 2097152 bytes (2 MiB): a
        // 1,000,000-byte file or an unknown size gets one thread.
        info.setThreadCount((rangeSupported && contentLength > 2097152L)
                ? DownloadManager.getInstance().getThreadCount() : 1);
        info.setMimeType(contentType);
        info.setTotalBytes(contentLength);
        progressReporter.save(info);
        } finally {
            response.close();
        }
    }

    public final void downloadRanges() {
        //多线程下载
        CountDownLatch doneSignal = null;
        List<DownloadThreadInfo> threadInfos = info.getThreadInfos();
        // A null slice list means a first run; otherwise the saved slices are resumed.
        if (threadInfos == null) {
            int threadCount = info.getThreadCount();
            doneSignal = new CountDownLatch(threadCount);
            threadInfos = new ArrayList<>(threadCount);
            info.setThreadInfos(threadInfos);

            long totalBytes = info.getTotalBytes();
            // Each slice gets totalBytes / threadCount bytes, and the last runs to totalBytes,
            // taking the remainder: total 10 with 3 threads gives 0-2, 3-5 and 6-10.
            long size = totalBytes / threadCount;
            for (int i = 0; i < threadCount; i++) {
                boolean isLast = (i == threadCount - 1);
                long start = i * size;
                long end = isLast ? totalBytes : start + size - 1;


                DownloadThreadInfo tInfo = new DownloadThreadInfo(start, end, isLast);
                threadInfos.add(tInfo);
                RangeWorker worker = new RangeWorker(this, info, tInfo, rangeSupported,
                        httpClient, doneSignal, progressReporter);
                executor.execute(worker);
            }
        } else {
            // threadInfos 非 null, 说明是继续下载
            int incompleteSize = 0;
            for (DownloadThreadInfo threadinfo : threadInfos) {
                // A slice counts as unfinished while its progress is below end minus start.
                if (threadinfo.getProgress() < (threadinfo.getEnd() - threadinfo.getStart())) {
                    incompleteSize += 1;
                }
            }
            if (incompleteSize <= 0) {
                // 所有分段都已下载完成，不创建计数器
                doneSignal = null;
            } else {
                // 计数器初始化为未完成的分段数，等待所有线程完成
                doneSignal = new CountDownLatch(incompleteSize);
                int ThreadCount = threadInfos.size();
                for (int i = 0; i < ThreadCount; i++) {
                    DownloadThreadInfo tInfo = threadInfos.get(i);
                    if (tInfo.getProgress() < (tInfo.getEnd() - tInfo.getStart())) {
                        RangeWorker worker = new RangeWorker(this, info, tInfo, rangeSupported,
                                httpClient, doneSignal, progressReporter);
                        executor.execute(worker);
                    }
                }
            }
        }
        // With nothing left to fetch there is no latch and the method returns at once; an
        // interrupt ends the wait early and is only logged.
        if (doneSignal != null) {
            try {
                doneSignal.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Downloads one slice and writes it at the slice's offset; its finally block always saves the
     * info and counts down the latch, so downloadRanges cannot wait forever on a failed worker.
     */
    public static class RangeWorker implements Runnable {
        public final boolean resume;
        public final DownloadInfo info;
        public final NormalTask task;
        public final HttpClientManager httpClientManager;
        public final DownloadThreadInfo threadInfo;
        public final CountDownLatch latch;
        public final DownloadRepository repository;

        public RangeWorker(NormalTask task, DownloadInfo info, DownloadThreadInfo threadInfo,
                    boolean rangeSupported, HttpClientManager httpClientManager,
                    CountDownLatch doneSignal, DownloadRepository repository) {
            this.task = task;
            this.info = info;
            this.threadInfo = threadInfo;
            this.resume = rangeSupported;
            this.httpClientManager = httpClientManager;
            this.latch = doneSignal;
            this.repository = repository;
        }

        @Override
        public void run() {
            Response response = null;
            InputStream inputStream = null;
            RandomAccessFile outputFile = null;
            long rangeStart = 0;
            long rangeEnd = 0;
            long seekPosition;
            try {
                Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
                checkNetwork(task.context, info.getAllowNetworkType());
                // Resume from start plus progress, passing 0 as the end for the last slice;
                // without ranges, progress is reset and the whole body is written from offset 0.
                if (resume) {
                    rangeStart = threadInfo.getStart() + threadInfo.getProgress(); // 续传文件，当前线程标记数据的起点
                    rangeEnd = threadInfo.isLast() ? 0 : threadInfo.getEnd();
                    seekPosition = rangeStart;
                } else {
                    // 默认的为了标志本线程下载的文件的大小标记到threadInfo中，方便后面判断是否符合预期
                    threadInfo.setProgress(0);
                    rangeStart = -1;
                    rangeEnd = -1;
                    seekPosition = 0;
                }
                response = task.executeRequest(info, rangeStart, rangeEnd, httpClientManager);
                final int code = response.code();
                switch (code) {
                    case 406: {
                        //406 服务器资源与请求头 "Accept" 中的规则冲突，不可接受
                        break;
                    }
                    case 412: {
                        throw new StopRequestException(
                                489, "Precondition failed");
                    }
                    case 416:{
                        //416 Requested Range Not Satisfiable，不支持断点续传
                        break;
                    }
                    case 200: {
                        // The server ignored the range: a single stream starts again from the top,
                        // and split ranges can't be resumed.
                        if (resume && rangeStart > 0) {
                            if (threadInfo.getStart() > 0 || !threadInfo.isLast()) {
                                throw new StopRequestException(489, "Range request ignored");
                            }
                            threadInfo.setProgress(0);
                            info.setCurrentBytes(0);
                            seekPosition = 0;
                        }
                        break;
                    }
                    case 206: {
                        break;
                    }
                    case 503:
                    case 500: {
                        throw new StopRequestException(code, response.message());
                    }
                    default:{
                        StopRequestException.throwUnhandledHttpError(code, response.message());
                    }
                }

                inputStream = response.body().byteStream();
                // Each worker opens its own "rw" handle on the same path and seeks to its own
                // offset, so slices are written in place without sharing a file pointer.
                outputFile = new RandomAccessFile(info.getFullSaveFilePath(), "rw");
                outputFile.seek(seekPosition);
                transferData(inputStream, outputFile);

                // 续传文件，比较本次下载的文件是否符合预期
                final long totalBytes = info.getTotalBytes();
                if (totalBytes > 0) {
                    if (!resume && totalBytes < threadInfo.getProgress()) {
                        info.setTotalBytes(threadInfo.getProgress());
                    }
                } else {
                    info.setTotalBytes(threadInfo.getProgress());
                }
            }  catch (StopRequestException sre) {
                info.setStatus(sre.getFinalStatus());
                DownloadLog.error("workthread StopRequestException filename= "+ info.getFileName()
                        + " rangeStart="+rangeStart + " rangeEnd="+ rangeEnd, sre);
            } catch (IOException ioe) {
                info.setStatus(492);
                DownloadLog.error("workthread IOException", ioe);
            } catch (Exception e) {
                info.setStatus(491);
                DownloadLog.error("workthread Exception", e);
            } finally {
                repository.save(info);
                IoUtils.closeQuietly(inputStream);
                IoUtils.closeQuietly(response);
                IoUtils.closeQuietly(outputFile);
                // Counting down last means run only wakes after this worker's status has been
                // saved and its streams are closed.
                latch.countDown();
            }
        }

        public final boolean isStopped() {
            return DownloadStatus.StatusPredicates.isInactive(info.getStatus());
        }

        public final void transferData(InputStream inputStream, RandomAccessFile out) throws StopRequestException {
            // Copies in 32 KiB chunks and checks for pause or cancel before each read. Every chunk
            // written adds to both the slice progress and the overall byte count before the speed
            // is updated.
            byte[] buffer = new byte[32768];
            for (; ; ) {
                checkStatus();//检测是否已被暂停或删除

                int bytes;
                try {
                    bytes = inputStream.read(buffer);
                } catch (IOException e) {
                    DownloadLog.error("Failed reading response: ", e);
                    // A read failure first rechecks the network, then stops the transfer with
                    // status 495.
                    checkNetwork(task.context, info.getAllowNetworkType()); // 查看网络类型
                    throwStopRequest(info, 495,
                            "Failed reading response: " + e.getMessage());
                    break;
                }
                if (bytes == -1 || isStopped()) {
                    break; // 下载完成或已停止
                }

                try {
                    out.write(buffer, 0, bytes);
                    threadInfo.increaseProgress(bytes);
                    info.increaseCurrentBytes(bytes);
                    task.updateSpeed();
                } catch (Exception e) {
                    DownloadLog.error("writeFile write error", e);
                    throwStopRequest(info, 492, e.getMessage());
                }
            }
        }

        public final void checkStatus() throws StopRequestException {
            // Reads the status and the deleted flag while holding the info's monitor; a deleted
            // download is stopped as canceled even when its status is not 490.
            synchronized (info) {
                int currentStatus = info.getStatus();
                if (currentStatus == 193) {
                    throw new StopRequestException(193, "download paused by owner");
                } else if (currentStatus == 490 || info.getDeleted()) {
                    throw new StopRequestException(490, "download canceled");
                }
            }
        }
    }
}
