package com.taobao.downloader.api;

/**
 * Constants shared across the downloader: error codes, HTTP header names, monitoring keys and a
 * read flag.
 */
public interface DConstants {


    /**
     * 错误码
     */
     interface ErrorCode {
        /**
         * All error codes are negative. -1 covers any failure not listed. IO and file errors run
         * from -2 to -13, request errors from -20 to -23, and content errors are at -40.
         */
        int OTHER_EXCEPTION = -1;

        /**
         * RES CODE ERROR
         */
        int IO_RESCODE = -2;
        /**
         * INPUTSTREAM = NULL
         * @see #IO_OPEN
         */
        @Deprecated
        int IO_INPUTSTREAM = -3;
        /**
         * http connection open error
         */
        int IO_OPEN = -4;
        /**
         * connection.setRequestBody error
         */
        int IO_SETBODY = -5;
        /**
         * http connection error
         */
        int IO_CONNECT = -6;
        /**
         * SAVEDATA ERROR
         */
        int IO_SAVEDATA = -7;
        /**
         * FILE EXCEPTION: EMPTY
         */
        int FILE_EMPTY = -8;
        /**
         * FILE EXCEPTION: RENAME
         */
        int FILE_RENAME = -9;
        /**
         * FILE EXCEPTION: RANDOMFILE
         */
        int FILE_RANDOM = -10;
        /**
         * FILE EXCEPTION: BROKEN
         */
        int FILE_BROKEN = -11;
        /**
         * FILE EXCEPTION: SPACELESS
         */
        int FILE_SPACELESS = -12;
        /**
         * FILE EXCEPTION: CachePath
         */
        int FILE_CACHEPATH = -13;

        /**
         * REQUEST FAIL: PARAM ILLEGAL
         */
        int ILLEGAL_PARAM = -20;
        /**
         * REQUEST FAIL: ILLEGAL STATUS
         */
        int ILLEGAL_STATUS = -21;
        /**
         * REQUEST FAIL: ILLEGAL ENTER QUEUE
         */
        int ILLEGAL_QUEUE = -22;
        /**
         * REQUEST FAIL: REQUEST IS ONGOING
         */
        int IS_ONGOING = -23;

        /**
         * REQUEST FAIL: QUEUE STOPPED
         */
        int IS_QUEUESTOP = -23;

        /**
         * IO ERROR: 无内容可以下载
         */
        int IO_NOTEXIST_CONTENTLENGTH = -40;


    }

    /**
     * Standard HTTP header names, spelled exactly as sent and read.
     */
    interface Header{
        String CONTENT_LENGTH = "Content-Length";
        String CONTENT_RANGE = "Content-Range";
        String CONTENT_ENCODING = "Content-Encoding";
        String CONTENT_TYPE = "Content-Type";
        String TRANSFER_ENCODING = "Transfer-Encoding";
    }

    /**
     * Names of the monitoring module, its points, dimensions and measures. Changing a value
     * changes the key the data is reported under.
     */
    interface Monitor {

        String MODULE = "download-sdk";
        String POINT_STATS = "quality";
        String POINT_URL_RATE = "url_rate";
        String POINT_BIZ_RATE = "biz_rate";
        String DIMEN_URL = "url";
        String DIMEN_BIZ = "biz";
        String DIMEN_HOST = "host";
        String DIMEN_SUCCESS = "success";
        String DIMEN_SIZERANGE = "sizeRange";
        String DIMEN_HTTPS = "https";
        String MEASURE_SPEED = "speed";
        String MEASURE_TIMES = "totalTime";
        String MEASURE_FLOW = "flow";

    }

    /**
     * -100 lies outside every ErrorCode value above, so it cannot be read as one of them.
     */
    int FLAG_READ_PAUSE = -100;
}
