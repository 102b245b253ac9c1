/*
 * Schedules and shows pill reminders. setReminder finds the next time the given hour and minute
 * occur and enables FirstReceiver. If today's weekday is selected in LocalData, it registers a
 * repeating wake-up alarm whose broadcast carries the pill's details back to FirstReceiver.
 * showNotification builds the notification that FirstReceiver posts when the alarm fires, using
 * the "setting" preferences. cancelReminder disables a receiver and cancels the alarm stored under
 * DAILY_REMINDER_REQUEST_CODE, the static field that links these methods.
 */
package com.tordazo.pillapp.reminder;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.tordazo.pillapp.R;
import com.tordazo.pillapp.db.ModelClass;
import com.tordazo.pillapp.ui.home.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Random;

public class NotificationScheduler {
    public static final String TAG = "NotificationScheduler";
    /**
     * setReminder replaces this with a random value for each alarm it registers, so it only
     * identifies the latest one; cancelReminder uses it.
     */
    public static int DAILY_REMINDER_REQUEST_CODE = 100;

    public void setReminder(Context context, int hour, int min, ModelClass modelClass) {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        setting.edit();
        Calendar calendar = Calendar.getInstance();
        Calendar setcalendar = Calendar.getInstance();
        setcalendar.set(Calendar.HOUR_OF_DAY, hour);
        setcalendar.set(Calendar.MINUTE, min);
        setcalendar.set(Calendar.SECOND, 0);

        // A time already past today moves to tomorrow: at 21:00 a request for 8:30 yields 8:30 on
        // the next day.
        if (setcalendar.before(calendar))
            setcalendar.add(Calendar.DATE, 1);

        // Enable a receiver

        ComponentName receiver = new ComponentName(context, FirstReceiver.class);
        PackageManager pm = context.getPackageManager();

        // A disabled receiver gets no broadcasts, so this undoes any earlier cancelReminder before
        // the alarm is set.
        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
                PackageManager.DONT_KILL_APP);
        Log.w("reminder_log","selected");

        SimpleDateFormat simpleDateformat = new SimpleDateFormat("E", Locale.US); // the day of the week abbreviated
        String todayName = simpleDateformat.format(calendar.getTime());
            // The weekday checked is the current one, not the alarm's: at 21:00 on Monday an 8:30
            // reminder lands on Tuesday, but Monday's selection decides it. At most one entry
            // matches, so each call registers at most one alarm.
            for (int i=0;i<LocalData.dayOfName.length;i++){
                if (LocalData.dayOfName[i].equals(new SimpleDateFormat("EE", Locale.ENGLISH).format(calendar.getTime()))){
                    if(LocalData.getString(LocalData.dayOfName[i]).equals("selected")){
                        Log.w("reminder_log","day selected");
                        // No action is set, so FirstReceiver treats the broadcast as a reminder
                        // rather than a boot.
                        Intent intent1 = new Intent(context, FirstReceiver.class);
                        intent1.putExtra("status", "update");
                        intent1.putExtra("pill_name", modelClass.getPill_name());
                        intent1.putExtra("pill_image", modelClass.getPill_image_name());
                        intent1.putExtra("pill_time", modelClass.getPill_time());
                        intent1.putExtra("pill_id", modelClass.getId());
                        intent1.putExtra("pill_status", modelClass.getPill_status());
                        intent1.putExtra("todayName",todayName);
                        // PendingIntent matching ignores extras, so a fixed code would make every
                        // pill's alarm reuse and overwrite one PendingIntent; a random code keeps
                        // each alarm separate.
                        DAILY_REMINDER_REQUEST_CODE = new Random().nextInt();
                        PendingIntent pendingIntent = PendingIntent.
                                getBroadcast(context,
                                        DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
                        AlarmManager alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
                        Log.wtf("ASDF", setcalendar.getTimeInMillis()+"");
                        // The repeat interval is "snooze_length" from the "setting" preferences
                        // and defaults to one day; since API 19, repeating alarms may be delivered
                        // inexactly.
                        alarm.setRepeating(AlarmManager.RTC_WAKEUP,
                                setcalendar.getTimeInMillis(),
                                setting.getLong("snooze_length", AlarmManager.INTERVAL_DAY),
                                pendingIntent);
                    }else {
                        Log.w("reminder_log","Unselected");
                    }
                }
            }
    }

    /**
     * Only the alarm under the current DAILY_REMINDER_REQUEST_CODE is cancelled, because the
     * intent must match both by component and by request code. Alarms registered under earlier
     * random codes stay in AlarmManager.
     */
    public static void cancelReminder(Context context, Class<?> cls) {

        // Disable a receiver
        ComponentName receiver = new ComponentName(context, cls);
        PackageManager pm = context.getPackageManager();

        pm.setComponentEnabledSetting(receiver,
                PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
                PackageManager.DONT_KILL_APP);

        Intent intent1 = new Intent(context, cls);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context,
                DAILY_REMINDER_REQUEST_CODE, intent1, PendingIntent.FLAG_UPDATE_CURRENT);
        AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        manager.cancel(pendingIntent);
        pendingIntent.cancel();
    }

    public static void showNotification(Context context, Intent intent, String contentTitle,
                                        String contentText) {
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        setting.edit();

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        // setFlags replaces the flags set by getTakePillActivityIntent, including
        // FLAG_ACTIVITY_NEW_TASK, with CLEAR_TOP alone.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
               TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
       // Here we iterate back from the intent to its parent.
        stackBuilder.addNextIntentWithParentStack(intent);
        // The same random value is the notification id, so notifications stack instead of
        // replacing each other. It is not kept in DAILY_REMINDER_REQUEST_CODE, which holds the
        // alarm's code for cancelReminder.
        int notificationId = new Random().nextInt();
        final PendingIntent pendingIntent = stackBuilder.getPendingIntent(notificationId, PendingIntent.FLAG_UPDATE_CURRENT);
        Bitmap picture = BitmapFactory.decodeResource(context.getResources(), R.drawable.notify);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context);

        // The sound setting only changes priority (default or minimum); the alarm sound is attached
        // either way.
        if (setting.getBoolean("sound", true)) {
            mBuilder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        } else {
            mBuilder.setPriority(NotificationCompat.PRIORITY_MIN);
        }
        if (setting.getBoolean("vibration", true)) {
            // The first value is the delay before starting, then on and off alternate: wait 1 s,
            // vibrate 1 s, pause 1 s, vibrate 1 s, pause 1 s.
            mBuilder.setVibrate(new long[]{1000, 1000, 1000, 1000, 1000});
        }
        NotificationManager mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "daily_notify";
            // Re-creating a channel with an existing id only updates its name and description, so
            // importance and vibration keep the values from the first creation.
            NotificationChannel channel = new NotificationChannel(channelId, "Notification", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Notification"+"sasa");
            // From Android 8 the channel decides on vibration: NotificationCompat drops the
            // builder's pattern once a channel is set.
            channel.enableVibration(setting.getBoolean("vibration", true));
            mNotificationManager.createNotificationChannel(channel);
        }
        mBuilder.setGroup(MainActivity.class.getName());

        Notification notification = mBuilder
                .setAutoCancel(true)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setSound(alarmSound)
                .setStyle(new NotificationCompat.BigPictureStyle().bigPicture(picture))
                .setChannelId("daily_notify")
                .setContentIntent(pendingIntent)
                .build();

        // The tag and random id form the notification key, so a later reminder never replaces an
        // earlier one.
        mNotificationManager.notify("daily_notify", notificationId, notification);
    }
}
