/*
 * A banner ad view that refreshes itself, picks ads at random by weight, and draws each one either
 * as an image or as an icon with flipping text. loadAd must be called first. It fills the ad and
 * weight lists and posts MSG_SHOW_VIEW, after which updateShowView redraws on a timer through
 * BannerHandler. A failed or empty load is retried a minute later. Every delay goes through
 * handleSendMessageDelay, so each message id has at most one pending copy, and Destroy sets a flag
 * that makes the handler ignore all later messages.
 */
package com.lanmera.api.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.AdListener;
import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.config.ServerConfigUtil;
import com.lanmera.api.enums.EventID;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Banner广告
 * 
 */
public class BannerView extends RelativeLayout implements View.OnClickListener {
	public static final String TAG = "banner";

	/**
	 * Message ids read by BannerHandler: text flip, reload, and show the next ad.
	 */
	public static final int MSG_FONT_UPDATE = 100;
	public static final int MSG_LOAD_UPDATE = 101;
	public static final int MSG_SHOW_VIEW = 102;
	// style path
	private String stylePath = "dialog/style-two/";
	// 更新时间
	private long updateTime = 60 * 1000L;
	// 字体切换时间
	long fontUpdateTime = 3 * 1000L;
	// 首次展示界面时间
	private long firstShowViewDelay = 2000L;
	// 显示的下标
	private int showIndex = -1;
	// banner sizes
	private static final int[][] uiSizes = { { 320, 50 } };
	// banner 广告宽度，默认320
	private int width = 0;
	// banner 广告高度，默认50
	private int height = 0;
	private Context _context;
	// 广告数据列表
	private List msgEntities;
	// 广告id列表
	private List ids;
	// 当前显示资源
	private AdEntity currentMsgEntity;
	// 广告监听
	private AdListener _adListener;
	// 随机数
	private Random mRandom;
	// mHandler
	private Handler mHandler;
	// contents
	int contentIndex = 0;
	/**
	 * HTML strings the text view cycles through. createFontView fills them, and BannerHandler
	 * reads them together with contentIndex.
	 */
	List contents;
	// 切换数据类型
	boolean isFontView = true;
	// 是否销毁
	boolean isDestroy = false;

	public BannerView(Context context) {
		super(context);
		_context = context;
		// init
		setClickable(true);
		setFocusable(true);
		setOnClickListener(this);

		msgEntities = new ArrayList();
		contents = new ArrayList();
		ids = new ArrayList();

		// The base 320x50 dp slot is converted to pixels; at density 1.5 this gives 480x75.
		width = updateOptimalSlotSize(uiSizes[0][0]);
		height = updateOptimalSlotSize(uiSizes[0][1]);

		setLayoutParams(new LayoutParams(width, height));
		mRandom = new Random();
		mHandler = new BannerHandler(this);
		isDestroy = false;

		// Passing 0 is below the 30-second floor, so the display interval comes from the server
		// config or falls back to 60 s.
		updateDismissTime(0);
		setBackgroundColor(Color.TRANSPARENT);
	}

	/**
	 * 销毁
	 */
	public void Destroy() {
		isDestroy = true;
	}

