/*
 * Shows a dialog that applies one DIY wallpaper, passed in through the fragment arguments, and
 * also handles a native ad and preloads an interstitial. The three buttons hand the choice to
 * ApplyViewModel. For live wallpapers the view model emits picker events: the dialog either
 * reports success at once, because the app's service is already the active live wallpaper, or
 * opens the system live-wallpaper chooser and waits for its result. Result events from the view
 * model and chooser results both end in onWallpaperApplied, which logs the outcome and dismisses
 * the dialog. The pendingApply flag carries the gravity case between the picker event and that
 * final step.
 */
package app.dialog.apply

import ads.InterstitialAdManager
import ads.NativeAdManager
import android.app.Activity
import android.app.WallpaperInfo
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.viewModels
import base.BaseDialogFragment
import com.cool.kpop.idol.star.wallpapers.backgrounds.uhd4k.R
import com.kk.parallax.threed.wallpaper.ParallaxWallpaperService
import com.valvobex.gwp.GravityWallpaperService
import com.valvobex.videowallpaper.VideoWallpaperService
import com.valvobex.wallpaper.data.model.diy.DiyGravityWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyParallaxWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyVideoWallpaper
import com.valvobex.wallpaper.data.model.diy.DiyWallpaper
import databinding.DialogApplyDiyWallapeprBinding
import event.EventObserver
import fragmentutil.DialogUtils
import helper.WallpaperHelper
import launcher.LiveWallpaperLauncher
import premium.PremiumUtils
import wallpaperutil.WallpaperUtils

class ApplyWallpaperDialog : BaseDialogFragment() {

  private val viewModel by viewModels<ApplyViewModel>()
  /**
   * Auto-cleared, so it is only usable between onCreateView and onDestroyView.
   */
  private var binding by DialogUtils.autoCleared<DialogApplyDiyWallapeprBinding>(this)

  // Set while a gravity wallpaper is being applied
  private var pendingApply = false
  /**
   * Stays null when the arguments are absent; it is also passed to the view model.
   */
  private var wallpaper: DiyWallpaper? = null

