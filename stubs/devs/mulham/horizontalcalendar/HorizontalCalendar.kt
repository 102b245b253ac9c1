// Replacement for the horizontal calendar library, with only the calls the app makes: a strip of
// every date in a range, in a RecyclerView of the given layout, a set number of dates on screen,
// today selected; a tap selects a date and tells calendarListener.
package devs.mulham.horizontalcalendar

import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import devs.mulham.horizontalcalendar.utils.HorizontalCalendarListener
import java.text.SimpleDateFormat
import java.util.Calendar

class HorizontalCalendar private constructor(private val builder: Builder) {
    var calendarListener: HorizontalCalendarListener? = null
    private val config = builder.config
    private val dates: List<Calendar> =
        generateSequence(builder.start.clone() as Calendar) { day ->
            (day.clone() as Calendar).apply { add(Calendar.DATE, 1) }
        }.takeWhile { !it.after(builder.end) }.toList()
    var selectedPosition = dates.indexOfFirst { sameDay(it, Calendar.getInstance()) }.coerceAtLeast(0)
        private set
    private val adapter = DateAdapter()

    init {
        val recyclerView = builder.rootView.findViewById<RecyclerView>(builder.viewId)
        val layoutManager = LinearLayoutManager(recyclerView.context, LinearLayoutManager.HORIZONTAL, false)
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = adapter
        layoutManager.scrollToPositionWithOffset((selectedPosition - builder.datesOnScreen / 2).coerceAtLeast(0), 0)
    }

    /**
     * The library scrolls a selected date to the centre of the strip. This stub only recolours the
     * old and new cells and tells the listener, and the strip does not move.
     */
    fun selectDate(position: Int) {
        val previous = selectedPosition
        selectedPosition = position
        adapter.notifyItemChanged(previous)
        adapter.notifyItemChanged(position)
        calendarListener?.onDateSelected(dates[position], position)
    }

    private fun sameDay(a: Calendar, b: Calendar) =
        a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR)

    private class DateHolder(cell: View, val texts: List<TextView>) : RecyclerView.ViewHolder(cell)

    private inner class DateAdapter : RecyclerView.Adapter<DateHolder>() {
        override fun getItemCount() = dates.size

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DateHolder {
            val cell = LinearLayout(parent.context)
            cell.orientation = LinearLayout.VERTICAL
            cell.gravity = Gravity.CENTER
            val width = if (parent.width > 0) parent.width else parent.resources.displayMetrics.widthPixels
            cell.layoutParams = RecyclerView.LayoutParams(width / builder.datesOnScreen, ViewGroup.LayoutParams.MATCH_PARENT)
            val texts = config.textSizes.map { size -> TextView(parent.context).apply { textSize = size; gravity = Gravity.CENTER } }
            texts.forEach(cell::addView)
            texts[0].visibility = if (config.showTop) View.VISIBLE else View.GONE
            texts[2].visibility = if (config.showBottom) View.VISIBLE else View.GONE
            return DateHolder(cell, texts)
        }

        override fun onBindViewHolder(holder: DateHolder, position: Int) {
            val color = if (position == selectedPosition) config.selectedColor else config.normalColor
            config.formats.zip(holder.texts) { format, text ->
                text.text = SimpleDateFormat(format).format(dates[position].time)
                text.setTextColor(color)
            }
            holder.itemView.setOnClickListener { selectDate(holder.adapterPosition) }
        }
    }

    class Builder(internal val rootView: View, internal val viewId: Int) {
        internal lateinit var start: Calendar
        internal lateinit var end: Calendar
        internal var datesOnScreen = 5
        internal val config = ConfigBuilder(this)

        fun range(start: Calendar, end: Calendar) = apply { this.start = start; this.end = end }

        fun datesNumberOnScreen(count: Int) = apply { datesOnScreen = count }

        fun configure() = config

        fun build() = HorizontalCalendar(this)
    }

    /** Top, middle and bottom text of each date: formats, sizes in sp, which rows show, colours. */
    class ConfigBuilder internal constructor(private val builder: Builder) {
        internal var formats = listOf("MMM", "dd", "EEE")
        internal var textSizes = listOf(14f, 24f, 14f)
        internal var showTop = true
        internal var showBottom = true
        internal var normalColor = Color.LTGRAY
        internal var selectedColor = Color.WHITE

        fun formatMiddleText(format: String) = apply { formats = listOf(formats[0], format, formats[2]) }

        fun formatBottomText(format: String) = apply { formats = listOf(formats[0], formats[1], format) }

        fun textSize(top: Float, middle: Float, bottom: Float) = apply { textSizes = listOf(top, middle, bottom) }

        fun showTopText(show: Boolean) = apply { showTop = show }

        fun showBottomText(show: Boolean) = apply { showBottom = show }

        fun textColor(normal: Int, selected: Int) = apply { normalColor = normal; selectedColor = selected }

        fun end() = builder
    }
}
