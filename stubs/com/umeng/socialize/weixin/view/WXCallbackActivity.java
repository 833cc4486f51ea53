// Stand-in for the Umeng social SDK's WXCallbackActivity, the screen WeChat calls back into.
// There is no WeChat sharing here, so it is a plain activity.
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
