/*
 * Shows the saved recordings as a newest-first list, rebuilt from the VideoBean DAO whenever the
 * fragment resumes or the string "update" arrives on the default EventBus. Each rebuild first
 * deletes records whose video file is gone, then binds a VideoListAdapter whose callbacks rename,
 * delete, trim, share or play the entry at the clicked position. Those callbacks index into
 * videoBeans, the same list object the adapter was given, so both must stay in the same order. The
 * empty-state text and the list swap visibility whenever the count reaches or leaves zero.
 */
package com.minetra.recordscreen.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseFragment
import com.minetra.recordscreen.bean.VideoBean
import com.minetra.recordscreen.db.DBRepository
import com.minetra.recordscreen.ui.activity.PlayActivity
import com.minetra.recordscreen.ui.activity.SMTrimVideoActivity
import com.minetra.recordscreen.ui.adapter.VideoListAdapter
import com.minetra.recordscreen.ui.view.DeleteVideoDialog
import com.minetra.recordscreen.ui.view.EditVideoNameDialog
import com.minetra.recordscreen.ui.view.ShareDialog
import com.minetra.recordscreen.ui.view.VideoLocationDialog
import com.minetra.recordscreen.utils.FileUtil
import com.minetra.recordscreen.utils.SharedPUtils
import com.minetra.recordscreen.utils.SmToast
import com.minetra.recordscreen.utils.UtilsHelp
import com.umeng.analytics.MobclickAgent
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class VideoListFragment : BaseFragment() {
    /**
     * initData replaces this reference with the DAO result rather than refilling it. The adapter
     * holds that same list, so removals done here show up in the adapter without passing it new
     * data.
     */
    internal var videoBeans = ArrayList<VideoBean>()
    lateinit var editVideoNameDialog: EditVideoNameDialog
    /**
     * Stays null until a resume finds at least one record, which is why it is only reached through
     * ?. calls.
     */
    var videoListAdapter: VideoListAdapter? = null
    lateinit var videoLocationDialog: VideoLocationDialog
    /**
     * Both dialog fields are assigned on each click, so reading one before its first click throws
     * UninitializedPropertyAccessException.
     */
    lateinit var deleteVideoDialog: DeleteVideoDialog

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_video_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registering here instead of in onCreate ties the subscription to the view's lifetime,
        // which update() needs because initData calls requireView().
        EventBus.getDefault().register(this)
        initView()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Pairs with the register call in onViewCreated, so update() only runs while a view exists.
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so coming back from the trim or play screens reloads the table and
        // drops records whose files were removed meanwhile.
        initData()
    }

    /**
     * Has three outcomes: an empty table shows the empty state; a table whose every record is
     * stale is purged and then shows the empty state; otherwise the list is bound.
     */
    private fun initData() {
        videoBeans.clear()
        if (DBRepository.getDaoSession().getVideoBeanDao().loadAll() != null && DBRepository.getDaoSession().getVideoBeanDao().loadAll().size > 0) {
            val videoBeanList = DBRepository.getDaoSession().getVideoBeanDao().loadAll()
            // Drop records whose video file no longer exists on disk
            videoBeanList.filter {
                // A record counts as stale when nothing exists at its stored location path, for
                // example after the file was deleted outside the app.
                !File(it.location).exists()
            }.forEach {
                DBRepository.getDaoSession().getVideoBeanDao().delete(it)
            }


            // The DAO is queried again because videoBeanList still holds the records that were
            // just deleted.
            if (DBRepository.getDaoSession().getVideoBeanDao().loadAll() != null && DBRepository.getDaoSession().getVideoBeanDao().loadAll().size > 0) {
                UtilsHelp.log("", "query+++" + DBRepository.getDaoSession().getVideoBeanDao().loadAll().size)
                videoBeans = DBRepository.getDaoSession().getVideoBeanDao().loadAll() as ArrayList<VideoBean>
                // Reversing flips the DAO's order, so the last row it returns is shown first.
                videoBeans.reverse()
                val linearLayoutManager = LinearLayoutManager(activity)
                linearLayoutManager.orientation = LinearLayoutManager.VERTICAL
                requireView().findViewById<RecyclerView>(R.id.rv_list)?.layoutManager = linearLayoutManager
                // A new adapter and listener are built on each reload, and every callback's pos
                // indexes the videoBeans captured here.
                videoListAdapter = VideoListAdapter(activity, videoBeans, false)
                requireView().findViewById<RecyclerView>(R.id.rv_list)?.adapter = videoListAdapter
                videoListAdapter ?.apply {
                    setOnItemOnClick( object : VideoListAdapter.OnItemOnClick {

                        override fun OnEditOnClick(pos: Int) {
                            editVideoNameDialog = EditVideoNameDialog(activity as Context, object : EditVideoNameDialog.OnClick {
                                override fun onLeftClick() {}
                                override fun onRight(msg: String) {
                                    MobclickAgent.onEvent(getActivity(), "shiping_rename_sure__click")
                                    // Only an empty string is rejected; a name made of spaces
                                    // passes TextUtils.isEmpty and is saved.
                                    if (!TextUtils.isEmpty(msg)) {
                                        // The bean is changed in place and written back with
                                        // update, so the list and the table stay in step without a
                                        // reload.
                                        videoBeans[pos].name = msg
                                        DBRepository.getDaoSession().getVideoBeanDao().update(videoBeans[pos])
                                        videoListAdapter ?.notifyDataSetChanged()
                                        SmToast.toast("更名成功")
                                    }else{
                                        Toast.makeText(getActivity(), "名称不能为空！", Toast.LENGTH_SHORT).show()
                                    }
                                }
                            })
                            editVideoNameDialog.show()
                        }

                        override fun OnDeleteOnClick(pos: Int) {
                            deleteVideoDialog = DeleteVideoDialog(activity as Context, object : DeleteVideoDialog.OnClick {
                                override fun onLeftClick() {}

                                override fun onRight() {
                                    MobclickAgent.onEvent(getActivity(), "shiping_shanchu_sure__click")
                                    val videoBean = videoBeans[pos]
                                    val name = videoBean.name
                                    // Imported videos keep their file; only the record is removed
                                    if (name.indexOf("导入视频", ignoreCase = false) == -1) {
                                        // Removes the file and its MediaStore row before the
                                        // database record is dropped below.
                                        delVideo(videoBean.location)
                                    }
                                    DBRepository.getDaoSession().getVideoBeanDao().delete(videoBean)
                                    // removeAt shifts every later item down one place;
                                    // notifyDataSetChanged rebinds all rows so the positions they
                                    // pass back match the list again.
                                    videoBeans.removeAt(pos)
                                    videoListAdapter ?.notifyDataSetChanged()

                                    // Deleting the only remaining video leaves the size at 0,
                                    // which hides the list and shows the empty text.
                                    if (videoBeans.size > 0) {
                                        requireView().findViewById<TextView>(R.id.tv_no_data).visibility = View.GONE
                                        requireView().findViewById<RecyclerView>(R.id.rv_list).visibility = View.VISIBLE
                                    } else {
                                        requireView().findViewById<TextView>(R.id.tv_no_data). visibility = View.VISIBLE
                                        requireView().findViewById<RecyclerView>(R.id.rv_list). visibility = View.GONE
                                    }

                                    SmToast.toast("删除成功")
                                }
                            })
                            deleteVideoDialog.show()
                        }

                        override fun OnCutClick(pos: Int) {
                            try {
                                val intent = Intent(activity, SMTrimVideoActivity::class.java)
                                intent.putExtra("videoPath", videoBeans[pos].location)
                                // The trim screen gets the file path under the "videoPath" key,
                                // and any exception thrown while starting it is swallowed.
                                startActivityForResult(intent, 100)
                            } catch (e: Exception) {

                            }

                        }

                        override fun OnShareClick(pos: Int) {
                            // VIP users share without using the quota; others use one share per
                            // click while the stored limit is above zero, and at zero a
                            // ShareDialog opens. Example: a limit of 1 allows one share and saves
                            // 0, so the next click opens the dialog.
                            var limit = SharedPUtils.getShareLimit(activity)
                            if (SharedPUtils.getIsVip(activity)) {
                                MobclickAgent.onEvent(getActivity(), "shiping_share__click")
                                UtilsHelp.share(getActivity(), videoBeans[pos].location)
                            } else if (limit > 0) {
                                MobclickAgent.onEvent(getActivity(), "shiping_share__click")
                                UtilsHelp.share(getActivity(), videoBeans[pos].location)
                                // The decremented count is only saved while the fragment is
                                // attached to an activity.
                                if (activity!=null) {
                                    limit--
                                    SharedPUtils.setShareLimit(activity, limit)
                                }
                            } else {
                                MobclickAgent.onEvent(getActivity(), "share_page_num")
                                var shareDialog: ShareDialog? = null
                                if (getActivity() != null) {
                                    shareDialog = ShareDialog(activity as Context)
                                }
                                shareDialog!!.show()
                            }
                        }

                        override fun OnPlayClick(pos: Int) {
                            MobclickAgent.onEvent(getActivity(), "shiping_play__click")
                            val path = videoBeans[pos].location
                            val file = File(path)
                            val intent = Intent()
                            // PlayActivity receives the file path under the "path" key.
                            intent.setClass(activity as Context, PlayActivity::class.java)
                            intent.putExtra("path", path)
                            startActivity(intent)
                        }

                    })
                }
                // Reached only when at least one record survived the purge, so the list is shown
                // and the empty text hidden.
                requireView().findViewById<TextView>(R.id.tv_no_data). visibility = View.GONE
                requireView().findViewById<RecyclerView>(R.id.rv_list). visibility = View.VISIBLE
            } else {
                requireView().findViewById<TextView>(R.id.tv_no_data). visibility = View.VISIBLE
                requireView().findViewById<RecyclerView>(R.id.rv_list). visibility = View.GONE
            }
        } else {
            requireView().findViewById<TextView>(R.id.tv_no_data). visibility = View.VISIBLE
            requireView().findViewById<RecyclerView>(R.id.rv_list). visibility = View.GONE
        }
    }

    /**
     * Deletes the file, then the MediaStore row whose DATA column equals the path exactly. Returns
     * the number of rows MediaStore removed, or -1 when no activity is attached, in which case the
     * file is still deleted.
     */
    internal fun delVideo(path: String): Int {
        FileUtil.deleteFile(path)
        val contentResolver = activity ?.contentResolver
        return if (contentResolver != null) {
            val selection = MediaStore.Video.Media.DATA + " = ?"
            val selectionArgs = arrayOf(path)
            contentResolver.delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, selection, selectionArgs)
        } else -1
    }

    /**
     * MAIN thread mode is needed because initData changes views; any message other than "update"
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun update(msg: String) {
        if (msg == "update") {
            initData()
        }
    }

    private fun initView() {
    }

}
