package com.alibaba.motu.crashreporter.filter;

import com.alibaba.motu.tbrest.util.StringUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Ignore non system main thread
 */
public class NonSystemThreadFilter implements ThreadFilter {

    /**
     * Used with find(), not matches(), so a name that merely contains "Thread-" and digits, like
     * "MyThread-3x", is ignored too.
     */
    Pattern threadNamePattern = Pattern.compile("Thread-\\d+");

    @Override
    public boolean shouldIgnore(Thread thread, Throwable ex) {
        String threadName = thread.getName();

        // thread name is blank. It's not a system thread.
        if (StringUtils.isBlank(threadName)) {
            return true;
        }

        // thread name try to match "Thread-{number}"
        Matcher m = threadNamePattern.matcher(threadName);
        if (m.find()) {
            return true;
        }

        // is daemon thread
        if (thread.isDaemon()) {
            return true;
        }

        return false;
    }

    @Override
    public String getName() {
        return "NonSystemThreadIgnore";
    }
}
