/*
 * Hosts AddPillFragment in either edit or add mode, chosen by the "status" extra of the launching
 * intent, and sets up the shared toolbar with a back arrow and a title. In "update" mode, the
 * "modelClass" extra is a JSON string that Gson decodes into the ModelClass handed to the
 * fragment. In "new_add" mode, a placeholder ModelClass with id "0" and empty fields is passed
 * instead. With no extras, or with any other status, no fragment is loaded.
 */
package com.tordazo.pillapp.ui.add_pill_reminder

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.BaseActivity
import com.google.gson.Gson

class AddPillActivity : BaseActivity(), View.OnClickListener {

    var iv_drawer: ImageView? = null
    var iv_alaram: ImageView? = null
    var txt_title: TextView? = null
    var txt_month: TextView? = null
    var modelClass: ModelClass? = null
    override fun onClick(v: View?) {
        // Only the toolbar's back icon is handled, and it behaves like the system Back key.
        when (v!!.id) {
            R.id.iv_drawer -> onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_add_pill)
        init()

        setToolbar()
    }


    fun init() {
        val bundle = intent.extras
        if (bundle != null) {
            val status = bundle.getString("status")
            if (status == "update") {
                Toast.makeText(applicationContext, "Update", Toast.LENGTH_SHORT).show()
                val modelCls = bundle.getString("modelClass")
                // Update mode requires a "modelClass" extra holding ModelClass JSON; without it,
                // modelClass stays null and the !! on the next line throws.
                modelClass = Gson().fromJson(modelCls, ModelClass::class.java)
                fragmetLoad(AddPillFragment("update", this.modelClass!!))
            } else if (status == "new_add") {
                val modelClass = ModelClass("0", "", "", "", "")
                fragmetLoad(AddPillFragment("new_add", modelClass))
            }
        }
    }

    fun setToolbar() {
        iv_drawer = findViewById(R.id.iv_drawer)
        // The toolbar's drawer icon is reused as a back arrow, with its click routed to onClick
        // above.
        iv_drawer!!.setImageResource(R.drawable.back)
        iv_drawer!!.setOnClickListener(this)
        iv_alaram = findViewById(R.id.iv_alaram)
        iv_alaram?.visibility = View.GONE
        txt_title = findViewById(R.id.txt_title)
        if (txt_title != null) {
            txt_title?.visibility = View.VISIBLE
            txt_title?.text = getString(R.string.txt_add_madicine)
        }
        txt_month = findViewById(R.id.txt_month)
        if (txt_month != null) {
            txt_month?.visibility = View.GONE
        }
    }
}
