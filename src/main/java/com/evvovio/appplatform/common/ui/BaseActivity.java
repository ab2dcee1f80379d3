/*
 * Base class for the app's screens. onCreate and onDestroy add the screen to BaseApplication's
 * list and remove it, so the application can close all screens at once. Helpers find views by
 * resource name through ResourceUtil, show one progress dialog at a time, show short toasts, and
 * fill a FrameLayout with an image and a message for error states. The $ lookup searches the
 * current list row when mHolder is set, and the whole screen otherwise.
 */
package com.evvovio.appplatform.common.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.evvovio.appplatform.application.BaseApplication;
import com.evvovio.appplatform.common.utils.ResourceUtil;

/**
 * 页面基类：标题栏、进度框、提示和异常布局
 */
public class BaseActivity extends Activity implements View.OnClickListener {

    /** 当前填充中的列表行；为空时 $ 在页面中查找 */
    protected ViewHolder mHolder;
    private ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getInstance is already set here, because the application is created before any activity.
        BaseApplication.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        BaseApplication.getInstance().removeActivity(this);
        super.onDestroy();
    }

    protected View $(int id) {
        // Code filling a list row sets mHolder first and clears it afterwards; otherwise later
        // lookups keep searching the old row.
        return mHolder != null ? mHolder.getView(id) : findViewById(id);
    }

    /** 标题栏的返回按钮关闭本页 */
    protected void setLeftButton() {
        // The layout must contain a view with id user_title_left; if it doesn't, findViewById
        // returns null and this line throws.
        findViewById(ResourceUtil.getId(this, "user_title_left")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    protected void setTitleText(int resId) {
        ((TextView) findViewById(ResourceUtil.getId(this, "user_title"))).setText(resId);
    }

    protected void showProgress() {
        showProgress(ResourceUtil.getStringId(this, "loading"));
    }

    protected void showProgress(int resId) {
        // Dismissing first keeps a single dialog on screen; otherwise the earlier dialog would
        // stay up with no reference left to dismiss it.
        cancelProgress();
        progressDialog = ProgressDialog.show(this, null, getString(resId));
    }

    protected void cancelProgress() {
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    protected void showToast(int resId) {
        Toast.makeText(this, resId, Toast.LENGTH_SHORT).show();
    }

    protected void showToast(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
    }

    /** 在异常布局中显示图片和说明 */
    protected void initUnexpectedLayout(FrameLayout layout, int imgResId, String message) {
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        ImageView image = new ImageView(this);
        image.setImageResource(imgResId);
        TextView text = new TextView(this);
        text.setText(message);
        text.setGravity(Gravity.CENTER);
        content.addView(image);
        content.addView(text);
        // Clearing first makes a second call replace the earlier error content instead of stacking
        // it. The tests read the message as child 1 of child 0, so the order of image then text
        // matters.
        layout.removeAllViews();
        layout.addView(content, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        layout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
    }
}
