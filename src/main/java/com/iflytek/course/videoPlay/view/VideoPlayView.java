/*
 * Wraps a Vitamio VideoView with a console bar, a header and a loading overlay, plays a URL and
 * reports how far the viewer got. setVideoInfo stores a resume position and the upload data;
 * setVideoPath or switchVideoPlay then set urlPath and call setUp, which loads the URI and
 * registers this view for the player's events. onPrepared seeks to the stored position, and
 * BUFFERING_END calls play, which starts a handler loop that polls the position into the console.
 * onCompletion and backExit send that position through HttpHelper. urlPath, currentVideoPosition,
 * mIsPlayComplete and the pause mask's visibility are shared state read across these callbacks.
 */
package com.iflytek.course.videoPlay.view;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.cd.playvideo.R;
import com.iflytek.course.videoPlay.bean.BeanVideoInfo;
import com.iflytek.course.videoPlay.interfaces.IConsoleOprationListener;
import com.iflytek.course.videoPlay.interfaces.IFullScreenOpration;
import com.iflytek.elpmobile.utils.StringUtils;
import com.iflytek.elpmobile.utils.ToastUtil;
import com.iflytek.elpmobile.utils.asynhttp.IStringRequestCallback;
import com.iflytek.playvideo.util.HttpHelper;

import io.vov.vitamio.LibsChecker;
import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the listener for the console and header controls, for every Vitamio player event it
 * registers in setUp, and for clicks on the center play icon and the video area.
 */
