/*
 * Binding for the main layout: the toolbar, drawer layout and drawer list are looked up once, when
 * the binding is built.
 */
package binding

import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.Toolbar
import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.RecyclerView
import base.BaseBinding
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R

class MainBinding(view: View) : BaseBinding(view) {
    /**
     * JvmField exposes the view as a plain public field for Java callers.
     */
    @JvmField val toolbar: Toolbar = find(R.id.toolbar)
    @JvmField val drawerLayout: DrawerLayout = find(R.id.drawerLayout)
    val drawerList: RecyclerView = find(R.id.drawerList)

    companion object {
        // Inflated with no parent; BaseBindingActivity attaches the root through setContentView.
        fun inflate(inflater: LayoutInflater) = MainBinding(inflater.inflate(R.layout.main, null, false))
    }
}
