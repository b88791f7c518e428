/*
 * Downloads an HLS stream. run parses the playlist at the task URL and fetches its key data, then
 * hands each segment to a SegmentWorker on a fixed thread pool. Each worker writes one segment
 * file under the ts directory, decrypting through a Cipher when the playlist has key data. Workers
 * share the DownloadInfo, savePath and baseLength, and report failure by setting a status and
 * calling handleError, which shuts the pool down. Once the pool terminates, run acts on the final
 * status: under 192 it merges the segments into the final file, marks 200 and deletes the segment
 * directory.
 */
package app.download.task;

import app.download.DownloadManager;
import app.download.DownloadStatus;
import app.download.db.DownloadRepository;
import app.download.log.DownloadLog;
import app.download.hls.HlsParser;
import app.download.hls.HlsPlaylist;
import app.download.hls.HlsSegment;
import app.util.io.FileUtils;
import app.util.io.IoUtils;

import android.content.Context;

import com.calnevia.tools.downloader.db.DownloadInfo;
import com.calnevia.tools.downloader.task.StopRequestException;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;

import okhttp3.Request;
import okhttp3.Response;

public class M3u8DownloadTask extends DownloadTask {

    /**
     * Created anew by each downloadSegments call, and shared with the workers through handleError.
     */
    private ExecutorService segmentExecutor;
    private HlsPlaylist playlist;
    /**
     * Set by initSavePath before any worker starts; workers build each segment file path by
     * appending the segment file name to it.
     */
    private String savePath;
    /**
     * Length of the first segment downloaded in this run, used as the per-segment size when
     * estimating the total byte count.
     */
    private long baseLength;


    public M3u8DownloadTask(Context context, DownloadInfo info) {
        super(context, info);
    }

    /**
     * 退出线程池
     */
    private void shutdownExecutor() {
        if (segmentExecutor != null) {
            segmentExecutor.shutdownNow();
        }
    }

    /**
     * A null or invalid playlist returns without touching the status, so run's switch then sees
     * whatever status info already holds.
     */
    private void downloadSegments(final HlsPlaylist playlist) {
        if (playlist == null || !playlist.isValid()) {
            return;
        }
        initSavePath();
        // Counters are reset and saved before any worker runs, because workers only increment
        // finishedTs.
        info.setTotalTs(playlist.getSegmentCount());
        info.setFinishedTs(0);
        progressReporter.save(info);
        // With a thread count of 3 and 100 segments, at most 3 segments download at once and the
        // rest wait in the queue.
        segmentExecutor = Executors.newFixedThreadPool(DownloadManager.getInstance().getThreadCount());
        for (HlsSegment segment : playlist.getSegments()) {
            segmentExecutor.execute(new SegmentWorker(this, info, httpClient,progressReporter, playlist, segment));
        }
        //不再接收新任务
        segmentExecutor.shutdown();
        // If this thread is interrupted, the wait ends and run goes on to its status check.
        try {
            //轮询等待所有分片任务结束
            while (!segmentExecutor.isTerminated()) {
                Thread.sleep(1000);
            }
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }


    /**
     * Runs on a worker thread after any failure. Deleting the partial segment file matters because
     * SegmentWorker counts an existing file over 10000 bytes as already done.
     */
    private void handleError(HlsSegment segment) {
        DownloadLog.debug("handler Error, showdown executor");
        if (segment != null) {
            FileUtils.deleteFile(savePath + segment.getFileName());
        }
        shutdownExecutor();
    }

    private void initSavePath() {
        savePath = info.getTsSavePath();
        FileUtils.createDirectory(savePath);
    }

    /**
     * 获取m3u8文件和ts列表并下载
     */
    @Override
    public void run() {
        // Every exception here becomes a status on info, so the switch below alone decides the
        // outcome.
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
            checkNetwork(context, info.getAllowNetworkType());
            playlist = HlsParser.parsePlaylist(httpClient, info.getUrl(), info.getUserAgent(),
                    info.getReferer(), info.getCookie());
            HlsParser.fetchKeyData(httpClient, playlist, info.getUserAgent(),
                    info.getReferer(), info.getCookie());
            downloadSegments(playlist);
        }catch (StopRequestException e) {
            info.setStatus(e.getFinalStatus());
            progressReporter.save(info);
            DownloadLog.error("M3u8Task StopRequestException", e);
        }catch (Exception e) {
            // 491 is the catch-all failure status, also used by the workers.
            info.setStatus(491);
            progressReporter.save(info);
            DownloadLog.error("M3u8Task Exception ", e);
        }

        final int status = info.getStatus();
        // 193 and 490 are the pause and cancel statuses raised by checkStopped; they only update
        // progress.
        switch(status) {
            case 193:
            case 490:
                updateProgress();
                break;
            // The download is accepted only if every segment counted as finished and the merge
            // succeeds; for example, 98 of 100 finished gives 495 instead.
            case 192:
                final int totalTs = info.getTotalTs();
                final int finishedTs = info.getFinishedTs();
                if (finishedTs < totalTs || !HlsParser.saveSegments(playlist, savePath, info.getFullSaveFilePath())) {
                    info.setStatus(495);
                    progressReporter.save(info);
                    notifyStarted();
                    return;
                }
                info.setStatus(200);
                progressReporter.save(info);
                notifyFinished();
                // Segment files are removed only after the merged file exists and status 200 is
                // saved.
                FileUtils.deleteRecursively(savePath);
                break;

            default:
                // Statuses classed as HTTP errors are saved and reported through notifyStarted,
                // skipping updateProgress.
                if (DownloadStatus.StatusPredicates.isHttpError(status)) {
                    progressReporter.save(info);
                    notifyStarted();
                    return;
                }
                updateProgress();
        }
    }

