// Stand-in for the TalkingData analytics SDK's TCAgent: page and activity calls that record nothing.
package com.tendcloud.tenddata;

import android.content.Context;

public class TCAgent {

    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }

    public static void onPageStart(Context context, String name) {
    }

    public static void onPageEnd(Context context, String name) {
    }
}
