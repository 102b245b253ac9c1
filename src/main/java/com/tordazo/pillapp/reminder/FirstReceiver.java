/*
 * Handles two kinds of broadcast. On boot completion it reads each pill from DatabaseHelper and
 * passes each of its comma-separated times to NotificationScheduler.setReminder as hour and
 * minute. Any other broadcast counts as a reminder firing, including the action-less alarm intents
 * that setReminder registers. A firing opens ReminderActivity and then posts a notification
 * through NotificationScheduler.showNotification, and both open TakePillActivity with the incoming
 * extras.
 */
package com.tordazo.pillapp.reminder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tordazo.pillapp.R;
import com.tordazo.pillapp.db.DatabaseHelper;
import com.tordazo.pillapp.db.ModelClass;
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillFragment;
import com.tordazo.pillapp.ui.take_pill.TakePillActivity;

public class FirstReceiver extends BroadcastReceiver {

    String TAG="FirstReceiver";
    private String pill_id_ganrate;

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.w("reminder_log",String.valueOf(intent.getStringExtra("todayName")));
        Log.wtf("ASDF", "recieve");
        // Only an intent that has an action and comes with a non-null context can take the boot
        // branch; every other case falls through to the reminder path below.
        if (intent.getAction()!=null) {
            if(context!=null){
                // Alarms do not survive a reboot, so on boot every stored pill is rescheduled at
                // each of its stored times, and no reminder screen is shown.
                if (intent.getAction().equalsIgnoreCase(Intent.ACTION_BOOT_COMPLETED)) {
                    Log.d(TAG, "onReceive: BOOT_COMPLETED");
                    LocalData localData = new LocalData(context);
                    NotificationScheduler alarm = new NotificationScheduler();
                    for (ModelClass pill : new DatabaseHelper(context).viewPill()) {
                        for (String time : pill.getPill_time().split(",")) {
                            // The converted text must have the hour before the first colon and the
                            // minute after it, so "08:30" gives hour 8 and minute 30.
                            String[] hourMinute = AddPillFragment.con12To24(time).split(":");
                            // setReminder registers an alarm only when today's weekday is selected
                            // in LocalData, so a boot on an unselected day schedules nothing for
                            // this pill.
                            alarm.setReminder(context, Integer.parseInt(hourMinute[0]), Integer.parseInt(hourMinute[1]), pill);
                        }
                    }
                    return;
                }
            }
        }

        showReminder(context,intent);
        Log.d(TAG, "onReceive: ");
        NotificationScheduler.showNotification(context, getTakePillActivityIntent(context,intent),
                context.getString(R.string.medicine_for, intent.getStringExtra("pill_time")),
                context.getString(R.string.take_pill, intent.getStringExtra("pill_name")));
    }

    public Intent getTakePillActivityIntent(Context context,Intent intent){
        // The id is rebuilt from name and time instead of being read from the incoming pill_id
        // extra: "Vitamin" at "8:00 AM" gives "Vitamin_8:00 AM", and a missing extra becomes the
        // text "null".
        pill_id_ganrate =    intent.getStringExtra("pill_name")+"_"+intent.getStringExtra("pill_time");
        Intent intent1 = new Intent(context, TakePillActivity.class);
        intent1.putExtra("status", "update");
        intent1.putExtra("pill_name", intent.getStringExtra("pill_name"));
        intent1.putExtra("pill_image", intent.getStringExtra("pill_image"));
        intent1.putExtra("pill_time", intent.getStringExtra("pill_time"));
        intent1.putExtra("pill_id", pill_id_ganrate);
        intent1.putExtra("pill_status", intent.getStringExtra("pill_status"));
        // Needed to start an activity from a receiver context; showNotification later replaces
        // this flag through setFlags.
        intent1.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent1;
    }

    private void showReminder(Context context, Intent intent) {
        Intent reminderIntent = new Intent(context, ReminderActivity.class);
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION);
        reminderIntent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        reminderIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
        reminderIntent.putExtra("pill_time", intent.getStringExtra("pill_time"));
        reminderIntent.putExtra("pill_name", intent.getStringExtra("pill_name"));
        // The whole intent travels as a Parcelable extra so that ReminderActivity can launch
        // TakePillActivity itself.
        reminderIntent.putExtra("extra_take_pill", getTakePillActivityIntent(context,intent));
        if(context!=null)
        context.startActivity(reminderIntent);

    }

}
