/*
 * Builds a splash ad as a FrameLayout from a local file. It shows an image for type "I", a
 * VideoAdView for "V" or "A", or the bundled pic/loading.png when the type or the paths are null.
 * The constructor stores the size and skip settings and then builds the children at once through
 * initView. When the skip button is on, a SkipTimer counts down from StartAdManager's start time,
 * updates the button text and reports skip or time-up to the AdListener. loadAd is a separate step
 * that asks AdManager for an ad with this view as the callback, and of its results only errors
 * reach the listener.
 */
package app.splash;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import app.ad.net.AdCallback;
import app.ad.net.AdManager;
import app.result.ResultBean;
import ad.startup.StartAdManager;
import ad.util.AdLog;
import ad.util.SystemUtils;

import java.io.File;

public class SplashAdView extends FrameLayout implements AdCallback {
	private static final String TAG = SplashAdView.class.getSimpleName();
	private AdListener adListener;
	private AdManager adManager;
	/**
	 * The constructor always overwrites this default, so it only matters before that assignment.
	 */
	private boolean showSkipButton = true;
	private Button skipButton;
	private SkipTimer skipTimer;
	private ResultBean adInfo;
	private Context context;
    private String adUnitId;
    private VideoAdView videoView;
    /**指定了广告页面的宽高**/
    private int width ;

    private int height ;

    /**
     * 构造函数
     * @param appId
     * 				APPID
     * @param adUnitId
     * 				广告位ID
     * @param resolution
     * 				分辨率
     * @param model
     * 				设备型号
     * @param systemVersion
     * 				系统版本
     * @param mac
     * 				mac地址
     * @param customerId
     * 				客户编号
     * @param jailBroken
     * 				是否越狱
     * @param context
     * 				广告视图所在context
     * @param width
     * 				广告显示宽度
     * @param height
     * 				广告显示高度
     * @param adType
     * 				广告类型
     * @param adUrl  广告文件路径
     * @param showSkipButton 是否显示skip按钮
     */
	public SplashAdView(String appId,
                        String adUnitId,
                        String resolution, String model, String systemVersion, String mac, String customerId, String jailBroken, Context context, int width, int height, String adType, String[] adUrl,boolean showSkipButton) {
		// The superclass constructor must run first, so the listener is cleared only after it.
		super(context);
		this.context = context;
		adListener = null;
		this.adUnitId = adUnitId;
        this.width = width ;
        this.height = height;
        this.showSkipButton =showSkipButton;
		// This call stays last because initView reads width, height and showSkipButton, which must
		// already be assigned.
		initView(adType,adUrl,context);
	}
	
	/**
	 * 广告请求
	 * @param appId
	 * 				APPID
	 * @param adUnitId
	 * 				广告位ID
	 * @param resolution
	 * 				分辨率
	 * @param model
	 * 				设备型号
	 * @param systemVersion
	 * 				系统版本
	 * @param mac
	 * 				mac地址
	 * @param customerId
	 * 				客户编号
	 * @param jailBroken
	 * 				是否越狱
	 */
	public void loadAd(String appId, String adUnitId, String resolution, String model, String systemVersion, String mac, String customerId, String jailBroken) {
		// The manager is fetched by appId on every call rather than kept from the constructor.
		adManager = AdManager.getInstance(context, appId);
		// Passing this as the AdCallback routes the request's outcome to onAdData, onSuccess or
		// onError below.
		adManager.requestAd(adUnitId, resolution, model, systemVersion, mac, customerId, this);
	}

	@Override
	public void onAdData(ResultBean info) {
	}

	@Override
	public void onSuccess(String info) {
		
	}
	/**
	 * 广告请求失败事件
	 */
	@Override
	public void onError(String info) {
		// The listener is optional, so errors are dropped when none is registered.
		if (adListener != null) {
			adListener.onAdError();
		}
	}
	/**
	 * 广告回调设置
	 * @param listener
	 * 				广告事件监听
	 */
	public void setAppStartADListener(AdListener listener) {
		adListener = listener;
	}
	/**
	 * 获取广告对象
	 * @return 广告对象
	 */
	public ResultBean getAd(){
		return adInfo;
	}

