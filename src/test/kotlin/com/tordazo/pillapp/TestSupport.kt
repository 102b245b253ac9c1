package com.tordazo.pillapp

import android.app.Activity
import android.os.Looper
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import org.robolectric.Shadows.shadowOf

/** Helpers that the screen tests share. */
internal fun idle() = shadowOf(Looper.getMainLooper()).idle()
internal fun View.text(id: Int) = findViewById<TextView>(id).text.toString()
internal fun Activity.text(id: Int) = window.decorView.text(id)
internal fun Activity.click(id: Int) { findViewById<View>(id).performClick(); idle() }

/** The drawable resource that the ImageView [id] shows. */
internal fun View.imageId(id: Int) = shadowOf(findViewById<ImageView>(id).drawable).createdFromResId
internal fun Activity.imageId(id: Int) = window.decorView.imageId(id)
