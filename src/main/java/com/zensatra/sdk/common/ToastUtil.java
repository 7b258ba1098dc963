package com.zensatra.sdk.common;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

/**
 * The welcome toast shown after a login, at the top of the screen.
 */
public class ToastUtil {

    private final Toast toast;

    public ToastUtil(Context context, String content) {
        toast = Toast.makeText(context, content, Toast.LENGTH_LONG);
        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void show() {
        toast.show();
    }
}
