package com.tordazo.pillapp

import android.view.View
import android.widget.TextView
import com.tordazo.pillapp.ui.home.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.text.SimpleDateFormat
import java.util.Date

@RunWith(RobolectricTestRunner::class)
class HomeScreenTest {
    @Test
    fun launcherStartsOnTheHomeScreen() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(MainActivity::class.java.name, launch.component!!.className)

        val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
        assertEquals(SimpleDateFormat("MMM yyyy").format(Date()), activity.findViewById<TextView>(R.id.txt_month).text)
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.tv_error).visibility)
    }
}
