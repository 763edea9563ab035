/*
 * A base activity that builds its view binding and wires it up in a fixed order: createBinding,
 * setContentView with the root, setupViews, then bindObservers. binding is lateinit, so subclasses
 * may use it only from setupViews on.
 */
package base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment

abstract class BaseBindingActivity<B : BaseBinding> : AppCompatActivity() {
    lateinit var binding: B

    abstract fun createBinding(): B
    abstract fun setupViews()
    abstract fun bindObservers()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = createBinding()
        setContentView(binding.root)
        setupViews()
        bindObservers()
    }
}

/** A hand-written view binding: the root and the views it looks up by id. */
abstract class BaseBinding(val root: View) {
    /**
     * The view type is not checked here; a wrong T fails with ClassCastException where the result
     * is assigned.
     */
    fun <T : View> find(id: Int): T = root.findViewById(id)
}

abstract class BaseDialogFragment : DialogFragment()
