/*
 * Lets the user put a picture of a face onto every frame of an animated emoji described by a
 * MediaRecord, then hand the finished frames to a video screen. onCreate reads the record,
 * previews its gif and starts loading one body and one face image per frame id into bodyBitmaps
 * and faceBitmaps. The user's picture comes from the camera screen or the gallery and goes through
 * CropImageActivity. buildFrames then composites it into each frame and fills resultBitmaps.
 * mergeHandler writes those frames to the cache on a worker thread, and exportHandler starts
 * VideoCamareActivity with the paths and an optional music track. Image and text stickers are kept
 * in imageViews and textViews alongside the views in contentLayout.
 */
package com.pridatra.npc.makeflv.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.android.material.snackbar.Snackbar;
import com.pridatra.npc.makeflv.App;
import com.pridatra.npc.makeflv.R;
import com.pridatra.npc.makeflv.model.TaggedText;
import com.pridatra.npc.makeflv.adapter.MadeEmojeadpter;
import com.pridatra.npc.makeflv.db.MediaRecord;
import com.pridatra.npc.makeflv.db.DbHelper;
import com.pridatra.npc.makeflv.ui.multi_image_selector.dialog.LoadingDialog;
import com.pridatra.npc.makeflv.util.SoundManager;
import com.pridatra.npc.makeflv.util.ToastUtil;
import com.pridatra.npc.makeflv.util.AdManager;
import com.pridatra.npc.makeflv.util.BitmapUtil;
import com.pridatra.npc.makeflv.util.CacheUtil;
import com.pridatra.npc.makeflv.util.permissionutil.EasyPermission;
import com.pridatra.npc.makeflv.util.NativeAdManager;
import com.pridatra.npc.makeflv.util.PrefsUtil;
import com.pridatra.npc.makeflv.view.ImageTouchView;
import com.pridatra.npc.makeflv.view.TxtTouchView;
import com.pridatra.npc.makeflv.view.ContentValuesCallback;
import com.pridatra.npc.makeflv.view.OnDeleteClickListener;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * 制作动态表情
 */
