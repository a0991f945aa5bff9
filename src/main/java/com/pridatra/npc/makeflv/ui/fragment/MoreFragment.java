/*
 * Builds a scrolling screen of horizontal rows: a reading history from the local database, six
 * cover rows filled from one recommendation result, two template lists, and a line showing the
 * image cache folder's size with a dialog that empties it. onCreateView inflates the layout and
 * wires every adapter in initViews. That must happen before onActivityCreated, because its loaders
 * write into those adapters. Each network list first shows a JSON copy read through CacheUtil,
 * then starts a task whose callback replaces the rows and rewrites that copy. History is reloaded
 * on every onResume on a worker thread and handed back through historyHandler.
 */
package com.pridatra.npc.makeflv.ui.fragment;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ArticleBlock;
import com.pridatra.npc.makeflv.model.ArticleInfo;
import com.pridatra.npc.makeflv.model.TemplateEntity;
import com.pridatra.npc.makeflv.adapter.BizhiAdapter;
import com.pridatra.npc.makeflv.adapter.CoverAdapter;
import com.pridatra.npc.makeflv.adapter.HistoryAdpter;
import com.pridatra.npc.makeflv.adapter.MogtouAdapter;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.orc.ContentCallback;
import com.pridatra.npc.makeflv.orc.HomeRecommendTask;
import com.pridatra.npc.makeflv.orc.ResultCallback;
import com.pridatra.npc.makeflv.ui.ImagePakageActivity;
import com.pridatra.npc.makeflv.ui.MgtouFaceActivity;
import com.pridatra.npc.makeflv.util.BizhiTask;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.FaceImageFetchTask;
import com.pridatra.npc.makeflv.util.NetworkUtil;
import com.pridatra.npc.makeflv.util.PrefsUtil;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

public class MoreFragment extends Fragment implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {
	
	private HistoryAdpter historyAdapter;
	private SwipeRefreshLayout refreshLayout;
	private View rootView;
	/**
	 * This value is both the request passed to HomeRecommendTask and the key for the cached
	 * result, so the cached and fetched recommendation share one slot.
	 */
	private static String url = "http://www.quanshu.net/";
	/**
	 * Last visible position in the first row. onScrolled updates it, and the idle check compares
	 * it with the adapter count to detect the end of the row.
	 */
	int lastVisiblePosition;

