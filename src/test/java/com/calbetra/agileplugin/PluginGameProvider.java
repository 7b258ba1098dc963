/*
 * A minimal content provider whose query ignores projection, selection and sort order. It returns
 * a one-row, one-column cursor holding the uri it was called with, so a test can see which uri
 * reached the plugin. Every other operation does nothing and reports no type, no uri and zero
 * rows.
 */
package com.calbetra.agileplugin;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/**
 * The plugin's provider in the test plugin apk: a query answers the uri it got.
 */
public class PluginGameProvider extends ContentProvider {
    @Override
    public boolean onCreate() {
        // Returning true reports successful creation; there is nothing to set up.
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(new String[]{"uri"});
        cursor.addRow(new Object[]{uri.toString()});
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
