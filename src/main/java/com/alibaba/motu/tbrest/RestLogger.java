/*
 * Formats any number of values into one message and writes it through TLog as an error under the
 * "tbrest" module with the caller's tag.
 */
package com.alibaba.motu.tbrest;

import com.taobao.tao.log.TLog;

import java.util.Map;

import org.json.JSONObject;

public class RestLogger {

    private static String join(Object...objects){
        if(objects == null || objects.length == 0){
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for(Object o : objects){
            if(o != null) {
                // Maps become JSON objects and other values use toString, with nulls skipped, so
                // (null, "a", {k=1}) yields ->a->{"k":1}.
                String str = o instanceof Map ? toJson((Map) o) : o.toString();
                sb.append("->").append(str);
            }
        }
        return sb.toString();
    }

    private static String toJson(Map map){
        return new JSONObject(map).toString();
    }

    public static void logError(String tag,Object...objects){
        try {
            String msg = join(objects);
            TLog.loge("tbrest",tag,msg);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
