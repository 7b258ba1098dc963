/*
 * Groups key/value pairs into blocks, one per app key and URL combination. Each block joins
 * repeated values for the same key with the char 1 separator. It also tracks the total length of
 * the values and how many pairs were added. Callers get or create a block, put pairs into it, read
 * it through toMap, and can remove one block or clear them all.
 */
package com.alibaba.motu.tbrest.data;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class RestDataBlocks {

    private final static String TAG = "RestDataBlocks";

    private final static char SEPARATOR = (char) 1;

    /**
     * A plain HashMap with no locking, so concurrent access needs outside synchronisation.
     */
    private Map<String, DataBlock> blocks = new HashMap<String, DataBlock>();

    public DataBlock getOrCreate(String appKey,String url) {
        // The lookup key is the two strings joined with nothing between, so ("ab","c") and
        // ("a","bc") reach the same block, which keeps the app key and URL it was created with.
        String key = appKey + url;
        DataBlock block = blocks.get(key);
        if (block == null) {
            block = new DataBlock(appKey,url);
            blocks.put(key,block);
        }
        return block;
    }

    public DataBlock remove(String appKey,String url) {
        String key = appKey + url;
        return blocks.remove(key);
    }

    public void clear() {
        blocks.clear();
    }

    /**
     * Returns the live map, so changes made through it change this object.
     */
    public Map<String, DataBlock> getAll() {
        return blocks;
    }

    public int size() {
        return blocks.size();
    }

    public static class DataBlock {

        private final Map<String,StringBuilder> map = new HashMap<String, StringBuilder>();

        private final String appKey;

        private final String url;

        private int size = 0;

        private int pairCount = 0;

        public DataBlock(String appKey,String url) {
            this.appKey = appKey;
            this.url = url;
        }

        /**
         * Builds a new map of string snapshots, so later puts do not alter a map already returned.
         */
        public Map<String,String> toMap(){
            Map<String,String> stringMap = new HashMap<String, String>();
            Iterator<Map.Entry<String,StringBuilder>> items = map.entrySet().iterator();
            while (items.hasNext()){
                Map.Entry<String,StringBuilder> entry = items.next();
                stringMap.put(entry.getKey(),entry.getValue().toString());
            }
            return stringMap;
        }

        public int getPairCount(){
            return pairCount;
        }

        /**
         * A null key or value throws IllegalArgumentException. Putting ("k","a") then ("k","bc")
         * stores "a", char 1, "bc"; dataSize goes 1 then 3, counting value characters but not
         * separators, pairCount becomes 2 and size() stays 1.
         */
        public void put(String key, String value) {
            if (key == null || value == null) {
                throw new IllegalArgumentException();
            }
            StringBuilder arr = map.get(key);
            if (arr == null) {
                arr = new StringBuilder(value);
                map.put(key, arr);
            } else {
                arr.append(SEPARATOR).append(value);
            }
            size += value.length();
            pairCount ++;
        }

        public int dataSize(){
            return size;
        }

        public String getAppKey() {
            return appKey;
        }

        public String getUrl() {
            return url;
        }

        /**
         * Counts distinct keys, unlike getPairCount, which counts every put.
         */
        public int size(){
            return map.size();
        }

    }

}
