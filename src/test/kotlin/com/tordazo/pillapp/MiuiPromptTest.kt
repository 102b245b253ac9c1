/*
 * Tests the permission prompt that MainActivity shows on MIUI builds. The build is marked MIUI by
 * overriding the system property that XiaomiUtils.isMIUI reads, and the two MIUI app ops are set
 * for this app's uid and package, the same arguments that isCustomPermissionGranted passes to
 * checkOpNoThrow. The prompt appears when either op is not allowed, and it appears again on each
 * resume.
 */
package com.tordazo.pillapp

import android.app.AlertDialog
import android.app.AppOpsManager
import android.app.AppOpsManager.MODE_ALLOWED
import android.app.AppOpsManager.MODE_ERRORED
import android.app.AppOpsManager.MODE_IGNORED
import android.content.DialogInterface.BUTTON_NEGATIVE
import android.content.DialogInterface.BUTTON_POSITIVE
import android.os.Process
import com.tordazo.pillapp.ui.home.MainActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowSystemProperties

@RunWith(RobolectricTestRunner::class)
class MiuiPromptTest {
    private val app = RuntimeEnvironment.getApplication()
    private val key = "ro.miui.ui.version.name"

    /**
     * Clears the override after each test, so the property reads as unset again.
     */
    @After
    fun restore() = ShadowSystemProperties.override(key, null)

    /** Marks the build MIUI or not and sets MIUI's lock-screen (10020) and background-start (10021) ops. */
    private fun device(miui: Boolean, lock: Int, bg: Int) {
        // Any non-empty value such as "V140" makes isMIUI true; null makes it false.
        ShadowSystemProperties.override(key, if (miui) "V140" else null)
        val ops = shadowOf(app.getSystemService(AppOpsManager::class.java))
        ops.setMode(10020, Process.myUid(), app.packageName, lock)
        ops.setMode(10021, Process.myUid(), app.packageName, bg)
    }

    /**
     * Returns the latest alert dialog only while it is still showing, so a dismissed dialog counts
     * as none.
     */
    private fun shown(): AlertDialog? {
        idle()
        return ShadowAlertDialog.getLatestAlertDialog()?.takeIf { it.isShowing }
    }

    @Test
    fun promptLeadsToMiuiPermissionEditor() {
        // Lock screen allowed but background start ignored is enough to prompt.
        device(true, MODE_ALLOWED, MODE_IGNORED)
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        var d = shown()!!
        assertEquals(app.getString(R.string.allow_notifications), shadowOf(d).title)
        assertEquals(app.getString(R.string.allow_notifications_content), shadowOf(d).message)
        assertEquals("Go to setting", d.getButton(BUTTON_POSITIVE).text)
        // The positive button starts MIUI's permission editor for this package; the shown() call
        // here only idles.
        d.getButton(BUTTON_POSITIVE).performClick()
        shown()
        val i = shadowOf(c.get()).nextStartedActivity
        assertEquals("miui.intent.action.APP_PERM_EDITOR", i.action)
        assertEquals("com.miui.securitycenter/com.miui.permcenter.permissions.PermissionsEditorActivity", i.component!!.flattenToString())
        assertEquals(app.packageName, i.getStringExtra("extra_pkgname"))

        // Resuming the activity brings the prompt back, and "Not now" closes it.
        c.pause().resume()
        d = shown()!!
        assertEquals("Not now", d.getButton(BUTTON_NEGATIVE).text)
        d.getButton(BUTTON_NEGATIVE).performClick()
        shown()
        assertFalse(d.isShowing)
    }

    @Test
    fun promptOnlyOnMiuiWithAnOpNotAllowed() {
        val c = Robolectric.buildActivity(MainActivity::class.java).setup()
        // Reuses one activity; each case resumes it and dismisses any prompt, so the next case
        // starts with none showing.
        fun prompts(miui: Boolean, lock: Int, bg: Int): Boolean {
            device(miui, lock, bg)
            c.pause().resume()
            return shown()?.also { it.dismiss() } != null
        }
        // A build that is not MIUI never prompts, even with both ops refused.
        assertFalse(prompts(false, MODE_IGNORED, MODE_ERRORED))
        assertFalse(prompts(true, MODE_ALLOWED, MODE_ALLOWED))
        // On MIUI, either op as IGNORED or ERRORED prompts, and only both ALLOWED prompts nothing.
        assertTrue(prompts(true, MODE_IGNORED, MODE_ALLOWED))
        assertTrue(prompts(true, MODE_ALLOWED, MODE_ERRORED))
    }
}
