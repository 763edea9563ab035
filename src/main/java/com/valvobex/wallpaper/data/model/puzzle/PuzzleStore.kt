/*
 * Models the puzzle store's hint and life items, read from the store.json asset and passed between
 * components as a Parcelable. Each list is parceled as a Serializable ArrayList, hint first and
 * life second, and is read back in the same order.
 */
package com.valvobex.wallpaper.data.model.puzzle

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import java.io.Serializable
import org.json.JSONObject

/** Type 1 is got by watching a rewarded ad, any other type costs price coins. */
class StoreItem(val type: Int, val amount: Int, val price: Int) : Serializable {
    /**
     * Transient, so it is not written; an item read back from a parcel starts with loading false.
     */
    @Transient
    var loading = false
}

class PuzzleStore(val hint: List<StoreItem>?, val life: List<StoreItem>?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // A null list is written and read back as null; a non-null one is copied into an
        // ArrayList, which is Serializable.
        dest.writeSerializable(hint?.let(::ArrayList))
        dest.writeSerializable(life?.let(::ArrayList))
    }

    companion object CREATOR : Parcelable.Creator<PuzzleStore> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel) =
            PuzzleStore(source.readSerializable() as List<StoreItem>?, source.readSerializable() as List<StoreItem>?)
        override fun newArray(size: Int) = arrayOfNulls<PuzzleStore>(size)
    }
}

fun emptyPuzzleStore() = PuzzleStore(emptyList(), emptyList())

fun readPuzzleStore(context: Context): PuzzleStore {
    // Throws if the file, the hint or life array, or any item field is missing.
    val json = JSONObject(context.assets.open("store.json").bufferedReader().use { it.readText() })
    fun items(name: String) = json.getJSONArray(name).let { array ->
        List(array.length()) { array.getJSONObject(it).run { StoreItem(getInt("type"), getInt("amount"), getInt("price")) } }
    }
    return PuzzleStore(items("hint"), items("life"))
}
