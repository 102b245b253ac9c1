/*
 * Tests the settings screen that opens from the drawer's setting item and from the toolbar icon.
 * The sound and vibration switches are stored, not held by the activity, so a new instance reads
 * them back, and FirstReceiver builds its next notification from them. The snooze dialog writes
 * the chosen interval, in milliseconds, and its label through AppConsole, and the next reminder
 * that NotificationScheduler sets repeats at that interval.
 */
package com.tordazo.pillapp

import android.app.AlarmManager
import android.app.Dialog
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.graphics.drawable.ColorDrawable
import android.view.View
import android.widget.CompoundButton
import android.widget.TextView
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.reminder.FirstReceiver
import com.tordazo.pillapp.reminder.LocalData
import com.tordazo.pillapp.reminder.NotificationScheduler
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.ui.notification_setting.AlarmSettingActivity
import com.tordazo.pillapp.util.AppConsole
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AlarmSettingTest {
    private val app = RuntimeEnvironment.getApplication()
    private val switches = listOf(R.id.switch_sound, R.id.switch_vibration)

    /**
     * Clicks the view from on a new home screen and builds the settings screen from the intent
     * that click started.
     */
    private fun open(from: Int): AlarmSettingActivity {
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        main.findViewById<View>(from).performClick()
        return Robolectric.buildActivity(AlarmSettingActivity::class.java, shadowOf(main).nextStartedActivity).setup().get()
    }

    private fun label(s: AlarmSettingActivity) = s.text(R.id.tv_content_text)

    /**
     * The dialog opened by the snooze row is the most recent one shown.
     */
    private fun snooze(s: AlarmSettingActivity): Dialog {
        s.findViewById<View>(R.id.rl_snooze).performClick()
        return ShadowDialog.getLatestDialog()
    }

    @Test
    fun switchesAreKeptAndTheNextReminderFollowsThem() {
        var screen = open(R.id.tv_setting)
        assertEquals("Setting", screen.text(R.id.txt_title))
        assertEquals(R.drawable.back, screen.imageId(R.id.iv_drawer))
        assertEquals("Interval Day", label(screen))
        // Both switches start on, and each click turns one off.
        for (id in switches) screen.findViewById<CompoundButton>(id).apply { assertTrue(isChecked); performClick() }

        // A fresh instance shows both switches off, so their state outlives the first screen.
        screen = open(R.id.iv_setting_icon)
        for (id in switches) assertFalse(screen.findViewById<CompoundButton>(id).isChecked)
        screen.findViewById<View>(R.id.iv_drawer).performClick()
        assertTrue(screen.isFinishing)

        // With sound and vibration off, the receiver's notification has minimum priority and its
        // channel does not vibrate.
        FirstReceiver().onReceive(app, Intent(app, FirstReceiver::class.java))
        val notifications = app.getSystemService(NotificationManager::class.java)
        assertEquals(Notification.PRIORITY_MIN, shadowOf(notifications).allNotifications.single().priority)
        assertFalse(notifications.getNotificationChannel("daily_notify").shouldVibrate())
    }

    @Test
    fun okStoresTheChosenIntervalForTheNextAlarmAndCancelStoresNothing() {
        val screen = open(R.id.iv_setting_icon)
        // Each option is paired with its minutes: a day is 24 × 60 = 1440 and half a day is 720.
        val options = listOf(R.id.tv_interval_day to 1440, R.id.tv_interval_five_minute to 5, R.id.interval_ten_minute to 10,
            R.id.interval_fifteen_minute to 15, R.id.interval_half_hour to 30, R.id.interval_hour to 60, R.id.interval_half_day to 720)
        for ((id, minutes) in options) {
            val d = snooze(screen)
            val option = d.findViewById<TextView>(id)
            option.performClick()
            // Only the clicked option is painted colorPrimary, and every other option stays white.
            for ((o, _) in options) assertEquals(app.getColor(if (o == id) R.color.colorPrimary else R.color.white),
                (d.findViewById<View>(o).background as ColorDrawable).color)
            d.findViewById<View>(R.id.tv_ok).performClick()
            // The day option is stored and shown as "INTERVAL DAY"; every other option uses its
            // own text.
            val text = if (id == R.id.tv_interval_day) "INTERVAL DAY" else option.text.toString()
            // The stored interval is minutes × 60000, so fifteen minutes is 900000 ms.
            assertEquals(minutes * 60000L, AppConsole.getPrefLong(AppConsole.SNOOZE_KEY))
            assertEquals(text, AppConsole.getPrefSnoofString())
            assertEquals(text, label(screen))
            assertFalse(d.isShowing)
        }

        // Cancel stores nothing, so the label keeps "Half Day" from the last option confirmed in
        // the loop.
        val d = snooze(screen)
        d.findViewById<View>(R.id.tv_interval_five_minute).performClick()
        d.findViewById<View>(R.id.tv_cancal).performClick()
        assertFalse(d.isShowing)
        assertEquals("Half Day", label(screen))

        // A reminder set now repeats every 720 × 60000 = 43200000 ms, the half day stored above.
        LocalData(app)
        NotificationScheduler().setReminder(app, 8, 0, ModelClass("Zinc_08:00 AM", "Zinc", "next", "capsule_1", "08:00 AM"))
        assertEquals(720 * 60000L, shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms.single().interval)
    }
}
