/*
 * Empty package-private class with no members or behaviour.
 */
package com.alibaba.cloudgame.mini.download;

class DownloadStub {
}
