/*
 * Shows categories in a RecyclerView, with an optional progress row at the end, and filters them
 * by name. The backing list is what is displayed, and getItemViewType picks the row type by
 * checking whether a model's id and name are both null. addData appends to list and then snapshots
 * it into tempList, and the filter always reads from that snapshot before replacing the contents
 * of list. addLoadingView appends an empty model as the progress row, and removeLoadingView drops
 * the last entry, so the placeholder has to be the last element when it is removed.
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
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.torvaren.apkresult.R
import com.torvaren.apkresult.listener.ClickListener
import com.torvaren.apkresult.model.CategoryDataModel
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_ITEM
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_LOADING

import java.util.Locale

class CategoryAdapter(private val clickListener: ClickListener, private var list: ArrayList<CategoryDataModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>(), Filterable {
    /**
     * Assigned on every onCreateViewHolder call, so reading it before the first holder is created
     * throws UninitializedPropertyAccessException.
     */
    lateinit var mcontext: Context
    /**
     * Unfiltered source for the filter; publishResults clears list, so without this copy a
     * narrower search would lose the items hidden by the previous one.
     */
    private var tempList: ArrayList<CategoryDataModel> = ArrayList()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mcontext = parent.context
        // An item type inflates a category row, and any other type gets the progress row.
        return if (viewType == VIEW_TYPE_ITEM) {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.category_list_item, parent, false)
            CategoryViewHolder(v)
        } else {
            val v = LayoutInflater.from(parent.context).inflate(R.layout.item_progress_loading, parent, false)
            LoadingViewHolder(v)
        }
    }

    /**
     * The casts hold only while this branch and onCreateViewHolder use the same type test as
     * getItemViewType.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder.itemViewType == VIEW_TYPE_ITEM) {
            (holder as CategoryViewHolder).bind(list[position], clickListener)
        } else if (holder.itemViewType == VIEW_TYPE_LOADING) {
            (holder as LoadingViewHolder).bind()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    override fun getItemViewType(position: Int): Int {
        // The loading row from addLoadingView is a model with no fields set.
        return if (list[position].id == null && list[position].name == null) {
            VIEW_TYPE_LOADING
        } else {
            VIEW_TYPE_ITEM
        }
    }

    class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var tvTitle: TextView = itemView.findViewById(R.id.tvName)
        var itemLayout: LinearLayout = itemView.findViewById(R.id.itemLayout)
        fun bind(category: CategoryDataModel, clickListener: ClickListener) {
            tvTitle.text = category.name
            // name.toString() passes the text "null" when the category has no name.
            itemLayout.setOnClickListener { clickListener.onCategoryClickAction(category, category.name.toString()) }
        }
    }

    fun addData(dataViews: List<CategoryDataModel>) {
        list.addAll(dataViews)
        // The snapshot is taken after the append and copies whatever list holds at that moment,
        // including a placeholder row if one is present.
        tempList = ArrayList(list)
        this.notifyDataSetChanged()
    }

    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)
        fun bind() {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // Will update the BlendMode
                progressbar.indeterminateDrawable
                    .colorFilter = BlendModeColorFilter(
                    Color.BLUE,
                    BlendMode.SRC_ATOP
                )
            } else {
                // Will update the ColorFilter
                progressbar.indeterminateDrawable
                    .setColorFilter(Color.BLUE, PorterDuff.Mode.SRC_ATOP)
            }
        }
    }


    /**
     * Handler() binds to the calling thread's Looper, so the append and the insert notification
     * run in a later message rather than during this call.
     */
    fun addLoadingView() {
        //add loading item
        Handler().post {
            list.add(CategoryDataModel())
            notifyItemInserted(list.size - 1)
        }
    }


    /**
     * Removes whatever entry is last. After removal list.size equals the old last index: with 5
     * entries, index 4 is removed, the size becomes 4, and notifyItemRemoved(4) is sent.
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

    private val appFilter: Filter = object : Filter() {
        // Android runs performFiltering on a worker thread and publishResults on the main thread,
        // so this method only builds a new list and never touches list. Example: the constraint "
        // Game " becomes "game" and matches a category named "Board Games".
        override fun performFiltering(constraint: CharSequence?): FilterResults {
            val filteredList: ArrayList<CategoryDataModel> = ArrayList()
            if (constraint == null || constraint.isEmpty()) {
                filteredList.addAll(tempList)
            } else {
                val pattern = constraint.toString().trim()
                    .lowercase(Locale.getDefault())
                for (item in tempList) {
                    if (item.name?.lowercase(Locale.getDefault())!!.contains(pattern)) {
                        filteredList.add(item)
                    }
                }
            }
            val filterResults = FilterResults()
            filterResults.values = filteredList
            return filterResults
        }

        override fun publishResults(constraint: CharSequence?, results: FilterResults?) {
            // The is check also rejects null results, so a missing result leaves the current list
            // unchanged.
            if (results?.values is ArrayList<*>){
                list.clear()
                // The entries are copied into the same list object that was passed to the
                // constructor, not into a new list.
                list.addAll(results!!.values as ArrayList<CategoryDataModel>)
                notifyDataSetChanged()
            }
        }
    }

}
