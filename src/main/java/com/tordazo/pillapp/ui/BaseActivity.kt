/*
 * Gives subclass activities two helpers: one swaps the fragment shown in the R.id.fragmentView
 * container, and the other starts an activity from an Intent.
 */
package com.tordazo.pillapp.ui

import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentTransaction
import com.tordazo.pillapp.R

open class BaseActivity : AppCompatActivity() {

    fun fragmetLoad(fragment: Fragment) {
        val transaction: FragmentTransaction = supportFragmentManager.beginTransaction()
        // replace removes any fragment already in the container, so only the most recently loaded
        // one is shown.
        transaction.replace(R.id.fragmentView, fragment)
        transaction.commit()
    }

    fun goTo(activity: Intent) {
        startActivity(activity)
    }
}
