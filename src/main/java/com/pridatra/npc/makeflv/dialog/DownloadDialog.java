package com.pridatra.npc.makeflv.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.pridatra.npc.makeflv.model.UpdateResponse;
import com.pridatra.npc.makeflv.util.DownService;
import com.pridatra.npc.makeflv.R;

import java.util.HashMap;

/**
 * Offers an app update. It shows the comment text from an UpdateResponse, and on the sure button
 * it hands the app name and download URL to DownService before closing. The layout and button
 * listeners are set in the constructor, so the views are ready as soon as the dialog is built.
 * Tapping outside does not close it.
 */
public class DownloadDialog extends Dialog implements View.OnClickListener{

    /**
     * 更新内容
     */
    TextView commentView;

    /**
     * 应用信息
     */
    UpdateResponse appInfo;



    public DownloadDialog(Context context, UpdateResponse appInfo) {
        // Uses the default library dialog style.
        this(context, R.style.lib_activity_dialog_style,appInfo);
    }


    public DownloadDialog(Context context, int theme, UpdateResponse appInfo) {
        super(context, theme);
        this.setContentView(R.layout.lib_v_dialog_download);
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.gravity = Gravity.CENTER;

        commentView = findViewById(R.id.tv_comment);

        findViewById(R.id.cancel).setOnClickListener(this);
        findViewById(R.id.sure).setOnClickListener(this);
        this.appInfo = appInfo;
        // The comment text is filled only when both the view and appInfo are present.
        if(commentView != null && appInfo != null) {
            commentView.setText(appInfo.J_data.comment);
        }

        this.setCanceledOnTouchOutside(false);

    }




    /**
     * Left empty, so focus changes do nothing here, not even the Dialog default.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {

    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    public void dismiss() {

        super.dismiss();
    }


    @Override
    public void onClick(View v) {

        if (v.getId()==R.id.cancel){
            dismiss();
            return;
        }

        if (v.getId()==R.id.sure){

            // A download starts only when appInfo and J_data exist and downUrl is not empty. The
            // dialog closes in every case.
            if (appInfo!=null
                && appInfo.J_data!=null
                    && !TextUtils.isEmpty(appInfo.J_data.downUrl)){
                startDownload(appInfo.J_data.app_Name,appInfo.J_data.downUrl);
            }

            dismiss();

        }



    }

    private void startDownload(String apkname,String path) {
        // Both values go into a HashMap, which is Serializable, under the keys apkname and path.
        // The map travels to DownService as the single "value" extra.
        HashMap<String, String> map = new HashMap<String, String>();
        map.put("apkname", apkname);
        map.put("path", path);
        Intent intent = new Intent();
        intent.putExtra("value", map);
        intent.setClass(getContext(), DownService.class);
        getContext().startService(intent);
    }

}
