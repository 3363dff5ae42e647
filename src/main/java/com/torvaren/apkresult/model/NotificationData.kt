/*
 * Holds the text fields of one notification, each defaulting to empty, and can be passed between
 * components either by Java serialization or as a Parcelable, which writes and reads the fields in
 * one fixed order.
 */
package com.torvaren.apkresult.model

import android.os.Parcel
import android.os.Parcelable

import java.io.Serializable

data class NotificationData(
    var title: String = "",
    var body: String = "",
    var from: String = "",
    var type: String = "",
    var image: String = "",
    var appId: String = "",
    var versionName: String = "",
    var releaseNote: String = "",
    var apkPath: String = "",
    var priority: String = "",
    var link: String = ""
) : Serializable, Parcelable {
    /**
     * Reads the eleven strings in exactly the order writeToParcel writes them, so reordering
     * either side shifts values into the wrong fields. A null read becomes the text null through
     * toString(), not an empty string.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString().toString(), parcel.readString().toString(),
        parcel.readString().toString(), parcel.readString().toString(),
        parcel.readString().toString(), parcel.readString().toString(),
        parcel.readString().toString(), parcel.readString().toString(),
        parcel.readString().toString(), parcel.readString().toString(),
        parcel.readString().toString()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(title)
        parcel.writeString(body)
        parcel.writeString(from)
        parcel.writeString(type)
        parcel.writeString(image)
        parcel.writeString(appId)
        parcel.writeString(versionName)
        parcel.writeString(releaseNote)
        parcel.writeString(apkPath)
        parcel.writeString(priority)
        parcel.writeString(link)
    }

    /**
     * Zero means the parcel holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Android finds this by the static field name CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<NotificationData> {
        override fun createFromParcel(parcel: Parcel): NotificationData {
            return NotificationData(parcel)
        }

        override fun newArray(size: Int): Array<NotificationData?> {
            return arrayOfNulls(size)
        }
    }

}
