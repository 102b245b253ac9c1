/*
 * Checks the home screen: it is the launcher activity, it shows the current month, it shows an
 * error text when there are no pills, and it draws one row per stored pill with an icon for its
 * status. It also checks where each drawer item and toolbar icon leads. Started screens are read
 * from the activity's shadow, not launched. The drawer only moves while frames are drawn and the
 * clock advances, so slide() has to run after every open or close before its state is checked.
 */
package com.tordazo.pillapp

import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillActivity
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.ui.notification_setting.AlarmSettingActivity
import com.tordazo.pillapp.ui.pill_box.PillBoxActivity
import com.tordazo.pillapp.ui.take_pill.TakePillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.text.SimpleDateFormat
import java.time.Duration
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    private val app = RuntimeEnvironment.getApplication()

    /** The drawer slides as it is drawn, so this draws frames while the clock runs. */
    private fun slide(activity: MainActivity) = repeat(10) {
        // Ten steps of 100 ms give the drawer a second of clock time to finish its animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
        activity.window.decorView.draw(Canvas())
    }

    @Test
    fun launcherStartsOnTheHomeScreen() {
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        // The manifest's launcher entry is MainActivity.
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        // The month header uses "MMM yyyy" in the default locale for today's date.
        assertEquals(SimpleDateFormat("MMM yyyy").format(Date()), activity.text(R.id.txt_month))
        // With no stored pills, the error text is visible.
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_error).visibility)
    }

    @Test
    fun storedPillsShowWithTheirStatusIconAndOpenTheTakeScreen() {
        val db = DatabaseHelper(app)
        // Status values map to icons: "next" to next_staus, "taken" to success_staus and "take" to
        // miss_staus; the image name maps to the drawable with the same name.
        db.addPill(ModelClass("Aspirin_08:00 AM", "Aspirin", "next", "capsule_1", "08:00 AM"))
        db.addPill(ModelClass("Iron_09:30 PM", "Iron", "taken", "tablat_3", "09:30 PM"))
        db.addPill(ModelClass("Zinc_07:15 AM", "Zinc", "take", "oval_7", "07:15 AM"))
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        idle()

        assertEquals(View.GONE, activity.findViewById<View>(R.id.tv_error).visibility)
        val list = activity.findViewById<RecyclerView>(R.id.rv_status)
        val expected = listOf(
            listOf("Aspirin", "08:00 AM", R.drawable.capsule_1, R.drawable.next_staus),
            listOf("Iron", "09:30 PM", R.drawable.tablat_3, R.drawable.success_staus),
            listOf("Zinc", "07:15 AM", R.drawable.oval_7, R.drawable.miss_staus)
        )
        // Rows are expected in the order the pills were added.
        expected.forEachIndexed { position, (name, time, image, status) ->
            val row = list.findViewHolderForAdapterPosition(position)!!.itemView
            assertEquals(name, row.text(R.id.txt_pillName))
            assertEquals(time, row.text(R.id.tv_time))
            assertEquals(image, row.imageId(R.id.iv_pill))
            assertEquals(status, row.imageId(R.id.iv_status))
            // Each row fills the list's width.
            assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, row.layoutParams.width)
        }

        // Tapping the Iron row opens the take screen with status "update" and each stored column
        // passed as an extra.
        list.findViewHolderForAdapterPosition(1)!!.itemView.performClick()
        val take = shadowOf(activity).nextStartedActivity
        assertEquals(TakePillActivity::class.java.name, take.component!!.className)
        assertEquals("update", take.getStringExtra("status"))
        assertEquals("Iron", take.getStringExtra("pill_name"))
        assertEquals("tablat_3", take.getStringExtra("pill_image"))
        assertEquals("09:30 PM", take.getStringExtra("pill_time"))
        assertEquals("Iron_09:30 PM", take.getStringExtra("pill_id"))
        assertEquals("taken", take.getStringExtra("pill_status"))
    }

    @Test
    fun drawerAndToolbarOpenEachScreen() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val drawer = activity.findViewById<DrawerLayout>(R.id.drawerView)
        val drawerItems = listOf(
            R.id.tv_home to MainActivity::class.java, R.id.tv_add_pill to AddPillActivity::class.java,
            R.id.tv_pill_box to PillBoxActivity::class.java, R.id.tv_setting to AlarmSettingActivity::class.java
        )
        val toolbarItems = listOf(
            R.id.iv_add_pill to AddPillActivity::class.java, R.id.tv_pillbox to PillBoxActivity::class.java,
            R.id.iv_setting_icon to AlarmSettingActivity::class.java
        )
        // Drawer items are reachable only after the nav icon opens the drawer, while toolbar items
        // are clicked directly; either way the drawer must be closed after the click.
        for ((item, screen) in drawerItems + toolbarItems) {
            if (drawerItems.any { it.first == item }) {
                activity.findViewById<View>(R.id.iv_nav_drawer).performClick()
                slide(activity)
                assertTrue(drawer.isDrawerOpen(navigationView(activity)))
            }
            activity.findViewById<View>(item).performClick()
            slide(activity)
            assertFalse(drawer.isDrawerOpen(navigationView(activity)))
            val started = shadowOf(activity).nextStartedActivity
            assertEquals(screen.name, started.component!!.className)
            // The add screen gets status "new_add" from both the drawer and the toolbar.
            if (screen == AddPillActivity::class.java) assertEquals("new_add", started.getStringExtra("status"))
        }

        activity.findViewById<View>(R.id.tv_privacy_policy).performClick()
        // The privacy item only raises a toast and starts no screen.
        assertEquals("Parivacy Policy", ShadowToast.getTextOfLatestToast())
        // Back on the home screen finishes it.
        activity.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    private fun navigationView(activity: MainActivity) = activity.findViewById<View>(R.id.navView)
}
