/*
 * Holds one view whose exposure is tracked, along with its tag, label, properties, timing fields,
 * a three-value state and an area. Equality and hashing use only the tag. Two targets with the
 * same tag therefore count as one in hash-based collections, even when their views differ.
 */
package com.ut.mini.exposure;

import android.text.TextUtils;
import android.view.View;

import java.util.Map;

/** 表示一个被监测是否曝光的对象 */
public class ExposureTarget {

    public static final int INITIAL    = 0;
    public static final int SEEN      = 1;
    public static final int INVISIBLE = 2;

    public String tag; //唯一标识

    public String label; //曝光的名字

    public Map<String, Object> properties; //属性

    public View view;

    public long startTime = 0;

    public long endTime = 0;

    public long visibleDuration = 0;

    public int state = INITIAL;

    public double area = 0f;

    public ExposureTarget(View v) {
        view = v;
    }

    /**
     * Measures from startTime to now, not to endTime, and both bounds are exclusive. Example: if
     * startTime was 1000 ms ago, the result is true only when minDuration < 1000 < maxDuration.
     */
    protected boolean isDurationValid() {
        long duration = System.currentTimeMillis() - startTime;

        ExposureUtils.log(null, "tag", tag, "duration", duration);

        return duration > ExposureConfig.minDuration
                && duration < ExposureConfig.maxDuration;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null) {
            return false;
        }
        if (!(o instanceof ExposureTarget)) {
            return false;
        }
        ExposureTarget other = (ExposureTarget) o;
        // TextUtils.equals treats two null tags as equal, so all untagged targets match each
        // other, which agrees with hashCode returning 0 for them.
        return TextUtils.equals(tag, other.tag);
    }

    @Override
    public int hashCode() {
        return tag == null ? 0 : tag.hashCode();
    }

    @Override
    public String toString() {
        // Reads the view directly, so view must be non-null here. An empty or null content
        // description prints as an empty segment between the colons.
        return view.getClass().getSimpleName() + ":" + tag + ":" +
                (TextUtils.isEmpty(view.getContentDescription()) ? "" : view.getContentDescription()) + ":" +
                stateName(state);
    }

    /**
     * Every value other than SEEN or INVISIBLE, INITIAL included, maps to the initial-value label.
     */
    private String stateName(int s) {
        if (s == SEEN) {
            return "可见";
        } else if (s == INVISIBLE) {
            return "不可见";
        } else {
            return "初始值";
        }
    }
}
