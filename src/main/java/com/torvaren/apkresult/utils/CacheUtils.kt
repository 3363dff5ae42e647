/*
 * Serves page layout JSON: the home page comes from the cache stored in AppRepository, with a
 * bundled asset as fallback, and any other page reads default/<pageId>.json from assets. setCache
 * stores only the home page's serialized components; other pages are just logged. loadImage
 * resolves a drawable by name and sets it on an ImageView, with a spinner logo as fallback.
 */
package com.torvaren.apkresult.utils

import android.content.Context
import android.util.Log
import android.widget.ImageView

import com.telrolix.android.local.AppRepository
import com.telrolix.android.local.sharedpreference.AppPreferenceDataSource
import com.google.gson.GsonBuilder
import com.torvaren.apkresult.R
import com.torvaren.apkresult.model.Data

object CacheUtils {
    private var DEFAULT_FOLDER = "default/"
    private var EXTENSION = ".json"
    lateinit var appRepository: AppRepository

    fun getCache(context: Context, pageId: String):String{
        // A fresh repository is built on every call and replaces whatever the shared field held.
        appRepository = AppRepository(AppPreferenceDataSource(context))
        return if(pageId == "home") {
            // If home cache is not found, load from default
            appRepository.getHomeCache().ifEmpty {
                loadJSONFromAssets(context, pageId)
            }
        }
        else{
            // Case by case
            loadJSONFromAssets(context, pageId)
        }
    }

    fun setCache(appRepository: AppRepository, pageId: String,component:List<Data>){
        val json = GsonBuilder().create().toJson(component)
        if(pageId == "home") appRepository.setHomeCache(json)
        else{
            // Case by case
            Log.i("pageId",json)
        }
    }
    private fun loadJSONFromAssets(context: Context, pageId: String): String {
        val assetsManager = context.applicationContext.assets
        // A missing asset makes open throw, and the exception reaches the caller.
        return assetsManager.open(DEFAULT_FOLDER + pageId + EXTENSION).bufferedReader().use { it.readText() }
    }

    fun loadImage(context: Context, drawableName: String?, ivLogo: ImageView): Int {
        return try
        {
            // An unknown name yields id 0 rather than an exception, so the spinner takes its place.
            context.resources.getIdentifier(drawableName, "drawable", "com.torvaren.apkresult").let { if (it == 0) R.drawable.progress_spinner_logo else it }.apply {
                ivLogo.setImageResource(this)
            }
        }
        catch (e:Exception){
            Log.d("loadImage",e.toString())
            // On an exception the spinner id is returned but is not set on the ImageView.
            R.drawable.progress_spinner_logo
        }
    }
}
