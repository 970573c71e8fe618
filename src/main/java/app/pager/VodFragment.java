/*
 * Drives a landscape channel browser for a remote control: a top-level group row, a second group
 * row and a channel grid. Depending on a stored preference, both rows run horizontally, or the
 * top-level menu runs vertically. Adapters and other classes call back through the static
 * uiHandler, whose message codes refresh everything, rebuild the second row from a set of group
 * ids, or load one group's channels. Channel lists come from the favorites store for group -5,
 * from channelCache when present, or else from an OkGo GET whose reply is kept only if its group
 * is still requestedGroupId. Key, focus and touch listeners steer D-pad navigation and the
 * on-screen search keyboard, and searchMode changes margins and icons.
 */
package app.pager;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.connect.bin.R;
import com.google.common.cache.Cache;
import com.google.common.cache.CacheBuilder;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.cache.CacheMode;
import com.lzy.okgo.callback.StringCallback;
import com.lzy.okgo.model.Response;
import com.tencent.mars.xlog.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.bitspark.android.AppConfig;
import org.bitspark.android.Navigation;
import org.bitspark.android.Spark;
import org.bitspark.android.SpkApplication;
import org.bitspark.android.beans.ChannelBean;
import org.bitspark.android.beans.Group;
import org.bitspark.android.beans.GroupBeanModel;
import org.bitspark.android.keyboard.custom.MyKeyBoardView;

import adapter.ChannelAdapter;
import adapter.GroupAdapter;
import adapter.GroupL1Adapter;
import adapter.GroupL1VerticalAdapter;
import data.UrlBuilder;
import decoration.SpacingDecoration;
import strings.StringResolver;
import prefs.PreferenceStore;
import store.SessionHolder;

/**
 * Registers itself as the key, focus, click and touch listener on its own views, so each callback
 * branches on the id of the view it receives.
 */
public class VodFragment extends BaseFragment implements View.OnKeyListener, View.OnFocusChangeListener, View.OnClickListener, View.OnTouchListener {

	public static final String tag = StringResolver.resolve("");
	/**
	 * Set true in onResume; refreshData returns early until then, so refresh messages that arrive
	 * before the first resume have no effect.
	 */
	public boolean resumed = false;
	/**
	 * Per-group channel lists keyed by the group id as a string. onCreateView rebuilds it on every
	 * view creation with at most 200 entries, each expiring 60 minutes after it was written, so
	 * earlier entries are dropped whenever the view is recreated.
	 */
	public static Cache<String, List<ChannelBean>> channelCache;
	public static ImageView longpressIcon;

	/**
	 * Records where focus should go back to; onKey and toggleSearch set it before the return
	 * message is sent to Spark.mainHandler.
	 */
	public static Navigation.Focus focusState = Navigation.Focus.DEFAULT;

	/**
	 * Static like favoriteHint and uiHandler, so these fields point at the views and handler of
	 * the most recently created fragment.
	 */
	public static RecyclerView channelView;
	public static RelativeLayout favoriteHint;
	public static Handler uiHandler;
	public RecyclerView groupL1View, groupView, groupL1VerticalView, groupVerticalView;
	public View rootView;
	public GroupL1Adapter groupL1Adapter;
	public GroupL1VerticalAdapter groupL1VerticalAdapter;
	public GroupAdapter groupAdapter;
	public ChannelAdapter channelAdapter;
	public GridLayoutManager channelLayoutManager;
	public RelativeLayout menuLayout;
	public ProgressBar loadingProgress;
	public RelativeLayout l1Menu;
	/**
	 * Static search flag read by updateLayoutMargins and flipped by toggleSearch.
	 */
	public static boolean searchMode = false;
	public ImageButton searchButton, backspaceButton, deleteButton;
	public FrameLayout searchButtonV;
	public ImageView searchIcon;
	public TextView searchLabel;
	public RelativeLayout l1MenuVertical;
	/**
	 * Group whose channels the grid should show. It is volatile and rewritten by every
	 * loadChannels call, so a network reply for an earlier group sees a different value and is
	 * discarded.
	 */
	public volatile int requestedGroupId = 0;
	public MyKeyBoardView keyboardView;
	public EditText searchEditText;
	public LinearLayout keyboardLayout;

	/**
	 * Chosen by initLayoutManagers: true uses l1Menu with groupL1View and groupView, false uses
	 * l1MenuVertical with groupL1VerticalView and groupVerticalView.
	 */
	public boolean useHorizontal;
	/**
	 * Static counter that caps restricted-group toasts at AppConfig.restrictedHintMax across all
	 * instances.
	 */
	public static int restrictedWarnCount = 0;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	// Inflated without a parent, so the root's layout parameters are not resolved against
	// container.
	rootView = inflater.inflate(R.layout.fragment_vod, null);

