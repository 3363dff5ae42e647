package com.torvaren.apkresult

import com.torvaren.apkresult.base.BaseViewModel

/**
 * The screens' view model: all loading and results come from BaseViewModel.
 */
class AegisViewModel : BaseViewModel()
