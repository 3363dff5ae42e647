/*
 * Shows the detail page for one app and lets the user download and install its APK files. The page
 * loads only after storage access is granted. The view model then answers in a chain: the app
 * detail fills the header and asks for the APK list, and the APK list fills the adapter and asks
 * for the version check, which may open the update dialog. A row click either enqueues a
 * KDownloader request or installs a file already downloaded. A completed download is saved through
 * ServiceHandler and then handed to the system installer through FileProvider. Back and Home exits
 * take turns between two kinds of ads, using a flag kept in the app repository.
 */
package com.torvaren.apkresult.dashboard.downloader

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.content.FileProvider
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.database.DownloadedFileData
import com.telrolix.android.handler.ServiceHandler
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.R
import com.torvaren.apkresult.admob.MyInterstitialAd
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.BaseApplication
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.coroutines.ComponentListener
import com.torvaren.apkresult.dashboard.adapter.ApkDownloadListAdapter
import com.torvaren.apkresult.databinding.ActivityDownloadBinding
import com.torvaren.apkresult.dialog.UpdateAppDialog
import com.torvaren.apkresult.listener.DownloadClickListener
import com.torvaren.apkresult.model.APKListData
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.AppVersionData
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.CalenderUtils
import com.torvaren.apkresult.utils.Constants
import com.torvaren.apkresult.utils.GlideUtils
import com.torvaren.apkresult.utils.ResourceUtils
import com.kdownloader.KDownloader
import com.kdownloader.Status
import com.kdownloader.internal.DownloadRequest
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerError
import com.smaato.sdk.banner.widget.BannerView
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError
import com.startapp.sdk.ads.banner.BannerListener
import com.startapp.sdk.adsbase.Ad
import com.startapp.sdk.adsbase.StartAppAd
import com.startapp.sdk.adsbase.adlisteners.AdDisplayListener
import com.startapp.sdk.adsbase.adlisteners.AdEventListener
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import okhttp3.ResponseBody

/**
 * The adapter is built with this activity, and onDownloadClickAction is where download clicks are
 * received through DownloadClickListener. onUpdateClick and onCancelClick are the callbacks for
 * the update dialog.
 */
