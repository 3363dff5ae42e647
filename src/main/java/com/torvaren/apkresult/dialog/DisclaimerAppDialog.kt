/*
 * Shows a titled message dialog with Cancel and OK buttons and a banner ad, and reports the user's
 * choice through DescDialogClickListener. onCreate inflates the layout, binds the views, sizes the
 * window, starts the banner load and wires the buttons. Each button press calls the listener first
 * and then dismisses. Pressing OK for any action other than "Installation" also stores the current
 * timestamp in AppRepository before the listener runs.
 */
package com.torvaren.apkresult.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.utils.Utils
import com.torvaren.apkresult.R
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView

class DisclaimerAppDialog(
    val activity: Activity,
    val title : String,
    val msg : String,
    val action : String,
    val descDialogClickListener: DescDialogClickListener
) : Dialog(activity) {
    lateinit var appRepository: AppRepository
    lateinit var btnCancel: Button
    lateinit var btnOk: Button
    lateinit var txtTitle: TextView
    lateinit var txtMsg: TextView
    lateinit var bannerView: BannerView
    private var Banner_Adspace_ID = "YOUR_INITIAL_ADSPACE_ID"

    /**
     * The caller implements this. onDescUpdateClick receives the action string given to the
     * constructor, so one listener can tell which dialog was confirmed.
     */
    interface DescDialogClickListener {
        fun onDescCancelClick()
        fun onDescUpdateClick(action: String)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE) //will hide the title
        window!!.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
        setContentView(R.layout.disclaimer_dialog)

        appRepository = AppRepository(AppPreferenceDataSource(activity))
        // This runs after setContentView because findViewById searches the inflated layout. The
        // lateinit view fields are used below and throw if they are read before this call.
        initView()

        window!!.apply {
            val layoutParams = attributes
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
            setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH)
            attributes = layoutParams
        }

        Banner_Adspace_ID = "YOUR_ADSPACE_ID"
        bannerView.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)

        // An empty title or message keeps the text set in the layout.
        if (title.isNotEmpty()) {
            txtTitle.text = title
        }
        if (msg.isNotEmpty()) {
            txtMsg.text = msg
        }
        btnCancel.setOnClickListener {
            descDialogClickListener.onDescCancelClick()
            dismiss()
        }
        btnOk.setOnClickListener {
            // For example, action "Update" stores the timestamp before the callback, while
            // "Installation" skips it.
            if (action != "Installation") {
                // set the latest timestamp when description appear
                appRepository.setLastDescUpdateTimestamp(Utils.getCurrentTimestamp())
            }

            descDialogClickListener.onDescUpdateClick(action)
            dismiss()
        }
    }
    /**
     * This dismisses without calling onDescCancelClick, so the listener hears nothing when the
     * dialog is closed with Back.
     */
    override fun onBackPressed() {
        dismiss()
    }
    private fun initView() {
        btnCancel = findViewById(R.id.btnCancel)
        btnOk = findViewById(R.id.btnOk)
        txtTitle = findViewById(R.id.title)
        txtMsg = findViewById(R.id.message)
        bannerView = findViewById(R.id.bannerView)

    }

}
