/*
 * Shows a time picker dialog and turns each time the user picks into 12-hour text such as "09:05
 * AM", which it hands to a callback. show() opens the dialog and stores the callback.
 * onViewCreated sets the picker to 12-hour mode, formats every change and passes it on. The set
 * button only closes the dialog.
 */
package com.tordazo

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Button
import android.widget.TimePicker
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager
import com.tordazo.pillapp.R

class TimeDialogFragment : DialogFragment() {

    companion object {
        const val TAG: String ="TimeDialogFragment"
    }

    /**
     * The empty default keeps invoke harmless if the fragment is shown without this class's
     * show().
     */
    private var listener: (String) -> Unit = {}

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.dialog_time_picker, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        dialog!!.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog!!.setCancelable(true)

        requireView().findViewById<TimePicker>(R.id.timePicker).setIs24HourView(false)
        requireView().findViewById<TimePicker>(R.id.timePicker).setOnTimeChangedListener { timePicker, hourOfDay, minute ->

            var hours: String = ""
            var min: String = ""
            var timeSet: String = ""
            var hour: Int = hourOfDay
            // Worked mapping: 13 becomes 1 PM, 0 becomes 12 AM, 12 stays 12 PM and 9 stays 9 AM.
            if (hour > 12) {
                hour = hour - 12
                timeSet = "PM"
            } else if (hour == 0) {
                hour = hour + 12
                timeSet = "AM"
            } else if (hour == 12) {
                timeSet = "PM"
            } else {
                timeSet = "AM"
            }
            // Pads to two digits, so hour 9 gives "09" and minute 5 gives "05".
            if(hour<10){
                hours = "0"+hour
            }else{
                hours = hour.toString()
            }
            if(minute<10){
                min = "0"+minute
            }else{
                min = minute.toString()
            }
            // 12-hour time such as "09:05 AM"
            var     aTime = "" + hours + ':' +
                    min + " " + timeSet

            // This fires on every change, not on the set button, so a picker left untouched sends
            // nothing.
            listener.invoke(aTime)

        }
        requireView().findViewById<Button>(R.id.btn_set).setOnClickListener {
            dialog!!.dismiss()

        }

    }

    fun show(fm: FragmentManager, tag: String, listener: (String) -> Unit) {
        super.show(fm, tag)
        this.listener = listener
    }

}
