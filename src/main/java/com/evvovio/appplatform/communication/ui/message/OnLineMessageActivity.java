package com.evvovio.appplatform.communication.ui.message;

import com.evvovio.appplatform.common.ui.BaseActivity;

/**
 * 聊天模块的在线咨询页（其他模块），咨询按钮在已登录聊天时打开
 */
public class OnLineMessageActivity extends BaseActivity {
}
