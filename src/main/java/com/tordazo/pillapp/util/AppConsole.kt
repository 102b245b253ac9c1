/*
 * Gives the whole app static access to one private preferences store named "setting", opened once
 * in onCreate and held in companion fields. Each put helper writes through the shared editor and
 * commits at once, and each get helper reads with a fixed default. Calling any helper before
 * onCreate has run throws, because the fields are still null.
 */
package com.tordazo.pillapp.util

import android.app.Application
import android.content.SharedPreferences

class AppConsole : Application() {
    override fun onCreate() {
        super.onCreate()

        sharedPreferences = getSharedPreferences("setting", MODE_PRIVATE)
        // One editor is kept and reused by every put helper.
        editor = sharedPreferences!!.edit()
    }

    companion object {
        var sharedPreferences: SharedPreferences? = null
        var editor: SharedPreferences.Editor? = null
        var SOUND_KEY = "sound"
        var VIBREATION_KEY = "vibration"
        var SNOOZE_KEY = "snooze_length"
        var SNOOZE_VALUE_KEY = "snooze_VALUE"
        fun putPrefString(key: String, value: String) {
            editor!!.putString(key, value)
            editor!!.commit()
        }

        fun getPrefString(key: String): String? {
            return sharedPreferences!!.getString(key, "")
        }

        fun putPrefBoolean(key: String, value: Boolean) {
            editor!!.putBoolean(key, value)
            editor!!.commit()
        }

        fun getPrefBoolean(key: String): Boolean {
            return sharedPreferences!!.getBoolean(key, true)
        }

        fun putPrefLong(key: String, value: Long) {
            editor!!.putLong(key, value)
            editor!!.commit()
        }

        fun getPrefLong(key: String): Long {
            // A missing long reads as 24*60*60*1000 = 86,400,000 ms, one day, and that product
            // fits in an Int before widening.
            return sharedPreferences!!.getLong(key, (24 * 60 * 60 * 1000).toLong())
        }

        fun putPrefSnoofString(value: String) {
            editor!!.putString(SNOOZE_VALUE_KEY, value)
            editor!!.commit()
        }

        fun getPrefSnoofString(): String? {
            return sharedPreferences!!.getString(SNOOZE_VALUE_KEY, "Interval Day")
        }
    }
}
