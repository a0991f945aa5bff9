/*
 * Modal choice dialog with two options and a cancel button, each reporting a fixed page number to
 * an optional PageChangeCallback: 0 for cancel, 1 for the first option and 2 for the second. The
 * listener is read at click time, so setListener can be called before or after the dialog is
 * shown.
 */
package com.pridatra.npc.makeflv.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.orc.PageChangeCallback;

public class ModeChooseDialog extends Dialog implements View.OnClickListener {
    private TextView option1View;
    private TextView option2View;
    private Context context;
    private PageChangeCallback listener;
    public ModeChooseDialog(Context context) {
        super(context, R.style.XHProgressDialog);
        this.context =context;
    }
    public void setListener(PageChangeCallback callback){
        listener =callback;
    }

    @Override
    public void onClick(View v) {
        // Every branch dismisses first and then notifies, so the listener runs with the dialog
        // already closed; without a listener a tap just closes it.
        switch (v.getId()) {
            case R.id.btnCancel:
                dismiss();
                if(listener!=null){
                    listener.onPageChanged(0);
                }
                break;
            case R.id.tvOption1:
                dismiss();
                if(listener!=null){
                    listener.onPageChanged(1);
                }
                break;
            case R.id.tvOption2:
                dismiss();
                if(listener!=null){
                    listener.onPageChanged(2);
                }
                break;

        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_title_layout);
        option1View=findViewById(R.id.tvOption1);
        option2View=findViewById(R.id.tvOption2);
        findViewById(R.id.btnCancel).setOnClickListener(this);
        option1View.setOnClickListener(this);
        option2View.setOnClickListener(this);
        //调用这个方法时，按对话框以外的地方不起作用。
        setCanceledOnTouchOutside(false);
        // The back key still closes the dialog, but unlike btnCancel that path sends no page
        // number to the listener.
        setCancelable(true);
    }
}
