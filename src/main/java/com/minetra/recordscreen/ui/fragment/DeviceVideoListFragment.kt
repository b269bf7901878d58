/*
 * Lists videos from SystemVideoDb in a RecyclerView and lets the user play, trim, rename or delete
 * them. Each time the page becomes visible, initData passes the query and a callback to
 * ThreadUtils.backToMain, and that callback stores the list, builds a new adapter and wires its
 * item clicks. Rename and delete first go through dialogs, then run updateVideo or delVideo
 * through backToMain the same way. A MediaStore row count of 1 is the only success case, and
 * DeleteVideoResult reaches into videoBeans, the adapter and the views to remove a deleted bean.
 */
package com.minetra.recordscreen.ui.fragment

import android.content.ContentValues
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseFragment
import com.minetra.recordscreen.bean.VideoBean
import com.minetra.recordscreen.db.SystemVideoDb
import com.minetra.recordscreen.ui.activity.PlayActivity
import com.minetra.recordscreen.ui.activity.SMTrimVideoActivity
import com.minetra.recordscreen.ui.adapter.VideoListAdapter
import com.minetra.recordscreen.ui.view.DeleteVideoDialog
import com.minetra.recordscreen.ui.view.EditVideoNameDialog
import com.minetra.recordscreen.utils.ThreadUtils
import kotlinx.android.synthetic.main.fragment_video_list.*
import java.io.File

