package com.valvobex.wallpaper.data.model.puzzle

import android.content.Context
import android.os.Parcel
import android.os.Parcelable
import org.json.JSONObject

/** A store item: type 1 is got by watching a rewarded ad, any other type is paid with price coins. */
class StoreItem(val type: Int, val amount: Int, val price: Int) : Parcelable {
    var loading = false

    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(type)
        dest.writeInt(amount)
        dest.writeInt(price)
    }

    companion object CREATOR : Parcelable.Creator<StoreItem> {
        override fun createFromParcel(source: Parcel) = StoreItem(source.readInt(), source.readInt(), source.readInt())
        override fun newArray(size: Int) = arrayOfNulls<StoreItem>(size)
    }
}

class PuzzleStore(val hint: List<StoreItem>?, val life: List<StoreItem>?) : Parcelable {
    override fun describeContents() = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeTypedList(hint)
        dest.writeTypedList(life)
    }

    companion object CREATOR : Parcelable.Creator<PuzzleStore> {
        override fun createFromParcel(source: Parcel) =
            PuzzleStore(source.createTypedArrayList(StoreItem), source.createTypedArrayList(StoreItem))
        override fun newArray(size: Int) = arrayOfNulls<PuzzleStore>(size)
    }
}

fun emptyPuzzleStore() = PuzzleStore(emptyList(), emptyList())

/** The store items that ship with the app. */
fun readPuzzleStore(context: Context): PuzzleStore {
    val json = JSONObject(context.assets.open("store.json").bufferedReader().use { it.readText() })
    fun items(name: String) = json.getJSONArray(name).let { array ->
        List(array.length()) { array.getJSONObject(it).run { StoreItem(getInt("type"), getInt("amount"), getInt("price")) } }
    }
    return PuzzleStore(items("hint"), items("life"))
}
