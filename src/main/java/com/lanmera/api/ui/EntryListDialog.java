/*
 * Builds a full-screen dialog, entirely in code, that lists ad entries under a header and an
 * optional top banner. The constructor first takes one entry with a banner URL out of the list as
 * topEntry, then reads an asset folder name from config.txt, builds the header, banner and
 * ListView, and finally loads the header, close and divider images from that folder. An
 * ItemListAdapter receives this dialog together with the remaining entries, and createItemView
 * builds the views for one row in a ViewHolder. Taps go to three listener objects: the close
 * button dismisses, the banner opens topEntry, and a row opens its own entry.
 */
package com.lanmera.api.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanmera.api.ad.AdEntity;
import com.lanmera.api.ad.AppEntity;
import com.lanmera.api.config.AppUtils;
import com.lanmera.api.config.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public final class EntryListDialog extends Dialog {
    String tag = Logger.getTag(getClass());
    private String styleFolder = "dialog/style-two/";
    Context context;
    ImageView exitButton;
    ImageView closeButton;
    private List entries;
    AppEntity topEntry;
    private LinearLayout rootLayout;
    private LinearLayout contentLayout;
    private LinearLayout listContainer;
    private LinearLayout.LayoutParams linearParams;
    private RelativeLayout headerLayout;
    private RelativeLayout topContainer;
    private RelativeLayout.LayoutParams layoutParams;
    private ImageView titleImage;
    private ImageView topImage;
    private ImageView centerImage;
    private ListView listView;

    public EntryListDialog(Context context, List entries, int theme) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.context = context;
        this.entries = entries;

        if (this.entries == null || this.entries.size() == 0)
            return;
        // Must run before the adapter is created, because it removes the top entry from the list
        // the adapter will show.
        pickTopEntry();
        // A non-empty config.txt replaces the default folder. The value is put directly in front
        // of asset file names, so, like the default, it needs a trailing slash.
        String designName = AppUtils.readAssetText(context, "config.txt");
        if (!TextUtils.isEmpty(designName)) {
            styleFolder = designName;
        }

        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        this.rootLayout = new LinearLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);

        setContentView(rootLayout, layoutParams);

        // Index 0 is the screen width and index 1 the height. Only the height affects layout; the
        // width is only logged.
        int r[] = AppUtils.getScreenSize(this.context);
        final int aW = r[0];
        final int aH = r[1];

        contentLayout = new LinearLayout(this.context);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setBackgroundColor(Color.TRANSPARENT);
        contentLayout.setGravity(Gravity.CENTER);
        headerLayout = new RelativeLayout(this.context);
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        AppUtils.dip2px(this.context, 40.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
        contentLayout.addView(headerLayout, layoutParams);

        // Used for both the width and the height of the close button.
        final int exitButtonSize = AppUtils.dip2px(this.context, 28.0f);

        titleImage = new ImageView(this.context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headerLayout.addView(titleImage, layoutParams);

        centerImage = new ImageView(this.context);
        layoutParams =
                new RelativeLayout.LayoutParams(AppUtils.dip2px(this.context,
                        150.0f), AppUtils.dip2px(this.context, 80.0f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        headerLayout.addView(centerImage, layoutParams);

        // The close button sits at the header's right edge.
        closeButton = new ImageView(this.context);
        layoutParams = new RelativeLayout.LayoutParams(exitButtonSize,
                exitButtonSize);
        // setMargins takes raw pixels, so this 10 px gap is not scaled by screen density.
        layoutParams.setMargins(10, 10, 10, 10);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
        // closeListener is already set here, because field initializers run before the rest of the
        // constructor body.
        closeButton.setOnClickListener(closeListener);
        headerLayout.addView(closeButton, layoutParams);

        listContainer = new LinearLayout(this.context);
        listContainer.setBackgroundColor(Color.WHITE);
        listContainer.setOrientation(LinearLayout.VERTICAL);
        // The list area is the screen height less 48 dp, which leaves room for the 40 dp header.
        // For example, if dip2px gives 144 px on a 1920 px tall screen, the container is 1776 px
        // tall.
        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, aH
                        - AppUtils.dip2px(this.context, 48.0f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
        contentLayout.addView(listContainer, layoutParams);

        topContainer = new RelativeLayout(this.context);
        linearParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainer.addView(topContainer, linearParams);

        topImage = new ImageView(this.context);
        // Stays WRAP_CONTENT unless a banner bitmap decodes. With no background and no content,
        // topImage then takes no visible space.
        int height = ViewGroup.LayoutParams.WRAP_CONTENT;
        if (topEntry != null) {
            // The entry was picked by its banner URL, but the image comes from the local banner
            // path. A missing file or one that cannot be decoded gives null and takes the else
            // branch.
            Bitmap orBm =
                    BitmapFactory
                            .decodeFile(topEntry.imageUrls.bannerImagePath);
            if (orBm != null) {
                topImage.setBackgroundDrawable(new BitmapDrawable(orBm));
                // The separator is added after topContainer and before the ListView, so it sits
                // between the banner and the list.
                View line = new View(this.context);
                linearParams =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils
                                .dip2px(this.context, 1.0f));
                line.setBackgroundColor(Color.WHITE);
                listContainer.addView(line, linearParams);
                // Banner artwork is scaled from an 800x480 layout.
                float pw = this.context.getResources().getDisplayMetrics().widthPixels / 800.0F;
                // Example: on a 1080px-wide screen pw = 1.35, so the height is 648px. Without a
                // banner it stays WRAP_CONTENT.
                height = (int) (480.0F * pw);
                Logger.info(tag,
                        "----- top height :" + height + ", pw : " + pw);
            } else {
                // An undecodable banner puts the entry back at the head of the list. topEntry
                // stays set, so the same entry is both the first row and the target of topImage,
                // which has no image.
                this.entries.add(0, topEntry);
                Logger.info(tag, "top image not find .");
            }
        }
        linearParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        linearParams.setMargins(0, 0, 0, 0);
        topContainer.addView(topImage, linearParams);
        // The listener is attached even when topEntry is null; TopImageClickListener then returns
        // without doing anything.
        topImage.setOnClickListener(topClickListener);

        listView = new ListView(this.context);
        linearParams =
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
        listContainer.addView(listView, linearParams);
        // The adapter gets the list after pickTopEntry's removal and any re-insertion at index 0.
        listView.setAdapter(new ItemListAdapter(this,
                this.context, entries));
        listView.setOnItemClickListener(itemClickListener);

        Logger.verbose(tag, "width : " + aW);
        Logger.verbose(tag, "height : " + aH);

        layoutParams =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
        rootLayout.addView(contentLayout, layoutParams);

        // Must run last, because it sets drawables on titleImage, centerImage, closeButton and
        // listView, which must exist by then.
        loadImages();
    }

    /**
     * Like the other two listeners below, this is created in a field initializer, so it exists
     * before the constructor body uses it.
     */
    private View.OnClickListener closeListener =
            new ListExitClickListener(this);

    View.OnClickListener topClickListener =
            new TopImageClickListener(this);

    private AdapterView.OnItemClickListener itemClickListener =
            new ListItemClickListener(this);


    // Moves the first entry that has a banner image out of the list to use it as the top entry.
    private void pickTopEntry() {
        // Returns right after the removal, so the shift of later indices never matters. For
        // example, [A without a banner URL, B an AppEntity with one, C] gives topEntry B and
        // leaves [A, C]. The log line runs only when no entry qualifies. An element that is not an
        // AdEntity would fail the cast.
        AdEntity entry;
        for (int i = 0; i < entries.size(); i++) {
            entry = (AdEntity) entries.get(i);
            if (entry instanceof AppEntity) {
                AppEntity appAdEntry = ((AppEntity) entry);
                if (!TextUtils.isEmpty(appAdEntry.imageUrls.bannerImageUrl)) {
                    topEntry = appAdEntry;
                    this.entries.remove(i);
                    return;
                }
            }
        }
        Logger.debug(tag, "mEntity size :" + this.entries.size());
    }

    /**
     * Loads four assets in order from styleFolder. An IOException on any of them skips the
     * remaining images and also the grey background colours set at the end, because those are
     * inside the same try block.
     */
    private void loadImages() {
        try {

            InputStream inputStream =
                    context.getResources().getAssets()
                            .open(styleFolder + "title-exit.png");
            BitmapDrawable drawable =
                    new BitmapDrawable(inputStream);
            inputStream.close();
            titleImage.setBackgroundDrawable(drawable);

            inputStream =
                    context
                            .getResources()
                            .getAssets()
                            .open(
                                    styleFolder + "classic_games.png");
            drawable = new BitmapDrawable(inputStream);
            inputStream.close();
            centerImage.setBackgroundDrawable(drawable);

            inputStream =
                    context.getResources().getAssets()
                            .open(styleFolder + "btn-close.png");
            drawable = new BitmapDrawable(inputStream);
            inputStream.close();
            closeButton.setBackgroundDrawable(drawable);

            inputStream =
                    context.getResources().getAssets()
                            .open(styleFolder + "line.png");
            drawable = new BitmapDrawable(inputStream);
            inputStream.close();
            listView.setDivider(drawable);
            // The divider height is 2 px, not dp.
            listView.setDividerHeight(2);

            // This dark grey for the header, list and content is applied only when all four assets
            // loaded.
            headerLayout.setBackgroundColor(Color.rgb(61, 61, 61));
            listView.setBackgroundColor(Color.rgb(61, 61, 61));
            contentLayout.setBackgroundColor(Color.rgb(61, 61, 61));

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
        }
    }

    /**
     * Row layout: container holds iconOne (a 12 dp strip), bottomBar and iconTwo (a 12 dp strip).
     * bottomBar holds a 48 dp icon, the two text lines and an 80 dp footer with the store badge.
     * Every row gets the same asset images; per-entry text is not set here.
     */
    final ViewHolder createItemView(int position)
    {
        ViewHolder holder = new ViewHolder(EntryListDialog.this);
        // Uses AbsListView.LayoutParams because rootView becomes a direct child of the ListView.
        AbsListView.LayoutParams rootParams = new AbsListView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        holder.rootView = new LinearLayout(context);
        holder.rootView.setLayoutParams(rootParams);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dip2px(context, 70.0F));
        holder.container = new LinearLayout(context);
        holder.container.setGravity(Gravity.CENTER);
        holder.container.setOrientation(LinearLayout.HORIZONTAL);
        holder.rootView.addView(holder.container, linearParams);

        linearParams = new LinearLayout.LayoutParams(AppUtils.dip2px(context, 12.0F),
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.gravity = Gravity.LEFT;
        holder.iconOne = new ImageView(context);
        holder.container.addView(holder.iconOne, linearParams);

        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Weight 1 with MATCH_PARENT lets bottomBar take the width left between the two 12 dp side
        // strips.
        linearParams.weight = 1.0F;
        holder.bottomBar = new LinearLayout(context);
        holder.bottomBar.setGravity(Gravity.CENTER);
        holder.bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        holder.container.addView(holder.bottomBar, linearParams);

        int iconSize = AppUtils.dip2px(context, 48.0F);
        int footerWidth = AppUtils.dip2px(context, 80.0F);
        holder.imageBackground = new ImageView(context);
        linearParams = new LinearLayout.LayoutParams(iconSize, iconSize);
        linearParams.gravity = Gravity.CENTER_VERTICAL;
        // Raw pixel margins of 15 on three sides keep the icon away from the text and from the
        // row's top and bottom.
        linearParams.setMargins(0, 15, 15, 15);
        holder.bottomBar.addView(holder.imageBackground, linearParams);

        LinearLayout textLayout = new LinearLayout(context);
        textLayout.setOrientation(LinearLayout.VERTICAL);
        holder.titleView = new TextView(context);
        holder.titleView.setTextSize(AppUtils.dip2px(context, 9.0F));
        holder.titleView.setTextColor(Color.BLACK);
        holder.titleView.setEllipsize(TextUtils.TruncateAt.END);
        holder.titleView.setMaxLines(1);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addView(holder.titleView, linearParams);
        holder.descriptionView = new TextView(context);
        holder.descriptionView.setTextSize(AppUtils.dip2px(context, 7.0F));
        holder.descriptionView.setEllipsize(TextUtils.TruncateAt.END);
        holder.descriptionView.setMaxLines(1);
        holder.descriptionView.setTextColor(Color.GRAY);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        textLayout.addView(holder.descriptionView, linearParams);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                AppUtils.dip2px(context, 60.0F));
        // Weight 1 gives the text column the width left between the 48 dp icon and the 80 dp
        // footer.
        linearParams.weight = 1.0F;
        holder.bottomBar.addView(textLayout, linearParams);

        holder.iconThree = new ImageView(context);
        holder.footer = new LinearLayout(context);
        linearParams = new LinearLayout.LayoutParams(footerWidth, ViewGroup.LayoutParams.MATCH_PARENT);
        holder.footer.setOrientation(LinearLayout.VERTICAL);
        linearParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        holder.footer.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        holder.bottomBar.addView(holder.footer, linearParams);
        holder.iconFour = new ImageView(context);
        holder.iconFour.setScaleType(ImageView.ScaleType.FIT_XY);
        linearParams = new LinearLayout.LayoutParams(AppUtils.dip2px(context, 80.0F),
                AppUtils.dip2px(context, 35.0F));
        holder.footer.addView(holder.iconFour, linearParams);
        holder.iconTwo = new ImageView(context);
        linearParams = new LinearLayout.LayoutParams(AppUtils.dip2px(context, 12.0F),
                ViewGroup.LayoutParams.MATCH_PARENT);
        linearParams.gravity = Gravity.RIGHT;
        holder.container.addView(holder.iconTwo, linearParams);

        InputStream inputStream = null;
        try {
            // Set before any asset is opened, so bottomBar is white even when a load fails.
            holder.bottomBar.setBackgroundColor(Color.WHITE);
            // The first stream is closed once decoded; the finally block closes the last one.
            inputStream = context.getResources().getAssets().open(styleFolder + "google-play.png");
            BitmapDrawable drawable = new BitmapDrawable(inputStream);
            inputStream.close();
            holder.iconFour.setImageDrawable(drawable);

            inputStream = context.getResources().getAssets().open(styleFolder + "icon.png");
            drawable = new BitmapDrawable(inputStream);
            holder.imageBackground.setBackgroundDrawable(drawable);

            holder.rootView.setBackgroundColor(Color.WHITE);
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return holder;
    }
}
