/*
 * Shows a capture screen with a crop overlay and four buttons. Each capture button stores its mode
 * code in captureMode and posts a ResultWrapper with that code through MainThreadNotifier. When a
 * ResultWrapper with code 772 reaches onCaptureFinishEvent, the stored mode decides what happens
 * to the shared BitmapHolder bitmap: the zone mode crops it, the whole mode passes it on as it is,
 * and the print-screen mode does not read it. The handler then starts ScrawlActivity and finishes
 * this activity. The static bitmapReady flag and recycleOnDestroy track whether the held bitmap is
 * ready and whether onDestroy recycles it.
 */
package com.calnevia.browser.screenshot;

import app.screenshot.editor.BitmapHolder;
import app.capture.resources.screen.CaptureLayouts;
import app.capture.resources.screen.CaptureIds;
import app.dispatch.MainThreadNotifier;
import app.dispatch.ResultWrapper;
import app.notify.annotation.EventHandler;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;

public class CaptureWindow extends Activity implements View.OnClickListener {
	public Button cropZoneButton;
	public Button printScreenButton;
	public Button wholeButton;
	public Button discardButton;
	
	public CropView cropView;
	
	/**
	 * topHeight and bottomHeight come from the launching intent and default to 0; captureHeight
	 * becomes the space between them minus the bottom bar.
	 */
	public int topHeight;
	public int bottomHeight;
	public int captureHeight;
	public int bottomBarHeight;
	public int screenWidth;
	public int orientation;

	public int captureMode;
	/** 是否可以回收图像 */
	public boolean recycleOnDestroy = true;
	/**
	 * 初始化屏幕大小
	 */
	public void initScreenSize(){
		// The display height stored here is overwritten below, so only the width from the metrics
		// is kept.
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		this.captureHeight = displayMetrics.heightPixels;
		this.screenWidth = displayMetrics.widthPixels;
		
		// Must run after setContentView so the bottom bar exists; the height comes from its layout
		// params, so it is the declared size, not a measured one.
		LinearLayout capturebottombarlayout = (LinearLayout)this.findViewById(CaptureIds.capturebottombarlayout);
		ViewGroup.LayoutParams rlp = capturebottombarlayout.getLayoutParams();
		this.bottomBarHeight = rlp.height;
		// Example: bottomHeight 1800, topHeight 100 and a bar of 120 give captureHeight 1580.
		this.captureHeight = this.bottomHeight - this.topHeight - this.bottomBarHeight;
	}
	
	public final void bindViews() {
		cropZoneButton = (Button) findViewById(CaptureIds.crop_zone);
		printScreenButton = (Button) findViewById(CaptureIds.crop_Printscreen);
		wholeButton = (Button) findViewById(CaptureIds.crop_Whole);
		discardButton = (Button) findViewById(CaptureIds.discard);
		
		cropZoneButton.setOnClickListener(this);
	    printScreenButton.setOnClickListener(this);
	    wholeButton.setOnClickListener(this);
	    discardButton.setOnClickListener(this);
	}
	
	public final void requestZoneCapture() {
		ResultWrapper resultWrapper = new ResultWrapper(770);
		// captureMode is set so the 772 reply can be matched to this request; a later button press
		// before the reply replaces it.
		this.captureMode = 770;
        MainThreadNotifier.getInstance().post(resultWrapper);
	}
	
	public final void requestPrintScreenCapture() {
		ResultWrapper resultWrapper = new ResultWrapper(769);
		this.captureMode = 769;
        MainThreadNotifier.getInstance().post(resultWrapper);
	}
	
	public final void requestWholeCapture() {
		ResultWrapper resultWrapper = new ResultWrapper(771);
		this.captureMode = 771;
		MainThreadNotifier.getInstance().post(resultWrapper);
	}