  /**
   * Registered as a field initializer because registerForActivityResult must run before the
   * fragment is created; only the result code is used.
   */
  private val wallpaperLauncher =
    registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
      handleActivityResult(it.resultCode)
    }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    binding = DialogApplyDiyWallapeprBinding.inflate(inflater, container, false)
    return binding.root
  }

  override fun onDestroyView() {
    // Destroys the native ad before the view goes away, so it does not outlive its frame.
    NativeAdManager.destroy()
    super.onDestroyView()
  }

  override fun onResume() {
    super.onResume()
    // Loads an ad only for non-premium users and only while the frame is empty, so repeated
    // resumes do not add a second ad.
    if (!PremiumUtils.isPremium() && binding.adFrame.childCount <= 0) {
      if (NativeAdManager.isLoaded()) {
        showAd()
      } else {
        NativeAdManager.addListener(NativeAdListener(this))
        NativeAdManager.load(requireActivity())
      }
    }
    InterstitialAdManager.load(requireActivity())
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    (view.parent as View).setBackgroundColor(Color.TRANSPARENT)

    wallpaper = arguments?.getParcelable(ARGUMENTS_ARGS)
    viewModel.wallpaper = wallpaper

    // Live wallpaper types, and devices below Android N (the first level that can target the lock
    // screen separately), offer only the single "set as wallpaper" option.
    val restricted = wallpaper is DiyVideoWallpaper ||
      wallpaper is DiyParallaxWallpaper ||
      wallpaper is DiyGravityWallpaper ||
      Build.VERSION.SDK_INT < Build.VERSION_CODES.N
    if (restricted) {
      binding.apply {
        setAsScreenlockDivider.visibility = View.GONE
        setAsScreenlockTV.visibility = View.GONE
        setAsBothDivider.visibility = View.GONE
        setAsBothTV.visibility = View.GONE
      }
    }

    binding.apply {
      setAsWallpaperTV.setOnClickListener { viewModel.setAsWallpaper() }
      setAsScreenlockTV.setOnClickListener { viewModel.setAsLockScreen() }
      setAsBothTV.setOnClickListener { viewModel.setAsBoth() }
    }

    viewModel.videoPicker.observe(viewLifecycleOwner, EventObserver {
      // If the video service is already the live wallpaper, it is treated as success at once.
      // Otherwise the system CHANGE_LIVE_WALLPAPER intent opens with this component preselected,
      // and the outcome arrives later through wallpaperLauncher.
      if (isLiveWallpaperSet<VideoWallpaperService>(requireActivity())) {
        handleActivityResult(Activity.RESULT_OK)
      } else {
        val componentName = ComponentName(
          requireContext().applicationContext,
          VideoWallpaperService::class.java
        )
        val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
        LiveWallpaperLauncher.launch(wallpaperLauncher, intent)
      }
    })
    viewModel.gravityPicker.observe(viewLifecycleOwner, EventObserver {
      if (isLiveWallpaperSet<GravityWallpaperService>(requireActivity())) {
        // Set on both branches so that onWallpaperApplied calls WallpaperHelper.reset after a
        // successful gravity apply. In the chooser branch the result comes back asynchronously, so
        // setting it after launch is still in time.
        pendingApply = true
        handleActivityResult(Activity.RESULT_OK)
      } else {
        val componentName = ComponentName(
          requireContext().applicationContext,
          GravityWallpaperService::class.java
        )
        val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
        LiveWallpaperLauncher.launch(wallpaperLauncher, intent)
        pendingApply = true
      }
    })
    viewModel.parallaxPicker.observe(viewLifecycleOwner, EventObserver {
      if (isLiveWallpaperSet<ParallaxWallpaperService>(requireActivity())) {
        handleActivityResult(Activity.RESULT_OK)
      } else {
        val componentName = ComponentName(
          requireContext().applicationContext,
          ParallaxWallpaperService::class.java
        )
        val intent = Intent("android.service.wallpaper.CHANGE_LIVE_WALLPAPER")
        intent.putExtra("android.service.wallpaper.extra.LIVE_WALLPAPER_COMPONENT", componentName)
        LiveWallpaperLauncher.launch(wallpaperLauncher, intent)
      }
    })
    viewModel.applying.observe(viewLifecycleOwner, EventObserver {
      binding.progressBar.visibility = View.VISIBLE
      binding.setAsWallpaperTV.visibility = View.INVISIBLE
      // When restricted, those rows stay GONE instead of becoming INVISIBLE, so the layout does
      // not reserve space for them.
      if (!restricted) {
        binding.setAsScreenlockDivider.visibility = View.INVISIBLE
        binding.setAsScreenlockTV.visibility = View.INVISIBLE
        binding.setAsBothDivider.visibility = View.INVISIBLE
        binding.setAsBothTV.visibility = View.INVISIBLE
      }
    })
    viewModel.result.observe(viewLifecycleOwner, EventObserver {
      // Dismisses the dialog first, and shows a toast only when the event asks for one.
      onWallpaperApplied(it.success)
      if (it.showMessage) {
        val messageResId = if (it.success) {
          R.string.wallpaper_set_success_msg
        } else {
          R.string.wallpaper_set_error_msg
        }
        Toast.makeText(context, messageResId, Toast.LENGTH_SHORT).show()
      }
      // The progress bar is hidden only here and is not shown again, because the dialog has
      // already been dismissed.
      binding.progressBar.visibility = View.GONE
    })
  }

  fun showAd() {
    NativeAdManager.show(viewLifecycleOwner.lifecycle, binding.adFrame)
  }

  /**
   * Shared end point for every apply path. Example: the gravity chooser returns RESULT_OK, so
   * pendingApply is true and success is true. reset is called, the flag is cleared, success is
   * logged and the dialog is dismissed.
   */
  private fun onWallpaperApplied(success: Boolean) {
    if (pendingApply) {
      if (success) {
        WallpaperHelper.reset(requireContext().applicationContext)
      }
      pendingApply = false
    }
    if (success) {
      viewModel.logWallpaperApplySuccess()
    } else {
      viewModel.logWallpaperApplyFailure()
    }
    DialogUtils.dismiss(this)
  }

  private fun handleActivityResult(resultCode: Int) {
    // Any code other than RESULT_OK, including a cancel when the user backs out of the chooser,
    // counts as failure. Failures get no toast here.
    val success = resultCode == Activity.RESULT_OK
    onWallpaperApplied(success)
    if (success) {
      Toast.makeText(
        requireContext().applicationContext,
        R.string.wallpaper_set_success_msg,
        Toast.LENGTH_SHORT
      ).show()
    }
  }

  // Whether the current live wallpaper is this app's service T
  private inline fun <reified T : Any> isLiveWallpaperSet(context: Context): Boolean {
    var isSet = false
    try {
      val info: WallpaperInfo? = WallpaperUtils.getWallpaperInfo(context)
      // A match needs both the app's package name and the fully qualified class name of T. A null
      // info or any thrown error yields false, which sends the caller to the chooser.
      if (info != null && TextUtils.equals(info.packageName, context.packageName) &&
        TextUtils.equals(info.serviceName, T::class.qualifiedName)
      ) {
        isSet = true
      }
    } catch (e: Throwable) {
      e.printStackTrace()
    }
    return isSet
  }

  companion object {
    /**
     * Bundle key under which callers put the DiyWallpaper parcelable that onViewCreated reads.
     */
    const val ARGUMENTS_ARGS = "arguments_args"
  }
}
