/*
 * An empty package-private class with no members and no behavior.
 */
package com.alibaba.cloudgame.mini.download;

class DownloadPlaceholder {
}
