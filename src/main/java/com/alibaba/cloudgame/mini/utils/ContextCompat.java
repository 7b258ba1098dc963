package com.alibaba.cloudgame.mini.utils;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Helper for accessing features in {@link Context}.
 */
@SuppressWarnings("unused")
public class ContextCompat {

    private static final Object sLock = new Object();
    private static TypedValue sTempValue;

    /**
     * Return a color from the Context. getColor has been added in API 23, this has been
     * provided for compatibility with lower versions.
     */
    @ColorInt
    public static int getColor(@NonNull Context context, @ColorRes int id) {
        // A null context or null resources gives 0 instead of an exception.
        if (context == null || context.getResources() == null) {
            return 0;
        }
        // Context.getColor, added in API 23, resolves against the context theme. Older versions
        // use the Resources call.
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColor(id);
        }
        return context.getResources().getColor(id);
    }

    @Nullable
    public static ColorStateList getColorStateList(@NonNull Context context, @ColorRes int id) {
        // A null context or null resources gives null instead of an exception.
        if (context == null || context.getResources() == null) {
            return null;
        }
        if (Build.VERSION.SDK_INT >= 23) {
            return context.getColorStateList(id);
        }
        return context.getResources().getColorStateList(id);
    }

    /**
     * Return a Drawable from the Context. getDrawable has been added in API 21, this has been
     * provided for compatibility with lower versions.
     */
    @Nullable
    public static Drawable getDrawable(@NonNull Context context, @DrawableRes int id) {
        // Uses the newest available call: Context.getDrawable from API 21, Resources.getDrawable
        // from API 16, otherwise resolution through a shared TypedValue.
        final int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.LOLLIPOP) {
            return context.getDrawable(id);
        } else if (sdk >= Build.VERSION_CODES.JELLY_BEAN) {
            return context.getResources().getDrawable(id);
        } else {
            if (context == null || context.getResources() == null) {
                return null;
            }

            // sTempValue is shared across calls, so the lock stops concurrent callers from
            // overwriting it between getValue and reading resourceId.
            synchronized (sLock) {
                if (sTempValue == null) {
                    sTempValue = new TypedValue();
                }
                context.getResources().getValue(id, sTempValue, true);
                int resourceId = sTempValue.resourceId;
                return context.getResources().getDrawable(resourceId);
            }
        }
    }
}
