package base

import androidx.fragment.app.DialogFragment

abstract class BaseDialogFragment : DialogFragment()
