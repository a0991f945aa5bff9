/*
 * Serves as a launcher screen: each card or button in the view_made layout starts another
 * activity, and one card opens a multi-image picker whose result is turned into a video.
 * onCreateView inflates the layout and registers this fragment as the click listener.
 * onActivityCreated places a native ad into the ad container, onClick routes by view id, and
 * onActivityResult handles the picker's answer under request code 1.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.ui.EmojeCamreaActivity;
import com.pridatra.npc.makeflv.ui.HomeEmojeActivity;
import com.pridatra.npc.makeflv.ui.MadeVideoActivity;
import com.pridatra.npc.makeflv.ui.MyVideoActivity;
import com.pridatra.npc.makeflv.ui.SettingActivity;
import com.pridatra.npc.makeflv.ui.StaticEmojeCamreaActivity;
import com.pridatra.npc.makeflv.ui.ImagePicker;
import com.pridatra.npc.makeflv.ui.multi_image_selector.bean.Image;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.util.ArrayList;

public class MadeFragment extends Fragment implements View.OnClickListener {

    private View rootView;
    View panelView;
    RelativeLayout relativeContainer;
    NativeAdManager addViewHelper;
    int index = 0;
    int requestCode = 1;

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each registered view routes to onClick; panelView and relativeContainer are only looked up
     * and get no listeners.
     */
    private void initViews() {

        rootView.findViewById(R.id.card1).setOnClickListener(this);
        rootView.findViewById(R.id.takeVideo).setOnClickListener(this);
        panelView = rootView.findViewById(R.id.panel);
        rootView.findViewById(R.id.takePhoto).setOnClickListener(this);
        rootView.findViewById(R.id.makeEmoje).setOnClickListener(this);
        relativeContainer = rootView.findViewById(R.id.relativeContainer);
        rootView.findViewById(R.id.staticrecord).setOnClickListener(this);
        rootView.findViewById(R.id.takePhotoEmoje).setOnClickListener(this);
        rootView.findViewById(R.id.setting).setOnClickListener(this);
    }

    public static MadeFragment newInstance() {
        MadeFragment fragment = new MadeFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, then initViews wires the listeners before the view is
        // returned.
        rootView = inflater.inflate(R.layout.view_made, null);
        initViews();
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG");
        LinearLayout adviewContainer = rootView.findViewById(R.id.adviewContainer);
        // A new ad helper is made each time the activity is created for this fragment.
        addViewHelper = new NativeAdManager();
        // Placed after the activity is attached, since showAd takes getActivity(). Uses the
        // adPosId6 slot.
        addViewHelper.showAd(getActivity(), adviewContainer, AdManager.adPosId6);

    }

    @Override
    public void onClick(View v) {
        // One Intent is built and its target class is set per branch; an id without a case leaves
        // it unused.
        Intent intent = new Intent();
        switch (v.getId()) {
            case R.id.makeEmoje:
                intent.setClass(getActivity(), MyVideoActivity.class);
                startActivity(intent);
                break;

            case R.id.card1:
                // Up to 9 images with a camera tile, started against this fragment with request
                // code 1. onActivityResult below makes a video of the picked ones.
                ImagePicker.create()
                        .showCamera(true)
                        .count(9)
                        .multi()
                        .start(MadeFragment.this, 1);
                break;


            case R.id.takePhoto:
                intent.setClass(getActivity(), EmojeCamreaActivity.class);
                startActivity(intent);
                break;
            case R.id.takeVideo:

                intent.setClass(getActivity(), HomeEmojeActivity.class);
                startActivity(intent);
                break;
            case R.id.setting:
                intent.setClass(getActivity(), SettingActivity.class);
                startActivity(intent);
                break;
            case R.id.staticrecord:

                // Starts StaticResImageFragmen through the same intent as the other branches.
                intent.setClass(getActivity(), StaticResImageFragmen.class);
                startActivity(intent);
                break;
            case R.id.takePhotoEmoje:

                intent.setClass(getActivity(), StaticEmojeCamreaActivity.class);
                startActivity(intent);

                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request code 1, the card1 picker, is handled; a cancelled
        // picker or any other code does nothing.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            ArrayList<String> paths = new ArrayList<>();
            // The picker returns Image parcelables, and only each image's file path is kept, in
            // the order returned.
            for (Image image : data.<Image>getParcelableArrayListExtra(ImagePicker.EXTRA_RESULT)) {
                paths.add(image.path);
            }
            Intent intent = new Intent(getActivity(), MadeVideoActivity.class);
            // The paths go to MadeVideoActivity under the same EXTRA_RESULT key, but as plain
            // strings instead of Image objects.
            intent.putStringArrayListExtra(ImagePicker.EXTRA_RESULT, paths);
            startActivity(intent);
        }
    }


}