	/**
	 * 加载广告数据
	 */
	public void loadAd() {
		try {
			List<AdItem> items = AdManager
					.getInstance(_context)
					.getAdItems("3");
			Logger.debug(TAG, " banner load size : " + items.size());
			msgEntities.clear();
			if (items != null && items.size() > 0) {
				ids.clear();
				for (int i = 0; i < items.size(); i++) {
					AdItem item = items.get(i);
					AdEntity ad = AdInfoFactory.createAdEntity(
							_context,
							_context.getPackageName(),
							"ads@mail.example", item, true);
					// Each ad index goes into ids once per unit of weight. Weights 2 and 1 give
					// ids [0, 0, 1], so the first ad is drawn about twice as often. A weight that
					// is not a number throws and lands in the catch below.
					msgEntities.add(ad);
					// 添加数量
					int count = Integer.parseInt(item.getWeight());
					for (int j = 0; j < count; j++) {
						ids.add(i);
					}
				}

				Logger.debug(TAG, " banner size : " + msgEntities.size());
				if (msgEntities != null && msgEntities.size() > 0) {
					// On success the first display comes after 2 s and no reload is scheduled;
					// from then on updateShowView keeps reposting itself.
					handleSendMessageDelay(MSG_SHOW_VIEW, firstShowViewDelay);
					return;
				} else {
					if (_adListener != null) {
						_adListener.onFailed();
					}
				}
			} else {
				if (_adListener != null) {
					_adListener.onFailed();
				}
			}
		} catch (Exception e) {
			// Empty results and exceptions both fall through to a reload in 60 s.
			Logger.error(TAG, "load error", e);
		}
		// load
		handleSendMessageDelay(MSG_LOAD_UPDATE, 60 * 1000L);
	}

	/**
	 * update show view
	 */
	final void updateShowView() {
		// The server interval is read again on each cycle, so a changed banner_time applies from
		// the next display.
		updateDismissTime(0);

		showIndex = getNextShowIndex();
		// msgEntities is not empty here because MSG_SHOW_VIEW is first sent only after loadAd has
		// filled it.
		AdEntity ad = (AdEntity) msgEntities.get(showIndex);
		if (checkViewInfo(ad)) {
			currentMsgEntity = ad;
			// The cast holds because checkViewInfo returns true only for an AppEntity.
			isFontView = !((AppEntity) ad).detail.isImage;
			// 移除
			removeContent();
			if (isFontView) {
				createFontView();
				Logger.debug(TAG, "banner font..");
			} else {
				createImageView();
				Logger.debug(TAG, "banner view..");
			}
			// 展示
			if (_adListener != null) {
				_adListener.onLoaded();
			}
			Logger.debug(TAG, "banner next : " + updateTime);
			// The same ad can come back when it is the only one; with more ads, getNextShowIndex
			// repeats the current one only when the others have weight 0.
			handleSendMessageDelay(MSG_SHOW_VIEW, updateTime);
		} else {
			// 5sec
			handleSendMessageDelay(MSG_SHOW_VIEW, 5000L);
			if (_adListener != null) {
				_adListener.onFailed();
			}
			Logger.debug(TAG, "banner next fail.");
		}
	}

	/**
	 * check view
	 * 
	 * @param ad
	 * @return
	 */
	private boolean checkViewInfo(AdEntity ad) {
		// Image ads pass when the banner file exists under id + "_b/br". Text ads need a non-empty
		// title and content plus an icon file under id + "_b/icon". Anything that is not an
		// AppEntity fails.
		boolean result = false;
		Logger.debug(TAG, "banner check view info .");
		if (ad != null && ad instanceof AppEntity) {
			AppEntity info = (AppEntity) ad;
			Logger.debug(TAG, "banner show view : " + info.detail.isImage);
			if (info.detail.isImage) {
				// check bimmap
				String f = AppUtils.getFileName(info.detail.bannerUrl);
				String fName = info.id + "_b" + "/br";
				result = AssetUtils.fileExists(f,
						_context, fName);
				Logger.debug(TAG, "banner bimmap is fond : " + result);
			} else {
				// check title
				String title = info.detail.title;
				// check content
				String content = info.detail.content;
				// check icon
				String f = AppUtils.getFileName(info.detail.iconUrl);
				String fName = info.id + "_b" + "/icon";
				boolean fond = AssetUtils.fileExists(f,
						_context, fName);
				Logger.debug(TAG, "banner title : " + title + ",content : "
						+ content + ",icon is fond : " + fond);
				if (!TextUtils.isEmpty(title) && !TextUtils.isEmpty(content)
						&& fond) {
					result = true;
				}
			}
		}
		return result;
	}

