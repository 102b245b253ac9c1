/*
 * Drives the add-pill screen as a user would: it opens the screen from the home screen, fills in
 * the name, image, dose count and reminder times, presses save, then checks the toast, the stored
 * row and the alarms set. The top-level Activity extensions (name, image, save, time) are internal
 * so that PillBoxTest reuses them on its edit screen. Each test expects an empty pill table and no
 * scheduled alarms when it starts, because it reads the single row or the full alarm list.
 */
package com.tordazo.pillapp

import android.app.Activity
import android.app.AlarmManager
import android.view.View
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TimePicker
import androidx.recyclerview.widget.RecyclerView
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillActivity
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.util.AppConsole
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.util.Calendar

internal fun Activity.name(s: String) = findViewById<EditText>(R.id.et_pill_name).setText(s)
/**
 * Clicks the i-th laid-out child of the image list, so i counts rows on screen, not adapter
 * positions; idle() runs before any later step reads the selection.
 */
internal fun Activity.image(i: Int) { findViewById<RecyclerView>(R.id.rv_madicine).getChildAt(i).performClick(); idle() }
/**
 * The toast record is reset first, so the result is only a toast raised by this save, or null if
 * the save raises none.
 */
internal fun Activity.save(): String? { ShadowToast.reset(); click(R.id.sd_setReminder); return ShadowToast.getTextOfLatestToast() }

/**
 * Opens the time dialog by clicking the field, sets the picker and presses set; the dialog must
 * close afterwards, so a rejected time fails here.
 */
internal fun Activity.time(id: Int, h: Int, m: Int) {
    click(id)
    val d = ShadowDialog.getLatestDialog()
    // Setting h + 1 first makes the final hour = h a real change, so the picker reports it even
    // when it already shows h.
    d.findViewById<TimePicker>(R.id.timePicker).apply { hour = h + 1; hour = h; minute = m }
    d.findViewById<View>(R.id.btn_set).performClick(); idle()
    assertFalse(d.isShowing)
}

