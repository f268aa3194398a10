/*
 * Shows a full-screen, translucent exit prompt built entirely in code from PNG assets, taken from
 * a folder that the text of config.txt in the assets can replace. The constructor tries to load
 * the current ad's image from local storage. If that works, it reports a show event and builds the
 * ad layout: a title bar, a framed ad image and up to three buttons. Otherwise it builds a plain
 * layout without the more button, and a missing image is posted to ImageHandler for download.
 * ExitClickListener and AdClickListener read this dialog's package-private fields, and the Back
 * key swaps in another ad through findNextAd.
 */
package com.lanmera.api.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AdImageUrls;
import com.lanmera.api.ad.AdInfoFactory;
import com.lanmera.api.ad.AdItem;
import com.lanmera.api.ad.AdManager;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.api.DialogInterface;
import com.lanmera.api.api.ReportUtil;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.AssetUtils;
import com.lanmera.api.config.Logger;
import com.lanmera.api.enums.DialogType;
import com.lanmera.api.enums.EventID;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class ExitDialog extends Dialog {
	/**
	 * Log tag shared with the listeners and ImageHandler, which log under this dialog's name.
	 */
	String tag = Logger.getTag(getClass());

	private RelativeLayout rootLayout;
	private RelativeLayout panelLayout;
	private LinearLayout buttonBarLayout;
	private LinearLayout.LayoutParams buttonLayoutParams;
	private RelativeLayout.LayoutParams layoutParams;
	ImageView cancelButton;
	ImageView moreButton;
	ImageView exitButton;
	Context context;
	private RelativeLayout titleLayout;
	private ImageView titleSubImage;
	private ImageView titleImage;
	ImageView closeButton;
	private RelativeLayout contentLayout;
	private ImageView adImage;
	private ImageView exitIcon;
	/**
	 * Prefix put in front of every asset image name, so it must end in a slash; text from
	 * config.txt that replaces it needs the trailing slash too.
	 */
	private String assetDir = "dialog/style-two/";
	/**
	 * Image for adImage, set by the constructor and replaced by findNextAd when Back finds another
	 * ad whose image is already on disk.
	 */
	private BitmapDrawable adDrawable;
	/**
	 * Decides whether addButtons adds the more button; it is recomputed in the constructor.
	 */
	private int moreAdCount;
	/**
	 * Ad currently shown; AdClickListener reads it at tap time and onKeyDown replaces it, and it
	 * may be null.
	 */
	AdEntity msgInfo;
	/**
	 * One listener serves every button and tells them apart by identity, so the button fields must
	 * hold the very views that were added.
	 */
	private View.OnClickListener clickListener = new ExitClickListener(this);

	/**
	 * View ids of the button bar and title bar; the content area's ABOVE and BELOW rules name
	 * these ids to place it between the two bars.
	 */
	private int buttonBarId = 9090;
	private int titleBarId = 9010;
	/**
	 * Bound to the thread that builds the dialog, so requests posted by loadAdDrawable are handled
	 * on that thread after the current work finishes.
	 */
	private Handler imageHandler = new ImageHandler(this);

	public ExitDialog(Context context, AdEntity adMsgInfo, int theme,
			int moreAdSize) {

		// The theme parameter is not used; the dialog always gets the platform's translucent,
		// fullscreen, no-title theme.
		super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

		this.context = context;
		msgInfo = adMsgInfo;
		this.moreAdCount = moreAdSize;

		// Empty or missing config text keeps the default folder.
		String configDir = AppUtils.readAssetText(context, "config.txt");
		if (!TextUtils.isEmpty(configDir)) {
			assetDir = configDir;
		}

		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);

		rootLayout = new RelativeLayout(context);
		setContentView(rootLayout, layoutParams);

		AdManager adManager = AdManager.getInstance(this.context);

		List<AdItem> list = adManager.getAdItems("2");

		// The moreAdSize argument is overwritten: the count becomes the size of the ad manager's
		// type "2" list, and 0 when that list is null or empty, which hides the more button.
		this.moreAdCount = 0;
		if ((list != null) && (list.size() > 0))
			this.moreAdCount = list.size();
		if (this.msgInfo != null)
			Logger.debug(tag, "exit ad list index id " + this.msgInfo.index
					+ ", msgId : " + this.msgInfo.msgId);

		// The cast expects every non-null ad to be an AppEntity. A null drawable means the image
		// was not on disk (a download was queued) or could not be decoded; either way the plain
		// layout is built and no show event is sent.
		if (adMsgInfo != null) {
			adDrawable = loadAdDrawable((AppEntity) adMsgInfo);
			if (adDrawable != null) {
				ReportUtil.onEventExit(context, EventID.SHOW, adMsgInfo.index);
				buildAdLayout();
				return;
			}
		}

		buildSimpleLayout();
	}

	/**
	 * Loads the ad image for the current orientation from local storage only. Portrait reads the
	 * file named after portraitImageUrl under "<msgId>_f/vs", and landscape reads the file named
	 * after landscapeImageUrl under "<msgId>_f/ss". For msgId "a1" in landscape, the folder is the
	 * one for "a1_f/ss". If the file is absent, it posts message 213 with the URL, file name,
	 * orientation and msgId for ImageHandler and returns null. It also returns null when decoding
	 * fails.
	 */
	private BitmapDrawable loadAdDrawable(AppEntity adInfo) {
		BitmapDrawable ret = null;
		boolean screenChange = AppUtils.isLandscape(context);

		AdImageUrls imageinfo = adInfo.imageUrls;
		if (screenChange == false) {
			String sub = adInfo.msgId + "_f/vs";
			String fileParent = AppUtils.getFileName(imageinfo.portraitImageUrl);

			boolean isResFile = AssetUtils.fileExists(fileParent, context, sub);

			if (isResFile) {
				Bitmap bitmap = BitmapFactory.decodeFile(AssetUtils.getDirPath(
						context, sub)
						+ fileParent);
				if (bitmap != null) {
					ret = new BitmapDrawable(bitmap);
				}
			} else {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", imageinfo.portraitImageUrl);
				data.putString("fileName", fileParent);
				data.putBoolean("screenChange", screenChange);
				data.putString("msgId", adInfo.msgId);
				message.setData(data);
				// 给Handler 的handleMessage对象传递消息
				message.what = 213;
				// A delay of 0 still only queues the message, so on the dialog's own thread the
				// download starts after the caller has returned, and this call gets no image.
				imageHandler.sendMessageDelayed(message, 0L);
			}
		} else {
			String fileParent = AppUtils.getFileName(imageinfo.landscapeImageUrl);
			String sub = adInfo.msgId + "_f/ss";
			boolean isResFile = AssetUtils.fileExists(fileParent, context, sub);

			Logger.debug(tag, "isResFile : " + isResFile);
			if (isResFile) {
				Bitmap bitmap = BitmapFactory.decodeFile(AssetUtils.getDirPath(
						context, sub)
						+ fileParent);
				if (bitmap != null) {
					ret = new BitmapDrawable(bitmap);
				}
			} else {
				Message message = new Message();
				Bundle data = new Bundle();
				data.putString("url", imageinfo.landscapeImageUrl);
				data.putString("fileName", fileParent);
				data.putBoolean("screenChange", screenChange);
				data.putString("msgId", adInfo.msgId);
				message.setData(data);
				// 给Handler 的handleMessage对象传递消息
				message.what = 213;
				imageHandler.sendMessageDelayed(message, 0L);
			}
		}
		return ret;
	}

	/**
	 * Adds the bottom bar to panelLayout with exit, then more if allowed, then cancel. Each button
	 * has weight 1, so they share the spare width equally. The more button needs getMore true and
	 * a positive moreAdCount; otherwise moreButton stays null, and buildAdLayout checks for that
	 * before setting its image. panelLayout must already exist when this runs.
	 */
	private void addButtons(boolean getMore) {

		// 按钮初始化
		this.buttonBarLayout = new LinearLayout(context);
		this.buttonBarLayout.setId(this.buttonBarId);
		buttonBarLayout.setGravity(Gravity.CENTER_VERTICAL);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// The bar is pinned to the panel bottom so the content area can lay itself out ABOVE it.
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		panelLayout.addView(buttonBarLayout, layoutParams);

		exitButton = new ImageView(context);
		// Button heights are raw pixels: 60 for exit and cancel, 70 for more.
		buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 60);
		buttonLayoutParams.weight = 1.0F;
		exitButton.setOnClickListener(this.clickListener);
		buttonBarLayout.addView(exitButton, buttonLayoutParams);

		Logger.debug(tag,
				"Eixt show more button ->" + getMore
						+ " , moreSize " + moreAdCount);

		if (getMore && (moreAdCount > 0)) {
			moreButton = new ImageView(context);
			buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 70);
			buttonLayoutParams.weight = 1.0F;
			moreButton.setOnClickListener(this.clickListener);
			buttonBarLayout.addView(moreButton, buttonLayoutParams);
		}

		cancelButton = new ImageView(context);
		buttonLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, 60);
		buttonLayoutParams.weight = 1.0F;
		cancelButton.setOnClickListener(clickListener);
		buttonBarLayout.addView(cancelButton, buttonLayoutParams);

	}

	/**
	 * Plain layout used when there is no ad image: a dark grey panel of fixed height centred in
	 * the root, holding a content area, an exit icon and the exit and cancel buttons. The images
	 * are loaded last because the try block sets them on buttons that addButtons has to create
	 * first.
	 */
	private void buildSimpleLayout() {

		// Only the height at index 1 of the returned size is used.
		int[] winSize = AppUtils.getScreenSize(context, 4);

		int h = winSize[1];
		panelLayout = new RelativeLayout(context);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);

		panelLayout.setLayoutParams(layoutParams);
		panelLayout.setBackgroundColor(Color.rgb(61, 61, 61));
		panelLayout.setGravity(Gravity.TOP);
		contentLayout = new RelativeLayout(context);
		contentLayout.setGravity(Gravity.CENTER);
		layoutParams = new RelativeLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, h - h / 3);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.BELOW, titleBarId);
		layoutParams.addRule(RelativeLayout.ABOVE, buttonBarId);
		panelLayout.addView(contentLayout, layoutParams);

		// The icon fills the panel and is added after the content area, so it is drawn on top of
		// it.
		exitIcon = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT,
				RelativeLayout.LayoutParams.FILL_PARENT);
		layoutParams
				.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		panelLayout.addView(exitIcon, layoutParams);
		// false means the plain layout never has a more button, whatever moreAdCount is.
		addButtons(false);
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.FILL_PARENT, h);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(panelLayout, layoutParams);

		// Each stream is closed once decoded, and the finally block closes the last one. One
		// IOException skips all later images, and their views stay blank.
		InputStream is = null;
		try {
			is = context.getResources().getAssets()
					.open(assetDir + "btn-no.png");
			BitmapDrawable bg = new BitmapDrawable(is);
			is.close();
			cancelButton.setImageDrawable(bg);
			is = context.getResources().getAssets()
					.open(assetDir + "btn-yes.png");
			bg = new BitmapDrawable(is);
			is.close();
			exitButton.setImageDrawable(bg);
			is = context.getResources().getAssets().open(assetDir + "exit.png");
			bg = new BitmapDrawable(is);
			is.close();
			exitIcon.setBackgroundDrawable(bg);

			is = context.getResources().getAssets()
					.open(assetDir + "bg_e.png");
			bg = new BitmapDrawable(is);
			contentLayout.setBackgroundDrawable(bg);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			is = null;
		}
	}

	/**
	 * Builds the ad layout. A 40dp title bar at the top holds a stretched title image, a 150x80dp
	 * sub-image and a 28dp close button. The button bar sits at the bottom, and the content area
	 * between them holds adImage framed by eight edge and corner images. Asset images are loaded
	 * afterwards, and then adDrawable and an AdClickListener are set on adImage.
	 */
	private void buildAdLayout() {

		// 创建RelativeLayoutParams布局
		int w;
		int h;
		BitmapDrawable bg;
		// The width at index 0 is passed later to scale the background bitmaps.
		int[] winSize = AppUtils.getScreenSize(context, 0);
		InputStream is = null;

		w = winSize[0];
		h = winSize[1];
		Logger.error(tag, " w : " + w + ", h : " + h);

		panelLayout = new RelativeLayout(context);
		titleLayout = new RelativeLayout(context);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT,
				AppUtils.dip2px(context, 40.0F));
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		panelLayout.addView(titleLayout, layoutParams);

		titleImage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleLayout.addView(titleImage, layoutParams);

		titleSubImage = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(
				AppUtils.dip2px(context, 150.0F),
				AppUtils.dip2px(context, 80.0F));
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		titleLayout.addView(titleSubImage, layoutParams);

		int closeButtonViewWidth = AppUtils.dip2px(context, 28.0F);
		closeButton = new ImageView(context);
		layoutParams = new RelativeLayout.LayoutParams(closeButtonViewWidth,
				closeButtonViewWidth);
		layoutParams.setMargins(0, 0, 10, 0);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
		layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
		titleLayout.addView(closeButton, layoutParams);
		closeButton.setOnClickListener(clickListener);

		titleLayout.setId(titleBarId);// 设置 标题 VIEW的ID
		addButtons(true);// 按钮初始化

		// Always true when called from the constructor, which only calls this method after
		// checking that the ad is non-null.
		if (msgInfo != null) {

			// 图内容布局
			contentLayout = new RelativeLayout(context);
			// 设置该布局内对象的Gravity属性【android:gravity】
			contentLayout.setGravity(Gravity.CENTER);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.BELOW, titleBarId);
			layoutParams.addRule(RelativeLayout.ABOVE, buttonBarId);
			panelLayout.addView(contentLayout, layoutParams);

			// Frame thickness in pixels: the top and bottom strips are 20 high with 20x20 corners,
			// and the side strips are 20 wide.
			int padding = 20;
			RelativeLayout topLayout = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			layoutParams.setMargins(5, 0, 5, 0);
			// Ids 2000 to 2007 let sibling views place themselves against each other. 2000 and
			// 2001 bound the middle row vertically, 2002 and 2003 bound adImage horizontally, and
			// the corner ids bound the strips between them.
			topLayout.setId(2000);
			contentLayout.addView(topLayout, layoutParams);
			ImageView topLeftBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(padding, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			topLeftBackImage.setId(2004);
			topLayout.addView(topLeftBackImage, layoutParams);
			ImageView topRightBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(padding, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			topRightBackImage.setId(2005);
			topLayout.addView(topRightBackImage, layoutParams);
			ImageView topBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, topRightBackImage
					.getId());
			layoutParams.addRule(RelativeLayout.RIGHT_OF, topLeftBackImage
					.getId());
			topLayout.addView(topBackImage, layoutParams);

			RelativeLayout bottomLayout = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			layoutParams.setMargins(5, 0, 5, 0);
			bottomLayout.setId(2001);
			contentLayout.addView(bottomLayout, layoutParams);
			ImageView bottomLeftBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(padding, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			bottomLeftBackImage.setId(2006);
			bottomLayout.addView(bottomLeftBackImage, layoutParams);
			ImageView bottomRightBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(padding, padding);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			bottomRightBackImage.setId(2007);
			bottomLayout.addView(bottomRightBackImage, layoutParams);
			ImageView bottomMiddleBackImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, bottomRightBackImage
					.getId());
			layoutParams.addRule(RelativeLayout.RIGHT_OF, bottomLeftBackImage
					.getId());
			bottomLayout.addView(bottomMiddleBackImage, layoutParams);

			// Middle row between the top and bottom strips; it holds the side strips and the ad
			// image.
			RelativeLayout cRLayout = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			layoutParams.addRule(RelativeLayout.BELOW, 2000);
			layoutParams.addRule(RelativeLayout.ABOVE, 2001);
			layoutParams.setMargins(5, 0, 5, 0);
			contentLayout.addView(cRLayout, layoutParams);

			RelativeLayout contentLeftLayout = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(padding,
					LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			contentLeftLayout.setId(2002);
			cRLayout.addView(contentLeftLayout, layoutParams);

			RelativeLayout contentRightLayout = new RelativeLayout(context);
			layoutParams = new RelativeLayout.LayoutParams(padding,
					LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			contentRightLayout.setId(2003);
			cRLayout.addView(contentRightLayout, layoutParams);
			adImage = new ImageView(context);
			layoutParams = new RelativeLayout.LayoutParams(
					LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
			layoutParams.addRule(RelativeLayout.LEFT_OF, contentRightLayout
					.getId());
			layoutParams.addRule(RelativeLayout.RIGHT_OF, contentLeftLayout
					.getId());
			cRLayout.addView(adImage, layoutParams);
			// Any failure here is swallowed and the remaining edges stay blank. As above, the
			// finally block closes the last opened stream.
			try {
				is = context.getResources().getAssets()
						.open(assetDir + "line_l.png");
				bg = new BitmapDrawable(is);
				is.close();
				contentLeftLayout.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_r.png");
				bg = new BitmapDrawable(is);
				is.close();
				contentRightLayout.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_l_t.png");
				bg = new BitmapDrawable(is);
				is.close();
				topLeftBackImage.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_r_t.png");
				bg = new BitmapDrawable(is);
				is.close();
				topRightBackImage.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_t.png");
				bg = new BitmapDrawable(is);
				is.close();
				topBackImage.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_l_b.png");
				bg = new BitmapDrawable(is);
				is.close();
				bottomLeftBackImage.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_r_b.png");
				bg = new BitmapDrawable(is);
				is.close();
				bottomRightBackImage.setBackgroundDrawable(bg);

				is = context.getResources().getAssets()
						.open(assetDir + "line_b.png");
				bg = new BitmapDrawable(is);
				bottomMiddleBackImage.setBackgroundDrawable(bg);
			} catch (Exception e) {
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				is = null;
			}
		}

		layoutParams = new RelativeLayout.LayoutParams(
				LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
		rootLayout.addView(panelLayout, layoutParams);

		// If one image in this block fails to load, every later image is skipped, including the
		// more button, the title images and both backgrounds.
		try {

			is = context.getResources().getAssets()
					.open(assetDir + "btn-no.png");
			bg = new BitmapDrawable(is);
			is.close();
			cancelButton.setImageDrawable(bg);
			is = context.getResources().getAssets()
					.open(assetDir + "btn-yes.png");
			bg = new BitmapDrawable(is);
			is.close();
			exitButton.setImageDrawable(bg);

			is = context.getResources().getAssets()
					.open(assetDir + "title-exit.png");
			bg = new BitmapDrawable(is);
			is.close();
			titleImage.setBackgroundDrawable(bg);
			titleImage.setScaleType(ImageView.ScaleType.FIT_XY);

			is = context.getResources().getAssets()
					.open(assetDir + "title-exit1.png");
			bg = new BitmapDrawable(is);
			is.close();
			titleSubImage.setBackgroundDrawable(bg);
			titleSubImage.setScaleType(ImageView.ScaleType.FIT_XY);

			is = context.getResources().getAssets()
					.open(assetDir + "bg_e.png");
			bg = new BitmapDrawable(is);
			is.close();

			// bg_e.png is passed to AppUtils.scaleBitmap with the screen width for the root
			// background. It is decoded again below for the panel, so the root and the panel get
			// separate bitmaps.
			Bitmap bitmap = bg.getBitmap();
			bitmap = AppUtils.scaleBitmap(w, bitmap);

			bg = new BitmapDrawable(bitmap);

			rootLayout.setBackgroundDrawable(bg);

			if (moreButton != null) {
				is = context.getResources().getAssets()
						.open(assetDir + "btn-more.png");
				bg = new BitmapDrawable(is);
				is.close();
				moreButton.setImageDrawable(bg);
			}

			is = context.getResources().getAssets()
					.open(assetDir + "bg_e.png");
			bg = new BitmapDrawable(is);

			bitmap = bg.getBitmap();
			bitmap = AppUtils.scaleBitmap(w, bitmap);

			bg = new BitmapDrawable(bitmap);

			// The title bar, button bar and content area are made transparent so the panel
			// background shows through them.
			titleLayout.setBackgroundColor(Color.TRANSPARENT);
			buttonBarLayout.setBackgroundColor(Color.TRANSPARENT);
			contentLayout.setBackgroundColor(Color.TRANSPARENT);

			panelLayout.setBackgroundDrawable(bg);

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			is = null;
		}
		// If setting the image fails, the error is swallowed so the click listener below still
		// gets attached.
		try {
			adImage.setBackgroundDrawable(adDrawable);
		} catch (Exception e1) {
		}

		// The listener reads msgInfo only when tapped, so after Back swaps the ad, a tap acts on
		// the new ad.
		adImage.setOnClickListener(new AdClickListener(this));
	}

	/**
	 * Picks a replacement ad for the Back key. It takes the type "1" ad list, drops the entry at
	 * the current ad's index, and asks DialogInterface.getFirstMsgInfo for an item from the rest.
	 * That item becomes an AdEntity whose image is then loaded. The entry is returned, and its
	 * drawable stored in adDrawable, only when the image is already on disk. Otherwise
	 * loadAdDrawable queues a download and null is returned. Any exception also gives null.
	 */
	private AdEntity findNextAd() {
		AdManager adMgr = AdManager.getInstance(context);
		List<AdItem> list = adMgr.getAdItems("1");
		if (list != null && list.size() > 0) {
			try {

				Logger.debug(tag, "exit ad size : " + list.size()
						+ " remove id : " + this.msgInfo.index + ", msgId : "
						+ msgInfo.msgId);

				// With 3 items and current index 1, item 1 is removed and the choice is made from
				// the other two; with index 3 or more, nothing is removed. A list left empty by
				// the removal means there is no next ad.
				if (list.size() > msgInfo.index) {
					list.remove(msgInfo.index);
					if (list.size() <= 0) {
						Logger.debug(tag, "msglist size is 0.");
						return null;
					}
				}
				AdItem adItem = DialogInterface
						.getFirstMsgInfo(list, false);
				if (adItem != null) {

					AdEntity adEntry = AdInfoFactory.createAdEntity(
							context, context.getPackageName(),
							"user@sender.example", adItem, true);
					Logger.debug(tag, "exit ad find next : " + adEntry.index
							+ ", msgId : " + adEntry.msgId);
					BitmapDrawable bd = loadAdDrawable((AppEntity) adEntry);
					if (bd != null) {
						adDrawable = bd;
						return adEntry;
					}
				}
			} catch (Exception e) {
			}
		}

		Logger.debug(tag, "exit ad not find next.");
		return null;
	}

	/**
	 * Opens the more-apps screen by constructing a DialogInterface of type MOREAPPS. This needs an
	 * Activity context; with any other context it does nothing.
	 */
	public final void openMoreApps() {
		Logger.debug(tag, " callback:more");
		if (context instanceof Activity) {
			final Activity activity = (Activity) context;
			new DialogInterface(activity,
					DialogType.MOREAPPS);
		}

	}

	/**
	 * Any exception from the platform dismiss is swallowed, so callers such as the click listeners
	 * never see a failure while closing.
	 */
	@Override
	public final void dismiss() {
		try {
			super.dismiss();
		} catch (Exception e) {

		}
	}

	/**
	 * Back never closes the dialog and always returns false. When no next ad is found, or on the
	 * simple layout (no ad image), nothing changes.
	 */
	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {

		boolean rv = false;
		// Back key swaps in the next exit ad instead of closing the dialog
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			AdEntity adEntry = findNextAd();
			if (adEntry != null) {
				try {
					// findNextAd has already replaced adDrawable, and the image is set before
					// msgInfo changes. If setting it throws, msgInfo keeps the old ad and no show
					// event is sent.
					adImage.setBackgroundDrawable(adDrawable);
					msgInfo = adEntry;
					Logger.debug(tag, "exit ad list index id " + msgInfo.index);
					ReportUtil.onEventExit(context, EventID.SHOW, msgInfo.index);
				} catch (Exception e) {
				}
			}

		} else {
			// All other keys keep the platform's normal handling.
			rv = super.onKeyDown(keyCode, event);
		}
		return rv;
	}
}
