package app.dialog.apply

import ads.AdListener

/** Shows the native ad in the dialog once it has loaded. */
class NativeAdListener(private val dialog: ApplyWallpaperDialog) : AdListener {
    override fun onAdLoaded() {
        dialog.showAd()
    }
}
