/*
 * Shows the user's non-system installed apps, with an ad marker entry after every third app, and
 * lets each row open the app, open its system settings page or uninstall it. onCreateView scans
 * the packages synchronously and hands them to a fresh InstalledAppAdapter. An uninstall tap
 * stores the row's index in position and starts the system uninstall screen. onActivityResult then
 * removes that row only when the uninstall succeeded, and shows the interstitial created in
 * onCreate for every returned outcome.
 */
package com.torvaren.apkresult.dashboard.appmanager

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import com.torvaren.apkresult.admob.MyInterstitialAd
import com.torvaren.apkresult.base.BaseFragment
import com.torvaren.apkresult.dashboard.adapter.InstalledAppAdapter
import com.torvaren.apkresult.databinding.FragmentAppManagerBinding
import com.torvaren.apkresult.model.AppInfo

class AppManager : BaseFragment(), InstalledAppAdapter.InstalledAppClickListener {
    private lateinit var binding:FragmentAppManagerBinding
    private var param1: String? = null
    private var param2: String? = null
    private var myInterstitialAd: MyInterstitialAd? = null
    /**
     * Each onCreateView gives its view a new adapter, so the app list it reads is shown once
     * even when the view is rebuilt while the fragment lives on.
     */
    private lateinit var adapter: InstalledAppAdapter
    /**
     * Index of the row whose uninstall is pending; a second uninstall started before the first
     * result returns overwrites it.
     */
    private var position:Int = 0
     private var AD_UNIT_ID = "ca-app-pub-3940256099942544/1033173712"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        arguments?.let {
            param1 = it.getString("param1")
            param2 = it.getString("param2")
        }
        AD_UNIT_ID = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX"
        // Loading starts in onCreate, before any uninstall result can call showInterstitial.
        MyInterstitialAd(requireActivity(), AD_UNIT_ID).let { myInterstitialAd = it;it.loadAd() }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Null when the fragment has no activity; the !! below then throws.
        val packageManager: PackageManager? = activity?.packageManager
        // Inflate the layout for this fragment
        binding = FragmentAppManagerBinding.inflate(inflater,container,false)
        binding.rvAppList.layoutManager = LinearLayoutManager(requireActivity())
        adapter = InstalledAppAdapter(this, ArrayList())
        binding.rvAppList.adapter = adapter
        showLoadingView()
        // Runs on the calling thread before the view is returned, so the whole package scan delays
        // the first draw of the screen.
        val installedApps = getInstalledApps(packageManager!!)
        binding.shimmer.visibility= View.GONE
        binding.rvAppList.visibility = View.VISIBLE
        hideLoadingView()
        adapter.addData(installedApps)

        return binding.root
    }

    private fun isSystemPackage(packageInfo: PackageInfo): Boolean {
        // Throws if applicationInfo is null; apps flagged FLAG_SYSTEM count as system even when
        // the user has updated them.
        return (packageInfo.applicationInfo!!.flags and ApplicationInfo.FLAG_SYSTEM) != 0
    }

    private fun getInstalledApps(packageManager: PackageManager): List<AppInfo> {
        // Flag 0 asks for no extra package details; only applicationInfo is read below.
        val installedPackages =
            packageManager.getInstalledPackages(0)
        val appList: MutableList<AppInfo> = ArrayList()
        var index = 0

        for (item in installedPackages) {
            if (isSystemPackage(item)) continue
            // isSystemPackage has just dereferenced applicationInfo, so the safe calls here never
            // meet null.
            val name = item.applicationInfo?.loadLabel(packageManager).toString()
            val icon: Drawable = item.applicationInfo?.loadIcon(packageManager)!!
            val pname = item.applicationInfo!!.packageName
            val isAd = false
            appList.add(AppInfo(name, pname, icon, isAd))

            // Add an ad item after every third app
            index++
            if (index % 3 == 0) {
                // index counts only kept apps, so for non-system apps A, B, C, D the list becomes
                // A, B, C, ad, D; the ad entry reuses the third app's icon and leaves both names
                // empty.
                val adInfo = AppInfo("", "", icon, true)
                appList.add(adInfo)
            }
        }
        return appList
    }

    override fun onClickInstalledApp(appInfo: AppInfo, action: String, pos: Int) {
        when (action) {
            "AppInfo" -> {
                try {
                    val intent =
                        Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
                    val uri: Uri = Uri.parse("package:" + appInfo.packageName)
                    intent.data = uri
                    startActivity(intent)
                } catch (e: Exception) {
                    // A missing settings screen is dropped without telling the user.
                    e.message
                }
            }
            "AppUnInstall" -> {
                // Kept in a field because the outcome only arrives later in onActivityResult,
                // which gets no other hint of which row was tapped.
                this.position = pos
                uninstallApp(appInfo.packageName)
            }
            "AppOpen" -> {
                try {
                    val packageName = appInfo.packageName
                    val pm = requireActivity().packageManager
                    val launchIntent = pm.getLaunchIntentForPackage(packageName)
                    // getLaunchIntentForPackage returns null for apps without a launcher entry.
                    // The resulting throw is caught below and told to the user.
                    startActivity(launchIntent!!)
                } catch (e: Exception) {
                    Toast.makeText(requireContext(), "This app can't be opened", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    private fun uninstallApp(packageName: String) {
        val intent = Intent(Intent.ACTION_UNINSTALL_PACKAGE)
        intent.data = Uri.parse("package:$packageName")
        // Asks the uninstaller to report success or failure as the activity result code.
        intent.putExtra(Intent.EXTRA_RETURN_RESULT, true)
        startActivityForResult(intent, UNINSTALL_REQUEST_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Every returned outcome shows the interstitial; only RESULT_OK also removes the row.
        if (requestCode == UNINSTALL_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // position is the list index recorded at the tap, ad entries included, which
                // matches the adapter's own indexing.
                adapter.removeAt(position)
                myInterstitialAd?.showInterstitial()
            } else if (resultCode == Activity.RESULT_CANCELED) {
                myInterstitialAd?.showInterstitial()
            } else {
                myInterstitialAd?.showInterstitial()

            }
        }
    }

    companion object {
        /**
         * Matched in onActivityResult to pick out the uninstall screen's result.
         */
        const val UNINSTALL_REQUEST_CODE = 1

        @JvmStatic
        fun newInstance(param1: String, param2: String) =
            AppManager().apply {
                // These keys must match those read back in onCreate.
                arguments = Bundle().apply {
                    putString("param1", param1)
                    putString("param2", param2)
                }
            }
    }
}
