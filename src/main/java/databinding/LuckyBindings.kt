package databinding

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import luckyview.CoinLayout
import luckyview.LuckySpinView
import luckyview.LuckyWheelView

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
