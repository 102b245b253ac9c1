/*
 * Robolectric tests of the take-pill screen: each stores one pill and opens TakePillActivity,
 * either from its home row or from a hand-built intent. Each then taps the take button or the back
 * icon and checks the stored status, the toast and the intent that leads home. openFromHome gives
 * the activity that startedHome then inspects.
 */
package com.tordazo.pillapp

import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.ui.take_pill.TakePillActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class TakePillTest {
    private val app = RuntimeEnvironment.getApplication()
    private fun db() = DatabaseHelper(app)
    /**
     * Reads the status of the only stored pill. single() throws if zero or several pills are
     * stored.
     */
    private fun status() = db().viewPill().single().pill_status
    private fun home(i: Intent? = null) = Robolectric.buildActivity(MainActivity::class.java, i).setup().get()
    private fun row(h: Activity) = h.findViewById<RecyclerView>(R.id.rv_status).getChildAt(0)

    /** Stores a pill, opens the home screen and taps its row. */
    private fun openFromHome(s: String): TakePillActivity {
        db().addPill(ModelClass("Aspirin_08:00", "Aspirin", s, "capsule_1", "08:00"))
        val h = home()
        row(h).performClick()
        // Robolectric only records the activity that the row tap starts, so the recorded intent is
        // replayed here to build the screen with the extras the home row put in.
        return Robolectric.buildActivity(TakePillActivity::class.java, shadowOf(h).nextStartedActivity).setup().get()
    }

    /**
     * nextStartedActivity removes the intent it returns, so each call checks a new start. The call
     * throws if nothing was started.
     */
    private fun startedHome(a: Activity): Intent {
        val i = shadowOf(a).nextStartedActivity
        assertEquals(MainActivity::class.java.name, i.component!!.className)
        return i
    }

    @Test
    fun takingAPillFromItsHomeRow() {
        val a = openFromHome("next")
        assertEquals(R.drawable.capsule_1, a.imageId(R.id.iv_pill1))
        assertEquals("08:00", a.text(R.id.tv_time1))
        assertEquals("Aspirin", a.text(R.id.txt_pillName1))
        assertEquals("Take Medicines", a.text(R.id.txt_title))
        assertEquals(R.drawable.back, a.imageId(R.id.iv_drawer))
        assertEquals("Take", a.text(R.id.bt_take))

        a.click(R.id.bt_take)
        assertEquals("taken", status())
        assertEquals("Madicine Taken", ShadowToast.getTextOfLatestToast())
        // Replays the intent that leads home into a new home screen, whose first row should now
        // show the taken icon.
        val h = home(startedHome(a))
        assertEquals(R.drawable.success_staus, row(h).imageId(R.id.iv_status))
    }

    @Test
    fun labelAndStatusFollowTheStoredStatus() {
        assertEquals("Take", openFromHome("take").text(R.id.bt_take))
        // Deleting by id leaves one stored pill again, which status() and the click on row 0 rely
        // on.
        db().deletePill(ModelClass("Aspirin_08:00", "", "", "", ""))

        val a = openFromHome("taken")
        assertEquals("Taken", a.text(R.id.bt_take))
        a.click(R.id.bt_take)
        assertEquals("take", status())
        assertEquals("Madicine Un-taken", ShadowToast.getTextOfLatestToast())
        startedHome(a)

        a.click(R.id.iv_drawer)
        // The back icon also starts the home screen; the start from the earlier toggle was already
        // removed, so this one is checked on its own.
        startedHome(a)
    }

    @Test
    fun noMatchingRowStoresNothingAndStays() {
        db().addPill(ModelClass("Aspirin_08:00", "Aspirin", "next", "capsule_1", "08:00"))
        // The name matches the stored pill but the time does not, so the screen finds no stored
        // pill to update.
        val i = Intent(app, TakePillActivity::class.java).putExtra("pill_name", "Aspirin").putExtra("pill_time", "09:00")
        val a = Robolectric.buildActivity(TakePillActivity::class.java, i).setup().get()
        a.click(R.id.bt_take)
        assertEquals("next", status())
        assertNull(shadowOf(a).nextStartedActivity)
        assertNull(ShadowToast.getTextOfLatestToast())
    }
}
