/*
 * Shows a draggable round icon in its own window above the host activity, with a menu of items
 * that open a url in QytxUserinfoActivity. Touch events move the window, and on release it snaps
 * to the left or right edge, where updateSide lays out the icon and menu margins for that side.
 * After a release or the first show, a repeating timer task posts message 100 to FloatHandler.
 * While fadePending is set, that message swaps in an edge icon, lowers the window alpha to 0.7 and
 * closes the menu. The timer, task and handler all read this view's fields, so destroy must be the
 * last call, because it removes the window and stops them.
 */
package com.pellaro.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pellaro.activity.QytxUserinfoActivity;
import com.pellaro.config.SdkConfig;
import com.pellaro.utils.ViewUtils;

import java.util.Timer;
import java.util.TimerTask;

public class QYTXFloatView extends FrameLayout implements View.OnTouchListener {

	/**
	 * 系统窗口管理器
	 */
	WindowManager windowManager;

	/**
	 * Screen size in pixels, read in init and refreshed on configuration change. Half the width is
	 * the left/right snap threshold in onTouch.
	 */
	private int screenWidth;
	private int screenHeight;
	/**
	 * 记录按下时x和y坐标
	 */
	private float downX;
	/**
	 * Offset of the finger inside the view at ACTION_DOWN. Subtracting it from the raw screen
	 * position keeps the same point of the icon under the finger while dragging.
	 */
	private float downY;
	/**
	 * Set on the first move past the threshold and cleared on the next down. The root click
	 * listener ignores taps while it is true, because onTouch returns false and the click still
	 * fires after a drag.
	 */
	boolean isDragging;

	// 小悬浮窗的参数
	WindowManager.LayoutParams layoutParams;
	// 定时器
	private Timer timer;
	/**
	 * Created before init runs. FadeTask posts to it from the timer thread, so icon and window
	 * changes run on the thread that built this view.
	 */
	final Handler handler;
	// 定时将悬浮窗变为半透明贴边状态的任务
	private TimerTask fadeTask;
	private FrameLayout floatLayout;
	// 圆形小悬浮窗的背景
	ImageView iconView;
	/**
	 * The message that FadeTask and hide post to FloatHandler to fade the view.
	 */
	static final int messageWhat = 100;
	Context context;
	/**
	 * The edge the icon last snapped to. FloatHandler reads it to pick the edge icon, and
	 * onConfigurationChanged reads it to re-dock.
	 */
	boolean onRight;
	/**
	 * Set by scheduleFade and cleared by FloatHandler on the first message 100, so later repeats
	 * of the task change nothing until the next scheduleFade.
	 */
	boolean fadePending;
	LinearLayout menuLayout;

	TextView libaoText;

	TextView kefuText;

	private TextView accountText;

	private TextView fudianText;

	private TextView tuijianText;
	
	/**
	 * Makes show2 reset the icon, alpha and fade timer only the first time it makes the view
	 * visible.
	 */
	private boolean firstShow = true;

	/**
	 * The context must be an Activity because init casts it. If the cast or any window step
	 * throws, the exception is swallowed and no window is added, but the timer is still created.
	 */
	public QYTXFloatView(Context context) {
		super(context);
		handler = new FloatHandler(this);
		init(context);
	}

	private void init(Context context) {
		try {
			this.context = context;
			windowManager = ((Activity) context).getWindowManager();
			DisplayMetrics displayMetrics = new DisplayMetrics();
			windowManager.getDefaultDisplay().getMetrics(displayMetrics);
			screenWidth = displayMetrics.widthPixels;
			screenHeight = displayMetrics.heightPixels;
			layoutParams = new WindowManager.LayoutParams();
			// 设置window type
			layoutParams.type = WindowManager.LayoutParams.LAST_APPLICATION_WINDOW;
			// 设置图片格式，效果为背景透明
			layoutParams.format = PixelFormat.RGBA_8888;
			// 设置FLAG_NOT_FOCUSABLE，悬浮窗口不获取焦点，也不响应物理按键
			layoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
			// 调整悬浮窗显示的停靠位置为左侧置顶
			layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
			// Replaces the metrics height with the display height. The window starts at the left
			// edge, halfway down, e.g. y = 960 on a 1920 px tall display.
			screenHeight = windowManager.getDefaultDisplay().getHeight();
			layoutParams.x = 0;
			layoutParams.y = screenHeight / 2;
			layoutParams.width = LayoutParams.WRAP_CONTENT;
			layoutParams.height = LayoutParams.WRAP_CONTENT;
			// 小悬浮窗的布局
			View smallview = inflateView(context);
			// The inflated layout is the only child, and this view itself becomes the floating
			// window with the params set above.
			addView(smallview);
			windowManager.addView(this, layoutParams);
		} catch (Exception e) {
		}
		// Created outside the try so that scheduleFade has a timer even when the window setup
		// failed.
		timer = new Timer();
	}

