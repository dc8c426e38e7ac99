/*
 * Loads one user's posts, page by page, into the list that PostListFragment manages. The user
 * arrives serialised in the arguments and is read back in onCreate. It is sent with every
 * UserFeedRequest, so loadPage must not run before onCreate. Answers are handled on the UI thread
 * as in the timeline: an ok page updates loading, cursor and session and adds supported posts,
 * login and challenge answers go to the activity, and failures end in onFailure. A failed answer
 * for a private user shows a fixed private-account text instead of the server message.
 */
package io.jalravan.android.fragment;

import android.os.Bundle;

import com.crashlytics.android.Crashlytics;

import io.jalravan.android.R;

import java.util.List;

import unnamed.HttpDates;
import unnamed.ApiStatus;
import unnamed.ResponseCallback;
import unnamed.UserFeedRequest;
import unnamed.UserFeedResponse;
import unnamed.MediaItem;
import unnamed.User;

public class UserPostsFragment extends PostListFragment
{
	/**
	 * Read from the arguments in onCreate. loadPage needs it, and the failure branch calls
	 * user.isPrivate().
	 */
	private User user;

	/**
	 * The user goes in the arguments Bundle under "user", so it comes back when the framework
	 * re-creates the fragment.
	 */
	public static UserPostsFragment newInstance(User user)
	{
		UserPostsFragment fragment = new UserPostsFragment();
		Bundle args = new Bundle();
		args.putSerializable("user", user);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// getArguments returns null when no arguments were set, so this needs the fragment to come
		// from newInstance.
		user = (User) getArguments().getSerializable("user");
	}

	@Override
	public void loadPage(String cursor)
	{
		// The cursor passes straight through. setCursor below stores the next max id for the
		// following page.
		final UserFeedRequest request = new UserFeedRequest(activity.getActiveSession(), user, cursor);

		request.enqueue(new ResponseCallback<UserFeedResponse>()
		{
			@Override
			public void onSuccess(final ApiStatus status, final UserFeedResponse response)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Taken from the response's Date header before the ok check, so every
						// outcome updates the adapter's time, as in the timeline.
						adapter.setNow(HttpDates.getDateHeaderMillis(status));

						if (response.isOk())
						{
							// Runs before any item is added, so its effect on the adapter comes
							// before this page's items.
							refreshIfFirstPage();

							setLoading(false);

							setCursor(response.getNextMaxId());

							// Writes the active session back as JSON after each ok page.
							activity.accountRepository.saveSession(activity.getActiveSession().toJson());

							// These items are MediaItem already, with no wrapper to unwrap as in
							// the timeline feed.
							List<MediaItem> items = response.getItems();

							if (items != null)
							{
								for (MediaItem item : items)
								{
									if (item != null)
									{
										// Ads and media types other than 1, 2 and 8 are dropped,
										// as are null items.
										if (!item.isAd())
										{
											// Skip unsupported media types
											if (item.getMediaType() != 1 &&
													item.getMediaType() != 2 &&
													item.getMediaType() != 8)
											{
												continue;
											}

											adapter.addItem(item);
										}
									}
								}
							}

							updateEmptyState();

							loadMoreIfShort();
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
							onFailure(new Exception(activity.getString(R.string.insta_login_private_title)));
						}
						else
						{
							// Any other answer is reported through the same onFailure as a network
							// error.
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
						// Clears loading, shows the error, then refreshes the empty view for
						// whatever the list now holds.
						setLoading(false);

						activity.showErrorMessage(error.getMessage());

						updateEmptyState();
					}
				});
			}

			@Override
			public void onParseError(final ApiStatus status, final Throwable error)
			{
				// Parse errors are logged, then handled as a failure using the underlying cause.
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
}