    /**
     * Downloads a single segment on a pool thread. Every failure path records a status on the
     * shared info and calls handleError for its own segment.
     */
    private static class SegmentWorker implements Runnable {
        final DownloadInfo info;
        final HttpClientManager httpClientManager;
        final DownloadRepository repository;
        final HlsPlaylist playlist;
        final HlsSegment segment;
        final M3u8DownloadTask task;

        public SegmentWorker(M3u8DownloadTask task, DownloadInfo info, HttpClientManager httpClientManager,
                             DownloadRepository repository,  HlsPlaylist playlist, HlsSegment segment) {
            this.task = task;
            this.info = info;
            this.httpClientManager = httpClientManager;
            this.repository = repository;
            this.playlist = playlist;
            this.segment = segment;
        }

        private boolean isInactive() {
            return DownloadStatus.StatusPredicates.isInactive(info.getStatus());
        }

        /**
         * Status is read under the info lock: 193 becomes a pause stop, and 490 or the deleted
         * flag becomes a cancel stop.
         */
        private void checkStopped() throws StopRequestException {
            synchronized (info) {
                int status = info.getStatus();
                if (status == 193) {
                    throw new StopRequestException(193, "download paused by owner");
                }
                if (status == 490 || info.getDeleted()) {
                    throw new StopRequestException(490,  "download canceled");
                }
            }
        }

        /**
         * Copies in 16 KiB chunks and checks for a stop before each read, so a pause or cancel
         * takes effect within one buffer. It returns normally at end of stream or once the status
         * is inactive; a read failure becomes 495 and a write failure 492, each after a network
         * check.
         */
        private void copyStream( InputStream in, OutputStream out) throws StopRequestException {
            final byte[] buffer = new byte[16384];
            while (true) {
                checkStopped();
                int bytesRead;
                try {
                    bytesRead = in.read(buffer);
                } catch (IOException e) {
                    DownloadLog.error("Failed reading response: ", e);
                    task.checkNetwork(task.context, info.getAllowNetworkType());
                    throwStopRequest(info, 495,
                            "Failed reading response: " + e.getMessage());
                    return;
                }

                if (bytesRead == -1 || isInactive()) { // end of stream reached, or download no longer active
                    return;
                }
                try {
                    out.write(buffer, 0, bytesRead);
                    task.updateSpeed();
                }catch (Exception e) {
                    DownloadLog.error("writeFile write error", e);
                    task.checkNetwork(task.context, info.getAllowNetworkType());
                    throwStopRequest(info, 492, e.getMessage());
                    return;
                }
            }
        }