	// 772: capture finished; captureMode selects which capture was requested
	@EventHandler
	public void onCaptureFinishEvent(ResultWrapper wrapper){
		try{
			// Any code other than 772 is ignored.
			if(wrapper.getCode() == 772){
				if(this.captureMode==770){
					Bitmap bitmap = BitmapHolder.getInstance().bitmap;
					// A null or recycled bitmap, or a null crop result, returns without starting
					// the editor or finishing.
					if(bitmap == null)return;
					if(bitmap.isRecycled())return;
					
					Bitmap dst = cropView.crop(bitmap);
					if(dst==null)return;
					// The old bitmap is recycled only after the crop succeeds, and the crop then
					// becomes the shared bitmap.
					BitmapHolder.getInstance().recycleBitmap();
					BitmapHolder.getInstance().bitmap = dst;
					CaptureWindow.bitmapReady = true;
					
					Intent intent = new Intent();
					// Flags Whole when the crop fills the usable height or the full width; with
					// captureHeight 1580 and a bar of 120, a crop 1460 high gives 1580 >= 1580, so
					// it is flagged.
					if(dst.getHeight()+this.bottomBarHeight>=this.captureHeight || dst.getWidth()>=this.screenWidth){
						intent.putExtra("Whole", true);
					}
					intent.putExtra("TopHeight", this.topHeight);
					intent.putExtra("Orientation", orientation);
					intent.setClass(CaptureWindow.this, ScrawlActivity.class);
					
					startActivity(intent);
				}else if(this.captureMode==771){
					Bitmap bitmap = BitmapHolder.getInstance().bitmap;
					if(bitmap == null)return;
					if(bitmap.isRecycled())return;
					
					Intent intent = new Intent();
					intent.putExtra("TopHeight", this.topHeight);
					
					if(bitmap.getHeight()+this.bottomBarHeight>=this.captureHeight || bitmap.getWidth()>=this.screenWidth){
						intent.putExtra("Whole", true);
					}
					intent.putExtra("Orientation", orientation);
					
					intent.setClass(CaptureWindow.this, ScrawlActivity.class);
					
					startActivity(intent);
					
				}else if(this.captureMode == 769){
					// The print-screen branch never reads the bitmap and always sets Whole.
					Intent intent = new Intent();
					intent.putExtra("TopHeight", this.topHeight);
					intent.putExtra("Orientation", orientation);
					intent.putExtra("Whole", true);
					intent.setClass(CaptureWindow.this, ScrawlActivity.class);
					
					startActivity(intent);
					
				}else{
					// An unknown mode returns without finishing the activity.
					return;
				}
				this.finish();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void onClick(View v) {
		// The capture buttons clear recycleOnDestroy so the held bitmap outlives this activity;
		// discard leaves the flag set, so onDestroy recycles the bitmap.
		if(v == cropZoneButton){
        	this.recycleOnDestroy = false;
        	this.requestZoneCapture();
        }else if(v == printScreenButton){
        	this.recycleOnDestroy = false;
			// Print screen clears bitmapReady and whole capture sets it; zone capture sets it only
			// after a successful crop.
			CaptureWindow.bitmapReady = false;
        	this.requestPrintScreenCapture();
        }else if(v == wholeButton){
        	this.recycleOnDestroy = false;
        	CaptureWindow.bitmapReady = true;
        	this.requestWholeCapture();
        }else if(v == discardButton){
        	this.finish();
        }
	}
	public static boolean bitmapReady = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.topHeight = this.getIntent().getIntExtra("TopHeight", 0);
		this.bottomHeight = this.getIntent().getIntExtra("BottomHeight", 0);
		// LeftWidth and RightWidth are read but their values are discarded.
		this.getIntent().getIntExtra("LeftWidth", 0);
		this.getIntent().getIntExtra("RightWidth", 0);
		this.orientation = this.getIntent().getIntExtra("Orientation", Configuration.ORIENTATION_PORTRAIT);
		
		// A topHeight of 0 selects full screen with no title; requestWindowFeature must come
		// before setContentView.
		if(this.topHeight==0){
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);   
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,   
	        		WindowManager.LayoutParams.FLAG_FULLSCREEN);   
		}
 		setContentView(CaptureLayouts.capture_window);
 		
 		this.bindViews();

        // CropView and its layout are sized from captureHeight, so initScreenSize must run before
        // them.
        this.initScreenSize();

 		cropView = new CropView(this, screenWidth, captureHeight);
 		
 		ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(screenWidth, captureHeight);
 		LinearLayout linearLayout = new LinearLayout(this);
 		linearLayout.addView(cropView);
 		linearLayout.setTop(50);
 		addContentView(linearLayout, lp);

		// Registering lets onCaptureFinishEvent receive posts; onDestroy unregisters.
		MainThreadNotifier.getInstance().register(this);
	}
	
	@Override
	public void onDestroy() {
		if(this.recycleOnDestroy){
			BitmapHolder.getInstance().recycleBitmap();
		}
		super.onDestroy();
        MainThreadNotifier.getInstance().unregister(this);
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
}
