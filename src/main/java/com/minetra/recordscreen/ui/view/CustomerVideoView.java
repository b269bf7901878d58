/*
 * A VideoView whose measured size comes straight from the parent's measure specs rather than from
 * the video's aspect ratio.
 */
package com.minetra.recordscreen.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

/**
 * getDefaultSize(0, spec) returns the spec size for EXACTLY and AT_MOST and 0 for UNSPECIFIED; so
 * AT_MOST 1080 by EXACTLY 600 measures 1080 by 600, and the video may be stretched.
 */
public class CustomerVideoView extends VideoView
{
    public CustomerVideoView(Context context)
    {
        super(context);
    }

    public CustomerVideoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    public CustomerVideoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 方法说明：重写onMeasure
     * @param widthMeasureSpec widthMeasureSpec
     * @param heightMeasureSpec heightMeasureSpec
     **/
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //按父布局给定的尺寸测量，不保持视频比例
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
    }

}
