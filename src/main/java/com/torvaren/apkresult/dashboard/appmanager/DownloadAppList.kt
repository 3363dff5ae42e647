package com.torvaren.apkresult.dashboard.appmanager

import android.content.Context
import android.os.Bundle
import android.text.format.Formatter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.telrolix.android.database.AnalyticsDatabase
import com.telrolix.android.database.DownloadedFileData
import com.torvaren.apkresult.base.BaseFragment
import com.torvaren.apkresult.dashboard.adapter.ApkDownloadListAdapter
import com.torvaren.apkresult.dashboard.adapter.DownloadedApkAdapter
import com.torvaren.apkresult.databinding.FragmentAppManagerBinding
import com.torvaren.apkresult.model.DownloadedFile
import com.torvaren.apkresult.utils.AppUtils
import com.torvaren.apkresult.utils.Constants
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Lists the files in Constants.DIR_PATH, newest first, with what their download recorded or, for
 * an APK, what the package manager reads from it. A tap installs the file; delete removes the
 * file and its row.
 */
class DownloadAppList : BaseFragment(), DownloadedApkAdapter.DownloadedAPKClickListener {
    private lateinit var binding: FragmentAppManagerBinding
    private val adapter: DownloadedApkAdapter = DownloadedApkAdapter(this, ArrayList())

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = FragmentAppManagerBinding.inflate(inflater, container, false)
        binding.rvAppList.layoutManager = LinearLayoutManager(requireActivity())
        binding.rvAppList.adapter = adapter
        showLoadingView()
        val context = requireContext().applicationContext
        // The database may not be queried on the main thread.
        viewLifecycleOwner.lifecycleScope.launch {
            val files = withContext(Dispatchers.IO) { getDownloadedFiles(context) }
            binding.shimmer.visibility = View.GONE
            binding.rvAppList.visibility = View.VISIBLE
            hideLoadingView()
            adapter.addData(files)
        }
        return binding.root
    }

    private fun getDownloadedFiles(context: Context): List<DownloadedFile> {
        val packageManager = context.packageManager
        val records = AnalyticsDatabase.getInstance(context).analyticsDao.getDownloadableFileAllData("")
        val files = File(Constants.DIR_PATH).listFiles()?.filter { it.isFile } ?: emptyList()
        return files.sortedByDescending { it.lastModified() }.map { file ->
            val record = recordOf(file.name, records)
            // Null for anything but a readable APK. The icon loads from the file once the paths
            // are set.
            val info = packageManager.getPackageArchiveInfo(file.path, 0)
            info?.applicationInfo?.apply {
                sourceDir = file.path
                publicSourceDir = file.path
            }
            DownloadedFile(
                fileName = file.name,
                filePath = file.path,
                downloadedFileName = file.name,
                fileSize = Formatter.formatShortFileSize(context, file.length()),
                packageName = info?.packageName ?: record?.code ?: "",
                appVersion = info?.versionName ?: record?.version ?: "",
                imgSrc = info?.applicationInfo?.loadIcon(packageManager),
                isAd = false
            )
        }
    }

    /**
     * A download records the URL's file name as its title; the saved file may carry the version
     * after a dash ("app.apk" saved as "app-1.2.apk").
     */
    private fun recordOf(name: String, records: List<DownloadedFileData>): DownloadedFileData? =
        records.firstOrNull { it.title == name }
            ?: records.firstOrNull { it.title.isNotEmpty() && name.startsWith(it.title.substringBeforeLast('.') + "-") }

    override fun onClickDownloadedFile(action: DownloadedFile, title: String) {
        val file = File(action.filePath.toString())
        try {
            if (file.extension == "xapk") {
                ApkDownloadListAdapter.APKListViewHolder.installXapk(requireActivity(), file)
            } else {
                AppUtils.installApkFile(requireActivity(), file.path)
            }
        } catch (e: Exception) {
            e.message
        }
    }

    override fun onClickDeleteFile(action: DownloadedFile, title: String, position: Int) {
        File(action.filePath.toString()).delete()
        adapter.removeAt(position)
    }

    companion object {
        @JvmStatic
        fun newInstance(param1: String, param2: String) = DownloadAppList()
    }
}
