/*
 * Hosts the pill box screen. onCreate sets the layout, sets up the toolbar and then passes a new
 * PillBoxFragment, which holds the list, to fragmetLoad. In the toolbar, iv_drawer becomes a back
 * button handled in onClick, the alarm and month views are hidden, and the title shows the pill
 * box string.
 */
package com.tordazo.pillapp.ui.pill_box

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.tordazo.pillapp.R
import com.tordazo.pillapp.ui.BaseActivity

class PillBoxActivity : BaseActivity(), View.OnClickListener {
    var iv_alaram: ImageView? = null
    var iv_drawer: ImageView? = null
    var txt_month: TextView? = null
    var txt_title: TextView? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pill)
        init()
        // This must run after setContentView because findViewById searches the inflated layout;
        // before that, the !! on iv_drawer would throw.
        setToolbar()
        fragmetLoad(PillBoxFragment())
    }

    override fun onClick(v: View?) {
        when (v!!.id) {
            R.id.iv_drawer -> onBackPressed()
        }
    }

    fun setToolbar() {
        iv_drawer = findViewById(R.id.iv_drawer)
        iv_drawer!!.setImageResource(R.drawable.back)
        iv_drawer!!.setOnClickListener(this)
        iv_alaram = findViewById(R.id.iv_alaram)
        iv_alaram?.setVisibility(View.GONE)
        txt_title = findViewById(R.id.txt_title)
        txt_title?.setVisibility(View.VISIBLE)
        txt_title?.setText(getString(R.string.txt_pillbox))
        txt_month = findViewById(R.id.txt_month)
        txt_month?.setVisibility(View.GONE)
    }

    fun init() {

    }



}
