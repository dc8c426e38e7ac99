/*
 * Shows a list of every stored account by username and hands the tapped account to a listener.
 * onCreateDialog loads all accounts from the DAO and builds a name list in the same order, so a
 * tapped position indexes straight back into the account list. show(Activity, listener) sets the
 * listener and keeps the instance across configuration changes before the fragment manager builds
 * the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import com.afollestad.materialdialogs.MaterialDialog;
import io.jalravan.android.R;

public class AccountSelectorDialogFragment extends DialogFragment
{
  private AccountSelectedListener listener;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState)
  {
    MaterialDialog.Builder builder = new MaterialDialog.Builder(getActivity());
    // Final so the item callback can map a position back to its account; names are added in
    // iteration order, so index i in both lists is the same account.
    final List<InstagramAccount> accounts = InstagramAccountDao.getInstance().getAll();
    List<String> accountNames = new ArrayList();
    Iterator<InstagramAccount> iterator = accounts.iterator();
    while (iterator.hasNext())
    {
      InstagramAccount account = iterator.next();
      accountNames.add(account.getUsername());
    }

    builder.title(R.string.choose_instagram_account);
    builder.items(accountNames.toArray(new String[accountNames.size()]));
    builder.itemsCallback(new MaterialDialog.ListCallback()
    {
      @Override
      public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence charSequence)
      {
        InstagramAccount account = accounts.get(position);
        // The listener is set only by show(Activity, listener). If the fragment is shown some
        // other way, taps do nothing.
        if (listener != null)
          listener.onAccountSelected(account);
      }
    });
    return builder.build();
  }

  @Override
  public void onDestroyView()
  {
    // The retained fragment stays added: closing its old dialog must not remove it.
    if (getDialog() != null)
      getDialog().setDismissMessage(null);
    super.onDestroyView();
  }

  public void show(Activity activity, AccountSelectedListener listener)
  {
    this.listener = listener;
    // Kept across a configuration change, so the recreated dialog still has the listener.
    setRetainInstance(true);
    // The tag names this fragment in the activity's fragment manager.
    show(activity.getFragmentManager(), "INSTAGRAM_ACCOUNT_SELECTOR");
  }

  public static abstract interface AccountSelectedListener
  {
    public abstract void onAccountSelected(InstagramAccount paramInstagramAccount);
  }
}
