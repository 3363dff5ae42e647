/*
 * Shows a paged list of apps for one category, fetched through AegisViewModel using the category
 * id passed in the launching intent. onCreate wires up the RecyclerView, the scroll listener and
 * the observers. Start, pull-to-refresh, the clear button and onLoadMore all request pages through
 * the shared page counter, and results return through commonResult. Typing in the search field
 * only filters rows already loaded; it never fetches. Tapping a row looks up the category name in
 * the analytics database and then opens the details screen.
 */
package com.torvaren.apkresult.dashboard.category

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolix.android.database.AnalyticsDao
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.dashboard.adapter.ApkSearchAdapter
import com.torvaren.apkresult.dashboard.details.AppDetailsActivity
import com.torvaren.apkresult.databinding.ActivityAppListByCategoryBinding
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.loadmore.OnLoadMoreListener
import com.torvaren.apkresult.loadmore.RecyclerViewLoadMoreScrollNew
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.CategoryDataModel
import java.util.Locale
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AppListByCategoryActivity : BaseActivity(), ClickListener, OnLoadMoreListener {

    lateinit var binding: ActivityAppListByCategoryBinding
    private var categoryDataModel: CategoryDataModel? = null
    private lateinit var viewModel: AegisViewModel
    private lateinit var categoryName: String
    private val adapter: ApkSearchAdapter = ApkSearchAdapter(this,ArrayList())
    private lateinit var scrollListener: RecyclerViewLoadMoreScrollNew
    private lateinit var linearLayoutManager: LinearLayoutManager
    /**
     * One-based number of the last requested page. The commonResult observer treats 1 as a fresh
     * list, so every path that restarts the list must set this to 1 before calling the API.
     */
    private var page: Int = 1
    private var pageSize: Int = 10

    /**
     * Built when the activity object is constructed, before onCreate, and queried from a
     * background coroutine in onClickAction.
     */
    val dao: AnalyticsDao = AnalyticsDatabase.getInstance(this).analyticsDao

    var catId : Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAppListByCategoryBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolBar()

        // set title
        categoryName = intent.getStringExtra("title").toString()
        setupTitle(categoryName)

        viewModel = ViewModelProvider(this).get(AegisViewModel::class.java)
        // setup recylce view
        linearLayoutManager = LinearLayoutManager(this)
        binding.rvAppListByCategory.layoutManager = linearLayoutManager
        binding.rvAppListByCategory.adapter = adapter
        setRVScrollListener()

        // The category id arrives under the "app_id" extra and is 0 when the extra is absent.
        catId = intent.getIntExtra("app_id", 0)
        //start with position 1
        viewModel.callAppListByCateIdAPI(catId, page,pageSize,false)
        // A first page (start, refresh, clear) replaces the list; later pages are appended. The
        // loading footer is removed first so it never ends up between pages.
        viewModel.commonResult.observe(this) { list: List<ApkDataModel> ->
            adapter.removeLoadingView()
            if (page == 1) adapter.clearData()
            adapter.addData(prepareDataWithAds(list))
            // setLoaded runs only for a non-empty page, so an empty page does not re-arm the
            // scroll listener here.
            if (list.isNotEmpty()) scrollListener.setLoaded()
            // This undoes what refresh and onLoadMore set: the shimmer is hidden and the list
            // shown again.
            binding.shimmer.visibility = View.GONE
            binding.pullToRefresh.visibility = View.VISIBLE
            binding.rvAppListByCategory.visibility = View.VISIBLE
        }
        viewModel.errorResult.observe(this) { s: String? ->
            showMessage(s!!)
        }
        // LOADING shows the loading view, while SUCCESS, ERROR and any other status, including
        // null, hide it.
        viewModel.liveResourceFlow.observe(this) { status: Resource.Status? ->
            when (status) {
                Resource.Status.LOADING -> {
                    showLoadingView()
                }
                Resource.Status.SUCCESS -> {
                    hideLoadingView()
                }
                else -> {
                    hideLoadingView()
                }
            }
        }
        // Setting empty text also fires the watcher below, which resets the filter, and then page
        // 1 is fetched again.
        binding.clearText.setOnClickListener {
            binding.etSearchByName.setText("")
            page = 1
            viewModel.callAppListByCateIdAPI(catId, page,pageSize,false)
        }

        binding.etSearchByName.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {}
            // Empty text, as when the text is deleted, shows every loaded row again. The clear
            // button also refetches.
            override fun afterTextChanged(editable: Editable) {
                // filter your list from your input
                if (!TextUtils.isEmpty(editable.toString())) {
                    (binding.rvAppListByCategory.adapter as ApkSearchAdapter).filter.filter(editable.toString().lowercase(Locale.getDefault()))
                } else {
                    (binding.rvAppListByCategory.adapter as ApkSearchAdapter).filter.filter("")
                }
            }
        })

        // This re-requests page 1. The spinner is dismissed at once because the shimmer stands in
        // until results arrive.
        binding.pullToRefresh.setOnRefreshListener {
            binding.pullToRefresh.visibility = View.GONE
            binding.shimmer.visibility = View.VISIBLE
            page = 1
            viewModel.callAppListByCateIdAPI(catId, page, pageSize, false)
            binding.pullToRefresh.isRefreshing = false
        }
    }

    override fun onClickAction(action: ApkDataModel, title : String) {
        // get category name
        GlobalScope.launch {
            // When categoryId is null the lookup is skipped and categoryName becomes null.
            // Otherwise the DAO query runs on the coroutine's background thread, and openDetails
            // follows on that same thread.
            action.categoryName = action.categoryId?.let { dao.getCategoryNameById(it) }
            openDetails(action,title)
        }
    }

    override fun onCategoryClickAction(action: CategoryDataModel, title: String) {

    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The toolbar's up arrow simply closes this screen.
        if (item.itemId == android.R.id.home) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        // hide the soft keyboard on any touch while a view has focus
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(currentFocus!!.windowToken, 0)
        }
        // The event is still passed on, so the touch reaches its target after the keyboard is
        // hidden.
        return super.dispatchTouchEvent(ev)
    }

    fun openDetails(action: ApkDataModel, title : String) {
        // Both labels go through Kotlin's nullable toString. A null categoryName from
        // onClickAction is therefore sent as the text "null", not skipped.
        getAnalyticsManager().sendEvents(
            Events.CLICK,
            arrayOf("App Click",action.categoryName.toString(),action.name.toString())
        )
        val intent = Intent(this, AppDetailsActivity::class.java)
        intent.putExtra("title",title)
        // The category passed on is this screen's title, not the looked-up action.categoryName.
        intent.putExtra("category", categoryName)
        // The details screen reads the app id under the same "app_id" key that this screen used
        // for its category id.
        intent.putExtra("app_id", action.id)
        intent.putExtra("isNotification", false)
        startActivity(intent)
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onResume() {
        super.onResume()
        // The shimmer animates only while the screen is in the foreground: it starts here and
        // stops in onPause.
        binding.shimmer.startShimmer()

        // The screen the user came from is logged together with this page's name.
        val previous = getAppRepository().getPreviousScreen()
        recordEvent("Category Page", previous)

        getAnalyticsManager().sendEvents(
            Events.IMPRESSION,
            arrayOf("Category Page", "App By Category Page")
        )
    }

    override fun onPause() {
        binding.shimmer.stopShimmer()
        super.onPause()
    }

    override fun onLoadMore() {
        binding.pullToRefresh.visibility = View.GONE
        binding.shimmer.visibility = View.VISIBLE
        // A footer row marks the pending page, and the commonResult observer removes it before
        // appending the new rows.
        adapter.addLoadingView()

        // The counter advances before the request. With pageSize 10, after pages 1 and 2 the next
        // scroll to the end asks for page 3, meaning rows 21 to 30.
        page++
        viewModel.callAppListByCateIdAPI(catId, page,pageSize,false)
    }

    private fun setRVScrollListener(){
        // The listener reads positions from the same layout manager given to the RecyclerView.
        // This must run after linearLayoutManager is assigned and before the first result arrives,
        // because the observer calls setLoaded on it.
        scrollListener = RecyclerViewLoadMoreScrollNew(linearLayoutManager)
        scrollListener.setOnLoadMoreListener(this)
        binding.rvAppListByCategory.addOnScrollListener(scrollListener)
    }
}
