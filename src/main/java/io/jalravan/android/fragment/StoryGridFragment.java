/*
 * Shows a user's live broadcast and post-live broadcasts in a three-column grid and starts
 * downloads through LiveStreamDownloadService. Between onStart and onStop the fragment binds to
 * that service and registers a receiver for its two actions. The bound instance in downloadService
 * answers the adapter's per-broadcast state queries, and a connect or a BROADCASTS_UPDATED action
 * redraws the grid. onCreateView builds the grid and loads only once app setup is done. onRefresh
 * enqueues a UserStoryRequest whose callbacks move to the UI thread, then rebuild the adapter or
 * report an error.
 */
package io.jalravan.android.fragment;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.crashlytics.android.Crashlytics;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;
import io.jalravan.android.service.livestream.LiveStreamDownloadService;
import io.jalravan.android.ui.FeedItemListener;
import io.jalravan.android.ui.SpacingDecoration;

import java.util.List;

import unnamed.BroadcastListAdapter;
import unnamed.InstagramIntents;
import unnamed.HttpDates;
import unnamed.ApiStatus;
import unnamed.ResponseCallback;
import unnamed.UserStoryRequest;
import unnamed.UserStoryResponse;
import unnamed.BroadcastInfo;
import unnamed.PostLiveItem;
import unnamed.User;

public class StoryGridFragment extends BaseReelFragment implements SwipeRefreshLayout.OnRefreshListener, FeedItemListener
{
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private BroadcastListAdapter adapter;
	private GridLayoutManager layoutManager;
	private ImageView emptyImage;
	private TextView emptyText;
	private User user;
	/**
	 * Null until onServiceConnected runs, and again after onServiceDisconnected or onStop; the
	 * adapter queries treat null as no download state.
	 */
	private LiveStreamDownloadService downloadService;
	private BroadcastReceiver broadcastReceiver;

	public static StoryGridFragment newInstance(User user)
	{
		StoryGridFragment fragment = new StoryGridFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		user = (User) getArguments().getSerializable("user");
	}

	/**
	 * The same connection object is passed to bindService and unbindService, so it must not be
	 * replaced while bound.
	 */
	public ServiceConnection serviceConnection = new ServiceConnection()
	{
		@Override
		public void onServiceConnected(ComponentName className, IBinder binder)
		{
			downloadService = ((LiveStreamDownloadService.LocalBinder) binder).getService();
			// Items drawn before the service connected showed no download state, so the grid is
			// redrawn once it is available.
			refreshAdapter();
		}

		@Override
		public void onServiceDisconnected(ComponentName arg0)
		{
			downloadService = null;
		}
	};

	@Override
	public void onStart()
	{
		// Bound on each start; onStop unbinds it and clears downloadService.
		bindDownloadService();

		super.onStart();

		IntentFilter filter = new IntentFilter();
		// These action strings must match the case labels in onReceive exactly, or the broadcast
		// is received and ignored.
		filter.addAction("io.jalravan.android.service.livestream.LiveStreamDownloadService.BROADCASTS_UPDATED");
		filter.addAction("io.jalravan.android.service.livestream.LiveStreamDownloadService.MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED");

		broadcastReceiver = new BroadcastReceiver()
		{
			@Override
			public void onReceive(Context context, Intent intent)
			{
				switch (intent.getAction())
				{
					case "io.jalravan.android.service.livestream.LiveStreamDownloadService.BROADCASTS_UPDATED":
						refreshAdapter();
						break;

					case "io.jalravan.android.service.livestream.LiveStreamDownloadService.MAX_SIMULTANEOUS_BROADCAST_DOWNLOADS_REACHED":
						activity.showErrorMessage(activity.getString(R.string.alert_livestream_download_limit));
						break;
				}
			}
		};

		// The receiver is registered on the activity, so onStop must unregister it from the same
		// activity.
		activity.registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void onStop()
	{
		// Clearing the field after unregistering means a later onStop without a new onStart skips
		// the unregister.
		if (broadcastReceiver != null)
		{
			activity.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}

		// onStart bound it, whether or not it has connected yet.
		activity.unbindService(serviceConnection);
		downloadService = null;

		super.onStop();
	}

	public void bindDownloadService()
	{
		Intent intent = new Intent(getActivity(), LiveStreamDownloadService.class);
		// BIND_AUTO_CREATE creates the service if it is not running. The instance arrives later in
		// onServiceConnected, not on return from this call.
		activity.bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_story_list, container, false);
		refreshLayout = root.findViewById(R.id.swipeLayout);
		recyclerView = root.findViewById(R.id.list);
		progressBar = root.findViewById(R.id.progress);
		emptyImage = root.findViewById(R.id.empty_image);
		emptyText = root.findViewById(R.id.empty_text);

		setEmptyView(root.findViewById(android.R.id.empty));

		refreshLayout.setOnRefreshListener(this);

		adapter = new BroadcastListAdapter(activity)
		{
			// Each query forwards to the service. With no service bound they answer false or a
			// progress of 0, so items look idle until the connection arrives.
			@Override
			public boolean isNew(BroadcastInfo broadcast)
			{
				return downloadService != null && downloadService.isMuxing(broadcast);
			}

			@Override
			public int getDownloadProgress(BroadcastInfo broadcast)
			{
				return downloadService != null ? downloadService.getDownloadProgress(broadcast) : 0;
			}

			@Override
			public boolean isDownloading(BroadcastInfo broadcast)
			{
				return downloadService != null && downloadService.isDownloading(broadcast);
			}

			@Override
			public boolean isExpired(BroadcastInfo broadcast)
			{
				// A broadcast counts as expired here once the service reports its download
				// completed.
				return downloadService != null && downloadService.isCompleted(broadcast);
			}
		};

		// Three columns. With one full-width item followed by 4 single-span items, the rows are:
		// the full-width item, then 3 items, then 1 item.
		layoutManager = new GridLayoutManager(activity, 3);
		layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup()
		{
			@Override
			public int getSpanSize(int position)
			{
				// Items of view type 100 take the whole row
				switch (adapter.getItemViewType(position))
				{
					// View type 100 spans all 3 columns. Type 101 and any other type takes one
					// cell.
					case 100:
						return 3;
					case 101:
					default:
						return 1;
				}
			}
		});
		recyclerView.setLayoutManager(layoutManager);
		// Adds the spacing from R.dimen.space between grid cells.
		recyclerView.addItemDecoration(new SpacingDecoration(activity, R.dimen.space));
		recyclerView.setAdapter(adapter);

