/*
 * Declares an empty package-private class with no members.
 */
package com.alibaba.cloudgame.mini.plugin;

class PluginPlaceholder {
}
