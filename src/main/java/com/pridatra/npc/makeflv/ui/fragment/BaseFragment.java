package com.pridatra.npc.makeflv.ui.fragment;

import androidx.fragment.app.Fragment;

/**
 *
 * A simple {@link Fragment} subclass.
 *
 */
public class BaseFragment extends Fragment {

}