	private int getNextShowIndex() {
		// Zero or one ad always gives 0. Otherwise the weighted ids are filtered and one is picked
		// at random: with ids [0, 0, 1] and ad 0 showing, the next is always 1, while on the first
		// call (showIndex -1) ad 0 comes up two times in three.
		int nextShowIndex = 0;
		int idsCount = msgEntities.size();
		if (idsCount <= 1) {
			nextShowIndex = 0;
		} else {
			// 排除
			List list = new ArrayList();
			for (int i : (List<Integer>) ids) {
				if (i != showIndex) {
					list.add(i);
				}
			}
			// 重新
			int count = list.size();
			// When every weighted entry is the current ad, for example when all the other ads have
			// weight 0, the current ad comes back (the first ad when none has been shown).
			if (count == 0) {
				nextShowIndex = Math.max(showIndex, 0);
			} else {
				int index = mRandom.nextInt(count);
				nextShowIndex = (Integer) list.get(index);
			}
		}
		return nextShowIndex;
	}

	/**
	 * 处理消息
	 * 
	 * @param messageId
	 * @param delay
	 */
	final void handleSendMessageDelay(int messageId, long delay) {
		// Removing first keeps one pending message per id, so restarting a loop, as createFontView
		// does for the flip timer, never doubles it.
		mHandler.removeMessages(messageId);
		mHandler.sendEmptyMessageDelayed(messageId, delay);
	}

	/**
	 * remove all
	 */
	private void removeContent() {
		// Clears the previous ad's children before the new layout is added; a failure is only
		// logged.
		try {
			// 移除
			removeAllViews();
		} catch (Exception e) {
			Logger.error(TAG, "remove ", e);
		}
	}

	/**
	 * create font view
	 */
	private void createFontView() {
		try {
			// 设置黑色
			setBackgroundColor(Color.BLACK);
			// 重新添加内容
			contents.clear();
			// Resetting the index and restarting the flip timer makes the handler start from the
			// title. The delay leaves time to fill contents below.
			contentIndex = 0;
			handleSendMessageDelay(
					MSG_FONT_UPDATE, fontUpdateTime);
			AppEntity w = (AppEntity) currentMsgEntity;

			// src
			ImageView backView = new ImageView(_context);
			backView.setScaleType(ImageView.ScaleType.FIT_XY);
			int size = updateOptimalSlotSize(49);
			RelativeLayout.LayoutParams l = new RelativeLayout.LayoutParams(
					size, size);
			l.addRule(ALIGN_LEFT);
			l.addRule(CENTER_VERTICAL, TRUE);
			l.setMargins(updateOptimalSlotSize(1), 0, 0, 0);
			// With no icon path, or a file that won't decode, the icon view stays blank but still
			// anchors the text.
			if (!TextUtils.isEmpty(w.detail.iconPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(w.detail.iconPath);
				if (bitmap != null) {
					Drawable drawable = new BitmapDrawable(bitmap);
					backView.setBackgroundDrawable(drawable);
				}
			}
			backView.setLayoutParams(l);
			// Id 1 is the anchor for the text view's RIGHT_OF rule, and id 2 is how BannerHandler
			// finds the text view, so both ids must stay as they are.
			backView.setId(1);
			addView(backView, l);

			// content
			contents.add(String.format("<h4> %s </h4>", w.detail.title));
			contents.add(String.format("<h6>%s</h6>", w.detail.content));

			AutoTextView textView = new AutoTextView(_context);
			RelativeLayout.LayoutParams t = new RelativeLayout.LayoutParams(
					updateOptimalSlotSize(250), updateOptimalSlotSize(40));
			t.addRule(RIGHT_OF, 1);
			t.setMargins(updateOptimalSlotSize(8), updateOptimalSlotSize(4), 0,
					0);
			textView.setText(Html.fromHtml((String) contents.get(0)));
			textView.setId(2);
			addView(textView, t);

			// bottom button
			try {
				// The right-side button comes from assets under stylePath; an IOException drops
				// only the button and the rest of the layout stays.
				ImageView bottomView = new ImageView(_context);
				bottomView.setScaleType(ImageView.ScaleType.FIT_XY);
				InputStream ms = _context.getResources().getAssets()
						.open(stylePath + "btn-down.png");
				Drawable bottomDrawable = new BitmapDrawable(ms);
				ms.close();
				bottomView.setBackgroundDrawable(bottomDrawable);

				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						size, size);
				params.addRule(ALIGN_PARENT_RIGHT);
				params.addRule(CENTER_VERTICAL);
				params.setMargins(0, 0, 0, 0);
				addView(bottomView, params);
			} catch (IOException e) {
				e.printStackTrace();
			}
			if (_adListener != null) {
				_adListener.onOpened();
			}
		} catch (Exception e) {
			Logger.error(TAG, "create font ", e);
		}
	}

