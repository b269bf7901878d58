/*
 * Builds the settings screen and, on a tap of its suspension row, checks whether the overlay
 * permission is already granted through PermissionUtil.hasPermission2. If it is granted, a toast
 * is shown. Otherwise a permission dialog is opened whose confirm button either requests the
 * permission directly or opens FloatActivity, depending on a ROM check.
 */
package com.minetra.recordscreen.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialog;

import com.minetra.recordscreen.R;
import com.minetra.recordscreen.base.BaseFragment;
import com.minetra.recordscreen.utils.SmToast;

import org.calvibex.floatView.FloatActivity;
import org.calvibex.floatView.utils.PermissionUtil;
import org.calvibex.floatView.utils.Util;

public class SettingCFragment extends BaseFragment {
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null root returns a detached view whose root layout_* attributes have
        // no parent to apply to; the fragment manager attaches the returned view itself.
        return inflater.inflate(R.layout.fragment_setting,null);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View suspension = view.findViewById(R.id.suspension);

        suspension.setOnClickListener(v -> {
            // The check runs on every tap, so a permission granted in the meantime leads to the
            // toast instead of the dialog.
            if (PermissionUtil.hasPermission2(getActivity())) {
                SmToast.toast("权限已经开启");
            } else {
                // A fresh dialog is built per tap; nothing keeps a reference to it once it is
                // dismissed.
                AppCompatDialog dialog = new AppCompatDialog(getActivity(),R.style.DialogT);
                dialog.setContentView(R.layout.dialog_permission_over_show);

                dialog.findViewById(R.id.dialog_clean).setOnClickListener(v1 -> dialog.dismiss());
                dialog.findViewById(R.id.dialog_ok).setOnClickListener(v1 -> {
                    // When Util.RomUtil.isVivo() is true the request goes through
                    // PermissionUtil.req; every other ROM is sent to FloatActivity instead.
                    if (Util.RomUtil.isVivo()) {
                        PermissionUtil.req(getActivity());
                    } else {
                        startActivity(new Intent(getActivity(), FloatActivity.class));
                    }
                    // Dismissal follows the navigation call, so the dialog is gone whichever
                    // branch ran.
                    dialog.dismiss();
                });

                dialog.show();
            }
        });
    }
}
