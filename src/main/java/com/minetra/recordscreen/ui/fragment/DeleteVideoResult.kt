package com.minetra.recordscreen.ui.fragment

import android.view.View
import android.widget.Toast
import com.minetra.recordscreen.bean.VideoBean
import com.minetra.recordscreen.utils.SmToast
import kotlinx.android.synthetic.main.fragment_video_list.*
import org.greenrobot.eventbus.EventBus

internal class DeleteVideoResult(private val fragment: DeviceVideoListFragment, private val
bean: VideoBean) : (Int) -> Unit {
    override fun invoke(rowCount: Int) {
        // 1 means one MediaStore row was deleted. Only then is the deleted bean removed from the
        // list, with the empty view shown once nothing is left.
        if (rowCount == 1) {
            fragment.videoBeans.remove(bean);
            fragment.videoListAdapter?.notifyDataSetChanged()
            if (fragment.videoBeans.size > 0) {
                fragment.tv_no_data.visibility = View.GONE;
                fragment.rv_list.visibility = View.VISIBLE;
            } else {
                fragment.tv_no_data.visibility = View.VISIBLE;
                fragment.rv_list.visibility = View.GONE;
            }
            // Subscribers to String events learn the video set changed.
            EventBus.getDefault().post("update");
            SmToast.toast("删除成功")
        } else {
            Toast.makeText(fragment.activity, "删除失败", Toast.LENGTH_SHORT).show()
        }
    }
}