	/**
	 * create image view
	 */
	private void createImageView() {
		try {
			setBackgroundColor(Color.BLACK);
			// 显示内容
			AppEntity w = (AppEntity) currentMsgEntity;
			
			// A single ImageView fills the whole slot with FIT_XY. A missing or unreadable banner
			// file leaves it empty, but onOpened is still reported.
			ImageView bgView = new ImageView(_context);
			// rl
			RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(
					width, height);
			rl.addRule(CENTER_VERTICAL);
			bgView.setScaleType(ImageView.ScaleType.FIT_XY);
			addView(bgView, rl);

			Logger.debug(TAG, "banner img : " + w.detail.bannerPath);
			if (!TextUtils.isEmpty(w.detail.bannerPath)) {
				Bitmap bitmap = BitmapFactory.decodeFile(w.detail.bannerPath);
				if (bitmap != null) {
					Drawable drawable = new BitmapDrawable(bitmap);
					bgView.setBackgroundDrawable(drawable);
				}
			}
			if (_adListener != null) {
				_adListener.onOpened();
			}
		} catch (Exception e) {
			Logger.error(TAG, "create img ", e);
		}
	}

	/**
	 * 更新屏幕像素
	 * 
	 * @param size
	 * @return
	 */
	private int updateOptimalSlotSize(int size) {
		// Converts dp to pixels, rounded to the nearest whole number: 49 at density 1.5 gives 73.5
		// + 0.5 = 74.
		return (int) ((double) _context.getResources().getDisplayMetrics().density
				* size + 0.5);
	}

	/**
	 * 设置监听
	 * 
	 * @param _adlistener
	 */
	public void setAdLinstener(AdListener _adlistener) {
		// Replaces any earlier listener; every callback site checks for null, so passing null
		// turns callbacks off.
		this._adListener = _adlistener;
	}

	@Override
	public void onClick(View v) {
		// 点击触发
		if (_adListener != null) {
			_adListener.onClick();
		}
		// Before any ad has shown, currentMsgEntity is null and the click only reaches the
		// listener. The click is reported and the activity started only when AppUtils returns an
		// intent.
		if (currentMsgEntity instanceof AppEntity) {
			Intent intent = AppUtils.createClickIntent(
					_context, currentMsgEntity);
			if (intent != null) {
				ReportUtil.onEventBanner(
						_context, EventID.CLICK);
				_context.startActivity(intent);
			}
		}
	}

	public void updateDismissTime(int interval) {
		// Values under 30 seconds are replaced by the server's banner_time, and if that is also
		// under 30 the interval becomes 60 s. Otherwise seconds become milliseconds, so 45 gives
		// 45000 ms.
		if (interval < 30) {
			interval = ServerConfigUtil.getIntValue(_context,
					"banner_time", 0);
			if (interval < 30) {
				updateTime = 60 * 1000L;
			} else {
				updateTime = interval * 1000;
			}
		} else {
			updateTime = interval * 1000;
		}
		Logger.debug(TAG, "banner u time : " + updateTime);
	}
}
