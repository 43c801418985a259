/*
 * Declares the two callbacks of a service binding: one when the binder arrives, one when the
 * service stops.
 */
package uk.obdadex.booster.core.Service;

import android.content.ComponentName;
import android.os.IBinder;

public interface ServiceConnection {

    /**
     * Callback for service
     */
    void onServiceConnected(ComponentName componentName, IBinder iBinder);

    /**
     * Service stopped
     */
    void onServiceDisconnected(ComponentName componentName);
}
