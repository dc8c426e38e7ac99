/*
 * Lets the user choose which content kinds to auto-download for one user, live streams and posts,
 * and saves or removes that choice through the DAO. show() must run first, because it stores the
 * id, names, picture URL and callback in fields that onCreateDialog and the button callbacks read
 * later. The dialog pre-checks items from any saved record. Save writes a record built from the
 * checked indices, and Remove deletes by id; both then notify the callback. After a save, the code
 * opens the auto-download users screen if this app is not an enabled notification listener.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.NotificationManagerCompat;

import io.jalravan.android.activity.AutoDownloadInstagramUsersActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.DialogAction;
import io.jalravan.android.R;

public class AutoDownloadDialogFragment extends DialogFragment
{
  private long accountId;
  private String fullName;
  private String profilePicUrl;
  private AutoDownloadDialogCallback callback;
  private String username;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    // Item index 0 means live streams and 1 means posts. This must match the item order given to
    // builder.items and the index checks in the save callback.
    AutoDownloadInstagramUser savedUser = AutoDownloadInstagramUserDao.getInstance().findById(this.accountId);
    List<Integer> selected = new ArrayList<>();
    if (savedUser != null)
    {
      if (savedUser.getAutoDownloadLiveStreams())
        selected.add(Integer.valueOf(0));
      if (savedUser.getAutoDownloadPosts())
        selected.add(Integer.valueOf(1));
    }

    Integer[] selectedIndices = selected.toArray(new Integer[selected.size()]);
    final MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    builder.title(getActivity().getString(R.string.instagram_username_at, username));
    builder.content(R.string.auto_download_dialog_content);
    builder.items(new String[] { getActivity().getString(R.string.live_streams), getActivity().getString(R.string.auto_download_posts) });
    builder.positiveText(R.string.auto_download_save);
    // Receives the indices that are checked when the choice is confirmed; returning true accepts
    // them.
    builder.itemsCallbackMultiChoice(selectedIndices, new MaterialDialog.ListCallbackMultiChoice()
    {
      @Override
      public boolean onSelection(MaterialDialog dialog, Integer[] which, CharSequence[] items)
      {
        // Looks the record up again at press time and fills a fresh model only when none is stored
        // yet.
        AutoDownloadInstagramUser user = AutoDownloadInstagramUserDao.getInstance().findById(AutoDownloadDialogFragment.this.accountId);
        if (user == null)
          user = new AutoDownloadInstagramUser();

        List<Integer> indices = Arrays.asList(which);
        user.setPk(Long.valueOf(AutoDownloadDialogFragment.this.accountId));
        user.setUsername(AutoDownloadDialogFragment.this.username);
        user.setFullName(AutoDownloadDialogFragment.this.fullName);
        user.setProfilePicUrl(AutoDownloadDialogFragment.this.profilePicUrl);
        // For example, checking only the posts item gives which = [1], so live streams are saved
        // as false and posts as true. Checking nothing still saves a record with both flags false;
        // it does not delete it.
        user.setAutoDownloadLiveStreams(Boolean.valueOf(indices.contains(Integer.valueOf(0))));
        user.setAutoDownloadPosts(Boolean.valueOf(indices.contains(Integer.valueOf(1))));
        AutoDownloadInstagramUserDao.getInstance().save(user);
        // When this app is missing from the enabled notification listeners, it opens the users
        // activity on top of the dialog flow.
        if (!AutoDownloadDialogFragment.this.isCurrentPackageListed())
          AutoDownloadDialogFragment.this.startActivity(new Intent(AutoDownloadDialogFragment.this.getActivity(), AutoDownloadInstagramUsersActivity.class));
        if (AutoDownloadDialogFragment.this.callback != null)
          AutoDownloadDialogFragment.this.callback.onDismissed();
        return true;
      }
    });
    builder.negativeText(R.string.cancel);
    builder.neutralText(R.string.auto_download_remove);
    builder.neutralColorRes(R.color.red_500);
    builder.onNeutral(new MaterialDialog.SingleButtonCallback()
    {
      @Override
      public void onClick(MaterialDialog dialog, DialogAction which)
      {
        // Deletes by id whether or not a record exists, then notifies the callback just as Save
        // does.
        AutoDownloadInstagramUserDao.getInstance().deleteById(AutoDownloadDialogFragment.this.accountId);
        if (AutoDownloadDialogFragment.this.callback != null)
          AutoDownloadDialogFragment.this.callback.onDismissed();
      }
    });
    return builder.build();
  }

  public void show(Activity activity, long id, String username, String fullName, String profilePicUrl, AutoDownloadDialogCallback callback)
  {
    this.accountId = id;
    this.username = username;
    this.fullName = fullName;
    this.profilePicUrl = profilePicUrl;
    this.callback = callback;
    show(activity.getFragmentManager(), "AUTO_DOWNLOAD_INSTAGRAM_USER_DIALOG");
  }

  /**
   * Compares each enabled notification-listener package name with this app's own package name. It
   * returns false when nothing matches, including when the set is empty.
   */
  private boolean isCurrentPackageListed()
  {
    Iterator<String> iterator = NotificationManagerCompat.getEnabledListenerPackages(getActivity()).iterator();
    while (iterator.hasNext())
      if (iterator.next().equals(getActivity().getPackageName()))
        return true;
    return false;
  }

  public static abstract interface AutoDownloadDialogCallback
  {
    public abstract void onDismissed();
  }
}
