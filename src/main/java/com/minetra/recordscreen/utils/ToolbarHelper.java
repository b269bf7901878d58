/*
 * Wraps a Toolbar and its ActionBar to set a custom title, a clickable menu label and the back
 * arrow. setTitle and setMenuTitle look up toolbar_title and toolbar_menu_title on every call, so
 * the toolbar's layout must contain those views, and hideBackArrow needs a non-null ActionBar.
 */
package com.minetra.recordscreen.utils;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.minetra.recordscreen.R;

/**
 * Toolbar与ActionBar辅助类 方便toolbar自定义
 */
public class ToolbarHelper {
    private Toolbar mToolbar;
    private ActionBar mActionBar;


    public ToolbarHelper(Toolbar mToolbar, ActionBar mActionBar) {
        this.mToolbar = mToolbar;
        this.mActionBar = mActionBar;
    }

    public Toolbar getToolbar() {
        return mToolbar;
    }

    public void setTitle(String title) {
        TextView textView = mToolbar.findViewById(R.id.toolbar_title);
        textView.setText(title);
    }

    public void setMenuTitle(String title, View.OnClickListener onClickListener) {
        TextView textView = mToolbar.findViewById(R.id.toolbar_menu_title);
        textView.setText(title);
        textView.setOnClickListener(onClickListener);
    }

    /**
     * toolbar 返回键隐藏
     */
    public void hideBackArrow() {
        mActionBar.setDisplayHomeAsUpEnabled(false);
    }
}
