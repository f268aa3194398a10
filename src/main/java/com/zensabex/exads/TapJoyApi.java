/*
 * Connects to Tapjoy, opens its offer wall, and reports point balances back through ZensabexApi's
 * result callback. onCreate starts the connection with connectNotifier. A successful connect
 * registers the earned-points and view notifiers. Closing a Tapjoy view then queries the balance.
 * That query reports success only if an earn event arrived since the last report. showOffers and
 * the lifecycle methods share the shouldTransition flag, so leaving for the offer wall and coming
 * back skips one appPause/appResume pair.
 */
package com.zensabex.exads;

import android.content.Context;

import com.zensabex.manager.GameConfig;
import com.zensabex.manager.ZensabexApi;
import com.tapjoy.TapjoyConnect;
import com.tapjoy.TapjoyConnectNotifier;
import com.tapjoy.TapjoyEarnedPointsNotifier;
import com.tapjoy.TapjoyNotifier;
import com.tapjoy.TapjoyViewNotifier;

import java.util.Hashtable;

public class TapJoyApi {

	private Context _context;
	private static TapJoyApi _tapJoyApi;

	/**
	 * Set by the earned-points notifier and cleared when a successful balance query is reported,
	 * so a query that follows no earn event sends nothing.
	 */
	private boolean earnedPoints = false ;
	/**
	 * Set by showOffers and cleared by the next onResume; while it is set, onPause skips appPause.
	 */
	private boolean shouldTransition = false ;

	private TapjoyConnectNotifier connectNotifier = new TapjoyConnectNotifier() {
		public void connectFail() {
			ZensabexApi.showLog("tap joy cannect fail.", null);
		}

		public void connectSuccess() {
			ZensabexApi.showLog("tap joy cannect success.", null);

			// The points and view notifiers are attached only after a successful connect, so no
			// balance query runs on view close before then.
			TapjoyConnect.getTapjoyConnectInstance().setEarnedPointsNotifier(tapjoyEarnedPointsNotifier);
			TapjoyConnect.getTapjoyConnectInstance().setTapjoyViewNotifier(tapjoyViewNotifier);

		}
	};
	
	private TapjoyNotifier tapjoyNotifier = new TapjoyNotifier() {
		public void getUpdatePoints(String currencyName, int pointTotal) {
			if(earnedPoints)
			{
				ZensabexApi.showLog("Get Update Points Success . -> " + currencyName + " , points " + pointTotal , null );
				earnedPoints = false ;
				
				// The callback carries the total balance the SDK reports, not the amount just
				// earned: a total of 150 is sent as "150".
				ZensabexApi.sendImagiencnCallBack(ZensabexApi.Zensabex_BackItem.BACK_TAPJOY_SUCCESS, pointTotal + "", null );
			}
		}
		public void getUpdatePointsFailed(String error) {
			ZensabexApi.showLog("Get Update Points Failed . -> " + error  , null );
			
			// Failure is forwarded whatever earnedPoints is, and the flag stays set, so the next
			// successful query still reports.
			ZensabexApi.sendImagiencnCallBack(ZensabexApi.Zensabex_BackItem.BACK_TAPJOY_FAIL, "", null );
		}
	};
	private TapjoyViewNotifier tapjoyViewNotifier = new TapjoyViewNotifier() {
		public void viewDidClose(int arg0) {
			// Closing any Tapjoy view, not only the offer wall, starts a balance query whose
			// answer lands in tapjoyNotifier.
			TapjoyConnect.getTapjoyConnectInstance().getTapPoints(tapjoyNotifier );
		}
		public void viewDidOpen(int arg0) {
		}
		public void viewWillClose(int arg0) {
		}
		public void viewWillOpen(int arg0) {
		}
	};
	private TapjoyEarnedPointsNotifier tapjoyEarnedPointsNotifier = new TapjoyEarnedPointsNotifier() {
		public void earnedTapPoints(int amount) {
			earnedPoints = true ;
		}
	};


	/**
	 * Lazily creates the single shared instance; synchronized so two threads calling it first
	 * cannot create two.
	 */
	public static synchronized TapJoyApi getInterface() {
		if (_tapJoyApi == null) {
			_tapJoyApi = new TapJoyApi();
		}
		return _tapJoyApi;
	}

	public static void init( Context mActivity )
	{
		getInterface().onCreate( mActivity );
	}



	public void onCreate( Context activity )
	{

		_context = activity;
		
		shouldTransition = false ;
		earnedPoints = false ;

		Hashtable<String, Object> connectFlags = new Hashtable<String, Object>();
		// SDK logging follows the same OPEN_LOG flag that gates showLog output.
		connectFlags.put("enable_logging", GameConfig.OPEN_LOG);

		// Connect with the Tapjoy server.  Call this when the application first starts.
		TapjoyConnect.requestTapjoyConnect(_context.getApplicationContext(), GameConfig.TAPJOY_APPID , GameConfig.TAPJOY_SECRET_KEY , connectFlags, connectNotifier);
	}


	public void onResume()
	{
		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(true);
		
		// Returning from the offer wall skips the resume call once
		if( shouldTransition )
		{
			shouldTransition = false ;
		}else
		{
			TapjoyConnect.getTapjoyConnectInstance().appResume();
		}
	}

	public void onPause()
	{
		TapjoyConnect.getTapjoyConnectInstance().enableDisplayAdAutoRefresh(false);
		if( !shouldTransition )
		{
			TapjoyConnect.getTapjoyConnectInstance().appPause();
		}
	}
	
	public void showOffers() {  
		TapjoyConnect.getTapjoyConnectInstance().showOffers();
		// Trace: showOffers sets this, the following onPause skips appPause, and the next onResume
		// clears it and skips appResume.
		shouldTransition = true;
	}
	  
}
