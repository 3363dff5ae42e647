/*
 * Shows apps matching a search term, fetched page by page through AegisViewModel and listed in a
 * RecyclerView through ApkSearchAdapter. The term arrives as the "title" extra and is searched at
 * once. The search button, the clear button and pull-to-refresh each reset page to 1 and search
 * again, while scrolling near the end calls onLoadMore for the next page. All of these requests
 * end in the commonResult observer, which replaces the list for page 1 and appends otherwise, so
 * page must be set before each request. Typing in the box filters the loaded items locally, and an
 * interstitial ad loaded at start is shown, if ready, when leaving by back or the toolbar home
 * button.
 */
package com.torvaren.apkresult.dashboard.search

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.Log
import android.view.MenuItem
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.AegisViewModel
import com.torvaren.apkresult.R
import com.torvaren.apkresult.base.BaseActivity
import com.torvaren.apkresult.base.Resource
import com.torvaren.apkresult.dashboard.adapter.ApkSearchAdapter
import com.torvaren.apkresult.dashboard.details.AppDetailsActivity
import com.torvaren.apkresult.databinding.ActivitySearchBinding
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.loadmore.OnLoadMoreListener
import com.torvaren.apkresult.loadmore.RecyclerViewLoadMoreScrollNew
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.model.CategoryDataModel
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.ResourceUtils
import com.smaato.sdk.interstitial.EventListener
import com.smaato.sdk.interstitial.Interstitial
import com.smaato.sdk.interstitial.InterstitialAd
import com.smaato.sdk.interstitial.InterstitialError
import com.smaato.sdk.interstitial.InterstitialRequestError
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Implements OnLoadMoreListener so the scroll listener set up in setRVScrollListener can ask for
 * the next page; ClickListener supplies onClickAction for item taps and onCategoryClickAction.
 */
class SearchActivity : BaseActivity(), ClickListener, OnLoadMoreListener {

    //Viewbinding
    lateinit var binding: ActivitySearchBinding

    //Linear Layout Manager
    private lateinit var linearLayoutManager: LinearLayoutManager

    //Adapter
    private val adapter: ApkSearchAdapter = ApkSearchAdapter(this, ArrayList())

    //Recyclerview Scroll Instance
    private lateinit var scrollListener: RecyclerViewLoadMoreScrollNew

    //View Model Instance
    private lateinit var viewModel: AegisViewModel

    val dao = AnalyticsDatabase.getInstance(this).analyticsDao


    //Global Variable
    private var page = 1
    /**
     * Every request sends this size with the current page number; after two load-more calls the
     * request is page 3 with size 50.
     */
    private var pageSize = 50

    //The term the shown list was searched with: the launch title, then what searchBtn searched
    private var searchText = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivitySearchBinding.inflate(layoutInflater)
        setContentView(binding.root)

        //Toolbar
        setupToolBar()
        setupTitle("Search Result")

        //View Model Initialization
        viewModel = ViewModelProvider(this)[AegisViewModel::class.java]

        //Recyclerview LinearLayout Manager
        linearLayoutManager = LinearLayoutManager(this)
        //Apk List Recyclerview
        binding.rvSearch.layoutManager = linearLayoutManager
        binding.rvSearch.adapter = adapter

        // Must run after linearLayoutManager is assigned, since the scroll listener is built from
        // it and reading the lateinit field earlier would throw.
        setRVScrollListener()

        //Loading Smaato Interstitial Ad
        loadSmaatoInterAd()

        binding.etSearchByName.setText(intent.getStringExtra("title"))

        //Calling Apk search API
        searchText = intent.getStringExtra("title").toString()
        // getStringExtra returns null when the extra is missing, and toString on that null yields
        // the text "null", which would then be the search term sent here.
        viewModel.callSearchAppListAPI(
            searchText, page, pageSize, false
        )