class DownloadActivity : BaseActivity(), ComponentListener, DownloadClickListener,
    UpdateAppDialog.UpdateDialogClickListener {
    lateinit var binding: ActivityDownloadBinding
    /**
     * Created once in onCreate with an empty list. Rows are appended each time aPKListResult
     * emits.
     */
    private lateinit var adapter: ApkDownloadListAdapter
    /**
     * Starts as an empty ApkDataModel. The myAppDetail observer replaces it and also pushes the
     * new object into the adapter, so both refer to the same model.
     */
    private lateinit var apkDataModel: ApkDataModel
    /**
     * Set to the row that was clicked last, on every download click.
     */
    private var mAPKListData: APKListData? = null

    private var myInterstitialAd: MyInterstitialAd? = null
    /**
     * Holds the id that kDownloader.enqueue returns. Each new download overwrites it.
     */
    private var downloadId: Int = 0
    private lateinit var kDownloader: KDownloader
    private lateinit var updateDialog: UpdateAppDialog
    private lateinit var viewModel: AegisViewModel
    /**
     * The request code passed to ActivityCompat.requestPermissions. onRequestPermissionsResult
     * acts only when the result carries this same value.
     */
    private val STORAGE_PERMISSION_CODE: Int = 23
    internal var status: Status = Status.UNKNOWN
    /**
     * Both are created when the activity object is constructed, once per instance. This happens
     * before onCreate runs.
     */
    private var serviceHandler = ServiceHandler(this)
    private val dao = AnalyticsDatabase.getInstance(this).getAnalyticsDao()
    /**
     * Replaced on each versionDetails emission. Its versionCode and priority decide whether the
     * update dialog appears.
     */
    private var appVersionData = AppVersionData()
    /**
     * Stays null until loadSmaatoInterAd's onAdLoaded runs. Every caller uses a safe call, so an
     * exit that happens before the ad loads simply skips the ad.
     */
    var smaatoInterstitialAd: InterstitialAd? = null

    companion object {
        private const val MIME_TYPE = "application/vnd.android.package-archive"
        private const val FILE_BASE_PATH = "file://"
        private const val APP_INSTALL_PATH = "\"application/vnd.android.package-archive\""
    }

    /**
     * Order matters here. The view model and the shared KDownloader must exist before the adapter
     * and the observers use them, and the page load is started only after the permission check.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDownloadBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolBar()
        setupTitle(intent.getStringExtra("title"))
        viewModel = ViewModelProvider(this).get(AegisViewModel::class.java)
        // This is the application-wide downloader, so downloads enqueued here go through the same
        // instance as the rest of the app.
        kDownloader = (applicationContext as BaseApplication).kDownloader
        loadSmaatoInterAd()

        AD_UNIT_ID = "YOUR_ADMOB_INTERSTITIAL_AD_UNIT_ID"

        // These assignments run after the field initializers at the end of the class, so they
        // replace those defaults. The banner loads in the aPKListResult observer use
        // Banner_Adspace_ID.
        Banner_Adspace_ID = "YOUR_BANNER_ADSPACE_ID"

        // The downloads shortcut is shown only if the download directory already exists.
        // onCompleted shows it again after a download finishes.
        if (File(Constants.DIR_PATH).exists()) {
            binding.appBar.actionDown.visibility = View.VISIBLE
        }

        apkDataModel = ApkDataModel()

        adapter = ApkDownloadListAdapter(
            this@DownloadActivity,
            arrayListOf(),
            getAnalyticsManager(),
            apkDataModel = apkDataModel,
            kDownloader =kDownloader
        )
        binding.rvApkList.layoutManager = LinearLayoutManager(this)
        binding.rvApkList.adapter = adapter

        // Both sponsor cards open the same link in a browser. Card 1 is revealed only when the
        // first banner fails to load.
        binding.sponsorBtnClickCardView2.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = "https://sponsor.example/offer".toUri()
            }
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        binding.sponsorBtnClickCardView1.setOnClickListener {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                data = "https://sponsor.example/offer".toUri()
            }
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        // The page data is requested only once access is granted. If it is not yet granted,
        // openPage runs later from storageActivityResultLauncher or from
        // onRequestPermissionsResult.
        if (!checkStoragePermissions()) {
            requestForStoragePermissions()
        } else {
            openPage()
        }
        // This is the first link of the data chain. The `!!` operators mean that a null emission,
        // or a model without an id, throws instead of loading the list.
        viewModel.myAppDetail.observe(this) {
            apkDataModel = it!!
            adapter.apkDataModel = apkDataModel
            binding.shimmer.visibility = View.GONE
            binding.itemLayout.visibility = View.VISIBLE
            viewModel.callApkDownloadList(apkDataModel.id!!, true)
            bindAppData(apkDataModel)
        }

        // Each list result removes the loading row, appends the new rows and then starts the
        // version check. Because of this, the update dialog can only appear after a list has
        // arrived. The three banners are also reloaded on every emission.
        viewModel.aPKListResult.observe(this) { result ->
            adapter.removeLoadingView()
            adapter.addData(result!!)
            viewModel.callVersionDetailAPI(true)

            // Only bannerView gets an event listener. When it fails to load, sponsor card 1 takes
            // its place.
            binding.bannerView.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)
            binding.bannerView.setEventListener(object : BannerView.EventListener{
                override fun onAdLoaded(bannerView: BannerView) {
                }

                override fun onAdFailedToLoad(bannerView: BannerView, bannerError: BannerError) {
                    binding.sponsorBtnClickCardView1.visibility = View.VISIBLE
                }

                override fun onAdTTLExpired(bannerView: BannerView) {
                }

                override fun onAdClicked(bannerView: BannerView) {
                }

                override fun onAdImpression(bannerView: BannerView) {
                }
            })
            binding.bannerView1.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)
            binding.bannerView2.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)
        }
        viewModel.errorResult.observe(this) {
            showMessage(it!!)
        }
        // Only LOADING shows the loading view. SUCCESS and every other status hide it.
        viewModel.liveResourceFlow.observe(this) {
            when (it) {
                Resource.Status.LOADING -> showLoadingView()
                Resource.Status.SUCCESS -> hideLoadingView()
                else -> hideLoadingView()
            }
        }

        // Opens the list of downloaded files with a fade transition.
        binding.appBar.actionDown.setOnClickListener {
            startActivity(Intent(this, AppListActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // Each emission builds a fresh dialog and compares the installed version code with the
        // server's version code. The dialog is shown only when the server's code is higher.
        viewModel.versionDetails.observe(this) {
            val versionCode = Utils.getAppVersionCode(this)
            Log.d("Version Details:", it.versionName.toString())
            appVersionData = it
            val message =
                "A new version of the app is now available. Would you like to update now to version ${it.versionName}?"

            // The `!!` on priority means that version data without a priority throws here, before
            // the comparison is made.
            updateDialog = UpdateAppDialog(
                "A new update is available",
                message,
                it.priority!!,
                this@DownloadActivity,
                getAnalyticsManager(),
                releaseNote = appVersionData.releaseNote.toString(),
                apkPath = appVersionData.apkPath.toString(),
                listener = this
            )
            // The user cannot dismiss the dialog by tapping outside it or by pressing back.
            // onCancelClick dismisses it.
            updateDialog.apply {
                setCancelable(false)
                setCanceledOnTouchOutside(false)
            }

            // Priority 1 is throttled using a stored timestamp. Priorities 2 and 3 show the dialog
            // on every emission, and any other priority shows nothing. For example, with priority
            // 1 and no stored timestamp, the dialog shows and the current timestamp is saved.
            // Later emissions show it again only when Utils.calculateTimeDifference between now
            // and that saved value is greater than 7200.
            if (versionCode.toInt() < appVersionData.versionCode!!.toInt()) {
                when (appVersionData.priority) {

                    1 -> {
                        // An empty stored timestamp means the priority-1 dialog has never been
                        // shown, so it is shown right away.
                        if (getAppRepository().getLastUpdateTimestamp().isNotEmpty()) {
                            if (Utils.calculateTimeDifference(
                                    Utils.getCurrentTimestamp(),
                                    getAppRepository().getLastUpdateTimestamp()
                                ) > 7200L
                            ) {
                                updateDialog.show()
                                getAppRepository().setLastUpdateTimestamp(Utils.getCurrentTimestamp())
                            }
                        } else {
                            updateDialog.show()
                            getAppRepository().setLastUpdateTimestamp(Utils.getCurrentTimestamp())
                        }

                    }

                    2 -> {
                        updateDialog.show()
                    }

                    3 -> {
                        updateDialog.show()
                    }
                }
            }

        }

        // Exits alternate between two ads. When the flag is true, a rewarded video is loaded and
        // the flag is cleared; the activity then finishes from the ad callbacks, not here. When
        // the flag is false, the interstitial is shown if one has loaded, the flag is set and the
        // activity finishes at once. For example, a first exit with the flag false shows the
        // interstitial, and the next exit takes the rewarded path.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                if (getAppRepository().getLastAdShownStatus()) {
                    showRewardedVideo()
                    getAppRepository().setLastAdShownStatus(false)
                } else {
                    smaatoInterstitialAd?.showAd(this@DownloadActivity)
                    getAppRepository().setLastAdShownStatus(true)
                    finish()
                }
            }
        })

        // The medium rectangle banner is hidden when it fails to receive an ad, so no empty space
        // is left.
        binding.mRec.loadAd()
        binding.mRec.setBannerListener(object : BannerListener {
            override fun onReceiveAd(view: View) {
            }

            override fun onFailedToReceiveAd(view: View) {
                binding.mRec.visibility = View.GONE
            }

            override fun onImpression(view: View) {
            }

            override fun onClick(view: View) {
            }

        })

    }

    /**
     * Fills the header from the detail model. It also attaches the Telegram, share and Play Store
     * click handlers, which read the apkDataModel parameter captured here.
     */
    private fun bindAppData(apkDataModel: ApkDataModel) {
        binding.tvTitle.text = apkDataModel.name + " for Android Free Download"
        binding.tvTitle.isSelected = true

        if (!apkDataModel.imgSrc.isNullOrEmpty()) {
            try {
                // The logo URL is a prefix plus imgSrc. The prefix comes from the
                // apkresult.logo.url system property, or from the default shown when the property
                // is unset. If GlideUtils throws, the exception is swallowed and the logo keeps
                // whatever it showed before.
                GlideUtils.showImage(
                    binding.appLogo.context,
                    binding.appLogo,
                    R.drawable.no_image,
                    System.getProperty("apkresult.logo.url", "https://images.example/Logos/") + apkDataModel.imgSrc
                )
            } catch (e: Exception) {
                e.message
            }
        }
        // The category label comes from the launching intent's "category" extra, not from the
        // model.
        binding.appCat.text = intent.getStringExtra("category")
        // The rating text, the out-of value and the rating bar are set only when rating is
        // non-null. Otherwise they keep their layout defaults.
        if (apkDataModel.rating != null) {
            binding.tvRatingText.text = apkDataModel.rating.toString()
            binding.tvRatingOutOf.text = "(" + apkDataModel.ratingOutOf + ")"
            binding.ratingBarSmall.rating = apkDataModel.rating!!.toFloat()
        }
        binding.tvAppBy.text = apkDataModel.appBy

        // Runs only for a non-null version. The version is passed both as the full text's start
        // and as the part to colour.
        apkDataModel.version?.let {
            setSpanTextColor(apkDataModel.version.toString() + " for Android", it)
        }

        // Reformats appUpdated from the first pattern into the second one. A null appUpdated sets
        // the text to null.
        binding.tvUpdatedDate.text = apkDataModel.appUpdated?.let {
            CalenderUtils.getDisplayDate(
                it,
                "yyyy-MM-dd'T'HH:mm:ss",
                "MMM dd, yyyy"
            )
        }
        // The Play Store row appears only when both fields are non-null and the title text
        // contains play.google.com. The URL itself is not checked here.
        if (apkDataModel.playStoreLinkTitle != null && apkDataModel.playStoreLinkUrl != null && apkDataModel.playStoreLinkTitle.toString()
                .contains("play.google.com")
        ) {
            binding.playStoreLayout.visibility = View.VISIBLE
            binding.playStoreLinkTitle.text = apkDataModel.playStoreLinkTitle
        } else {
            binding.playStoreLayout.visibility = View.GONE
        }

        // whatsNew is passed through toString, so a null value reaches hasTextBetweenTags as the
        // text "null". The "What's new" title is hidden whenever that check returns false.
        if (!AppUtils.hasTextBetweenTags(apkDataModel.whatsNew.toString())) {
            binding.tvWhatsNewTitle.visibility = View.GONE
        }

        // The web view is loaded only when whatsNew is non-null.
        apkDataModel.whatsNew?.let { setWhatsNewText(it, binding.whatsNewWebView) }

        // Opens the channel in a Telegram client or a browser, then logs the click together with
        // the category and the app code.
        binding.joinTelegram.setOnClickListener {
            startActivity(telegramIntent(this@DownloadActivity))
            getAnalyticsManager().sendEvents(
                Events.CLICK, arrayOf(
                    "Telegram Click",
                    apkDataModel.categoryName.toString(),
                    apkDataModel.code.toString()
                )
            )
        }

        // Always shares the same fixed link through the system chooser, whichever app is on
        // screen.
        binding.shareMe.setOnClickListener {
            val shareIntent = Intent(Intent.ACTION_SEND)
            shareIntent.type = "text/plain"
            shareIntent.putExtra(Intent.EXTRA_TEXT, "https://downloads.example/app.apk")
            startActivity(Intent.createChooser(shareIntent, "Share app via"))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // The intent is pinned to the Play Store package. If that app is missing or the URL is
        // null, the exception is swallowed. The analytics event is still sent either way.
        binding.getItOnBtn.setOnClickListener {
            try {
                val playStoreIntent = Intent(Intent.ACTION_VIEW, apkDataModel.playStoreLinkUrl!!.toUri())
                playStoreIntent.setPackage("com.android.vending")
                startActivity(playStoreIntent)
            } catch (e: Exception) {
                e.message
            }
            getAnalyticsManager().sendEvents(
                Events.CLICK, arrayOf(
                    "Play Store Click",
                    apkDataModel.categoryName.toString(),
                    apkDataModel.code.toString(),
                    apkDataModel.playStoreLinkUrl.toString()
                )
            )
        }
    }

    private fun telegramIntent(context: Context): Intent {
        var packageInfo: PackageInfo? = null
        try {
            packageInfo = context.packageManager.getPackageInfo(
                "org.telegram.messenger", 0
            )
        } catch (e: Exception) {
            try {
                packageInfo = context.packageManager.getPackageInfo(
                    "org.thunderdog.challegram", 0
                )
            } catch (ignored: Exception) {
                // No Telegram client installed, fall back to the web link
            }
        }
        return if (packageInfo != null) {
            try {
                Intent(
                    Intent.ACTION_VIEW, "tg://resolve?domain=examplechannel".toUri()
                )
            } catch (e: Exception) {
                Intent(
                    Intent.ACTION_VIEW, "http://www.telegram.me/examplechannel".toUri()
                )

            }
        } else {
            Intent(
                Intent.ACTION_VIEW, "http://www.telegram.me/examplechannel".toUri()
            )
        }

    }

    /**
     * The Home button uses the same ad alternation as the back callback. Unlike that callback, it
     * calls finish() right away on both paths, even while a rewarded video is still loading.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {

                if (getAppRepository().getLastAdShownStatus()) {
                    showRewardedVideo()
                    getAppRepository().setLastAdShownStatus(false)
                } else {
                    smaatoInterstitialAd?.showAd(this)
                    getAppRepository().setLastAdShownStatus(true)
                }
                finish()
                return true
            }
            else -> return super.onOptionsItemSelected(item)
        }
    }

    /**
     * Colours the part of fulltext that matches subtext. The caller passes the version followed by
     * " for Android", so indexOf returns 0. For example, "1.2 for Android" colours the range 0 to
     * 3, which is "1.2".
     */
    private fun setSpanTextColor(fulltext: String, subtext: String) {
        val str = SpannableString(fulltext)
        val first: Int = fulltext.indexOf(subtext)
        val last = first + subtext.length
        str.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.btnColor)),
            first,
            last,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvVersion.text = str
    }

    /**
     * The row's whatsNew field is used as the download URL. The same getFileNameFromUrl result
     * names the downloaded file, the database record and the install path, so these three always
     * match. When downloadStatus is false, nothing is downloaded and the existing file is
     * installed directly.
     */
    override fun onDownloadClickAction(action: APKListData, downloadStatus: Boolean) {
        getAnalyticsManager().sendEvents(
            Events.CLICK,
            arrayOf(
                "Download Button Click",
                apkDataModel.categoryName.toString(),
                apkDataModel.name.toString(),
                action.whatsNew.toString()
            )
        )
        mAPKListData = action
        if (!downloadStatus) {
            installApkFile(Constants.DIR_PATH + "/" + AppUtils.getFileNameFromUrl(action.whatsNew.toString()))
            return
        }
        // The request is tagged with the row id and writes into Constants.DIR_PATH.
        val request = kDownloader.newRequestBuilder(
            action.whatsNew.toString(),
            Constants.DIR_PATH,
            AppUtils.getFileNameFromUrl(action.whatsNew.toString())
        )
            .tag(action.id.toString())
            .build()
        // The listener callbacks drive the progress layout in the app bar. onStart hides the
        // downloads shortcut and onCompleted shows it again.
        downloadId = kDownloader.enqueue(request, object : DownloadRequest.Listener {
            override fun onStart() {
                binding.appBar.actionDown.visibility = View.GONE
                binding.appBar.progressLayout.visibility = View.VISIBLE
                Toast.makeText(
                    this@DownloadActivity,
                    "Downloading started",
                    Toast.LENGTH_SHORT
                ).show()
            }

            override fun onPause() {
            }

            // progress is written straight into the bar and the label. For example, 42 shows
            // "42%".
            override fun onProgress(progress: Int) {
                binding.appBar.progressBar.progress = progress
                binding.appBar.percentage.text = "$progress%"
            }

            // Hides the progress layout and resets the bar. The downloads shortcut that onStart
            // hid is not restored here.
            override fun onError(error: String) {
                showMessage(error)
                binding.appBar.progressLayout.visibility = View.GONE
                binding.appBar.progressBar.progress = 0
            }

            // The record is saved before the install starts. If anything throws, for example a
            // null apkDataModel.id, the exception is swallowed and neither the record nor the
            // install happens.
            override fun onCompleted() {
                try {
                    Toast.makeText(
                        this@DownloadActivity,
                        "Download completed",
                        Toast.LENGTH_SHORT
                    ).show()
                    binding.appBar.progressBar.progress = 0
                    binding.appBar.progressLayout.visibility = View.GONE
                    binding.appBar.actionDown.visibility = View.VISIBLE
                    val appData = DownloadedFileData(
                        id = apkDataModel.id!!,
                        categoryId = apkDataModel.categoryId ?: 0,
                        categoryName = apkDataModel.categoryName.toString(),
                        code = apkDataModel.code.toString(),
                        name = apkDataModel.name.toString(),
                        title = AppUtils.getFileNameFromUrl(
                            action.whatsNew.toString()
                        ),
                        status = "Completed", imgSrc = apkDataModel.imgSrc.toString(),
                        whatsNew = action.whatsNew.toString(), apkSize =
                            apkDataModel.apkSize.toString(),
                        version =
                            apkDataModel.version.toString()
                    )
                    serviceHandler.insertDownloadedAppData(appData)
                    installApkFile(
                        Constants.DIR_PATH + "/" + AppUtils.getFileNameFromUrl(
                            action.whatsNew.toString()
                        )
                    )
                } catch (e: Exception) {
                    e.message
                }
            }
        })
    }


    /**
     * Enables JavaScript and DOM storage for the release-notes HTML while keeping file and content
     * access off. It wraps the fragment in a page whose styles stretch images to full width and
     * let tables and divs size themselves. The page is loaded with a null base URL.
     */
    private fun setWhatsNewText(whatsNewText: String, webView: WebView) {
        try {
            webView.settings.apply {
                javaScriptEnabled = true
                domStorageEnabled = true
                cacheMode
                loadsImagesAutomatically = true
                allowFileAccess = false
                allowContentAccess = false
            }
            webView.isScrollbarFadingEnabled = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            // Always attaches the clients to binding.whatsNewWebView, not to the webView
            // parameter. The only caller in this class passes that same view.
            setWebViewClient()
            val text =
                "<html><head>" +
                        " <style>img{width:100%!important; height:auto!important;}</style><style>table{width:auto!important;}</style><style>div{width:auto!important;}</style><style>a{word-break:break-word;}</style>" +
                        "<meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/>" +
                        "<meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\" />" +
                        "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\"/>" +
                        "<meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"/>" +
                        "<meta name=\"HandheldFriendly\" content=\"true\"/>" +
                        "</head>$whatsNewText" + "</html>"
            webView.loadDataWithBaseURL(null, text, "text/html", "utf-8", null)
            webView.settings.loadWithOverviewMode = true

            // When the page can go back, a released back key goes back, rebuilds the original
            // fragment and consumes the event. Otherwise the key falls through to the activity's
            // back handling.
            webView.setOnKeyListener(object : View.OnKeyListener {
                override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP && webView.canGoBack()) {
                        webView.goBack()
                        try {
                            setWhatsNewText(whatsNewText, webView)
                        } catch (e: Exception) {
                            e.message
                        }
                        hideLoadingView()
                        return true
                    }
                    return false
                }
            })
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Every path, whether an error, a finished page or progress above 80, hides the loading view,
     * so the spinner cannot stay on because of the release-notes view.
     */
    private fun setWebViewClient() {
        binding.whatsNewWebView.webViewClient = object : WebViewClient() {
            // Returning the default from super lets the WebView load clicked links itself, inside
            // the view.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
                return super.shouldOverrideUrlLoading(view, request)
            }

            override fun onReceivedError(
                view: WebView,
                request: WebResourceRequest,
                error: WebResourceError
            ) {
                hideLoadingView()
            }

            override fun onPageFinished(view: WebView, url: String) {
                super.onPageFinished(view, url)
                hideLoadingView()
            }
        }

        binding.whatsNewWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                if (progress > 80) {
                    hideLoadingView()
                }
            }
        }
    }

    /**
     * The authority must match the FileProvider declared in the manifest. If the file lies outside
     * the provider's configured paths, getUriForFile throws, and the error text is shown as a
     * message. The read grant lets the installer open the content URI.
     */
    private fun installApkFile(destination: String) {
        try {
            val uri = FileProvider.getUriForFile(
                this,
                "com.torvaren.apkresultcom.provider",
                File(destination)
            )
            val intent = Intent(Intent.ACTION_VIEW)
            // Set flags
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
            intent.data = uri
            startActivity(intent)
        } catch (e: Exception) {
            showMessage(e.message.toString())
        }
    }

    /**
     * Copies the body into a fixed file in the app's external files directory, in 4096-byte
     * chunks, and logs the running total. It returns true after the final flush and false on any
     * exception. The streams are closed in finally on both paths.
     */
    private fun writeResponseBodyToDisk(body: ResponseBody): Boolean {
        return try {
            val apkFile =
                File(getExternalFilesDir(null).toString() + File.separator + "xys.apk")
            var inputStream: InputStream? = null
            var outputStream: FileOutputStream? = null
            try {
                val buffer = ByteArray(4096)
                val fileSize = body.contentLength()
                var fileSizeDownloaded: Long = 0
                inputStream = body.byteStream()
                outputStream = FileOutputStream(apkFile)
                while (true) {
                    val read: Int = inputStream.read(buffer)
                    if (read == -1) {
                        break
                    }
                    outputStream.write(buffer, 0, read)
                    fileSizeDownloaded += read.toLong()
                    Log.d("File Download", "file download: $fileSizeDownloaded of $fileSize")
                }
                outputStream.flush()
                true
            } catch (e: java.lang.Exception) {
                false
            } finally {
                inputStream?.close()
                outputStream?.close()
            }
        } catch (e: java.lang.Exception) {
            false
        }
    }

    override fun readyComponents(componentList: List<Any>) {

    }

    /**
     * Records the screen view against the previous screen on every resume, not only the first one,
     * and sends an impression event.
     */
    override fun onResume() {
        super.onResume()
        getAppRepository().getPreviousScreen()
            .let { recordEvent("Download Page", it) }
        getAnalyticsManager().sendEvents(
            Events.IMPRESSION,
            arrayOf("Download Page", "App Download Page")
        )

    }

    //Banner Ad Code Start here/////////////////////////////////////////

    private var AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"
    /**
     * Replaced in onCreate before any banner loads.
     */
    private var Banner_Adspace_ID = "DEFAULT_BANNER_ADSPACE_ID"


    //Banner Ad Code End here/////////////////////////////////////////

    override fun onDestroy() {
        // Releases the three Smaato banners that the aPKListResult observer loads.
        super.onDestroy()
        binding.bannerView.destroy()
        binding.bannerView1.destroy()
        binding.bannerView2.destroy()
    }

    /**
     * Delegates the update download to the dialog itself.
     */
    override fun onUpdateClick() {
        updateDialog.startDownload()
    }

    override fun onCancelClick() {
        updateDialog.dismiss()
    }

    //Start-Io Ad Code Start

    private fun showRewardedVideo() {
        // Loads a rewarded video and shows it as soon as it arrives. Every display outcome and a
        // load failure all call finish(), so on this path the exit waits for the ad request to
        // end.
        val rewardedVideo = StartAppAd(this)

        rewardedVideo.loadAd(StartAppAd.AdMode.REWARDED_VIDEO, object : AdEventListener {
            override fun onReceiveAd(ad: Ad) {
                rewardedVideo.showAd(object : AdDisplayListener {
                    override fun adHidden(ad: Ad) {
                        finish()
                        Log.v("MainActivity", "showRewarded: adHidden")
                    }

                    override fun adDisplayed(ad: Ad) {
                        Log.v("MainActivity", "showRewarded: adDisplayed")
                        finish()
                    }

                    override fun adClicked(ad: Ad) {
                        finish()
                        Log.v("MainActivity", "showRewarded: adClicked")
                    }

                    override fun adNotDisplayed(ad: Ad) {
                        finish()
                        Log.v("MainActivity", "showRewarded: adNotDisplayed")
                    }
                })
            }

            override fun onFailedToReceiveAd(ad: Ad?) {
                finish()
            }
        })
    }
    //Start-Io Ad Code End

    private fun loadSmaatoInterAd() {
        // Only onAdLoaded stores the ad, for the exit handlers to show. The other callbacks only
        // log.
        Interstitial.loadAd("YOUR_INTERSTITIAL_ADSPACE_ID", object : EventListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("TAG1", interstitialAd.adSpaceId)
                smaatoInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(interstitialRequestError: InterstitialRequestError) {
                Log.d("TAG2", interstitialRequestError.interstitialError.toString())
            }

            override fun onAdError(
                interstitialAd: InterstitialAd,
                interstitialError: InterstitialError
            ) {
                Log.d("TAG3", interstitialError.toString())
            }

            override fun onAdOpened(interstitialAd: InterstitialAd) {
                Log.d("TAG4", interstitialAd.adSpaceId)
            }

            override fun onAdClosed(interstitialAd: InterstitialAd) {
                Log.d("TAG5", interstitialAd.adSpaceId)
            }

            override fun onAdClicked(interstitialAd: InterstitialAd) {
                Log.d("TAG6", interstitialAd.adSpaceId)
            }

            override fun onAdImpression(interstitialAd: InterstitialAd) {
                Log.d("TAG7", interstitialAd.adSpaceId)
            }

            override fun onAdTTLExpired(interstitialAd: InterstitialAd) {
                Log.d("TAG8", interstitialAd.adSpaceId)
            }

        })

    }


    //Storage Permission
    private fun checkStoragePermissions(): Boolean {
        // On Android 11 and later, only all-files access counts. Below that, both legacy runtime
        // permissions must be granted.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Environment.isExternalStorageManager()
        } else {
            val write =
                ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
            val read = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
            read == PackageManager.PERMISSION_GRANTED && write == PackageManager.PERMISSION_GRANTED
        }
    }

    /**
     * On Android 11 and later, this opens the all-files access screen for this package. If
     * launching that screen throws, it falls back to the general all-files access list. Below 11,
     * it shows the runtime dialog, and the answer arrives in onRequestPermissionsResult.
     */
    private fun requestForStoragePermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            try {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION
                val uri = Uri.fromParts("package", this.packageName, null)
                intent.data = uri
                storageActivityResultLauncher.launch(intent)
            } catch (e: Exception) {
                val intent = Intent()
                intent.action = Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION
                storageActivityResultLauncher.launch(intent)
            }
        } else {
            //Below Android 11(R)
            ActivityCompat.requestPermissions(
                this,
                arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE),
                STORAGE_PERMISSION_CODE
            )
        }
    }

    /**
     * Registered as a field initializer, so registration happens before the activity starts. The
     * result code is ignored and the current access state is checked again instead. On Android 11
     * and later, openPage runs only if all-files access is now granted.
     */
    private val storageActivityResultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                //Android is 11(R) or above
                if (Environment.isExternalStorageManager()) {
                    Log.d("TAG", "onActivityResult: Manage External Storage Permissions Granted")
                    openPage()
                } else {
                    Toast.makeText(this, "Storage Permissions Denied", Toast.LENGTH_SHORT).show()
                }
            } else {
                //Android is below 11(R)
                openPage()
            }
        }

    /**
     * grantResults follows the order of the requested array, with write at index 0 and read at
     * index 1. openPage runs only when both are granted.
     */
    @Deprecated("Deprecated in Java")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == STORAGE_PERMISSION_CODE) {
            if (grantResults.isNotEmpty()) {
                val write = grantResults[0] == PackageManager.PERMISSION_GRANTED
                val read = grantResults[1] == PackageManager.PERMISSION_GRANTED
                if (read && write) {
                    Toast.makeText(this, "Storage Permissions Granted", Toast.LENGTH_SHORT).show()
                    openPage()
                } else {
                    Toast.makeText(this, "Storage Permissions Denied", Toast.LENGTH_SHORT).show()
                }
            }
        }

    }

    /**
     * Requests the detail for the "app_id" extra, which is 0 when the extra is missing. The reply
     * starts the myAppDetail observer chain set up in onCreate.
     */
    private fun openPage() {
        val appId = intent.getIntExtra("app_id", 0)
        viewModel.callAPKDetailById(appId, false)
    }

}
