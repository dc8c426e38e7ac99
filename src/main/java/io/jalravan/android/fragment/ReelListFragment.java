/*
 * Shows a user's current story reel and their highlight reels in a vertical pull-to-refresh list.
 * newInstance stores the user in the arguments bundle, onCreate reads it back, and onCreateView
 * builds the list and starts the first load through onRefresh. Each refresh runs
 * FetchStoryAndHighlightsTask on the thread pool, and its callback rebuilds the adapter from
 * scratch: a story header with the user's reel, then a highlights header with each tray reel.
 * setLoading sets the progress bar, the refresh spinner and the empty view from the loading flag
 * and the adapter's item count.
 */
package io.jalravan.android.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import io.jalravan.android.R;
import io.jalravan.android.activity.ReelGridActivity;
import io.jalravan.android.ui.FeedItemListener;

import java.util.List;

import unnamed.HighlightAdapter;
import unnamed.SaveReelStoriesDialog;
import unnamed.FetchStoryAndHighlightsTask;
import unnamed.HttpDates;
import unnamed.UserStoryResponse;
import unnamed.HighlightsTrayResponse;
import unnamed.Reel;
import unnamed.User;

public class ReelListFragment extends BaseReelFragment implements SwipeRefreshLayout.OnRefreshListener, FeedItemListener
{
	private SwipeRefreshLayout refreshLayout;
	private RecyclerView recyclerView;
	private ProgressBar progressBar;
	private HighlightAdapter adapter;
	private LinearLayoutManager layoutManager;
	private User user;

	public static ReelListFragment newInstance(User user)
	{
		ReelListFragment fragment = new ReelListFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The user is read from the key newInstance wrote, so the fragment must be created through
		// newInstance.
		user = (User) getArguments().getSerializable("user");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(R.layout.fragment_highlight_list, container, false);
		refreshLayout = root.findViewById(R.id.swipeLayout);
		recyclerView = root.findViewById(R.id.list);
		progressBar = root.findViewById(R.id.progress);

		setEmptyView(root.findViewById(android.R.id.empty));

		refreshLayout.setOnRefreshListener(this);

		layoutManager = new LinearLayoutManager(activity);
		adapter = new HighlightAdapter(activity);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setAdapter(adapter);

		adapter.setListener(new HighlightAdapter.HighlightClickListener()
		{
			@Override
			public void onStoryClick(long userId, Reel reel)
			{
				// A tap opens the reel grid. A long press shows the SaveReelStoriesDialog
				// confirmation for that reel.
				startActivity(ReelGridActivity.createIntent(activity, userId, reel));
			}

			@Override
			public void onStoryLongClick(long userId, Reel reel)
			{
				new SaveReelStoriesDialog(activity, reel).showConfirmation();
			}
		});

		// The first load starts as soon as the view exists, so each recreated view fetches again.
		onRefresh();

		return root;
	}

	@Override
	public void onRefresh()
	{
		setLoading(true);

		new FetchStoryAndHighlightsTask(activity, user, new FetchStoryAndHighlightsTask.UserLoadCallback()
		{
			@Override
			public void onLoaded(UserStoryResponse reelResponse, HighlightsTrayResponse trayResponse)
			{
				// The task hands back no response status, so null is passed here in its place.
				adapter.setCurrentTime(HttpDates.getDateHeaderMillis(null));

				// Clearing first keeps repeated refreshes from stacking duplicate headers and
				// reels.
				adapter.clearItems();

				if (reelResponse != null)
				{
					if (reelResponse.isOk())
					{
						activity.accountRepository.saveSession(activity.getActiveSession().toJson());

						Reel reel = reelResponse.getReel();

						if (reel != null)
						{
							adapter.addItem(activity.getString(R.string.story_list_header));
							adapter.addItem(reel);
						}
					}

					// Returning here skips the tray and the final setLoading(false), so the
					// loading indicators stay as they were while logout or the challenge takes
					// over.
					if (reelResponse.isLoginRequired())
					{
						activity.accountRepository.logoutWithMessage();
						return;
					}

					if (reelResponse.isChallengeRequired())
					{
						activity.startChallenge(reelResponse.getChallenge(), true);
						return;
					}
				}

				if (trayResponse != null)
				{
					if (trayResponse.isOk())
					{
						activity.accountRepository.saveSession(activity.getActiveSession().toJson());

						List<Reel> tray = trayResponse.getTray();

						// A null or empty tray adds nothing, not even the header, so the list can
						// end up with only the story section.
						if (tray != null && !tray.isEmpty())
						{
							adapter.addItem(activity.getString(R.string.highlight_list_header));

							for (Reel reel : tray)
							{
								adapter.addItem(reel);
							}
						}
					}

					if (trayResponse.isLoginRequired())
					{
						activity.accountRepository.logoutWithMessage();
						return;
					}

					if (trayResponse.isChallengeRequired())
					{
						activity.startChallenge(trayResponse.getChallenge(), true);
						return;
					}
				}

				setLoading(false);
			}
		}).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
	}

	/**
	 * Shared rule: loading true with 4 items hides both the progress bar and the empty view, and
	 * leaves the swipe spinner alone. loading false with 0 items clears the spinner and shows the
	 * empty view.
	 */
	private void setLoading(boolean loading)
	{
		// The centred progress bar appears only for a load into an empty list; refreshing over
		// existing items shows only the swipe spinner.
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

	@Override
	public void scrollToTop()
	{
		// Scrolls this fragment's list back to its first item through the base smooth scroller.
		scrollToTop(layoutManager);
	}
}
