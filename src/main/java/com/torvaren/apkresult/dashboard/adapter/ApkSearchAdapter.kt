/*
 * Feeds a RecyclerView with search results that mix three row kinds, chosen per position by
 * getItemViewType: app cards, a trailing loading row and banner ad rows. list is what the view
 * shows, and tempList keeps every loaded item so the Filter can rebuild list from it. The filtered
 * flag tells addData which of the two lists new items belong to. A non-empty query drops ads,
 * keeps case-insensitive name matches and puts a fresh ad row after every fourth match. Taps on an
 * app row go to the ClickListener with that row's model and name.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.text.SpannableString
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.torvaren.apkresult.R
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_AD
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_ITEM
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_LOADING
import com.torvaren.apkresult.utils.GlideUtils
import com.torvaren.apkresult.utils.ResourceUtils
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView

import java.util.Locale

class ApkSearchAdapter(
    private val clickListener: ClickListener,
    private var list: ArrayList<ApkDataModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {

    /**
     * Set from the parent in onCreateViewHolder, so it exists only once the first row has been
     * created; publishResults needs it to build banners.
     */
    lateinit var mcontext: Context
    /**
     * The source the filter searches. addData, clearData and removeAt rebuild it, and the filter
     * only reads it.
     */
    private var tempList: ArrayList<ApkDataModel> = ArrayList()
    /** Whether list holds a filter's result rather than every loaded item. */
    private var filtered = false

    /**
     * The ad space passed both to AdViewHolder and to the banners that publishResults attaches to
     * ad models.
     */
    var Banner_Adspace_ID: String = "YOUR_SMAATO_ADSPACE_ID"

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        mcontext = parent.context
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_search_list, parent, false)
                APKListViewHolder(view)
            }
            VIEW_TYPE_LOADING -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress_loading, parent, false)
                LoadingViewHolder(view)
            }
            VIEW_TYPE_AD -> {
                // The ad layout's root must itself be a BannerView, or this cast throws
                // ClassCastException.
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_ad_view, parent, false) as BannerView
                AdViewHolder(view, this, Banner_Adspace_ID)
            }
            else -> throw IllegalArgumentException("Invalid view type")
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is APKListViewHolder -> {
                // Only app rows read list here; loading and ad rows need no model data.
                holder.bind(list[position], clickListener, position)
            }
            is LoadingViewHolder -> holder.bind()
            is AdViewHolder -> holder.bind(position)  // Handle ad binding
            else -> throw IllegalArgumentException("Invalid ViewHolder type")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * The ad flag is checked first. A row whose id and code are both null counts as the loading
     * row, which addLoadingView appends as ApkDataModel(). Every other row is an app card.
     */
    override fun getItemViewType(position: Int): Int {
        return when {
            list[position].isAd == true -> VIEW_TYPE_AD
            list[position].id == null && list[position].code == null -> VIEW_TYPE_LOADING
            else -> VIEW_TYPE_ITEM
        }
    }


    /**
     * tempList gets its own copy because publishResults clears list. Sharing one instance would
     * wipe the filter's source. While filtered, list lacks the items that didn't match, so the new
     * items join tempList instead.
     */
    fun addData(dataViews: List<ApkDataModel>) {
        list.addAll(dataViews)
        // Example: unfiltered with 5 rows, adding 3 makes list 8 rows and tempList a new copy of
        // those 8.
        if (filtered) tempList = ArrayList(tempList + dataViews) else {
            tempList = ArrayList(list)
        }
        notifyDataSetChanged()
    }

    fun clearData() {
        // Resets tempList to a fresh list so a later filter can't bring back cleared items.
        list.clear()
        tempList = ArrayList()
        notifyDataSetChanged()
    }

    fun addLoadingView() {
        //add loading item
        Handler().post {
            list.add(ApkDataModel())
            notifyItemInserted(list.size - 1)
        }

    }

    // Remove the Loading View
    fun removeLoadingView() {
        //Remove loading item
        if (list.size != 0) {
            // Removes the last row whatever its kind. Example: 11 rows, so index 10 is removed,
            // and list.size is then 10, the old index that notifyItemRemoved needs.
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)

        fun bind() {
            // BlendModeColorFilter needs API 29 (Q); older devices use the PorterDuff overload of the
            // same mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) progressbar.indeterminateDrawable.colorFilter =
                BlendModeColorFilter(Color.BLUE, BlendMode.SRC_ATOP)
            else progressbar.indeterminateDrawable.setColorFilter(
                Color.BLUE,
                PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    class APKListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var rating_bar_small = itemView.findViewById<RatingBar>(R.id.rating_bar_small)
        var tvRatingText = itemView.findViewById<TextView>(R.id.tvRatingText)
        var tvSize = itemView.findViewById<TextView>(R.id.tvSize)
        var appCat = itemView.findViewById<TextView>(R.id.appCat)
        var tvVersion = itemView.findViewById<TextView>(R.id.tvVersion)
        var ivImage = itemView.findViewById<ImageView>(R.id.appLogo)
        var installApk = itemView.findViewById<AppCompatButton>(R.id.installApk)
        var cardView = itemView.findViewById<CardView>(R.id.cardView)
        var itemLayout = itemView.findViewById<RelativeLayout>(R.id.itemLayout)

        fun bind(
            apkDataModel: ApkDataModel,
            clickListener: ClickListener,
            pos: Int
        ) {
            // Logo URLs are a base read from the apkresult.logo.url system property, with a
            // built-in default, followed by imgSrc.
            if (!apkDataModel.imgSrc.isNullOrEmpty()) {
                try {

                    GlideUtils.showImage(
                        itemView.context,
                        ivImage,
                        R.drawable.no_image,
                        System.getProperty("apkresult.logo.url", "https://api.sample-host.example/Logos/") + apkDataModel.imgSrc
                    )
                } catch (e: Exception) {
                    e.message
                }
            } else {
                // Clearing cancels any Glide load still pending for this recycled view, so an
                // earlier row's image can't arrive late over the placeholder.
                Glide.with(itemView.context).clear(ivImage)
                ivImage.setImageResource(R.drawable.no_image)
            }
            tvTitle.text = apkDataModel.name
            tvSize.text = apkDataModel.apkSize
            // A rating of 4.5 shows as "(4.5)" with the bar at 4.5 stars. Without a rating, both
            // are reset, because the holder may carry a previous row's values.
            if (apkDataModel.rating != null) {
                tvRatingText.text = "(${apkDataModel.rating})"
                rating_bar_small.rating = apkDataModel.rating!!.toFloat()
            } else {
                tvRatingText.text = ""
                rating_bar_small.rating = 0f
            }
            val version = apkDataModel.version
            if (version != null) {
                // Example: version 2.1 gives "2.1 for Android", and only "2.1" is coloured.
                val versionName = "${apkDataModel.version} for Android"
                setSpanTextColor(versionName, version, tvVersion!!)
            } else {
                tvVersion.text = ""
            }

            // The button, the card and the layout all send the same callback. A null name arrives
            // as the text "null", because toString on a nullable value gives that.
            installApk.setOnClickListener {
                clickListener.onClickAction(
                    apkDataModel,
                    apkDataModel.name.toString()
                )
            }
            cardView.setOnClickListener {
                clickListener.onClickAction(
                    apkDataModel,
                    apkDataModel.name.toString()
                )
            }
            itemLayout.setOnClickListener {
                clickListener.onClickAction(
                    apkDataModel,
                    apkDataModel.name.toString()
                )
            }

        }

        /**
         * fullText always begins with firstLinkText when called from bind, so indexOf returns 0
         * and the span covers just the version.
         */
        private fun setSpanTextColor(fullText: String, firstLinkText: String, textView: TextView) {
            val ss = SpannableString(fullText)
            val fcs = ForegroundColorSpan(ResourceUtils.getColor(R.color.btnColor))
            var start = fullText.indexOf(firstLinkText)
            var end = start + firstLinkText.length
            ss.setSpan(fcs, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.setText(ss)
        }
    }

    override fun getFilter(): Filter {
        return appFilter
    }

    /**
     * Android's Filter runs performFiltering on a worker thread and publishResults on the main
     * thread, so this object only builds a list, and views are touched afterwards.
     */
    private val appFilter = object : Filter() {
        override fun performFiltering(charSequence: CharSequence?): FilterResults {
            val filteredList = ArrayList<ApkDataModel>()
            // An empty or null query returns tempList as is, with no ads added.
            if (charSequence.isNullOrEmpty()) {
                filteredList.addAll(tempList)
            } else {
                // Matching is a case-insensitive substring test on the trimmed query. A query of
                // spaces alone trims to an empty pattern, which every non-null name contains, so
                // all named apps return with ads inserted.
                val filterPattern = charSequence.toString().trim().lowercase(Locale.getDefault())
                for (app in tempList) {
                    // Ad rows in tempList are skipped, and apps with a null name never match.
                    if (app.isAd == true) continue
                    if (app.name?.lowercase(Locale.getDefault())?.contains(filterPattern) == true) {

                        filteredList.add(app)
                    }
                }


                // Create a new list with the filtered data
                val updatedList = ArrayList<ApkDataModel>()

                // Add an ad after every 4th item in the filtered list
                filteredList.forEachIndexed { index, item ->
                    updatedList.add(item)

                    // Check if a new ad should be inserted (after every 4th item)
                    if ((index + 1) % 4 == 0) {
                        // With 9 matches, ads follow the 4th and 8th, giving 11 rows. Views are
                        // built on the main thread: publishResults adds the banner.
                        updatedList.add(ApkDataModel(isAd = true))
                    }
                }
                // filteredList is reused as the result, so it now holds matches and ad rows in
                // display order.
                filteredList.clear()
                filteredList.addAll(updatedList)


            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        override fun publishResults(charSequence: CharSequence?, filterResults: FilterResults?) {
            // A null result, or any result that is not an ArrayList, leaves list as it was.
            if (filterResults?.values is ArrayList<*>) {

                list.clear()
                list.addAll(filterResults.values as ArrayList<ApkDataModel>)
                // Only a non-empty query counts as filtered, so clearing the search box makes
                // addData mirror list into tempList again.
                filtered = !charSequence.isNullOrEmpty()
                // Depends on mcontext, so filtering before any holder is created throws
                // UninitializedPropertyAccessException.
                list.filter { it.isAd && it.adView == null }.forEach {
                    // Each ad model gets its banner once; on a later filter pass, models that
                    // already have an adView are skipped.
                    it.adView = BannerView(mcontext).apply { loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50) }
                }
                notifyDataSetChanged()
            }
        }
    }

    /**
     * Kotlin's minus removes only the first element of tempList that equals the row, and the
     * result is stored as a new list. The row is then removed from list, which shifts later rows
     * up by one.
     */
    fun removeAt(position: Int) {
        tempList = ArrayList(tempList - list[position])
        list.removeAt(position)
        notifyItemRemoved(position)
        notifyItemRangeChanged(position, list.size)
    }


    /**
     * Uses the inflated BannerView as the whole row and loads an ad on every bind, so a recycled
     * ad row asks for a new ad each time it is bound.
     */
    class AdViewHolder(
        private val adView: BannerView,
        private val adapter: ApkSearchAdapter,
        private val adSpaceId: String
    ) : RecyclerView.ViewHolder(adView) {

        fun bind(position: Int) {
            // Load the banner ad into the view
            adView.loadAd(adSpaceId, BannerAdSize.XX_LARGE_320x50)
        }
    }


}
