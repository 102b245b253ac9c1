/*
 * Shows one pill's name, image and time from the launching intent's extras and lets the user
 * switch it between taken and not taken. init reads the extras, builds the record key from name
 * and time, fills the views and sets the button label from the status extra. Each button press
 * flips the label and sends the new status to updateRecord. When the database reports a changed
 * row, updateRecord returns to MainActivity. onCreate sets the layout before init and setToolbar,
 * because both touch its views, and it loads the banner ad last.
 */
package com.tordazo.pillapp.ui.take_pill

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import android.widget.Toast

import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.DatabaseHelper
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.ui.BaseActivity
import com.tordazo.pillapp.ui.home.MainActivity
import com.tordazo.pillapp.util.Util
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.MobileAds
import kotlinx.android.synthetic.main.activity_take_pill.*

internal val mAppUnitId:String by lazy { "ca-app-pub-0000000000000000/0000000000" }
class TakePillActivity : BaseActivity() {
    private lateinit var mAdView: AdView
    var pillName:String=""
    var pill_image:String=""
    var pill_id:String=""
    var pill_time:String=""
    var pillStatus:String=""
    var status: String?=null

    private fun initializeBannerAd(appUnitId:String){
        MobileAds.initialize(this)
    }
    private fun loadBannerAd(){
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_take_pill)
        init()
        setToolbar()
        // mAdView is lateinit, so it must be assigned before loadBannerAd uses it.
        mAdView = findViewById(R.id.adView)
        initializeBannerAd(mAppUnitId)
        loadBannerAd()
    }

    fun init(){
        var extras=intent.extras
        if (extras!=null){
            pillName=extras.getString("pill_name","")
            pill_image=extras.getString("pill_image","")
            pill_time=extras.getString("pill_time","")
            // The key joins name and time, so name "Aspirin" with time "08:00" gives
            // "Aspirin_08:00". Without extras it stays empty.
            pill_id=pillName+"_"+pill_time
            pillStatus=extras.getString("pill_status","")
        }
        Log.w("sbgsbgs",""+pill_image)
        iv_pill1.setImageResource(Util.getImage(applicationContext,pill_image))
        tv_time1.text=pill_time
        txt_pillName1.text=pillName
        status = pillStatus
        Log.w("sbg", "Staus : " + status)
        bt_take.setOnClickListener {
            // Only labels "Take" or "Taken" (first letter in either case) reach a branch. Any
            // other label is only logged.
            val current_status = bt_take.text.toString().decapitalize()
            if (current_status == "take") {
                status = "taken"
                bt_take.text=status
                Log.w("sbg1", current_status)
                Log.w("sbg1", status)
                // status was assigned just above, so the non-null assertion cannot fail here.
                updateRecord(pill_id, status!!,"Taken")
            } else if (current_status == "taken") {
                status = "take"
                bt_take.text="Take"
                Log.w("sbg1", current_status)
                Log.w("sbg1",status )
                // The label passed here only feeds the toast text, giving "Madicine Un-taken".
                updateRecord(pill_id, status!!,"Un-taken")
            } else
                Log.w("sbg1", "else : " + current_status)
        }
        // Status "next" shows "Take" as well. Any other value leaves the label from the layout, as
        // does an empty status when no extras arrived.
        if (status!=null){
            when (status) {
                "taken" -> {
                    bt_take.text="Taken"
                }
                "take" -> {
                    bt_take.text="Take"
                }
                "next" -> {
                    bt_take.text="Take"
                }
            }
        }
    }
    fun setToolbar() {

        iv_drawer.setImageResource(R.drawable.back)
        // The toolbar back icon goes through the overridden onBackPressed, so both paths lead to
        // MainActivity.
        iv_drawer.setOnClickListener {
            onBackPressed()
        }
        iv_alaram.setVisibility(View.GONE)
        txt_title.setVisibility(View.VISIBLE)
        txt_title.text="Take Medicines"
        txt_month.setVisibility(View.GONE)
    }

    fun updateRecord( id: String, madition_status: String,status_label:String) {

        //updating row
        val db = DatabaseHelper(this@TakePillActivity.applicationContext)
        Log.w("sbgsb", "status_label : " + status_label)
        Log.w("sbgsb","madition_status : " + madition_status)
        Log.w("sbgsb","id : " + id)
        Log.w("sbgsb","madition_status : " + madition_status)
        Log.w("sbgsb","madition_status : " + madition_status)
        // Only the id and the new status are filled in; the model's other fields are passed as
        // empty strings.
        val count :Int=db.updatePillStatus(ModelClass(id, "", madition_status,"",""))
        // Navigation and the toast only happen when at least one row changed. Otherwise the screen
        // stays open with the flipped label.
        if (count > 0) {
            val i = Intent(applicationContext, MainActivity::class.java)
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            startActivity(i)
            Toast.makeText(applicationContext, "Madicine " + status_label, Toast.LENGTH_LONG).show()
        }
    }
    override fun onBackPressed() {
        // FLAG_ACTIVITY_CLEAR_TOP brings back an existing MainActivity in the task instead of
        // stacking a new one above this screen.
        intent = Intent(applicationContext,MainActivity::class.java)
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(intent)
    }


}
