/*
 * Shows a web page in an embedded WebView, taken from the "link" and "title" intent extras, and
 * hands mail, SMS, phone and download links to other apps. onCreate builds the view, starts an
 * interstitial ad request, then calls setLinkUrl before setWebViewClient. That order matters
 * because setWebViewClient captures the client setLinkUrl installed and forwards link routing to
 * it, adding only loading-view hiding. Back presses and the toolbar home button step back through
 * WebView history first and leave only when it is empty, opening MainActivity instead of finishing
 * when the "isNotification" extra is true. The interstitial field is shared state, filled
 * asynchronously by the ad callback and read when leaving.
 */
package com.torvaren.apkresult.dashboard.browser

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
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
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.dashboard.MainActivity
import com.torvaren.apkresult.databinding.ActivityBrowserBinding
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError
import java.io.UnsupportedEncodingException
import java.net.URLDecoder

@Suppress("DEPRECATION", "NAME_SHADOWING", "MoveLambdaOutsideParentheses")
class ExternalBrowserActivity : BaseActivity() {

    private lateinit var binding: ActivityBrowserBinding
    /**
     * Null until the onAdLoaded callback in loadSmaatoInterAd stores an ad; callers use a safe
     * call, so nothing is shown before a load succeeds or after a failed one.
     */
    var smaatoInterstitialAd: InterstitialAd? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityBrowserBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Calling toString on a nullable String gives the text "null" when the extra is missing,
        // so linkUrl is never null and that text is what gets loaded.
        val linkUrl = intent.getStringExtra("link").toString()

        setupToolBar()
        setupTitle(intent.getStringExtra("title"))
        loadSmaatoInterAd()

        // setLinkUrl applies a larger set of settings to the same view right after this, so a
        // value changed here only takes effect where setLinkUrl does not set it again.
        binding.webview.settings.javaScriptEnabled = true
        binding.webview.settings.domStorageEnabled = true
        binding.webview.settings.allowUniversalAccessFromFileURLs = false
        binding.webview.settings.cacheMode = WebSettings.LOAD_DEFAULT

        showLoadingView()
        // Must run before setWebViewClient, which reads the client installed here.
        setLinkUrl(linkUrl, binding.webview)

        setWebViewClient()