	LinearLayoutManager coverLayoutManager;
	private boolean loadingMore=false;
	/**
	 * Starts as one empty list shared by all six cover adapters. showRecommend later points the
	 * first adapter at the result list and gives each other row a fresh list.
	 */
	List<ArticleBlock> coverItems = new ArrayList<ArticleBlock>();
	/**
	 * Only used to delay a Runnable by one second in the first row's scroll listener; its
	 * handleMessage adds nothing.
	 */
	private Handler scrollHandler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
		}
	};
	private RecyclerView firstRow;

	private RecyclerView secondRow;
	private RecyclerView thirdRow;
	private RecyclerView fourthRow;
	private RecyclerView fifthRow;
	private RecyclerView sixthRow;
	private RecyclerView historyRecycler;
	private RecyclerView bizhiRecycler;
    private RecyclerView mogtouRecycler;
    TextView cacheSizeText;
	private TextView historyEmptyView;
	private CoverAdapter firstCoverAdapter,secondCoverAdapter,thirdCoverAdapter,fourthCoverAdapter,fifthCoverAdapter,sixthCoverAdapter;
	int offset=0;
	/**
	 * A no-argument Handler is bound to the looper of the thread that creates the fragment, so
	 * history rows sent from the worker in loadHistory are applied there. Message 1 carries the
	 * rows and hides the empty view.
	 */
	private Handler historyHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(msg.what==1){
				List<ContentValues> items=(List<ContentValues>) msg.obj;
				historyAdapter.setItems(items);
				historyAdapter.notifyDataSetChanged();
				historyEmptyView.setVisibility(View.GONE);
			}
			super.handleMessage(msg);
		}
	};
	private TextView titleRecommend,titleSection1,titleSection2,titleSection3,titleSection4,titleSection5;
	BizhiAdapter bizhiAdapter;
	MogtouAdapter mogtouAdapter;
	/**
	 * These are fields because the task callbacks replace them; the adapters start out with these
	 * empty lists.
	 */
	private List<TemplateEntity> bizhiItems = new ArrayList<TemplateEntity>();
    private List<TemplateEntity> mogtouItems = new ArrayList<TemplateEntity>();

 /**
  * Only the positive button deletes. It passes false to clearCache so the ImageCache folder itself
  * is kept and only its contents go. Button colours are set after showing, because
  * AlertDialog.getButton only returns buttons once the dialog is shown; a failure there is just
  * logged.
  */
 private void showClearCacheDialog() {
	 
	 AlertDialog dialog = new AlertDialog.Builder(getActivity()).setMessage(R.string.clear_cache_tip).setNegativeButton(R.string.menu_cancel, null)
		        .setPositiveButton(R.string.menu_delete, new DialogInterface.OnClickListener() {  
		                public void onClick(DialogInterface dialog, int whichButton) {  
		                	clearCache(getActivity().getExternalCacheDir().getPath()+"/ImageCache", false);
		                }  
		            }).show();
	 dialog.show();
	 try{          
           dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));  
           dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(getActivity(), R.color.colorPrimary));  
     } catch(Exception e)  { e.printStackTrace(); }         
}
	/**
	 * Adds up file lengths recursively through every subfolder, counting directories themselves as
	 * zero. If listFiles returns null, as for a missing path, the exception is caught and the sum
	 * gathered so far is returned, so a missing folder reports 0.
	 */
	public static long getFolderSize(File file) {
		long size = 0;
		try {
			File[] fileList = file.listFiles();
			for (int i = 0; i < fileList.length; i++) {
				if (fileList[i].isDirectory()) {
					size = size + getFolderSize(fileList[i]);
				} else {
					size = size + fileList[i].length();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return size;
	}
	/**
	 * The page URL doubles as the cache key. A cached list is shown at once if present, and
	 * BizhiTask is started in every case.
	 */
	private void loadBizhiList() {
        String bizhiUrl = "http://sj.zol.com.cn/bizhi/fengjing/p2/2.html";
		if(CacheUtil.hasCache(App.getTempFilePath(getActivity()),bizhiUrl)){
			   String	bizhiPageData = CacheUtil.readCache(App.getTempFilePath(getActivity()),bizhiUrl);
            Gson gson = new Gson();
            List<TemplateEntity> bizhis = gson.fromJson(bizhiPageData, new TypeToken<List<TemplateEntity>>(){}.getType());
            bizhiAdapter.setData(bizhis);
            bizhiAdapter.notifyDataSetChanged();
			      }
        new BizhiTask(getActivity(),new ResultCallback() {

            @Override
            public void onResult(Object data) {
                bizhiItems = (List<TemplateEntity>) data;
                // A null, empty or one-item result is ignored, leaving the cached rows and the
                // cache as they were. Otherwise the adapter is updated and the old entry is
                // deleted before the new JSON is saved.
                if (bizhiItems!=null&&bizhiItems.size()>1) {
                    bizhiAdapter.setData(bizhiItems);
                    bizhiAdapter.notifyDataSetChanged();
					CacheUtil.deleteCache(App.getTempFilePath(getActivity()),bizhiUrl);
					 Gson gson = new Gson();
					 String s= gson.toJson(bizhiItems);
					CacheUtil.saveCache(App.getTempFilePath(getActivity()),s,bizhiUrl);
				}

            }
        }).execute(bizhiUrl);
    }
    /**
     * Same cache-then-network pattern as loadBizhiList, keyed by mogtouUrl.
     */
    private void loadMogtouList() {
        String mogtouUrl = "https://www.jiuwa.net/design/tag/7/p-1";
		if(CacheUtil.hasCache(App.getTempFilePath(getActivity()),mogtouUrl)){
			   String	mogtouPageData = CacheUtil.readCache(App.getTempFilePath(getActivity()),mogtouUrl);
            Gson gson = new Gson();
            List<TemplateEntity> mogtous = gson.fromJson(mogtouPageData, new TypeToken<List<TemplateEntity>>(){}.getType());
            mogtouAdapter.setList(mogtous);
            mogtouAdapter.notifyDataSetChanged();
			      }
        new FaceImageFetchTask(getActivity(),new ResultCallback() {
            @Override
            public void onResult(Object data) {
                mogtouItems = (List<TemplateEntity>) data;
                // Same threshold as the other list: at least two items are needed before the rows
                // and the cache are replaced.
                if (mogtouItems!=null&&mogtouItems.size()>1) {
                    mogtouAdapter.setList(mogtouItems);
                    mogtouAdapter.notifyDataSetChanged();
					CacheUtil.deleteCache(App.getTempFilePath(getActivity()),mogtouUrl);
					 Gson gson = new Gson();
					 String s= gson.toJson(mogtouItems);
					CacheUtil.saveCache(App.getTempFilePath(getActivity()),s,mogtouUrl);
				}

            }
        }).execute(mogtouUrl);
    }
	/**
	 * Runs the query off the main thread, newest id first, and passes the converted rows to
	 * historyHandler as message 1. A null or empty result ends the thread without a message, so
	 * the adapter and empty view keep their current state.
	 */
	private void loadHistory() {
		Thread thread = new Thread() {
			@Override
			public void run() {
				Cursor c = DbHelper.getInstance(getActivity()).rawQuery("select * from db_table_name_subject order by id desc", null);
				if(c==null||c.getCount()==0){
					return;
				}
				List<ContentValues> list = DbHelper.getInstance(getActivity()).cursorToList(c);
				// 定义一个消息传过去
				Message msg = new Message();
				msg.what = 1;
				msg.obj=list;
				historyHandler.sendMessage(msg);

				super.run();
			}
		};
		thread.start(); // 线程启动

	}

	/**
	 * Must run after rootView is inflated. Each row gets its own horizontal LinearLayoutManager,
	 * since one layout manager can serve only one RecyclerView. The first row's manager is kept in
	 * a field so the scroll listener can query it.
	 */
	private void initViews(){
		refreshLayout = rootView.findViewById(R.id.refresh_layout);
		historyRecycler = rootView.findViewById(R.id.history_recycler);
		historyRecycler.setHasFixedSize(true);

		LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());

		mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);

		historyRecycler.setLayoutManager(mLayoutManager);
		historyAdapter=new HistoryAdpter();
		historyAdapter.setActivity(getActivity());
		historyAdapter.setItems(new ArrayList<ContentValues>());
		historyRecycler.setAdapter(historyAdapter);
		historyEmptyView=rootView.findViewById(R.id.history_empty_view);
		firstRow= rootView.findViewById(R.id.first_row);
		coverLayoutManager = new LinearLayoutManager(getActivity());
		coverLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		firstRow.setLayoutManager(coverLayoutManager);
		refreshLayout.setOnRefreshListener(this);
		firstCoverAdapter = new CoverAdapter();
		firstCoverAdapter.setActivity(getActivity());
		firstCoverAdapter.setData(coverItems);
		firstRow.setAdapter(firstCoverAdapter);
		secondRow = rootView.findViewById(R.id.second_row);
		secondRow.setHasFixedSize(true);
		thirdRow = rootView.findViewById(R.id.third_row);
		thirdRow.setHasFixedSize(true);
		fourthRow = rootView.findViewById(R.id.fourth_row);
		fourthRow.setHasFixedSize(true);
		fifthRow = rootView.findViewById(R.id.fifth_row);
		fifthRow.setHasFixedSize(true);
		sixthRow = rootView.findViewById(R.id.sixth_row);
		sixthRow.setHasFixedSize(true);
		LinearLayoutManager linearLayoutManager2 = new LinearLayoutManager(getActivity());
		linearLayoutManager2.setOrientation(LinearLayoutManager.HORIZONTAL);

		LinearLayoutManager linearLayoutManager3 = new LinearLayoutManager(getActivity());
		linearLayoutManager3.setOrientation(LinearLayoutManager.HORIZONTAL);
		secondRow.setLayoutManager(linearLayoutManager2);
		thirdRow.setLayoutManager(linearLayoutManager3);
		secondCoverAdapter=new CoverAdapter();
		secondCoverAdapter.setActivity(getActivity());
		secondCoverAdapter.setData(coverItems);
		secondRow.setAdapter(secondCoverAdapter);
		thirdCoverAdapter = new CoverAdapter();
		thirdCoverAdapter.setActivity(getActivity());
		thirdCoverAdapter.setData(coverItems);
		thirdRow.setAdapter(thirdCoverAdapter);

			LinearLayoutManager linearLayoutManager4 = new LinearLayoutManager(getActivity());
		linearLayoutManager4.setOrientation(LinearLayoutManager.HORIZONTAL);

		LinearLayoutManager linearLayoutManager5 = new LinearLayoutManager(getActivity());
		linearLayoutManager5.setOrientation(LinearLayoutManager.HORIZONTAL);
		fourthRow.setLayoutManager(linearLayoutManager4);
		fifthRow.setLayoutManager(linearLayoutManager5);
		fourthCoverAdapter=new CoverAdapter();
		fourthCoverAdapter.setActivity(getActivity());
		fourthCoverAdapter.setData(coverItems);
		fourthRow.setAdapter(fourthCoverAdapter);
		
		fifthCoverAdapter = new CoverAdapter();
		fifthCoverAdapter.setActivity(getActivity());
		fifthCoverAdapter.setData(coverItems);
		fifthRow.setAdapter(fifthCoverAdapter);

		LinearLayoutManager linearLayoutManager6 = new LinearLayoutManager(getActivity());
		linearLayoutManager6.setOrientation(LinearLayoutManager.HORIZONTAL);
		sixthRow.setLayoutManager(linearLayoutManager6);
		sixthCoverAdapter=new CoverAdapter();
		sixthCoverAdapter.setActivity(getActivity());
		sixthCoverAdapter.setData(coverItems);
		sixthRow.setAdapter(sixthCoverAdapter);
		titleRecommend=rootView.findViewById(R.id.title_recommend);
		 titleSection1=rootView.findViewById(R.id.title_section1);
		titleSection2=rootView.findViewById(R.id.title_section2);
		titleSection3=rootView.findViewById(R.id.title_section3);
		titleSection4=rootView.findViewById(R.id.title_section4);
		titleSection5=rootView.findViewById(R.id.title_section5);
		// Acts only when scrolling stops with the last item visible, that is when
		// lastVisiblePosition plus one equals the item count; with 6 covers that means position 5.
		firstRow.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
				Log.d("test", "StateChanged = " + newState );
                if(newState == RecyclerView.SCROLL_STATE_IDLE && lastVisiblePosition+1 == firstCoverAdapter.getItemCount()){
					Log.d("test", "loading executed");

					// While a pull-to-refresh is running, the end-of-row event is dropped.
					if (refreshLayout.isRefreshing()) {
						firstCoverAdapter.notifyItemRemoved(firstCoverAdapter.getItemCount());
						return;
					}

					// loadingMore is cleared before posting, so repeated idle events at the end do
					// not queue several delayed callbacks. The callback turns the refresh
					// indicator on after one second.
					if(loadingMore){
						loadingMore=false;
						scrollHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
									refreshLayout.setRefreshing(true);
									Log.d("test","load more completed");
							}
						}, 1000);

					}

                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
				// Recomputed on every scroll step so the idle check above sees the position at the
				// moment scrolling stopped.
				lastVisiblePosition = coverLayoutManager.findLastVisibleItemPosition();
				coverLayoutManager.findLastVisibleItemPosition();
            }
        });
		LinearLayoutManager bizhiLayoutManager = new LinearLayoutManager(getActivity());
		bizhiLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		bizhiRecycler= rootView.findViewById(R.id.bizhi_recycler);
		bizhiRecycler.setLayoutManager(bizhiLayoutManager);
		bizhiAdapter=new BizhiAdapter();
		bizhiAdapter.setActivity(getActivity());
		bizhiAdapter.setData(bizhiItems);
		bizhiRecycler.setAdapter(bizhiAdapter);
		LinearLayoutManager mogtouLayoutManager = new LinearLayoutManager(getActivity());
		mogtouLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		mogtouRecycler= rootView.findViewById(R.id.mogtou_recycler);
		mogtouRecycler.setLayoutManager(mogtouLayoutManager);

		mogtouAdapter=new MogtouAdapter();
		mogtouAdapter.setActivity(getActivity());
		mogtouAdapter.setList(mogtouItems);
		mogtouRecycler.setAdapter(mogtouAdapter);

		// Both of these views open the same activity; see onClick.
		rootView.findViewById(R.id.more_mogtou).setOnClickListener(this);
        rootView.findViewById(R.id.head_mobtou).setOnClickListener(this);
		cacheSizeText = rootView.findViewById(R.id.cache_size_text);
		TextView diyFolderPath=rootView.findViewById(R.id.diy_folder_path);
		diyFolderPath.setText(getActivity().getExternalCacheDir().getPath() + "/ImageCache");
		diyFolderPath.setOnClickListener(this);
		// The size is computed here on the main thread by walking the whole folder. clearCache
		// recomputes it after deleting.
		File file=new File(getActivity().getExternalCacheDir().getPath()+"/ImageCache");
		cacheSizeText.setText(formatSize(getFolderSize(file)));
		rootView.findViewById(R.id.clear_cache_text).setOnClickListener(this);
		}

	/**
	 * Only the full ArticleInfo result is used; the list callback is left empty.
	 */
	class RecommendCallback implements ContentCallback {

		@Override
		public void onContentLoaded(ArticleInfo infos) {
			showRecommend(infos);
		}
		@Override
		public void onListLoaded(List<ArticleBlock> list) {

		}
	}
	
	/**
	 * Nothing is updated unless j_frecomed is non-empty; otherwise load_failed is shown. Either
	 * way the refresh indicator is turned off.
	 */
	private void showRecommend(ArticleInfo infos){
		if(infos.j_frecomed!=null&&infos.j_frecomed.size()!=0){
			coverItems = infos.j_frecomed;
			firstCoverAdapter.setData(coverItems);
			firstCoverAdapter.notifyDataSetChanged();
			titleRecommend.setVisibility(View.VISIBLE);
			if(infos.j_srecomed!=null&&infos.j_srecomed.size()!=0){
				List<ArticleBlock> items=new ArrayList<ArticleBlock>();
		        List<ArticleBlock> items2=new ArrayList<ArticleBlock>();
		        List<ArticleBlock> items3=new ArrayList<ArticleBlock>();
		        List<ArticleBlock> items4=new ArrayList<ArticleBlock>();
		        List<ArticleBlock> items5=new ArrayList<ArticleBlock>();
				// Splits j_srecomed in order into blocks of six. Indices 0–5 go to the second row,
				// 6–11 to the third, and so on up to 24–29 for the sixth; index 30 and beyond are
				// dropped. With 14 items the rows get 6, 6 and 2, and only section titles 1 to 3
				// become visible. Titles are never hidden again here.
				for(int i=0;i<infos.j_srecomed.size();i++){
					if(i<6){
						items.add(infos.j_srecomed.get(i));
						titleSection1.setVisibility(View.VISIBLE);
					}else if(i<12){
						titleSection2.setVisibility(View.VISIBLE);
						items2.add(infos.j_srecomed.get(i));
					}else if(i<18){
                        titleSection3.setVisibility(View.VISIBLE);
						items3.add(infos.j_srecomed.get(i));
					}else if(i<24){
                        titleSection4.setVisibility(View.VISIBLE);
						items4.add(infos.j_srecomed.get(i));
					}else if(i<30){
                        titleSection5.setVisibility(View.VISIBLE);
						items5.add(infos.j_srecomed.get(i));
					}
				}
				// All five rows are reset, so rows past the end of the data receive empty lists.
				secondCoverAdapter.setData(items);
				secondCoverAdapter.notifyDataSetChanged();
				thirdCoverAdapter.setData(items2);
				thirdCoverAdapter.notifyDataSetChanged();
				fourthCoverAdapter.setData(items3);
				fourthCoverAdapter.notifyDataSetChanged();
				fifthCoverAdapter.setData(items4);
				fifthCoverAdapter.notifyDataSetChanged();
				sixthCoverAdapter.setData(items5);
				sixthCoverAdapter.notifyDataSetChanged();
			}
			refreshLayout.setRefreshing(false);
		}else{
			Snackbar.make(refreshLayout, R.string.load_failed, Snackbar.LENGTH_LONG).setAction("Action", null).show();

			refreshLayout.setRefreshing(false);
		}

	}

	public MoreFragment() {
	}

	public static MoreFragment newInstance() {
		MoreFragment fragment = new MoreFragment();
		Bundle args = new Bundle();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Divides by 1,048,576 to two decimals, rounding up, and uses MB only when the result exceeds
	 * 1; otherwise it divides by 1024 for KB. For example, 3,145,728 bytes gives (3.0MB). Exactly
	 * 1,048,576 gives 1.00, which is not over 1, so the result is (1024.0KB). 500 bytes rounds up
	 * to (0.49KB), and 0 gives (0.0KB).
	 */
	public String formatSize(long size) {
		String fileSizeString = "";
		BigDecimal fileSize = new BigDecimal(size + "");
		BigDecimal unitSize = new BigDecimal(1024 * 1024);
		BigDecimal result2 = fileSize.divide(unitSize, 2, BigDecimal.ROUND_UP);
		float megabytes = result2.floatValue();
		if (megabytes > 1) {
			return "(" + megabytes + "MB" + ")";
		}
		unitSize = new BigDecimal(1024);
		result2 = fileSize.divide(unitSize, 2, BigDecimal.ROUND_UP);
		float kilobytes = result2.floatValue();
		return "(" + kilobytes + "KB" + ")";
	}
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		initData();
        loadBizhiList();
        loadMogtouList();
		 if(!PrefsUtil.getInstance(getActivity()).getBoolean("AddView_TAG")){
            return;
        }
        initExtra();
		AsyncTask<String, Integer, ArticleInfo> homeTask = new HomeRecommendTask(getActivity(),new RecommendCallback());

				// A cached entry that fails to parse is only logged, and nothing is fetched in its
				// place.
				if(CacheUtil.hasCache(App.getTempFilePath(getActivity()),url)){
					String	jsonStr = CacheUtil.readCache(App.getTempFilePath(getActivity()),url);
					  Gson gson = new Gson();
					try {
						ArticleInfo infos=gson.fromJson(jsonStr, ArticleInfo.class);

						showRecommend(infos);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}else{
					if(NetworkUtil.isNetworkAvailable(getActivity())){
						// setRefreshing is posted to the view's queue so it runs after the current
						// setup has finished; showRecommend turns the indicator off again.
						refreshLayout.post(new Runnable(){
    						@Override
    						public void run() {
    							refreshLayout.setRefreshing(true);
    						}
    					});
    					homeTask.execute(url);
				}else{
					Snackbar.make(refreshLayout, R.string.network_error, Snackbar.LENGTH_LONG).setAction("Action", null).show();

				}

   			}

	}

	private void initExtra() {
		
	}
	private void initData() {
		
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated without a parent, so the XML root's layout parameters are not resolved against
		// the container.
		rootView = inflater.inflate(R.layout.fragment_more, null);
		initViews();
		return rootView;
	}
	/**
	 * Recurses depth first. Children are visited with isdir true, so files are deleted and a
	 * subfolder is deleted once it has become empty. The top call passes false, which keeps the
	 * starting folder. Each level catches its own exceptions, so siblings are still visited after
	 * one entry fails.
	 */
	public void clearCache(String path, boolean isdir) {
        if (!TextUtils.isEmpty(path)) {
            try {
                File file = new File(path);
                if (file.isDirectory()) {
                    File[] files = file.listFiles();
                    for (int i = 0; i < files.length; i++) {
                        clearCache(files[i].getAbsolutePath(), true);
                    }
                }
                if (isdir) {
                    if (!file.isDirectory()) {
                        file.delete();
                    } else {
                        if (file.listFiles().length == 0) {
                            file.delete();
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
         // The label is refreshed even when path is empty or deletion failed, showing whatever
         // size remains.
         File	file=new File(path);
		 cacheSizeText.setText(formatSize(getFolderSize(file)));
    }
	/**
	 * Always requests from the network, skipping both the cache lookup and the network check done
	 * in onActivityCreated.
	 */
	@Override
	public void onRefresh() {			
		new HomeRecommendTask(getActivity(),new RecommendCallback()).execute(url);
	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()){
            case R.id.more_mogtou:
                intent.setClass(getActivity(), MgtouFaceActivity.class);
                startActivity(intent);
                break;
            case R.id.head_mobtou:
                intent.setClass(getActivity(), MgtouFaceActivity.class);
                startActivity(intent);
                break;
			case R.id.diy_folder_path:
				intent.setClass(getActivity(), ImagePakageActivity.class);
				startActivity(intent);
				break;
			case R.id.clear_cache_text:
				showClearCacheDialog();
				break;
		}

	}

	/**
	 * Reloads history on every resume so rows added elsewhere appear on return.
	 */
	@Override
	public void onResume() {
		super.onResume();
		loadHistory();
	}
}
