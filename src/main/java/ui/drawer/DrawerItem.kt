package ui.drawer

import android.app.Application
import android.graphics.drawable.Drawable
import android.view.View
import androidx.core.content.ContextCompat
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import androidx.recyclerview.widget.RecyclerView
import databinding.ItemAboutBinding
import databinding.ItemAvatarBinding
import databinding.ItemDividerBinding
import databinding.ItemEntryBinding
import event.Event

sealed class DrawerItem

class EntryItem(val icon: Drawable?, val title: CharSequence, val onClick: (View) -> Unit) : DrawerItem()

class AboutItem(val version: String) : DrawerItem()

object AvatarItem : DrawerItem()

object DividerItem : DrawerItem()

class EntryViewHolder(val binding: ItemEntryBinding) : RecyclerView.ViewHolder(binding.root)

class AboutViewHolder(val binding: ItemAboutBinding) : RecyclerView.ViewHolder(binding.root)

class AvatarViewHolder(val binding: ItemAvatarBinding) : RecyclerView.ViewHolder(binding.root)

class DividerViewHolder(val binding: ItemDividerBinding) : RecyclerView.ViewHolder(binding.root)

/** event: a drawer row was clicked, so the drawer closes. */
class DrawerViewModel(application: Application) : AndroidViewModel(application) {
    val event = MutableLiveData<Event<Unit>>()

    fun getDrawable(id: Int): Drawable? = ContextCompat.getDrawable(getApplication(), id)

    fun getText(id: Int): CharSequence = getApplication<Application>().getText(id)
}
