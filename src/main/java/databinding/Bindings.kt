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
    val iconIV: ImageView = view.findViewById(R.id.iconIV)
    val nameTV: TextView = view.findViewById(R.id.nameTV)

    companion object {
        fun bind(view: View) = ItemEntryBinding(view)
    }
}

class ItemAboutBinding(view: View) : BaseBinding(view) {
    val versionTV: TextView = view.findViewById(R.id.versionTV)

    companion object {
        fun bind(view: View) = ItemAboutBinding(view)
    }
}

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
    val loadingView: View = view.findViewById(R.id.loadingView)
    val errorView = ErrorViewBinding(view.findViewById(R.id.errorView))
    val luckyGroup = LuckyGroupBinding(view.findViewById(R.id.luckyGroup))
    val dialogLayout: View = view.findViewById(R.id.dialogLayout)
    val watchAdLayout: View = view.findViewById(R.id.watchAdLayout)
    val cancelLayout: View = view.findViewById(R.id.cancelLayout)
    val okLayout: View = view.findViewById(R.id.okLayout)
    val ivClose: View = view.findViewById(R.id.ivClose)

    companion object {
        fun inflate(inflater: LayoutInflater) = ActivityLuckyBinding(inflater.inflate(R.layout.activity_lucky, null, false))
    }
}

class ErrorViewBinding(view: View) : BaseBinding(view) {
    val retryBtn: View = view.findViewById(R.id.retryBtn)
}

class LuckyGroupBinding(view: View) : BaseBinding(view) {
    val luckSpin: LuckySpinView = view.findViewById(R.id.luckSpin)
    val luckLayout: LuckyWheelView = view.findViewById(R.id.luckLayout)
    val coinLayout: CoinLayout = view.findViewById(R.id.coinLayout)
    val adLayout: FrameLayout = view.findViewById(R.id.adLayout)
}

class DialogApplyDiyWallapeprBinding(view: View) : BaseBinding(view) {
    val setAsWallpaperTV: TextView = view.findViewById(R.id.setAsWallpaperTV)
    val setAsScreenlockTV: TextView = view.findViewById(R.id.setAsScreenlockTV)
    val setAsScreenlockDivider: View = view.findViewById(R.id.setAsScreenlockDivider)
    val setAsBothTV: TextView = view.findViewById(R.id.setAsBothTV)
    val setAsBothDivider: View = view.findViewById(R.id.setAsBothDivider)
    val progressBar: ProgressBar = view.findViewById(R.id.progressBar)
    val adFrame: FrameLayout = view.findViewById(R.id.adFrame)

    companion object {
        fun inflate(inflater: LayoutInflater, parent: ViewGroup?, attach: Boolean) =
            DialogApplyDiyWallapeprBinding(inflater.inflate(R.layout.dialog_apply_diy_wallapepr, parent, attach))
    }
}
