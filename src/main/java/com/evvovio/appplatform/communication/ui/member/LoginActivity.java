package com.evvovio.appplatform.communication.ui.member;

import com.evvovio.appplatform.common.ui.BaseActivity;

/**
 * 聊天模块的登录页（其他模块），咨询按钮在未登录聊天时打开
 */
public class LoginActivity extends BaseActivity {
}
