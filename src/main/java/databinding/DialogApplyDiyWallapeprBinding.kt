package databinding

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R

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
