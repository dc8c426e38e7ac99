/*
 * Preference screen built from pref_dev_tools, whose show_test_notification entry posts a test
 * notification. It listens for preference changes only between onResume and onPause, registering
 * and unregistering in pairs. The change handler itself does nothing.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import io.jalravan.android.R;

public class SettingsFragment2 extends PreferenceFragmentCompat
  implements SharedPreferences.OnSharedPreferenceChangeListener
{
  private FragmentActivity hostActivity;

  @Override
  public void onResume()
  {
    super.onResume();
    // Paired with the unregister in onPause so the fragment is not notified while paused.
    getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
  }

  @Override
  public void onPause()
  {
    getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    super.onPause();
  }

  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    // Kept from onCreate so later click handling can pass this context to NotificationHelper.
    this.hostActivity = getActivity();
  }

  @Override
  public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
  {
    addPreferencesFromResource(R.xml.pref_dev_tools);
  }

  @Override
  public boolean onPreferenceTreeClick(Preference preference)
  {
    if ("show_test_notification".equals(preference.getKey()))
    {
      NotificationHelper.getInstance(this.hostActivity).showTestNotification();
      // Returning true marks the click as handled, so the superclass is not asked.
      return true;
    }
    return super.onPreferenceTreeClick(preference);
  }

  @Override
  public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
  {
  }
}
