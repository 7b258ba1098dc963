package com.taobao.downloader.api;

/**
 * Matches the requests of one tag, for cancelAll.
 */
class RequestQueue$2 implements RequestQueue.RequestFilter {
    final RequestQueue queue;
    final String tag;

    RequestQueue$2(RequestQueue q, String tag) {
        this.queue = q;
        this.tag = tag;
    }

    @Override
    public boolean apply(Request request) {
        return tag.equals(request.tag);
    }
}