public class MadeEmojeActivity extends FragmentActivity implements View.OnClickListener,
		ContentValuesCallback, OnDeleteClickListener {
	private RecyclerView recyclerView;
	private ViewGroup contentLayout;
	private MadeEmojeadpter adapter;
	private ImageView previewImage;
	private FaceDetector.Face faces[];
	int faceCount;  
	float eyesDistance;  
	Bitmap tempBitmap;
	File cameraFile;
	Bitmap compositeBitmap;
	Bitmap resultBitmap;
	private MediaRecord emojiRecord;
	/**
	 * Ignores msg.what: any message shows the no-network snackbar and finishes the activity. The
	 * frame loaders send here when a body or face image fails to load.
	 */
	private Handler finishHandler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			try {
				Snackbar.make(recyclerView, R.string.net_nowork_exit, Snackbar.LENGTH_LONG)
				.setAction("Action", null).show();
				MadeEmojeActivity.this.finish();
			} catch (Exception e) {
				e.printStackTrace();
			}
			super.handleMessage(msg);
		};
	};
	/**
	 * One slot per frame id, at index id - start_id. onCreate fills it with nulls before loading,
	 * because the loaders write with set(index) in whatever order their callbacks arrive.
	 */
	private LinkedList<Bitmap> bodyBitmaps = new LinkedList<Bitmap>();
	private LinkedList<Bitmap> faceBitmaps = new LinkedList<Bitmap>();
	/**
	 * Case 1 opens PreVeiwActivity (request 10086) and case 2 opens MosaicViewActivity (request
	 * 10087), passing msg.obj.toString() as the path. Only the 10087 result is handled in
	 * onActivityResult.
	 */
	private Handler routeHandler = new Handler() {
		public void handleMessage(Message msg) {
			Intent intent = new Intent();
			switch (msg.what) {
			case 1:
				intent.setClass(MadeEmojeActivity.this, PreVeiwActivity.class);
				intent.putExtra("INTENTKEY_VALUE", msg.obj
						.toString());
				MadeEmojeActivity.this.startActivityForResult(intent, 10086);
				break;
			case 2:
				intent.setClass(MadeEmojeActivity.this, MosaicViewActivity.class);
				intent.putExtra("INTENTKEY_VALUE", msg.obj
						.toString());
				MadeEmojeActivity.this.startActivityForResult(intent, 10087);
				break;
			}
			
			
			super.handleMessage(msg);
		}
	};
	/**
	 * 贴纸管理
	 */
	private List<ImageTouchView> imageViews = new ArrayList<ImageTouchView>();
	private List<TxtTouchView> textViews = new ArrayList<TxtTouchView>();
	String permissions[] = new String[] { Manifest.permission.CAMERA };
	/**
	 * Expects a Bitmap in msg.obj. It closes the loading dialog and asks whether the detected face
	 * should replace the picture.
	 */
	private Handler faceHandler = new Handler() {
		public void handleMessage(Message msg) {
			LoadingDialog.dismiss();
			Bitmap picture = (Bitmap) msg.obj;
			showFaceDialog(picture);
			super.handleMessage(msg);
		}
	};

	MediaRecord musicRecord;
	private int stepCount = 5;
	private String keyPrefix = "Key_";
	private final int limit = 20;
	NativeAdManager nativeAdManager;
	 /**
	  * Time of the last Back press that was swallowed; onKeyDown compares the next press against
	  * it.
	  */
	 public long lastBackPressTime = 0L; 
	@SuppressLint("InlinedApi")
	public void setLightStatusBar() {
		View mDecorView = getWindow().getDecorView();
		mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
	}
	
	/**
	 * mkdirs returns false when the directory already exists, and that result is ignored, so the
	 * directory is returned either way.
	 */
	public File ensureCacheDir() {     
	    File dir = new File(App.getTempFilePath(this));     
	    dir.mkdirs();     
	    return dir;   } 
	
	/**
	 * 用于添加或者更新
	 * 
	 * @param type
	 * @param bm
	 */
	private void addOrUpdateImageView(int type, Bitmap bm) {
		// Types 1 and 3 keep a single view each: an existing view whose tag parses to the same
		// type just gets the new bitmap. Every other type always adds another view.
		for (int i = 0; i < imageViews.size(); i++) {
			ImageTouchView itv = imageViews.get(i);
			if (Integer.parseInt(itv.getTag().toString()) == type
					&& type == 1) {
				itv.setImageBitamp(bm);
				return;
			}

			if (Integer.parseInt(itv.getTag().toString()) == type && type == 3) {
				itv.setImageBitamp(bm);
				return;
			}
		}
		ImageTouchView touchView = new ImageTouchView(this);
		touchView.setControlLocation(2);
		touchView.setImageBitamp(bm);
		// A type 1 sticker gets no delete listener, so deleteviewonclick can never remove it.
		// Other types can be deleted.
		if (type == 1) {
			touchView.setDeleteViewOnclick(null);
			touchView.setDeleteflag(type);
		} else {
			touchView.setDeleteflag(type);
			touchView.setDeleteViewOnclick(this);
		}
		touchView.setTag(type);
		touchView.setOnClickListener(null);
		int frameColor = ContextCompat.getColor(this, R.color.sticker_frame);
		touchView.setFrameColor(frameColor);
		contentLayout.addView(touchView);
		Log.i("aa", "" + contentLayout.getChildCount() + "<<<<<abscontentview.getChildCount()");
		imageViews.add(touchView);
	}

	private void addTextSticker(TaggedText tag) {
		// A null tag means a new text sticker. Otherwise each text view whose tag equals tag.tag
		// is redrawn with the new text and colour.
		if (tag.tag == null) {
			TxtTouchView ttv = new TxtTouchView(this);
			ttv.setControlLocation(2);
			int textColor = ContextCompat.getColor(this, tag.color);
			ttv.setFrameColor(textColor);
			ttv.setImageResource(R.mipmap.txt_sticker_bg, tag.Txt);
			ttv.setDeleteViewOnclick(this);
			// The creation time in milliseconds becomes the sticker's identity, and later edits
			// are matched against it through tag.tag.
			ttv.setTag(System.currentTimeMillis());
			contentLayout.addView(ttv);
			textViews.add(ttv);
		} else {
			for (TxtTouchView itv : textViews) {
				if (itv.getTag().equals(tag.tag)) {
					itv.setImageResource(R.mipmap.txt_sticker_bg, tag.Txt);
					int textColor = ContextCompat.getColor(this, tag.color);
					itv.setFrameColor(textColor);
					itv.invalidate();

				}
			}
		}

	}

	/**
	 * Yes shows the loading dialog and crops the first detected face through handleFaces. No
	 * builds the frames from the whole picture. Both answers run buildFrames on the UI thread.
	 */
	private void showFaceDialog(final Bitmap picture) {
		AlertDialog.Builder builder = new AlertDialog.Builder(MadeEmojeActivity.this, 2131755023);
		builder.setTitle("\u4eba\u8138\u8bc6\u522b\u63d0\u793a");
		builder.setMessage("\u8bc6\u522b\u5230\u4eba\u8138\uff0c\u8bf7\u95ee\u662f\u5426\u7528\u4eba\u8138\u66ff\u6362\u539f\u56fe\uff1f");
		builder.setPositiveButton("\u662f", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				LoadingDialog.show(MadeEmojeActivity.this);
				handleFaces(picture);
			}
		});
		builder.setNegativeButton("\u5426", new DialogInterface.OnClickListener() {

			public void onClick(DialogInterface dialog, int which) {
				buildFrames(bodyBitmaps, faceBitmaps, picture);
			}
		});
		builder.show();
	}

	/**
	 * The background is scaled to its own size, which leaves its dimensions unchanged. The
	 * foreground is scaled to cover it, so fg_width equals the background width and the draw
	 * offset is 0. Example: a 100x120 face frame with a 300x300 face makes the face 120x120, and
	 * its right 20 columns fall outside the canvas.
	 */
	private Bitmap overlayBitmaps(Bitmap background, Bitmap foreground) {
		Bitmap bitmap_bg = scaleToFit(background, background.getWidth(), background.getHeight());
		Bitmap bitmap_fg = scaleToFit(foreground, bitmap_bg.getWidth(), bitmap_bg.getHeight());
		int fg_width = bitmap_bg.getWidth();
		int fg_height = bitmap_bg.getHeight();
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		Bitmap overlayBmp = Bitmap.createBitmap(bitmap_bg.getWidth(), bitmap_bg.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(overlayBmp);
		canvas.drawBitmap(bitmap_bg, 0, 0, paint);
        // SRC_IN keeps foreground pixels only where the background already has alpha, so the face
        // takes on the shape of the face frame's opaque area.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap_fg, (bitmap_bg.getWidth() - fg_width) / 2,
        		(bitmap_bg.getHeight() - fg_height) / 2, paint);
		return overlayBmp;
	}
	/**
	 * Loads one body and one face image for a frame id. Either failure finishes the activity
	 * through finishHandler. Successful bitmaps are stored at the frame's index, in whatever order
	 * their callbacks arrive.
	 */
	private void loadImagePair(final int index, final String bodypath, final String facePath) {
		new Thread() {
			@Override
			public void run() {
				// Both requests use submit(Integer.MIN_VALUE, Integer.MIN_VALUE), which is Glide's
				// Target.SIZE_ORIGINAL, so frames load at full size. submit returns a future at
				// once, so this thread only starts the two loads and does not wait for them.
				Glide.with(MadeEmojeActivity.this).asBitmap().load(bodypath).listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model,
							Target<Bitmap> target,
							boolean isFirstResource) {
						// Any failing image finishes the activity, and a failure of both images
						// sends two messages.
						finishHandler.sendEmptyMessage(1);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model,
							Target<Bitmap> target, DataSource dataSource,
							boolean isFirstResource) {
						// Writes into the slot onCreate reserved. A slot stays null until its
						// callback arrives.
						bodyBitmaps.set(index, resource);
						return false;
					}
				}).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
				Glide.with(MadeEmojeActivity.this).asBitmap().load(facePath).listener(new RequestListener<Bitmap>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model,
							Target<Bitmap> target,
							boolean isFirstResource) {
						finishHandler.sendEmptyMessage(1);
						return false;
					}

					@Override
					public boolean onResourceReady(Bitmap resource, Object model,
							Target<Bitmap> target, DataSource dataSource,
							boolean isFirstResource) {
						faceBitmaps.set(index, resource);
						return false;
					}
				}).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
				super.run();
			}
		}.start();

	}
	/**
	 * Scales so that the result covers the width x height box, with one side matching and the
	 * other at least as large. Example: 200x100 into 100x100 has ratio 2.0 > 1.0, giving 200x100
	 * at height 100; 100x200 into 100x100 gives width 100 and height 200.
	 */
	private Bitmap scaleToFit(Bitmap drawable, float width, float height) {
        Bitmap result;
        float sourceAspectRatio = (float) drawable.getWidth() / (float) drawable.getHeight();
        float targetAspectRatio = width / height;
        if (sourceAspectRatio < targetAspectRatio) {
            // Source is narrower than the target: scale to the target width, keeping the aspect ratio.
            result = Bitmap.createScaledBitmap(drawable, (int) width, 
            		(int) ((width / drawable.getWidth()) * drawable.getHeight()), false);
            
        } else {
            // Source is wider than the target: scale to the target height, keeping the aspect ratio.
            result = Bitmap.createScaledBitmap(drawable, 
            		(int) ((height / drawable.getHeight()) * drawable.getWidth()), 
            		(int) (height), false);
            
        }
        return result;
    }
	
	
	/**
	 * Builds one output frame per id from start_id to end_id inclusive. Id i reads element
	 * i - start_id of both lists, which hold the frames in id order.
	 */
	private void buildFrames(List<Bitmap> bodyFrames, final List<Bitmap> faceFrames, final Bitmap face) {
		// Each run starts an empty result list, so a second face choice replaces the earlier
		// frames.
		resultBitmaps.clear();
		try {
			// points holds "x,y" pairs joined by "-". With a single pair, every frame reuses it.
			// Otherwise the n-th frame takes the n-th pair, so "120,80-130,85" with ids 1..2 puts
			// the face centre at (120,80), then at (130,85).
			String points[] = emojiRecord.points.split("-");
			for (int i = Integer.parseInt(emojiRecord.start_id); i <= Integer.parseInt(emojiRecord.end_id); i++) {
				// Index 0 is start_id. A slot that is still null, or a points string too short for
				// the frame count, throws here or below, and the catch reports failure.
				int index = i - Integer.parseInt(emojiRecord.start_id);
				Log.i("aa", "" + index +"=frame=");
				Bitmap bodyBmp;
				bodyBmp = bodyFrames.get(index);
				Bitmap facebmp = faceFrames.get(index);
				if(compositeBitmap != null) {
					compositeBitmap.recycle();
					compositeBitmap = null;
				}
				// The face is stretched on each axis to exactly the face frame's size, so
				// overlayBitmaps then keeps that size and only masks the face.
				compositeBitmap = scaleBitmap(face, facebmp.getWidth(), facebmp.getHeight());
				String[] point;
				if (points.length == 1) 
					 point = points[0].split(",");
				else
					 point = points[index].split(",");
				// Pauses 20 ms per frame on the calling thread, which is the UI thread for both
				// the dialog path and the crop-result path.
				Thread.sleep(20L);
				
				compositeBitmap = overlayBitmaps(facebmp, compositeBitmap);
				// With the flag_face preference on, the masked face gets the pencil-sketch effect
				// before it is placed.
				if(PrefsUtil.getInstance(MadeEmojeActivity.this).getBoolean("flag_face")) {
					compositeBitmap = sketchEffect(compositeBitmap);
				}
				// The coordinates are trimmed before parsing, so "120, 80" works as well as
				// "120,80".
				resultBitmap = drawFaceOnFrame(bodyBmp, compositeBitmap,
						Integer.parseInt(point[0].trim()), Integer.parseInt(point[1].trim()));
				resultBitmaps.add(resultBitmap);
			}

		} catch (Exception e) {
			e.printStackTrace();
			// The failure message recycles and clears resultBitmaps and shows a toast.
			Message msg = new Message();
			msg.obj = resultBitmaps;
			msg.what = 2;
			mergeHandler.sendMessage(msg);
		}

		// Sent after a failure as well. The failure message is queued first, so by the time this
		// one runs the list is already empty and case 1 writes nothing.
		Message msg = new Message();
		msg.obj = resultBitmaps;
		msg.what = 1;
		mergeHandler.sendMessage(msg);
	}
	

	/**
	 * Finished frames from buildFrames. The UI-thread handlers and mergeHandler's worker thread
	 * read and clear this list.
	 */
	private LinkedList<Bitmap> resultBitmaps = new LinkedList<Bitmap>();
	/**
	 * Case 1 exports only when there is more than one frame, so a single-frame result never
	 * reaches the video screen. Case 2 discards the frames after a build failure.
	 */
	private Handler mergeHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				new Thread() {
					public void run() {
						if (resultBitmaps.size() > 1) {
							imagePaths.clear();
							for (int i = 0; i < resultBitmaps.size(); i++) {
								// The names are not zero-padded to a fixed width: i = 3 gives
								// image0003.jpg and i = 12 gives image00012.jpg. The bare name
								// goes to CacheUtil.saveBitmap, while the full cache path is
								// recorded for export.
								String imagePath = "image000" + i + ".jpg";
								String imgCacheUrl = getExternalCacheDir()
										.getPath() + "/imgCache/" + imagePath;
								Log.i("aa", "===========" + imgCacheUrl);
								imagePaths.add(imgCacheUrl);
								CacheUtil.saveBitmap(MadeEmojeActivity.this,imagePath,
										resultBitmaps.get(i));
							}
							Message emsg = new Message();
							emsg.what = 4;
							emsg.obj = imagePaths;
							exportHandler.sendMessage(emsg);
						}
						
						super.run();
					};
				}.start();
				break;
			case 2:
				for (Bitmap bm : resultBitmaps) {
					bm.recycle();
				}
				resultBitmaps.clear();
				ToastUtil.showToast(getBaseContext(), R.string.gif_made_fail);
				break;
			}

			super.handleMessage(msg);
		}
	};
	/**
	 * Cache paths from the last successful merge. BTN_MP4 refuses to run while this list is empty.
	 */
	private ArrayList<String> imagePaths = new ArrayList<String>();
	/**
	 * Case 3 shows the loading dialog. Case 4 closes it and opens the video screen. Any other what
	 * treats msg.obj as a gif path and opens GifshowActivity.
	 */
	private Handler exportHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 3:// 进度条
				LoadingDialog.show(MadeEmojeActivity.this);
				break;
			case 4:
				LoadingDialog.dismiss();
				ArrayList framePaths = (ArrayList) msg.obj;

				Intent videoIntent = new Intent();
				videoIntent.setClass(MadeEmojeActivity.this, VideoCamareActivity.class);
				// Each frame path is passed three times in a row, so every frame is held three
				// times as long.
				videoIntent.putExtra("INTENTKEY_VALUE", repeatEachThreeTimes(framePaths));
				// The music path is attached only after a track has come back through request 999.
				if (musicRecord != null)
					videoIntent.putExtra("INTENTKEY_VALUE_J", musicRecord
							.musicpath);
				startActivity(videoIntent);
				break;
			default:
				LoadingDialog.dismiss();
				 String filepath = msg.obj.toString();
				 Intent intent = new Intent();
				intent.setClass(MadeEmojeActivity.this, GifshowActivity.class);
				intent.putExtra("INTENTKEY_VALUE", filepath);
				startActivity(intent);
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Keeps the order and repeats each entry three times: [a, b] becomes [a, a, a, b, b, b].
	 */
	private ArrayList<String> repeatEachThreeTimes(ArrayList<String> original) {
		ArrayList<String> result = new ArrayList<String>();
		for (String element : original) {
			result.add(element);
			result.add(element);
			result.add(element);
		}
		return result;
	}

	/**
	 * Output layers, from bottom to top: the face_fill colour, the face centred on (x, y), then
	 * the body frame at 0,0. The face shows only through the body's transparent areas.
	 */
	private Bitmap drawFaceOnFrame(Bitmap frameBody, Bitmap face, int x, int y) {
		Bitmap result = Bitmap.createBitmap(frameBody.getWidth(), frameBody.getHeight(),
				Bitmap.Config.RGB_565);
		Canvas canvas = new Canvas(result);
		// A point of (0,0) means the frame shows no face: y is moved so far down that the face
		// lands outside the canvas.
		if(x == 0 && y == 0)
			y= 999999;
		int baseColor = ContextCompat.getColor(this, R.color.white);
		canvas.drawColor(baseColor);
		// Centres the face on the point. An 80x80 face at (120,80) is drawn from left 80, top 40.
		int left = x - face.getWidth() / 2;
		int top = y - face.getHeight() / 2;
		Paint paint = new Paint();
		paint.setColor(Color.RED);
		paint.setTextSize(14);
		int fillColor = ContextCompat.getColor(this, R.color.face_fill);
		canvas.drawColor(fillColor);
		canvas.drawBitmap(face, left, top, null);
		canvas.drawBitmap(frameBody, new Matrix(), null);
		return result;
	}

	private void handleFaces(final Bitmap picture) {
		// Only the first detected face is cropped and used. With faceCount 0 the loop does nothing
		// and no frames are built.
		for (int i = 0; i < faceCount; i++) {
			FaceDetector.Face face = faces[i];
			PointF midPoint = new PointF(); // 两眼的中点
			face.getMidPoint(midPoint);
			eyesDistance = face.eyesDistance(); // 两眼间距
			if (i == 0) {
				// With eye distance 40 and midpoint (200,150), the crop is x 160, y 130, 80x80.
				// createBitmap throws if the square reaches past any edge of picture.
				Bitmap bitmap = Bitmap.createBitmap(picture, (int) (midPoint.x - eyesDistance),
						(int) (midPoint.y - eyesDistance / 2), (int) (eyesDistance * 2),
						(int) (eyesDistance * 2));
				buildFrames(bodyBitmaps, faceBitmaps, bitmap);
			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The database helper is initialised before anything else on this screen runs.
		DbHelper.init(this);
		setLightStatusBar();
		ensureCacheDir();
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		// The record must be in the extras, and its start_id and end_id must parse as integers.
		// Everything below reads it.
		emojiRecord = (MediaRecord) this.getIntent().getSerializableExtra(
				"INTENTKEY_VALUE");
		setContentView(R.layout.activity_made_emoje);
		findViewById(R.id.btn_back).setOnClickListener(this);
		// The mp4_face preference shows the MP4 button and, further down, also offers the music
		// dialog.
		if(PrefsUtil.getInstance(MadeEmojeActivity.this).getBoolean("mp4_face")) {
			findViewById(R.id.BTN_MP4).setVisibility(View.VISIBLE);
			findViewById(R.id.BTN_MP4).setOnClickListener(this);
		}
		else
			findViewById(R.id.BTN_MP4).setVisibility(View.INVISIBLE);
		findViewById(R.id.btn_ta_tie).setOnClickListener(this);
		findViewById(R.id.btn_change_head).setOnClickListener(this);
		findViewById(R.id.btn_change_music).setOnClickListener(this);
		findViewById(R.id.BTN_CONFRIM).setOnClickListener(this);
		contentLayout = findViewById(R.id.contentEdit);
		previewImage = findViewById(R.id.iv_preview);
		recyclerView = findViewById(R.id.content_header);
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		recyclerView.setLayoutManager(linearLayoutManager);
		Glide.with(MadeEmojeActivity.this)
				.load("" + emojiRecord.gifpath)
		.diskCacheStrategy(DiskCacheStrategy.ALL).into(previewImage);
		// The adapter gets one entry per frame id, and each entry is the same body_path_tag.
		final List<String> emojes = new ArrayList<String>();
		 adapter = new MadeEmojeadpter(emojes);
		for (int i = Integer.parseInt(emojiRecord.start_id); i <= Integer
				.parseInt(emojiRecord.end_id); i++)
			emojes.add(emojiRecord.body_path_tag);
		adapter.setRecord(emojiRecord);
		recyclerView.setAdapter(adapter);
		adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
				MadeEmojeActivity.this.adapter.setPosition(position);
				MadeEmojeActivity.this.adapter.notifyDataSetChanged();
			}
		});
		// Reserves every slot before any load starts, because the loaders write by index.
		for (int i = Integer.parseInt(emojiRecord.start_id); i <= Integer
				.parseInt(emojiRecord.end_id); i++) {
			bodyBitmaps.add(null);
			faceBitmaps.add(null);
		}
		// Each path is the tag followed by the id: a body tag "b" and id 3 give "b3".
		for (int i = Integer.parseInt(emojiRecord.start_id); i <= Integer
				.parseInt(emojiRecord.end_id); i++)
			loadImagePair(i - Integer.parseInt(emojiRecord.start_id), emojiRecord.body_path_tag + i,
					emojiRecord.face_path_tag + i);
		AdManager adManager = new AdManager();
		adManager.loadAd(MadeEmojeActivity.this);
		// The head dialog opens right away, and when mp4_face is on the music dialog is stacked
		// over it.
		showChangeHeadDialog();
		if(PrefsUtil.getInstance(MadeEmojeActivity.this).getBoolean("mp4_face")) {
			showBackgroundMusicDialog();
		}
		
		 LinearLayout adNativeContainer = this.findViewById(R.id.adNativeContainer);
		 nativeAdManager =  new NativeAdManager();
		 nativeAdManager.showAd(this,adNativeContainer , AdManager.adPosId8);
	} 

	private void showBackgroundMusicDialog() {
		// Choosing to add music opens MusicResActivity with request 999. The result is used only
		// when resultCode is 1.
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 2131755023);
		builder.setTitle("\u6dfb\u52a0\u89c6\u9891\u80cc\u666f\u58f0\u97f3");

		builder.setMessage("\u53bb\u6dfb\u52a0\u4e00\u4e2a\u80cc\u666f\u58f0\u97f3\uff1f");
		builder.setPositiveButton("\u53bb", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();
				intent.setClass(MadeEmojeActivity.this, MusicResActivity.class);
				startActivityForResult(intent, 999);
			}
		});
		builder.setNegativeButton("\u4e0d\u6dfb\u52a0", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		// getButton returns null until the dialog is shown, so the colours are set after show().
		try {
			int alertDialogtextColor = ContextCompat.getColor(this, R.color.bg_text_blue);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(alertDialogtextColor);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(alertDialogtextColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void showChangeHeadDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this, 2131755023);
		builder.setTitle("\u6362\u5934\u50cf");

		builder.setMessage("\u4f60\u53ef\u4ee5\u4ece\uff1f");
		builder.setPositiveButton("\u76f8\u673a", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// On API 23 and later the camera opens only if the permission is already granted.
				// Otherwise a toast is shown and no permission request is made.
				if (Build.VERSION.SDK_INT >= 23) {
					if (!EasyPermission.hasPermission(MadeEmojeActivity.this,
							Manifest.permission.CAMERA)) {
						ToastUtil.showToast(MadeEmojeActivity.this, "\u8bf7\u5f00\u542f\u7167\u76f8\u673a\u6743\u9650");
						return;
					} else
						openCamera();
				} else
					openCamera();

			}
		});
		builder.setNegativeButton("\u76f8\u518c", new DialogInterface.OnClickListener() {
			// 在sdcard里选择照片
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The gallery path saves the sound flag before opening the picker.
				SoundManager.getInstance(MadeEmojeActivity.this).saveSoundFlag();
				pickFromGallery();
			}
		});
		AlertDialog dialog = builder.create();
		dialog.show();
		try {
			 int alertDialogtextColor = ContextCompat.getColor(this, R.color.bg_text_blue);
			dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setTextColor(alertDialogtextColor);
			dialog.getButton(DialogInterface.BUTTON_POSITIVE).setTextColor(alertDialogtextColor);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * DrawCamreaActivity returns the saved photo path under INTENTKEY_VALUE to request 199, which
	 * sends it on to cropping.
	 */
	private void openCamera() {
    	Intent intent = new Intent();
    	intent.setClass(MadeEmojeActivity.this, DrawCamreaActivity.class);
		startActivityForResult(intent, 199);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 9) {
			if (cameraFile != null && cameraFile.exists()) {
				openCropScreen(cameraFile.getPath());
			} 
	} else if (requestCode == 1099) {
			LoadingDialog.dismiss();
			if (data != null) {
				Log.i("aa", "start======startScreenRecord========");
				String imgpath = data.getStringExtra("image-path");
				Bitmap picture = new BitmapUtil().decodeSampledBitmap(imgpath);
				buildFrames(bodyBitmaps, faceBitmaps, picture);
			}
		} else if (requestCode == 199   ) {
			// data is read only on RESULT_OK, so a cancelled camera screen does nothing.
			if(resultCode == RESULT_OK) {
				String outputPath = data.getStringExtra("INTENTKEY_VALUE");
				openCropScreen(outputPath);
			}

		}
		else if (requestCode == 10 && data != null) {
			// Request 10 is the gallery pick from pickFromGallery.
			Uri pickedUri = data.getData();
			if (pickedUri != null) {
				handlePickedUri(pickedUri);
			}
		} else if (requestCode == 11) {
			try {
				Bundle extras = data.getExtras();
				Bitmap bmp = extras.getParcelable("data");
				// A bitmap sticker from the "data" extra. It gets no tag, unlike the stickers made
				// by addOrUpdateImageView.
				ImageTouchView touchView = new ImageTouchView(this);
				touchView.setControlLocation(2);
				touchView.setImageBitamp(bmp);
				touchView.setDeleteViewOnclick(this);
				touchView.setFrameColor(getResources().getColor(R.color.colorPrimaryDark));
				contentLayout.addView(touchView);
				imageViews.add(touchView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		else if (requestCode == 12) {
			try {
				// Request 12 returns a TaggedText that either creates or updates a text sticker.
				TaggedText tag = (TaggedText) data
						.getSerializableExtra("INTENTKEY_VALUE");
				addTextSticker(tag);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		else if(requestCode == 15) {
			
		} 
		else if(requestCode == 10087) {
			// The mosaic result replaces the preview, and every sticker is removed because the new
			// image already contains them.
			if(resultCode == RESULT_OK) {
				String filepath = data
						.getStringExtra("INTENTKEY_MARK");
			if (resultBitmap != null) {
					resultBitmap.recycle();
					resultBitmap = null;
				}
				// The old result bitmap is recycled before the decoded file takes its place.
				resultBitmap = BitmapUtil.decodeFile(filepath);
				previewImage.setImageBitmap(resultBitmap);
				try {
					Iterator<ImageTouchView> itor = imageViews.iterator();
					while (itor.hasNext()) {
						ImageTouchView itv = itor.next();
						contentLayout.removeView(itv);
					}

					Iterator<TxtTouchView> itort = textViews.iterator();
					while (itort.hasNext()) {
						TxtTouchView itv = itort.next();
						contentLayout.removeView(itv);
					}

					imageViews.clear();
					textViews.clear();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else if (requestCode == 20) {
			if (resultCode == RESULT_OK) {
				String filepath = data
						.getStringExtra("INTENTKEY_VALUE");
				if (resultBitmap != null) {
					resultBitmap.recycle();
					resultBitmap = null;
				}
				resultBitmap = BitmapUtil.decodeFile(filepath);
				previewImage.setImageBitmap(resultBitmap);
			}
		} else if (requestCode == 999) {
			// The music screen reports success with resultCode 1, not RESULT_OK, which is -1.
			if(resultCode == 1) {
				MediaRecord mr = (MediaRecord) data.getSerializableExtra("name");
				if (mr != null) {
					musicRecord = mr;
				}
			}
		} 
		

		super.onActivityResult(requestCode, resultCode, data);
	}
	

	/**
	 * 打开裁剪界面
	 */
	private void openCropScreen(String imgpath) {
		// The loading dialog shown here stays open until request 1099 returns.
		LoadingDialog.show(this);
		Intent intent = new Intent();
		intent.setClass(MadeEmojeActivity.this, CropImageActivity.class);
		intent.putExtra("image-path", imgpath);
		intent.putExtra("scale", true);
		// An aspect of 100:110 makes crops slightly taller than wide.
		intent.putExtra("aspectX", 100);
		intent.putExtra("aspectY", 110);
		startActivityForResult(intent, 1099);
	}
	

	public Bitmap scaleBitmap(Bitmap tmpBitmap, int widthNew, int heightNew) {
		// 获得图片的宽高
		int width = tmpBitmap.getWidth();
		int height = tmpBitmap.getHeight();
		// 计算缩放比例
		float scaleWidth = ((float) widthNew) / width;
		float scaleHeight = ((float) heightNew) / height;
		// 取得想要缩放的matrix参数
		Matrix matrix = new Matrix();
		// The two scales are independent, so the aspect ratio is not kept: 200x100 into 50x50
		// scales by 0.25 and 0.5.
		matrix.postScale(scaleWidth, scaleHeight);
		// 得到新的图片
		Bitmap newBitmap = Bitmap.createBitmap(tmpBitmap, 0, 0, width, height,
				matrix, true);
		return newBitmap;
	}

	public Bitmap makeBitmapFromPixels(int[] pixels, int[] mask, int w, int h) {
		// Writes into mask in place. mask must have the same length as pixels and hold values 0 to
		// 255.
		for (int i = 0; i < pixels.length; i++) {
			int grayValue = mask[i];
			// Keeps the original alpha and puts the gray value g into red, green and blue. For
			// example g = 200 with an opaque pixel gives 0xFFC8C8C8.
			mask[i] = grayValue | ((pixels[i] & 0xFF000000) | grayValue << 16 | grayValue << 8);
		}
		return Bitmap.createBitmap(mask, w, h, Bitmap.Config.ARGB_8888);
	}

	public Bitmap sketchEffect(Bitmap currentImage) {
		int w = currentImage.getWidth();
		int h = currentImage.getHeight();
		int[] pixels = new int[w * h];
		currentImage.getPixels(pixels, 0, w, 0, 0, w, h);
		// Gray, then inverted, then blurred, then a dodge blend of the blurred inverse over the
		// gray image gives the pencil look. The alpha comes from the original pixels.
		int[] gray1 = toGrayscale(pixels, w, h);
		 int[] gray3 = invertPixels( gray1);
		 int[] gray2 = blur3x3( gray3, w, h);
		 int[] gray4 = dodgeBlend( gray2, gray1, w, h);
		return makeBitmapFromPixels(pixels, gray4, w, h);
	}
	public int[] dodgeBlend(int[] fPixels, int[] bPixels, int w, int h) {
		int[] result = new int[fPixels.length];
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				int pos = y * w + x;
				int v1 = fPixels[pos];
				int v2 = bPixels[pos];
				// A colour dodge: with base 128 and blend 64, 128 + 128*64/192 gives 128 + 42 =
				// 170.
				int v3 = v2 + v2 * v1 / (256 - v1);
				// A cubic curve darkens the mid tones: 170 * (170*170/65025) gives 75. A blend of
				// 255 makes the divisor 1, so v3 can reach 256 times the base before the cap at
				// 255.
				int v5 = (int) (v3 * (v3 * v3 * 1.0f / 255.0f / 255.0f));
				result[pos] = Math.min(v5, 255);
			}
		}
		return result;
	}
	

	int[] toGrayscale(int[] pixels, int w, int h) {
		int[] result = new int[w * h];
		// Both loops stop one short, so the last row and the last column stay 0. The weights are
		// 0.3, 0.6 and 0.1: red 200, green 100, blue 50 give (600+600+50)/10 = 125.
		for (int row = 0; row < h - 1; row++)
			for (int col = 0; col < w - 1; col++) {
				int pos = row * w + col;
				int v = pixels[pos];
				int red = (v & 0x00FF0000) >> 16;
				int green = (v & 0x0000FF00) >> 8;
				int blue = v & 0x000000FF;
				result[pos] = (int) (3 * red + 6 * green + 1 * blue) / 10;
			}
		return result;
	}
	public int[] invertPixels(int[] pixels) {
		int[] result = new int[pixels.length];
		// Assumes input values from 0 to 255, so the output stays in the same range.
		for (int i = 0; i < pixels.length; ++i) {
			result[i] = 255 - pixels[i];
		}
		return result;
	}
	
	/**
	 * 高斯模糊算法实现:3x3矩阵
	 *  1 2 1
	 *  2 4 2
	 *  1 2 1 
	 *  灰色 = 加权总和/权重和
	 * @param image 灰度图像
	 * @param w 宽
	 * @param h 高
	 * @return 效果图
	 */
	public int[] blur3x3(int[] image, int w, int h) {
		int[] result = new int[image.length];
		int rsum = 0;
		for (int row = 0; row < h; row++) 
			for (int col = 0; col < w; col++) {
				int currentRow = row * w;
				int pos = currentRow + col;

				// Border pixels have no full neighbourhood and are set to 0. Inner pixels divide
				// by 16, the sum of the kernel weights, so a uniform 100 stays 100.
				if (col == 0 || col == w - 1 || row == 0 || row == h - 1) {
					result[pos] = 0;
					continue;
				}

				int pos_left = currentRow + (col - 1);
				int pos_right = currentRow + (col + 1);
				int pos_top_row = (row - 1) * w;
				int pos_bottom_row = (row + 1) * w;
				int pos_top = pos_top_row + col;
				int pos_bottom = pos_bottom_row + col;
				int pos_top_left = pos_top_row + (col - 1);
				int pos_top_right = pos_top_row + (col + 1);
				int pos_bottom_left = pos_bottom_row + (col - 1);
				int pos_bottom_right = pos_bottom_row + (col + 1);

				rsum = image[pos_top_left] + image[pos_top] * 2 + image[pos_top_right] + image[pos_left]
						* 2 + image[pos] * 4 + image[pos_right] * 2 + image[pos_bottom_left] + image[pos_bottom]
								* 2 + image[pos_bottom_right];
				 result[pos] = (int) (rsum / 16);
			}
		return result;
	}
	protected void pickFromGallery() {
		Intent intent;
		// Below API 19 a content chooser filtered to images is used. Otherwise the picker opens on
		// external images directly. Both return to request 10.
		if (Build.VERSION.SDK_INT < 19) {
			intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
		} else {
			intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		}
		startActivityForResult(intent, 10);
	}

	protected void handlePickedUri(Uri pickedUri) {
		// 1. obtain picture path
		String pictruePath;
		// Resolves the content URI to a file path through the MediaStore DATA column, because
		// CropImageActivity takes a path.
		String[] filePathColumn = { MediaStore.Images.Media.DATA };
		Cursor cursor = MadeEmojeActivity.this.getContentResolver()
				.query(pickedUri, filePathColumn, null, null, null);
		if (cursor != null) {
			cursor.moveToFirst();
			int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
			pictruePath = cursor.getString(columnIndex);
			cursor.close();
			// A null column, or the text "null", means there is no usable file and a toast is
			// shown.
			if (pictruePath == null || pictruePath.equals("null")) {
				Toast toast = Toast.makeText(this, R.string.no_picture_str,
						Toast.LENGTH_SHORT);
				// 可以自己设置Toast提示框的位置
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			openCropScreen(pictruePath);
		} else {
			// Without a cursor, the URI's own path is treated as a file path.
			File file = new File(pickedUri.getPath());
			if (!file.exists()) {
				Toast toast = Toast.makeText(this, R.string.no_picture_str,
						Toast.LENGTH_SHORT);
				// 可以自己设置Toast提示框的位置
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				return;
			}
			openCropScreen(pickedUri.getPath());
		}

	}

	@Override
	public void onClick(View view) {
		Intent intent = new Intent();
		switch (view.getId()) {
		// Confirm only finishes the screen. Nothing is saved here.
		case R.id.BTN_CONFRIM:
			this.finish();
			break;
		case R.id.btn_change_head:
			showChangeHeadDialog();
			break;
		case R.id.BTN_MP4:
			// imagePaths is filled only by an earlier merge with more than one frame. The button
			// then writes the current resultBitmaps again and exports them.
			if(imagePaths.size() == 0) {
				Snackbar.make(recyclerView, "请选择一张图片", Snackbar.LENGTH_LONG)
		        .setAction("Action", null).show();
				return;
			}
			LoadingDialog.show(this);
			mergeHandler.sendEmptyMessage(1);
			break;
		case R.id.btn_change_music:
			intent.setClass(this, MusicResActivity.class);
			startActivityForResult(intent, 999);
			break;
		// Removes every image and text sticker from the layout and forgets all of them.
		case R.id.btn_ta_tie: 
			Iterator<ImageTouchView> itor = imageViews.iterator();
			while (itor.hasNext()) {
				ImageTouchView itv = itor.next();
				contentLayout.removeView(itv);
			}

			Iterator<TxtTouchView> itort = textViews.iterator();
			while (itort.hasNext()) {
				TxtTouchView itv = itort.next();
				contentLayout.removeView(itv);
			}

			imageViews.clear();
			textViews.clear();
			break;

		default:
			break;
		}
	}

	@Override
	public void deleteviewonclick(View v) { 
		// Takes the view out of the layout and out of whichever sticker list holds it.
		contentLayout.removeView(v);
		try {
			if (imageViews.contains(v))
				imageViews.remove(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			if (textViews.contains(v))
				textViews.remove(v);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressLint("NewApi")
	@Override
	public void handle(ContentValues cv, final int pageType) {
		String image = cv.getAsString("image");
		// type defaults to 0, which always adds a new sticker in addOrUpdateImageView.
		final int type = cv.containsKey("type") ? cv.getAsInteger("type") : 0;
		Glide.with(MadeEmojeActivity.this).asBitmap().load(image).listener(new RequestListener<Bitmap>() {
			@Override
			public boolean onLoadFailed(@Nullable GlideException e, Object model,
					Target<Bitmap> target,
					boolean isFirstResource) {
				// A failed load adds nothing and shows no message.
				return false;
			}

			@Override
			public boolean onResourceReady(final Bitmap resource, Object model,
					Target<Bitmap> target, DataSource dataSource,
					boolean isFirstResource) {
				// Glide answers on its own thread; the sticker view is added on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addOrUpdateImageView(type, resource);
					}
				});
				return false;
			}
		}).submit(Integer.MIN_VALUE, Integer.MIN_VALUE);
	}



	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {

			// The frame lists are cleared without recycling, while the composed results are
			// recycled because this screen created them.
			if(tempBitmap != null) {
				tempBitmap.recycle();
				tempBitmap = null;
			}
			
			// The frames are Glide's, which hands the same bitmaps out again: they are let go,
			// not recycled.
			bodyBitmaps.clear();
			faceBitmaps.clear();
			for (Bitmap bitmap : resultBitmaps) {
				bitmap.recycle();
			}
			
			resultBitmaps.clear();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	 
	 
	 
	  @Override 
	 public boolean onKeyDown(int keyCode, KeyEvent event) { 
		// The first Back press is swallowed and its time is stored. A second press within 2800 ms
		// finishes the activity: a press at 10000 followed by one at 12000 finishes, but one at
		// 13500 is stored as a new first press.
		if (keyCode == KeyEvent.KEYCODE_BACK) { 
			long currentTime = System.currentTimeMillis(); 
	
			// lastBackPressTime starts at 0, so the very first press always counts as a first
			// press.
			if ((currentTime - lastBackPressTime) > (2800)) { 
				lastBackPressTime = currentTime; 
				return true; 
				} else { 
					this.finish(); 
					} 
				} 
	
			// Back is consumed here; other keys (volume and the rest) take their usual handling.
			return keyCode == KeyEvent.KEYCODE_BACK || super.onKeyDown(keyCode, event);
		} 
	

}
