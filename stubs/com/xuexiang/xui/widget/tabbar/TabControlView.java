// Stand-in for XUI's TabControlView: a RadioGroup whose child RadioButtons carry the tab titles.
package com.xuexiang.xui.widget.tabbar;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class TabControlView extends RadioGroup {
    public TabControlView(Context context) { super(context); }

    public TabControlView(Context context, AttributeSet attrs) { super(context, attrs); }

    public void setSelection(String text) {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof RadioButton && ((RadioButton) v).getText().toString().equals(text))
                ((RadioButton) v).setChecked(true);
        }
    }
}
