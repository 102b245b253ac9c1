/*
 * Lets the user pick a pill image, enter a name and choose one to three daily times, then either
 * inserts a new record and schedules alarms or updates an existing record. The mode comes from
 * statusAction ("new_add" or "update") and objectClass, both passed in through the constructor.
 * The spinner index is stored in reminder_type, which decides how many time TextViews are visible
 * and how many comma-separated times timeValidation joins. On save, saveRecord checks the image
 * and the visible times, and reco inserts the row through DatabaseHelper. reco then calls
 * NotificationScheduler once per time after converting each to 24-hour form, and finally opens
 * MainActivity; updateData writes the edited row and opens PillBoxActivity.
 */
package com.tordazo.pillapp.ui.add_pill_reminder

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.Spinner
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.tordazo.TimeDialogFragment
import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.reminder.NotificationScheduler
import com.tordazo.pillapp.ui.BaseFragment
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.ui.pill_box.PillBoxActivity
import com.tordazo.pillapp.util.Util

import java.text.SimpleDateFormat
import java.util.Locale

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

class AddPillFragment(statusAction:String, objectClass: ModelClass) : BaseFragment(), AdapterView.OnItemSelectedListener,View.OnClickListener,PillAdapter.PillClickInterface {
    var statusAction: String? = statusAction
    var objectClass: ModelClass? = objectClass
    var TAG: String? = "AddPillFragment"
    var et_pill_name: EditText? = null
    var rv_madicine: RecyclerView? = null
    var modelClass: ModelClass? = null
    var pillAdapter: PillAdapter? = null
    /**
     * Each label's index (0 to 2) becomes reminder_type, which equals the number of daily
     * reminders minus one.
     */
    var num_day: Array<String> = arrayOf("Once a day", "Twice a day", "Thrice a day")
    /**
     * Holds the time TextView that was clicked last, so the picker callback knows which one to
     * fill.
     */
    private var currentTimePickerTextView:View? = null
    /**
     * Stays empty until a pill is tapped in the adapter. saveRecord refuses to save while it is
     * empty, and updateData keeps the stored image in that case.
     */
    var pill_image_name: String? = ""
    /**
     * Null until the spinner reports a selection; timeValidation ends with time!!, so it throws
     * while this is null or outside 0..2.
     */
    var reminder_type:Int? = null

