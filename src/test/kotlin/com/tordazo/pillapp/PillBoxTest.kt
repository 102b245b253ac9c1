/*
 * Tests the pill box screen, reached from the toolbar or through the drawer. Rows are seeded
 * straight into the database, and the screen lists them with delete, edit and view buttons. Edit
 * opens the add screen and saves back into the same row, which keeps its id, and saving starts the
 * pill box again. The add-screen extensions defined in AddPillTest drive the edit screen.
 */
package com.tordazo.pillapp

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillActivity
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.ui.pill_box.PillBoxActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class PillBoxTest {
    private val db = DatabaseHelper(RuntimeEnvironment.getApplication())

    /**
     * Each name becomes a row with id name_08:00 AM, status "next", image capsule_1 and time 08:00
     * AM.
     */
    private fun seed(vararg p: String) = p.forEach { db.addPill(ModelClass(it + "_08:00 AM", it, "next", "capsule_1", "08:00 AM")) }

    /**
     * The drawer route clicks the nav icon before tv_pill_box; the default route uses the
     * toolbar's tv_pillbox.
     */
    private fun openBox(drawer: Boolean = false): PillBoxActivity {
        val home = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        if (drawer) home.click(R.id.iv_nav_drawer)
        home.click(if (drawer) R.id.tv_pill_box else R.id.tv_pillbox)
        return box(shadowOf(home).nextStartedActivity)
    }

    private fun box(i: Intent) = Robolectric.buildActivity(PillBoxActivity::class.java, i).setup().get().also { idle() }
    /**
     * Returns the laid-out rows in screen order.
     */
    private fun rows(a: PillBoxActivity) = a.findViewById<RecyclerView>(R.id.rv_pillbox).let { rv -> List(rv.childCount) { rv.getChildAt(it) } }
    private fun View.tap(id: Int) { findViewById<View>(id).performClick(); idle() }

    /**
     * Uses the drawer route, taps edit on the first row and builds the add screen from the intent
     * that tap started.
     */
    private fun edit(): AddPillActivity {
        val box = openBox(drawer = true)
        rows(box)[0].tap(R.id.cd_edit)
        return Robolectric.buildActivity(AddPillActivity::class.java, shadowOf(box).nextStartedActivity).setup().get().also { idle() }
    }

    @Test
    fun deletesPill() {
        seed("A", "B")
        val box = openBox()
        // Deleting row 0 removes A from the database and from the list, and raises a toast.
        rows(box)[0].tap(R.id.cd_delete)
        assertEquals("reminder deleted", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("B"), db.viewPill().map { it.pill_name })
        assertEquals(listOf("B"), rows(box).map { it.text(R.id.txt_pillName) })
    }

    @Test
    fun editsPill() {
        seed("A")
        val add = edit()
        // The edit screen opens filled with the stored name and first time.
        assertEquals("A 08:00 AM", add.text(R.id.et_pill_name) + " " + add.text(R.id.txt_first_reminder))
        add.name("A2")
        assertEquals("Edit Successfull", add.save())
        // Renaming keeps the id "A_08:00 AM", so the edit updates the existing row instead of
        // adding one.
        assertEquals(ModelClass("A_08:00 AM", "A2", "next", "capsule_1", "08:00 AM"), db.viewPill().single())
        assertEquals("A2", rows(box(shadowOf(add).nextStartedActivity))[0].text(R.id.txt_pillName))
    }

    @Test
    fun listsPillsOrErrorAndGoesBack() {
        seed("A")
        // A row whose time holds two entries shows the joined string unchanged.
        db.addPill(ModelClass("B_x", "B", "next", "tablat_3", "09:00 PM,10:00 AM"))
        val box = openBox()
        assertEquals("Pill Box", box.text(R.id.txt_title))
        assertEquals(View.GONE, box.findViewById<View>(R.id.tv_error).visibility)
        assertEquals(listOf("A 08:00 AM ${R.drawable.capsule_1}", "B 09:00 PM,10:00 AM ${R.drawable.tablat_3}"), rows(box).map {
            "${it.text(R.id.txt_pillName)} ${it.text(R.id.tv_time)} ${it.imageId(R.id.iv_pill)}"
        })
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, rows(box)[0].layoutParams.width)
        // The view button only raises a toast with the row's position.
        rows(box)[1].tap(R.id.cd_view)
        assertEquals("position : 1", ShadowToast.getTextOfLatestToast())
        // Deleting the last row first, then row 0, empties the list and shows the error text.
        rows(box)[1].tap(R.id.cd_delete)
        rows(box)[0].tap(R.id.cd_delete)
        assertEquals(View.VISIBLE, box.findViewById<View>(R.id.tv_error).visibility)

        assertEquals(R.drawable.back, box.imageId(R.id.iv_drawer))
        box.click(R.id.iv_drawer)
        assertTrue(box.isFinishing)
    }

    @Test
    fun editKeepsStoredNameAndImageUnlessChanged() {
        seed("A")
        val add = edit()
        // Saving with an empty name keeps the stored name "A".
        add.name("")
        add.save()
        assertEquals(ModelClass("A_08:00 AM", "A", "next", "capsule_1", "08:00 AM"), db.viewPill().single())
        // Image position 2 stores tablat_3, and 21:10 is saved as "09:10 PM", while the id stays
        // unchanged.
        add.image(2)
        add.time(R.id.txt_first_reminder, 21, 10)
        add.save()
        assertEquals(ModelClass("A_08:00 AM", "A", "next", "tablat_3", "09:10 PM"), db.viewPill().single())
    }
}
