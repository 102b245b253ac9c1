@file:JvmName("HomeFragmentKt")

package com.tordazo.pillapp.ui.home

/**
 * Private to this file, so only code in it can use these keys.
 */
private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"
