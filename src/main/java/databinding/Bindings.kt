/*
 * Hand-written bindings for list items, the lucky spin screen and the diy wallpaper apply dialog.
 * The item bindings wrap views inflated elsewhere, while the others inflate their own layouts.
 * Every view is looked up once, when the binding is built.
 */
package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import luckyview.CoinLayout
import luckyview.LuckySpinView
import luckyview.LuckyWheelView

class ItemEntryBinding(view: View) : BaseBinding(view) {
    val iconIV: ImageView = find(R.id.iconIV)
    val nameTV: TextView = find(R.id.nameTV)

    companion object {
        // Wraps an existing row view without inflating anything.
        fun bind(view: View) = ItemEntryBinding(view)
    }
}

class ItemAboutBinding(view: View) : BaseBinding(view) {
    val versionTV: TextView = find(R.id.versionTV)

    companion object {
        fun bind(view: View) = ItemAboutBinding(view)
    }
}

/**
 * No views are looked up, so only root is available.
 */
class ItemAvatarBinding(view: View) : BaseBinding(view) {
    companion object {
        fun bind(view: View) = ItemAvatarBinding(view)
    }
}

class ItemDividerBinding(view: View) : BaseBinding(view) {
    companion object {
        fun bind(view: View) = ItemDividerBinding(view)
    }
}

class ActivityLuckyBinding(view: View) : BaseBinding(view) {
    val loadingView: View = find(R.id.loadingView)
    /**
     * errorView and luckyGroup become nested bindings, so their ids are searched only inside those
     * two views.
     */
    val errorView = ErrorViewBinding(find(R.id.errorView))
    val luckyGroup = LuckyGroupBinding(find(R.id.luckyGroup))
    val dialogLayout: View = find(R.id.dialogLayout)
    val watchAdLayout: View = find(R.id.watchAdLayout)
    val cancelLayout: View = find(R.id.cancelLayout)
    val okLayout: View = find(R.id.okLayout)
    val ivClose: View = find(R.id.ivClose)

    companion object {
        // Inflated with no parent and not attached.
        fun inflate(inflater: LayoutInflater) = ActivityLuckyBinding(inflater.inflate(R.layout.activity_lucky, null, false))
    }
}

class ErrorViewBinding(view: View) : BaseBinding(view) {
    val retryBtn: View = find(R.id.retryBtn)
}

class LuckyGroupBinding(view: View) : BaseBinding(view) {
    val luckSpin: LuckySpinView = find(R.id.luckSpin)
    val luckLayout: LuckyWheelView = find(R.id.luckLayout)
    val coinLayout: CoinLayout = find(R.id.coinLayout)
    val adLayout: FrameLayout = find(R.id.adLayout)
}

class DialogApplyDiyWallapeprBinding(view: View) : BaseBinding(view) {
    val setAsWallpaperTV: TextView = find(R.id.setAsWallpaperTV)
    val setAsScreenlockTV: TextView = find(R.id.setAsScreenlockTV)
    val setAsScreenlockDivider: View = find(R.id.setAsScreenlockDivider)
    val setAsBothTV: TextView = find(R.id.setAsBothTV)
    val setAsBothDivider: View = find(R.id.setAsBothDivider)
    val progressBar: ProgressBar = find(R.id.progressBar)
    val adFrame: FrameLayout = find(R.id.adFrame)

    companion object {
        // With attach true the returned root is parent itself, and the ids are searched inside it.
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogApplyDiyWallapeprBinding(inflater.inflate(R.layout.dialog_apply_diy_wallapepr, parent, attach))
    }
}
