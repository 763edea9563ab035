package databinding

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R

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