    override fun pillClick(position: Int, iv_pillImage: ImageView) {
        // Stores the Util.pill entry at the chosen index; PillAdapter calls this while binding the
        // checked row.
        pill_image_name = Util.pill[position]
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_add_pill, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        init(view)
    }
    fun init(view: View){
        et_pill_name = view.findViewById(R.id.et_pill_name)
        rv_madicine = view.findViewById(R.id.rv_madicine)
        pillAdapter = PillAdapter()
        pillAdapter!!.onClick(this)
        // Shows a horizontal list of pill images, with this fragment registered as the click
        // listener before the adapter is attached.
        rv_madicine!!.layoutManager = LinearLayoutManager(activity,LinearLayoutManager.HORIZONTAL,false)
        rv_madicine!!.adapter = pillAdapter
        var sp_days = view.findViewById<Spinner>(R.id.sp_days)
        sp_days.onItemSelectedListener = this
        // requireView is safe to call here because init runs from onViewCreated, after the view
        // exists.
        requireView().findViewById<CardView>(R.id.sd_setReminder).setOnClickListener {
            if(statusAction == "update"){
                updateData()

            }else if(statusAction == "new_add"){
                saveRecord()
            }
        }


        var days_adapter: ArrayAdapter<String>? = context?.let { ArrayAdapter<String>(it, R.layout.custom_to_spinner, num_day) }
        days_adapter?.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
        sp_days.adapter = days_adapter

        // In update mode, only the first time field is filled, with the stored pill_time shown as
        // is.
        if(statusAction == "update"){
            Log.w(TAG,"Update : "+objectClass!!.id)
            et_pill_name!!.setText(objectClass!!.pill_name)
            var txt_first_reminder:TextView = requireView().findViewById(R.id.txt_first_reminder)
            txt_first_reminder.text = objectClass!!.pill_time

        }else if(statusAction == "new_add"){

        }

        // All three time fields share onClick, which opens the picker for whichever one was
        // tapped.
        requireView().findViewById<TextView>(R.id.txt_first_reminder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_second_reminder).setOnClickListener(this)
        requireView().findViewById<TextView>(R.id.txt_third_reminder).setOnClickListener(this)



    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        TODO("not implemented")
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {

         // For example, position 1 ("Twice a day") shows the first two time fields and hides the
         // third.
         reminder_type = position
        if(position == 0){
            requireView().findViewById<TextView>(R.id.txt_first_reminder)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_second_reminder)?.visibility = View.GONE
            requireView().findViewById<TextView>(R.id.txt_third_reminder)?.visibility = View.GONE
        }else if(position == 1){
            requireView().findViewById<TextView>(R.id.txt_first_reminder)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_second_reminder)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_third_reminder)?.visibility = View.GONE
        }else if(position == 2){
            requireView().findViewById<TextView>(R.id.txt_first_reminder)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_second_reminder)?.visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.txt_third_reminder)?.visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        currentTimePickerTextView = v
        showTimePicker()
    }
    private fun showTimePicker() {
        val timePickerFragment = TimeDialogFragment()
        // The callback writes the picked time into the TextView saved by onClick; the as? cast
        // leaves any other view untouched.
        timePickerFragment.show(childFragmentManager, "TimeDialogFragment") { time->
            (currentTimePickerTextView as? TextView)?.text = time


        }
    }
    // Shared with FirstReceiver, which sets the stored times again after a reboot.
    companion object {
        @JvmStatic
        fun con12To24(time:String):String{
            val sdf24 = SimpleDateFormat("HH:mm", Locale.US)
            return sdf24.format(SimpleDateFormat("hh:mm a", Locale.US).parse(time))
        }
    }

    /**
     * Joins only the visible times, in order, with commas. For example, reminder_type 1 with
     * "08:00 AM" and "08:00 PM" gives "08:00 AM,08:00 PM".
     */
    fun timeValidation():String{
        var txt_first_reminder:TextView = requireView().findViewById(R.id.txt_first_reminder)
        var first_reminder_time = txt_first_reminder.text.toString()
        var txt_second_reminder:TextView = requireView().findViewById(R.id.txt_second_reminder)
        var second_reminder_time = txt_second_reminder.text.toString()
        var txt_third_reminder:TextView = requireView().findViewById(R.id.txt_third_reminder)
        var third_reminder_time = txt_third_reminder.text.toString()
        var time : String? = null

        if(reminder_type==0){
            time = "$first_reminder_time"
        }else if(reminder_type==1){
            time  ="$first_reminder_time,$second_reminder_time"
        }else if(reminder_type==2){
            time = "$first_reminder_time,$second_reminder_time,$third_reminder_time"
        }
        return time!!
    }

    fun saveRecord() {
        // A pill image is required first; after that, every time field the spinner shows must hold
        // something other than the placeholder "Select".
        if (pill_image_name != "") {
            var txt_first_reminder:TextView = requireView().findViewById(R.id.txt_first_reminder)
            var txt_second_reminder:TextView = requireView().findViewById(R.id.txt_second_reminder)
            var txt_third_reminder:TextView = requireView().findViewById(R.id.txt_third_reminder)
            if(reminder_type==0){
                if (txt_first_reminder.text.toString() == "Select"){
                    Toast.makeText(context, "Select Date First",Toast.LENGTH_SHORT).show()
                }else{
                    reco()
                }
            }else if(reminder_type==1){
                if (txt_first_reminder.text.toString() == "Select" || txt_second_reminder.text.toString() == "Select" || txt_second_reminder.text.toString() == "Select"){
                    Toast.makeText(context, "Select Date First",Toast.LENGTH_SHORT).show()
                }else{
                    reco()
                }
            }else if(reminder_type==2){
                if (txt_first_reminder.text.toString() == "Select" || txt_second_reminder.text.toString() == "Select" || txt_second_reminder.text.toString() == "Select" || txt_third_reminder.text.toString() == "Select"){
                    Toast.makeText(context, "Select Date First",Toast.LENGTH_SHORT).show()
                }else{
                    reco()
                }
            }
        }else{
            Toast.makeText(context, " Select Madicine ",Toast.LENGTH_SHORT).show()
        }


    }
    /**
     * Builds the row id from the name and the joined times, for example "Aspirin_08:00 AM,08:00
     * PM". It inserts the row and, only if that succeeds, schedules one alarm per time.
     */
    fun reco(){
        val pillName = et_pill_name!!.text.toString()
        val timeTemp = timeValidation()
        val pill_id = pillName+"_"+timeTemp
        val db = DatabaseHelper(context!!)
        Log.w("timeTemp",""+timeTemp)

        // The name, the image and the joined time string must each be non-blank after trimming, or
        // only a toast is shown.
        if (pillName.trim() != "" && pill_image_name?.trim() != "" && timeTemp.trim() != ""){
            val data = ModelClass(pill_id,pillName,"next",pill_image_name!!,timeTemp)
            val result = db.addPill(ModelClass(pill_id,pillName,"next",pill_image_name!!,timeTemp))
            // A negative result from addPill is treated as a failed insert: nothing is scheduled
            // and "Wrong data" is shown.
            if (result > -1) {
                if (reminder_type==0){
                    Log.e(TAG,"Hour : "+timeTemp)
                    Log.e(TAG,"Hour : "+con12To24(timeTemp))
                    // With one reminder, timeTemp holds a single time and is converted directly;
                    // for example, "07:30 PM" becomes "19:30", giving hour 19 and minute 30.
                    val arraySplit = con12To24(timeTemp).split(":")
                    // reminder set
                    val timeHour1 = arraySplit[0].trim().toInt()
                    val timeMinute = arraySplit[1].trim().toInt()
                    Log.e(TAG,"Hour : "+timeHour1)
                    Log.e(TAG,"minute : "+timeMinute)
                    // Every setReminder call for this pill receives the same data record; only the
                    // hour and minute differ.
                    NotificationScheduler().setReminder(context,timeHour1,timeMinute,data)

                    Toast.makeText(context, "Set Reminder", Toast.LENGTH_LONG).show()

                }else if(reminder_type==1){
                    // The joined string is split on commas first, and each part is then converted;
                    // index 0 and index 1 match the first and second visible fields.
                    val arraySplit = timeTemp.split(",")
                    // reminder set1
                    val arraySplit1 = con12To24(arraySplit[0]).split(":")
                    val timeHour1 = arraySplit1[0].trim().toInt()
                    val timeMinute1 = arraySplit1[1].trim().toInt()
                    Log.e(TAG,"Hour1 : "+timeHour1)
                    Log.e(TAG,"Minute1 : "+timeMinute1)
                    NotificationScheduler().setReminder(context,timeHour1,timeMinute1,data)
                    // reminder set2
                    val arraySplit2 = con12To24(arraySplit[1]).split(":")
                    val timeHour2 = arraySplit2[0].trim().toInt()
                    val timeMinute2 = arraySplit2[1].trim().toInt()
                    Log.e(TAG,"Hour2 : "+timeHour2)
                    Log.e(TAG,"Minute2 : "+timeMinute2)
                    NotificationScheduler().setReminder(context,timeHour2,timeMinute2,data)

                    Toast.makeText(context, "Set Reminder", Toast.LENGTH_LONG).show()

                }else if(reminder_type==2){
                    val arraySplit = timeTemp.split(",")
                    // reminder set1
                    val arraySplit1 = con12To24(arraySplit[0]).split(":")
                    val timeHour1 = arraySplit1[0].trim().toInt()
                    val timeMinute1 = arraySplit1[1].trim().toInt()
                    Log.e(TAG,"Hour1 : "+timeHour1)
                    Log.e(TAG,"Minute1 : "+timeMinute1)
                    NotificationScheduler().setReminder(context,timeHour1,timeMinute1,data)
                    // reminder set2
                    val arraySplit2 = con12To24(arraySplit[1]).split(":")
                    val timeHour2 = arraySplit2[0].trim().toInt()
                    val timeMinute2 = arraySplit2[1].trim().toInt()
                    Log.e(TAG,"Hour2 : "+timeHour2)
                    Log.e(TAG,"Minute2 : "+timeMinute2)
                    NotificationScheduler().setReminder(context,timeHour2,timeMinute2,data)
                    // reminder set3
                    val arraySplit3 = con12To24(arraySplit[2]).split(":")
                    val timeHour3 = arraySplit3[0].trim().toInt()
                    val timeMinute3 = arraySplit3[1].trim().toInt()
                    Log.e(TAG,"Hour3 : "+timeHour3)
                    Log.e(TAG,"Minute3 : "+timeMinute3)
                    NotificationScheduler().setReminder(context,timeHour3,timeMinute3,data)
                    Toast.makeText(context, "Set Reminder", Toast.LENGTH_LONG).show()

                }
                // After scheduling, MainActivity is started; this fragment's activity is not
                // finished here.
                goTo(Intent(context, MainActivity::class.java))
            }else {
                Toast.makeText(context, "Wrong data", Toast.LENGTH_LONG).show()
            }
        }else {
            Toast.makeText(context, "pill name or pill image or time cannot be blank", Toast.LENGTH_LONG).show()
        }

    }

    /**
     * Keeps the stored id and status. An empty name falls back to objectClass.pill_name, and an
     * empty pill_image_name keeps the stored image. The times always come from the visible fields
     * through timeValidation.
     */
    fun updateData(){
        val pill_db = DatabaseHelper(context!!)
        val timeTemp = timeValidation()
        var pill_name = et_pill_name!!.text.toString()
        var pill_image = pill_image_name
        if(pill_image_name==""){
            pill_image = objectClass!!.pill_image_name
        }else{
            pill_image =pill_image_name
        }
        if(pill_name==""){
            pill_name =objectClass!!.pill_name
        }
        val update_result = pill_db.updatePillData(ModelClass(objectClass!!.id,pill_name,objectClass!!.pill_status,pill_image!!,timeTemp))
        // As with inserts, a negative result counts as failure, and only a toast is shown.
        if(update_result>-1)
        {
            Toast.makeText(context,"Edit Successfull",Toast.LENGTH_LONG).show()
            goTo(Intent(context, PillBoxActivity::class.java))

        }else{
            Toast.makeText(context,"pill name or pill image ",Toast.LENGTH_LONG).show()

        }
    }
}