		menuLayout = rootView.findViewById(R.id.vod_menu);
		menuLayout.setOnKeyListener(this);

		int space = 0;
		int l = 0;
		int r = 0;
		int b = 0;
		// Built with zero on every side and zero spacing for the channel grid.
		SpacingDecoration divLp = new SpacingDecoration(l, r, b, space);

		groupL1View = rootView.findViewById(R.id.groupL1_rview);
		groupView = rootView.findViewById(R.id.group_rview);
		groupL1VerticalView = rootView.findViewById(R.id.groupL1_rview_v);
		groupVerticalView = rootView.findViewById(R.id.group_rview_v);
		l1Menu = rootView.findViewById(R.id.l1menu);
		l1MenuVertical = rootView.findViewById(R.id.l1menu_v);

		// channelView must be found before initLayoutManagers, which reads its layout params in
		// vertical mode. initLayoutManagers in turn must run before updateLayoutMargins, because
		// it sets useHorizontal.
		channelView = rootView.findViewById(R.id.channel_rview);
		initLayoutManagers();
		// Column count comes from AppConfig.vodColumns; refreshData reapplies it, so a changed
		// value takes effect without recreating the view.
		channelLayoutManager = new GridLayoutManager(getContext(), AppConfig.vodColumns, LinearLayoutManager.VERTICAL, false);
		channelView.addItemDecoration(divLp);
		channelView.setLayoutManager(channelLayoutManager);
		channelView.setOnFocusChangeListener(this);

		groupView.setOnKeyListener(this);
		groupL1View.setOnKeyListener(this);
		groupVerticalView.setOnKeyListener(this);
		groupL1VerticalView.setOnKeyListener(this);
		channelView.setOnKeyListener(this);

		loadingProgress = rootView.findViewById(R.id.loading_progress);

		favoriteHint = rootView.findViewById(R.id.favorite_hint);
		favoriteHint.setVisibility(View.GONE);
		longpressIcon = favoriteHint.findViewById(R.id.longpress_icon);

		searchButton = rootView.findViewById(R.id.searchBtn);
		searchButton.setOnKeyListener(this);
		searchButton.setOnClickListener(this);
		searchButton.setOnTouchListener(this);

		backspaceButton = rootView.findViewById(R.id.backspace_btn);
		backspaceButton.setOnKeyListener(this);
		backspaceButton.setOnClickListener(this);
		backspaceButton.setOnTouchListener(this);

		deleteButton = rootView.findViewById(R.id.delete_btn);
		deleteButton.setOnKeyListener(this);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnTouchListener(this);

		searchButtonV = rootView.findViewById(R.id.searchBtn_v);
		searchIcon = rootView.findViewById(R.id.img_search);
		searchLabel = rootView.findViewById(R.id.tv_search);
		searchButtonV.setOnKeyListener(this);
		searchButtonV.setOnClickListener(this);
		searchButtonV.setOnTouchListener(this);

		keyboardView = rootView.findViewById(R.id.keyboardView);
		searchEditText = rootView.findViewById(R.id.searchET);
		searchEditText.setOnKeyListener(this);

		// Keyboard key clicks and text changes are handled by separate listener objects that are
		// each given this fragment.
		keyboardView.setOnKeyClickListener(new KeyboardKeyListener(this));

		keyboardView.setEditText(searchEditText);
		searchEditText.addTextChangedListener(new SearchTextWatcher(this));

		keyboardLayout = rootView.findViewById(R.id.keyboard_layout);
		// Runs only after keyboardLayout and l1MenuVertical are found, because it toggles the
		// keyboard and reads the vertical menu's width.
		updateLayoutMargins();

		//设置缓存大小、缓存通道组数、自动清理
		channelCache = CacheBuilder.newBuilder().maximumSize(200L).expireAfterWrite(60L, TimeUnit.MINUTES).build();

