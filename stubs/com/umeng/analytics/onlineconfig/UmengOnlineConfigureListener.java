// Stand-in for the Umeng analytics SDK's online-config listener: told the online parameters
// (a JSON object of name -> value) when UMGameAgent.updateOnlineConfig delivers them.
package com.umeng.analytics.onlineconfig;

import org.json.JSONObject;

public interface UmengOnlineConfigureListener {

	void onDataReceived(JSONObject data);
}