	/**
	 * A null or empty url shows a toast and opens nothing. Otherwise it starts
	 * QytxUserinfoActivity with the url as the "url" extra, and the NEW_TASK flag lets a plain
	 * context start it.
	 */
	private void openUrl(String url) {
		if (TextUtils.isEmpty(url)) {
			Toast.makeText(context, "此功能暂未开通", Toast.LENGTH_SHORT).show();
		} else {
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			intent.putExtra("url", url);
			intent.setClass(context, QytxUserinfoActivity.class);
			context.startActivity(intent);
		}
	}

	/**
	 * 更新小悬浮窗的状态
	 * 
	 * @param isRight
	 *            小悬浮窗是否在右边，true代表在右边， false 代表 在左边
	 */
	void updateSide(boolean isRight) {
		// Both branches align the icon and container to the chosen side and give most menu items 4
		// dp on each side. Only the outer margins differ: docked left, accountText gets 45 dp on
		// its left; docked right, fudianText gets 45 dp on its right and accountText 16 dp on its
		// left.
		if (isRight) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView
					.getLayoutParams();
			params.gravity = Gravity.RIGHT;
			iconView.setLayoutParams(params);
			params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
			params.gravity = Gravity.RIGHT;
			floatLayout.setLayoutParams(params);

			// itemMargin holds 4 dp and iconMargin 45 dp, converted with the current density, e.g.
			// 8 and 90 px at density 2.
			int itemMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
							.getDisplayMetrics());
			int iconMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources()
							.getDisplayMetrics());

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			// 4 dp times 4, so 16 dp, or 32 px at density 2.
			layoutParams.leftMargin = itemMargin * 2 * 2;
			accountText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) kefuText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			kefuText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) libaoText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			libaoText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) tuijianText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			tuijianText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) fudianText
					.getLayoutParams();
			layoutParams.rightMargin = iconMargin;
			layoutParams.leftMargin = itemMargin;
			fudianText.setLayoutParams(layoutParams);
		} else {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) iconView
					.getLayoutParams();
			// Only this branch clears the icon's margins.
			params.setMargins(0, 0, 0, 0);
			params.gravity = Gravity.LEFT;
			iconView.setLayoutParams(params);
			params = (FrameLayout.LayoutParams) floatLayout.getLayoutParams();
			params.gravity = Gravity.LEFT;
			floatLayout.setLayoutParams(params);

			int itemMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 4, context.getResources()
							.getDisplayMetrics());
			int iconMargin = (int) TypedValue.applyDimension(
					TypedValue.COMPLEX_UNIT_DIP, 45, context.getResources()
							.getDisplayMetrics());

			LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) accountText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = iconMargin;
			accountText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) kefuText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			kefuText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) libaoText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			libaoText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) tuijianText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin;
			layoutParams.leftMargin = itemMargin;
			tuijianText.setLayoutParams(layoutParams);

			layoutParams = (LinearLayout.LayoutParams) fudianText
					.getLayoutParams();
			layoutParams.rightMargin = itemMargin * 4;
			layoutParams.leftMargin = itemMargin;
			fudianText.setLayoutParams(layoutParams);
		}
	}

	/**
	 * 获取要加载的布局
	 */
	private View inflateView(Context context) {
		// Layout, ids and drawables are resolved by name at run time through SdkConfig.getResId,
		// so resources with exactly these names must exist.
		View view = LayoutInflater.from(context).inflate(
				SdkConfig.getResId(context, "qy_float_view", "layout"), null);
		floatLayout = view.findViewById(SdkConfig.getResId(context,
				"float_view", "id"));
		iconView = view.findViewById(SdkConfig.getResId(context,
				"float_view_icon_imageView", "id"));
		menuLayout = view.findViewById(SdkConfig.getResId(context,
				"ll_menu", "id"));
		accountText = view.findViewById(SdkConfig.getResId(context,
				"tv_account", "id"));
		accountText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// The menu is closed before the page opens, so it is hidden when the user returns.
				menuLayout.setVisibility(View.GONE);
				openUrl(SdkConfig.accountUrl);
			}
		});
		kefuText = view.findViewById(SdkConfig.getResId(context,
				"tv_kefu", "id"));
		kefuText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Clears the new flag and switches to the plain background. If libaoHasNew is also
				// not "1", FloatHandler will then pick the plain edge icon.
				SdkConfig.kefuHasNew = "0";
				kefuText.setBackgroundResource(SdkConfig.getResId(context,
						"qy_kefut", "drawable"));
				openUrl(SdkConfig.kefuUrl);
				menuLayout.setVisibility(View.GONE);

			}
		});
		// The root has both a touch and a click listener. onTouch returns false so the click still
		// runs, and isDragging decides whether it toggles the menu.
		view.setOnTouchListener(this);
		view.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View view) {
				if (!isDragging) {
					if (menuLayout.getVisibility() == View.VISIBLE) {
						menuLayout.setVisibility(View.GONE);
					} else {
						menuLayout.setVisibility(View.VISIBLE);
						ViewUtils.onMenuOpened(context);
					}
				}
			}
		});
		libaoText = view.findViewById(SdkConfig.getResId(context,
				"tv_libao", "id"));
		libaoText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				// Same pattern as kefu: clear the flag, show the plain background, open the page,
				// close the menu.
				SdkConfig.libaoHasNew = "0";
				libaoText.setBackgroundResource(SdkConfig.getResId(context,
						"qy_libaot", "drawable"));
				openUrl(SdkConfig.libaoUrl);
				menuLayout.setVisibility(View.GONE);
			}
		});

		view.measure(View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED), View.MeasureSpec
				.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

		tuijianText = view.findViewById(SdkConfig.getResId(context,
				"tv_tuijian", "id"));
		tuijianText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openUrl(SdkConfig.tuijianUrl);
				menuLayout.setVisibility(View.GONE);
			}
		});
		fudianText = view.findViewById(SdkConfig.getResId(context,
				"tv_fudian", "id"));
		fudianText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View view) {
				openUrl(SdkConfig.fudianUrl);
				menuLayout.setVisibility(View.GONE);
			}
		});

		// 根据配置隐藏未开通的菜单项
		if (!SdkConfig.accountEnabled.equals("1")) {
			// Items whose enabled flag is not exactly "1" are removed from the layout. These flags
			// must be non-null, because equals is called on them.
			accountText.setVisibility(View.GONE);
		}
		if (!SdkConfig.libaoEnabled.equals("1")) {
			libaoText.setVisibility(View.GONE);
		}
		if (!SdkConfig.kefuEnabled.equals("1")) {
			kefuText.setVisibility(View.GONE);
		}
		if (!SdkConfig.tuijianEnabled.equals("1")) {
			tuijianText.setVisibility(View.GONE);
		}
		// A new flag of "1" picks the r background and anything else picks the t one. The click
		// handlers later switch back to t.
		if (SdkConfig.libaoHasNew.equals("1")) {
			libaoText.setBackgroundResource(SdkConfig.getResId(context,
					"qy_libaor", "drawable"));
		} else {
			libaoText.setBackgroundResource(SdkConfig.getResId(context,
					"qy_libaot", "drawable"));
		}
		if (SdkConfig.kefuHasNew.equals("1")) {
			kefuText.setBackgroundResource(SdkConfig.getResId(context,"qy_kefur","drawable"));
		} else {
			kefuText.setBackgroundResource(SdkConfig.getResId(context,"qy_kefut","drawable"));
		}
		return view;
	}

	/**
	 * Only stops the timer task. fadePending is left unchanged, and a message already posted still
	 * reaches the handler.
	 */
	private void cancelFade() {
		// 如果存在贴边定时任务则取消掉并置空
		if (fadeTask != null) {
			fadeTask.cancel();
			fadeTask = null;
		}
	}

	/**
	 * 移除浮窗
	 */
	private void removeFloatView() {
		// Failures, such as a window that was never added, are caught and printed.
		try {
			windowManager.removeView(this);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时将悬浮窗变为半透明贴边状态
	 */
	private void scheduleFade() {
		// The first run comes 6 s after this call, then every 3 s. Only the first run after each
		// call changes anything, because FloatHandler clears fadePending.
		fadePending = true;
		// 如果存在贴边定时任务则取消掉并置空，然后重新生成
		if (fadeTask != null) {
			try {
				fadeTask.cancel();
				fadeTask = null;
			} catch (Exception e) {
			}
		}
		// A cancelled TimerTask cannot be scheduled again, so a new one is built every time.
		fadeTask = new FadeTask(this);
		if (fadePending)
			timer.schedule(fadeTask, 6000L, 3000L);
	}

	/**
	 * 隐藏悬浮窗
	 */
	public void hide() {
		// Posts message 100 directly, so with a fade pending the icon takes its edge look and the
		// menu closes without waiting for the timer. The queued task is then cancelled.
		setVisibility(View.GONE);
		Message message = handler.obtainMessage();
		message.what = messageWhat;
		handler.sendMessage(message);
		cancelFade();
	}

	/**
	 * 显示悬浮窗
	 */
	public void show2() {
		try {
			// Does nothing when already visible. Only the first show restores the full icon and
			// alpha and starts the countdown; later shows only make the view visible. Any
			// exception is swallowed.
			if (getVisibility() != View.VISIBLE) {
				setVisibility(View.VISIBLE);
				if(firstShow){
					iconView.setImageResource(SdkConfig.getResId(
							context, "qy_floatlogo", "drawable"));
					layoutParams.alpha = 1.0F;
					windowManager.updateViewLayout(this, layoutParams);
					scheduleFade();
					firstShow = false;
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * 销毁悬浮窗
	 */
	public void destroy() {
		// The message posted by hide is dropped at the end if it has not run yet. The timer is
		// null afterwards, so nothing may call scheduleFade after destroy.
		hide();
		removeFloatView();
		cancelFade();
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		try {
			handler.removeMessages(messageWhat);
		} catch (Exception e) {
		}
	}

	/**
	 * 屏幕方向变换时，贴在右边的悬浮窗重新贴到右边
	 */
	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		// Re-reads the screen size and keeps y. A view docked right gets x set to the new width,
		// e.g. 1920 after turning to a 1920 px wide landscape; a view docked left keeps its x.
		// Other orientations keep the params, but they are still re-applied.
		super.onConfigurationChanged(newConfig);
		DisplayMetrics displayMetrics = new DisplayMetrics();
		windowManager.getDefaultDisplay().getMetrics(displayMetrics);
		screenWidth = displayMetrics.widthPixels;
		screenHeight = displayMetrics.heightPixels;
		int x = layoutParams.x;
		int y = layoutParams.y;
		switch (newConfig.orientation) {
		case Configuration.ORIENTATION_LANDSCAPE:
			if (onRight) {
				this.layoutParams.x = screenWidth;
				this.layoutParams.y = y;
			} else {
				this.layoutParams.x = x;
				this.layoutParams.y = y;
			}
			break;
		case Configuration.ORIENTATION_PORTRAIT:
			if (onRight) {
				this.layoutParams.x = screenWidth;
				this.layoutParams.y = y;
			} else {
				this.layoutParams.x = x;
				this.layoutParams.y = y;
			}
			break;
		default:
			break;
		}
		windowManager.updateViewLayout(this, layoutParams);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Runs on every event, so no fade is scheduled while the finger is down or moving.
		cancelFade();
		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Position relative to the view, not the screen, so it serves as the drag offset.
			downX = event.getX();
			downY = event.getY();
			iconView.setImageResource(SdkConfig.getResId(context, "qy_floatlogo",
					"drawable"));
			layoutParams.alpha = 1f;
			windowManager.updateViewLayout(this, layoutParams);
			isDragging = false;
			break;
		case MotionEvent.ACTION_MOVE:
			float mx = event.getX();
			float my = event.getY();
			// Moves only when both axes changed by more than 3 px, e.g. 50 px across with 2 px
			// down does not drag.
			if (Math.abs(downX - mx) > 3 && Math.abs(downY - my) > 3) {
				// Window origin is the raw position minus the down offset, e.g. raw (500, 800)
				// with offset (20, 30) gives (480, 770).
				isDragging = true;
				// 悬浮窗跟随手指移动
				layoutParams.x = (int) (x - downX);
				layoutParams.y = (int) (y - downY);
				windowManager.updateViewLayout(this, layoutParams);
				menuLayout.setVisibility(View.GONE);
			}
			break;
		// Snaps to an edge: on a 1080 px wide screen, x of 540 or more becomes 1080 with onRight
		// set, and anything less becomes 0. It then restores the full icon, lays out for that side
		// and restarts the fade countdown.
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// 根据悬浮窗最终位置决定贴左边还是右边
			if (layoutParams.x >= (screenWidth / 2)) {
				layoutParams.x = screenWidth;
				onRight = true;
			} else if (layoutParams.x < (screenWidth / 2)) {
				onRight = false;
				layoutParams.x = 0;
			}
			iconView.setImageResource(SdkConfig.getResId(context, "qy_floatlogo",
					"drawable"));
			updateSide(onRight);
			scheduleFade();
			windowManager.updateViewLayout(this, layoutParams);
			// Clears the offsets so the next gesture starts from its own ACTION_DOWN.
			downY = 0;
			downX = 0;
			break;
		}
		// False lets the view go on handling the event, so the root click listener still fires.
		return false;
	}

}
