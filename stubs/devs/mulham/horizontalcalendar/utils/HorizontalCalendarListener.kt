// Replacement for the horizontal calendar library's listener: told when a date is tapped.
package devs.mulham.horizontalcalendar.utils

import java.util.Calendar

abstract class HorizontalCalendarListener {
    abstract fun onDateSelected(date: Calendar, position: Int)
}
