/*
 * Shows an update prompt with a title, a message, an HTML release note in a WebView and a banner,
 * plus install and cancel buttons. Each button sends a click event carrying the title and apkPath
 * to the analytics manager, then calls the listener. startDownload depends on binding, so it must
 * run after onCreate. It queues the APK with the application's downloader and reports progress
 * inside the dialog. On error it re-enables the button; on completion it posts a notification and
 * dismisses the dialog.
 */
package com.torvaren.apkresult.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import com.telrolix.android.analytics.AnalyticsManager
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.databinding.UpdateDialogBinding
import com.torvaren.apkresult.message.NotificationHelper
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.Constants
import com.kdownloader.internal.DownloadRequest
import com.smaato.sdk.banner.ad.BannerAdSize

/**
 * Update prompt with the release note and a banner ad. Both buttons only tell the listener; the
 * listener starts startDownload or dismisses.
 */
class UpdateAppDialog(
    val title: String,
    val msg: String,
    val priority: Int,
    val activity: Activity,
    val analyticsManager: AnalyticsManager,
    val releaseNote: String,
    val apkPath: String,
    val listener: UpdateDialogClickListener
) : Dialog(activity) {
    /**
     * Set in onCreate. Calling startDownload before the dialog has been created throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: UpdateDialogBinding
    private var Banner_Adspace_ID = "YOUR_ADSPACE_ID"

    interface UpdateDialogClickListener {
        fun onUpdateClick()
        fun onCancelClick()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must come before setContentView, because window features cannot be requested once
        // content is added. It removes the dialog's own title bar, leaving the layout's title
        // view.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        binding = UpdateDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Called after setContentView: the dialog spans the full width while its height follows
        // the content.
        window!!.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        binding.bannerView.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)
        binding.title.text = title
        binding.message.text = msg
        // With a null base URL the note loads as about:blank, so relative links in it do not point
        // at any server.
        binding.releaseNote.loadDataWithBaseURL(null, releaseNote, "text/html", "utf-8", null)
        binding.btnInstall.setOnClickListener {
            // In ProtoBuilder's CLICK mapping, as its test checks, this becomes item "Update
            // Install Click", an empty component, the title as description and apkPath as source
            // page; the missing destination comes out empty.
            analyticsManager.sendEvents(Events.CLICK, arrayOf("Update Install Click", "", title, apkPath))
            listener.onUpdateClick()
        }
        binding.btnCancel.setOnClickListener {
            analyticsManager.sendEvents(Events.CLICK, arrayOf("Update Cancel Click", "", title, apkPath))
            listener.onCancelClick()
        }
    }

    /**
     * Downloads apkPath into DIR_PATH under its URL file name (where NotificationHelper looks for
     * it), with the progress in this dialog; when done, shows the install notification and closes.
     */
    fun startDownload() {
        // The downloader is shared app-wide through BaseApplication; the cast fails if the
        // application object is of any other class.
        val kDownloader = (activity.applicationContext as BaseApplication).kDownloader
        // The URL's file name is used both as the saved file's name and as the request tag, so two
        // URLs ending in the same name share both.
        val fileName = AppUtils.getFileNameFromUrl(apkPath)
        // Disabled before queueing so a second tap cannot queue the file again. Only onError turns
        // it back on, because onCompleted closes the dialog.
        binding.btnInstall.isEnabled = false
        kDownloader.enqueue(
            kDownloader.newRequestBuilder(apkPath, Constants.DIR_PATH, fileName).tag(fileName).build(),
            object : DownloadRequest.Listener {
                override fun onStart() {
                    binding.progressLayout.visibility = View.VISIBLE
                    binding.progressStartText.text = fileName
                }

                override fun onProgress(progress: Int) {
                    binding.progressBar.progress = progress
                    // The same number drives the bar and the text, e.g. 42 sets the bar to 42 and
                    // shows "42%".
                    binding.progressEndText.text = "$progress%"
                }

                override fun onPause() {
                }

                // Shows the downloader's error text, then returns the dialog to its pre-download
                // state so install can be tapped again.
                override fun onError(error: String) {
                    Toast.makeText(activity, error, Toast.LENGTH_SHORT).show()
                    binding.progressLayout.visibility = View.GONE
                    binding.progressBar.progress = 0
                    binding.btnInstall.isEnabled = true
                }

                override fun onCompleted() {
                    try {
                        // dismiss below runs whether or not building or showing this notification
                        // throws.
                        NotificationHelper(activity).showUpdateNotification(apkPath, title, "Download completed, tap Install to update")
                    } catch (e: Exception) {
                        e.message
                    }
                    dismiss()
                }
            })
    }
}
