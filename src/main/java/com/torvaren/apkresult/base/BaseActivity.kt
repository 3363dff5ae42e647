/*
 * A shared base for the app's screens. On creation it builds a preference-backed repository, takes
 * the application's analytics manager, gives Firebase Analytics a lasting user id and subscribes
 * to push topics once. Before that, attachBaseContext reads the saved font scale and overrides the
 * configuration, so each screen renders at that size. Subclasses must call setupToolBar before
 * setupTitle, since it initialises the toolbar that setupTitle uses. They pair showLoadingView
 * with hideLoadingView around work, and can also navigate, show dialogs, record navigation
 * analytics and mix banner ad rows into list data.
 */
package com.torvaren.apkresult.base

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.res.Configuration
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.telrolix.android.analytics.AnalyticsManager
import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.telrolix.android.utils.Events
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.analytics.ktx.analytics
import com.google.firebase.ktx.Firebase
import com.google.firebase.messaging.FirebaseMessaging
import com.torvaren.apkresult.R
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.Topic
import com.smaato.sdk.banner.widget.BannerView

abstract class BaseActivity : AppCompatActivity() {
    /**
     * One loading dialog is cached here; showLoadingView creates it lazily and hideLoadingView
     * clears it, so the next show builds a fresh one.
     */
    private var progressDialog: Dialog? = null
    protected lateinit var appRepository: AppRepository
    protected lateinit var analyticsManager: AnalyticsManager
    private lateinit var firebaseAnalytics: FirebaseAnalytics
    /**
     * Set only by setupToolBar; reading it earlier throws because the lateinit property is still
     * uninitialised.
     */
    lateinit var toolbar: CenteredTitleToolbar
    /**
     * Assigned in attachBaseContext, which runs before onCreate, so it is ready in every later
     * lifecycle method.
     */
    lateinit var fontSizeManager: FontSizeManager
    @JvmName("analyticsManagerOf") protected fun getAnalyticsManager() = analyticsManager
    @JvmName("appRepositoryOf") protected fun getAppRepository() = appRepository
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        appRepository = AppRepository(AppPreferenceDataSource(this))
        // The !! makes creation throw if the application has not yet set its analytics manager.
        analyticsManager = BaseApplication.analyticManager!!
        firebaseAnalytics = Firebase.analytics
        // A stored id of "0" counts as no id yet; the device ANDROID_ID plus a fixed suffix is
        // then saved, so later launches reuse it.
        if (appRepository.getUserId() == "0") {
            appRepository.setUserId(
                Settings.Secure.getString(
                    contentResolver,
                    Settings.Secure.ANDROID_ID
                ) + "-com.torvaren.apkresultcom"
            )

        }
        // Runs on every creation, so Firebase Analytics gets the stored id whether it was just
        // made or loaded.
        firebaseAnalytics.setUserId(appRepository.getUserId())
        // Only the first screen ever created subscribes to all topics, so a later unsubscribe
        // through subscribeTopic stays in force.
        if (appRepository.getIsTopicSubscribed() != true) {
            subscribeTopic(true, Topic.APK_NEWS)
            subscribeTopic(true, Topic.APP_UPDATE)
            subscribeTopic(true, Topic.OFFERS)
            subscribeTopic(true, Topic.PROMOTIONS)
            subscribeTopic(true, Topic.NEW_APP)
            appRepository.setIsTopicSubscribed(true)
        }
    }

    /**
     * The enum constant's name is the messaging topic, e.g. Topic.OFFERS maps to "OFFERS"; only
     * success is logged.
     */
    protected fun subscribeTopic(isChecked: Boolean, topic: Topic) {
        if (isChecked){
            FirebaseMessaging.getInstance().subscribeToTopic(topic.name)
                .addOnSuccessListener { Log.d("BaseActivity", "Subscribed to ${topic.name}") }
        }else{
            FirebaseMessaging.getInstance().unsubscribeFromTopic(topic.name)
                .addOnSuccessListener { Log.d("BaseActivity", "Unsubscribed from ${topic.name}") }
        }
    }

    /**
     * Expects a toolbar view with id toolbar in the layout; the up arrow shows a custom back icon
     * while the home button stays disabled.
     */
    open fun setupToolBar() {
        toolbar = findViewById(R.id.toolbar)
        toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.black))
        toolbar.setTitleCentered(true)
        toolbar.visibility = View.VISIBLE
        setSupportActionBar(toolbar)
        if (supportActionBar != null) {
            supportActionBar!!.setDisplayHomeAsUpEnabled(true)
            supportActionBar!!.setHomeButtonEnabled(false)
            supportActionBar!!.setHomeAsUpIndicator(R.drawable.ic_back_icon)
        }
    }

    open fun setupTitle(title: String?) {
        toolbar.title = title
        if (supportActionBar != null) {
            supportActionBar!!.title = title
        }
        // An empty title hides the toolbar entirely; a null title is not equal to "" here, so the
        // toolbar stays visible with no text.
        if (title.equals("")) {
            toolbar.visibility = View.GONE
        } else {
            toolbar.visibility = View.VISIBLE
        }
    }



    protected open fun showToast(message: String) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show()
    }

    open fun showLoadingView() {
        // Built once and reused, so repeated calls re-show the same dialog.
        if (progressDialog == null) {
            progressDialog = loading()
        }
        // Showing a dialog on a destroyed activity's window raises an exception, hence the
        // isDestroyed check.
        if (progressDialog != null && !isDestroyed) {
            progressDialog!!.show()
        }
    }

    /**
     * The dialog has no title, no dimming and a transparent background, so only the loading layout
     * shows, and back presses cannot dismiss it.
     */
    open fun loading(): Dialog {
        val dialog = Dialog(this)
        val inflater = LayoutInflater.from(this)
        // A null parent is acceptable because the dialog supplies its own window as the root.
        @SuppressLint("InflateParams") val dialogView = inflater.inflate(R.layout.dialog_loading, null)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawableResource(android.R.color.transparent)
        dialog.window!!.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setCancelable(false)
        dialog.setContentView(dialogView)
        return dialog
    }

    open fun hideLoadingView() {
        if (progressDialog != null) {
            if (!isDestroyed) {
                progressDialog!!.dismiss()
            }
            // Cleared even when the activity is destroyed, so a later show creates a new dialog
            // instead of reusing a dead one.
            progressDialog = null
        }
    }

    /**
     * Both class-based helpers funnel into changeActivity(Intent), so overriding that one method
     * changes every navigation path.
     */
    open fun changeActivity(clz: Class<*>) {
        val intent = Intent(this, clz)
        changeActivity(intent)
    }

    open fun changeActivity(i: Intent) {
        startActivity(i)
    }

    open fun changeActivityWithFinish(clz: Class<*>) {
        val intent = Intent(this, clz)
        // NEW_TASK with CLEAR_TASK removes all existing activities in the task and makes the
        // target its root.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        changeActivity(intent)
    }

    open fun openFragment(container: Int, fragment: Fragment) {
        // commitNow applies the replacement synchronously, so the fragment is attached on return;
        // it throws if the activity state was already saved.
        supportFragmentManager.beginTransaction().replace(container, fragment).commitNow()
    }

     protected fun showMessage(str: String) {
         MaterialAlertDialogBuilder(this, R.style.Theme_MyApp_Dialog_Alert)
             .setTitle(resources.getString(R.string.app_name))
             .setMessage(str)
             .setPositiveButton(resources.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
             .show()
     }

    protected fun showMessage(title: String, str: String) {
        MaterialAlertDialogBuilder(this, R.style.Theme_MyApp_Dialog_Alert)
            .setTitle(title)
            .setMessage(str)
            .setPositiveButton(resources.getString(android.R.string.ok)) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Not cancelable, so OK is the only way out; with isFinish true it also closes the activity.
     */
    protected fun showMessage(str: String, isFinish: Boolean) {
        MaterialAlertDialogBuilder(this, R.style.Theme_MyApp_Dialog_Alert)
            .setTitle(resources.getString(R.string.app_name))
            .setMessage(str)
            .setCancelable(false)
            .setPositiveButton(resources.getString(android.R.string.ok)) { dialog, _ ->
                dialog.dismiss()
                if (isFinish) {
                    finish()
                }
            }
            .show()
    }

    /**
     * Font settings live in a private preference file named FontPref, reached through whichever
     * context is passed.
     */
    fun prefs(context: Context): SharedPreferences = context.getSharedPreferences("FontPref", Context.MODE_PRIVATE)

    class FontSizeManager(private val prefs: SharedPreferences) {
        // -1 matches no FontSize scale, so it marks that nothing has been saved.
        private val unsetFontSizeValue = -1f
        fun getFontSize(): FontSize {
            val value = prefs.getFloat("font_scale", unsetFontSizeValue)
            // A saved float is matched back to its enum by exact equality, e.g. 1.2f gives LARGE;
            // with nothing saved, DEFAULT (1.0f) is returned.
            return if (value != unsetFontSizeValue) { // if set
                FontSize.values()
                    .first { it.scale == value } // will throw exception if not matching
            } else {
                FontSize.DEFAULT
            }
        }

        fun setFontSize(value: FontSize) {
            // The new scale takes effect only when a screen next runs attachBaseContext, for
            // example after it is recreated.
            prefs.edit().putFloat("font_scale", value.scale).apply()
        }
    }

    /**
     * Each scale replaces Configuration.fontScale outright rather than multiplying it, so SMALL
     * draws text at 0.8 whatever the system font setting is.
     */
    enum class FontSize(val scale: Float) {
        SMALL(0.8f),
        DEFAULT(1.0f),
        LARGE(1.2f)
    }

    override fun attachBaseContext(newBase: Context) {
        fontSizeManager = FontSizeManager(prefs(newBase))
        // Copying the incoming configuration keeps locale, theme and other values, so only
        // fontScale changes.
        val configuration = Configuration(newBase.resources.configuration)
        configuration.fontScale = fontSizeManager.getFontSize().scale
        applyOverrideConfiguration(configuration)
        super.attachBaseContext(newBase)
    }

    protected fun recordEvent(screenName: String, previousScreen: String) {
        // The current page becomes the previous page unless it is empty; the new screenName is
        // then stored as current, and a NAVIGATION event sends the formatted previous page, the
        // formatted new page and the page duration.
        val currentScreen = appRepository.getCurrentPage()
        if (currentScreen!="")
            appRepository.setPreviousScreen(appRepository.getCurrentPage())
        appRepository.setCurrentPage(screenName)
        val duration = AppUtils.getPageDuration().toString()
        analyticsManager.sendEvents(
            Events.NAVIGATION, arrayOf(AppUtils.pageFormat(appRepository.getPreviousScreen()),
            AppUtils.pageFormat(screenName), duration)
        )
    }

    fun prepareDataWithAds(originalItems: List<ApkDataModel>): List<ApkDataModel> {
        val itemsWithAds = mutableListOf<ApkDataModel>()
        for ((index, item) in originalItems.withIndex()) {
            itemsWithAds.add(item)
            // A banner row follows every fourth item: 10 items give items 1–4, ad, 5–8, ad, 9, 10
            // (12 rows), while fewer than four items, or an empty list, give no ads.
            if ((index + 1) % 4 == 0) {
                // Built on the application context, so the banner views are not tied to this
                // activity's lifetime.
                val bannerView = BannerView(applicationContext)
                // Create a banner ad item and add it after every 4 items
                val bannerAdItem = ApkDataModel(
                    isAd = true,
                    adView = bannerView
                )
                itemsWithAds.add(bannerAdItem)
            }
        }

        return itemsWithAds
    }
}
