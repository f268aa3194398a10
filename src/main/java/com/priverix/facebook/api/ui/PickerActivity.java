package com.priverix.facebook.api.ui;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;

import com.facebook.widget.FriendPickerFragment;
import com.zensabex.uitl.GameUtil;

/**
 * Hosts the friend picker, set up from the intent's extras (FaceBookUtil.populateParameters). Done
 * hands the ticked friends to GameUtil.setSelectedUsers and finishes with RESULT_OK.
 */
public class PickerActivity extends Activity {
	/**
	 * Only an intent carrying this data gets the picker; any other intent opens an empty activity.
	 */
	public static final Uri FRIEND_PICKER = Uri.parse("picker://friend");

	/** 1 (asking lives) lists the friends who use the game, 3 (inviting) the friends who do not. */
	private static final String FRIEND_PICKER_TYPE_KEY = "FRIEND_PICKER_TYPE_KEY";
	private static final int INVITABLE_FRIENDS_TYPE = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A picker left without Done picks nobody, not the friends of an earlier pick.
		GameUtil.setSelectedUsers(null);
		if (FRIEND_PICKER.equals(getIntent().getData())) {
			FriendPickerFragment friendPickerFragment;
			// After a recreate, the fragment manager has already restored the fragment, so it is
			// looked up instead of being added a second time.
			if (savedInstanceState == null) {
				friendPickerFragment = new FriendPickerFragment();
				friendPickerFragment.setArguments(getIntent().getExtras());
				getFragmentManager().beginTransaction().add(android.R.id.content, friendPickerFragment).commit();
			} else {
				friendPickerFragment = (FriendPickerFragment) getFragmentManager().findFragmentById(android.R.id.content);
			}
			// An extra of any value other than 3, or no extra at all, gives the FRIENDS picker.
			friendPickerFragment.setFriendPickerType(
					getIntent().getIntExtra(FRIEND_PICKER_TYPE_KEY, 1) == INVITABLE_FRIENDS_TYPE
							? FriendPickerFragment.FriendPickerType.INVITABLE_FRIENDS
							: FriendPickerFragment.FriendPickerType.FRIENDS);
			// Set on every create, restored fragments included, so Done always reaches this
			// activity.
			friendPickerFragment.setOnDoneButtonClickedListener(new FriendPickerFragment.OnDoneButtonClickedListener() {
				@Override
				public void onDoneButtonClicked(FriendPickerFragment fragment) {
					GameUtil.setSelectedUsers(fragment.getSelection());
					setResult(RESULT_OK);
					finish();
				}
			});
		}
	}
}
