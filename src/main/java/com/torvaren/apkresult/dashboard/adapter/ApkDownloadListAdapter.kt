/*
 * Shows one app's downloadable APK and XAPK versions as RecyclerView rows, with a blank trailing
 * row as a paging spinner. Each item row checks whether the file built from its URL and version is
 * already in DIR_PATH and labels its button Install or Download. A download goes through
 * KDownloader, and its listener updates that row's progress views. On completion it installs the
 * file and records it through ServiceHandler. XAPK archives are unpacked on a single background
 * thread, the APK is handed to the system installer on the main thread, and OBB files are moved.
 * mcontext and serviceHandler are set in onCreateViewHolder, which RecyclerView always calls
 * before binding that holder.
 */
package com.torvaren.apkresult.dashboard.adapter

import android.content.Context
import android.content.Intent
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.Toast
import androidx.core.content.FileProvider
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import com.telrolix.android.analytics.AnalyticsManager
import com.telrolix.android.database.DownloadedFileData
import com.telrolix.android.handler.ServiceHandler
import com.telrolix.android.utils.Events
import com.torvaren.apkresult.R
import com.torvaren.apkresult.databinding.ItemApkDownloadBinding
import com.torvaren.apkresult.listener.DownloadClickListener
import com.torvaren.apkresult.model.APKListData
import com.torvaren.apkresult.model.ApkDataModel
import com.torvaren.apkresult.utils.AppUtils.doesFileExist
import com.torvaren.apkresult.utils.AppUtils.getFileExtension
import com.torvaren.apkresult.utils.AppUtils.getFileNameFromUrl
import com.torvaren.apkresult.utils.Constants.DIR_PATH
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_ITEM
import com.torvaren.apkresult.utils.Constants.VIEW_TYPE_LOADING
import com.torvaren.apkresult.utils.ExtractXApk
import com.torvaren.apkresult.utils.ExtractXApk.getPackageNameFromXapk
import com.kdownloader.KDownloader
import com.kdownloader.Status
import com.kdownloader.internal.DownloadRequest
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.Executors
import org.apache.commons.compress.archivers.zip.ZipFile

/**
 * The list passed in is kept by reference and changed in place by addData, addLoadingView and
 * removeLoadingView, so a caller holding the same ArrayList sees those changes.
 */
