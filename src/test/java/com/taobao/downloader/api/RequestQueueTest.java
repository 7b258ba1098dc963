/*
 * Drives RequestQueue downloads of full.apk from a loopback HTTP server. Every test gets its own
 * cache directory, named with nanoTime, so temp and output files from other tests cannot
 * interfere. The Listener counts down a latch on any terminal callback (paused, canceled, error or
 * completed), and tests wait on it for up to 20 seconds. Tests set up partial or oversized temp
 * files under the expected temp name, then check progress values, request status, error codes and
 * the md5 of the final file.
 */
package com.taobao.downloader.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.taobao.downloader.inner.IEnLoaderListener;
import com.taobao.downloader.util.Md5Util;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import standin.FullApkFileServer;

/** The downloader queue against the loopback file server: md5/size checks, Range resume, stop/resume, errors. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RequestQueueTest {
    private String url;
    private File served;
    private String servedMd5;
    private File dir;
    private RequestQueue queue;

    @Before
    public void setUp() throws Exception {
        served = new File(FullApkFileServer.start(), "full.apk");
        url = "http://127.0.0.1:" + FullApkFileServer.port() + "/full.apk";
        // The served file's md5 becomes the expected md5 for requests built by request().
        servedMd5 = Md5Util.computeFileMD5(served);
        dir = new File(RuntimeEnvironment.getApplication().getCacheDir(), "dl" + System.nanoTime());
        dir.mkdirs();
        queue = new RequestQueue(RuntimeEnvironment.getApplication());
        queue.start();
    }

    /** Records the callbacks; it can stop the request at the first progress. */
    static class Listener implements IEnLoaderListener {
        /**
         * Each Listener serves one run, because the latch can only be released once.
         */
        final CountDownLatch done = new CountDownLatch(1);
        /**
         * Set to the request itself, which makes the first onProgress call stop it after the first
         * chunk has arrived.
         */
        volatile Request stopAtFirstProgress;
        volatile long firstProgress = -1;
        volatile long lastProgress;
        volatile boolean progressWentBack;
        volatile long total;
        volatile String path;
        volatile int errorCode;
        volatile boolean paused;

        @Override public void onStart() { }

        @Override public void onProgress(long current, long total) {
            // A drop in the reported progress would mean a resumed download started again from
            // zero.
            progressWentBack |= current < lastProgress;
            lastProgress = current;
            // The -1 sentinel means only the first progress call records the total and may stop
            // the request.
            if (firstProgress < 0) {
                firstProgress = current;
                this.total = total;
                if (stopAtFirstProgress != null) {
                    stopAtFirstProgress.stop();
                }
            }
        }

        @Override public void onPaused(boolean isNetworkLimit) {
            paused = true;
            done.countDown();
        }

        @Override public void onCanceled() {
            done.countDown();
        }

        @Override public void onError(int code, String msg) {
            errorCode = code;
            done.countDown();
        }

        @Override public void onCompleted(boolean fromCache, long elapsed, String path) {
            this.path = path;
            done.countDown();
        }

        void await() throws InterruptedException {
            assertTrue("no callback", done.await(20, TimeUnit.SECONDS));
        }
    }

    private Request request(String url, Listener listener) {
        // Every request built here shares url, name, cache path and the served file's md5.
        return new Request.Build().setUrl(url).setName("game.apk").setCachePath(dir.getPath())
                .setMd5(servedMd5).setListener(listener).build();
    }

    private File tempFile(Request request) {
        // The partial file's expected name, which is the md5 of the request's unique key plus
        // ".temp" in the cache directory.
        return new File(dir, Md5Util.computeMD5(request.getUniqueKey()) + ".temp");
    }

    @Test
    public void downloadsTheFileWithItsMd5() throws Exception {
        Listener listener = new Listener();
        queue.add(request(url, listener));
        listener.await();
        assertEquals(new File(dir, "game.apk").getAbsolutePath(), listener.path);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(listener.path)));
    }

    @Test
    public void resumesAPartialTempFileWithRange() throws Exception {
        Listener listener = new Listener();
        Request request = new Request.Build().setUrl(url).setName("game.apk").setCachePath(dir.getPath())
                .setMd5(servedMd5).setAutoCheckSize(true).setListener(listener).build();
        // The temp file is filled with the first 300000 bytes of the served file, as if an earlier
        // run had stopped there.
        byte[] head = new byte[300000];
        try (RandomAccessFile in = new RandomAccessFile(served, "r"); FileOutputStream out = new FileOutputStream(tempFile(request))) {
            in.readFully(head);
            out.write(head);
        }
        queue.add(request);
        listener.await();
        // The first progress value already lies beyond the 300000 prepared bytes, which shows the
        // download went on from the temp file via Range.
        assertTrue(listener.firstProgress > head.length);
        assertFalse("the resumed download started over", listener.progressWentBack);
        assertEquals(served.length(), listener.total);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(listener.path)));
    }

    @Test
    public void stopKeepsTheTempFileAndResumeFinishesIt() throws Exception {
        Listener listener = new Listener();
        Request request = request(url, listener);
        listener.stopAtFirstProgress = request;
        queue.add(request);
        listener.await();
        assertTrue(listener.paused);
        assertEquals(Request.Status.PAUSED, request.getStatus());
        // After the pause, the kept temp file holds some bytes but fewer than the whole file.
        long kept = tempFile(request).length();
        assertTrue(kept > 0 && kept < served.length());

        Listener resumed = new Listener();
        // A new listener with a fresh latch is swapped in, since the old latch was already
        // released by onPaused.
        request.listener = resumed;
        request.resume();
        resumed.await();
        assertEquals(Request.Status.COMPLETED, request.getStatus());
        // The resumed run's first progress lies past the kept bytes, so it went on from them.
        assertTrue(resumed.firstProgress > kept);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(resumed.path)));
    }

    @Test
    public void wrongMd5OrSizeFailsWithCodeAndLeavesNoFile() throws Exception {
        Listener badMd5 = new Listener();
        // One request expects a different md5 and the other a size one byte larger than the served
        // file; both must fail with -11.
        Request request = new Request.Build().setUrl(url).setName("md5.apk").setCachePath(dir.getPath())
                .setMd5("0123456789abcdef0123456789abcdef").setListener(badMd5).build();
        queue.add(request);
        Listener badSize = new Listener();
        queue.add(new Request.Build().setUrl(url).setName("size.apk").setCachePath(dir.getPath())
                .setSize(served.length() + 1).setListener(badSize).build());
        badMd5.await();
        badSize.await();
        assertEquals(-11, badMd5.errorCode);
        assertEquals(-11, badSize.errorCode);
        assertEquals(Request.Status.FAILED, request.getStatus());
        // The failed md5 check leaves neither the named output file nor its temp file.
        assertFalse(new File(dir, "md5.apk").exists());
        assertFalse(tempFile(request).exists());
    }

    @Test
    public void serverErrorIsReportedAndTheRequestReleased() throws Exception {
        Listener listener = new Listener();
        // The server answers 404 for missing.apk, and the listener sees that status as its error
        // code.
        queue.add(request(url.replace("full.apk", "missing.apk"), listener));
        listener.await();
        assertEquals(404, listener.errorCode);

        // the failed request was released, so the same url+name+path is accepted again
        Listener again = new Listener();
        queue.add(request(url.replace("full.apk", "missing.apk"), again));
        again.await();
        assertEquals(404, again.errorCode);
    }

    @Test
    public void oversizedTempFileIsDroppedOn416AndTheRetryDownloadsAfresh() throws Exception {
        Listener listener = new Listener();
        Request request = request(url, listener);
        try (RandomAccessFile out = new RandomAccessFile(tempFile(request), "rw")) {
            // A temp file 10 bytes longer than the served file puts the resume offset past its
            // end, so the server answers 416; an error code of 0 and a matching md5 show the
            // downloader dropped the temp file and downloaded afresh.
            out.setLength(served.length() + 10);
        }
        queue.add(request);
        listener.await();
        assertEquals(0, listener.errorCode);
        assertEquals(servedMd5, Md5Util.computeFileMD5(new File(listener.path)));
    }
}