		// Forces the hosting activity to landscape each time the view is created.
		getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);	//横屏

		return rootView;
	}

	/**
	 * Creates a main-looper handler, so message work touches views on the UI thread even when
	 * messages are sent from other threads. It is stored statically, so each new fragment replaces
	 * the handler given to adapters built afterwards.
	 */
	public VodFragment() {
	uiHandler = new Handler(Looper.getMainLooper()) {
	@Override
	public void handleMessage(Message inputMessage) {
		// Codes: 0 is an item removed at arg1, 1 is a full refresh, 2 rebuilds the second row from
		// ids in the bundle, and 3 loads channels with arg1 as the group id and obj as the URL.
		switch (inputMessage.what) {
			case 0: {
				int position = inputMessage.arg1;
				Log.i(StringResolver.resolve(""), "" + position);
				// Re-reads the channel list of SessionHolder.groups entry -1 so the adapter
				// matches the removal at arg1, then signals a full data change after the removal
				// notice.
				channelAdapter.channels = SessionHolder.groups.get(-1).channnels;
				channelAdapter.notifyItemRemoved(position);
				channelAdapter.notifyDataSetChanged();
			}
			break;
			case 1: {  //重新刷新分类栏和节目栏
				Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
				refreshData();
			}
			break;
			case 2: {   //按传入的分组 id 重建分类栏
				Bundle bd = inputMessage.getData();
				// The ids arrive as a serialized HashSet, and each model's group_id is matched
				// with contains, so element types must agree for a hit.
				HashSet<?> gIds = (HashSet<?>) bd.getSerializable(StringResolver.resolve(""));
				Log.i(StringResolver.resolve(""), StringResolver.resolve("") + gIds);
				SparseArray<Group> groups = new SparseArray<>();
				if (gIds != null) {
					// Every item of every matching model becomes a second-row Group keyed by its
					// id; a duplicate id keeps the last one put.
					for (GroupBeanModel model : SessionHolder.groupModels) {
						if (gIds.contains(model.group_id)) {
							for (ChannelBean.TagsBean bean : model.items) {
								Group item = new Group();
								item.name = bean.getName().getInit();
								item.id = bean.getId();
								item.url = bean.url;
								item.restrictedAccess = bean.isRestrictedAccess();
								groups.put(item.id, item);
							}
						}
					}
					// When ids were given but none matched, falls back to Popular (-10) and
					// Favorites (-5); a null id set leaves the row empty with no fallback.
					if (groups.size() == 0) {
						Group popular = new Group();
						popular.name = SpkApplication.getInstance().getString(R.string.Popular);
						popular.id = -10;
						groups.put(-10, popular);
						Group favorites = new Group();
						favorites.name = SpkApplication.getInstance().getString(R.string.Favorites);
						favorites.id = -5;
						groups.put(-5, favorites);
					}
				}
				// The new adapter replaces the current one in whichever second row the mode shows,
				// and its first id is loaded with an empty URL so that loadChannels resolves it.
				GroupAdapter group = new GroupAdapter(groups, getActivity(), uiHandler);
				Log.i(tag, StringResolver.resolve("") + groups.size() + StringResolver.resolve("") + groups);
				if (useHorizontal)
					groupView.swapAdapter(group, false);
				else
					groupVerticalView.swapAdapter(group, false);
				Integer[] ids = group.groupIds;
				if (ids != null && ids.length > 0)
					loadChannels(ids[0], "");
			}
			break;
			case 3: {
				int position = inputMessage.arg1;
				String url = (String) inputMessage.obj;
				// Group -20 ignores obj and gets a URL built from the main host with -20 appended;
				// other groups use the URL passed in.
				if (position == -20) {
					url = UrlBuilder.build(UrlBuilder.baseUrl(UrlBuilder.Host.MAIN) + StringResolver.resolve("") + "-20");
					loadChannels(-20, url);
				}else{
					loadChannels(position, url);
				}
			}
			break;
		}
		super.handleMessage(inputMessage);
	}
	};
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
	}

	@Override
	public void onStart() {
		Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
		super.onStart();
	}

	@Override
	public void onResume() {
		Log.i(StringResolver.resolve(""), StringResolver.resolve(""));
		super.onResume();
		resumed = true;
	}

	/**
	 * Returns true for unknown or unrestricted groups and when Spark.accessUnlocked is set.
	 * Otherwise it hides the grid, may move focus back to the visible group row, and returns
	 * false, so callers skip installing a channel adapter.
	 */
	public final boolean checkGroupAccess(int groupId) {
		ChannelBean.TagsBean gp = SessionHolder.findTag(groupId);
		if (gp != null && gp.isRestrictedAccess()) {
			if (Spark.accessUnlocked) {
			//click pass
			return true;
			}
			// Focus is pulled back unless focus is locked and the grid does not hold it; pulling
			// it also sets focusState to GROUP.
			if (!Spark.focusLocked || channelView.hasFocus()) {
				if (useHorizontal) {
					groupView.requestFocus();
				}else{
					groupVerticalView.requestFocus();
				}
				focusState = Navigation.Focus.GROUP;
			}
			channelView.setVisibility(View.GONE);
			// The toast appears only for the first restrictedHintMax refusals: with a maximum of
			// 3, the fourth blocked group is silent.
			if (restrictedWarnCount < AppConfig.restrictedHintMax) {
				restrictedWarnCount++;
				Spark.showToast(R.string.Click_Restricted_Group);
			}
			Log.i(tag, StringResolver.resolve(""));
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Finds channelId inside SessionHolder.groupModels and selects its top-level group and
	 * second-row entry; it returns without change when the id isn't found. Example: an id at item
	 * index 3 of the second model gives targetGroup 1, then 2 after the shift, and position 3.
	 */
	public void focusChannel(final int channelId) {
		// -65535 marks "not found"; targetCh becomes the item's index within its model's items.
		int targetCh = -65535;
		int targetGroup = 0;
		for (GroupBeanModel g : SessionHolder.groupModels) {
			int targetCh2 = 0;
			for (ChannelBean.TagsBean id : g.items) {
			if (id.getId() == channelId) {
				targetCh = targetCh2;
				break;
			}
			targetCh2 += 1;
			}
			if (targetCh != -65535) {
			break;
			}
			targetGroup += 1;
		}
		// The found model index is shifted by one before it becomes the top-level selection.
		if (targetCh == -65535)
		return;
		else
		targetGroup += 1;

		final int position = targetCh;
		if (useHorizontal) {
			// Sets the top-level adapter's selectedPosition and then clicks the row, before moving
			// focus to the second row.
			groupL1View.requestFocusFromTouch();
			groupL1Adapter.selectedPosition = targetGroup;
			groupL1View.performClick();
			groupView.requestFocus();
			groupView.requestFocusFromTouch();
			// Two delayed posts go to a new Handler on the calling thread's looper, which must
			// exist. After 100 ms the second row's selection and focus reset to 0; after 500 ms
			// the found position is selected and scrolled to. Each post re-reads getAdapter, so it
			// acts on whatever adapter the row holds by then.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					GroupAdapter groupAdapter = (GroupAdapter) groupView.getAdapter();
					int selected = groupAdapter.selectedPosition;
					groupAdapter.selectedPosition = groupAdapter.focusedPosition = 0;
					groupAdapter.notifyItemChanged(0);
					groupAdapter.notifyItemChanged(selected);
				}
			}, 100);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					groupView.requestFocus();
					groupView.requestFocusFromTouch();
					GroupAdapter groupAdapter = (GroupAdapter) groupView.getAdapter();
					int selected = groupAdapter.selectedPosition;
					groupAdapter.selectedPosition = position;
					groupAdapter.notifyItemChanged(groupAdapter.selectedPosition);
					groupAdapter.recyclerView.scrollToPosition(groupAdapter.selectedPosition);
					groupAdapter.notifyItemChanged(position);
					groupAdapter.notifyItemChanged(selected);
				}
			}, 500);
		}else{
			// Same sequence for the vertical layout, using the vertical rows and their adapters.
			groupL1VerticalView.requestFocusFromTouch();
			groupL1VerticalAdapter.selectedPosition = targetGroup;
			groupL1VerticalView.performClick();
			groupVerticalView.requestFocus();
			groupVerticalView.requestFocusFromTouch();
			new Handler().postDelayed(new Runnable() {
				public void run() {
					GroupAdapter groupAdapter = (GroupAdapter) groupVerticalView.getAdapter();
					int selected = groupAdapter.selectedPosition;
					groupAdapter.selectedPosition = groupAdapter.focusedPosition = 0;
					groupAdapter.notifyItemChanged(0);
					groupAdapter.notifyItemChanged(selected);
				}
			}, 100);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					groupVerticalView.requestFocus();
					groupVerticalView.requestFocusFromTouch();
					GroupAdapter groupAdapter = (GroupAdapter) groupVerticalView.getAdapter();
					int selected = groupAdapter.selectedPosition;
					groupAdapter.selectedPosition = position;
					groupAdapter.notifyItemChanged(groupAdapter.selectedPosition);
					groupAdapter.recyclerView.scrollToPosition(groupAdapter.selectedPosition);
					groupAdapter.notifyItemChanged(position);
					groupAdapter.notifyItemChanged(selected);
				}
			}, 500);
		}
	}

	/**
	 * Sends what 105 to Spark.mainHandler and always returns true; key handlers set focusState
	 * first, so the value is in place before the message is handled.
	 */
	public final boolean sendReturnMessage() {
		Log.i(tag, StringResolver.resolve(""));
		Spark.mainHandler.sendEmptyMessage(105);
		return true;
	}

	/**
	 * Rebuilds all three group adapters from SessionHolder and reloads the first group. It skips
	 * the work when not yet resumed, when detached from an activity, or when any row is missing or
	 * SessionHolder.groups is null or empty.
	 */
	public void refreshData() {
		Log.i(tag, StringResolver.resolve(""));
		if (!resumed) {
			Log.i(tag, StringResolver.resolve(""));
			return;
		}
		if (getActivity() == null) {
			Log.i(tag, StringResolver.resolve(""));
			return;
		}
		// Margins and column count are reapplied first, so search mode and column changes show on
		// every refresh.
		updateLayoutMargins();
		channelLayoutManager.setSpanCount(AppConfig.vodColumns);
		if (groupL1View != null && groupView != null && groupL1VerticalView != null && groupVerticalView != null && SessionHolder.groups != null && SessionHolder.groups.size() != 0) {
			// If a constructor throws, the trace is printed and the fields keep their previous
			// adapters, which are then installed below.
			try {
				groupL1Adapter = new GroupL1Adapter(SessionHolder.topGroups, getActivity(), uiHandler);
				groupL1VerticalAdapter = new GroupL1VerticalAdapter(SessionHolder.topGroups, getActivity(), uiHandler);
				groupAdapter = new GroupAdapter(SessionHolder.groups, getActivity(), uiHandler);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if (useHorizontal) {
				l1MenuVertical.setVisibility(View.GONE);
				groupVerticalView.setVisibility(View.GONE);
				l1Menu.setVisibility(View.VISIBLE);
				groupView.setVisibility(View.VISIBLE);
				groupL1View.setVisibility(View.VISIBLE);
				groupL1VerticalView.setVisibility(View.VISIBLE);
				groupL1View.setAdapter(groupL1Adapter);
				groupView.setAdapter(groupAdapter);
			}else{
				l1MenuVertical.setVisibility(View.VISIBLE);
				l1Menu.setVisibility(View.GONE);
				groupVerticalView.setVisibility(View.VISIBLE);
				groupView.setVisibility(View.GONE);
				groupL1VerticalView.setVisibility(View.VISIBLE);
				groupL1View.setVisibility(View.GONE);
				groupL1VerticalView.setAdapter(groupL1VerticalAdapter);
				groupVerticalView.setAdapter(groupAdapter);
			}
			if (loadingProgress != null && loadingProgress.getVisibility() == View.VISIBLE)
				loadingProgress.setVisibility(View.GONE);
			if (groupAdapter != null) {
				Integer[] ids = groupAdapter.groupIds;
				if (ids != null && ids.length > 0) {
					// A first id of 0 or more loads directly with an empty URL; any negative first
					// id, such as -5, loads Popular (-10) with a built URL instead.
					if (ids[0] > -1) {
						loadChannels(groupAdapter.groupIds[0], "");
					}
					else{
						String url = UrlBuilder.build(UrlBuilder.baseUrl(UrlBuilder.Host.MAIN) + StringResolver.resolve("") + "-10");
						loadChannels(-10, url);
					}
				}
			}
		}
	}

	/**
	 * Shows a group's channels from favorites (-5) or channelCache, or else through a network
	 * request. It records groupId as requestedGroupId first, so late callbacks for other groups
	 * are ignored.
	 */
	public final void loadChannels(final int groupId, String url) {
		if (channelView == null)
			return;
		requestedGroupId = groupId;
		Log.i(tag, StringResolver.resolve("") + groupId + StringResolver.resolve("") + url + "]");

		//先取收藏或缓存中的节目列表
		List<ChannelBean> channels = null;
		// Favorites come from Spark.favorites; every other group is looked up in channelCache by
		// its id as a string.
		if (groupId == -5)
			channels = Spark.favorites.getAll();
		else {
			channels = channelCache.getIfPresent(String.valueOf(groupId));
		}
		if (channels != null) {
			if (groupId == requestedGroupId) {
				// An empty list hides the grid and, for favorites, shows the long-press hint
				// instead.
				if (channels.isEmpty()) {
					channelView.setVisibility(View.GONE);
					if (groupId == -5)
						favoriteHint.setVisibility(View.VISIBLE);
				} else {
					Log.i(tag, StringResolver.resolve("") + channels.size());
						// A restricted group fails checkGroupAccess here, which leaves the old
						// adapter in place while the grid is hidden.
						if (checkGroupAccess(groupId)) {
							try {
							channelAdapter = new ChannelAdapter(channels, getActivity(), groupId);
							} catch (Exception e) {
							e.printStackTrace();
							}
							favoriteHint.setVisibility(View.GONE);
							channelView.setAdapter(channelAdapter);
							if (channelView.getVisibility() == View.GONE)
							channelView.setVisibility(View.VISIBLE);
							// Clears the item animator so that swapping adapters isn't animated.
							channelView.setItemAnimator(null);
					}
				}
			}
		// A local hit never reaches the network; the spinner is hidden and the method ends.
		loadingProgress.setVisibility(View.GONE);
		return;
		}
		// Before a fetch, the previous adapter's loadTask is cancelled with interruption and its
		// list is emptied, so the old group's channels vanish while the new ones load.
		if (channelAdapter != null) {
			if (channelAdapter.loadTask != null) {
				StringResolver.resolve("");
				channelAdapter.loadTask.cancel(true);
				StringResolver.resolve("");
			}
			channelAdapter.channels = new ArrayList<>();
			channelAdapter.notifyDataSetChanged();
		}
		// With no URL given, a real group takes the URL of its lowest-id item and -10 gets a built
		// URL. For example, items with ids 7, 3 and 5 start at 7, move to 3, and keep the URL of
		// item 3.
		if (TextUtils.isEmpty(url)) {
			int id = -1;
			if (groupId != -10) {
				// Without models there is nothing to resolve, so the load ends before the spinner
				// is shown.
				if (SessionHolder.groupModels == null) {
					return;
				}
				// url stays empty when no model's group_id matches groupId.
				url = "";
				for (GroupBeanModel g : SessionHolder.groupModels) {
					if (g.group_id == groupId) {
						// Starts from the first item's id, so get(0) requires a non-empty items
						// list; because the test is >=, ties keep the later item.
						id = g.items.get(0).getId();
					for (ChannelBean.TagsBean ch : g.items) {
					if (id >= ch.getId()) {
						id = ch.getId();
						url = ch.url;
						}
					}
				break;
				}
			}
		} else {
			url = UrlBuilder.build(UrlBuilder.baseUrl(UrlBuilder.Host.MAIN) + StringResolver.resolve("") + "-10");
			}
		}
		Log.i(tag, StringResolver.resolve("") + url);
		loadingProgress.setVisibility(View.VISIBLE);
		try {
			// Cancels any request tagged with this fragment, then sends a GET with one header
			// replaced by AppConfig.headerValue and caching disabled.
			OkGo.getInstance().cancelTag(this);
			OkGo.<String>get(url).removeHeader(StringResolver.resolve("")).headers(StringResolver.resolve(""), AppConfig.headerValue).tag(this).cacheMode(CacheMode.NO_CACHE).execute(new StringCallback() {
			@Override
			public void onCacheSuccess(Response<String> response) {
				Log.i(StringResolver.resolve(""), StringResolver.resolve(""));

				// Hides the spinner through uiHandler so the view change runs on the main thread.
				uiHandler.post(new Runnable() {
					public void run() {
						loadingProgress.setVisibility(View.GONE);
					}
				});
			}

			@Override
			public void onError(Response<String> response) {
				loadingProgress.setVisibility(View.GONE);
				Log.i(StringResolver.resolve(""), StringResolver.resolve("") + response.getException().toString());
			}

			@Override
			public void onSuccess(Response<String> response) {
				final String res = response.body();
				Log.i(StringResolver.resolve(""), StringResolver.resolve("") + res.length());
				// Drops the reply if another group has been requested since; the spinner is still
				// hidden afterwards.
				if (groupId == requestedGroupId) {
					if (res.isEmpty()) {
					channelView.setVisibility(View.GONE);
					if (groupId == -5)
						favoriteHint.setVisibility(View.VISIBLE);
				} else {
					if (checkGroupAccess(groupId)) {
					try {
						// The adapter is built from the raw response body; if construction throws,
						// the exception is logged and the previous channelAdapter is installed.
						channelAdapter = new ChannelAdapter(res, VodFragment.this.getActivity(), groupId);
					} catch (Exception e) {
						Log.i(tag, e.toString());
					}
					favoriteHint.setVisibility(View.GONE);
					channelView.setAdapter(channelAdapter);
					if (channelView.getVisibility() == View.GONE)
						channelView.setVisibility(View.VISIBLE);
						channelView.setItemAnimator(null);
					}
				}
			}
			loadingProgress.setVisibility(View.GONE);
			}
			});
		}catch (Exception e){
			Log.i(tag, StringResolver.resolve(""));
		}
	}

	/**
	 * Horizontal mode hands the move to Spark.mainHandler as message 105; vertical mode focuses
	 * the vertical top-level menu directly.
	 */
	public void focusFirstGroup() {
		if (useHorizontal) {
			Spark.mainHandler.sendEmptyMessage(105);
		}else{
			groupL1VerticalView.requestFocus();
		}
	}

	/**
	 * Sets the grid's left margin: 30 in search mode, with the keyboard shown and focusable; the
	 * vertical menu's width plus 30 in vertical mode (a 200-pixel menu gives 230); or 90 in
	 * horizontal mode. The vertical menu's background is transparent except in vertical mode
	 * outside search.
	 */
	public final void updateLayoutMargins() {
		ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) channelView.getLayoutParams();
		if (searchMode) {
			keyboardLayout.setVisibility(View.VISIBLE);
			keyboardLayout.setFocusable(true);
			rl.leftMargin = 30;
			channelView.setLayoutParams(rl);
			l1MenuVertical.setBackgroundResource(R.color.transparency);
		}else{
			keyboardLayout.setVisibility(View.GONE);
			keyboardLayout.setFocusable(false);
			if (!useHorizontal) {
				rl.leftMargin = l1MenuVertical.getLayoutParams().width + 30;
				channelView.setLayoutParams(rl);
				l1MenuVertical.setBackgroundResource(R.color.group_vod_l1_bg_un);
			}else {
				rl.leftMargin = 90;
				channelView.setLayoutParams(rl);
				l1MenuVertical.setBackgroundResource(R.color.transparency);
			}
		}
	}

	public void initLayoutManagers() {
		useHorizontal = PreferenceStore.getBoolean(StringResolver.resolve(""), false);
		String key = StringResolver.resolve("");
		// The stored preference is used only when its key exists in the app's shared preferences;
		// otherwise AppConfig.defaultHorizontalMenu decides.
		if (SpkApplication.getInstance().getSharedPreferences(StringResolver.resolve(""), Context.MODE_PRIVATE).contains(key)) {
			useHorizontal = PreferenceStore.getBoolean(StringResolver.resolve(""), false);
		}else {
			useHorizontal = AppConfig.defaultHorizontalMenu;
		}
		// Horizontal mode lays both group rows out horizontally; vertical mode stacks the
		// top-level menu vertically with spacing 10 and keeps the second row horizontal.
		if (useHorizontal) {
			l1MenuVertical.setVisibility(View.GONE);
			groupVerticalView.setVisibility(View.GONE);
			l1Menu.setVisibility(View.VISIBLE);
			groupView.setVisibility(View.VISIBLE);
			LinearLayoutManager manager = new LinearLayoutManager(getContext());
			manager.setOrientation(RecyclerView.HORIZONTAL);
			groupL1View.setLayoutManager(manager);
			groupL1View.setOnFocusChangeListener(this);
			manager = new LinearLayoutManager(getContext());
			manager.setOrientation(RecyclerView.HORIZONTAL);
			groupView.setLayoutManager(manager);
			groupView.setOnFocusChangeListener(this);
		}else{
			l1MenuVertical.setVisibility(View.VISIBLE);
			groupVerticalView.setVisibility(View.VISIBLE);
			l1Menu.setVisibility(View.GONE);
			groupView.setVisibility(View.GONE);
			LinearLayoutManager manager = new LinearLayoutManager(getContext());
			manager.setOrientation(RecyclerView.VERTICAL);
			groupL1VerticalView.setLayoutManager(manager);
			groupL1VerticalView.setOnFocusChangeListener(this);
			groupL1VerticalView.addItemDecoration(new SpacingDecoration(0, 0, 0, 10));
			manager = new LinearLayoutManager(getContext());
			manager.setOrientation(RecyclerView.HORIZONTAL);
			groupVerticalView.setLayoutManager(manager);
			groupVerticalView.setOnFocusChangeListener(this);
			ViewGroup.MarginLayoutParams rl = (ViewGroup.MarginLayoutParams) channelView.getLayoutParams();
			channelView.setLayoutParams(rl);
		}
	}

	/**
	 * The null check covers calls made before onCreateView has assigned menuLayout.
	 */
	public void setMenuVisibility(int visibility) {
		if (menuLayout != null) {
			menuLayout.setVisibility(visibility);
		}
	}
	/**
	 * Search buttons toggle search, and the delete button clears the field. Backspace deletes the
	 * character before the cursor: text "abc" with the cursor at 3 deletes range 2 to 3, leaving
	 * "ab"; with the cursor at 0 nothing happens.
	 */
	@Override
	public void onClick(View v) {
		int clickId = v.getId();
		if (clickId == searchButton.getId() || clickId == searchButtonV.getId()) {
			toggleSearch();
		}else if (clickId == backspaceButton.getId()) {
			Log.i(tag, StringResolver.resolve(""));
			if (searchEditText != null && searchEditText.length() > 0 && searchEditText.getSelectionStart() > 0)
				searchEditText.getText().delete(searchEditText.getSelectionStart() - 1, searchEditText.getSelectionStart());
		}else if (clickId == deleteButton.getId()) {
			Log.i(tag, StringResolver.resolve(""));
			searchEditText.setText("");
		}else if (clickId == groupView.getId()) {
			Log.i(tag, StringResolver.resolve(""));
		}
	}

	/**
	 * A row that gains focus requests focus again, also from touch, so it holds focus even in
	 * touch mode; focus arriving on the grid is moved to the horizontal top-level row.
	 */
	@Override
	public void onFocusChange(View view, boolean focus) {
		int viewId = view.getId();
		if (focus && viewId==groupView.getId()){
			Log.i(tag, StringResolver.resolve(""));
			groupView.requestFocus();
			groupView.requestFocusFromTouch();
		}else if (focus && viewId==groupL1View.getId()){
			Log.i(tag, StringResolver.resolve(""));
			groupL1View.requestFocus();
			groupL1View.requestFocusFromTouch();
		}else if (focus && viewId == channelView.getId()) {
			Log.i(tag, StringResolver.resolve(""));
			groupL1View.requestFocus();
			groupL1View.requestFocusFromTouch();
		}else if (focus && viewId==groupVerticalView.getId()){
			Log.i(tag, StringResolver.resolve(""));
			groupVerticalView.requestFocus();
			groupVerticalView.requestFocusFromTouch();
		}else if (focus && viewId==groupL1VerticalView.getId()){
			Log.i(tag, StringResolver.resolve(""));
			groupL1VerticalView.requestFocus();
			groupL1VerticalView.requestFocusFromTouch();
		}
	}

	/**
	 * Acts only on the first ACTION_DOWN of a key, with repeat count 0; repeats, key-ups and
	 * unhandled keys go to BaseFragment.onKey.
	 */
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
			int vid = v.getId();
			final boolean isPress = event.getRepeatCount() == 0 && event.getAction() == KeyEvent.ACTION_DOWN;
			Log.i(tag, "" + keyCode);
			if (isPress) {
				if (vid == groupView.getId() || vid == groupVerticalView.getId()) {
					Log.i(tag, StringResolver.resolve("") + event);
					if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT){
						Log.i(tag, StringResolver.resolve(""));
					}
					else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT){
						Log.i(tag, StringResolver.resolve(""));
					}
					// Down on a group row is swallowed while the grid is hidden, so focus can't
					// move into an empty or restricted grid.
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN && channelView.getVisibility() == View.GONE) {
						Log.i(tag, StringResolver.resolve(""));
						return true;
					}
				}else if (vid == searchButton.getId() || vid == searchButtonV.getId()) {
					Log.i(tag, StringResolver.resolve("") + event);
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						toggleSearch();
						return true;
					}
					// Left from a search button returns with focusState DEFAULT, while the search
					// field, delete button and keyboard return with SEARCH.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						focusState = Navigation.Focus.DEFAULT;
						sendReturnMessage();
						return true;
					}
				}else if (vid == searchEditText.getId()) {
					Log.i(tag, StringResolver.resolve("") + event);
					// Center on the field is consumed so that it has no further effect there.
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						focusState = Navigation.Focus.SEARCH;
						sendReturnMessage();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						backspaceButton.requestFocus();
						backspaceButton.requestFocusFromTouch();
						return true;
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						if (useHorizontal) {
							groupL1View.requestFocus();
							groupL1View.requestFocusFromTouch();
						} else {
							groupL1VerticalView.requestFocus();
							groupL1VerticalView.requestFocusFromTouch();
						}
						return true;
					}
				} else if (vid == deleteButton.getId()) {
					Log.i(tag, StringResolver.resolve("") + event);
					// Center clears the field but isn't consumed, so the event still reaches
					// BaseFragment.onKey.
					if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
						searchEditText.setText("");
					}
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						focusState = Navigation.Focus.SEARCH;
						sendReturnMessage();
						return true;
					}
				} else if (vid == keyboardView.getId()) {
					Log.i(tag, StringResolver.resolve("") + event);
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
						focusState = Navigation.Focus.SEARCH;
						sendReturnMessage();
						return true;
					}
				}
			}
			return super.onKey(v, keyCode, event);
	}

	/**
	 * Consumes every touch event and turns each ACTION_UP into callOnClick, so the view's own
	 * touch handling never runs and taps reach onClick only this way.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			Log.i(tag, StringResolver.resolve("") + event);
			v.callOnClick();
		}
		return true;
	}

	/**
	 * Flips searchMode before refreshData, so updateLayoutMargins sees the new value, and resets
	 * SessionHolder in both directions. Entering search points the horizontal group row's down
	 * focus at the keyboard; leaving points it back at the grid and sets focusState to SEARCH.
	 */
	public final void toggleSearch(){
		if (!searchMode) {
			searchMode = true;
			if (useHorizontal) {
				searchButton.setImageResource(R.mipmap.search_return);
				groupView.setNextFocusDownId(R.id.keyboard_layout);
			} else {
				searchIcon.setImageResource(R.mipmap.search_return);
				searchLabel.setText(getString(R.string.Back));
			}
			SessionHolder.reset();
			refreshData();
		} else {
			searchMode = false;
			if (useHorizontal) {
				searchButton.setImageResource(R.mipmap.search_icon);
				groupView.setNextFocusDownId(R.id.channel_rview);
			} else {
				searchIcon.setImageResource(R.mipmap.search_icon);
				searchLabel.setText(getString(R.string.Search));
			}
			SessionHolder.reset();
			refreshData();
			focusState = Navigation.Focus.SEARCH;
		}
	}
}
