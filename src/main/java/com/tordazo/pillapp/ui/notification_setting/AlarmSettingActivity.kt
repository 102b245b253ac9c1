/*
 * Hosts AlarmSettingFragment under the shared toolbar, turning the drawer icon into a back button
 * that calls onBackPressed, hiding the alarm icon and month label and showing the title "Setting".
 */
package com.tordazo.pillapp.ui.notification_setting

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.ui.BaseActivity

class AlarmSettingActivity : BaseActivity(), View.OnClickListener {
    var txt_title: TextView? = null
    var txt_month: TextView? = null
    var iv_alaram: ImageView? = null
    var iv_drawer: ImageView? = null
    override fun onClick(v: View?) {
        // v!! throws on a null view; clicks from any id other than iv_drawer are ignored.
        when (v!!.id) {
            R.id.iv_drawer ->{
                onBackPressed()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before setToolbar runs, because its findViewById calls look the
        // toolbar views up in it.
        setContentView(R.layout.activity_alarm_setting)
        init()
        setToolbar()
        // fragmetLoad comes from BaseActivity and is given a new fragment each time onCreate runs.
        fragmetLoad(AlarmSettingFragment())
    }

    fun setToolbar() {
        iv_drawer = findViewById(R.id.iv_drawer)
        iv_drawer!!.setImageResource(R.drawable.back)
        iv_drawer!!.setOnClickListener(this)
        iv_alaram = findViewById(R.id.iv_alaram)
        iv_alaram?.visibility = View.GONE
        txt_title = findViewById(R.id.txt_title)
        txt_title?.visibility=View.VISIBLE
        txt_title?.text = "Setting"
        txt_month = findViewById(R.id.txt_month)
        txt_month?.visibility = View.GONE
    }

    fun init() {

    }
}
