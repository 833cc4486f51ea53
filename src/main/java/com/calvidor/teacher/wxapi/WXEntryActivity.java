/*
 * Empty subclass that inherits all WeChat callback handling from Umeng's WXCallbackActivity.
 */
package com.calvidor.teacher.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {
}
