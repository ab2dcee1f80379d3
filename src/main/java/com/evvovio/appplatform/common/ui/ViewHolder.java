/*
 * Wraps one list row, so BaseActivity.$ can look up child views inside that row instead of the
 * whole screen.
 */
package com.evvovio.appplatform.common.ui;

import android.view.View;

/**
 * 列表行的控件查找
 */
public class ViewHolder {

    private final View row;

    public ViewHolder(View row) {
        this.row = row;
    }

    public View getView(int id) {
        return row.findViewById(id);
    }
}
