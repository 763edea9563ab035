/*
 * A click listener that dismisses the given dialog on any click.
 */
package clicks

import android.view.View
import androidx.fragment.app.DialogFragment

class ViewClickListener(private val dialog: DialogFragment) : View.OnClickListener {
    override fun onClick(view: View) = dialog.dismiss()
}
