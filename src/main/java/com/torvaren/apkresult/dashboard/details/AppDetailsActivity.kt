/*
 * Shows the detail page for one APK. onCreate picks how to request the record from AegisViewModel:
 * by numeric id for notification and ordinary launches, or by code name for QR launches. It then
 * observes the view model's LiveData, so all binding work waits until myAppDetail emits.
 * bindAppData fills the header, rating, version, update date and download buttons. setHtmlText and
 * setWhatsNewText render the about and what's-new HTML in two WebViews; the about view also routes
 * mailto, sms and tel links to helper methods that build intents. The isNotification and isQRCode
 * launch extras are read again on back press and on toolbar home to decide whether MainActivity
 * opens before this screen finishes, while banner and interstitial ads load alongside.
 */
package com.torvaren.apkresult.dashboard.details

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.view.KeyEvent
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Toast

import androidx.activity.OnBackPressedCallback
import androidx.core.net.toUri
import androidx.lifecycle.ViewModelProvider

import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.InitMobi
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.dashboard.MainActivity
import com.torvaren.apkresult.dashboard.downloader.DownloadActivity
import com.torvaren.apkresult.databinding.ActivityAppDetailsBinding
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.CalenderUtils
import com.torvaren.apkresult.utils.GlideUtils
import com.torvaren.apkresult.utils.ResourceUtils
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerError
import com.smaato.sdk.banner.widget.BannerView
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError

import java.io.UnsupportedEncodingException
import java.net.URISyntaxException
import java.net.URLDecoder

/**
 * Extends BaseActivity, which supplies setupToolBar, setupTitle, showLoadingView, hideLoadingView,
 * showMessage, recordEvent, appRepository and analyticsManager as used below.
 */
class AppDetailsActivity : BaseActivity() {
    private lateinit var binding: ActivityAppDetailsBinding
    private lateinit var viewModel: AegisViewModel
    /**
     * Initialised when the activity object is constructed, before onCreate runs; it is passed to
     * getCategoryName each time a detail record arrives.
     */
    private val dao = AnalyticsDatabase.getInstance(this).analyticsDao
    private var Banner_Adspace_ID:String = "YOUR_DEFAULT_BANNER_ADSPACE_ID"

    /**
     * Assigned only in the interstitial onAdLoaded callback, so it stays null until a load
     * succeeds and after any failed request.
     */
    var smaatoInterstitialAd: InterstitialAd? = null


    /**
     * Assigned only in the myAppDetail observer; the share and download click handlers read it, so
     * they depend on that observer having run at least once.
     */
    private lateinit var apkDataModel: ApkDataModel
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Scoped to this activity through ViewModelProvider, so the same AegisViewModel instance
        // is returned across configuration changes.
        viewModel = ViewModelProvider(this)[AegisViewModel::class.java]


        setupToolBar()
        // The title comes from the launch extra; for QR launches bindAppData replaces it with the
        // loaded app name.
        setupTitle(intent.getStringExtra("title"))


        loadSmaatoInterAd()

        InitMobi.getInstance()?.loadInMobi(0L)

