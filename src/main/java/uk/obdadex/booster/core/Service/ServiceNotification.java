/*
 * Bound service that posts a notification which opens MainActivity. Clients bind and reach the
 * instance through LocalBinder, then call sendNotif, which relies on the nm set in onCreate. On
 * API 26 and later, sendNotif registers a channel and builds against it. Earlier versions use the
 * builder without a channel and with high priority.
 */
package uk.obdadex.booster.core.Service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import java.util.concurrent.TimeUnit;

import uk.obdadex.booster.Activities.MainActivity;
import uk.obdadex.booster.R;

// Simple service for running notification
public class ServiceNotification extends Service {


    private final IBinder mBinder = new LocalBinder();

    /**
     * The same id both looks up and registers the channel. Re-registering an existing id updates
     * only its name and description, so the light and vibration settings take effect only when the
     * channel is first created.
     */
    private String CHANNEL_ID = "CHANNEL_ID";
    NotificationManager nm;

    public class LocalBinder extends Binder {
        public ServiceNotification getService() {
            // Return this instance of ServiceNotification so clients can call public methods
            return ServiceNotification.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            // Blocks for two seconds on the thread that delivers onStartCommand, which for a
            // service is the main thread, before returning the default start mode.
            TimeUnit.SECONDS.sleep(2);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, whose getService returns this service.
        return mBinder;
    }

    public void sendNotif() {


        Intent intent = new Intent(this, MainActivity.class);
        // Tapping the notification starts MainActivity in a new task after clearing the task's
        // existing activities.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0 /* Request code */, intent,
                0);
        NotificationCompat.Builder mBuilder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only on API 26+
            NotificationChannel channel = nm.getNotificationChannel(CHANNEL_ID);
            // The first call finds no channel with CHANNEL_ID, so it is made here.
            if (channel == null) {
                channel = new NotificationChannel(CHANNEL_ID, "Notification", NotificationManager.IMPORTANCE_DEFAULT);
            }
            channel.setDescription("My channel description");
            channel.enableLights(true);
            channel.setLightColor(Color.RED);
            channel.enableVibration(false);
            nm.createNotificationChannel(channel);
            // setAutoCancel removes the notification when tapped. On API 26 and later, importance
            // comes from the channel, so setPriority matters only on older versions.
            mBuilder = new NotificationCompat.Builder(this, CHANNEL_ID)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Notification")
                    .setContentText("Text")
                    .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);

        } else {
            // Below API 26 no channel is used, and PRIORITY_HIGH sets how prominently the
            // notification shows.
            mBuilder = new NotificationCompat.Builder(this)
                    .setSmallIcon(R.mipmap.ic_launcher)
                    .setContentTitle("Notification")
                    .setContentText("Text")
                    .setPriority(NotificationCompat.PRIORITY_HIGH)
                    .setContentIntent(pendingIntent)
                    .setAutoCancel(true);


        }

        Notification notification = mBuilder.build();

        // The fixed id makes each call replace the earlier notification instead of adding another
        // one.
        int notificationId = 1002;
        nm.notify(notificationId, notification);
    }

}
