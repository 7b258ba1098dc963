/*
 * Subclasses androidx FileProvider unchanged, inheriting its content URI based file sharing.
 */
package com.alibaba.cloudgame.mini.fullapk.model;

import androidx.core.content.FileProvider;

public class FullApkProvider extends FileProvider {
}