        //Live Data Observer
        viewModel.commonResult.observe(this) { apps ->
            adapter.removeLoadingView()
            // A first page (start, search, refresh, clear) replaces what is shown; later pages
            // are appended.
            if (page == 1) adapter.clearData()
            adapter.addData(prepareDataWithAds(apps))
            if (apps.isNotEmpty()) scrollListener.setLoaded()
            // Undoes the shimmer shown by refresh and load-more and reveals the list, for every
            // result including an empty one.
            binding.shimmer.visibility = View.GONE
            binding.pullToRefresh.visibility = View.VISIBLE
            binding.rvSearch.visibility = View.VISIBLE
        }
        // Errors only show a message; they change neither the list nor the shimmer.
        viewModel.errorResult.observe(this) {
            showMessage(it)
        }
        // LOADING shows the loading view and every other status hides it, so any finishing status
        // clears it.
        viewModel.liveResourceFlow.observe(this) {
            when (it) {
                Resource.Status.LOADING -> {
                    showLoadingView()
                }

                else -> {
                    hideLoadingView()
                }
            }
        }
        //Clear search text and reload the current search
        binding.clearText.setOnClickListener {
            // Clearing the box makes the watcher filter with an empty string. The reload then uses
            // the term last searched, not the box text.
            binding.etSearchByName.setText("")
            page = 1
            viewModel.callSearchAppListAPI(
                searchText, page, pageSize, false
            )
        }