        @Override
        public void run() {
            InputStream in = null;
            Cipher cipher = null;
            OutputStream out = null;
            FileOutputStream fos = null;
            try {
                String savePath = task.savePath + segment.getFileName();
                File file = new File(savePath);
                // Resume case: an existing file over 10000 bytes counts as finished and records
                // its length on the segment, but adds nothing to the current or total byte counts.
                if (file.exists() && file.length() > 10000 ) {
                    segment.setDuration( file.length());
                    info.increaseFinishedTs();
                    return;
                }

                Request request = new Request.Builder().url(segment.getUrl()).build();
                Response response = null;
                // When the download is already inactive, no 495 is raised here, so response stays
                // null and the final else branch handles it.
                try {
                    response = httpClientManager.getClient().newCall(request).execute();
                } catch (IOException e) {
                    task.checkNetwork(task.context, info.getAllowNetworkType());
                    // 已停止的下载不再报网络错误，按无响应处理
                    if (!isInactive()) {
                        throwStopRequest(info, 495, e.getMessage());
                    }
                }

                if (response != null && response.body() != null) {
                    if (!response.isSuccessful()) {
                        DownloadLog.debug("WorkThread response error code=" + response.code() + " msg=" + response.message());
                        response.close();
                        // The HTTP response code itself becomes the download status, which run's
                        // default branch may then classify with isHttpError.
                        throwStopRequest(info, response.code(), response.message());
                    } else {
                        in = response.body().byteStream();
                        fos = new FileOutputStream(file);
                        // A Cipher is requested for this segment only when the playlist has key
                        // data; otherwise bytes go to the file unchanged.
                        if (playlist.hasKeyData()) {
                            cipher = playlist.createCipher();
                        }
                        if (cipher == null) {
                            out = fos;
                        } else {
                            out = new CipherOutputStream(fos, cipher);
                        }
                        copyStream(in,out);
                        final long length = file.length();
                        // Total size estimate: if the first segment is 1,000,000 bytes and there
                        // are 50 segments, the total starts at 50,000,000. A later segment of
                        // 1,200,000 bytes adds 200,000, and one of 900,000 subtracts 100,000.
                        if (task.baseLength <= 0 && length > 0) {
                            task.baseLength = length;
                            info.setTotalBytes(length * playlist.getSegmentCount());
                        } else {
                            info.setTotalBytes(info.getTotalBytes() + (length - task.baseLength));
                        }
                        segment.setDuration(length);
                        info.increaseCurrentBytes(length);
                        info.increaseFinishedTs();
                    }

                } else {
                    throwStopRequest(info, 491,"unknown error");
                }
            }catch (IOException e) {
                info.setStatus(492);
                DownloadLog.error("workthread IOException", e);
                task.handleError(segment);
            }catch(StopRequestException e) {
                info.setStatus(e.getFinalStatus());
                DownloadLog.error("workthread StopRequestException filename= " + info.getFileName(), e);
                task.handleError(segment);
            }catch(Exception e) {
                info.setStatus(491);
                DownloadLog.error("workthread Exception", e);
                task.handleError(segment);
            } finally {
                // info is saved after every segment, success or failure, so progress persists per
                // segment.
                repository.save(info);
                IoUtils.closeQuietly(in);
                // out wraps fos: closing it first lets the cipher write its final block.
                IoUtils.closeQuietly(out);
                // fos is closed separately for the case where out was never assigned.
                IoUtils.closeQuietly(fos);
            }

        }
    }
}
