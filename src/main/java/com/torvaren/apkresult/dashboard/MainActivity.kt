/*
 * Drives the home screen from LiveData: the view model's app pages, categories, version info,
 * errors and load state, plus OfflineRoutines for the cached list. loadHome picks the source by
 * connectivity, and both paths end in showApps, which appends to the adapter and swaps the shimmer
 * for the list. Online pages also collect in homeList, which is written to the "home" cache after
 * each page. Paging state is page, isLoadingMore and the scroll listener: onLoadMore advances page
 * and adds a loading row that the next result removes, while pull-to-refresh empties the lists and
 * restarts at page 1.
 */
package com.torvaren.apkresult.dashboard

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.database.CategoryData
import com.telrolix.android.handler.ServiceHandler
import com.telrolix.android.utils.Events
import com.telrolix.android.utils.Utils
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.coroutines.ComponentListener
import com.torvaren.apkresult.coroutines.OfflineRoutines
import com.torvaren.apkresult.dashboard.adapter.ApkAdapter
import com.torvaren.apkresult.dashboard.adapter.CategoryAdapter
import com.torvaren.apkresult.dashboard.browser.ExternalBrowserActivity
import com.torvaren.apkresult.dashboard.category.AppListByCategoryActivity
import com.torvaren.apkresult.dashboard.details.AppDetailsActivity
import com.torvaren.apkresult.dashboard.downloader.AppListActivity
import com.torvaren.apkresult.dashboard.search.SearchActivity
import com.torvaren.apkresult.databinding.ActivityMainBinding
import com.torvaren.apkresult.dialog.DisclaimerAppDialog
import com.torvaren.apkresult.dialog.UpdateAppDialog
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.loadmore.OnLoadMoreListener
import com.torvaren.apkresult.loadmore.RecyclerViewLoadMoreScrollNew
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.AppVersionData
import com.torvaren.apkresult.model.CategoryDataModel
import com.torvaren.apkresult.model.NotificationData
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.CacheUtils
import com.torvaren.apkresult.utils.Const
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Home: the paged app list (the cached one when offline), the category strip, search, the update
 * check and the disclaimer; also routes notification taps and shared links.
 */
