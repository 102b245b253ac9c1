/*
 * Main screen that shows HomeFragment, a side navigation drawer and AdMob banner and interstitial
 * ads. onCreate sets the layout, wires the views in init and initView, loads the fragment, then
 * sets up both ads. Clicks on drawer items and toolbar icons go through one onClick that picks the
 * target by view id and opens it with goTo. onResume checks two MIUI custom permissions on each
 * return to the screen and prompts the user if either is off. Back leaves the app rather than
 * going to an earlier screen.
 */
package com.tordazo.pillapp.ui.home

import android.app.AlertDialog
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.drawerlayout.widget.DrawerLayout

import com.tordazo.pillapp.R
import com.tordazo.pillapp.db.ModelClass
import com.tordazo.pillapp.reminder.LocalData
import com.tordazo.pillapp.ui.BaseActivity
import com.tordazo.pillapp.ui.add_pill_reminder.AddPillActivity
import com.tordazo.pillapp.ui.notification_setting.AlarmSettingActivity
import com.tordazo.pillapp.ui.pill_box.PillBoxActivity
import com.tordazo.pillapp.util.XiaomiUtils
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import com.google.android.gms.ads.InterstitialAd
import com.google.android.gms.ads.MobileAds
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson

import java.text.SimpleDateFormat
import java.util.Date

/**
 * The activity is its own click listener, so every view registered with setOnClickListener(this)
 * ends up in the single onClick dispatch below.
 */
class MainActivity : BaseActivity(), View.OnClickListener {

    var TAG = "MainActivity"

    var iv_drawer: ImageView? = null
    var drawerView: DrawerLayout? = null
    var navView: NavigationView? = null
    var addPill: ImageView? = null
    var tvPillBox: TextView? = null
    var ivAlaram: ImageView? = null

    var tv_home: TextView? = null
    var tv_add_pill: TextView? = null
    var tv_pill_box: TextView? = null
    var tv_setting: TextView? = null
    var txt_month: TextView? = null
    var tv_privacy_policy: TextView? = null


    /**
     * Assigned in onCreate only after init() has run, so nothing in init may touch it; reading a
     * lateinit before assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var mAdView : AdView
    /**
     * Read only inside the pill box click lambda, which runs after onCreate has assigned it, so
     * the lateinit is set by the time a click arrives.
     */
    private lateinit var mInterstitialAd : InterstitialAd

    /**
     * Lazy, so the string is built on first access in onCreate and reused after that.
     */
    private val mAppUnitId : String by lazy {
        "ca-app-pub-0000000000000000/0000000000"
    }

    private val mInterstitialAdUnitId : String by lazy {
        "ca-app-pub-0000000000000000/1111111111"
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        init()
        fragmetLoad(HomeFragment())

        mAdView = findViewById(R.id.adView)
        initializeBannerAd(mAppUnitId)
        loadBannerAd()

        // The ad object must exist before loadInterstitialAd, which sets its unit id before
        // calling loadAd.
        mInterstitialAd = InterstitialAd(this)
        initializeInterstitialAd(mAppUnitId)
        loadInterstitialAd(mInterstitialAdUnitId)
    }

    private fun initializeInterstitialAd(appUnitId: String) {
        MobileAds.initialize(this)

    }

    private fun loadInterstitialAd(interstitialAdUnitId: String) {
        mInterstitialAd.adUnitId = interstitialAdUnitId
        mInterstitialAd.loadAd(AdRequest.Builder().build())
    }

    override fun onResume() {
        super.onResume()

        // The permission check runs only on MIUI devices, and it runs on every resume, so a user
        // who comes back from settings without granting access sees the dialog again.
        if (XiaomiUtils.isMIUI()) {
            val xiaomiUtils = XiaomiUtils.getInstance(applicationContext)

            // MIUI custom permission ops
            val displayOnLockScreenPermissionEnabled = xiaomiUtils.isCustomPermissionGranted(10020)
            val backStartPermissionEnabled = xiaomiUtils.isCustomPermissionGranted(10021)

            // A single missing permission out of the two is enough to show the dialog.
            if (!displayOnLockScreenPermissionEnabled || !backStartPermissionEnabled) {
                // permission is not enabled
                showCustomSettingAlert()
            }
        }
    }

    private fun showCustomSettingAlert() {
        val theme: Int
        // if above is lollipop then change the theme of alert dialog
        theme = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            android.R.style.Theme_DeviceDefault_Light_Dialog_Alert
        } else {
            AlertDialog.THEME_DEVICE_DEFAULT_LIGHT
        }

