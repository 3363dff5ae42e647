/*
 * Shows app entries in a RecyclerView together with banner ad rows and a trailing loading row, and
 * makes them searchable through a Filter. list holds the rows on screen, and tempList holds every
 * loaded entry, which filtering reads from. addData appends pages, while addLoadingView and
 * removeLoadingView put a placeholder at the end of list around a page load. The filter matches
 * names and inserts ad rows, and publishResults swaps them into list on the main thread.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Filter
import android.widget.Filterable
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RatingBar
import android.widget.TextView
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
import com.smaato.sdk.banner.ad.BannerAdSize
import com.smaato.sdk.banner.widget.BannerView
import java.util.Locale

class ApkAdapter(
    private val clickListener: ClickListener,
    private var list: ArrayList<ApkDataModel>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Set in onCreateViewHolder and used by publishResults to build banners, so results can be
     * published only after a view holder exists.
     */
    lateinit var mcontext: Context
    /**
     * Ad space id handed to every AdViewHolder and to the banners built in publishResults.
     */
    var Banner_Adspace_ID = "YOUR_BANNER_ADSPACE_ID"
    private var tempList: ArrayList<ApkDataModel> = ArrayList()
    /** Whether list holds a filter's result rather than every loaded item. */
    private var filtered = false
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mcontext=parent.context
         // Any type other than an app item or an ad is the loading row.
         return when (viewType) {
            VIEW_TYPE_ITEM -> APKListViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_apk_list_vertical, parent, false))
            VIEW_TYPE_AD -> AdViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_ad_view, parent, false) as BannerView,Banner_Adspace_ID)
            else -> LoadingViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.item_progress_loading, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is APKListViewHolder -> holder.bind(list[position], clickListener)
            is LoadingViewHolder -> holder.bind()
            is AdViewHolder -> holder.bind()
        }
    }

    override fun getItemCount() = list.size

    override fun getItemViewType(position: Int): Int {
        // isAd is tested first, so an ad row is never classed as the loading placeholder even when
        // its id and code are null.
        return if (list[position].isAd) {
            VIEW_TYPE_AD
        } else {
            // an item without id and code is the loading placeholder
            if (list[position].id == null && list[position].code == null) {
                VIEW_TYPE_LOADING
            } else {
                VIEW_TYPE_ITEM
            }
        }
    }
    /**
     * Unfiltered, tempList is rebuilt as a full copy after each append (a refresh empties list
     * first); filtered, the new items join it, so later filtering starts from every loaded item.
     */
    fun addData(dataViews: List<ApkDataModel>) {
        // New items are appended to the shown rows in both states, so while filtered they appear
        // after the matches without being tested against the query.
        this.list.addAll(dataViews)
        if (filtered) tempList = ArrayList(tempList + dataViews) else {
            tempList=ArrayList()
            tempList.addAll(this.list)
        }
        notifyDataSetChanged()
    }

    fun addLoadingView() {
        //add loading item
        Handler().post {
            list.add(
               ApkDataModel()
            )
            notifyItemInserted(list.size - 1)
        }
    }

    /**
     * Removes whatever row is last, so it should run only after the posted placeholder has been
     * added; otherwise a real entry is removed.
     */
    fun removeLoadingView() {
        //Remove loading item
        if (list.size != 0) {
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

   override fun getFilter(): Filter {
        return appFilter
    }

    private val appFilter = object : Filter() {
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredList = ArrayList<ApkDataModel?>()
            // A null or empty query returns every loaded entry unchanged, with no ad rows
            // inserted.
            if (constraint == null || constraint.isEmpty()) {
                filteredList.addAll(tempList)
            } else {
                // The query and the names are both lowercased with the default locale, so matching
                // ignores case; the query is also trimmed.
                val pattern = constraint.toString().trim().lowercase(Locale.getDefault())
                for (item:ApkDataModel in tempList) {
                    // Ad rows held in tempList are skipped here, so ads in the results come only
                    // from the insertion below.
                    if(!item.isAd){
                        if (item.name?.lowercase(Locale.getDefault())!!.contains(pattern)) {
                            filteredList.add(item)
                        }
                    }

                }
                // insert a banner ad after every fourth result
                val rowsWithAds = arrayListOf<ApkDataModel?>()
                filteredList.forEachIndexed { index, item ->
                    rowsWithAds.add(item)
                    // Example: nine matches give ads after the fourth and eighth, eleven rows in
                    // all, with none after the ninth.
                    if ((index + 1) % 4 == 0) {
                        // Views are built on the main thread: publishResults adds its banner.
                        rowsWithAds.add(
                            ApkDataModel(isAd = true)
                        )
                    }
                }
                filteredList.clear()
                filteredList.addAll(rowsWithAds)
            }

            val results = FilterResults()
            results.values = filteredList
            return results
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            if (results?.values is ArrayList<*>) {
                list.clear()
                @Suppress("UNCHECKED_CAST")
                list.addAll(results.values as ArrayList<ApkDataModel>)
                // Records whether the rows are a search result, which addData uses to decide how
                // tempList is kept.
                filtered = !constraint.isNullOrEmpty()
                // Only ad rows still without a banner get one, so a row whose banner already
                // exists is not loaded again.
                list.filter { it.isAd && it.adView == null }.forEach {
                    it.adView = BannerView(mcontext).apply { loadAd(Banner_Adspace_ID, BannerAdSize.XX_LARGE_320x50) }
                }
                notifyDataSetChanged()
            }
        }
    }

    class APKListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle = itemView.findViewById<TextView>(R.id.tvTitle)
        var tvRatingText = itemView.findViewById<TextView>(R.id.tvRatingText)
        var tvSize = itemView.findViewById<TextView>(R.id.tvSize)
        var ivImage = itemView.findViewById<ImageView>(R.id.ivImage)
        var ivFavApp = itemView.findViewById<ImageView>(R.id.ivFavApp)
        var installApk = itemView.findViewById<ImageView>(R.id.installApk)
        var cardView = itemView.findViewById<CardView>(R.id.cardView)
        var rating_bar_small = itemView.findViewById<RatingBar>(R.id.rating_bar_small)
        fun bind(apkDataModel: ApkDataModel, clickListener: ClickListener) {

            tvTitle.text = apkDataModel.name
            tvSize.text = apkDataModel.apkSize
            // A missing rating shows empty text and zero stars, which also clears values left from
            // the row this view showed before.
            if (apkDataModel.rating != null) {
                tvRatingText.text = "(${apkDataModel.rating})"
                rating_bar_small.setRating(apkDataModel.rating!!.toFloat())
            } else {
                tvRatingText.text = ""
                rating_bar_small.setRating(0f)
            }

            if (!apkDataModel.imgSrc.isNullOrEmpty()) {
                // The logo address is the base from the apkresult.logo.url system property, or a
                // built-in default, followed directly by imgSrc with no separator added.
                val url = System.getProperty("apkresult.logo.url", "https://logos-api.example/Logos/") + apkDataModel.imgSrc
                try {
                    GlideUtils.showImage(itemView.context, ivImage,R.drawable. no_image, url)
                } catch (e: Exception) {
                    e.message
                }
            } else {
                // Clearing cancels any Glide request still pending on this reused view, so an
                // earlier row's image cannot arrive after the placeholder is set.
                Glide.with(itemView.context).clear(ivImage)
                ivImage.setImageResource(R.drawable.no_image)
            }
            // The install icon and the card both report the same entry; a null name is passed as
            // the text null.
            installApk.setOnClickListener {
                clickListener.onClickAction(apkDataModel, apkDataModel.name.toString())
            }
            cardView.setOnClickListener {
                clickListener.onClickAction(apkDataModel, apkDataModel.name.toString())
            }

        }
    }

    class AdViewHolder(private val adView: BannerView,private val adSpaceId:String) : RecyclerView.ViewHolder(adView) {
        fun bind() {
            adView.loadAd(adSpaceId, BannerAdSize.XX_LARGE_320x50)
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)
        fun bind() {
            // BlendModeColorFilter exists only from API 29, so older versions fall back to a
            // PorterDuff filter of the same mode.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
                progressbar.indeterminateDrawable.colorFilter = BlendModeColorFilter(
                    Color.BLUE, BlendMode.SRC_ATOP
                )
            } else {
                progressbar.indeterminateDrawable.setColorFilter(
                    Color.BLUE, PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

}
