/*
 * Turns a list of AppInfo entries into RecyclerView rows, choosing an app row or a banner row by
 * each entry's isAd flag. Each app row's buttons report its entry, an action name and its bound
 * index to the InstalledAppClickListener, and the owner can pass that index back to removeAt. A
 * banner row removes itself through the same removeAt when its ad fails to load. addData appends
 * entries and redraws every row, and removeLoadingView drops the last entry.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.os.Build
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView

import androidx.appcompat.widget.AppCompatButton
import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.RecyclerView.ViewHolder

import com.torvaren.apkresult.R
import com.torvaren.apkresult.model.AppInfo
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_AD
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_ITEM
import com.startapp.sdk.ads.banner.Banner
import com.startapp.sdk.ads.banner.BannerListener

class InstalledAppAdapter(
    private val clickListener: InstalledAppClickListener,
    private var list: ArrayList<AppInfo>
) :
    RecyclerView.Adapter<ViewHolder>() {

    private lateinit var mcontext: Context

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        mcontext = parent.context
        // Any type other than an app row or a banner row gives the progress row.
        when (viewType) {
            VIEW_TYPE_ITEM -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_installed_app_list, parent, false)
                return InstalledAppViewHolder(view)
            }

            VIEW_TYPE_AD -> {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_start_io_ad_view, parent, false) as Banner
                return AdViewHolder(view, this@InstalledAppAdapter)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context)
                    .inflate(R.layout.item_progress_loading, parent, false)
                return LoadingViewHolder(view)
            }
        }
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        when (holder) {
            is InstalledAppViewHolder -> {
                // position is a list index, so the listener can hand it straight back to removeAt;
                // it stays correct until rows before it are removed and this row is bound again.
                holder.bind(list[position], clickListener, position)
            }

            is LoadingViewHolder -> {
                holder.bind()
            }

            is AdViewHolder -> {
                holder.bind()
            }

            else -> {
                throw IllegalArgumentException("Invalid ViewHolder type")
            }
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // Ad entries serve only as markers here; the banner row never reads their names or icon.
        return if (list[position].isAd) {
            VIEW_TYPE_AD
        } else {
            VIEW_TYPE_ITEM
        }
    }

    class InstalledAppViewHolder(itemView: View) : ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvTitle)
        var tvPackage: TextView = itemView.findViewById(R.id.tvPackage)
        var tvSize: TextView = itemView.findViewById(R.id.tvSize)
        var ivAppInfo: ImageView = itemView.findViewById(R.id.appInfo)
        var ivImage: ImageView = itemView.findViewById(R.id.appLogo)
        var openApk: AppCompatButton = itemView.findViewById(R.id.openApk)
        var uninstallApk: AppCompatButton = itemView.findViewById(R.id.uninstallApk)
        var cardView: CardView = itemView.findViewById(R.id.cardView)

        fun bind(
            appInfo: AppInfo,
            clickListener: InstalledAppClickListener,
            position: Int
        ) {
            tvTitle.text = appInfo.appName
            tvPackage.text = appInfo.packageName
            ivImage.setImageDrawable(appInfo.icon)

            // The listener tells the three buttons apart only by these action strings, so they
            // must match the branches of its handler.
            ivAppInfo.setOnClickListener { clickListener.onClickInstalledApp(appInfo, "AppInfo", position) }
            openApk.setOnClickListener { clickListener.onClickInstalledApp(appInfo, "AppOpen", position) }
            uninstallApk.setOnClickListener { clickListener.onClickInstalledApp(appInfo, "AppUnInstall", position) }
        }
    }

    class AdViewHolder(private val adView: Banner,
                       private val adapter: InstalledAppAdapter) : ViewHolder(adView) {
        /**
         * If the banner fails to load, the row's index at that time is removed from the list (none
         * once it is gone) and the banner is hidden.
         */
        fun bind() {
            adView.setBannerListener(object : BannerListener {
                override fun onReceiveAd(view: View) {

                }

                override fun onFailedToReceiveAd(view: View) {
                    // bindingAdapterPosition is read when the failure arrives, not when bind ran,
                    // so it counts rows removed in between; NO_POSITION means the row has already
                    // left the adapter.
                    if (bindingAdapterPosition != RecyclerView.NO_POSITION) adapter.removeAt(bindingAdapterPosition)
                    adView.hideBanner()
                    adView.visibility = View.GONE
                }

                override fun onClick(view: View) {

                }

                override fun onImpression(view: View) {

                }

            })
        }
    }

    interface InstalledAppClickListener {
        fun onClickInstalledApp(appInfo: AppInfo, action: String, position: Int)
    }

    fun addData(dataViews: List<AppInfo>) {
        this.list.addAll(dataViews)
        // notifyDataSetChanged rebinds every row, not only the appended ones, so earlier rows also
        // get fresh click indices.
        this.notifyDataSetChanged()
    }

    fun removeAt(position: Int) {
        // For example, with 7 entries removeAt(2) leaves 6 and reports index 2 as removed, then
        // the range change below rebinds from index 2 on.
        list.removeAt(position)
        notifyItemRemoved(position)
        // Rebinds the rows from position onward, so their click handlers pick up their shifted
        // indices.
        notifyItemRangeChanged(position, list.size)
    }

    class LoadingViewHolder(itemView: View) :
        ViewHolder(itemView) {
        /**
         * Looked up once per holder; bind re-applies the tint each time the row is bound.
         */
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)
        fun bind() {
            // BlendModeColorFilter needs API 29. Older versions tint through setColorFilter with the
            // same PorterDuff mode, SRC_ATOP.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // SRC_ATOP paints blue only where the spinner already draws, keeping its shape.
                progressbar.indeterminateDrawable.colorFilter =
                    BlendModeColorFilter(Color.BLUE, BlendMode.SRC_ATOP)
            } else {
                progressbar.indeterminateDrawable.setColorFilter(
                    Color.BLUE,
                    android.graphics.PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }

    fun removeLoadingView() {
        // An empty list is left untouched.
        if (list.size != 0) {
            list.removeAt(list.size - 1)
            // After the removal list.size equals the old last index: with 5 entries, index 4 is
            // removed and list.size is then 4, the index reported.
            notifyItemRemoved(list.size)
        }
    }
}
