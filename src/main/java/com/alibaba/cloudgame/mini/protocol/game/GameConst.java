/*
 * Central string and int constants for cloud game events: action names, keys, event codes grouped
 * by event type, and queue states. The string event codes and the int event types line up by
 * prefix, so a code can be traced back to the type group it belongs to.
 */
package com.alibaba.cloudgame.mini.protocol.game;

public interface GameConst {
    String ACTION_CLOUD_GAME_EXIT = "action_cloud_game_exit";
    // keep alive
    String ACTION_CLOUDGAME_KEEP_ALIVE_ON_RESPONSE = "action_cloudgame_accs_on_response";
    /**
     * The constant names and their string values differ here, so code that matches on raw strings
     * must use the values shown, not the names.
     */
    String ACTION_CLOUDGAME_KEEP_ALIVE_ON_DATA = "action_cloudgame_accs_on_data";
    String CLOUDGAME_KEEP_ALIVE_DATA = "cloudgame_accs_data";
    String CLOUD_GAME_CENTER = "cloud-game-center";
    /**
     * Each of these constants has a value spelled exactly like its own name.
     */
    String ACTION_ACG_GAMEEVENT = "ACTION_ACG_GAMEEVENT";
    String EVENT_TYPE = "EVENT_TYPE";
    String EVENT_CODE = "EVENT_CODE";
    String EVENT_MESSAGE = "EVENT_MESSAGE";

    /**
     * Codes are strings of six or seven digits, so they must be compared with equals, not ==. Each
     * code begins with the digits of a GameEventType value: for example, 2801030 starts with 280,
     * CG_EVENT_PERFORMANCE_DETECT, and 101040 starts with 10, CG_EVENT_BASE_SERVICE_ERROR.
     */
    interface GameEventCode {
        String CG_EVENT_READY = "201010";
        String CG_EVENT_BIND_DEVICE_ERROR = "102010";
        String CG_EVENT_BIND_SERVER_ERROR = "102020";
        String CG_EVENT_BIND_USER_ERROR = "102030";


        String CG_EVENT_SERVER_TIMEOUT = "101040";
        String CG_EVENT_AUTHOR_ERROR = "101030";
        String CG_EVENT_SERVER_SERVER_ERROR = "101099";

        String CG_EVENT_GAME_MIN_RTT = "401070";
        String CG_EVENT_RESPONSE_REGION_LIST_DATA = "401010";
        String CG_EVENT_RESPONSE_DISPATCH_DATA = "401020";
        String CG_EVENT_RESPONSE_TRAIL_DATA = "402010";
        String CG_EVENT_RESPONSE_GAMING_TRAIL_DATA = "402010";

        String CG_EVENT_LAST_GAME_EXIT_SAVE_FAILED = "601010";
        String CG_EVENT_LAST_GAME_EXIT_UNKNOWN = "601020";
        String CG_EVENT_GAME_INIT_FAIL = "601030";
        String CG_EVENT_GAME_INIT_TIMEOUT = "601040";
        String CG_EVENT_GAME_INIT_ERROR_IP_NULL = "609010";

        /**
         * The seven-digit codes in this group begin with 200, CG_EVENT_SERVICE_STOP, and the 701
         * codes below begin with 70.
         */
        String CG_EVENT_CORRECT_EXIT_IN_GAME = "2001011";
        String CG_EVENT_STOPPED_KICKOUT = "2001012";
        String CG_EVENT_STOPPED_SESSION_KICKOUT = "2001013";
        String CG_CONNECT_ERROR = "2001030";
        String CG_CONNECT_ERROR_OF_AUTHOR = "2001020";
        String CG_SERVER_DISCONNECT = "2001040";
        String CG_EVENT_STOP_BY_GAME_ERROR = "2001071";
        String CG_GAME_STOP_BY_PAUSE = "2001041";
        String CG_GAME_STOP_BY_SERVER = "2001050";
        String CG_GAME_BLOCK_BY_SERVER = "2001070";
        String CG_GAME_START_OVERTIME = "2001060";
        String CG_GAME_STOPPED_BY_SERVER = "2001080";

        String CG_GAME_STOPPED_TRAIL_FINISH = "701010";
        String CG_GAME_STOPPED_NO_INTERTACT_LONG_TIME = "701020";


        String CG_EVENT_AUTHOR_SUCCESS = "2701012";
        String CG_EVENT_CONNECT_SUCCESS = "2701011";
        String CG_EVENT_TART_INSTANCE = "2701010";
        String CG_EVENT_DISPLAY_READY = "2701040";


        String CG_EVENT_UBITUS_PLUGIN_INSTALL_ERROR = "301010";
        String CG_EVENT_PLUGIN_INSTALL_SUCCESS = "301020";
        String CG_EVENT_PLUGIN_INSTALL_FAIL = "301030";
        String CG_EVENT_PLUGIN_INSTALL_LOADING = "301040";

        String CG_EVENT_DISPATCH_ERROR_IP_NULL = "509010";
        String CG_EVENT_NET_RECONNECT = "2201010";
        String CG_EVENT_RECONNECT_SUCCESS = "2301010";
        String CG_EVENT_STOPPED_DISCONNECTED = "2501010";

        String CG_EVENT_PERFORMANCE_DETECT_BITRATE = "2801010";
        String CG_EVENT_PERFORMANCE_DETECT_FPS = "2801020";
        String CG_EVENT_PERFORMANCE_DETECT_BANDWIDTH = "2801031";
        String CG_EVENT_PERFORMANCE_DETECT_RTT = "2801030";
        String CG_EVENT_PERFORMANCE_DETECT_PACKETLOSSRATE = "2801037";
    }

    /**
     * Int event types with gaps between values; new types must not reuse a value that an event
     * code prefix already depends on.
     */
    interface GameEventType {
        int CG_EVENT_BASE_SERVICE_ERROR = 10;
        int CG_EVENT_GAME_START_INSTRUCT = 20;
        int CG_EVENT_PLUGIN_INSTALL_CODE = 30;
        int CG_EVENT_RESPONSE_DATA = 40;
        int CG_EVENT_QUEUE_STATE_ERROR = 50;
        int CG_EVENT_ACCS_BIZ_ERROR = 60;
        int CG_EVENT_GAME_STOP_BY_AGENT = 70;
        int CG_EVENT_SERVICE_STOP = 200;
        int CG_EVENT_NET_RECONNECT = 220;
        int CG_EVENT_RECONNECT_SUCCESS = 230;
        int CG_EVENT_RECONNECT_FAIL = 250;
        int CG_EVENT_PERFORMANCE_DETECT = 280;


        /**
         * Declared apart from the rest, but its value of 270 falls between 250 and 280 and
         * prefixes the 2701 success codes.
         */
        int CG_EVENT_STARTUP_STAGE = 270;
    }

    /**
     * Queue states numbered from 1, kept separate from the event type values.
     */
    interface GameQueueState {
        int STATE_WAITING = 1;
        int STATE_DISPATCHEDG = 2;
        int STATE_CANCEL = 3;
    }


    String CG_COMMUNICATION = "cg-communication";

}