		adapter.setListener(new BroadcastListAdapter.StoryClickListener()
		{
			@Override
			public void onStoryClick(BroadcastInfo broadcast)
			{
				// Starting a download also shows the interstitial through adManager.
				activity.startService(LiveStreamDownloadService.createDownloadIntent(activity, broadcast));
				adManager.showInterstitial();
			}

			@Override
			public void onStoryLongClick(BroadcastInfo broadcast)
			{
				// A long press opens the broadcast owner's profile by username instead of
				// downloading.
				InstagramIntents.openProfileWithFallback(activity, broadcast.getBroadcastOwner().getUsername(), false);
			}
		});

		// Before setup is done no request is made. setLoading(false) on the still-empty adapter
		// shows the empty view, pull-to-refresh is disabled, and the empty image and text switch
		// to the setup prompt.
		if (JalraVanApplication.isAppSetupDone())
		{
			onRefresh();
		}
		else
		{
			setLoading(false);

			refreshLayout.setEnabled(false);
			emptyImage.setImageResource(R.drawable.img_setup);
			emptyText.setText(R.string.story_list_no_settings);
		}

		return root;
	}

	@Override
	public void onRefresh()
	{
		setLoading(true);

		// The request uses whatever session is active at refresh time.
		final UserStoryRequest req = new UserStoryRequest(activity.getActiveSession(), user);

		req.enqueue(new ResponseCallback<UserStoryResponse>()
		{
			@Override
			public void onSuccess(final ApiStatus status, final UserStoryResponse response)
			{
				// All adapter and view changes are posted to the UI thread with runOnUiThread.
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Only this branch rebuilds the list and calls setLoading(false) itself.
						// The fail branches reach it through onFailure, while the login and
						// challenge branches hand off without changing the loading state.
						if (response.isOk())
						{
							// The adapter's current time comes from the response status through
							// HttpDates rather than the device clock.
							adapter.setCurrentTime(HttpDates.getDateHeaderMillis(status));

							activity.accountRepository.saveSession(activity.getActiveSession().toJson());

							adapter.clearItems();

							BroadcastInfo broadcast = response.getBroadcast();
							PostLiveItem postLive = response.getPostLiveItem();

							if (broadcast != null)
							{
								adapter.addItem(activity.getString(R.string.live_stream_header));
								// The live broadcast is flagged true and post-live ones false,
								// which is how the adapter tells the two kinds apart.
								adapter.addItem(new BroadcastListAdapter.StoryItem(broadcast, true));
							}

							if (postLive != null)
							{
								List<BroadcastInfo> postLiveBroadcasts = postLive.getBroadcasts();

								// The post-live header is added only when at least one post-live
								// broadcast exists.
								if (postLiveBroadcasts != null && postLiveBroadcasts.size() > 0)
								{
									adapter.addItem(activity.getString(R.string.post_live_header));

									for (BroadcastInfo postLiveBroadcast : postLiveBroadcasts)
									{
										adapter.addItem(new BroadcastListAdapter.StoryItem(postLiveBroadcast, false));
									}
								}
							}

							setLoading(false);
						}
						else if (response.isLoginRequired())
						{
							activity.accountRepository.logoutWithMessage();
						}
						else if (response.isChallengeRequired())
						{
							activity.startChallenge(response.getChallenge(), true);
						}
						else if (response.isFail() && user.isPrivate())
						{
							// Called from within the UI runnable; onFailure posts one more
							// runnable, so the error shows on a later UI pass.
							onFailure(new Exception(activity.getString(R.string.insta_login_private)));
						}
						else
						{
							onFailure(new Exception(response.getMessage()));
						}
					}
				});
			}

			@Override
			public void onFailure(final Throwable error)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						setLoading(false);
						activity.showErrorMessage(error.getMessage());
					}
				});
			}

			@Override
			public void onParseError(final ApiStatus status, final Throwable error)
			{
				// The parse error is logged to Crashlytics from the callback's thread, and then
				// only its cause goes to onFailure, whose message is shown to the user.
				Crashlytics.logException(error);

				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						onFailure(error.getCause());
					}
				});
			}
		});
	}

	/**
	 * Same rule as in the reel list: the progress bar appears only when loading into an empty
	 * adapter, and the empty view only when idle with no items.
	 */
	private void setLoading(boolean loading)
	{
		progressBar.setVisibility(loading && adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);

		if (!loading)
		{
			refreshLayout.setRefreshing(false);
		}

		if (!loading && adapter.getItemCount() == 0)
		{
			showEmptyView();
		}
		else
		{
			hideEmptyView();
		}
	}

	private void refreshAdapter()
	{
		// The service connection or a broadcast can call this while there is no adapter yet; then
		// there is nothing to redraw.
		if (adapter != null)
		{
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void scrollToTop()
	{
		scrollToTop(layoutManager);
	}
}
