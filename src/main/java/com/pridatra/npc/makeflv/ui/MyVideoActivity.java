/*
 * Lists the device's videos from the media store in a three-column grid, and lets the user open,
 * delete or share them. Sharing needs an account, so the user may first be asked to sign in with
 * WeChat or QQ. A VideoLoader thread reads the media store and posts the list to loadHandler on
 * the main thread, which fills the adapter. The two sign-in paths meet in resultHandler: QQ runs
 * through loginListener, onActivityResult and userInfoListener, while WeChat picks up an auth code
 * in onPostResume and exchanges it over HTTP. Both paths end in saveUserToServer, which writes the
 * profile to preferences once the server accepts it.
 */
package com.pridatra.npc.makeflv.ui;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.ImageSelectItem;
import com.pridatra.npc.makeflv.model.UserResponse;
import com.pridatra.npc.makeflv.model.UserStatsResponse;
import com.pridatra.npc.makeflv.adapter.AudioAdapter;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BackListener;
import com.pridatra.npc.makeflv.util.HttpHelper;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.tencent.connect.UserInfo;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class MyVideoActivity extends AppCompatActivity
        implements  View.OnClickListener {

    /**
     * Created and registered again on every call to sendWechatAuth.
     */
    private IWXAPI wxApi;

    private RecyclerView recyclerView;
    private AudioAdapter adapter;
    private ActionBar actionBar;
    /**
     * Display mode passed on to the adapter. It is 0 when the launching intent carries no
     * INTENTKEY_MARK extra.
     */
    private int mark;
    /**
     * Filled newest-first on the VideoLoader thread. The main thread reads it only after the
     * loader has posted it to loadHandler.
     */
    List<ImageSelectItem> videos = new ArrayList<ImageSelectItem>();

    /**
     * Bound to the main looper because it is created with the activity. The adapter is attached to
     * the grid only here, so the grid stays empty until loading ends. An empty result brings up
     * the no-video prompt.
     */
    private Handler loadHandler = new Handler() {
        public void handleMessage(Message msg) {
            adapter.setNewData((ArrayList) msg.obj);
            recyclerView.setAdapter(adapter);
            LoadingDialog.dismiss();
            if (adapter.getData().size()==0){
                showNoVideoDialog();
            }
            super.handleMessage(msg);
        };
    };
    /************************
     * QQ Auth
     ***********************/
    IUiListener loginListener;
    /**
     * Replaced by initTencent each time the QQ option is chosen in the login dialog.
     */
    Tencent tencent;
    IUiListener userInfoListener;
    /**
     * openId is written by the QQ login listener, the WeChat profile reply, or the preference read
     * in onContextItemSelected, whichever ran last.
     */
    String openId, accessToken;
	String sex;
	/**
	 * These two are static, so every instance of this activity shares them and they outlive the
	 * activity.
	 */
	public static String nickname;
	public static String headImageUrl;

    /**
     * A completed share shows the success dialog. Errors are only logged, and cancel and warning
     * do nothing.
     */
    IUiListener shareListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            Log.i("aa", "onComplete: "+o.toString());
            showShareSuccessDialog();

        }

        @Override
        public void onError(UiError uiError) {
            Log.i("aa", "onError: "+uiError.errorMessage);

        }

        @Override
        public void onCancel() {

        }


        @Override
        public void onWarning(int i) {

        }
    };

    @SuppressLint("InlinedApi")
    public void setLightStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);

    }



    /***********************************************
     * 分享到QQ
     ************************************************/
    public void shareToQq(String fileName) {

        // The path is wrapped as a file URI and sent through a chooser aimed at QQ's share entry
        // activity.
        Uri uri= Uri.fromFile(new File(fileName));

        Intent intent = new Intent(Intent.ACTION_SEND);
        ComponentName comp = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.setComponent(comp);
        intent.setType("video/*");

        startActivity(Intent.createChooser(intent, "发送"));


    }







	private int count = 0;

    /**
     * Builds a new Tencent instance on the application context, replacing the one from
     * ensureTencent, and creates both listeners. tencent.login depends on loginListener existing,
     * so this must run first.
     */
    public void initTencent() {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this.getApplicationContext());
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                // The id and token must be set on tencent here, because onActivityResult builds
                // UserInfo from tencent.getQQToken(). If a key is missing, the exception is only
                // printed and the token stays unset.
                JSONObject v = (JSONObject) o;
                Log.e("COMPLETE:", "QQ login complete");

                try {
                    openId = v.getString(com.tencent.connect.common.Constants.PARAM_OPEN_ID);

                    accessToken = v.getString(
                            com.tencent.connect.common.Constants.PARAM_ACCESS_TOKEN);
                    String expires = v.getString(
                            com.tencent.connect.common.Constants.PARAM_EXPIRES_IN);
                    tencent.setOpenId(openId);
                    tencent.setAccessToken(accessToken, expires);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        };
        // Copies the QQ profile into the fields, then posts what=1 so that resultHandler saves it
        // on the main thread. Any exception, such as a missing key, drops the profile silently, so
        // nothing is saved.
        userInfoListener = new IUiListener() {
            @Override
            public void onComplete(Object o) {
                if (o == null) {

                    return;
                }
                try {
                    JSONObject jo = (JSONObject) o;
                    Log.i("JO:", jo.toString());
                    int ret = jo.getInt("ret");
                    nickname = jo.getString("nickname");

                    sex = jo.getString("gender");
                    headImageUrl = jo.getString("figureurl_qq_2");
                    Message msg = new Message();
                    msg.obj = jo.getString("figureurl_qq_2");
                    msg.what = 1;
                    resultHandler.sendMessage(msg);
                } catch (Exception e) {

                }
            }

            @Override
            public void onError(UiError uiError) {

            }

            @Override
            public void onCancel() {

            }

            @Override
            public void onWarning(int i) {

            }
        };

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        // QQ login result: store the token, then fetch the user's profile
        if(requestCode== com.tencent.connect.common.Constants.REQUEST_LOGIN){
            // -1 is Activity.RESULT_OK, so a cancelled or failed login is only passed on to super.
            if (resultCode==-1){
                // The result goes to loginListener before UserInfo is built, so the profile
                // request uses the newly set token.
                Tencent.onActivityResultData(requestCode,resultCode,data,loginListener);

                Tencent.handleResultData(data, loginListener);
            UserInfo info = new UserInfo(MyVideoActivity.this, tencent.getQQToken());
            info.getUserInfo(userInfoListener);
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

	/**
	 * what 0 takes a nickname from a JSONObject in msg.obj. what 1 reads the profile fields
	 * already set by either sign-in path.
	 */
	Handler resultHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == 0) {
				JSONObject jo = (JSONObject) msg.obj;
				if (jo.has("nickname")) {
					try {
						nickname = jo.getString("nickname");

					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				if (msg.what == 1) {
					Log.i("aa", "info===" + nickname + "===" + headImageUrl
							+ "====" + openId + "===" + sex);
					// An empty openId means no sign-in path supplied an id. Nothing is saved in
					// that case, and a short notice is anchored on the grid.
					if (!TextUtils.isEmpty(openId)) {
						saveUserToServer(openId, sex, nickname, headImageUrl);
					} else {
						Snackbar.make(findViewById(R.id.recycler_view), "应用未授权", Snackbar.LENGTH_SHORT)
								.setAction("Action", null).show();
					}
				}
			}

		}
	};

	/**
	 * Exchanges the WeChat auth code for an access token and openid, then chains into
	 * requestUserInfo. A parse error, network error or failure all go to showLoginFailed, which
	 * also closes the loading dialog opened in onPostResume.
	 */
	private void requestAccessToken(String code) {
		String requestAccessUrl = "https://api.weixin.qq.com/sns/oauth2/access_token?"
				+ "appid=" + "YOUR_WECHAT_APP_ID"
				+ "&secret=" + "YOUR_WECHAT_APP_SECRET" + "&code=" + code
				+ "&grant_type=authorization_code";

		HttpHelper.get(this, requestAccessUrl, new BackListener() {

			@Override
			public void onBackListenerSuceesse(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					String access_token = jsonObject.getString("access_token");
					String open_id = jsonObject.getString("openid");

					requestUserInfo(access_token, open_id);

				} catch (JSONException e) {
					e.printStackTrace();
					showLoginFailed();
				}

			}

			@Override
			public void onBackListenerSafeNetError(Object obj) {
				showLoginFailed();
			}

			@Override
			public void onBackListenerFailer(Object obj) {
				showLoginFailed();
			}
		});
	}

	/**
	 * The openId parameter shadows the field, so the reply's id is written through
	 * MyVideoActivity.this.
	 */
	private void requestUserInfo(String token, final String openId) {
		final String requestInfoUrl = "https://api.weixin.qq.com/sns/userinfo?"
				+ "access_token=" + token + "&openid=" + openId;
		HttpHelper.get(this, requestInfoUrl, new BackListener() {

			@Override
			public void onBackListenerSuceesse(Object obj) {
				try {
					JSONObject jsonObject = new JSONObject(obj.toString());
					MyVideoActivity.this.openId = jsonObject.getString("openid");

					sex = jsonObject.getString("sex") + "";

					// sex "1" becomes 男. Any other value, such as "2" or "0", becomes 女.
					if (sex.equals("1")) {
						sex = "男";
					} else {
						sex = "女";
					}

					nickname = jsonObject.getString("nickname");
					headImageUrl = jsonObject.getString("headimgurl");
					// The empty what=1 message sends resultHandler down its save branch, which
					// reads the fields just set.
					resultHandler.sendEmptyMessage(1);

				} catch (JSONException e) {
					e.printStackTrace();
					showLoginFailed();
				}

			}

			@Override
			public void onBackListenerSafeNetError(Object obj) {
				showLoginFailed();
			}

			@Override
			public void onBackListenerFailer(Object obj) {
				showLoginFailed();
			}
		});
	}

	/** A failed sign-in step takes the loading dialog down and says so. */
	private void showLoginFailed() {
		LoadingDialog.dismiss();
		Toast.makeText(this, "登录失败", Toast.LENGTH_SHORT).show();
	}

	/**
	 * The auth reply does not come back into this method. onPostResume later picks up
	 * LoginActivity.pendingAuthCode and continues the login.
	 */
	private void sendWechatAuth() {


		wxApi = WXAPIFactory.createWXAPI(MyVideoActivity.this, "YOUR_WECHAT_APP_ID",
				true);
		wxApi.registerApp("YOUR_WECHAT_APP_ID");
		// If the app is missing, the user sees a toast and no request is sent.
		if (!wxApi.isWXAppInstalled()) {
			Toast.makeText(MyVideoActivity.this, R.string.no_wechat, Toast.LENGTH_SHORT).show();
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "wechat_sdk_demo_test";
		wxApi.sendReq(req);
	}

	/**
	 * The parameters shadow the fields of the same names, so the preferences get exactly the
	 * values passed in.
	 */
	private void saveUserToServer(String openId, final String sex,
			String nickname, String headImageUrl) {
		Map<String, String> map = new HashMap<String, String>();
		map.put("openId", openId);
		map.put("nickname", nickname);
		map.put("image", headImageUrl);
		map.put("sex", sex);
		Log.i("aa", openId + "======" + nickname + "======" + headImageUrl + "=========" + sex);

		HttpHelper.postForm(MyVideoActivity.this,
				"https://api.example/egpull/user_load.php?", map,
				new BackListener() {
					@Override
					public void onBackListenerSuceesse(Object obj) {
						// Gson reads the body as UserResponse and keeps only its J_data part.
						UserStatsResponse response = new Gson().fromJson(
								obj.toString(), UserResponse.class).J_data;
						int code = response.code;
						// Only codes 1 and 2 store the profile. Storing OpenId is what lets the
						// share-to-WeChat menu item skip the login dialog next time.
						if (code == 1 || code == 2) {
							PrefsUtil.getInstance(MyVideoActivity.this).putString("OpenId", openId);
							PrefsUtil.getInstance(MyVideoActivity.this).putString("sex", sex);
							PrefsUtil.getInstance(MyVideoActivity.this).putString("nickname", nickname);
							PrefsUtil.getInstance(MyVideoActivity.this).putString("image", headImageUrl);
							LoadingDialog.dismiss();
						}
					}

					@Override
					public void onBackListenerSafeNetError(Object obj) {
						showLoginFailed();
					}

					@Override
					public void onBackListenerFailer(Object obj) {
						showLoginFailed();
					}
				});

	}

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.button_return:
                finish();
                break;

        }
    }

    /**
     * Sends the file straight to WeChat's chat share screen. Any exception, including the app not
     * being installed, ends in the no-WeChat toast.
     */
    private void shareToWechatChat(File file){

        try {
            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI");


            intent.setAction(Intent.ACTION_SEND);
            intent.setType("video/*");
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyVideoActivity.this, R.string.no_wechat, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same as shareToWechatChat, but aimed at WeChat's timeline share screen.
     */
    private void shareToWechatTimeline(File file){
        try {
            //朋友圈
            Uri uri = Uri.fromFile(file);

            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareToTimeLineUI");
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setComponent(comp);
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(MyVideoActivity.this, R.string.no_wechat, Toast.LENGTH_SHORT).show();
        }
    }

	/**
	 * The selected video comes from the tag on the menu item's action view, and every branch works
	 * on that ImageSelectItem.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem menuitem) {


		View actionView = menuitem.getActionView();
		ImageSelectItem image = (ImageSelectItem) actionView.getTag();

        File file=new File(image.path);
		switch (menuitem.getItemId()) {
            case R.id.preview_menu_share_weixin_home: {

                shareToWechatChat(file);
                break;
            }
            case R.id.preview_menu_share_weixin_huanyouquan: {

                shareToWechatTimeline(file);
                break;
            }
            case R.id.preview_menu_share_qq: {
                shareToQq(image.path);
                break;
            }
            case R.id.preview_menu_share_qzone: {
                shareToQq(image.path);
                break;
            }
            // Deletes the file and then the media-store row whose DATA column equals its absolute
            // path. Failures are only printed, and the item is removed from the grid either way.
            case R.id.button_delete: {
				try {
					file.delete();
					getContentResolver().delete(
                            MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
							MediaStore.Video.Media.DATA + " = ?", new String[]{file.getAbsolutePath()});
				}catch (Exception e){
				    e.printStackTrace();
                }
				adapter.getData().remove(image);
				adapter.notifyDataSetChanged();
				break;
            }
			// The assignment inside the condition also refreshes the openId field from
			// preferences.
			case R.id.preview_menu_share_wechat: {
				// Sharing needs a logged-in user
				if (TextUtils.isEmpty(openId = PrefsUtil.getInstance(this).getString("OpenId"))) {
					showLoginDialog();
				} else {
					Intent intent = new Intent();
					// The whole item is put in the intent, so ImageSelectItem must be Serializable
					// or Parcelable for this call to compile.
					intent.putExtra("name", image);
					intent.setClass(this, ShareVideoActivity.class);
					startActivity(intent);


				}

				break;
			}


			default:
				break;
		}
		// Every branch falls through to here, so the return value always comes from super.
		return super.onContextItemSelected(menuitem);
	}



	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate, as required for the window flag to be set early.
		setLightStatusBar();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_emojelist);




		recyclerView = findViewById(R.id.recycler_view);

        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);

        recyclerView.setLayoutManager(layoutManager);
        // Starts empty and is not attached until loadHandler receives the loaded list.
        adapter = new AudioAdapter(new ArrayList<ImageSelectItem>());
        actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setDisplayShowHomeEnabled(true);

        actionBar.setTitle(R.string.myvideo);
        mark = getIntent().hasExtra("INTENTKEY_MARK") ? getIntent().getIntExtra("INTENTKEY_MARK", 0) : 0;
        adapter.setMode(mark);
        // Ensures a Tencent instance exists before any login attempt.
        ensureTencent();
        loadVideos(Environment.getExternalStorageDirectory().getPath() + "/MakeFlv/output");
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent();
                // Reads the path from the activity's adapter field rather than the callback
                // parameter; either way, VideoViewActivity receives the file path under the "name"
                // extra.
                intent.putExtra("name", MyVideoActivity.this.adapter.getData().get(position).path);
                intent.setClass(MyVideoActivity.this, VideoViewActivity.class);
                startActivity(intent);
            }
        });
        new AdManager().loadAd(this);
    }


/**
 * The single button goes to HomeEmojeActivity and finishes this activity, so the user cannot come
 * back to an empty list.
 */
private void showNoVideoDialog(){
    AlertDialog.Builder builder = new AlertDialog.Builder(MyVideoActivity.this, 		R.style.customDailogTheme);

    builder.setTitle("提示");
    builder.setMessage("你还没有创建视频请先去创建视频.");



    builder.setPositiveButton("是",new DialogInterface.OnClickListener() {

        @Override
        public void 	onClick(DialogInterface dialog, int which) {
            com.pridatra.npc.makeflv.util.SoundManager.getInstance(MyVideoActivity.this).saveSoundFlag();
            Intent intent=new Intent();
            intent.setClass(MyVideoActivity.this, HomeEmojeActivity.class);
            startActivity(intent);
            finish();
        }
    });

    AlertDialog dialog = builder.create();
    dialog.show();
    try {
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
        dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                .setTextColor(ContextCompat.getColor(this, R.color.colorPrimary));
    } catch (Exception e) {
        e.printStackTrace();
    }

}

	/**
	 * The positive button starts the WeChat path and the negative button starts the QQ path; the
	 * sound flag is saved on both.
	 */
	private void showLoginDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MyVideoActivity.this, 		R.style.customDailogTheme);

		builder.setTitle("提示");
		builder.setMessage("你还没有登陆，请选择");



		builder.setPositiveButton("微信",new DialogInterface.OnClickListener() {

			@Override
			public void 	onClick(DialogInterface dialog, int which) {
                com.pridatra.npc.makeflv.util.SoundManager.getInstance(MyVideoActivity.this).saveSoundFlag();
				sendWechatAuth();
			}
		});

		builder.setNegativeButton("QQ",new DialogInterface.OnClickListener() {

			@Override
			public void 	onClick(DialogInterface dialog, int which) {
                com.pridatra.npc.makeflv.util.SoundManager.getInstance(MyVideoActivity.this).saveSoundFlag();
				initTencent();

				// The login result arrives in onActivityResult with request code REQUEST_LOGIN.
				tencent.login(MyVideoActivity.this, "all", loginListener);

			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		try {
			dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(MyVideoActivity.this, R.color.colorPrimary));
			dialog.getButton(AlertDialog.BUTTON_POSITIVE)
					.setTextColor(ContextCompat.getColor(MyVideoActivity.this, R.color.colorPrimary));
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * The only button just closes the dialog.
	 */
	private void showShareSuccessDialog(){
		AlertDialog.Builder builder = new AlertDialog.Builder(MyVideoActivity.this, 		R.style.customDailogTheme);

		builder.setTitle(R.string.is_share_sucess);


		builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {


			@Override
			public void 	onClick(DialogInterface dialog, int which) {


			}
		});

		builder.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow closes the activity.
        if (item.getItemId()==android.R.id.home){
            finish();
        }
		return super.onOptionsItemSelected(item);
	}




    @Override
    protected void onPostResume() {
        super.onPostResume();
        // A WeChat auth code left by the login callback is exchanged for a token once
        if ((!TextUtils.isEmpty(LoginActivity.pendingAuthCode))) {
            // This loading dialog is closed either by showLoginFailed or by a successful server
            // save in saveUserToServer.
            LoadingDialog.show(MyVideoActivity.this);
            requestAccessToken(LoginActivity.pendingAuthCode);

            // Clearing the static code stops the next resume from sending it again.
            LoginActivity.pendingAuthCode = null;

        }
    }

	@Override
	protected void onResume() {
		super.onResume();
    }




    @Override
    protected void onStop() {
        super.onStop();

    }

    protected void ensureTencent() {
        // Creates an instance on the activity context only if none exists yet; initTencent may
        // replace it later.
        if (tencent == null) {
            tencent = Tencent.createInstance("YOUR_QQ_APP_ID", this);
        }

    }




    /*从系统媒体库加载视频*/

void loadVideos(String dirpath) {
	// The dialog stays up until loadHandler dismisses it after the thread posts its result.
	LoadingDialog.show(this);
	VideoLoader videoLoader = new VideoLoader();
	videoLoader.start();


}

	/**
	 * Queries every row of the external video media store with no projection, filter or sort
	 * order. For each row it builds an item that uses the file path as both path and imagepath,
	 * and the title as filename. If the cursor is null, the list is posted as it stands so the
	 * loading dialog still closes.
	 */
	class VideoLoader extends Thread {

		public void run() {
			Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
			ContentResolver contentResolver = getApplicationContext().getContentResolver();
			Cursor cursor = contentResolver.query(uri,
					null,
					null,
					null,
					null);
			if (cursor == null) {
				Message msg;
				msg = new Message();
				msg.obj = videos;
				loadHandler.sendMessage(msg);
				return;
			}

			// For an empty cursor, isAfterLast is already true after moveToFirst, so the loop is
			// skipped and an empty list is posted.
			cursor.moveToFirst();
			while (!cursor.isAfterLast()) {
				String vname = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.TITLE));
				String vpath = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
				long vsize = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				long duration = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
				int id = cursor.getInt(cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media._ID));
				String[] thumbColumns = { MediaStore.Video.Thumbnails.DATA, MediaStore.Video.Thumbnails.VIDEO_ID };
				String selection = MediaStore.Video.Thumbnails.VIDEO_ID + "=?";
				String[] selectionArgs = { id + "" };
				// Each video gets its own thumbnail query, and that cursor is closed before the
				// next row.
				Cursor thumbCursor = getApplicationContext().getContentResolver().query(MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, thumbColumns, selection, selectionArgs, null);

				if (thumbCursor != null && thumbCursor.moveToFirst()) {
					String thumbPath = thumbCursor.getString(thumbCursor
							.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA));
				}
				if (thumbCursor != null) {
					thumbCursor.close();
				}

				Log.i("aa", vname + "=============" + vpath + "==========" + vsize + "====" + duration);
				ImageSelectItem item = new ImageSelectItem();
				item.path = vpath;
				item.filename = vname;
				item.imagepath = vpath;

				// Inserting at index 0 reverses the cursor order: rows A, B, C end up as C, B, A.
				videos.add(0, item);
				cursor.moveToNext();
			}
			cursor.close();
			Message msg;
			msg = new Message();
			msg.obj = videos;
			loadHandler.sendMessage(msg);
		}


	}
}
