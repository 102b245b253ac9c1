/*
 * Shows and edits three stored alarm preferences: sound and vibration switches that are written
 * back to AppConsole on each toggle, and a snooze interval chosen in a dialog. onViewCreated first
 * copies the stored values into the views and only then attaches listeners, then wires the
 * rl_snooze row to snoozDialog. The dialog keeps the pending interval in two local variables
 * shared by its option listeners. Only its OK button saves them, as milliseconds under SNOOZE_KEY
 * plus a display label, and refreshes the summary text. newInstance packs two strings into the
 * arguments that onCreate reads back.
 */
package com.tordazo.pillapp.ui.notification_setting

import android.annotation.SuppressLint
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.fragment.app.Fragment
import com.tordazo.pillapp.R
import com.tordazo.pillapp.util.AppConsole

// TODO: Rename parameter arguments, choose names that match
// the fragment initialization parameters, e.g. ARG_ITEM_NUMBER
private const val ARG_PARAM1 = "param1"
/**
 * These are the Bundle keys that newInstance writes and onCreate reads, so both sides must use the
 * same constant.
 */
private const val ARG_PARAM2 = "param2"

/**
 * Settings screen for alarm sound, vibration and snooze interval, with all three persisted through
 * AppConsole preferences.
 *
 * A simple [Fragment] subclass.
 * Use the [AlarmSettingFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class AlarmSettingFragment : Fragment() {
    // TODO: Rename and change types of parameters
    private var param1: String? = null
    /**
     * Both fields stay null unless the fragment was given arguments holding these keys, as
     * newInstance does.
     */
    private var param2: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // arguments is null for a fragment built with the no-argument constructor and given no
        // arguments later; the block is then skipped.
        arguments?.let {
            param1 = it.getString(ARG_PARAM1)
            param2 = it.getString(ARG_PARAM2)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,

        savedInstanceState: Bundle?
    ): View? {
        // attachToRoot is false because the FragmentManager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_alarm_setting, container, false)
    }


    /**
     * requireView() works here because onCreateView has already returned the view; calling it
     * earlier would throw IllegalStateException.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        var tvContentText = requireView().findViewById<TextView>(R.id.tv_content_text)
        // Shows the label saved by the last OK in the snooze dialog.
        tvContentText.text = AppConsole.getPrefSnoofString()

        // The switch is set from the stored flag before any listener is attached, so this load
        // does not trigger a write back to preferences.
        if (AppConsole.getPrefBoolean(AppConsole.SOUND_KEY)) {
            var switchSound = requireView().findViewById<SwitchCompat>(R.id.switch_sound)
            switchSound.isChecked = AppConsole.getPrefBoolean(AppConsole.SOUND_KEY)
        } else {
            var switchSound = requireView().findViewById<SwitchCompat>(R.id.switch_sound)
            switchSound.isChecked = AppConsole.getPrefBoolean(AppConsole.SOUND_KEY)

        }

        // The vibration switch is loaded the same way and must also stay ahead of its listener,
        // which is attached below.
        if (AppConsole.getPrefBoolean(AppConsole.VIBREATION_KEY)) {
            var switchVibration = requireView().findViewById<SwitchCompat>(R.id.switch_vibration)
            switchVibration.isChecked = AppConsole.getPrefBoolean(AppConsole.VIBREATION_KEY)
        } else {
            var switchVibration = requireView().findViewById<SwitchCompat>(R.id.switch_vibration)
            switchVibration.isChecked = AppConsole.getPrefBoolean(AppConsole.VIBREATION_KEY)
        }

        // From here on, every toggle is saved at once with no confirm step, which keeps the switch
        // and its preference in step.
        requireView().findViewById<SwitchCompat>(R.id.switch_sound)
            .setOnCheckedChangeListener { _, isChecked ->
                AppConsole.putPrefBoolean(AppConsole.SOUND_KEY, isChecked)
            }
        // Vibration toggles are saved immediately in the same way, under VIBREATION_KEY.
        requireView().findViewById<SwitchCompat>(R.id.switch_vibration)
            .setOnCheckedChangeListener { _, isChecked ->
                AppConsole.putPrefBoolean(AppConsole.VIBREATION_KEY, isChecked)

            }

        // The whole snooze row is the tap target, and each tap builds and shows a new dialog.
        requireView().findViewById<RelativeLayout>(R.id.rl_snooze).setOnClickListener {

            snoozDialog()
        }
    }

    /**
     * Builds a one-off dialog in which a tap on one of seven interval labels records a pending
     * choice and highlights it; OK persists that choice and Cancel drops it.
     */
    @SuppressLint("SetTextI18n")
    internal fun snoozDialog() {
        // Durations are in milliseconds: 15 * 1000 = 15,000 as Int, and the final 60L widens the
        // product to a Long of 900,000.
        val fifteenMinutes = 15 * 1000 * 60L
        // 10 * 1000 * 60 = 600,000 ms.
        val tenMinutes = 10 * 1000 * 60L
        // 5 * 1000 * 60 = 300,000 ms.
        val fiveMinutes = 5 * 1000 * 60L
        // Built from fifteenMinutes: 2 * 900,000 = 1,800,000, then * 2 = 3,600,000, then * 12 =
        // 43,200,000, then * 2 = 86,400,000 ms.
        val dayInterval = 2 * (12 * (2 * (2 * fifteenMinutes))) //1 day

        // The pending choice is captured and changed by the option listeners below; if OK is
        // pressed before any option is tapped, the one-day value and its label are what get saved.
        var snoofValue: Long = dayInterval
        var snoozeContent: String = "INTERVAL DAY"

        // requireContext throws if the fragment is detached; because the dialog is created anew on
        // each call, no selection carries over between openings.
        val dialog = Dialog(requireContext())
        //setting transparent background for dialogbox
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        //removing title from dialogbox
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)

        //this dialog box cannot be canceled by tapping outside of the box.
        dialog.setCancelable(false)

        //setting save_dialog_view layout view for dialogbox
        dialog.setContentView(R.layout.save_dialog_view)

        //getting references to the widgets of the save_dialog_view layout view

        val tvIntervalDay = dialog.findViewById(R.id.tv_interval_day) as TextView
        // Each cast throws if save_dialog_view lacks the id, as does the cast just above.
        val tvIntervalFiveMinute = dialog.findViewById(R.id.tv_interval_five_minute) as TextView
        val intervalTenMinute = dialog.findViewById(R.id.interval_ten_minute) as TextView
        val intervalFifteenMinute = dialog.findViewById(R.id.interval_fifteen_minute) as TextView
        val intervalHalfHour = dialog.findViewById(R.id.interval_half_hour) as TextView
        val intervalHour = dialog.findViewById(R.id.interval_hour) as TextView
        val intervalHalfDay = dialog.findViewById(R.id.interval_half_day) as TextView



        // Every option listener follows one pattern: it sets the pending value and label, gives
        // the tapped view a colorPrimary background with white text, and resets the other six to a
        // white background with colorPrimary text, so one option looks selected. A new option
        // needs lines in all seven listeners.
        tvIntervalDay.setOnClickListener {

            snoofValue = dayInterval
            // Unlike the other options, this label is a fixed string rather than the view's own
            // text.
            snoozeContent = "INTERVAL DAY"


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.white))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

        }



        // Five minutes is 300,000 ms, and the label is whatever text the view shows.
        tvIntervalFiveMinute.setOnClickListener {
            snoofValue = fiveMinutes
            snoozeContent = tvIntervalFiveMinute.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.white))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        }

        // Ten minutes is 600,000 ms.
        intervalTenMinute.setOnClickListener {

            snoofValue = tenMinutes
            snoozeContent = intervalTenMinute.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.white))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        }

        // Fifteen minutes is 900,000 ms.
        intervalFifteenMinute.setOnClickListener {
            snoofValue = fifteenMinutes
            snoozeContent = intervalFifteenMinute.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.white))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        }

        intervalHalfHour.setOnClickListener {

            // 2 * 900,000 = 1,800,000 ms, half an hour.
            snoofValue = 2 * fifteenMinutes
            snoozeContent = intervalHalfHour.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.white))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        }

        intervalHour.setOnClickListener {
            // 2 * 2 * 900,000 = 3,600,000 ms, one hour.
            snoofValue = 2 * (2 * fifteenMinutes)
            snoozeContent = intervalHour.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.white))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))
        }

        intervalHalfDay.setOnClickListener {
            // 12 * 3,600,000 = 43,200,000 ms, twelve hours.
            snoofValue = 12 * (2 * (2 * fifteenMinutes))
            snoozeContent = intervalHalfDay.text.toString()


            tvIntervalDay.setBackgroundColor(requireContext().resources.getColor(R.color.white))

            tvIntervalDay.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            tvIntervalFiveMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            tvIntervalFiveMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))


            intervalTenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalTenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalFifteenMinute.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalFifteenMinute.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHalfHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHour.setBackgroundColor(requireContext().resources.getColor(R.color.white))
            intervalHour.setTextColor(requireContext().resources.getColor(R.color.colorPrimary))

            intervalHalfDay.setBackgroundColor(requireContext().resources.getColor(R.color.colorPrimary))
            intervalHalfDay.setTextColor(requireContext().resources.getColor(R.color.white))

        }


        val tvOk = dialog.findViewById(R.id.tv_ok) as TextView
        tvOk.setOnClickListener {
            // The Long and its label are written together, so the summary text and the stored
            // interval match.
            AppConsole.putPrefLong(AppConsole.SNOOZE_KEY, snoofValue)
            AppConsole.putPrefSnoofString(snoozeContent)
            // The label is read back from preferences rather than taken from snoozeContent, so the
            // text shown is what was stored.
            var tvContentText = requireView().findViewById<TextView>(R.id.tv_content_text)
            tvContentText!!.text = AppConsole.getPrefSnoofString()
            dialog.dismiss()
        }
        val tvCancal = dialog.findViewById(R.id.tv_cancal) as TextView
        // Cancel closes the dialog without writing, so the pending local choice is simply dropped
        // and the stored interval stays as it was.
        tvCancal.setOnClickListener {

            dialog.dismiss()
        }


        //Start the dialog and display it on screen.
        dialog.show()
    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         *
         * @param param1 Parameter 1.
         * @param param2 Parameter 2.
         * @return A new instance of fragment AlarmSettingFragment.
         */
        // TODO: Rename and change types and number of parameters
        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AlarmSettingFragment().apply {
                // These keys must match those read in onCreate; a fragment that the system
                // recreates gets this Bundle back, so the values survive recreation.
                arguments = Bundle().apply {
                    putString(ARG_PARAM1, param1)
                    putString(ARG_PARAM2, param2)
                }
            }
    }
}
