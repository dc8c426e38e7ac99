/*
 * Loads the home timeline into the list that PostListFragment manages, one page for each loadPage
 * call with the cursor it is given. Each answer arrives on a network callback and is moved to the
 * UI thread. An ok page clears loading, stores the next cursor, saves the session, adds supported
 * posts and then lets the base class fill a short list. Login and challenge answers are handed to
 * the activity, and every other failure ends in onFailure, which clears loading and shows the
 * message.
 */
package io.jalravan.android.fragment;

import com.crashlytics.android.Crashlytics;

import java.util.List;

import unnamed.HttpDates;
import unnamed.ApiStatus;
import unnamed.ResponseCallback;
import unnamed.TimelineFeedRequest;
import unnamed.TimelineFeedResponse;
import unnamed.MediaItem;
import unnamed.FeedMediaItem;

public class TimelineFragment extends PostListFragment
{
	/**
	 * Factory that takes no arguments, so this fragment carries no Bundle.
	 */
	public static TimelineFragment newInstance()
	{
		return new TimelineFragment();
	}

	@Override
	public boolean hasHeader()
	{
		// Always true for the timeline; UserPostsFragment does not override this.
		return true;
	}

	@Override
	public void loadPage(String cursor)
	{
		// Uses the activity's active session, which is saved again after an ok answer.
		final TimelineFeedRequest request = new TimelineFeedRequest(activity.getActiveSession(), cursor);

		request.enqueue(new ResponseCallback<TimelineFeedResponse>()
		{
			@Override
			public void onSuccess(final ApiStatus status, final TimelineFeedResponse response)
			{
				activity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Runs before isOk is checked, so error responses also update the
						// adapter's current time.
						adapter.setNow(HttpDates.getDateHeaderMillis(status));

						if (response.isOk())
						{
							// Called before the loop so that whatever it does to the adapter
							// happens before this page's items are added.
							refreshIfFirstPage();

							// Clears loading, then setCursor stores the next max id for the
							// following page.
							setLoading(false);
							setCursor(response.getNextMaxId());

							// Writes the active session back as JSON after each ok page, so the
							// stored copy matches the one the request just used.
							activity.accountRepository.saveSession(activity.getActiveSession().toJson());

							List<FeedMediaItem> mediaItems = response.getFeedItems();

							if (mediaItems != null)
							{
								// Drops null entries, entries with neither media nor ad, ads, and
								// media types other than 1, 2 and 8.
								for (FeedMediaItem feedItem : mediaItems)
								{
									if (feedItem == null)
									{
										continue;
									}

									// Each entry wraps either media or an ad; getMediaOrAd unwraps
									// it.
									MediaItem item = feedItem.getMediaOrAd();
									if (item == null)
									{
										continue;
									}

									// Ads are skipped without notice, so a page made only of ads
									// adds nothing and still counts as loaded.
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

							// Runs after the items are added, so the empty view reflects this
							// page. loadMoreIfShort then decides whether to fetch on.
							updateEmptyState();

							loadMoreIfShort();
						}
						else if (response.isLoginRequired())
						{
							// A login-required answer signs the account out through the
							// repository. A challenge is left to the activity.
							activity.accountRepository.logoutWithMessage();
						}
						else if (response.isChallengeRequired())
						{
							activity.startChallenge(response.getChallenge(), true);
						}
						else
						{
							// Any other non-ok response takes the same path as a network failure,
							// with the server message as the error text.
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
						// Clears loading so a later page can be requested, then shows the message
						// and updates the empty view.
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
