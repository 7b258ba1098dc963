/*
 * Deprecated holder for three arbitrary values plus an array of string tags, with getters and
 * setters for each.
 */
package com.taobao.statistic;

@Deprecated
public class StatisticTag {
    private Object first;
    private Object second;
    private Object third;

    private String[] tags;

    public StatisticTag(Object first, Object second, Object third, String... tags) {
        this.first = first;
        this.second = second;
        this.third = third;
        // The varargs array is stored by reference and getTags returns the same array, so callers
        // share and can mutate it.
        this.tags = tags;
    }

    public void setTags(String... m) {
        this.tags = m;
    }

    public void setFirst(Object first) {
        this.first = first;
    }

    public void setSecond(Object second) {
        this.second = second;
    }

    public void setThird(Object third) {
        this.third = third;
    }

    public Object getFirst() {
        return first;
    }

    public Object getSecond() {
        return second;
    }

    public Object getThird() {
        return third;
    }

    public String[] getTags() {
        return tags;
    }
}
