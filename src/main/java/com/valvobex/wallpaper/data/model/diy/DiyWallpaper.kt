/*
 * Represents picked media as a wallpaper kind plus a uri, stored as text lines of the form class
 * name, space, uri. The same line is used both in preferences and in parcels, and parse turns it
 * back into the matching subclass.
 */
package com.valvobex.wallpaper.data.model.diy

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/** A wallpaper made from picked media: a static picture, or a live kind below. */
open class DiyWallpaper(val uri: Uri) : Parcelable {
    /**
     * This string is the storage format: the subclass's simple name, a space, then the uri.
     */
    override fun toString() = javaClass.simpleName + " " + uri

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) = dest.writeString(toString())

    companion object {
        private const val KEY = "diy_wallpapers"

        private fun parse(line: String): DiyWallpaper {
            // Everything after the first space is the uri, so spaces inside it survive. The text
            // before the space picks the subclass; an unknown name gives a plain DiyWallpaper,
            // which is what saved lines become if a subclass is renamed.
            val uri = Uri.parse(line.substringAfter(' '))
            return when (line.substringBefore(' ')) {
                "DiyVideoWallpaper" -> DiyVideoWallpaper(uri)
                "DiyParallaxWallpaper" -> DiyParallaxWallpaper(uri)
                "DiyGravityWallpaper" -> DiyGravityWallpaper(uri)
                else -> DiyWallpaper(uri)
            }
        }

        private fun prefs(context: Context) = context.getSharedPreferences("diy", Context.MODE_PRIVATE)

        // Blank lines, such as the one after the final newline, are skipped.
        fun all(context: Context) = prefs(context).getString(KEY, "")!!.lines().filter { it.isNotEmpty() }.map(::parse)

        // Appends one line without looking for an existing entry, so saving the same wallpaper
        // twice keeps two lines.
        fun save(context: Context, wallpaper: DiyWallpaper) =
            prefs(context).edit().putString(KEY, prefs(context).getString(KEY, "") + wallpaper + "\n").apply()

        @JvmField
        val CREATOR = object : Parcelable.Creator<DiyWallpaper> {
            // The string read here is the toString line written by writeToParcel.
            override fun createFromParcel(source: Parcel) = parse(source.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<DiyWallpaper>(size)
        }
    }
}

class DiyVideoWallpaper(uri: Uri) : DiyWallpaper(uri)

class DiyParallaxWallpaper(uri: Uri) : DiyWallpaper(uri)

class DiyGravityWallpaper(uri: Uri) : DiyWallpaper(uri)
