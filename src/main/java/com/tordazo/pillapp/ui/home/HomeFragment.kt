/*
 * Shows a scrolling date strip and a list of every stored pill, and opens the take-pill screen
 * when a pill is tapped. onCreateView inflates the layout, and init builds the calendar and finds
 * the list and error views. onStart and onResume then call viewRecord, which reads the database,
 * splits the pills into parallel arrays and attaches a fresh PillStatusAdapter. The adapter calls
 * back into pillBoxClick. init must run before viewRecord, because viewRecord dereferences
 * rvStatus and tv_error with !!.
 */
@file:JvmName("HomeFragmentKt")

package com.tordazo.pillapp.ui.home

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.BaseFragment
import com.tordazo.pillapp.ui.take_pill.TakePillActivity

import devs.mulham.horizontalcalendar.HorizontalCalendar
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener

import java.util.Calendar

private const val ARG_PARAM1 = "param1"
private const val ARG_PARAM2 = "param2"

/**
 * Implements the adapter's click interface so viewRecord can pass this fragment to
 * adapter.onClick.
 */
class HomeFragment : BaseFragment(), PillStatusAdapter.PillStstusClickInterface {
    /**
     * Nullable because the views exist only after onCreateView, and init fills these fields.
     */
    private var horizontalCalendar: HorizontalCalendar? = null
    var rvStatus: RecyclerView? = null
    var tv_error: TextView? = null
    var adapter: PillStatusAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        val root: View = inflater.inflate(R.layout.fragment_home, container, false)
        init(root)

        return root
    }

    /**
     * The views already exist here, since onCreateView runs before onStart.
     */
    override fun onStart() {
        viewRecord()
        super.onStart()
    }

    /**
     * Reloads on every resume, so edits made in TakePillActivity show when the user returns. On
     * first display, onStart and onResume both run, so the list is built twice.
     */
    override fun onResume() {
        super.onResume();
        viewRecord();
    }


    fun init(view: View) {
        // If the screen opens on 15 March, the range is 15 February to 15 April, with 5 dates
        // visible at a time. Each date shows the day of month in the middle and the short weekday
        // below it.
        horizontalCalendar = HorizontalCalendar.Builder(view, R.id.calendarView)
                .range(startDate(), endDate())
                .datesNumberOnScreen(5)
                .configure()
                .formatMiddleText("dd")
                .formatBottomText("EE")
                .textSize(14f, 24f, 14f)
                .showTopText(false)
                .showBottomText(true)
                .textColor(Color.LTGRAY, Color.WHITE)
                .end()
                .build()

        horizontalCalendar!!.calendarListener = object : HorizontalCalendarListener() {
            override fun onDateSelected(date: Calendar, position: Int) {

            }
        }

        rvStatus = view.findViewById(R.id.rv_status)
        tv_error = view.findViewById(R.id.tv_error)
    }

    /**
     * Calendar.add clamps the day when needed, so 31 March minus one month gives the last day of
     * February.
     */
    fun startDate(): Calendar {
        val startDate = Calendar.getInstance()
        startDate.add(Calendar.MONTH, -1)
        return startDate
    }

    fun endDate(): Calendar {
        val endDate = Calendar.getInstance()
        endDate.add(Calendar.MONTH, 1)
        return endDate
    }

    fun viewRecord() {
        // context!! throws if the fragment is detached.
        val databaseHandler = DatabaseHelper(context!!)
        // reads all stored pills
        val pills: List<ModelClass> = databaseHandler.viewPill()
        // Parallel arrays: index i in each holds the fields of pills[i]. The "null" text fill is
        // always overwritten, since the loop below covers all pills.size slots.
        val array_pill = arrayOfNulls<String>(pills.size)
        val array_time = arrayOfNulls<String>(pills.size)
        val array_image = arrayOfNulls<String>(pills.size)
        val array_status = arrayOfNulls<String>(pills.size)

        for (index in array_pill.indices) {
            array_pill[index] = "null"
        }

        for (index in array_image.indices) {
            array_image[index] = "null"
        }

        for (index in array_time.indices) {
            array_time[index] = "null"
        }

        for (index in array_status.indices) {
            array_status[index] = "null"
        }

        // Ids start as "0" but are all overwritten in the loop below.
        val arrayId = Array(pills.size) { "0" }
        var index = 0

        for (pill in pills) {
            array_pill[index] = pill.pill_name
            array_image[index] = pill.pill_image_name
            array_time[index] = pill.pill_time
            array_status[index] = pill.pill_status
            arrayId[index] = pill.id
            index++
        }

        // The array length equals pills.size, so the error text shows exactly when the database
        // holds no pills.
        if (array_pill.size != 0) {
            tv_error!!.visibility = View.GONE
        } else {
            tv_error!!.visibility = View.VISIBLE
        }

        // requireNoNulls turns Array<String?> into Array<String> and throws
        // IllegalArgumentException if any slot is null. The arguments go in the order ids, names,
        // images, statuses, times.
        adapter = PillStatusAdapter(
                arrayId,
                array_pill.requireNoNulls(),
                array_image.requireNoNulls(),
                array_status.requireNoNulls(),
                array_time.requireNoNulls()
        )
        adapter!!.notifyDataSetChanged()
        // Registers this fragment as the click target before the adapter is attached to the list.
        adapter!!.onClick(this)
        rvStatus!!.adapter = adapter
    }

    override fun pillBoxClick(
            position: Int,
            pill_id: String,
            pill_name: String,
            pill_image_name: String,
            pill_tack_staus: String,
            pill_time: String
    ) {
        // Copies the tapped row's fields into extras under fixed keys, with "status" set to
        // "update". The receiving activity must read these same key names.
        val intent = Intent(getContext(), TakePillActivity::class.java)
        intent.putExtra("status", "update")
        intent.putExtra("pill_name", pill_name)
        intent.putExtra("pill_image", pill_image_name)
        intent.putExtra("pill_time", pill_time)
        intent.putExtra("pill_id", pill_id)
        intent.putExtra("pill_status", pill_tack_staus)
        goTo(intent)
    }

    companion object {
        fun newInstant(bundle: Bundle) {
        }
    }
}