        // Enabled from the start, so this callback takes every back press; it shows the ad even
        // when the press only steps back in page history.
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // Show the interstitial ad when the back button is pressed
                smaatoInterstitialAd?.showAd(this@ExternalBrowserActivity)
                // Sends a synthetic back key-down straight into onKeyDown, which makes the
                // history-or-leave decision; the WebView's own key listener is not involved on
                // this path.
                onKeyDown(KeyEvent.KEYCODE_BACK, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK))
            }
        })
    }

    private fun setWebViewClient() {
        // This client replaces setLinkUrl's, so links still go through that one (mailto, sms, tel).
        val linkClient = binding.webview.webViewClient
        binding.webview.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                return linkClient.shouldOverrideUrlLoading(view, request)
            }

            // Called for failed subresources as well as the main page, so one failing image can
            // clear the loading view before the page has finished.
            override fun onReceivedError(view: WebView, req: WebResourceRequest, rerr: WebResourceError) {
                hideLoadingView()
            }

            override fun onPageFinished(view: WebView, url: String?) {
                super.onPageFinished(view, url)
                hideLoadingView()
            }
        }

        // Replaces the empty chrome client set in setLinkUrl.
        binding.webview.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(webView: WebView, progress: Int) {
                // At progress 81 the loading view is hidden even though onPageFinished has not
                // fired; at exactly 80 it stays.
                if (progress > 80) {
                    hideLoadingView()
                }
            }
        }
    }

    /**
     * Configures the view, installs the link-routing client and key and download listeners, then
     * starts loading linkUrl; any exception thrown while doing so is caught and ignored.
     */
    private fun setLinkUrl(linkUrl: String, webView: WebView) {
        try {
            webView.visibility = View.VISIBLE

            webView.settings.javaScriptEnabled = true
            webView.settings.domStorageEnabled = true
            webView.settings.loadsImagesAutomatically = true
            webView.settings.allowFileAccess = true
            webView.settings.allowContentAccess = true
            webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
            webView.isScrollbarFadingEnabled = false
            webView.settings.allowFileAccessFromFileURLs = false
            webView.settings.allowUniversalAccessFromFileURLs = false
            webView.settings.useWideViewPort = true
            webView.settings.loadWithOverviewMode = true
            webView.settings.loadsImagesAutomatically = true
            // Compatibility mode lets a secure page load some insecure content, such as images,
            // instead of blocking all of it.
            webView.settings.mixedContentMode = WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE

            webView.webViewClient = object : WebViewClient() {
                // Hands mail, SMS and phone links to other apps and keeps the rest in this view
                override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
                    // A null request returns false, letting the WebView handle the navigation
                    // itself.
                    val url = request?.url?.toString() ?: return false
                    // Any other URL is loaded explicitly into this same view and true is returned,
                    // so plain web links never leave for an outside browser.
                    when {
                        url.startsWith("mailto:") -> handleMailToLink(url)
                        url.startsWith("sms:") || url.startsWith("smsto:") -> handleSMSLink(url)
                        url.startsWith("tel:") -> handleTelLink(url)
                        else -> webView.loadUrl(url)
                    }
                    return true
                }
            }
            webView.webChromeClient = object : WebChromeClient() {}

            // Loaded after the client is installed so that navigation started from the first page
            // is routed through it.
            webView.loadUrl(linkUrl)

            // Only sees keys while the WebView has focus; it steps back and consumes the event
            // when history exists, otherwise it lets the activity handle the key.
            webView.setOnKeyListener { _, keyCode, event ->
                if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_DOWN && webView.canGoBack()) {
                    webView.goBack()
                    return@setOnKeyListener true
                }
                return@setOnKeyListener false
            }

            // Download URLs are handed to whatever app handles ACTION_VIEW for them instead of
            // being saved here.
            webView.setDownloadListener { url, _, _, _, _ ->
                val i = Intent(Intent.ACTION_VIEW)
                i.data = Uri.parse(url)
                startActivity(i)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    @Suppress("DEPRECATION")
    override fun onKeyDown(keyCode: Int, event: KeyEvent): Boolean {
        // With no history left, a notification launch starts MainActivity with a fade and does not
        // call finish; any other launch simply finishes.
        if ((event.action == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_BACK)) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                val notification: Boolean = intent.getBooleanExtra("isNotification", false)
                if (notification) {
                    startActivity(Intent(this, MainActivity::class.java))
                    @Suppress("DEPRECATION")
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    finish()
                }
            }
            // True for every back key-down, so the default back handling never runs for it.
            return true
        }
        return super.onKeyDown(keyCode, event)
    }

    private fun handleMailToLink(url: String) {
        val emailIntent = Intent(Intent.ACTION_SENDTO)
        // The bare "mailto:" data makes ACTION_SENDTO resolve to email apps; the addresses travel
        // in EXTRA_EMAIL instead.
        emailIntent.data = Uri.parse("mailto:")

        val parts = url.split("[:?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

        val to = parts.getOrElse(1) { "" }
        if (!TextUtils.isEmpty(to)) {
            val recipients = to.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            emailIntent.putExtra(Intent.EXTRA_EMAIL, recipients)
        }

        // Requiring '?' or '&' just before "cc=" keeps a "&bcc=" parameter from being read as CC.
        if (url.contains("[?&]cc=".toRegex())) {
            val parts = url.split("[?&]cc=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val cc = parts.getOrElse(1) { "" }
            if (!TextUtils.isEmpty(cc)) {
                val ccSegments = cc.replace("%20".toRegex(), "").split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val recipientsCC = ccSegments[0]
                val listCC = recipientsCC.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                emailIntent.putExtra(Intent.EXTRA_CC, listCC)
            }
        }

        if (url.contains("bcc=")) {
            val parts = url.split("bcc=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            val bcc = parts.getOrElse(1) { "" }
            if (!TextUtils.isEmpty(bcc)) {
                val bccSegments = bcc.replace("%20".toRegex(), "").split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                val recipientsBCC = bccSegments[0]
                val listBCC = recipientsBCC.split(";".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
                emailIntent.putExtra(Intent.EXTRA_BCC, listBCC)
            }
        }

        if (url.contains("subject=")) {
            val parts = url.split("subject=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var subject = parts.getOrElse(1) { "" }
            if (!TextUtils.isEmpty(subject)) {
                // Keeps only the text up to the first '&', so later parameters are not taken into
                // the subject.
                subject = subject.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                try {
                    subject = URLDecoder.decode(subject, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
            }
        }

        if (url.contains("body=")) {
            val parts = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            var body = parts.getOrElse(1) { "" }
            if (!TextUtils.isEmpty(body)) {
                body = body.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[0]
                try {
                    body = URLDecoder.decode(body, "UTF-8")
                } catch (e: UnsupportedEncodingException) {
                    e.printStackTrace()
                }
                emailIntent.putExtra(Intent.EXTRA_TEXT, body)
            }
        }

        // Nothing is launched without a recipient; "mailto:?subject=x" splits into "mailto", ""
        // and "subject=x", so to is empty and the parsed extras are dropped.
        if (!TextUtils.isEmpty(to)) {
            try {
                if (emailIntent.resolveActivity(packageManager) != null) {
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
     * Both "sms:" and "smsto:" links are rewritten to an "smsto:" URI. Example:
     * "sms:555?body=Hi%21" gives number 555 and the decoded body "Hi!".
     */
    private fun handleSMSLink(url: String) {
        @Suppress("DEPRECATION")
        val sendIntent = Intent(Intent.ACTION_SENDTO)

        val parts = url.split("[:?]".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        val number = parts.getOrElse(1) { "" }
        var message: String

        // An empty number still launches the SMS app, just with no recipient filled in.
        if (!TextUtils.isEmpty(number)) {
            sendIntent.data = Uri.parse("smsto:$number")
        } else {
            sendIntent.data = Uri.parse("smsto:")
        }

        if (url.contains("body=")) {
            // Unlike the mail handler, the body is not cut at '&', so everything after "body=" is
            // decoded as the message.
            val bodyParts = url.split("body=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
            message = bodyParts.getOrElse(1) { "" }
            try {
                message = URLDecoder.decode(message, "UTF-8")
            } catch (e: UnsupportedEncodingException) {
                e.printStackTrace()
            }

            if (!TextUtils.isEmpty(message)) {
                sendIntent.putExtra("sms_body", message)
            }
        }

        try {
            if (sendIntent.resolveActivity(packageManager) != null) {
                startActivity(sendIntent)
            } else {
                Toast.makeText(this, "No SMS app found", Toast.LENGTH_SHORT).show()
            }
        } catch (e: Exception) {
            e.message
        }
    }

    private fun handleTelLink(url: String) {
        // ACTION_DIAL only opens the dialer with the number filled in; no call is placed, so no
        // call permission is needed.
        val intent = Intent(Intent.ACTION_DIAL)
        intent.data = Uri.parse(url)
        try {
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(this, "No phone app found", Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * Unlike the back callback, the home button shows the ad only when it is about to leave, not
     * when it steps back in page history.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            if (binding.webview.canGoBack()) {
                binding.webview.goBack()
            } else {
                // Show the interstitial ad before leaving the page
                smaatoInterstitialAd?.showAd(this)

                val notification: Boolean = intent.getBooleanExtra("isNotification", false)
                if (notification) {
                    startActivity(Intent(this, MainActivity::class.java))
                    @Suppress("DEPRECATION")
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
                } else {
                    finish()
                }
            }
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Loads the Smaato interstitial ad.
     */
    private fun loadSmaatoInterAd() {
        // Only onAdLoaded changes state, by storing the ad for later showing; every other callback
        // just logs.
        Interstitial.loadAd("YOUR_AD_SPACE_ID", object : EventListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("TAG1", interstitialAd.adSpaceId)
                this@ExternalBrowserActivity.smaatoInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(interstitialRequestError: InterstitialRequestError) {
                Log.d("TAG2", interstitialRequestError.interstitialError.toString())
            }

            override fun onAdError(interstitialAd: InterstitialAd, interstitialError: InterstitialError) {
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
