/*
 * Tests what happens after a reminder is set. A fired alarm starts ReminderActivity and posts a
 * notification, and both lead to the take screen. A boot broadcast sets every stored time again,
 * and cancelReminder disables FirstReceiver. Rows and alarms are set up the same way the add
 * screen saves them. The alarm and notification getters re-read the shadows each time they are
 * used, so they always reflect the current state.
 */
package com.tordazo.pillapp

import android.app.AlarmManager
import android.app.Notification
import android.app.NotificationManager
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.BitmapFactory
import android.view.View
import android.view.WindowManager
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.reminder.FirstReceiver
import com.tordazo.pillapp.reminder.LocalData
import com.tordazo.pillapp.reminder.NotificationScheduler
import com.tordazo.pillapp.reminder.ReminderActivity
import com.tordazo.pillapp.ui.take_pill.TakePillActivity
import com.tordazo.pillapp.util.AppConsole
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class ReminderTest {
    private val app = RuntimeEnvironment.getApplication()
    private val alarms get() = shadowOf(app.getSystemService(AlarmManager::class.java))
    private val notes get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    // What the add screen does on save: a row keyed name_times, then one alarm for its time.
    private fun pill(name: String, times: String, set: Boolean = true) {
        LocalData(app)
        val p = ModelClass(name + "_" + times, name, "next", "capsule_1", times)
        DatabaseHelper(app).addPill(p)
        // With set false only the row is stored, so the boot tests start with rows and no alarms.
        if (set) NotificationScheduler().setReminder(app, 8, 0, p)
    }

    /**
     * Sends the boot broadcast and then idles, so receivers registered for it run before the
     * asserts.
     */
    private fun boot() {
        app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
        idle()
    }

    private fun assertTakePill(i: Intent) {
        assertEquals(TakePillActivity::class.java.name, i.component!!.className)
        assertEquals("Aspirin", i.getStringExtra("pill_name"))
        assertEquals("Aspirin_08:00 AM", i.getStringExtra("pill_id"))
    }

    @Test
    fun alarmOpensReminderScreenAndNotification() {
        pill("Aspirin", "08:00 AM")
        alarms.fireAlarm(alarms.scheduledAlarms.single())
        idle()

        // Firing the alarm starts the reminder screen, which shows even over the lock screen.
        val shown = shadowOf(app).nextStartedActivity
        assertEquals(ReminderActivity::class.java.name, shown.component!!.className)
        val screen = Robolectric.buildActivity(ReminderActivity::class.java, shown).setup().get()
        assertNotEquals(0, screen.window.attributes.flags and WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        assertEquals("Medicine for 08:00 AM", screen.text(R.id.reminder_title))
        assertEquals("Take Aspirin", screen.text(R.id.reminder_content))
        // The button opens the take screen for this pill and finishes the reminder screen.
        screen.findViewById<View>(R.id.reminder_button).performClick()
        assertTakePill(shadowOf(app).nextStartedActivity)
        assertTrue(screen.isFinishing)

        // One notification is posted on "daily_notify", which vibrates by default; it shows the
        // notify drawable as a big picture at default priority, and tapping it opens the take
        // screen.
        val n = notes.single()
        assertEquals("daily_notify", n.channelId)
        assertTrue(app.getSystemService(NotificationManager::class.java).getNotificationChannel("daily_notify").shouldVibrate())
        assertEquals(R.mipmap.ic_launcher, n.smallIcon.resId)
        assertTrue(BitmapFactory.decodeResource(app.resources, R.drawable.notify).sameAs(n.extras.getParcelable(Notification.EXTRA_PICTURE)))
        assertEquals(Notification.PRIORITY_DEFAULT, n.priority)
        assertEquals("Medicine for 08:00 AM", n.extras.getString(Notification.EXTRA_TITLE))
        assertEquals("Take Aspirin", n.extras.getString(Notification.EXTRA_TEXT))
        assertTakePill(shadowOf(n.contentIntent).savedIntents.last())
    }

    @Test
    fun soundOffAloneGivesMinimumPriority() {
        // Turning sound off alone is enough for minimum priority.
        AppConsole.putPrefBoolean(AppConsole.SOUND_KEY, false)
        FirstReceiver().onReceive(app, Intent(app, FirstReceiver::class.java))
        assertEquals(Notification.PRIORITY_MIN, notes.single().priority)
    }

    @Test
    fun bootSetsEveryStoredTimeAgainExceptOnUnselectedDays() {
        // Booting with no stored rows sets no alarms.
        boot()
        assertTrue(alarms.scheduledAlarms.isEmpty())

        // Boot sets one alarm per time, splitting each row's list on commas: Aspirin gives 08:00
        // and 20:30 and Zinc gives 11:15, and each alarm's intent carries pill_name; boot starts
        // no screen.
        pill("Aspirin", "08:00 AM,08:30 PM", false)
        pill("Zinc", "11:15 AM", false)
        boot()
        assertNull(shadowOf(app).nextStartedActivity)
        assertEquals(setOf("Aspirin 08:00", "Aspirin 20:30", "Zinc 11:15"), alarms.scheduledAlarms.map {
            shadowOf(it.operation).savedIntent.getStringExtra("pill_name") + SimpleDateFormat(" HH:mm").format(Date(it.triggerAtTime))
        }.toSet())

        // After today's English short day name is stored as "unselected", a boot leaves the count
        // at 3.
        LocalData.setSttring(SimpleDateFormat("EE", Locale.ENGLISH).format(Date()), "unselected")
        boot()
        assertEquals(3, alarms.scheduledAlarms.size)
    }

    @Test
    fun cancelDisablesReceiverAndDropsLastAlarmSetEvenAfterANotification() {
        // Both pills are set at 8:00, Zinc last, and a notification fires before the cancel.
        pill("Aspirin", "08:00 AM")
        pill("Zinc", "08:00 AM")
        FirstReceiver().onReceive(app, Intent(app, FirstReceiver::class.java))
        NotificationScheduler.cancelReminder(app, FirstReceiver::class.java)
        // Cancelling disables the receiver and leaves only Aspirin's alarm, so Zinc, the last
        // alarm set, is the one dropped.
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED,
            app.packageManager.getComponentEnabledSetting(ComponentName(app, FirstReceiver::class.java)))
        assertEquals("Aspirin", shadowOf(alarms.scheduledAlarms.single().operation).savedIntent.getStringExtra("pill_name"))
    }
}
