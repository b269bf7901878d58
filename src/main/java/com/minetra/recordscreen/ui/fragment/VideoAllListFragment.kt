/*
 * Hosts a two-page video screen: a ViewPager whose pages are the recordings list and the device
 * video list, kept in step with a tab control, plus an import button in the top bar. The layout is
 * inflated in onCreateView, then wired in newInitView once the view exists, since every lookup
 * goes through requireView(). Tapping import opens the video picker, or shows a tip dialog for a
 * non-VIP with no free imports left. The free-import count lives in SharedPUtils and is read, and
 * possibly lowered, on each tap.
 */
package com.minetra.recordscreen.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.viewpager.widget.ViewPager
import com.lcw.library.imagepicker.ImagePicker
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseFragment
import com.minetra.recordscreen.ui.activity.MainSMActivity
import com.minetra.recordscreen.ui.view.ImportTipDailog
import com.minetra.recordscreen.utils.GlideLoader
import com.minetra.recordscreen.utils.SharedPUtils
import com.xuexiang.xui.widget.tabbar.TabControlView
import org.jetbrains.anko.support.v4.onPageChangeListener

class VideoAllListFragment : BaseFragment() {
  /**
   * Tab labels indexed by pager position; their order must match MyAdapter's fragments so a
   * selected page highlights the matching tab.
   */
  val mPagerTitle = mutableListOf("  录制视频  ", "  本机视频  ").toTypedArray()
  private val REQUEST_SELECT_IMAGES_CODE = 101 //请求码
  private val mImageList = ArrayList<String>() //图片数据源
  var importDialog: ImportTipDailog? = null

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View {
    return inflater.inflate(R.layout.fragment_video_all_list, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    newInitView()

  }

  private fun newInitView() {

    val title: TextView = requireView().findViewById(R.id.tv_top_center)
    title.text = "视频"
    val tv_import: TextView =requireView().findViewById(R.id.tv_top_right)
    tv_import.text = "导入"

    requireView().findViewById<ViewPager>(R.id.video_pager).apply {
      adapter = MyAdapter(childFragmentManager)
      // Only pager-to-tab syncing is set up here: when the user swipes, the tab whose label sits
      // at the same index is selected.
      onPageChangeListener {
        onPageSelected { position ->
          requireView().findViewById<TabControlView>(R.id.video_tab_pager).apply {
            setSelection(mPagerTitle[position])
          }
        }
      }
    }
    tv_import.visibility = View.VISIBLE
    requireView().findViewById<TextView>(R.id.tv_top_right).setOnClickListener {
      // The free-import count is read fresh on every tap, so values stored elsewhere are picked
      // up.
      var limit = SharedPUtils.getImportLitmit(activity)
      Log.d("timessss",limit.toString())
      if (SharedPUtils.getIsVip(activity)) {
        select()
      } else {

          // The count is spent when the picker opens, whether or not a video is then chosen; e.g.
          // a limit of 3 opens the picker and stores 2, and at 0 the dialog appears instead. If
          // activity is null the new count is not stored.
          if (limit > 0) {
            select()
            // Non-VIP users use up one of their remaining free imports
            activity?.let {
              SharedPUtils.setImportLimit(
                it,
                --limit
              )
            }
          } else {

            // A new dialog is built on each tap once imports run out, and is kept in importDialog
            // so the listener can dismiss it.
            importDialog = activity?.let { ImportTipDailog(it) }
            importDialog?.setOnConfirmListenerr(object : ImportTipDailog.OnConfirmListener {
              override fun onClick(view: View) {
                when (view.id) {
                  R.id.buy -> {
                    (activity as MainSMActivity?)?.checkTab(2)
                    importDialog?.dismiss()
                  }
                  R.id.know -> {
                    importDialog?.dismiss()
                  }
                  R.id.close -> {
                    importDialog?.dismiss()
                  }
                }
              }
              })
            importDialog?.show()

          }

      }
    }
  }
  fun select()
  {
    // Configures the picker for videos only, one media type, up to 9 items, loaded with
    // GlideLoader, and launches it from the host activity with request code 101.
    ImagePicker.getInstance().setTitle("选择图片")
      .showCamera(false).showImage(false).showVideo(true)
      .setSingleType(true).setMaxCount(9).setImageLoader(GlideLoader())
      .start(activity, REQUEST_SELECT_IMAGES_CODE)
  }

  /**
   * Supplies the two pages; it is given childFragmentManager, so the pages belong to this
   * fragment.
   */
  class MyAdapter(fragmentManager: FragmentManager) : FragmentStatePagerAdapter(fragmentManager) {

    /**
     * Both page fragments are created once per adapter instance and returned as they are by
     * getItem.
     */
    val fragments = mutableListOf<Fragment>(VideoListFragment(), DeviceVideoListFragment())

    /**
     * The index must be below fragments.size: page 0 lists the recordings, page 1 the device's videos.
     */
    override fun getItem(index: Int): Fragment {
      return fragments[index]
    }

    override fun getCount(): Int {
      return fragments.size
    }

  }


}