        //Search View Click Listener
        binding.searchBtn.setOnClickListener {
            // The box text is searched only when a connection is available; page is reset first so
            // the observer replaces the list instead of appending to it.
            if (AppUtils.isInternetAvailable(this)) {
                page = 1
                searchText = binding.etSearchByName.text.toString()
                viewModel.callSearchAppListAPI(
                    searchText, page, pageSize, false
                )
            } else {
                showMessage(ResourceUtils.getString(R.string.error_network))
            }
        }
        binding.etSearchByName.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable) {

                // Filtering runs through the adapter's Filter on the items it already holds,
                // lowercased with the default locale, with no request; an emptied box filters with
                // the empty string.
                if (!TextUtils.isEmpty(editable.toString())) {
                    (binding.rvSearch.adapter as ApkSearchAdapter).filter.filter(
                        editable.toString().lowercase(
                            Locale.getDefault()
                        )
                    )
                } else {
                    (binding.rvSearch.adapter as ApkSearchAdapter).filter.filter(
                        editable.toString().lowercase(
                            Locale.getDefault()
                        )
                    )
                }
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
        binding.pullToRefresh.setOnRefreshListener {
            // Hides the list behind the shimmer until the observer receives the first page and
            // swaps them back.
            binding.pullToRefresh.visibility = View.GONE
            binding.shimmer.visibility = View.VISIBLE
            page = 1
            viewModel.callSearchAppListAPI(
                searchText, page, pageSize, false
            )
            // Cleared right after the request is sent, so the shimmer rather than the refresh
            // spinner shows the wait.
            binding.pullToRefresh.isRefreshing = false
        }

        //Adding Back press dispatcher
        onBackPressedDispatcher.addCallback(object : OnBackPressedCallback(true) {
            // When an ad has loaded it is shown, and the activity finishes either way; with no ad
            // the safe call does nothing.
            override fun handleOnBackPressed() {
                smaatoInterstitialAd?.showAd(this@SearchActivity)
                finish()
            }
        })
    }

    //On Recyclerview item click listener
    override fun onClickAction(
        action: ApkDataModel,
        title: String,
    ) {
        // withContext(Dispatchers.Main) makes openDetails, which starts an activity and sets a
        // transition, run on the main thread whichever thread the coroutine began on.
        GlobalScope.launch {
            withContext(Dispatchers.Main) {
                openDetails(action, title)
            }
        }
    }

    //Start Apk Details Activity
    fun openDetails(action: ApkDataModel, title: String) {
        //analytics Events
        analyticsManager.sendEvents(
            Events.CLICK, arrayOf(
                "App Click", action.categoryName.toString(), action.name.toString()
            )
        )
        // AppDetailsActivity receives the tapped title, the category and the id, with
        // isNotification set to false for this path.
        val intent = Intent(this, AppDetailsActivity::class.java)
        intent.putExtra("title", title)
        intent.putExtra("category", action.categoryName)
        // An Int? id takes the Serializable overload of putExtra, and a null id is passed through.
        intent.putExtra("app_id", action.id)
        intent.putExtra("isNotification", false)
        startActivity(intent)
        // Replaces the default transition to the details screen with a fade in and fade out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    //Toolbar Item ClickListener
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        var ret = true
        // The toolbar home button behaves like back: show a loaded ad, then finish; every other
        // item goes to the superclass.
        when (item.itemId) {
            android.R.id.home -> {
                //Smaato Interstitial Ad
                smaatoInterstitialAd?.showAd(this)
                finish()
            }

            else -> ret = super.onOptionsItemSelected(item)
        }
        return ret
    }

    //Hide Keyboard
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Any touch while a view holds focus hides the soft keyboard, and the event is then passed
        // on unchanged.
        if (currentFocus != null) {
            (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
                currentFocus!!.windowToken, 0
            )
        }
        return super.dispatchTouchEvent(ev)
    }

    //On Resume
    override fun onResume() {
        // The shimmer is started here and stopped in onPause, so it animates only while the screen
        // is in the foreground.
        super.onResume()
        //Shimmer Start
        binding.shimmer.startShimmer()
        //Analytics Record Event
        recordEvent("Search Page", appRepository.getPreviousScreen())
        //Analytics Event
        analyticsManager.sendEvents(
            Events.IMPRESSION, arrayOf(
                "Search Page", "App By Search Page"
            )
        )
    }

    //On Pause
    override fun onPause() {
        //Shimmer Stop
        binding.shimmer.stopShimmer()
        super.onPause()
    }

    //On Load More Listener
    override fun onLoadMore() {
        // Shows the shimmer and a loading row, then asks for the next page; the observer removes
        // the loading row and appends, because page is now above 1.
        binding.pullToRefresh.visibility = View.GONE
        binding.shimmer.visibility = View.VISIBLE
        adapter.addLoadingView()
        page++
        viewModel.callSearchAppListAPI(
            searchText, page, pageSize, false
        )
    }

    //Recyclerview Scroll Listener
    private fun setRVScrollListener() {
        // The listener calls onLoadMore on this activity when scrolling nears the end, and
        // setLoaded in the observer tells it the requested page has arrived.
        scrollListener = RecyclerViewLoadMoreScrollNew(linearLayoutManager)
        scrollListener.setOnLoadMoreListener(this)
        binding.rvSearch.addOnScrollListener(scrollListener)
    }

    //Load Smaato Interstitial Ad
    var smaatoInterstitialAd: InterstitialAd? = null
    private fun loadSmaatoInterAd() {
        // On success the ad is kept in smaatoInterstitialAd for the back and home paths; every
        // other callback only logs, so after a failure the field stays null and leaving just
        // finishes.
        Interstitial.loadAd("YOUR_SMAATO_AD_SPACE_ID", object : EventListener {
            override fun onAdLoaded(interstitialAd: InterstitialAd) {
                Log.d("TAG1", interstitialAd.adSpaceId)
                smaatoInterstitialAd = interstitialAd
            }

            override fun onAdFailedToLoad(interstitialRequestError: InterstitialRequestError) {
                Log.d("TAG2", interstitialRequestError.interstitialError.toString())
            }

            override fun onAdError(
                interstitialAd: InterstitialAd, interstitialError: InterstitialError,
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

    /**
     * Required by ClickListener; category taps have no action on this screen.
     */
    override fun onCategoryClickAction(action: CategoryDataModel, title: String) {}
}
