// Stand-in for the views that Kotlin's retired synthetic-views plugin generated for
// activity_take_pill: each property finds its view in the activity.
package kotlinx.android.synthetic.main.activity_take_pill

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.tordazo.pillapp.R

val Activity.iv_pill1: ImageView get() = findViewById(R.id.iv_pill1)
val Activity.tv_time1: TextView get() = findViewById(R.id.tv_time1)
val Activity.txt_pillName1: TextView get() = findViewById(R.id.txt_pillName1)
val Activity.bt_take: Button get() = findViewById(R.id.bt_take)
val Activity.iv_drawer: ImageView get() = findViewById(R.id.iv_drawer)
val Activity.iv_alaram: ImageView get() = findViewById(R.id.iv_alaram)
val Activity.txt_title: TextView get() = findViewById(R.id.txt_title)
val Activity.txt_month: TextView get() = findViewById(R.id.txt_month)
