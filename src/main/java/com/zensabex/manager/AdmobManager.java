/*
 * Shows an AdMob banner in an overlay layout and loads and shows an interstitial, using the
 * Activity stored by init. The constructor runs initView. initView builds the banner AdView and
 * requests an ad when a banner id is set. It then wraps the banner in a full-screen layout added
 * on top of the activity content, and creates and preloads the interstitial when an interstitial
 * id is set. The static showAdmobB, hideAdmobB and showAdmobI go through getManager, which builds
 * the instance lazily but needs init to have stored an activity first. The interstitial listener
 * reloads after every close, so a later show normally finds an ad ready.
 */
package com.zensabex.manager;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AdmobManager {

	public static final int BANNER_SHOW_T_C = 20;
	public static final int BANNER_SHOW_C_C = 21;
	public static final int BANNER_SHOW_B_C = 22;
	public static final int BANNER_SHOW_T_L = 23;
	public static final int BANNER_SHOW_T_R = 24;
	public static final int BANNER_SHOW_C_L = 25;
	public static final int BANNER_SHOW_C_R = 26;
	public static final int BANNER_SHOW_B_L = 27;
	public static final int BANNER_SHOW_B_R = 28;

	private static Activity mActivity;
	/**
	 * Public static id given to the banner AdView, so the view can be found by this id in the
	 * activity's view tree.
	 */
	public static int tagId = 10001;
	/**
	 * Places the banner at the bottom, centred horizontally, within the full-screen base layout.
	 */
	private int _gravity = Gravity.BOTTOM | Gravity.CENTER;
	private static AdmobManager mAdmobManager;
	private static String TAG = "AdmobManager";
	/**
	 * These initializers and initView both read GameConfig when the manager is built, so id
	 * changes made afterwards do not reach an existing manager.
	 */
	private String interstitialId = GameConfig.ADMOB_INTERSTITIAL_ID;
	private String bannerId = GameConfig.ADMOB_BANNER_ID;

	private AdView adView ;
	private InterstitialAd interstitial;
	private LinearLayout _baseLayout;

    AdListener adBannerListener = new AdListener() 
    {        
        public void onAdLoaded() 
        {          
            Log.d(TAG, "admob banner Ad Loaded");  
            super.onAdLoaded();
        }
        public void onAdClosed() 
        {          
            Log.d(TAG, "admob banner Ad Closed");  
            super.onAdClosed();
        }
        public void onAdFailedToLoad(int errorCode) {          
            Log.d(TAG, "admob banner Ad Failed To Load");  
            super.onAdFailedToLoad(errorCode);
        }
        public void onAdLeftApplication() {          
            Log.d(TAG, "admob banner Ad Left Application");  
            super.onAdLeftApplication();
        }        
        
        @Override
        public void onAdOpened() 
        {          
            Log.d(TAG, "admob banner Ad Opened");      
            super.onAdOpened(); 
        }

    };
    
    AdListener adInterstitialListener = new AdListener(){  
        
	public void onAdClosed() 
	{  
	super.onAdClosed();  
	Log.i(TAG, "~~Admob Interstitial  Ad Closed");  
	// Reloading on close means the next showInterstitial can show at once instead of only starting
	// a load.
	loadAd() ;
	
	}
	
	public void onAdFailedToLoad(int errorCode) 
	{  
	super.onAdFailedToLoad(errorCode);  
	Log.i(TAG, "~~Admob Interstitial  Ad FailedToLoad");  
	}
	
	public void onAdLeftApplication() {  
	super.onAdLeftApplication();  
	Log.i(TAG, "~~Admob Interstitial  Ad  LeftApplication");  
	}  
	
	public void onAdLoaded() {  
	super.onAdLoaded();  
	Log.i(TAG, "~~Admob Interstitial  Ad  load.");  
	}  
	
	public void onAdOpened()
	{  
	super.onAdOpened();  
	Log.i(TAG, "~~Admob Interstitial ad open  ");  
	}  
	};  
	
	/**
	 * Stores the activity and builds the manager right away, which creates views and requests ads.
	 * A null activity throws inside the try and is only logged, leaving any earlier manager in
	 * place.
	 */
	public static void init( Activity mActivity )
	{
		try {
			if (mActivity == null) {
				throw new IllegalArgumentException(
						"NULL context, Please initialize !");
			}
			AdmobManager.mActivity = mActivity;
			mAdmobManager = new AdmobManager();
		} catch (Exception e) {
			Log.e(TAG, "init sdk er :", e);
		}
	}

	/**
	 * Unlike init, the exception for a missing activity is not caught here, so showAdmobB,
	 * hideAdmobB and showAdmobI throw it to their caller.
	 */
	private static AdmobManager getManager() {
		Log.d(TAG, "mAdmobManager  == null ? = " +(mAdmobManager == null));
		if (mAdmobManager == null) {
			if (mActivity == null) {
				throw new IllegalArgumentException(
						"NULL context, Please initialize !");
			}
			mAdmobManager = new AdmobManager();
		}
		return mAdmobManager;
	}

	/**
	 * Depends on the static mActivity already being set, since initView builds views with it.
	 */
	public AdmobManager() {
		initView();
	}

	private void createBaseLayer() {
		// Create a base layout we can use 

		try {
			// MATCH_PARENT in both directions lets the layout's gravity position the banner
			// against the whole content area.
			RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
			_baseLayout = new LinearLayout(mActivity);
			_baseLayout.setOrientation(LinearLayout.VERTICAL);
			updateGravity();
			// addContentView adds the layout over the existing content rather than replacing it.
			mActivity.addContentView(_baseLayout, p);
			_baseLayout.addView(adView);
			
			// The banner starts out visible as soon as the layout is built.
			setVisible(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setVisible(final boolean visible) {
		// The change is posted to the UI thread, so it may be called from any thread, but it takes
		// effect later, not before this method returns.
		mActivity.runOnUiThread(new Runnable() {

			@Override
			public void run() {
				if (_baseLayout != null) {
					Log.d(TAG, "banner setVisible : " + visible);
					// Hiding collapses only the container to GONE; the AdView itself is always set
					// VISIBLE, so showing again depends only on the container.
					_baseLayout.setVisibility(visible ? View.VISIBLE
							: View.GONE);
					if (adView != null) {
						adView.setVisibility(View.VISIBLE);
						adView.invalidate();
						adView.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
	}

	private void initView() {
		
		interstitialId =  GameConfig.ADMOB_INTERSTITIAL_ID ;
		bannerId =  GameConfig.ADMOB_BANNER_ID ;
		
		adView = new AdView(mActivity);
		adView.setAdSize(AdSize.BANNER);
		adView.setId(tagId);
		
		// Without a banner id the AdView is still created and attached, but it gets no unit id and
		// no ad is requested.
		if(!TextUtils.isEmpty(bannerId))
		{
			adView.setAdUnitId(bannerId);
		}else
		{
			Log.e(TAG, "admob id is null");
		}
		if (!TextUtils.isEmpty(bannerId)) {
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		} else {
			Log.e(TAG, "admob id is null, don't load..");
		}
		adView.setAdListener(adBannerListener);

		createBaseLayer();

		// With an empty interstitial id, interstitial stays null and showInterstitial only logs.
		if (!TextUtils.isEmpty(interstitialId)) {
			interstitial = new InterstitialAd(mActivity);
			interstitial.setAdUnitId(interstitialId);
			interstitial.setAdListener(adInterstitialListener);
			interstitial.loadAd(new AdRequest.Builder().build()); 
		}
	}
	
	
	public void loadAd()
	{
		interstitial.loadAd(new AdRequest.Builder().build()); 
	}
	
    public void showInterstitial()  
    {  
        //判断加载的状态  
        Log.i(TAG, "~~Admob Interstitial make show.");  
        if(interstitial!=null)  
        {  
            // When no ad is loaded yet, this call starts a load and shows nothing; a later call is
            // needed to show it.
            if(!interstitial.isLoaded())  
            {  
                //再次加载  
                Log.i(TAG, "~~Admob Interstitial is loading.");  
               loadAd();  
            }  
            else  
            {  
                Log.i(TAG, "~~Admob Interstitial handler show.");  
                interstitial.show();  
            }  
        }  
        else  
        {  
            Log.i(TAG, "~~Admob Interstitial is null.");  
        }  
    } 
    
    public void showBanner( boolean visiable)  
    {  
        Log.i(TAG, "~~Admob Banner make show.");  
        
        setVisible( visiable );
    }

	/**
	 * Called before the layout is attached, so gravity and background are in place before the
	 * first layout pass.
	 */
	private void updateGravity() {
		_baseLayout.setGravity(_gravity);
		_baseLayout.setBackgroundColor(Color.TRANSPARENT);
		_baseLayout.invalidate();
	}

 
	public static void showAdmobB( ) {
		
		getManager().showBanner( true );
		
	}

 	public static  void hideAdmobB() {
		getManager().showBanner( false );
	}

	public static  void showAdmobI() {
		getManager().showInterstitial();
	}

}
