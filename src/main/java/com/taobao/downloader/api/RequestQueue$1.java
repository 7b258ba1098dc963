package com.taobao.downloader.api;

import com.taobao.downloader.engine.NetworkTask;
import com.taobao.downloader.util.DLog;

class RequestQueue$1 implements Runnable {
    final RequestQueue queue;

    RequestQueue$1(RequestQueue q) {
        this.queue = q;
    }

    @Override
    public void run() {
        try {
            while(true) {
                // Blocks until a request is queued. An interrupt from stop() leaves the loop
                // through the catch below.
                Request request = this.queue.dispatchQueue.take();
                if(request != null) {
                    // Paused or cancelled requests are finished without a network task.
                    if(request.checkIsPauseOrCancel()) {
                        DLog.w("RequestQueue", "dispatch break", request.getSeq(), new Object[0]);
                        request.finish();
                    } else if(request.hasValidCache()) {
                        if(DLog.isPrintLog(2)) {
                            DLog.i("RequestQueue", "dispatch end", request.getSeq(), new Object[]{"reason", "request hit target file cache"});
                        }

                        // A valid cache hit completes the request without any download, and
                        // fromCache is set.
                        request.setStatus(Request.Status.COMPLETED);
                        request.getResponse().fromCache = true;
                        request.finish();
                    } else if(this.queue.networkExecutor.isShutdown()) {
                        // Once the network pool is shut down, requests still queued only get an
                        // error; finish() is not called.
                        request.listener.onError(-23, "request queue is already stop.");
                        DLog.w("RequestQueue", "dispatch fail", request.getSeq(), new Object[]{"reason", "request queue is already stop."});
                    } else {
                        // Submission holds the queue monitor, which stop() also holds.
                        synchronized(this.queue) {
                            this.queue.networkExecutor.execute(new NetworkTask(request));
                        }
                    }
                }
            }
        } catch (InterruptedException e) {
            DLog.w("RequestQueue", "dispatch", this.queue.getQueueSeq(), new Object[]{"exit as InterruptedException"});
        }
    }
}
