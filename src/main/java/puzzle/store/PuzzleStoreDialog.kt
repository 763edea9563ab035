/*
 * Shows the puzzle store as a dialog that cannot be cancelled, with two swipeable pages, one for
 * hint items and one for life items, each with a tab. onViewCreated reads the arguments, fills the
 * pager adapter, links the tabs and registers the observers. Item taps go to
 * PuzzleStoreItemClickHandler, which calls setItemLoading; resetLoading clears those loading marks
 * again. animateAction counts the hint or life label up and then passes control to
 * ActionAnimationEnd.
 */
package puzzle.store

import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.activityViewModels
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import anim.AnimatorUtil
import base.BaseDialogFragment
import clicks.ViewClickListener
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.google.android.material.tabs.TabLayoutMediator
import com.valvobex.wallpaper.data.model.puzzle.PuzzleStore
import com.valvobex.wallpaper.data.model.puzzle.emptyPuzzleStore
import com.valvobex.wallpaper.databinding.DialogPuzzleStoreBinding
import event.EventObserver
import ext.autoCleared
import ext.getViewModelFactory
import game.PuzzleViewModel
import handlers.ActionClickListener
import handlers.ActionObserver
import item.ItemViewModel
import tabs.TabConfigStrategy

class PuzzleStoreDialog : BaseDialogFragment() {
    /**
     * Read from the arguments in onViewCreated. PuzzleStoreItemClickHandler looks items up here,
     * so this stays null when the argument is missing, even though the pager falls back to an
     * empty store.
     */
    var puzzleStore: PuzzleStore? = null
    var hintCount = 0
    var lifeCount = 0
    var source = ""
    private val storeViewModel by viewModels<StoreViewModel> { getViewModelFactory() }
    private val itemViewModel by activityViewModels<ItemViewModel>()

    val puzzleViewModel by activityViewModels<PuzzleViewModel>()
    private var binding: DialogPuzzleStoreBinding by autoCleared()

    /**
     * Lives as long as the fragment. Page 0 shows hint items and page 1 shows life items.
     */
    val pagerAdapter = StorePagerAdapter()
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            // Restyles every tab's custom view so that only the selected position is highlighted.
            // Tabs without a custom view are skipped.
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                for (i in 0 until binding.tabLayout.tabCount) {
                    val tab = binding.tabLayout.getTabAt(i)
                    tab?.customView?.let {
                        val tabView = it.findViewById<LinearLayout>(R.id.ll_tab_view)
                        val tabText = it.findViewById<AppCompatTextView>(R.id.tv_tab_text)
                        if (i == position) {
                            updateTabStyle(tabView, tabText, true)
                        } else {
                            updateTabStyle(tabView, tabText, false)
                        }
                    }
                }
            }
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, R.style.CenterDialogStyle)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Window features must be requested before the dialog's content is set, so this runs
        // before the view is returned.
        dialog?.window?.requestFeature(Window.FEATURE_NO_TITLE)
        binding = DialogPuzzleStoreBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            // Neither the back button nor an outside touch dismisses the dialog, so closing is
            // left to code paths such as the ivClose click listener.
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.setOnCancelListener {
            }
        }
        val params = dialog?.window?.attributes
        params?.windowAnimations = R.style.BottomSlideAnimeStyle
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments, the fields keep their defaults: an empty source, a null store and
        // zero counts.
        arguments?.let {
            source = it.getString("source", "")
            puzzleStore = it.getParcelable("puzzle_store")
            hintCount = it.getInt("store_hint", 0)
            lifeCount = it.getInt("store_live", 0)
        }
        pagerAdapter.puzzleStore = puzzleStore ?: emptyPuzzleStore()
        binding.viewPager.adapter = pagerAdapter
        val tabLayoutMediator = TabLayoutMediator(
            binding.tabLayout,
            binding.viewPager,
            TabConfigStrategy(this)
        )
        tabLayoutMediator.attach()
        binding.viewPager.registerOnPageChangeCallback(pageChangeCallback)
        // Counters show as, for example, "x 3" for three hints.
        binding.actionHint.text = "x $hintCount"
        binding.actionLife.text = "x $lifeCount"

        pagerAdapter.itemClickListener = PuzzleStoreItemClickHandler(this)

        binding.ivClose.setOnClickListener(ViewClickListener(this))
        binding.coinLayout.setOnClickListener(ActionClickListener(this))
        // Returns false, so the touch is not consumed and the listener only observes events.
        binding.adBottomView.setOnTouchListener { _, event ->
            onTouchEventListener?.invoke(event)
            false
        }
        // The observers are bound to viewLifecycleOwner, so they detach when the view is
        // destroyed.
        itemViewModel.itemChangeLive.observe(viewLifecycleOwner, EventObserver(ItemChangeHandler(this)))
        storeViewModel.puzzleStore.observe(viewLifecycleOwner, ActionObserver(this))
        puzzleViewModel.uiState.observe(viewLifecycleOwner, EventObserver(PuzzleStateHandler(this)))

        // Invoked last, so the listener sees views and observers that are fully wired.
        onViewCreatedListener?.invoke()

    }

    private fun updateTabStyle(
        tabView: LinearLayout,
        tabText: AppCompatTextView,
        select: Boolean
    ) {
        if (select) {
            tabView.setBackgroundResource(R.drawable.bg_shape_corners_10_solid_d1beed)
            tabText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.puzzle_store_tab_text_select_color
                )
            )
        } else {
            tabView.background = null
            tabText.setTextColor(
                ContextCompat.getColor(
                    requireContext(),
                    R.color.puzzle_store_tab_text_normal_color
                )
            )
        }
    }

    /**
     * Clears the loading flag on every item of the page whose storeType matches. Nothing happens
     * if no created page has that type.
     */
    fun resetLoading(type: Int) {
        pagerAdapter.findStoreList(type)?.let {
            for (i in it.storeList.indices) {
                it.storeList[i].loading = false
            }
            it.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Marks only the item at position as loading and clears the rest. For example, position 1 in a
     * three-item list gives false, true, false, and an out-of-range position clears all of them.
     */
    fun setItemLoading(type: Int, position: Int) {
        pagerAdapter.findStoreList(type)?.let {
            for (i in it.storeList.indices) {
                it.storeList.getOrNull(i)?.loading = i == position
            }
            it.adapter.notifyDataSetChanged()
        }
    }

    /**
     * Type 2 animates the life label and any other type the hint label, from the current count to
     * the count plus amount. For example, lifeCount 5 and amount 3 runs from 5 to 8. The count
     * fields are not changed here; ActionAnimationEnd receives the final value.
     */
    fun animateAction(type: Int, position: Int, amount: Int, cost: Int) {
        val (viewLayout, startV) = when (type) {
            2 -> {
                Pair(binding.actionLife, lifeCount)
            }
            else -> {
                Pair(binding.actionHint, hintCount)
            }
        }
        val targetV = if (type == 2) lifeCount + amount else hintCount + amount
        AnimatorUtil.animate(
            lifecycleScope,
            startV,
            targetV,
            0,
            ActionTextLayoutUpdater(viewLayout),
            ActionAnimationEnd(
                viewLayout,
                this@PuzzleStoreDialog,
                type,
                position,
                amount,
                cost,
                targetV
            )
        )
    }

    companion object {
        /**
         * Static hooks shared by every instance. They are held beyond any single dialog.
         */
        var onViewCreatedListener: (() -> Unit)? = null
        var onTouchEventListener: ((MotionEvent) -> Unit)? = null
        val emptyBundle = Bundle()

    }


}
