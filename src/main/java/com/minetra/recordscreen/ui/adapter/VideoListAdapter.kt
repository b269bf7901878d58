package com.minetra.recordscreen.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.minetra.recordscreen.R
import com.minetra.recordscreen.bean.VideoBean
import java.text.SimpleDateFormat
import java.util.Date

/**
 * One row per video. Keeps the list it is given, so callers remove from it and notify.
 * isDev = true lists device (MediaStore) videos, which have no share action.
 */
class VideoListAdapter(private val ctx: Context?, private val list: MutableList<VideoBean>, private val isDev: Boolean) :
        RecyclerView.Adapter<VideoListAdapter.Holder>() {

    private var onItemOnClick: OnItemOnClick? = null

    interface OnItemOnClick {
        fun OnEditOnClick(pos: Int)
        fun OnShareClick(pos: Int)
        fun OnCutClick(pos: Int)
        fun OnPlayClick(pos: Int)
        fun OnDeleteOnClick(pos: Int)
    }

    fun setOnItemOnClick(l: OnItemOnClick) {
        onItemOnClick = l
    }

    class Holder(v: View) : RecyclerView.ViewHolder(v) {
        val cover: ImageView = v.findViewById(R.id.iv_video_cover)
        val name: TextView = v.findViewById(R.id.tv_video_name)
        val length: TextView = v.findViewById(R.id.tv_video_length)
        val size: TextView = v.findViewById(R.id.tv_video_size)
        val date: TextView = v.findViewById(R.id.tv_video_date)
        val play: View = v.findViewById(R.id.tv_video_play)
        val edit: View = v.findViewById(R.id.tv_video_edit)
        val cut: View = v.findViewById(R.id.tv_video_cut)
        val share: View = v.findViewById(R.id.tv_video_share)
        val delete: View = v.findViewById(R.id.tv_video_delete)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
            Holder(LayoutInflater.from(ctx ?: parent.context).inflate(R.layout.item_video_list, parent, false))

    override fun getItemCount(): Int = list.size

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val bean = list[position]
        Glide.with(holder.itemView.context).load(bean.header).into(holder.cover)
        holder.name.text = bean.name
        holder.length.text = bean.timeLengh ?: ""
        holder.size.text = bean.size ?: ""
        holder.date.text = formatDate(bean.createTime ?: "")
        holder.share.visibility = if (isDev) View.GONE else View.VISIBLE
        holder.play.setOnClickListener { onItemOnClick?.OnPlayClick(holder.adapterPosition) }
        holder.edit.setOnClickListener { onItemOnClick?.OnEditOnClick(holder.adapterPosition) }
        holder.cut.setOnClickListener { onItemOnClick?.OnCutClick(holder.adapterPosition) }
        holder.share.setOnClickListener { onItemOnClick?.OnShareClick(holder.adapterPosition) }
        holder.delete.setOnClickListener { onItemOnClick?.OnDeleteOnClick(holder.adapterPosition) }
    }

    /** "yyyyMMddHHmmss" (recordings) or a MediaStore DATE_ADDED in seconds or milliseconds. */
    private fun formatDate(t: String): String {
        val ms = t.toLongOrNull() ?: return t
        if (t.length == 14) return "${t.substring(0, 4)}-${t.substring(4, 6)}-${t.substring(6, 8)} ${t.substring(8, 10)}:${t.substring(10, 12)}"
        return SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(if (ms < 100000000000L) ms * 1000 else ms))
    }
}
