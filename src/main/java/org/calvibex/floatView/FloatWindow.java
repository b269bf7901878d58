/*
 * Creates float windows and keeps them by tag. with(context) starts a builder B on the application
 * context, its setters fill fields that FloatWindowImpl reads, and build creates the window,
 * stores it in a static map and shows it. get(tag) returns the stored window later, or null for an
 * unknown tag.
 */
package org.calvibex.floatView;

import android.animation.TimeInterpolator;
import android.content.Context;
import android.view.LayoutInflater;

import org.calvibex.floatView.api.ViewLoopListener;
import org.calvibex.floatView.utils.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * 悬浮窗入口：FloatWindow.with(context)...build() 创建，FloatWindow.get(tag) 取回
 */
public class FloatWindow {
    /**
     * 屏幕类型：宽
     */
    static final int WIDTH = 0;
    /**
     * 移动类型：拖动松手后贴边
     */
    static final int MOVE_SLIDE = 3;

    private static final Map<String, IFloatWindow> mFloatWindowMap = new HashMap<>();

    public static IFloatWindow get(String tag) {
        return mFloatWindowMap.get(tag);
    }

    public static B with(Context context) {
        // Keeping only the application context lets the builder and the window outlive the calling
        // activity.
        return new B(context.getApplicationContext());
    }

    public static class B {
        Context mApplicationContext;
        String mTag = "default";
        int mLayoutId;
        int xOffset;
        int yOffset;
        int mMoveType;
        int mSlideLeftMargin;
        int mSlideRightMargin;
        /**
         * Default edge-slide animation time in ms.
         */
        long mDuration = 300;
        TimeInterpolator mInterpolator;
        boolean mDesktopShow;
        ViewStateListener mViewStateListener;
        ViewLoopListener mLoopListener;

        B(Context applicationContext) {
            mApplicationContext = applicationContext;
        }

        public B setTag(String tag) {
            mTag = tag;
            return this;
        }

        public B setView(int layoutId) {
            mLayoutId = layoutId;
            return this;
        }

        /**
         * @param screenType 0 屏幕宽，1 屏幕高
         * @param ratio      占屏幕的比例
         */
        public B setX(int screenType, float ratio) {
            // The offset is fixed when setX is called, e.g. a width of 1080 px with ratio 0.25
            // gives x = 270; any screenType other than WIDTH measures against the height.
            xOffset = (int) (screenSize(screenType) * ratio);
            return this;
        }

        public B setY(int screenType, float ratio) {
            yOffset = (int) (screenSize(screenType) * ratio);
            return this;
        }

        /**
         * Sizes are in pixels, taken from the display metrics.
         */
        private int screenSize(int screenType) {
            return screenType == WIDTH ? Util.getScreenWidth(mApplicationContext) : Util.getScreenHeight(mApplicationContext);
        }

        /**
         * @param moveType 3 拖动后贴边，其余类型只可拖动
         */
        public B setMoveType(int moveType, int slideLeftMargin, int slideRightMargin) {
            mMoveType = moveType;
            mSlideLeftMargin = slideLeftMargin;
            mSlideRightMargin = slideRightMargin;
            return this;
        }

        /**
         * 贴边动画的时长与插值器
         */
        public B setMoveStyle(long duration, TimeInterpolator interpolator) {
            mDuration = duration;
            mInterpolator = interpolator;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            mViewStateListener = listener;
            return this;
        }

        /**
         * true：应用退到后台也显示；false：跟随应用前后台显示隐藏
         */
        public B setDesktopShow(boolean show) {
            mDesktopShow = show;
            return this;
        }

        /**
         * 主线程轮询，每 500ms 回调一次
         */
        public B setLoop(ViewLoopListener listener) {
            mLoopListener = listener;
            return this;
        }

        public void build() {
            // A tag that is already built is left as it is and this builder's settings are
            // dropped, so a rebuild needs a new tag.
            if (mFloatWindowMap.get(mTag) != null) {
                return;
            }
            FloatWindowImpl window = new FloatWindowImpl(this,
                    LayoutInflater.from(mApplicationContext).inflate(mLayoutId, null));
            mFloatWindowMap.put(mTag, window);
            window.show();
        }
    }
}
