/*
 * Puts one inflated view in a WindowManager overlay. show and hide add and remove the view,
 * guarded by isAdded so repeated calls are ignored. Dragging moves the window by raw-coordinate
 * deltas, and for MOVE_SLIDE the release animates it to the nearer side. Without overlay
 * permission, show registers with FloatActivity and waits for onSuccess. Unless desktop display is
 * set, an activity counter hides the window when the app goes to the background and shows it again
 * in the foreground.
 */
package org.calvibex.floatView;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import org.calvibex.floatView.api.LifecycleListener;
import org.calvibex.floatView.api.PermissionListener;
import org.calvibex.floatView.utils.LogUtil;
import org.calvibex.floatView.utils.PermissionUtil;
import org.calvibex.floatView.utils.Util;

/**
 * 悬浮窗实现：WindowManager悬浮层、拖动贴边、主线程轮询、前后台跟随
 */
class FloatWindowImpl implements IFloatWindow, LifecycleListener, PermissionListener {
    private static final long LOOP_INTERVAL = 500;

    private final FloatWindow.B mB;
    private final View mView;
    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mLayoutParams = new WindowManager.LayoutParams();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean isAdded;
    /**
     * 已启动的Activity数，0 表示应用在后台
     */
    private int mStartedCount;
    private float lastX;
    private float lastY;

    /**
     * The runnable schedules its next run before calling onLoop, giving one call every
     * LOOP_INTERVAL ms on the main thread.
     */
    private final Runnable mLoop = new Runnable() {
        @Override
        public void run() {
            mHandler.postDelayed(this, LOOP_INTERVAL);
            mB.mLoopListener.onLoop();
        }
    };

    FloatWindowImpl(FloatWindow.B b, View view) {
        mB = b;
        mView = view;
        mWindowManager = (WindowManager) b.mApplicationContext.getSystemService(Context.WINDOW_SERVICE);
        // TYPE_APPLICATION_OVERLAY is required from Android O on; older versions use TYPE_PHONE.
        mLayoutParams.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        mLayoutParams.format = PixelFormat.RGBA_8888;
        // Not focusable, so key input and the keyboard stay with the app underneath.
        mLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With START|TOP gravity, x and y are pixel offsets from the top-left corner, which
        // matches the builder offsets and the drag math.
        mLayoutParams.gravity = Gravity.START | Gravity.TOP;
        mLayoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mLayoutParams.x = b.xOffset;
        mLayoutParams.y = b.yOffset;
        // FloatClickView 只把拖动交给这里，点击仍到子View
        mView.setOnTouchListener((v, event) -> {
            onTouch(event);
            // Returning false leaves the event unconsumed, so the view's own click handling still
            // runs.
            return false;
        });
        if (!b.mDesktopShow) {
            registerLifecycle();
        }
        if (b.mLoopListener != null) {
            mHandler.post(mLoop);
        }
    }

    @Override
    public void show() {
        if (isAdded) {
            return;
        }
        if (!PermissionUtil.hasPermission2(mB.mApplicationContext)) {
            // 授权后由FloatActivity回调onSuccess再显示
            LogUtil.e("no overlay permission, float window " + mB.mTag + " not shown");
            // show does not open the permission page itself; the window appears only after
            // FloatActivity is started, e.g. by PermissionUtil.req, and the user grants the
            // permission.
            FloatActivity.addPermissionListener(this);
            return;
        }
        // Only this path sets isAdded; hide and updateLayout rely on it so they never touch a view
        // that is not attached.
        mWindowManager.addView(mView, mLayoutParams);
        isAdded = true;
        onShow();
    }

    @Override
    public void hide() {
        if (!isAdded) {
            return;
        }
        mWindowManager.removeView(mView);
        isAdded = false;
        onHide();
    }

    @Override
    public boolean isShowing() {
        return isAdded;
    }

    @Override
    public View getView() {
        return mView;
    }

    @Override
    public void reShow() {
        hide();
        show();
    }

    private void onTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getRawX();
                lastY = event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Deltas are taken from the previous event, not from the down point, e.g. raw x
                // 100 followed by 130 moves the window right by 30.
                mLayoutParams.x += (int) (event.getRawX() - lastX);
                mLayoutParams.y += (int) (event.getRawY() - lastY);
                lastX = event.getRawX();
                lastY = event.getRawY();
                updateLayout();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mB.mMoveType == FloatWindow.MOVE_SLIDE) {
                    slideToEdge();
                }
                break;
        }
    }

    /**
     * 松手后贴到较近的左右边
     */
    private void slideToEdge() {
        int screenWidth = Util.getScreenWidth(mB.mApplicationContext);
        // Compares the view's center with the screen's center. With a 1080 screen and a 200-wide
        // view, x 300 gives a center of 400 < 540, so the view snaps to the left margin; x 500
        // sends it to 1080 - 200 - right margin.
        int endX = mLayoutParams.x + mView.getWidth() / 2 < screenWidth / 2
                ? mB.mSlideLeftMargin : screenWidth - mView.getWidth() - mB.mSlideRightMargin;
        ValueAnimator animator = ValueAnimator.ofInt(mLayoutParams.x, endX);
        animator.setDuration(mB.mDuration);
        if (mB.mInterpolator != null) {
            animator.setInterpolator(mB.mInterpolator);
        }
        animator.addUpdateListener(animation -> {
            mLayoutParams.x = (int) animation.getAnimatedValue();
            updateLayout();
        });
        animator.start();
    }

    private void updateLayout() {
        // Position listeners are told even when the view is not attached, though the layout is
        // pushed to WindowManager only while the window is shown.
        if (isAdded) {
            mWindowManager.updateViewLayout(mView, mLayoutParams);
        }
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onPositionUpdate(mLayoutParams.x, mLayoutParams.y);
        }
    }

    /**
     * 非桌面显示时跟随应用前后台
     */
    private void registerLifecycle() {
        ((Application) mB.mApplicationContext).registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                // The first started activity takes the count from 0 to 1 and shows the window.
                if (mStartedCount++ == 0) {
                    onAppforeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                // The > 0 check keeps the count from going negative when activities that started
                // before this callback was registered are stopped.
                if (mStartedCount > 0 && --mStartedCount == 0) {
                    onAppBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
    }

    @Override
    public void onAppforeground() {
        show();
    }

    @Override
    public void onAppBackground() {
        hide();
    }

    @Override
    public void onShow() {
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onShow();
        }
    }

    @Override
    public void onHide() {
        if (mB.mViewStateListener != null) {
            mB.mViewStateListener.onHide();
        }
    }

    @Override
    public void onSuccess() {
        show();
    }

    @Override
    public void onFail() {
    }
}
