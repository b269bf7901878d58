package com.minetra.recordscreen.ui.activity

import android.os.Bundle
import android.widget.ImageView
import com.minetra.recordscreen.R
import com.minetra.recordscreen.base.BaseSMActivity
import com.minetra.recordscreen.ui.view.CustomerVideoView

/**
 * Plays the video at the "path" extra; the button toggles play and pause.
 */
class PlayActivity : BaseSMActivity() {
    private lateinit var videoView: CustomerVideoView
    private lateinit var playButton: ImageView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_play)
        videoView = findViewById(R.id.video_play_view)
        playButton = findViewById(R.id.iv_play_toggle)
        videoView.setOnCompletionListener { showState(false) }
        playButton.setOnClickListener { if (videoView.isPlaying) videoView.pause() else videoView.start(); showState(videoView.isPlaying) }
        videoView.setVideoPath(intent.getStringExtra("path") ?: "")
        videoView.start()
        showState(true)
    }

    override fun onPause() {
        super.onPause()
        videoView.pause()
        showState(false)
    }

    private fun showState(playing: Boolean) {
        playButton.setImageResource(if (playing) android.R.drawable.ic_media_pause else android.R.drawable.ic_media_play)
    }
}
