/*
 * Binds a context to ServiceNotification and keeps the service instance once connected. onStart
 * begins the bind with BIND_AUTO_CREATE, and onStop unbinds. getService returns null until Android
 * calls onServiceConnected some time after the bind.
 */
package uk.obdadex.booster.core.Service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

// Class for managing service
public class ServiceControl {
    private Context context;

    public ServiceControl(Context context) {
        this.context = context;
    }

    private ServiceNotification mService;
    private boolean mBound;

    public void onStart() {
        Intent intent = new Intent(context, ServiceNotification.class);
        // A true return marks a bind in progress, so onStop unbinds even if the connection
        // callback has not run yet. A false return leaves nothing to unbind.
        mBound = context.bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
    }

    public void onStop() {
        // Unbind from the service
        if (mBound) {
            context.unbindService(mConnection);
        }

    }

    private android.content.ServiceConnection mConnection = new android.content.ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            // Bound to ServiceNotification, cast the IBinder and get its instance
            ServiceNotification.LocalBinder binder = (ServiceNotification.LocalBinder) service;
            // The cast holds only because ServiceNotification runs in this process and returns a
            // LocalBinder.
            mService = binder.getService();
            mBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName arg0) {
            mBound = false;
        }
    };


    public ServiceNotification getService(){
        return mService;
    }

}