public class VideoPlayView extends RelativeLayout
		implements
		  IConsoleOprationListener,
		  MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		  MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener, View.OnClickListener {

	private Context mContext = null;
	private View mView = null;
	private VideoPlayConsole mConsole = null;
	private VideoPlayHeader mHeader = null;
	private VideoPlayLoading mLoading = null;
	private VideoView mVideo = null;
	private Uri mUri;

	private AudioManager mAudioManager = null;
	int mScreenHeight = 0;
	int mScreenWidth = 0;
	
	private TimerTask timeTask;
	/**
	 * True while the console and header are shown; the timer task checks it before hiding them.
	 */
	private boolean               mIsControlShow  = false;
	/**
	 * One Timer for the whole view; showContrlBar cancels the previous task and schedules a new
	 * one on it.
	 */
	private Timer                 mControlTimer          = new Timer();

	/** 是否为全屏 */
	private boolean               mIsFullScreen         = false;
	private boolean               mIsPlayComplete = false;

	private View                  mVMask              = null;
	private View                  mVLoadingBgc       = null;
	private ImageView             mIconCenterPlay     = null;
	/**
	 * Set once the pre-draw listener has read a non-zero size, so the small-screen size is
	 * captured only once.
	 */
	private boolean               hasMeasured          = false;
	/** 小屏高度 */
	private int                    orHeight               = 0;
	/** 小屏宽度 */
	private int                    orWidth                = 0;
	private String                urlPath              = "";
	
	private RelativeLayout        mRlVideoMainView     = null;
	private RelativeLayout        mRlVideoCenterView   = null;
	private IFullScreenOpration   listen               = null;
	/**
	 * Suffix placed between the base path and the token, e.g. base "v" and token "t" give
	 * "v/360p.mp4t".
	 */
	private String                mCurrentDefinition  = "/360p.mp4";
	/** 是否是预览视频（true是预览、false是精品） */
	private boolean               mIsVideoPreview      = true;
	private String                mCurrentToken    = "";
	private String                mCurrentVideoPath= "";
	
	public VideoPlayView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Returns early when the Vitamio check fails, leaving every view field null; the context
		// must be an Activity because of the cast.
		if (!LibsChecker.checkVitamioLibs((Activity)context)) {
			return;
		}
		mContext = context;
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mView = inflater.inflate(R.layout.include_playview, this);
		mAudioManager = (AudioManager)mContext.getSystemService(Context.AUDIO_SERVICE);
		initView();
	}
	/**
	 * An empty path shows a toast and hides the loader; any other path goes straight to setUp.
	 */
	public void setVideoPath(String path){
		this.urlPath = path;
		if(StringUtils.isEmpty(this.urlPath)){
			ToastUtil.showShort(mContext, "该视频无法播放");
			mLoading.setVisibility(View.GONE);
		}else{
			setUp();
		}
	}
	/**
	 * @Title: switchDefinition 
	 * @Description:切换清晰度 
	 * @return void 
	 */
	private void switchDefinition(){
		// Paid videos rebuild the URL from the stored base path and token; preview videos append
		// the suffix to the current urlPath.
		if(!mIsVideoPreview){
			urlPath = mCurrentVideoPath + mCurrentDefinition + mCurrentToken;
		}else{
			urlPath = urlPath + mCurrentDefinition;
		}
		// The current playback is stopped before setUp so the new URI starts fresh; the progress
		// bar then shows the last polled position.
		mVideo.pauseVideo();
		mVideo.stopPlayback();
		setUp();
		mLoading.setTvLoadeRate("");
		mLoading.setTvDownLoadeRate("");
		mConsole.setSkbVideoProgress((int)currentVideoPosition);
	}
	/** 
	 * @Title: switchVideoPlay 
	 * @Description:切换精品视频播放 
	 * @param videoInfo 视频信息
	 * @param token 视频token
	 * @param videoPath 视频地址
	 * @return void 
	 */
	public void switchVideoPlay(final BeanVideoInfo videoInfo, String token, String videoPath){
		mIsVideoPreview = false;
		mCurrentToken = token;
		mCurrentVideoPath = videoPath;
		
		String path = videoPath + mCurrentDefinition + token;
		
		// Compares the complete built path, so the same video with the same token and definition
		// only shows a toast and nothing is reset.
		if(StringUtils.isEqual(urlPath, path)){
			ToastUtil.showCustom(mContext, "该视频正在播放!");
		}else{
			if(!StringUtils.isEmpty(videoInfo.getVideoTitle())){
				mHeader.setTvVideoName(videoInfo.getVideoTitle());
			}
			
			urlPath = path;
			if(mVideo!=null){
				mVideo.pauseVideo();
				mVideo.stopPlayback();
				// Resets the console for the new video: the play control stays disabled until
				// BUFFERING_END enables it, and the position is cleared.
				mConsole.setImgPlayResource(R.drawable.play_lit);
				mVMask.setVisibility(View.GONE);
				mIconCenterPlay.setVisibility(View.GONE);
				mConsole.setLiConsolePlayEnable(false);
				mVLoadingBgc.setVisibility(View.VISIBLE);
				mConsole.setTotalTime("00:00/00:00");
				currentVideoPosition = 0;
				mConsole.setSkbVideoProgress((int) currentVideoPosition);
				try {
					setUp();
				}catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
	/** 横竖屏切换监听 */
	public void setListen(IFullScreenOpration listen) {
		this.listen = listen;
	}
	
	private void initView() {
		mVideo = (VideoView) mView.findViewById(R.id.video_view);
		mConsole = (VideoPlayConsole)mView.findViewById(R.id.videoConsole);
		mLoading = (VideoPlayLoading)mView.findViewById(R.id.videoLoading);
		mHeader = (VideoPlayHeader)mView.findViewById(R.id.videoHeader);
		mRlVideoCenterView  = (RelativeLayout)findViewById(R.id.rl_video_center_view);
		mVMask = mView.findViewById(R.id.v_pauseFullView);
		mVLoadingBgc = mView.findViewById(R.id.v_video_bgc);
		mIconCenterPlay = (ImageView)mView.findViewById(R.id.icon_center_play_bt);
		mRlVideoMainView = (RelativeLayout)findViewById(R.id.rl_videoMainView);
		
		// The pre-draw listener keeps returning true so drawing goes on; after the first non-zero
		// size its guard makes it do nothing.
		ViewTreeObserver vto = mRlVideoMainView.getViewTreeObserver();
		vto.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
			@Override
			public boolean onPreDraw() {
				if (!hasMeasured && orWidth == 0 && orHeight == 0) {
					orWidth = mRlVideoMainView.getWidth();
					orHeight = mRlVideoMainView.getHeight();
					if (orWidth != 0 && orHeight != 0) {
						hasMeasured = true;
					}
				}
				return true;
			}
		});
		/** 设置音量拖条 */
		int maxSound = mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentSound = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		mConsole.setSoundMax(maxSound);
		mConsole.setSkbSoundProgress(currentSound);
		mConsole.setSoundLeftVisibility(View.GONE);
		mIconCenterPlay.setOnClickListener(this);
		mRlVideoCenterView.setOnClickListener(this);
		mConsole.setListen(VideoPlayView.this);
		mHeader.setListen(VideoPlayView.this);
		// The play control stays disabled until the first BUFFERING_END enables it.
		mConsole.setLiConsolePlayEnable(false);
		mHeader.setVisibility(View.GONE);
	}

	/**
	 * Uploads before stopping, because the position is reset to 0 afterwards; finishing relies on
	 * the context being an Activity.
	 */
	public void backExit(){
		//上传
		uploader((int)currentVideoPosition);
		mVideo.pauseVideo();
		mVideo.stopPlayback();	
		currentVideoPosition = 0;
		((Activity)mContext).finish();
	}
	
	/**
	 * Shows the video with the console and header hidden, and writes the total time already taken
	 * from onPrepared.
	 */
	public void showFullControlBar(){
		mVideo.setVisibility(View.VISIBLE);
		mConsole.setVisibility(View.GONE);
		mHeader.setVisibility(View.GONE);
		mConsole.setSoundLeftVisibility(View.GONE);
		mConsole.setLiFullScreenVisibility(View.GONE);
		mConsole.setCurrentTimeVisibility(View.VISIBLE);
		mConsole.setTotalTime(toTime(totalTime));
	}
	/**
	 * @Title: playOrReplay 
	 * @Description:重新播放
	 */
	private void playOrReplay() {
		// After completion the player was stopped in onCompletion, so the video is reloaded
		// through setUp rather than just started.
		if (mIsPlayComplete) {
			currentVideoPosition = 0;
			mConsole.setSkbVideoProgress(0);
			mConsole.setTotalTime(toTime((int) mVideo.getDuration()));
			mVMask.setVisibility(View.GONE);
			mIconCenterPlay.setVisibility(View.GONE);
			mVLoadingBgc.setVisibility(View.VISIBLE);
			setUp();
		} else {
			play();
		}
	}
	
	private void showVideoLoading(){
		mLoading.setVisibility(View.VISIBLE);
	}
	/**
	 * Sets the URI and then registers the listeners; the loading overlay shown here stays up until
	 * BUFFERING_END or an error hides it.
	 */
	public void setUp() {
		mRlVideoMainView.setVisibility(View.VISIBLE);
		if(StringUtils.isEmpty(urlPath)){
			mLoading.setVisibility(View.GONE);
			ToastUtil.showShort(mContext, "该视频无法播放！");
		}else{
			mUri = Uri.parse(urlPath);
			mVideo.setVideoURI(mUri);
			showVideoLoading();
			try {
				mVideo.requestFocus();
				mVideo.setOnBufferingUpdateListener(this);
				mVideo.setOnInfoListener(this);
				mVideo.setOnCompletionListener(this);
				mVideo.setOnErrorListener(this);
				mVideo.setOnPreparedListener(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	private void showContrlBar(){
		mConsole.setVisibility(View.VISIBLE);
		mHeader.setVisibility(View.VISIBLE);
		mIsControlShow = true;
		if(timeTask != null){
			timeTask.cancel();
		}
		// The task runs on the timer thread, so it posts message 1 to controlBarHandler to hide
		// the views on the main thread, five seconds after the last call.
		timeTask = new TimerTask() {
			@Override
			public void run() {
				if (mIsControlShow) {
					//给handler发消息
					Message msg = controlBarHandler.obtainMessage(1);
					controlBarHandler.sendMessage(msg);
				}
			}
		};
		mControlTimer.schedule(timeTask, 5000);
	}
	
	/**
	 * @Title: toTime 
	 * @Description:毫秒转换成时分秒
	 * @param time 毫秒
	 * @return String 
	 */
	private String toTime(int time) {
		// Example: 3725000 ms gives 3725 s, 62 min and 1 h, then 5 s and 2 min, so "01:02:05";
		// 75000 ms gives "01:15" because the hour is 0.
		int hour = 0;
		int minute = 0;
		int second = 0;
		second = time / 1000;
		minute = second / 60;
		hour = minute / 60;
		second = second % 60;
		minute = minute % 60;
		return hour == 0 ? String.format("%02d:%02d", minute, second) 
				: String.format("%02d:%02d:%02d", hour, minute, second);
	}
	
	/**
	 * Clears the completion flag before sending message 1, because the polling loop stops while
	 * that flag is set.
	 */
	public void play(){
		mIsPlayComplete = false;
		mVideo.startVideo();
		handler.sendEmptyMessage(1);
		mConsole.setImgPlayResource(R.drawable.pause);
		mVMask.setVisibility(View.GONE);
		mIconCenterPlay.setVisibility(View.GONE);
	}
	
	/**
	 * @Title: continuePlay 
	 * @Description:继续播放
	 * @return void
	 */
	public void continuePlay(){
		// Does nothing after completion, since onCompletion stopped the player and only setUp can
		// load it again.
		if(!mIsPlayComplete){
			mVideo.startVideo();
			handler.sendEmptyMessage(1);
			mConsole.setImgPlayResource(R.drawable.pause);
			mVMask.setVisibility(View.GONE);
			mIconCenterPlay.setVisibility(View.GONE);
		}
	}
	
	/**
	 * @Title: returnVideoIsplaying 
	 * @Description:判断正在播放
	 * @return boolean 
	 */
	public boolean returnVideoIsplaying() {
		return mVideo.isPlaying();
	}
	
	public void videoPause(){
		if(mVideo != null){
			mVideo.pauseVideo();
			mConsole.setImgPlayResource(R.drawable.play_lit);
			mVMask.setVisibility(View.VISIBLE);
			mIconCenterPlay.setVisibility(View.VISIBLE);
		}
	}
	public void stopPlayBack(){
		mVideo.stopPlayback();
	}
	/** 控制栏自动隐藏的handler */
	private Handler controlBarHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:
				mConsole.setVisibility(View.GONE);
				mHeader.setVisibility(View.GONE);
				mIsControlShow = false;
				break;
			default:
				break;
			}
		};
	};
	/**
	 * 列表变为小屏幕
	 */
	public void setFullScreenHide(){
		mConsole.setFullScreenHide();
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		mLoading.setTvLoadeRate(percent + "%");
	}
	
	@Override
	public void onPrepared(MediaPlayer mp) {
		mConsole.setVideoMax((int) mp.getDuration());
		// Duration is in milliseconds, the same unit as the seek bar and toTime.
		totalTime = (int) mp.getDuration();
		// The first prepare after setVideoInfo resumes from mLastPosition; a replay or a switched
		// video starts from 0.
		currentVideoPosition = mLastPosition;
		mLastPosition = 0;
		mp.seekTo(currentVideoPosition);
	}

	@Override
	public boolean onInfo(MediaPlayer mp, int what, int extra) {
		switch (what) {
		// Pauses while buffering and disables the play control. BUFFERING_END below re-enables it
		// and calls play(), unless the user paused (the mask shows).
		case MediaPlayer.MEDIA_INFO_BUFFERING_START:
			// 开始缓存，暂停播放
			if (mp.isPlaying()) {
				mVideo.pauseVideo();
				mConsole.setLiConsolePlayEnable(false);
				mConsole.setImgPlayResource(R.drawable.play_lit);
			}
			// Old rate texts are cleared so the overlay doesn't show values from the previous
			// buffering.
			mLoading.setBarVideoLoadingVisibility(View.VISIBLE);
			mLoading.setTvLoadeRate("");
			mLoading.setTvDownLoadeRate("");
			mLoading.setVisibility(View.VISIBLE);
			break;
		case MediaPlayer.MEDIA_INFO_BUFFERING_END:
			// 缓存完成，继续播放
			mConsole.setLiConsolePlayEnable(true);
			mVLoadingBgc.setVisibility(View.GONE);
			// The visible pause mask marks a user pause, so buffering ending then doesn't restart
			// playback.
			if (mVMask.getVisibility() != View.VISIBLE)
				play();
			mLoading.setBarVideoLoadingVisibility(View.GONE);
			mLoading.setVisibility(View.GONE);
			break;
		case MediaPlayer.MEDIA_INFO_DOWNLOAD_RATE_CHANGED:
			// 显示 下载速度
			mLoading.setTvDownLoadeRate(extra + "kb/s" + "  ");
			break;
		}
		// Returns true for every info code, including those not handled above.
		return true;
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Playback is stopped only if it was running; the loader is hidden and a toast shown in
		// every case.
		if(mp.isPlaying()){
			mVideo.pauseVideo();
			mVideo.stopPlayback();
		}
		mLoading.setVisibility(View.GONE);
		ToastUtil.showShort(mContext, "该视频解析出错！");
		return true;
	}
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		//上传进度
		uploader((int)currentVideoPosition);
		//防止循环播放而添加的
		mIsPlayComplete = true;
		// Reset only after the upload above, so the upload gets the last polled position.
		currentVideoPosition = 0;
		mConsole.setVisibility(GONE);
		mConsole.setImgPlayResource(R.drawable.play_lit);
		mConsole.setLiConsolePlayEnable(false);
		mVMask.setVisibility(VISIBLE);
		mIconCenterPlay.setVisibility(View.VISIBLE);
		mVideo.pauseVideo();
		mVideo.stopPlayback();
	}
	
	/** 当前播放时间 */  
	private static long currentVideoPosition;
	/** 视频总时间 */
 	private int totalTime  = 0;
	/**
	 * Message 1 reads the position, updates the console and sends itself again with no delay, so
	 * the loop runs until playback pauses or completes.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 1:				
				if (!mIsPlayComplete && mVideo.isPlaying()) {
					if (mVideo != null) {
						currentVideoPosition = mVideo.getCurrentPosition();
					}
					mConsole.setTotalTime(toTime(totalTime));
					mConsole.setCurrentTime(toTime((int) currentVideoPosition));
					mConsole.setSkbVideoProgress((int) currentVideoPosition);
					handler.sendEmptyMessage(1);
				}
			}
		};
	};
	private int currentSoundPosition = 0;
	
	/**
	 * Reads the level from the sound bar; at 0 it stays at 0 and shows a toast; flag 0 sets the
	 * volume without system UI.
	 */
	public void keyVolumeDown(){
		currentSoundPosition = mConsole.getSkbSoundProgress();
		if(currentSoundPosition != 0){
			currentSoundPosition--;
		}else{
			ToastUtil.showShort(mContext, "音量已调至最小！");
		}
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentSoundPosition, 0);
		mConsole.setSkbSoundProgress(currentSoundPosition);
		showContrlBar();
	}
	
	/**
	 * Adds one to the sound bar level, writes it to the music stream and shows the control bar.
	 */
	public void keyVolumeUp(){
		currentSoundPosition = mConsole.getSkbSoundProgress();
		currentSoundPosition++;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, currentSoundPosition, 0);
		mConsole.setSkbSoundProgress(currentSoundPosition);
		showContrlBar();
	}
	
	@Override
	public void seekBarSoundChange(int progress) {
		// The progress value is used directly as a volume index, matching the bar's range set in
		// initView.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
	}

	@Override
	public void seekBarVideoChange(int progress) {
		// Progress is in milliseconds, since the bar's max is the duration set in onPrepared.
		mVideo.seekTo(progress);
	}

	@Override
	public void btnPlayClick() {
		// Toggles on the player's state: pausing shows the mask and center icon, playing hides
		// them.
		if(mVideo.isPlaying()){
			videoPause();
		}else{
			play();	
		}
	}
	
	@Override
	public void btnFullScreenClick() {
	}

	@Override
	public void btnDefinitionClick() {
	}
	@Override
	public void playViewBack() {
		backExit();
	}
	@Override
	public void onClick(View view) {
		// The center icon plays or replays; a tap anywhere else on the video area only shows the
		// control bar.
		int id = view.getId();
		if(id == R.id.icon_center_play_bt){
			playOrReplay();	
		}else if(id == R.id.rl_video_center_view){
			showContrlBar();	
		}
	}
	/**
	 * True from onCompletion until play clears it.
	 */
	public boolean returnIsComplete(){
		return mIsPlayComplete;
	}
	private Handler mHandlerDefinition = new Handler() {
	};
	private UpLoadeProgressCallback mUpProgressCallback = new UpLoadeProgressCallback();

	/**
	 * Both callbacks are empty, so the upload's result has no effect on the player.
	 */
	private class UpLoadeProgressCallback implements IStringRequestCallback {
		@Override
		public void onSuccess(int code, String data) {
		}

		@Override
		public void onFailure(int error, String msg) {
		}
		
	}
	BeanVideoInfo mVideoInfo = null;
	int mLastPosition = 0;
	private HttpHelper mHttpHelper = HttpHelper.getInstance();
	
	/**
	 * Must be called before any upload, because uploader reads the cell id, user id and URL from
	 * mVideoInfo.
	 */
	public void setVideoInfo(BeanVideoInfo videoInfo){
		mVideoInfo = videoInfo;
		// The stored length is in seconds and the player works in milliseconds, e.g. 75 becomes
		// 75000. The next onPrepared seeks to this value.
		mLastPosition = videoInfo.getLength() * 1000;
	}
	
	/**
	 * The length argument is the position in milliseconds, taken from currentVideoPosition by both
	 * callers.
	 */
	private void uploader(int length){
		mHttpHelper.uploadeProgress(length, mVideoInfo.getCellId(), 
				mVideoInfo.getUserId(), mVideoInfo.getUploaderUrl(), mUpProgressCallback);
	}
}
