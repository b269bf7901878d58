package com.minetra.recordscreen.ui.activity

/**
 * Runs the full consent and recording flow inherited from ObtionSurfaceActivity, unchanged.
 */
class ObtionSurfaceVActivity : ObtionSurfaceActivity()