	/**
	 * 子view初始化
	 * @param context
	 */
	private void initView(String type,String[] adUrl,Context context) {
		try{
			AdLog.debug(TAG, "see the density ====1.0");
			// A null type or null path array falls back to the bundled loading image.
			if(null == type || null == adUrl){
				AdLog.debug(TAG, "see the density ====1.3");
				ImageView fileImg = new ImageView(context);
                if(width!=0 && height!=0){
                    FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(width,height);
                    fileImg.setLayoutParams(lp);
                    fileImg.setScaleType(ImageView.ScaleType.FIT_XY);
                }else{
                    fileImg.setScaleType(ImageView.ScaleType.CENTER);
                }
				try {
					// Any failure to open or decode the asset is swallowed, so the view then holds
					// no image and the skip button is still added.
					Bitmap bm = BitmapFactory.decodeStream(context.getAssets().open("pic/loading.png"));
					fileImg.setImageBitmap(bm);
					this.addView(fileImg);
				} catch (Exception e) {
					
				}
			}else{
				// The type match is exact and case-sensitive; any other type adds no media, but
				// the skip button code below still runs.
				if(type.equals("I")){
					ImageView fileImg = new ImageView(context);
                    if(width!=0 && height!=0){
                        FrameLayout.LayoutParams lp =new FrameLayout.LayoutParams(width,height);
                        fileImg.setLayoutParams(lp);
                        fileImg.setScaleType(ImageView.ScaleType.FIT_XY);
                    }else{
                        fileImg.setScaleType(ImageView.ScaleType.CENTER);
                    }
					AdLog.debug(TAG, "see the start img:"+adUrl[0]);
					// Only the first path is used; an empty array throws here, and the outer catch
					// turns that into onAdError.
					fileImg.setImageURI(Uri.fromFile(new File(adUrl[0])));
					this.addView(fileImg);
					AdLog.debug(TAG, "see the density ====1.1");
				}else if(type.equals("V") || type.equals("A")){//视频或音频
					videoView = new VideoAdView(context);
					// The player is reset before the path is set so that it starts from a clean
					// state.
					videoView.reset();
					videoView.setVideoPath(adUrl[0]);
					videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
						
						@Override
						public void onPrepared(MediaPlayer mp) {
							// Playback starts only once the source is prepared, not when the path
							// is set.
							videoView.start();
						}
					});
					videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
						@Override
						public void onCompletion(MediaPlayer mp) {
							// Reset after completion leaves the player idle rather than on its
							// last frame.
							videoView.reset();
						}
					});
					videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
						@Override
						public boolean onError(MediaPlayer mp, int what, int extra) {
							return false;
						}
					});
					this.addView(videoView);
					AdLog.debug(TAG, "see the density ====1.2");
				}
			}
			
			AdLog.debug(TAG, "see the density ====1.4");
			if (showSkipButton) {
				skipButton = new Button(context);
				LayoutParams param = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				skipButton.setLayoutParams(param);
				skipButton.setBackgroundDrawable(createRoundBackground(context));
				LayoutParams skipParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
				skipParam.gravity = Gravity.RIGHT;
				skipParam.topMargin = SystemUtils.dpToPx(context, 20);
				skipParam.rightMargin = SystemUtils.dpToPx(context, 30);
				addView(skipButton, skipParam);
				// One extra second is added so that the first ticks show the full count. For a
				// start time of 5 the timer runs 6000 ms in 1000 ms steps, and the first tick at
				// about 5999 ms shows 5 seconds.
				skipTimer = new SkipTimer(StartAdManager.getInstance().getAppStartTime()*1000+1000,1000);
				skipTimer.start();
				skipButton.setTextColor(Color.WHITE);
				skipButton.requestFocus();
				skipButton.setOnClickListener(new View.OnClickListener(){
					
					@Override
					public void onClick(View v) {
						// After a skip the timer is cancelled, so onAdTimeUp does not follow.
						if (adListener != null)
							adListener.onAdSkip();
						if(skipTimer != null)
							skipTimer.cancel();
						
					}
					
				});
			}
		}catch (Exception e) {
			// Any exception while building the children is reported as an ad error instead of
			// being thrown to the caller.
			if (adListener != null) {
				adListener.onAdError();
			}
			
		}
		AdLog.debug(TAG, "see the density ====1.5");
		
	}
	
	/**
	 * skip button倒计时间
	 *
	 */
	class SkipTimer extends CountDownTimer{

		public SkipTimer(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			AdLog.error("AdWelcomeView", "see the == 倒计结束");
			if (adListener != null)
				adListener.onAdTimeUp();
			// skipButton is not null here, because a SkipTimer exists only when the button was
			// created.
			skipButton.setText("跳转中...");
		}

		@Override
		public void onTick(long millisUntilFinished) {
			AdLog.error("AdWelcomeView", "see the == 倒计进行中="+millisUntilFinished+"秒");
			// Integer division truncates, so 4999 ms shows as 4 seconds.
			skipButton.setText("跳过"+millisUntilFinished/1000+"秒");
		}
		
		
	}

	private ShapeDrawable createRoundBackground(Context ctx){
		// RoundRectShape takes eight values, an x and y radius for each of the four corners, here
		// all 20 dp.
		float[] array = new float[]{SystemUtils.dpToPx(ctx, 20),SystemUtils.dpToPx(ctx, 20), 
				SystemUtils.dpToPx(ctx, 20),SystemUtils.dpToPx(ctx,20),
				SystemUtils.dpToPx(ctx,20), SystemUtils.dpToPx(ctx,20), 
				SystemUtils.dpToPx(ctx, 20), SystemUtils.dpToPx(ctx, 20)} ;
		RoundRectShape rr = new RoundRectShape(array, null, null);
		ShapeDrawable drawable = new ShapeDrawable(rr);
		drawable.getPaint().setColor(Color.BLACK);
		// An alpha of 50 out of 255 makes the black fill mostly transparent behind the white text.
		drawable.getPaint().setAlpha(50);
		drawable.getPaint().setStyle(Paint.Style.FILL);
		return drawable;
	}

}