class ApkDownloadListAdapter(
    private val clickListener: DownloadClickListener,
    private var list: ArrayList<APKListData>,
    val analyticsManager: AnalyticsManager,
    var apkDataModel: ApkDataModel,
    val kDownloader: KDownloader
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    internal var status: Status = Status.UNKNOWN
    /**
     * Reassigned on every onCreateViewHolder, so all rows use the context of the most recent
     * parent; reading either field before any holder is created throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mcontext: Context
    private lateinit var serviceHandler: ServiceHandler

    /**
     * Builds a new ServiceHandler each time a holder is created, not once per adapter.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        mcontext = parent.context
        serviceHandler = ServiceHandler(mcontext)

        // viewType comes from getItemViewType, so any value other than VIEW_TYPE_ITEM, including
        // VIEW_TYPE_LOADING, gets the spinner layout.
        return if (viewType == VIEW_TYPE_ITEM) {
            val binding: ItemApkDownloadBinding = DataBindingUtil.inflate(
                LayoutInflater.from(parent.context),
                R.layout.item_apk_download,
                parent,
                false
            )

            APKListViewHolder(binding)
        } else {
            val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_progress_loading, parent, false)

            LoadingViewHolder(view)
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        if (holder.itemViewType == VIEW_TYPE_ITEM) {
            // The cast matches because onCreateViewHolder creates APKListViewHolder exactly for
            // VIEW_TYPE_ITEM.
            holder as APKListViewHolder
            holder.bind(
                mcontext,
                list[position],
                clickListener,
                analyticsManager,
                apkDataModel,
                kDownloader,
                status,
                serviceHandler
            )
        } else if (holder.itemViewType == VIEW_TYPE_LOADING) {
            holder as LoadingViewHolder
            holder.bind()
        }
    }


    /**
     * Counts the loading row too while it is in the list.
     */
    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * A real item that compares equal to an empty APKListData is also drawn as the spinner.
     */
    override fun getItemViewType(position: Int): Int {
        // The loading row from addLoadingView is an APKListData with no fields set.
        return if (list[position] != APKListData()) VIEW_TYPE_ITEM else VIEW_TYPE_LOADING
    }

    /** Adds new Items to the list
     * @param dataViews is the list containing data items to be added.
     */
    fun addData(dataViews: List<APKListData>) {
        // addAll appends at the end, so a loading row still present would sit above the new items;
        // notifyDataSetChanged rebinds every row.
        list.addAll(dataViews)
        notifyDataSetChanged()
    }

    /**
     * Adds Progress bar loading view at the end of the list
     */
    fun addLoadingView() {
        // The no-argument Handler uses the calling thread's Looper and throws if it has none; the
        // insert runs on a later pass of that loop, not inside the current call.
        Handler().post {
            list.add(APKListData())
            notifyItemInserted(list.size - 1)
        }
    }

    fun removeLoadingView() {
        //Remove loading item
        if (list.size != 0) {
            // Removes whatever row is last, so this is only right while the loading row is at the
            // end; after removal list.size equals the removed index, e.g. 11 rows → index 10
            // removed and notified.
            list.removeAt(list.size - 1)
            notifyItemRemoved(list.size)
        }
    }

    /**
     * Holds one item row; its click listeners are replaced on each bind, and the download started
     * from it drives its own progress views.
     */
    class APKListViewHolder(val binding: ItemApkDownloadBinding) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Id returned by enqueue, used by the pause, resume and cancel buttons; stays 0 until this
         * holder starts a download.
         */
        private var downloadId: Int = 0

        fun bind(
            mContext: Context,
            apkListData: APKListData,
            clickListener: DownloadClickListener,
            analyticsManager: AnalyticsManager,
            apkDataModel: ApkDataModel,
            kDownloader: KDownloader,
            status: Status,
            serviceHandler: ServiceHandler
        ) {

            // whatsNew is used as the download URL; the expected local name comes from it plus the
            // version, and the same name is checked again on click.
            if (doesFileExist(
                    DIR_PATH,
                    getFileNameFromUrl(apkListData.whatsNew.toString(), apkListData.version.toString())
                )
            ) {
                binding.apkName.text =
                    "Install ${apkListData.signature} ${apkListData.version} (${apkListData.apkSize})"
            } else {
                binding.apkName.text =
                    "Download ${apkListData.signature} ${apkListData.version} (${apkListData.apkSize})"
            }
            // The file is checked again on click, because it may have appeared or vanished since
            // the row was bound.
            binding.btnDownloadAPK.setOnClickListener {
                analyticsManager.sendEvents(
                    Events.CLICK, arrayOf(
                        "Download Button Click",
                        apkDataModel.categoryName.toString(),
                        apkDataModel.name.toString(),
                        apkListData.whatsNew.toString()
                    )
                )

                if (doesFileExist(
                        DIR_PATH,
                        getFileNameFromUrl(apkListData.whatsNew.toString(), apkListData.version.toString())
                    )
                ) {

                    // The comparison is case-sensitive, so only a lowercase "xapk" extension takes
                    // the XAPK path; every other extension is treated as a plain APK.
                    if(getFileExtension(apkListData.whatsNew.toString())=="xapk"){
                        val filePath ="$DIR_PATH/${getFileNameFromUrl(apkListData.whatsNew.toString(),apkListData.version.toString())}"
                        installXapk(mContext, File(filePath))
                    }else {
                        installApkFile(mContext, "$DIR_PATH/${getFileNameFromUrl(apkListData.whatsNew.toString(), apkListData.version.toString())}")
                    }
                } else {
                    // Until the download ends, this row is not recycled for another item: its
                    // progress, buttons and downloadId belong to this one.
                    setIsRecyclable(false)
                    // The tag is the app id, shared by all version rows of this app; the returned
                    // id is what the pause, resume and cancel listeners act on.
                    downloadId = kDownloader.enqueue(
                        kDownloader.newRequestBuilder(
                            url = "${apkListData.whatsNew.toString()}",
                            dirPath = DIR_PATH,
                            fileName = getFileNameFromUrl(
                                apkListData.whatsNew.toString(),
                                apkListData.version.toString()
                            )
                        ).tag("${apkDataModel.id}").build(), object : DownloadRequest.Listener {
                            // Reveals the progress area; the pause and resume buttons keep
                            // whatever visibility they last had.
                            override fun onStart() {
                                Toast.makeText(mContext, "Downloading started", Toast.LENGTH_SHORT)
                                    .show()
                                binding.downloadActionButton.visibility = View.VISIBLE
                                binding.ivButton.visibility = View.VISIBLE
                                binding.progressBar.visibility = View.VISIBLE
                            }

                            // Shown unchanged as text, e.g. 42 becomes "42%".
                            override fun onProgress(progress: Int) {
                                binding.progressBar.progress = progress
                                binding.endProgress.text = "$progress%"
                            }

                            // Frees the row for recycling again and hides the progress area,
                            // leaving the label as Download.
                            override fun onError(error: String) {
                                setIsRecyclable(true)
                                Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show()
                                binding.progressBar.progress = 0
                                binding.downloadActionButton.visibility = View.GONE
                                binding.progressBar.visibility = View.GONE
                                binding.ivButton.visibility = View.GONE
                            }

                            // Install is started before the record is written; if apkDataModel.id
                            // or categoryId is null, the !! throws inside the try, so the install
                            // has already begun, nothing is recorded and the message appears as a
                            // toast.
                            override fun onCompleted() {
                                setIsRecyclable(true)
                                try {

                                    Toast.makeText(mContext, "Download completed", Toast.LENGTH_SHORT)
                                        .show()
                                    binding.progressBar.progress = 0
                                    binding.downloadActionButton.visibility = View.GONE
                                    binding.progressBar.visibility = View.GONE
                                    binding.ivButton.visibility = View.GONE

                                    // Set directly, because a later rebind of this row would find
                                    // the file and pick the same label anyway.
                                    binding.apkName.text =
                                        "Install ${apkListData.signature} ${apkListData.version} (${apkListData.apkSize})"

                                    if(getFileExtension(apkListData.whatsNew.toString())=="xapk"){
                                        val filePath ="$DIR_PATH/${getFileNameFromUrl(apkListData.whatsNew.toString(),apkListData.version.toString())}"
                                        installXapk(mContext,File(filePath))
                                    }else {
                                        installApkFile(
                                            mContext,
                                            "$DIR_PATH/${
                                                getFileNameFromUrl(
                                                    apkListData.whatsNew.toString(),
                                                    apkListData.version.toString()
                                                )
                                            }"
                                        )
                                    }
                                    // App-level fields, including version and apkSize, come from
                                    // apkDataModel; only whatsNew and the title come from this
                                    // row, and the title uses the one-argument form of
                                    // getFileNameFromUrl.
                                    serviceHandler.insertDownloadedAppData(
                                        DownloadedFileData(
                                            id = apkDataModel.id!!,
                                            categoryId = apkDataModel.categoryId!!,
                                            categoryName = apkDataModel.categoryName.toString(),
                                            code = apkDataModel.code.toString(),
                                            name = apkDataModel.name.toString(),
                                            title = getFileNameFromUrl(apkListData.whatsNew.toString()),
                                            status = "Completed",
                                            imgSrc = apkDataModel.imgSrc.toString(),
                                            whatsNew = apkListData.whatsNew.toString(),
                                            apkSize = apkDataModel.apkSize.toString(),
                                            version = apkDataModel.version.toString()
                                        )
                                    )
                                } catch (e: Exception) {
                                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                                }
                            }

                            // Pausing is shown by the pause and resume click listeners instead.
                            override fun onPause() {

                            }
                        }
                    )
                }
            }

            binding.pauseDownloading.setOnClickListener {
                // Acts on whatever downloadId holds, which is 0 if this holder never enqueued a
                // download.
                kDownloader.pause(downloadId)
                binding.resumeDownloading.visibility = View.VISIBLE
                binding.pauseDownloading.visibility = View.GONE
            }


            binding.resumeDownloading.setOnClickListener {
                kDownloader.resume(downloadId)
                binding.resumeDownloading.visibility = View.GONE
                binding.pauseDownloading.visibility = View.VISIBLE
            }

            binding.cancelDownloading.setOnClickListener {
                // Resets the row like onError, so the label stays as it was and the row can be
                // recycled again.
                kDownloader.cancel(downloadId)
                setIsRecyclable(true)
                binding.progressBar.progress = 0
                binding.downloadActionButton.visibility = View.GONE
                binding.progressBar.visibility = View.GONE
                binding.ivButton.visibility = View.GONE
            }
        }


        // No state of the row: the downloads list installs through them too.
        companion object {
            // Extracts one XAPK at a time, off the main thread: a large archive takes long.
            private val extractor = Executors.newSingleThreadExecutor()

            // Function to install an APK file
            fun installApkFile(mContext: Context, destination: String) {
                // The authority must match a FileProvider declared in the manifest; a path outside
                // its configured roots makes getUriForFile throw, and the message is toasted.
                try {
                    val apkUri = FileProvider.getUriForFile(
                        mContext,
                        "com.torvaren.apkresultcom.provider",
                        File(destination)
                    )
                    val intent = Intent(Intent.ACTION_VIEW)
                    // The content URI is readable by the installer only through this grant;
                    // NEW_TASK lets startActivity work when the context is not an Activity.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                    intent.putExtra(Intent.EXTRA_NOT_UNKNOWN_SOURCE, true)
                    intent.data = apkUri
                    mContext.startActivity(intent)
                } catch (e: Exception) {
                    Toast.makeText(mContext, e.message, Toast.LENGTH_SHORT).show()
                }
            }

            // Function to extract and install an XAPK file
            fun installXapk(context: Context, xapkFile: File) {
                // The executor runs one job at a time, so two installs queued together cannot
                // clear each other's scratch folder mid-extraction.
                extractor.execute {
                try {
                // Extract the XAPK file
                val tempDir = File(DIR_PATH, "xapk_extract")
                // Clearing first means listFiles below sees only files from this archive; mkdirs
                // then recreates the empty folder.
                tempDir.deleteRecursively() // only this archive's files
                if (!tempDir.exists()) {
                    tempDir.mkdirs()
                }
                // Extract contents
                extractXapk(xapkFile, tempDir)

                    // Find APK and install it
                    val apkFile = tempDir.listFiles()?.firstOrNull { it.extension == "apk" }
                    // Only one APK reaches the installer: the first top-level file with extension
                    // apk, in whatever order listFiles returns.
                    if (apkFile != null) {
                        val destinationPath = apkFile.path
                        // Posted to the main thread because installApkFile starts an activity and
                        // may show a Toast; the path is copied first for the closure.
                        Handler(Looper.getMainLooper()).post { installApkFile(context, destinationPath) }
                    }

                    // Move the OBB file to obb folder
                    val obbFiles = tempDir.listFiles()?.filter { it.extension == "obb" } ?: emptyList()
                    // Runs after the install is posted, not after it finishes, so OBB files are
                    // moved while the installer may still be open.
                    val packageNameFromXapkFile = getPackageNameFromXapk(context, xapkFile)
                    ExtractXApk.moveObbFiles(context, obbFiles, packageNameFromXapkFile.toString())
                } catch (e: Exception) {
                    // Failures in extraction, lookup or moving reach the user here; the Toast is
                    // posted because the executor thread has no Looper.
                    Handler(Looper.getMainLooper()).post { Toast.makeText(context, e.message, Toast.LENGTH_SHORT).show() }
                }
                }
            }

            // Function to extract an XAPK
            private fun extractXapk(xapkFile: File, destinationDir: File) {
                try {
                // Open xapk
                ZipFile(xapkFile).use { zipFile ->
                    // Iterate entries and extract them
                    for (entry in zipFile.entries) {
                        // An entry name can contain "..", so the resolved path is checked before
                        // writing.
                        val entryFile = File(destinationDir, entry.name)
                        // Skip entries that would land outside the destination directory
                        if (!entryFile.canonicalPath.startsWith(destinationDir.canonicalPath + File.separator)) {
                            continue
                        }
                        if (!entry.isDirectory) {
                            // Extract, into the entry's folder even if the archive lists none
                            entryFile.parentFile?.mkdirs()
                            // Overwrites any file of the same name; both streams are closed by use
                            // even if copying throws.
                            FileOutputStream(entryFile).use { fos ->
                                zipFile.getInputStream(entry).use { fis ->
                                    fis.copyTo(fos)
                                }
                            }
                        } else {
                            // Directory entries become empty folders so that later files in them
                            // have a parent.
                            entryFile.mkdirs()
                        }
                    }
                }
                } catch (e : Exception){
                    // The caller installs nothing from a partly extracted archive
                    throw e
                }
            }
        }
    }


    class LoadingViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Looked up once at construction; bind only recolours it.
         */
        private val progressbar: ProgressBar = itemView.findViewById(R.id.progressbar)

        //binding the data with the viewholder views
        fun bind() {
            // BlendModeColorFilter exists from API 29; older versions use the PorterDuff form, and
            // both tint the spinner blue.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                progressbar.indeterminateDrawable.colorFilter =
                    BlendModeColorFilter(Color.BLUE, BlendMode.SRC_ATOP)
            } else {
                progressbar.indeterminateDrawable.setColorFilter(
                    Color.BLUE,
                    PorterDuff.Mode.SRC_ATOP
                )
            }
        }
    }
}
