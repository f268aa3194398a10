// Stand-in for the Facebook SDK's FriendPickerFragment: lists the signed-in user's friends from the
// stand-in graph ("me/friends", or "me/invitable_friends" for INVITABLE_FRIENDS) as rows the user
// can tick (android.R.id.list) under a Done button (android.R.id.button1) when the title bar is on.
package com.facebook.widget;

import android.app.Fragment;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class FriendPickerFragment extends Fragment {
	public static final String USER_ID_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.UserId";
	public static final String MULTI_SELECT_BUNDLE_KEY = "com.facebook.widget.FriendPickerFragment.MultiSelect";
	public static final String SHOW_TITLE_BAR_BUNDLE_KEY = "com.facebook.widget.PickerFragment.ShowTitleBar";

	public enum FriendPickerType {
		FRIENDS, INVITABLE_FRIENDS
	}

	public interface OnDoneButtonClickedListener {
		public void onDoneButtonClicked(FriendPickerFragment fragment);
	}

	private final List<GraphUser> friends = new ArrayList<GraphUser>();
	private FriendPickerType friendPickerType = FriendPickerType.FRIENDS;
	private OnDoneButtonClickedListener onDoneButtonClickedListener;
	private ListView listView;

	public void setFriendPickerType(FriendPickerType friendPickerType) {
		this.friendPickerType = friendPickerType;
	}

	public void setOnDoneButtonClickedListener(OnDoneButtonClickedListener listener) {
		onDoneButtonClickedListener = listener;
	}

	/** The friends ticked, in list order. */
	public List<GraphUser> getSelection() {
		List<GraphUser> selection = new ArrayList<GraphUser>();
		for (int i = 0; i < friends.size(); i++) {
			if (listView.isItemChecked(i))
				selection.add(friends.get(i));
		}
		return selection;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		// A missing key reads as false here, so the title bar and its Done button are off by
		// default, unlike the SDK picker, which shows them unless turned off.
		if (args.getBoolean(SHOW_TITLE_BAR_BUNDLE_KEY)) {
			Button done = new Button(getActivity());
			done.setId(android.R.id.button1);
			done.setText("Done");
			done.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					onDoneButtonClickedListener.onDoneButtonClicked(FriendPickerFragment.this);
				}
			});
			root.addView(done);
		}
		listView = new ListView(getActivity());
		listView.setId(android.R.id.list);
		// Likewise, a missing key gives single choice here, while the SDK's friend picker lets the
		// user select several friends by default.
		listView.setChoiceMode(args.getBoolean(MULTI_SELECT_BUNDLE_KEY) ? AbsListView.CHOICE_MODE_MULTIPLE
				: AbsListView.CHOICE_MODE_SINGLE);
		final ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
				android.R.layout.simple_list_item_multiple_choice);
		listView.setAdapter(adapter);
		root.addView(listView);

		String userId = args.getString(USER_ID_BUNDLE_KEY);
		String path = (userId == null ? "me" : userId)
				+ (friendPickerType == FriendPickerType.INVITABLE_FRIENDS ? "/invitable_friends" : "/friends");
		Request.executeBatchAsync(Request.newGraphPathRequest(Session.getActiveSession(), path, new Request.Callback() {
			public void onCompleted(Response response) {
				if (response.getError() != null) {
					Log.e("FriendPickerFragment", response.getError().getErrorMessage());
					return;
				}
				JSONArray data = (JSONArray) response.getGraphObject().getProperty("data");
				for (int i = 0; i < data.length(); i++) {
					GraphUser friend = new GraphUser(data.optJSONObject(i));
					friends.add(friend);
					adapter.add(friend.getName());
				}
			}
		}));
		return root;
	}
}
