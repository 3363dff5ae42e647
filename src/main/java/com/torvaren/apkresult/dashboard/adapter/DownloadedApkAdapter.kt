/*
 * Shows downloaded files in a RecyclerView mixed with banner ad rows and a trailing progress row.
 * getItemViewType checks isAd first, then treats an entry with null fileName and fileSize as the
 * loading row. File rows fill their labels and icon from DownloadedFile, and they route install,
 * card and popup-delete taps to DownloadedAPKClickListener with the adapter position captured at
 * bind time. Ad rows load a Banner, and when an ad fails they remove their own entry through
 * removeAt. addData appends entries, and addLoadingView and removeLoadingView add or drop the last
 * entry.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.appcompat.widget.PopupMenu
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.telrolix.android.database.AnalyticsDatabase
import com.google.android.gms.ads.AdView
import com.torvaren.apkresult.R
import com.torvaren.apkresult.model.DownloadedFile
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_AD
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_ITEM
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_LOADING
import com.torvaren.apkresult.utils.ResourceUtils
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener

class DownloadedApkAdapter(
    private val clickListener: DownloadedAPKClickListener, private var list: ArrayList<DownloadedFile>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private lateinit var mcontext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mcontext = parent.context
        // Any type other than a file row or a banner ad is a progress row.
        return when (viewType) {
            VIEW_TYPE_ITEM -> {
                // APK list view holder
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_file_list, parent, false)
                APKListViewHolder(v)
            }

            VIEW_TYPE_AD -> {
                // Ad view holder (StartIo Ad View)
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_start_io_ad_view, parent, false) as Banner
                // The holder gets the adapter so that a failed ad can remove its own row.
                AdViewHolder(v, this)
            }

            else -> {
                // Loading view holder (Progress Bar)
                val v = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_loading, parent, false)
                LoadingViewHolder(v)
            }
        }
    }

    /**
     * Dispatch is by holder class, not by view type, so any holder that is not one of the three
     * classes here throws.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is APKListViewHolder -> {
                holder.bind(list[position], clickListener, position)
            }

            is LoadingViewHolder -> {
                holder.bind()
            }

            is AdViewHolder -> {
                holder.bind()
            }

            else -> throw IllegalArgumentException("Invalid ViewHolder type")
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // isAd takes priority. Otherwise an entry with both fileName and fileSize null is the
        // loading placeholder, and any other entry is a file row.
        return if (list[position].isAd) {
            VIEW_TYPE_AD
        } else {
            if (list[position].fileName == null && list[position].fileSize == null) {
                VIEW_TYPE_LOADING
            } else {
                VIEW_TYPE_ITEM
            }
        }
    }

    /**
     * Holds one file row; all views are looked up once, when the holder is created, and every
     * later bind reuses them.
     */
    class APKListViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var tvStatus: TextView = itemView.findViewById(R.id.tvStatus)
        var tvSize: TextView = itemView.findViewById(R.id.tvSize)
        var tvVersion: TextView = itemView.findViewById(R.id.tvVersion)
        var ivImage: ImageView = itemView.findViewById(R.id.appLogo)
        var ivDelete: ImageView = itemView.findViewById(R.id.ivDelete)
        var installApk: AppCompatButton = itemView.findViewById(R.id.installApk)
        var cardView: CardView = itemView.findViewById(R.id.cardView)
        var itemLayout: RelativeLayout = itemView.findViewById(R.id.itemLayout)
        var adView: AdView = itemView.findViewById(R.id.adView)
        var versionLayout: LinearLayoutCompat = itemLayout.findViewById(R.id.versionLayout)
        val dao = AnalyticsDatabase.getInstance(itemView.context).getAnalyticsDao()

        fun bind(downloadedFile: DownloadedFile, clickListener: DownloadedAPKClickListener, position: Int) {
            // When downloadedFileName is null, nothing is written, so the row's views and
            // listeners stay as they were.
            if (downloadedFile.downloadedFileName != null) {
                tvTitle.text = downloadedFile.fileName
                // A null or empty packageName hides the status line rather than showing blank
                // text.
                val statusToBeUpdated: String = downloadedFile.packageName ?: ""
                if (statusToBeUpdated.isNotEmpty()) {
                    tvStatus.visibility = View.VISIBLE
                    tvStatus.text = statusToBeUpdated
                } else {
                    tvStatus.visibility = View.GONE
                }
                val sizeToBeUpdated: String = downloadedFile.fileSize ?: ""
                if (sizeToBeUpdated.isNotEmpty()) {
                    tvSize.visibility = View.VISIBLE
                    tvSize.text = sizeToBeUpdated
                } else {
                    tvSize.visibility = View.GONE
                }
                val versionToBeUpdated: String = downloadedFile.appVersion ?: ""
                if (versionToBeUpdated.isNotEmpty()) {
                    versionLayout.visibility = View.VISIBLE
                    // Example: appVersion "2.1" gives "2.1 for Android", and setSpanTextColor
                    // colors only the "2.1" part.
                    val fullText = "$versionToBeUpdated for Android"
                    // Calling setSpanTextColor function
                    setSpanTextColor(fullText, versionToBeUpdated, tvVersion)
                } else {
                    versionLayout.visibility = View.GONE
                }
                if (downloadedFile.imgSrc != null) {
                    ivImage.setImageDrawable(downloadedFile.imgSrc)
                } else {
                    // Without a drawable in imgSrc, the row falls back to R.drawable.no_image.
                    ivImage.setImageDrawable(itemView.context.getDrawable(R.drawable.no_image))
                }
                // The install button and the card tap both go to the same callback;
                // fileName.toString() passes the text "null" when fileName is null.
                installApk.setOnClickListener { clickListener.onClickDownloadedFile(downloadedFile, downloadedFile.fileName.toString()) }
                cardView.setOnClickListener { clickListener.onClickDownloadedFile(downloadedFile, downloadedFile.fileName.toString()) }
                ivDelete.setOnClickListener {
                    // position is the value captured at this bind; removeAt rebinds the shifted
                    // rows so that later taps pass their updated positions.
                    showPopupMenu(ivDelete, downloadedFile, clickListener, position)
                }
            }
        }

        /**
         * Colors the first occurrence of firstLinkText inside fullText. In bind, fullText starts
         * with the version, so for "2.1 for Android" the span covers indexes 0 to 3.
         */
        private fun setSpanTextColor(fullText: String, firstLinkText: String, textView: TextView) {
            // Initializing  span for fullText
            val ss = SpannableString(fullText)

            // Indexing of firstLinkText
            val startIndex = fullText.indexOf(firstLinkText)
            val endIndex = startIndex + firstLinkText.length

            ss.setSpan(ForegroundColorSpan(ResourceUtils.getColor(R.color.btnColor)), startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            textView.text = ss
        }

        /**
         * Only the menu item whose id is R.id.ivDelete is handled; returning true consumes that
         * click, and false lets any other item fall through.
         */
        private fun showPopupMenu(view: View, downloadedFile: DownloadedFile, clickListener: DownloadedAPKClickListener, position: Int) {
            val popup = PopupMenu(itemView.context, view)
            popup.menuInflater.inflate(R.menu.popup_menu, popup.menu)
            popup.setOnMenuItemClickListener { menuItem: MenuItem ->
                when (menuItem.itemId) {
                    R.id.ivDelete -> {
                        // Handle pop-up item click
                        clickListener.onClickDeleteFile(downloadedFile, downloadedFile.fileName.toString(), position)
                        true
                    }

                    else -> false
                }
            }
            popup.show()
        }
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)
        fun bind() {
            // BlendModeColorFilter exists only from API 29 (Q), so older versions use the
            // PorterDuff overload, with the same mode.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Will update the BlendMode
                progressbar.indeterminateDrawable
                    .colorFilter = BlendModeColorFilter(Color.BLUE, BlendMode.SRC_ATOP)
            } else {
                // Will update the ColorFilter
                progressbar.indeterminateDrawable
                    .setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }

    /**
     * Each bind starts a new ad load and attaches a new listener, so a rebinding from
     * notifyDataSetChanged or notifyItemRangeChanged loads the ad again.
     */
    class AdViewHolder(private val adView: Banner, private val adapter: DownloadedApkAdapter) : RecyclerView.ViewHolder(adView) {
        fun bind() {
            adView.loadAd()
            adView.setBannerListener(object : BannerListener {
                // Only the failure callback acts; receiving an ad, an impression and a click do
                // nothing here.
                override fun onReceiveAd(banner: View) {

                }

                override fun onFailedToReceiveAd(banner: View) {
                    // A failed ad removes its own row, at the position it has now (none once it is
                    // gone), and the banner is also hidden.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.removeAt(bindingAdapterPosition)
                    adView.hideBanner()
                    adView.visibility = View.GONE
                }

                override fun onImpression(banner: View) {

                }

                override fun onClick(banner: View) {

                }

            })
        }
    }

    /**
     * Appends entries and rebinds every row; there is no filter snapshot to update in this
     * adapter.
     */
    fun addData(dataViews: List<DownloadedFile>) {
        list.addAll(dataViews)
        notifyDataSetChanged()
    }


    fun addLoadingView() {
        //add loading item
        Handler().post {
            // The placeholder has all eight leading fields null and isAd false, so getItemViewType
            // classifies it as the loading row.
            list.add(DownloadedFile(null, null, null, null, null, null, null, null, false))
            notifyItemInserted(list.size - 1)
        }
    }


    /**
     * Drops the last entry whatever it is. With 3 entries, index 2 is removed and
     * notifyItemRemoved(2) is sent, because the size is then 2.
     */
    fun removeLoadingView() {

        //Remove loading item
        if (list.size != 0) {
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

    /**
     * Also called by AdViewHolder when an ad fails. Example: with 6 entries, removeAt(2) leaves 5
     * entries and rebinds from row 2 onward; a position outside the list throws
     * IndexOutOfBoundsException.
     */
    fun removeAt(position: Int) {
        list.removeAt(position)
        notifyItemRemoved(position)
        // This rebinds the rows from position onward, so their click callbacks pick up the shifted
        // positions captured in bind. The second argument is a count, here the new list
        // size.
        notifyItemRangeChanged(position, list.size)
    }

    /**
     * Implemented by the host screen; in both callbacks, title receives fileName.toString(), and
     * position for a delete is the position captured at the row's last bind.
     */
    interface DownloadedAPKClickListener {
        fun onClickDownloadedFile(action: DownloadedFile, title: String)
        fun onClickDeleteFile(action: DownloadedFile, title: String, position: Int)
    }
}
