/*
 * A CGDialog with no extra content, so apply hides the extra area, and onContentViewUpdate does
 * nothing.
 */
package com.alibaba.cloudgame.mini.widget;

import android.content.Context;
import android.view.View;

public class CGDialogImpl extends CGDialog {

    public CGDialogImpl(Context context) {
        super(context);
    }

    @Override
    public View getContentView() {
        return null;
    }

    @Override
    public void onContentViewUpdate(Object... params) {

    }

}
