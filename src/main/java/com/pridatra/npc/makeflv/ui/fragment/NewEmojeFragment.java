/*
 * Shows a vertical, paged list of image groups fetched by DoutulaTask and keeps a JSON copy of
 * fetched results through CacheUtil. The view is inflated and wired in onCreate and only returned
 * by onCreateView. onActivityCreated requests page 1 and fills the list from cache while that
 * request is pending. Each result advances the page field, replaces the data for page 1 or appends
 * otherwise, and redraws through refreshHandler.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageGroup;
import com.pridatra.npc.makeflv.adapter.NewPacePackAdapter;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.DensityUtil;
import com.pridatra.npc.makeflv.util.DoutulaTask;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.view.SpacesItemDecoration;

import java.util.ArrayList;
import java.util.List;

public class NewEmojeFragment extends Fragment implements
		SwipeRefreshLayout.OnRefreshListener {
	
	/**
	 * Clears only when the argument is a List; anything else, including null, is ignored.
	 */
	protected void clearData(Object list) {
		if (list instanceof List) {
			((List) list).clear();
		}
	}
	
	SwipeRefreshLayout refreshLayout;
	RecyclerView recyclerView;
	NewPacePackAdapter adapter;
	private View rootView;

	/**
	 * Any message, whatever its what value, redraws the whole adapter.
	 */
	private Handler refreshHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			adapter.notifyDataSetChanged();
			super.handleMessage(msg);
		}
	};
	private void initViews() {
		refreshLayout = rootView
				.findViewById(R.id.refresh_layout);
		refreshLayout.setOnRefreshListener(this);
		recyclerView = rootView
				.findViewById(R.id.recycler_view);
		recyclerView.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager=new LinearLayoutManager(getActivity());

		recyclerView.setLayoutManager(mLayoutManager);
		// Converts 2 dp to pixels and passes that value as both spacing arguments.
		int px = DensityUtil.dp2px(getActivity(), 2.0F);
			SpacesItemDecoration itemDecoration = new SpacesItemDecoration(px, px);
		recyclerView.addItemDecoration(itemDecoration);
		adapter = new NewPacePackAdapter(new ArrayList<ImageGroup>());
		recyclerView.setAdapter(adapter);

		}

	public NewEmojeFragment() {
	}


	public static NewEmojeFragment newInstance() {
		Bundle args = new Bundle();
		NewEmojeFragment fragment = new NewEmojeFragment();
		fragment.setArguments(args);
		return fragment;
}

/**
 * Cache key for the list. Every saved result, whichever page it came from, is stored under this
 * one key.
 */
String listUrl="https://www.doutula.com/article/list/?page=1";
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Log.i("aa","======onCreateView=");

        // The request is started first. The cached list is then applied synchronously, and the
        // first page's result replaces it later in its callback.
        loadPage(page);
		String localData="";
		if(CacheUtil.hasCache(App.getTempFilePath(getActivity()),listUrl)){

			String data=	CacheUtil.readCache(App.getTempFilePath(getActivity()),listUrl);
			localData= data;
			Gson gson = new Gson();
			List<ImageGroup> items = gson.fromJson(localData, new TypeToken<List<ImageGroup>>(){}.getType());

			adapter.setNewData(items);
			adapter.notifyDataSetChanged();
		}

	}

		/**
		 * Inflating here means the view exists before onCreateView. If inflation throws, rootView
		 * stays null and onCreateView returns null.
		 */
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			Log.i("aa","======onCreate=");
			try{
				rootView=getActivity().getLayoutInflater().inflate(R.layout.fragment_new_emoje_layout,null);
				initViews();
			}catch (Exception e){
				e.printStackTrace();
			}

		}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		Log.i("aa","======onCreateView=");
	
			return rootView;
		
	}
	/**
	 * Next page to request. It starts at 1, goes up by one per delivered result and is reset to 1
	 * by onRefresh.
	 */
	private int page=1;
		/**
		 * The parameter shadows the field: the checks for 1 use the value passed in, while the
		 * callback increments the field.
		 */
		public void loadPage(final int page){

		refreshLayout.post(new Runnable() {
    		@Override
    		public void run() {if(page==1){

				refreshLayout.setRefreshing(true);
			}
			}
    	});
		String	url="https://www.doutula.com/article/list/?page="+page;
		Log.i("aa","url=========="+url);
		new DoutulaTask(getActivity(),new ResultCallback() {
			@Override
			public void onResult(Object data) {
				List<ImageGroup> mBeans;
				mBeans=(ArrayList<ImageGroup>) data;
				Log.i("aa",mBeans.size()+"===mBeans");
				NewEmojeFragment.this.page++;
				refreshLayout.setRefreshing(false);

				try{
					// Page 1 clears the list before appending, so a refresh replaces the data;
					// other pages append. After two loads, for example, the field is 3 and the
					// data holds pages 1 and 2.
					if (page == 1) adapter.getData().clear();
					adapter.getData().addAll(mBeans);
					refreshHandler.sendEmptyMessage(1);

				}catch (Exception e){
					e.printStackTrace();
				}

				// Only results with more than two items overwrite the cache.
				if(mBeans.size()>2)	{

					CacheUtil.deleteCache(App.getTempFilePath(getActivity()),listUrl);
					Gson gson = new Gson();
					String s= gson.toJson(mBeans);
					CacheUtil.saveCache(App.getTempFilePath(getActivity()),s,listUrl);

				}

			}
		}).execute(url);

	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Empties the adapter's own data list when the fragment is destroyed.
		clearData(adapter.getData());


		}

	@Override
	public void onRefresh() {
		// The indicator is turned off first, and loadPage turns it back on for page 1. With no
		// network, the current list stays and a snackbar is shown.
		refreshLayout.setRefreshing(false);
		if(NetworkUtil.isNetworkAvailable(getActivity())){
			page=1;
			loadPage(page);

			}else{

            Snackbar.make(refreshLayout, R.string.no_network, Snackbar.LENGTH_LONG).setAction("Action", null).show();
			}

}
}
