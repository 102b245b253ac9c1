/*
 * Keeps the names of pill drawables in an array and looks up a drawable resource id for a name at
 * runtime.
 */
package com.tordazo.pillapp.util

import android.content.Context

class Util {
    companion object {
        var pill = arrayOf(
            "capsule_1", "oral_liquid_2", "tablat_3", "liquid_4", "injection_5", "ointment_6",
            "oval_7", "particles_8", "powder_9", "spray_10"
        )

        // Resolves a drawable resource id from its name
        fun getImage(context: Context, position: String): Int {
            // getIdentifier returns 0 when no drawable matches the name, so callers get 0 rather
            // than an exception.
            return context.resources.getIdentifier(position, "drawable", context.packageName)
        }
    }

}