        // created a alert dialog
        AlertDialog.Builder(this, theme)
                .setTitle(getString(R.string.allow_notifications))
                .setMessage(getString(R.string.allow_notifications_content))
                .setNegativeButton(getString(R.string.not_now)) { dialog, _ ->
                    // this will close the dialog.
                    dialog.dismiss()
                }.setPositiveButton(getString(R.string.go_to_setting)) { _, _ ->
                    // take users to settings
                    navigateToCustomSetting()
                }.create().show()
    }

    private fun navigateToCustomSetting() {
        val xiamiUtils = XiaomiUtils.getInstance(applicationContext)
        // Opens whatever intent XiaomiUtils supplies for the permission manager. This screen stays
        // on the back stack underneath it.
        startActivity(xiamiUtils.permissionManagerIntent)
    }

    // initialize the google adMob
    private fun initializeBannerAd(appUnitId: String) {
        MobileAds.initialize(this)

    }

    // BannerAd request
    private fun loadBannerAd() {
        val adRequest = AdRequest.Builder().build()
        mAdView.loadAd(adRequest)

    }

    /**
     * Must run after setContentView. Each findViewById result is dereferenced with !!, so a
     * missing id in the layout throws a NullPointerException here.
     */
    fun init() {
        LocalData(applicationContext)

        iv_drawer = findViewById(R.id.iv_nav_drawer)
        iv_drawer!!.setOnClickListener(this)

        addPill = findViewById(R.id.iv_add_pill)
        addPill!!.setOnClickListener(this)

        tvPillBox = findViewById(R.id.tv_pillbox)
        // This lambda handles the pill box label. If the interstitial has finished loading, the
        // click shows the ad and does not start PillBoxActivity in this handler. Otherwise it
        // opens PillBoxActivity directly.
        tvPillBox!!.setOnClickListener {

            if (mInterstitialAd.isLoaded){
                mInterstitialAd.show()
            }
            else{
                startActivity(Intent(this@MainActivity,PillBoxActivity::class.java))
            }
        }

        ivAlaram = findViewById(R.id.iv_setting_icon)
        ivAlaram!!.setOnClickListener(this)

        txt_month = findViewById(R.id.txt_month)
        txt_month!!.text = getTodayDate()
        initView()

    }

    private fun initView() {
        navView = findViewById(R.id.navView)
        // The drawer content is a separately inflated layout, so its views are looked up on this
        // view and not on the activity. It becomes visible only once it is added to navView below.
        var view = View.inflate(applicationContext, R.layout.drawer_view, null)

        tv_home = view.findViewById(R.id.tv_home)
        tv_home!!.setOnClickListener(this)

        tv_add_pill = view.findViewById(R.id.tv_add_pill)
        tv_add_pill!!.setOnClickListener(this)

        tv_pill_box = view.findViewById(R.id.tv_pill_box)
        tv_pill_box!!.setOnClickListener(this)

        tv_setting = view.findViewById(R.id.tv_setting)
        tv_setting!!.setOnClickListener(this)

        tv_privacy_policy = view.findViewById(R.id.tv_privacy_policy)
        tv_privacy_policy!!.setOnClickListener(this)

        navView!!.addView(view)
        drawerView = findViewById(R.id.drawerView)
    }

    /**
     * Formats the current date as a short month name followed by a four-digit year, using the
     * device's default locale.
     */
    fun getTodayDate(): String {
        val df = SimpleDateFormat("MMM yyyy")
        return df.format(Date())
    }

    /**
     * A null view gives a null id, which matches no branch, so nothing happens.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.iv_nav_drawer -> {
                drawerView!!.openDrawer(Gravity.LEFT)
            }

            R.id.tv_home -> {
                drawerView!!.closeDrawer(Gravity.LEFT)

                // Assigning intent calls setIntent, so the activity's stored launch intent is
                // replaced by the intent for each destination.
                intent = Intent(this, MainActivity::class.java)
                goTo(intent)

            }

            R.id.tv_add_pill -> {
                drawerView!!.closeDrawer(Gravity.LEFT)

                intent = Intent(this, AddPillActivity::class.java)
                intent.putExtra("status", "new_add")
                // Opens AddPillActivity in its new-add mode, passing a ModelClass with "0" and
                // empty strings serialized by Gson as the modelClass extra.
                intent.putExtra("modelClass", Gson().toJson(ModelClass("0","","","","")))
                goTo(intent)

            }

            R.id.tv_pill_box -> {
                drawerView!!.closeDrawer(Gravity.LEFT)

                intent = Intent(this, PillBoxActivity::class.java)
                goTo(intent)

            }

            R.id.tv_setting -> {
                drawerView!!.closeDrawer(Gravity.LEFT)

                intent = Intent(this, AlarmSettingActivity::class.java)
                goTo(intent)

            }

            R.id.tv_privacy_policy -> {
                drawerView!!.closeDrawer(Gravity.LEFT)
                Toast.makeText(applicationContext, "Parivacy Policy", Toast.LENGTH_SHORT).show()

            }

            // Uses the same extras as the drawer's add item, so both entry points open
            // AddPillActivity in the same state.
            R.id.iv_add_pill -> {
                intent = Intent(this, AddPillActivity::class.java)
                intent.putExtra("status", "new_add")
                intent.putExtra("modelClass", Gson().toJson(ModelClass("0","","","","")))
                goTo(intent)
            }

            R.id.tv_pillbox -> {

                //pill box activity
                intent = Intent(this, PillBoxActivity::class.java)
                goTo(intent)


            }

            R.id.iv_setting_icon -> {
                //goto setting activity
                intent = Intent(this, AlarmSettingActivity::class.java)
                goTo(intent)
            }

        }

    }

    override fun onBackPressed() {
        // finishAffinity finishes this activity and the activities below it in the task that share
        // its affinity, so back exits the app instead of returning to an earlier screen.
        finishAffinity()
    }


}
