/*
 * Shows the privacy notice with the app name in its title, two rule links, and sure and cancel
 * buttons. Each rule link opens LibWebActivity with the address stored in ruleLinks under
 * PrivateRule_Key_user_1 or PrivateRule_Key_user_2, and the dialog stays open. Cancel and sure
 * both pass the clicked view to the listener set with setOnLinstener and then dismiss, so the
 * caller tells the answer apart by view id. Tapping outside does not close it.
 */
package com.pridatra.npc.makeflv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.npc.makeflv.ui.LibWebActivity;
import com.pridatra.npc.makeflv.R;

import java.util.Map;

public class PrivacyDialog extends Dialog implements View.OnClickListener {

    /**
     * 隐私政策链接
     */
    Map<String, String> ruleLinks;

    public PrivacyDialog(Context context, Map<String, String> ruleLinks) {
        this(context, R.style.lib_activity_dialog_style, ruleLinks);
    }

    /**
     * Set only through setOnLinstener; while it is null, both buttons just dismiss.
     */
    View.OnClickListener clickListener;


    public PrivacyDialog(Context context, int theme, Map<String, String> ruleLinks) {
        super(context, theme);
        this.ruleLinks = ruleLinks;
        this.setContentView(R.layout.lib_v_dialog_s);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;


        TextView titleView = findViewById(R.id.apkName);
        // The lib_info string and the app name are joined directly, with no separator.
        titleView.setText(getContext().getString(R.string.lib_info)+getContext().getString(R.string.app_name));

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);


        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        findViewById(R.id.tv_rule_1).setOnClickListener(this);
        findViewById(R.id.tv_rule_2).setOnClickListener(this);
        this.setCanceledOnTouchOutside(false);


    }


    @Override
    public void onClick(View v) {

        // One intent is built up front, but only the two rule-link branches fill and use it.
        Intent intent = new Intent();

        if (v.getId() == R.id.cancel) {

            if (clickListener != null) {
                clickListener.onClick(v);
            }
            dismiss();
            return;
        }

        if (v.getId() == R.id.sure) {

            if (clickListener != null) {
                clickListener.onClick(v);
            }

            dismiss();

        } else if (v.getId() == R.id.tv_rule_1) {

            intent.setClass(getContext(), LibWebActivity.class);
            if (this.ruleLinks != null) {
                // If ruleLinks is null or lacks the key, the activity starts without a value_path
                // extra, or with a null one.
                intent.putExtra("value_path", this.ruleLinks.get("PrivateRule_Key_user_1"));
            }
            getContext().startActivity(intent);

        } else if (v.getId() == R.id.tv_rule_2) {

            intent.setClass(getContext(), LibWebActivity.class);
            if (this.ruleLinks != null) {
                intent.putExtra("value_path", this.ruleLinks.get("PrivateRule_Key_user_2"));
            }
            getContext().startActivity(intent);
        }


    }

    public void setOnLinstener(View.OnClickListener listener) {
        clickListener = listener;
    }


}
