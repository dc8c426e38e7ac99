/*
 * Keeps the enabled addon identifiers in one string-set preference and offers read, add, remove
 * and per-addon checks over it.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

public class AddonManager extends ContextBase {
    public AddonManager(Context context) {
        super(context);
    }

    public boolean isAddonEnabled(String identifier) {
        return AppPreference.ADDONS_IDENTIFIERS_ENABLED.getStringSet().contains(identifier);
    }

    public void enableAddon(String identifier) {
        enableAddons(Collections.singletonList(identifier));
    }

    /**
     * Removing an identifier that is absent saves the set unchanged.
     */
    public void disableAddon(String identifier) {
        List<String> addons = getEnabledAddons();
        addons.remove(identifier);
        saveAddons(addons);
    }

    public void enableAddons(List<String> identifiers) {
        List<String> addons = getEnabledAddons();
        addons.addAll(identifiers);
        saveAddons(addons);
    }

    /**
     * Returns a fresh list copied from the stored set, so edits change nothing until saveAddons;
     * order is not preserved.
     */
    public List<String> getEnabledAddons() {
        return new ArrayList<>(AppPreference.ADDONS_IDENTIFIERS_ENABLED.getStringSet());
    }

    /**
     * Converting to a HashSet drops duplicates, so enabling an already enabled addon leaves the
     * stored set the same.
     */
    public void saveAddons(List<String> addons) {
        AppPreference.ADDONS_IDENTIFIERS_ENABLED.setValue(new HashSet<>(addons));
    }

    public boolean hasRemoveAds() {
        return isAddonEnabled("io.jalravan.android.remove_ads");
    }

    public boolean hasMultipleAccounts() {
        return isAddonEnabled("io.jalravan.android.multiple_accounts");
    }
}
