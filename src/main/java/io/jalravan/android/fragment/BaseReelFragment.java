package io.jalravan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import unnamed.AdManager;
import unnamed.FileStorage;
import unnamed.BaseActivity;

/**
 * Base for the reel list fragments. It keeps the host BaseActivity, the AdManager and FileStorage
 * created in onCreate, and an optional empty view.
 */
public class BaseReelFragment extends Fragment
{
	public BaseActivity activity;
	public AdManager adManager;
	public FileStorage fileStorage;
	public View emptyView;

	/**
	 * Destroys the AdManager created in onCreate. The null check covers a fragment destroyed
	 * before onCreate assigned it.
	 */
	@Override
	public void onDestroy()
	{
		if (adManager != null)
		{
			adManager.destroy();
		}

		super.onDestroy();
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// The host must be a BaseActivity, or this cast throws.
		activity = (BaseActivity) getActivity();
		adManager = new AdManager(activity);
		fileStorage = new FileStorage(activity);
	}

	public void setEmptyView(View emptyView)
	{
		this.emptyView = emptyView;
	}

	public void showEmptyView()
	{
		if (emptyView != null)
		{
			emptyView.setVisibility(View.VISIBLE);
		}
	}

	public void hideEmptyView()
	{
		if (emptyView != null)
		{
			emptyView.setVisibility(View.GONE);
		}
	}

	/**
	 * A null layoutManager does nothing. SNAP_TO_START lines item 0 up with the top edge instead
	 * of just scrolling it into view.
	 */
	public void scrollToTop(LinearLayoutManager layoutManager)
	{
		if (layoutManager == null)
		{
			return;
		}

		RecyclerView.SmoothScroller smoothScroller = new LinearSmoothScroller(activity)
		{
			@Override
			protected int getVerticalSnapPreference()
			{
				return SNAP_TO_START;
			}
		};
		smoothScroller.setTargetPosition(0);
		layoutManager.startSmoothScroll(smoothScroller);
	}
}
