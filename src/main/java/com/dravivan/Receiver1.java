/*
 * Broadcast receiver whose onReceive ignores every intent it receives.
 */
package com.dravivan;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Receiver1 extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