        Banner_Adspace_ID = "YOUR_BANNER_ADSPACE_ID"
        // The banner uses the id assigned on the line above, not the field's initial value.
        binding.adView1.loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50)

        // Only a failed banner load changes the UI: it makes the first sponsor card visible. The
        // other callbacks are left empty.
        binding.adView1.setEventListener(object : BannerView.EventListener {
            override fun onAdLoaded(bannerView: BannerView) {}
            override fun onAdFailedToLoad(
                bannerView: BannerView, error: BannerError
            ) {
                binding.sponsorBtnClickCardView1.visibility = View.VISIBLE

            }

            override fun onAdTTLExpired(bannerView: BannerView) {}
            override fun onAdImpression(bannerView: BannerView) {}
            override fun onAdClicked(bannerView: BannerView) {}
        })

        // The launch source picks the lookup. Notification launches carry app_id as a String,
        // which is parsed with Integer.parseInt and must therefore be a decimal number. QR
        // launches carry code_name. All other callers put app_id as an Int, defaulting to 0.
        if (intent.getBooleanExtra("isNotification", false)) {
            val appId = intent.getStringExtra("app_id")
            viewModel.callAPKDetailById(Integer.parseInt("$appId"), false)
        } else if (intent.getBooleanExtra("isQRCode", false)) {
            val codeName = intent.getStringExtra("code_name")
            viewModel.callAPKDetailByCodeName("$codeName", false)
        } else {
            val appId = intent.getIntExtra("app_id", 0)
            viewModel.callAPKDetailById(appId, false)
        }


        // catNameData is filled by the getCategoryName call made in the detail observer below, so
        // the category text arrives after the details.
        viewModel.catNameData.observe(this) {
            binding.appCat.text = it
        }

        // Each emission replaces the cached model, swaps the shimmer placeholder for the content
        // view and requests the category name. The record must carry a categoryId, which is
        // asserted with !!.
        viewModel.myAppDetail.observe(this) { appDetail ->
            this.apkDataModel = appDetail
            binding.shimmer.visibility = View.GONE
            binding.contentView.visibility = View.VISIBLE
            viewModel.getCategoryName(this.apkDataModel.categoryId!!, dao)
            bindAppData(apkDataModel)
            val apkAbout = "${this.apkDataModel.aboutEn}"
            setHtmlText(apkAbout, binding.appDetailWebView)
        }
        viewModel.errorResult.observe(this) {
            showMessage(it)
        }
        // Any status other than LOADING, including errors, hides the loading view.
        viewModel.liveResourceFlow.observe(this) {
            when (it) {
                Resource.Status.LOADING -> showLoadingView()
                Resource.Status.SUCCESS -> hideLoadingView()
                else -> hideLoadingView()
            }
        }

        binding.appBar.actionShare.setOnClickListener {
            // The shared text is a link built from the loaded app's code, so this handler needs
            // apkDataModel to be assigned already.
            val deepLink = "https://share.example/en/${this.apkDataModel.code}"
            val intent = Intent(android.content.Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_TEXT, deepLink)
            startActivity(
                Intent.createChooser(
                    intent, "Share app via"
                )
            )
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

        // Back first asks the InMobi wrapper to show an interstitial. Notification and QR launches
        // then start MainActivity before finishing, so they return to the main screen; any other
        // launch just finishes.
        onBackPressedDispatcher.addCallback(
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {
                    InitMobi.getInstance()?.showInterstitialAd()
                    if (intent.getBooleanExtra("isNotification", false)) {
                        val mainIntent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(mainIntent)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                    } else if (intent.getBooleanExtra("isQRCode", false)) {
                        val mainIntent = Intent(applicationContext, MainActivity::class.java)
                        startActivity(mainIntent)
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                        finish()
                    } else {
                        finish()
                    }
                }
            })

        // Both sponsor cards open the same external URL through ACTION_VIEW.
        binding.sponsorBtnClickCardView2.setOnClickListener {
            val sponsorUrl = "https://ads.example/sponsor"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sponsorUrl))
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)

        }

        binding.sponsorBtnClickCardView1.setOnClickListener {
            val sponsorUrl = "https://ads.example/sponsor"
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(sponsorUrl))
            startActivity(intent)
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }

    }


    /**
     * Renders the what's-new HTML in the same wrapper as setHtmlText, but JavaScript is not
     * enabled and zoom controls plus a wide viewport are. setWebViewClient always installs its
     * clients on binding.whatsNewWebView, whatever view is passed in, so the webView argument is
     * expected to be that same view.
     */
    private fun setWhatsNewText(whatsNewText: String, webView: WebView) {
        try {
            val settings: WebSettings = webView.settings
            settings.domStorageEnabled = true
            settings.cacheMode
            settings.loadsImagesAutomatically = true
            settings.setAllowFileAccess(false)
            settings.allowContentAccess = true
            webView.isScrollbarFadingEnabled = false
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            settings.builtInZoomControls = true
            settings.displayZoomControls = true
            settings.useWideViewPort = true
            settings.loadWithOverviewMode = true

            setWebViewClient()
            // The styles force images to full width with automatic height, set tables and divs to
            // automatic width, and let long link text wrap. The viewport meta tags fit the page to
            // the device width. The fragment is appended directly after the head.
            val html =
                "<html><head> <style>img{width:100%!important; height:auto!important;}</style><style>table{width:auto!important;}</style><style>div{width:auto!important;}</style><style>a{word-break:break-word;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\" /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\"/><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"/><meta name=\"HandheldFriendly\" content=\"true\"/></head>$whatsNewText</html>"
            // With a null base URL, relative links inside the fragment have no origin to resolve
            // against.
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            webView.settings.loadWithOverviewMode = true
            // On key release, Back first steps back through the WebView's own history. When there
            // is no history, the listener returns false and the activity's back handling runs.
            // MotionEvent.ACTION_UP has the same value as KeyEvent.ACTION_UP, so this test matches
            // a key release.
            webView.setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == MotionEvent.ACTION_UP) && webView.canGoBack()) {
                    webView.goBack()
                    hideLoadingView()
                    true
                } else false

            }
        } catch (e: java.lang.Exception) {
            e.message
        }
    }

    /**
     * Keeps the default link behaviour for the what's-new view. It only makes sure the loading
     * view is hidden on an error, when the page finishes, or once progress passes 80.
     */
    private fun setWebViewClient() {
        binding.whatsNewWebView.webViewClient = object : WebViewClient() {

            override fun shouldOverrideUrlLoading(
                webView: WebView?, request: WebResourceRequest
            ): Boolean {
                return super.shouldOverrideUrlLoading(webView, request)
            }

            override fun onReceivedError(
                view: WebView, req: WebResourceRequest, rerr: WebResourceError
            ) {
                hideLoadingView()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                hideLoadingView()
            }
        }
        binding.whatsNewWebView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                // Progress runs from 0 to 100, so the loading view is hidden at 81 or above, which
                // can be before onPageFinished fires.
                if (progress > 80) {
                    hideLoadingView()
                }
            }
        }
    }

    /**
     * Renders the about HTML with JavaScript enabled and installs a client that decides, for each
     * link scheme, whether the WebView loads it or a helper handles it.
     */
    private fun setHtmlText(htmlText: String, webView: WebView) {
        try {
            val settings: WebSettings = webView.settings
            settings.javaScriptEnabled = true
            settings.domStorageEnabled = true
            settings.cacheMode
            settings.loadsImagesAutomatically = true
            settings.setAllowFileAccess(false)
            settings.allowContentAccess = true
            webView.isScrollbarFadingEnabled = false
            settings.allowFileAccessFromFileURLs = false
            settings.allowUniversalAccessFromFileURLs = false
            settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE
            webView.webViewClient = object : WebViewClient() {

                // Records the last URL passed to shouldOverrideUrlLoading.
                var currentUrl: String? = null

                @Suppress("OVERRIDE_DEPRECATION")
                override fun onReceivedError(
                    view: WebView, errorCode: Int, description: String, failingUrl: String
                ) {
                    hideLoadingView()
                }

                // The request-based error callback hides the loading view and then forwards to the
                // deprecated overload, which hides it again, so every load error clears the
                // loading view.
                override fun onReceivedError(
                    view: WebView, req: WebResourceRequest, rerr: WebResourceError
                ) {
                    hideLoadingView()
                    onReceivedError(
                        view,
                        rerr.errorCode,
                        rerr.description.toString(),
                        req.url.toString()
                    )
                }

                override fun onPageFinished(view: WebView, url: String) {
                    hideLoadingView()
                }

                // Web links load in the WebView (PDFs through a viewer); other schemes are consumed here.
                override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {

                    // Loading is shown first, and every branch that returns true hides it again.
                    // Only the plain web branch, which returns false, leaves it for onPageFinished
                    // or onReceivedError to clear.
                    currentUrl = url
                    showLoadingView()
                    return if (url.startsWith("http") || url.startsWith("https")) {
                        if (url.contains(".pdf")) {
                            // Uri.encode percent-escapes the whole target URL so it stays a single
                            // url query parameter of the viewer link.
                            webView.loadUrl("https://docs.google.com/gview?embedded=true&url=${Uri.encode(url)}")
                            hideLoadingView()
                            true
                        } else {
                            false
                        }
                    } else if (url.startsWith("intent")) {
                        try {
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                            if (fallbackUrl != null) {
                                webView.loadUrl(fallbackUrl)
                                hideLoadingView()
                                return true
                            }
                        } catch (e: URISyntaxException) {
                            hideLoadingView()
                            e.message
                        }
                        hideLoadingView()
                        true
                    } else if (url.startsWith("sms:")) {
                        handleSMSLink(url)
                        hideLoadingView()
                        true
                    } else if (url.startsWith("whatsapp:")) {
                        try {
                            val intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME)
                            val fallbackUrl = intent.getStringExtra("browser_fallback_url")
                            if (fallbackUrl != null) {
                                webView.loadUrl(fallbackUrl)
                                hideLoadingView()
                                return true
                            }
                        } catch (e: URISyntaxException) {
                            hideLoadingView()
                            e.message
                        }
                        hideLoadingView()
                        true
                    } else if (url.startsWith("mailto:")) {
                        handleMailToLink(url)
                        hideLoadingView()
                        true
                    } else if (url.startsWith("tel:")) {
                        handleTelLink(url)
                        hideLoadingView()
                        true
                    } else {
                        hideLoadingView()
                        true
                    }
                }
            }

            val html =
                "<html><head> <style>img{width:100%!important; height:auto!important;}</style><style>table{width:auto!important;}</style><style>div{width:auto!important;}</style><style>a{word-break:break-word;}</style><meta name=\"viewport\" content=\"width=device-width, initial-scale=1\"/><meta name=\"viewport\" content=\"target-densitydpi=device-dpi, width=device-width\" /><meta name=\"viewport\" content=\"width=device-width,initial-scale=1,maximum-scale=1,user-scalable=no\"/><meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge,chrome=1\"/><meta name=\"HandheldFriendly\" content=\"true\"/></head>$htmlText</html>"
            webView.loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
            webView.settings.loadWithOverviewMode = true
            webView.settings.javaScriptEnabled = true
            webView.setOnKeyListener { _, keyCode, event ->
                if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.action == MotionEvent.ACTION_UP) && webView.canGoBack()) {
                    webView.goBack()
                    hideLoadingView()
                    true
                } else false

            }
        } catch (e: Exception) {
            e.message
        }
    }

    private fun handleMailToLink(url: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The data URI holds no address; recipients travel only in the extras added below.
        emailIntent.data = "mailto:".toUri()

        val to = url.split("[:?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
        if (!TextUtils.isEmpty(to)) {
            val toArray = to.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray()
            emailIntent.putExtra(Intent.EXTRA_EMAIL, toArray)
        }
        // The [?&] prefix stops the "bcc=" parameter from also matching as cc. In cc and bcc
        // values, %20 is removed rather than decoded, and ';' separates several addresses.
        if (url.contains("[?&]cc=".toRegex())) {
            var cc = url.split("[?&]cc=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrElse(1) { "" }
            if (!TextUtils.isEmpty(cc)) {
                cc = cc.replace("%20".toRegex(), "")
                cc = cc.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                val ccArray = cc.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                emailIntent.putExtra(Intent.EXTRA_CC, ccArray)
            }
        }

        // This is a plain substring test, so "bcc=" is found wherever it appears in the URL.
        if (url.contains("bcc=")) {
            var bcc = url.split("bcc=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrElse(1) { "" }
            if (!TextUtils.isEmpty(bcc)) {
                bcc = bcc.replace("%20".toRegex(), "")
                bcc = bcc.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                val bccArray = bcc.split(";".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()
                emailIntent.putExtra(Intent.EXTRA_BCC, bccArray)
            }
        }

        if (url.contains("subject=")) {
            var subject = url.split("subject=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrElse(1) { "" }
            if (!TextUtils.isEmpty(subject)) {
                subject = subject.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                try {
                    subject = URLDecoder.decode(subject, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
        }

        if (url.contains("body=")) {
            var body = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrElse(1) { "" }
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&".toRegex()).dropLastWhile { it.isEmpty() }
                    .toTypedArray()[0]
                try {
                    body = URLDecoder.decode(body, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                emailIntent.putExtra(Intent.EXTRA_TEXT, body)
            }
        }
        // The intent is started only when a recipient was found; a mailto link without an address
        // does nothing. When no app resolves the intent, a toast is shown instead.
        if (!TextUtils.isEmpty(to)) {
            try {
                if (applicationContext != null && emailIntent.resolveActivity(applicationContext.packageManager) != null) {
                    startActivity(emailIntent)
                } else {
                    Toast.makeText(this, "No email client found", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                e.message
            }
        }
    }

    /**
     * Builds an SMS compose intent. For example, "sms:+123?body=Hi%21" gives the recipient "+123",
     * data "smsto:+123" and a body decoded to "Hi!". Unlike mailto, the body here is not cut at
     * '&', so everything after "body=" is decoded.
     */
    private fun handleSMSLink(url: String) {
        val smsIntent = Intent(Intent.ACTION_SENDTO)
        val to = url.split("[:?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().getOrElse(1) { "" }
        if (!TextUtils.isEmpty(to)) {
            smsIntent.data = "smsto:$to".toUri()
        } else {
            smsIntent.data = "smsto:".toUri()
        }
        if (url.contains("body=")) {
            var body = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }
                .toTypedArray().getOrElse(1) { "" }
            try {
                body = URLDecoder.decode(body, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                hideLoadingView()
                e.printStackTrace()
            }
            if (!TextUtils.isEmpty(body)) {
                smsIntent.putExtra("sms_body", body)
            }
        }
        try {
            // When no app resolves the intent, the loading view is cleared and a toast is shown.
            if (applicationContext != null && smsIntent.resolveActivity(applicationContext.packageManager) != null) {
                startActivity(smsIntent)
            } else {
                hideLoadingView()
                Toast.makeText(this, "No SMS app found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.message
        }
    }

    /**
     * Passes the whole tel: URI to ACTION_DIAL, which opens the dialer with the number filled in
     * and does not place the call.
     */
    private fun handleTelLink(url: String) {
        val dialIntent = Intent(Intent.ACTION_DIAL)
        dialIntent.data = url.toUri()
        try {
            startActivity(dialIntent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No phone app found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Fills every static view from one record and wires both download buttons. It also triggers
     * the what's-new rendering, so it runs again on each myAppDetail emission.
     */
    private fun bindAppData(apkDataModel: ApkDataModel) {
        val appName = apkDataModel.name + " for Android Free Download"
        binding.tvTitle.text = appName
        binding.tvTitle.isSelected = true
        if (!apkDataModel.imgSrc.isNullOrEmpty()) {
            try {
                GlideUtils.showImage(
                    this,
                    binding.appLogo,
                    R.drawable.no_image,
                    System.getProperty("apkresult.logo.url", "https://cdn.example/Logos/") + apkDataModel.imgSrc
                )
            } catch (e: Exception) {
                e.message
            }
        }
        if (intent.getBooleanExtra("isQRCode", false)) {
            setupTitle(apkDataModel.name)
        }
        // The rating block is filled only when a rating exists. For example, a rating of 4.5 with
        // a ratingOutOf of 120 shows "4.5" and "(120)", and the bar is set to 4.5.
        if (apkDataModel.rating != null) {

            val rating = "${apkDataModel.rating}"

            binding.tvRatingText.text = rating
            val ratingOutOf = "(" + "${apkDataModel.ratingOutOf}" + ")"
            binding.tvRatingOutOf.text = ratingOutOf
            binding.ratingBarSmall.rating = apkDataModel.rating!!.toFloat()
        }
        binding.tvAppBy.text = apkDataModel.appBy
        val version = apkDataModel.version
        // The version string starts the full text, so only the version number is coloured in a
        // label such as "2.1 for Android".
        if (version != null) {
            setSpanTextColor(
                "${apkDataModel.version} for Android", version
            )
        }

        // appUpdated is parsed with the yyyy-MM-dd'T'HH:mm:ss pattern and shown as MMM dd, yyyy. A
        // null value clears the text.
        binding.tvUpdatedDate.text = if (apkDataModel.appUpdated != null) {
            CalenderUtils.getDisplayDate(
                apkDataModel.appUpdated!!, "yyyy-MM-dd'T'HH:mm:ss", "MMM dd, yyyy"
            )
        } else {
            null
        }


        val dlText = apkDataModel.signature

        // The signature becomes the label unless it is null, empty or a single space; otherwise
        // the label is "Download" plus the app name. Both buttons follow the same rule.
        if (dlText != null && dlText.isNotEmpty() && dlText != " ") {
            binding.btnDownloadAPK.text = (dlText)
        } else {
            binding.btnDownloadAPK.text = ("Download ${apkDataModel.name}")
        }

        if (dlText != null && dlText.isNotEmpty() && dlText != " ") {
            binding.btnDownloadAPK2.text = (dlText)
        } else {
            binding.btnDownloadAPK2.text = ("Download ${apkDataModel.name}")
        }

        // The heading is hidden when whatsNew has no text between tags. The WebView is still
        // loaded whenever whatsNew is non-null.
        if (!AppUtils.hasTextBetweenTags("${apkDataModel.whatsNew}")) {
            binding.tvWhatsNewTitle.visibility = View.GONE
        }
        if (apkDataModel.whatsNew != null) {
            setWhatsNewText(
                apkDataModel.whatsNew!!, binding.whatsNewWebView
            )
        }
        // Clicks do nothing while the record has no name, because the name is passed on as the
        // download screen title.
        binding.btnDownloadAPK.setOnClickListener {
            if (apkDataModel.name != null) openDownloadActivity(
                apkDataModel, apkDataModel.name!!
            )
        }

        binding.btnDownloadAPK2.setOnClickListener {
            if (apkDataModel.name != null) openDownloadActivity(
                apkDataModel, apkDataModel.name!!
            )
        }
    }

    /**
     * The toolbar home button mirrors the back callback's routing, but without the interstitial
     * call.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            if (intent.getBooleanExtra("isNotification", false)) {
                startActivity(Intent(this@AppDetailsActivity, MainActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            } else if (intent.getBooleanExtra("isQRCode", false)) {
                startActivity(Intent(this@AppDetailsActivity, MainActivity::class.java))
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                finish()
            } else {
                finish()
            }
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    /**
     * indexOf returns the first match, so fullText must contain firstLinkText or the span start
     * becomes -1. bindAppData builds fullText from the version itself, so the span covers
     * characters 0 up to the version's length.
     */
    private fun setSpanTextColor(fullText: String, firstLinkText: String) {
        val spannable = SpannableString(fullText)
        val firstLinkIndex = fullText.indexOf(firstLinkText)
        spannable.setSpan(
            ForegroundColorSpan(ResourceUtils.getColor(R.color.btnColor)),
            firstLinkIndex,
            firstLinkIndex + firstLinkText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvVersion.text = spannable
    }


    private fun openDownloadActivity(action: ApkDataModel, title: String) {
        // The share action is hidden before leaving this screen; onResume shows it again on
        // return.
        binding.appBar.actionShare.visibility = View.GONE
        val intent = Intent(this, DownloadActivity::class.java)
        intent.putExtra("title", title)
        // The category extra is copied from this activity's own launch intent, and the app id from
        // the record.
        intent.putExtra("category", getIntent().getStringExtra("category"))
        intent.putExtra("app_id", action.id)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    /**
     * Runs on every return to the foreground, not just the first start, so the screen record and
     * the impression event are sent once per resume.
     */
    override fun onResume() {
        super.onResume()
        binding.appBar.actionShare.visibility = View.VISIBLE

        recordEvent("Details Page", appRepository.getPreviousScreen())

        analyticsManager.sendEvents(Events.IMPRESSION,arrayOf("Details Page" ,"App Details Page"))
    }

    override fun onPause() {
        super.onPause()
        binding.appBar.actionShare.visibility = View.GONE
    }


    /**
     * Requests one interstitial when the screen is created. Only onAdLoaded changes state, by
     * storing the ad; every other callback just logs under its own tag.
     */
    private fun loadSmaatoInterAd() {
        Interstitial.loadAd("YOUR_INTERSTITIAL_ADSPACE_ID", object : EventListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("TAG1", interstitialAd.adSpaceId)
                smaatoInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(interstitialRequestError: InterstitialRequestError) {
                Log.d("TAG2", interstitialRequestError.interstitialError.toString())
            }

            override fun onAdError(
                interstitialAd: InterstitialAd, interstitialError: InterstitialError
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
}
