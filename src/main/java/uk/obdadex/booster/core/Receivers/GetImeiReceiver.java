/*
 * Receives broadcasts and ignores them, since onReceive has an empty body.
 */
package uk.obdadex.booster.core.Receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class GetImeiReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }

}
