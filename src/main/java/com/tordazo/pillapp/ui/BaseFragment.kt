/*
 * Provides a fallback view for fragments that do not override onCreateView: a plain TextView
 * showing the hello_blank_fragment string. It also adds a helper that starts an activity from an
 * Intent.
 */
package com.tordazo.pillapp.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import com.tordazo.pillapp.R

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

open class BaseFragment : Fragment() {

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        return TextView(activity as Context).apply {
            setText((R.string.hello_blank_fragment))
        }
    }

    fun goTo(intent: Intent) {
        startActivity(intent)
    }
}