class MainActivity : BaseActivity(), ClickListener, OnLoadMoreListener, ComponentListener,
    UpdateAppDialog.UpdateDialogClickListener, DisclaimerAppDialog.DescDialogClickListener {

    lateinit var binding: ActivityMainBinding
    private lateinit var viewModel: AegisViewModel
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var scrollListener: RecyclerViewLoadMoreScrollNew
    /**
     * Created with this activity as both its context and its ComponentListener; its results are
     * read back through liveResourceFlow and list.
     */
    private lateinit var offlineRoutines: OfflineRoutines
    /** The adapter's own list, so a refresh can empty it. */
    private val items = ArrayList<ApkDataModel>()
    private val adapter = ApkAdapter(this, items)
    private val categoryAdapter = CategoryAdapter(this, ArrayList())
    /** Every app loaded online since the last refresh, without ad rows: what the cache keeps. */
    private val homeList = ArrayList<ApkDataModel>()
    /**
     * Lazy because property initializers run before the activity has a context; the database is
     * opened on first use, in onClickAction.
     */
    private val dao by lazy { AnalyticsDatabase.getInstance(this).analyticsDao }
    /**
     * Lazy for the same reason; first used when categories arrive.
     */
    private val serviceHandler by lazy { ServiceHandler(this) }
    private var updateDialog: UpdateAppDialog? = null
    /**
     * Last version info from the server, kept for the update badge's click; null until it arrives.
     */
    private var versionData: AppVersionData? = null
    /**
     * True from onLoadMore until the next page arrives, which tells the commonResult observer to
     * remove the loading row.
     */
    private var isLoadingMore = false
    /**
     * One-based page number passed with pageSize to callAPKAPI; onLoadMore advances it and a
     * refresh resets it.
     */
    private var page = 1
    private var pageSize = 20

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMainBinding.inflate(layoutInflater)
        setContentView(binding.root)

        viewModel = ViewModelProvider(this)[AegisViewModel::class.java]
        offlineRoutines = OfflineRoutines(this, this)

        linearLayoutManager = LinearLayoutManager(this)
        binding.rv.layoutManager = linearLayoutManager
        binding.rv.adapter = adapter
        // Its onLoadMore callback is what asks for the next page; setLoaded in the commonResult
        // observer unblocks it after each non-empty page.
        scrollListener = RecyclerViewLoadMoreScrollNew(linearLayoutManager)
        scrollListener.setOnLoadMoreListener(this)
        binding.rv.addOnScrollListener(scrollListener)
        binding.rvCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCategory.adapter = categoryAdapter

        // Each page of online results; a null list is read as empty.
        viewModel.commonResult.observe(this) { list ->
            val apps = list.orEmpty()
            // A page that answers a load-more first drops the loading row added in onLoadMore.
            if (isLoadingMore) {
                adapter.removeLoadingView()
                isLoadingMore = false
            }
            showApps(apps)
            homeList.addAll(apps)
            // The whole list so far is cached, not only this page: after two full pages of 20 the
            // "home" entry holds 40 apps, and "home" is the key the offline path asks for.
            CacheUtils.setCache(appRepository, "home", homeList)
            // An empty page ends the paging: the scroll listener stays blocked.
            if (apps.isNotEmpty()) scrollListener.setLoaded()
        }
        offlineRoutines.liveResourceFlow.observe(this) {
            if (it == Resource.Status.SUCCESS) {
                // The offline list is untyped, so only its ApkDataModel entries are shown. They
                // are not added to homeList, which leaves the cache as it was.
                showApps(offlineRoutines.list.filterIsInstance<ApkDataModel>())
            }
        }
        viewModel.categoryListData.observe(this) { list ->
            val categories = list.orEmpty()
            categoryAdapter.addData(categories)
            // Stored so the other screens can show a category's name from its id.
            categories.forEach { serviceHandler.insertCategory(CategoryData(id = it.id!!, code = it.name.toString())) }
        }
        viewModel.versionDetails.observe(this) {
            versionData = it
            // Installed version code against the server's, as integers: installed 12 and server 13
            // show the badge, while equal codes leave it as laid out.
            if (Utils.getAppVersionCode(this).toInt() < it.versionCode!!.toInt()) {
                binding.newUpdate.visibility = View.VISIBLE
            }
        }
        // A failed call also takes down any loading view still showing.
        viewModel.errorResult.observe(this) {
            hideLoadingView()
            showMessage(it)
        }
        viewModel.liveResourceFlow.observe(this) {
            if (it == Resource.Status.LOADING) showLoadingView() else hideLoadingView()
        }

        // The first page, or the cache, loads even offline; categories and version info are asked
        // for only online, so offline the category strip stays empty and no update badge appears.
        loadHome()
        if (AppUtils.isInternetAvailable(this)) {
            viewModel.callCategoryListAPI(true)
            viewModel.callVersionDetailAPI(true)
        }

        binding.pullToRefresh.setOnRefreshListener {
            // A refresh restarts at page 1 with both lists emptied, so the next online page
            // replaces the cached "home" list instead of adding to it.
            page = 1
            items.clear()
            homeList.clear()
            // The adapter must be told the cleared list is empty before new rows arrive.
            adapter.notifyDataSetChanged()
            binding.pullToRefresh.visibility = View.GONE
            binding.shimmer.visibility = View.VISIBLE
            loadHome()
            // The pull indicator stops at once; the shimmer shown above stands in until showApps
            // hides it.
            binding.pullToRefresh.isRefreshing = false
        }

        binding.etCatSearchByName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // An empty text restores every category.
            override fun afterTextChanged(editable: Editable) {
                // Lowercased with the default locale before filtering.
                categoryAdapter.filter.filter(editable.toString().lowercase(Locale.getDefault()))
            }
        })
        binding.clearCatText.setOnClickListener { binding.etCatSearchByName.setText("") }

        binding.searchBtn.setOnClickListener {
            // Blank or space-only text opens nothing.
            val text = binding.etSearchByName.text.toString().trim()
            if (text.isNotEmpty()) {
                analyticsManager.sendEvents(Events.CLICK, arrayOf("Search Click", "", text))
                val intent = Intent(this, SearchActivity::class.java)
                intent.putExtra("title", text)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
        binding.clearText.setOnClickListener { binding.etSearchByName.setText("") }

        binding.actionDown.setOnClickListener {
            startActivity(Intent(this, AppListActivity::class.java))
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        }
        binding.newUpdate.setOnClickListener {
            // Does nothing until version info has arrived; a missing priority counts as 1.
            versionData?.let { showUpdateDialog(it.versionName, it.releaseNote, it.apkPath, it.priority ?: 1) }
        }

        // Shown unless the stored status is exactly true, so a null reads as not accepted.
        if (appRepository.isDisclaimerAccepted() != true) {
            // Empty title and message keep the layout's disclaimer text.
            DisclaimerAppDialog(this, "", "", "Disclaimer", this).show()
        }
        // Only on a fresh start, so a recreated screen doesn't open the target again.
        if (savedInstanceState == null) {
            routeIntent()
        }
    }

    /** Online: the next page from the server; offline: the cached home list. */
    private fun loadHome() {
        if (AppUtils.isInternetAvailable(this)) {
            // The third argument is true from page 2 on, that is, only for load-more calls.
            viewModel.callAPKAPI(page, pageSize, page > 1)
        } else {
            offlineRoutines.doInBackground("home")
        }
    }

    /**
     * Appends, never replaces: the list grows page by page until a refresh clears items. The
     * adapter gets the rows from prepareDataWithAds, while callers keep the plain apps.
     */
    private fun showApps(apps: List<ApkDataModel>) {
        adapter.addData(prepareDataWithAds(apps))
        binding.shimmer.visibility = View.GONE
        binding.pullToRefresh.visibility = View.VISIBLE
        binding.rv.visibility = View.VISIBLE
        hideLoadingView()
    }

    /**
     * A notification's NotificationData: an apk path shows the update dialog, a link opens the
     * browser, an app id the details. A shared https://share.example/en/<code> link opens the
     * details by code.
     */
    private fun routeIntent() {
        @Suppress("DEPRECATION")
        val data = intent.getSerializableExtra(Const.NOTIFICATION_DATA) as? NotificationData
        // The manifest lets only https://share.example/en/... links in.
        val code = intent.data?.pathSegments?.getOrNull(1)
        // Notification data wins over a link. Within it, the first set field of apkPath, link and
        // appId decides, and when none is set nothing opens.
        if (data != null) {
            // Absent message fields arrive as the text "null".
            fun String.isSet() = isNotEmpty() && this != "null"
            if (data.apkPath.isSet()) {
                // A priority that isn't a number, such as "null", falls back to 1; "2" gives 2.
                showUpdateDialog(data.versionName, data.releaseNote, data.apkPath, data.priority.toIntOrNull() ?: 1)
            } else if (data.link.isSet()) {
                val browser = Intent(this, ExternalBrowserActivity::class.java)
                browser.putExtra("link", data.link)
                browser.putExtra("title", data.title)
                browser.putExtra("isNotification", true)
                startActivity(browser)
            } else if (data.appId.isSet()) {
                val details = Intent(this, AppDetailsActivity::class.java)
                details.putExtra("title", data.title)
                details.putExtra("app_id", data.appId)
                details.putExtra("isNotification", true)
                startActivity(details)
            }
        } else if (code != null) {
            val details = Intent(this, AppDetailsActivity::class.java)
            details.putExtra("isQRCode", true)
            details.putExtra("code_name", code)
            startActivity(details)
        }
    }

    private fun showUpdateDialog(versionName: String?, releaseNote: String?, apkPath: String?, priority: Int) {
        // Each call replaces the kept dialog, so onUpdateClick and onCancelClick act on the latest
        // one. A null release note or path reaches it as the text "null".
        updateDialog = UpdateAppDialog(
            "A new update is available",
            "A new version of the app is now available. Would you like to update now to version $versionName?",
            priority,
            this,
            analyticsManager,
            releaseNote = releaseNote.toString(),
            apkPath = apkPath.toString(),
            listener = this
        )
        updateDialog!!.show()
    }

    override fun onClickAction(action: ApkDataModel, title: String) {
        // The category name comes from the stored categories, off the main thread.
        GlobalScope.launch {
            // Null when the app has no categoryId. The name is written onto the model itself
            // before the details open.
            action.categoryName = action.categoryId?.let { dao.getCategoryNameById(it) }
            withContext(Dispatchers.Main) {
                // A missing category is sent as the text "null".
                analyticsManager.sendEvents(
                    Events.CLICK, arrayOf("App Click", action.categoryName.toString(), action.name.toString())
                )
                val intent = Intent(this@MainActivity, AppDetailsActivity::class.java)
                intent.putExtra("title", title)
                intent.putExtra("category", action.categoryName)
                intent.putExtra("app_id", action.id)
                intent.putExtra("isNotification", false)
                startActivity(intent)
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
            }
        }
    }

    override fun onCategoryClickAction(action: CategoryDataModel, title: String) {
        analyticsManager.sendEvents(Events.CLICK, arrayOf("Category Click", title))
        val intent = Intent(this, AppListByCategoryActivity::class.java)
        intent.putExtra("title", title)
        // The category id travels under the "app_id" key.
        intent.putExtra("app_id", action.id)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onLoadMore() {
        // Offline, the cached list is all there is.
        if (!AppUtils.isInternetAvailable(this)) return
        // Set before the request so the results observer knows to remove the loading row.
        isLoadingMore = true
        adapter.addLoadingView()
        // Pages start at 1.
        page++
        loadHome()
    }

    /**
     * Offline results are read from offlineRoutines.list in the liveResourceFlow observer, so
     * nothing is done here.
     */
    override fun readyComponents(componentList: List<Any>) {
    }

    override fun onUpdateClick() {
        // Acts only on the dialog that showUpdateDialog last created.
        updateDialog?.startDownload()
    }

    override fun onCancelClick() {
        updateDialog?.dismiss()
    }

    /**
     * The status stays unaccepted, so the disclaimer opens again the next time this screen is
     * created.
     */
    override fun onDescCancelClick() {
    }

    override fun onDescUpdateClick(action: String) {
        // Stored so the check in onCreate skips the disclaimer from then on.
        appRepository.setDisclaimerStatus(true)
    }

    override fun onResume() {
        super.onResume()
        // Restarted on each resume because onPause stops it.
        binding.shimmer.startShimmer()
        // Logs the home page along with the screen stored as the previous one.
        recordEvent("Home Page", appRepository.getPreviousScreen())
        analyticsManager.sendEvents(Events.IMPRESSION, arrayOf("Home Page", "App List Page"))
    }

    override fun onPause() {
        // Stopped while the screen is hidden; onResume starts it again.
        binding.shimmer.stopShimmer()
        super.onPause()
    }
}