class DeviceVideoListFragment : BaseFragment() {
    var videoListAdapter: VideoListAdapter? = null
    /**
     * Holds the beans on screen. initData replaces it with each query result, and
     * DeleteVideoResult removes deleted beans from it, so it is internal rather than private.
     */
    internal var videoBeans: MutableList<VideoBean> = arrayListOf()
    lateinit var editVideoNameDialog: EditVideoNameDialog
    lateinit var deleteVideoDialog: DeleteVideoDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Reloads on every switch to visible, so each return to this page re-queries and builds a
        // new adapter.
        if (isVisibleToUser) {
            initData()
        }
    }

    private fun initData() {
        // queryDevVideo is the work step, and the lambda below receives its list and does all
        // adapter and view setup.
        ThreadUtils.backToMain({ queryDevVideo() },
                { list ->
                    this.videoBeans = list
                    val linearLayoutManager =  LinearLayoutManager(this.activity)
                    linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                    rv_list.layoutManager = linearLayoutManager
                    videoListAdapter = VideoListAdapter(activity, videoBeans, isDev = true)
                    rv_list.adapter = videoListAdapter
                    videoListAdapter?.setOnItemOnClick(object : VideoListAdapter.OnItemOnClick {
                        override fun OnEditOnClick(pos: Int) {
                            editVideoNameDialog = EditVideoNameDialog(requireActivity(), object : EditVideoNameDialog.OnClick {
                                override fun onLeftClick() {
                                }

                                override fun onRight(editString: String) {
                                    // Blank input is rejected with a toast and MediaStore is not
                                    // touched.
                                    if (!TextUtils.isEmpty(editString)) {
                                        // Take the item now so the background update renames the one that was clicked
                                        var bean = videoBeans[pos]
                                        // The row count from updateVideo decides the outcome:
                                        // exactly 1 updates the in-memory name and redraws the
                                        // list, and any other count, including -1, shows the
                                        // failure toast.
                                        ThreadUtils.backToMain({
                                            updateVideo(editString, bean)
                                        }, { rowCount ->
                                            if (rowCount == 1) {
                                                videoBeans[pos].name = editString

                                                videoListAdapter?.notifyDataSetChanged()
                                            } else {
                                                Toast.makeText(activity, "改名失败", Toast.LENGTH_SHORT).show()
                                            }
                                        })
                                    } else {
                                        Toast.makeText(activity, "名称不能为空！", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                            editVideoNameDialog.show()
                        }

                        override fun OnShareClick(pos: Int) {

                        }

                        override fun OnCutClick(pos: Int) {
                            // Opens the trim screen with the bean's location under videoPath and
                            // request code 100, and any exception while starting it is dropped.
                            try {
                                val intent = Intent(requireActivity(), SMTrimVideoActivity::class.java)
                                intent.putExtra("videoPath", videoBeans[pos].location)
                                startActivityForResult(intent, 100)
                            } catch (e: Exception) {
                            }
                        }

                        override fun OnPlayClick(pos: Int) {
                            val outputFile = File(videoBeans[pos].location)

                            val intent = Intent()
                            intent.setClass(activity, PlayActivity::class.java)
                            // PlayActivity receives the bean's location under the path extra.
                            intent.putExtra("path", videoBeans[pos].location)
                            startActivity(intent)
                        }

                        override fun OnDeleteOnClick(pos: Int) {
                            // Deletion only starts from the dialog's right button, and the left
                            // button does nothing.
                            deleteVideoDialog = DeleteVideoDialog(requireActivity(),
                                    object : DeleteVideoDialog.OnClick {
                                        override fun onLeftClick() {

                                        }

                                        override fun onRight() {
                                            // The bean is taken at click time, both for the delete
                                            // and for the result step, which removes that bean.
                                            ThreadUtils.backToMain(
                                                    DeleteVideoCall(this@DeviceVideoListFragment, videoBeans[pos]),
                                                    DeleteVideoResult(this@DeviceVideoListFragment, videoBeans[pos]))
                                        }
                                    })
                            deleteVideoDialog.show()
                        }
                    })
                    // Shows the empty-data text instead of the list when the query returned
                    // nothing.
                    tv_no_data.visibility = if (videoBeans.isEmpty()) View.VISIBLE else View.GONE
                    rv_list.visibility = if (videoBeans.isEmpty()) View.GONE else View.VISIBLE
                })
    }

     /**
      * Formats a positive duration as count-and-unit pairs from days down to milliseconds,
      * skipping any unit whose count is zero. Precision is how many unit slots, largest first, are
      * examined, capped at 5, and each slot subtracts its whole units so the next slot sees only
      * the remainder. Example: 3,723,000 ms with precision 4 gives 1 hour, 2 minutes, 3 seconds,
      * and with precision 2 only the hour. Returns null for non-positive input and an empty string
      * for 500 ms with precision 3.
      */
     fun millis2FitTimeSpan(millis: Long, precision: Int): String? {
        var millis = millis
        if (millis <= 0 || precision <= 0) return null
        val sb = StringBuilder()
        val units = arrayOf("天", "小时", "分钟", "秒", "毫秒")
        val unitLen = intArrayOf(86400000, 3600000, 60000, 1000, 1)
        var precision = precision
        precision = Math.min(precision, 5)
        for (i in 0 until precision) {
            if (millis >= unitLen[i]) {
                val mode = millis / unitLen[i]
                millis -= mode * unitLen[i]
                sb.append(mode).append(units[i])
            }
        }
        return sb.toString()
    }

    /**
     * 重命名
     */
    internal fun updateVideo(editString: String,
                             videoInfo: VideoBean?): Int {
        // Sets DISPLAY_NAME on the MediaStore video row whose _ID matches the bean and returns the
        // number of rows updated. Returns -1 when the fragment has no activity or anything throws,
        // including a null videoInfo.
        try {
            val activity = activity
            if (activity != null) {
                val values = ContentValues()
                values.put(MediaStore.Video.Media.DISPLAY_NAME, editString)
                val contentResolver = activity.contentResolver
                return contentResolver.update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                        values,
                        MediaStore.Video.Media._ID + " = ?",
                        arrayOf(videoInfo!!.id.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return -1
    }

    /**
     * 删除视频
     */
    internal fun delVideo(videoInfo: VideoBean?): Int {
        // Deletes the MediaStore video row whose _ID matches the bean and returns the deleted row
        // count, or -1 when the fragment has no activity. Nothing is caught here, so an exception
        // from delete or a null videoInfo reaches the caller.
        val activity = activity
        if (activity != null) {
            val contentResolver = activity.contentResolver
            return contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.Video.Media._ID + " = ?",
                    arrayOf(videoInfo!!.id.toString()))
        }
        return -1
    }

    /**
     * Its result is assigned to videoBeans, so select must yield a MutableList of VideoBean.
     */
    private fun queryDevVideo() = SystemVideoDb.select()
    private fun initView() {

    }
}
