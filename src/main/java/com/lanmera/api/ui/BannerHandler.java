/*
 * Runs the banner's timed work on the handler's thread. BannerView posts message ids here, and
 * each case calls back into the banner, reading and changing its package-visible fields. Once the
 * banner is destroyed every message is dropped, which ends the loops that repost themselves.
 */
package com.lanmera.api.ui;

import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.View;

final class BannerHandler extends Handler {
	final BannerView banner;

	BannerHandler(BannerView banner) {
		this.banner = banner;
	}

	@Override
	public final void handleMessage(Message msg) {
		if (banner.isDestroy) {
			return;
		}
		switch (msg.what) {
		// 更新字体信息
		case BannerView.MSG_FONT_UPDATE: {
			if (banner.isFontView) {
				// Steps through contents in a loop; with its two entries, the title and then the
				// body, the index goes 1, 0, 1 and so on.
				banner.contentIndex++;
				if (banner.contentIndex >= banner.contents.size()) {
					banner.contentIndex = 0;
				}
				// Id 2 is the id createFontView gives the text view, so that lookup depends on it.
				final View view = banner.findViewById(2);
				if (view != null && view instanceof AutoTextView) {
					final AutoTextView textView = (AutoTextView) view;
					textView.resetAnimations();
					textView.setText(Html
							.fromHtml((String) banner.contents
									.get(banner.contentIndex)));
				}
				// This message is reposted only while the text layout is showing, so a switch to
				// an image ad ends the flip loop.
				banner.handleSendMessageDelay(BannerView.MSG_FONT_UPDATE, banner.fontUpdateTime);
			}
		}
			break;
		// 更新显示界面显示
		case BannerView.MSG_SHOW_VIEW:
			banner.updateShowView();
			break;
		// 加载数据
		case BannerView.MSG_LOAD_UPDATE:
			banner.loadAd();
			break;
		}

	}

}
