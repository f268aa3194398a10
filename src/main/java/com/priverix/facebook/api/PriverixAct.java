package com.priverix.facebook.api;

import android.content.Intent;
import android.os.Bundle;

import com.zensabex.manager.ZensabexApi;
import com.zensabex.uitl.GameUtil;
import com.zensabex.uitl.MNDKUtil;

import org.cocos2dx.lib.Cocos2dxActivity;

/**
 * Game activity that forwards each lifecycle callback and activity result to ZensabexApi and
 * gameUtil.
 */
public class PriverixAct extends Cocos2dxActivity{
	
	public static GameUtil gameUtil;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before gameUtil is created, so ZensabexApi is ready when GameUtil.onCreate runs.
		ZensabexApi.init(this);
		gameUtil = new GameUtil();
		gameUtil.onCreate(this, savedInstanceState);

		MNDKUtil.init();
	}

	@Override
	protected void onPause() {
		// ZensabexApi pauses before the Cocos2d-x view does; onResume reverses this order.
		ZensabexApi.onPause();
		gameUtil.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		ZensabexApi.onResume();
		gameUtil.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		ZensabexApi.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		ZensabexApi.onStop();
		gameUtil.onStop();
	}
	
	@Override
	protected void onDestroy() {
		// Released before the activity itself is torn down.
		ZensabexApi.onDestroy();
		gameUtil.onDestroy();
		super.onDestroy();
	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// ZensabexApi sees the result before the superclass does.
		ZensabexApi.onActivityResult(requestCode, resultCode, data);
		gameUtil.onActivityResult(requestCode, resultCode, data);
		super.onActivityResult(requestCode, resultCode, data);
	}
	


	
	
	
}
