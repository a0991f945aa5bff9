/*
 * Shows a confirm dialog that can be closed by tapping outside or pressing back. The
 * picture_delete_btn view only dismisses it. The confirm view dismisses it first and then calls
 * onConfirm with an empty string on the LogoutListener, if one was set through setCallback.
 */
package com.pridatra.npc.makeflv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.orc.LogoutListener;

public class ConfirmDialog extends Dialog implements View.OnClickListener{

    private Context context;

    /**
     * Optional; while it is null, confirm only closes the dialog.
     */
    private LogoutListener callback;

    public ConfirmDialog(Context context) {
        super(context, R.style.alert_dialog_style);
        this.context = context;
    }

    public void setCallback(LogoutListener callback) {
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.picture_delete_btn:{
                dismiss();
                break;
            }
            case R.id.tv_confirm:{
                dismiss();
                if(null != callback) {
                    callback.onConfirm("");
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.jzj_dialog_confirm);
        this.setCanceledOnTouchOutside(true);
        setCancelable(true);
        // The click listeners are attached after setContentView, because the views exist only once
        // the layout is set.
        findViewById(R.id.tv_confirm).setOnClickListener(this);
        findViewById(R.id.picture_delete_btn).setOnClickListener(this);
    }
}
