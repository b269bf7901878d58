/*
 * Empty open Fragment subclass that app fragments can extend as a shared base.
 */
package com.minetra.recordscreen.base

import androidx.fragment.app.Fragment

open class BaseFragment : Fragment()