@RunWith(RobolectricTestRunner::class)
class AddPillTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are the three reminder fields in order, so index n - 1 is the field for the nth daily
     * dose.
     */
    private val ids = listOf(R.id.txt_first_reminder, R.id.txt_second_reminder, R.id.txt_third_reminder)

    /**
     * Goes through the home screen's add icon, so the add screen gets the same intent and extras
     * the home screen sends.
     */
    private fun openAdd(): AddPillActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        home.click(R.id.iv_add_pill)
        return Robolectric.buildActivity(AddPillActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
    }

    /**
     * Spinner positions start at 0 for "Once a day", so count(2) selects position 1, "Twice a
     * day".
     */
    private fun Activity.count(n: Int) { findViewById<Spinner>(R.id.sp_days).setSelection(n - 1); idle() }
    private fun pills() = DatabaseHelper(app).viewPill()
    private fun scheduled() = shadowOf(app.getSystemService(AlarmManager::class.java)).scheduledAlarms
    /**
     * Turns each trigger time into a local (hour, minute) pair, so tests compare clock times and
     * ignore which day an alarm falls on.
     */
    private fun alarms() = scheduled().map {
        Calendar.getInstance().apply { timeInMillis = it.triggerAtTime }.let { c -> c[Calendar.HOUR_OF_DAY] to c[Calendar.MINUTE] }
    }

    @Test
    fun addsPillFromHomeScreen() {
        AppConsole.putPrefLong(AppConsole.SNOOZE_KEY, 900000)
        val a = openAdd()
        a.name("Aspirin")
        a.image(2)
        a.count(2)
        a.time(R.id.txt_first_reminder, 8, 5)
        a.time(R.id.txt_second_reminder, 20, 30)
        // Times are shown in 12-hour form: 8:05 becomes "08:05 AM" and 20:30 becomes "08:30 PM".
        assertEquals("08:05 AM", a.text(R.id.txt_first_reminder))
        assertEquals("Set Reminder", a.save())

        // The row id is the name, "_" and the joined times, "Aspirin" + "_" + "08:05 AM,08:30 PM";
        // the status starts as "next", and image position 2 stores "tablat_3".
        val p = pills().single()
        assertEquals("Aspirin_08:05 AM,08:30 PM next tablat_3 08:05 AM,08:30 PM",
            "${p.id} ${p.pill_status} ${p.pill_image_name} ${p.pill_time}")
        // Alarms are sorted first because the test does not depend on the order they were
        // scheduled in.
        assertEquals(listOf(8 to 5, 20 to 30), alarms().sortedBy { it.first })
        assertEquals(listOf(900000L, 900000L), scheduled().map { it.interval })
        // After saving, the screen starts the home screen, and the new pill appears in the first
        // row of the list.
        val back = Robolectric.buildActivity(MainActivity::class.java, shadowOf(a).nextStartedActivity).setup().get()
        idle()
        assertEquals("Aspirin", back.findViewById<RecyclerView>(R.id.rv_status).getChildAt(0).text(R.id.txt_pillName))
    }

    @Test
    fun imagesCountAndTimeFields() {
        val a = openAdd()
        val sp = a.findViewById<Spinner>(R.id.sp_days)
        assertEquals(listOf("Once a day", "Twice a day", "Thrice a day"), List(sp.count) { sp.getItemAtPosition(it) })
        assertEquals(List(3) { "Select" }, ids.map { a.text(it) })
        for (n in 1..3) {
            a.count(n)
            // Choosing n doses shows the first n fields and hides the rest as GONE, not INVISIBLE.
            assertEquals(List(3) { if (it < n) View.VISIBLE else View.GONE }, ids.map { a.findViewById<View>(it).visibility })
        }
        // Midnight is shown as "12:00 AM", and only the field that was set changes.
        a.time(R.id.txt_second_reminder, 0, 0)
        assertEquals(listOf("Select", "12:00 AM", "Select"), ids.map { a.text(it) })

        a.image(1)
        a.image(3)
        val rv = a.findViewById<RecyclerView>(R.id.rv_madicine)
        // After clicking 1 and then 3, only row 3 has bg_yellow, so a new choice clears the
        // earlier one back to bg_selected_date.
        assertEquals(List(rv.childCount) { if (it == 3) R.drawable.bg_yellow else R.drawable.bg_selected_date },
            List(rv.childCount) { shadowOf(rv.getChildAt(it).findViewById<ImageView>(R.id.iv_pillImage).background).createdFromResId })
    }

    @Test
    fun threeTimesAreJoinedAndSetInTwentyFourHours() {
        val a = openAdd()
        a.name("D3")
        a.image(1)
        a.count(3)
        a.time(R.id.txt_first_reminder, 12, 15)
        a.time(R.id.txt_second_reminder, 0, 0)
        a.time(R.id.txt_third_reminder, 9, 5)
        assertEquals("Set Reminder", a.save())
        // Times are joined in field order, not sorted, while alarms use 24-hour values: 12:15 PM
        // gives 12:15 and 12:00 AM gives 0:00.
        assertEquals("12:15 PM,12:00 AM,09:05 AM", pills().single().pill_time)
        assertEquals(setOf(12 to 15, 0 to 0, 9 to 5), alarms().toSet())
    }

    @Test
    fun mistakesToastAndSaveNothing() {
        val a = openAdd()
        // The image is checked first: with nothing set, save raises " Select Madicine ", spaces
        // included.
        assertEquals(" Select Madicine ", a.save())
        a.image(0)
        // For each count, saving while the nth field is empty raises "Select Date First"; the
        // field is then filled with 7:45, 8:45 and 9:45 in turn.
        for (n in 1..3) {
            a.count(n)
            assertEquals("Select Date First", a.save())
            a.time(ids[n - 1], 6 + n, 45)
        }
        // A name of spaces alone counts as blank.
        a.name("  ")
        assertEquals("pill name or pill image or time cannot be blank", a.save())
        // Rejected saves store no row, set no alarm and start no screen.
        assertTrue(pills().isEmpty() && alarms().isEmpty())
        assertNull(shadowOf(a).nextStartedActivity)

        a.name("Zinc")
        // Going back to one dose saves only the first time, 07:45 AM, even though fields 2 and 3
        // still hold 8:45 and 9:45; image 0 is stored as "capsule_1".
        a.count(1)
        a.save()
        assertEquals("07:45 AM capsule_1", pills().single().let { "${it.pill_time} ${it.pill_image_name}" })
        assertEquals(listOf(7 to 45), alarms())
    }
}
