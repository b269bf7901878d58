/*
 * Wraps a fragment and video bean as a function that deletes that video.
 */
package com.minetra.recordscreen.ui.fragment

import com.minetra.recordscreen.bean.VideoBean

internal class DeleteVideoCall(private val fragment: DeviceVideoListFragment, private val
bean: VideoBean) : () -> Int {

    override fun invoke(): Int {
        return fragment.delVideo(bean)
    }
}
