package com.tordazo.pillapp.util

import android.app.AppOpsManager
import android.content.Context
import android.content.Intent
import android.os.Process

/**
 * MIUI keeps some app behaviour behind its own app ops (such as 10020, show on lock screen, and
 * 10021, start in background), which only MIUI's permission editor grants.
 */
class XiaomiUtils private constructor(private val context: Context) {

    /** True when MIUI's app op [op] is allowed for this app. The int form of the check is hidden. */
    fun isCustomPermissionGranted(op: Int): Boolean {
        val appOps = context.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val checkOp = AppOpsManager::class.java.getMethod(
            "checkOpNoThrow", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, String::class.java
        )
        return checkOp.invoke(appOps, op, Process.myUid(), context.packageName) == AppOpsManager.MODE_ALLOWED
    }

    /** Opens MIUI's permission editor on this app. */
    val permissionManagerIntent: Intent
        get() = Intent("miui.intent.action.APP_PERM_EDITOR")
            .setClassName("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity")
            .putExtra("extra_pkgname", context.packageName)

    companion object {
        fun getInstance(context: Context) = XiaomiUtils(context.applicationContext)

        /** A MIUI build names its version in this system property, which other builds lack. */
        fun isMIUI(): Boolean {
            val systemProperties = Class.forName("android.os.SystemProperties")
            val version = systemProperties.getMethod("get", String::class.java).invoke(null, "ro.miui.ui.version.name")
            return !(version as String?).isNullOrEmpty()
        }
    }
}
