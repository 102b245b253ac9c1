/*
 * Shows a full-screen pill reminder that can appear over the lock screen and turn the display on.
 * The title and body are filled from the pill time and pill name extras of the launching intent.
 * Tapping the button starts the Intent carried in EXTRA_TAKE_PILL_INTENT and then finishes this
 * activity together with the rest of its task affinity.
 */
package com.tordazo.pillapp.reminder

import android.content.Intent
import android.os.Bundle
import android.view.WindowManager
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.tordazo.pillapp.R

/**
 * This View is presented to user as full screen Activity to remind their pills.
 */
class ReminderActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_reminder)

        // These two flags let the reminder show above the keyguard and wake the screen when it
        // starts.
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED)
        window.addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON)

        val remindIntent = intent
        setContent(remindIntent)
    }

    private fun setContent(remindIntent: Intent) {
        val pillTime = remindIntent.getStringExtra(EXTRA_PILL_TIME)
        val pillName = remindIntent.getStringExtra(EXTRA_PILL_NAME)

        val reminderTitleTextView: TextView = findViewById(R.id.reminder_title)
        reminderTitleTextView.text = getString(R.string.medicine_for, pillTime)

        val reminderContentTextView: TextView = findViewById(R.id.reminder_content)
        reminderContentTextView.text = getString(R.string.take_pill, pillName)

        val reminderTakePillImageButton: ImageButton = findViewById(R.id.reminder_button)
        reminderTakePillImageButton.setOnClickListener {
            val takePillIntent = remindIntent.getParcelableExtra<Intent>(EXTRA_TAKE_PILL_INTENT)
            startActivity(takePillIntent)
            // finishAffinity closes this activity and those below it in the task that share its
            // affinity, so Back does not return to the reminder.
            finishAffinity()
        }
    }

    companion object {
        /**
         * These are the extra keys the sender must use for the follow-up Intent, the time text and
         * the pill name.
         */
        const val EXTRA_TAKE_PILL_INTENT = "extra_take_pill"

        const val EXTRA_PILL_TIME = "pill_time"
        const val EXTRA_PILL_NAME = "pill_name"
    }
}
