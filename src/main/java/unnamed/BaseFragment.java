/*
 * Shared base for the SDK's fragments. onCreate stores the host as AppsActivity, so every host
 * must be that type. An optional empty view can be shown or hidden, and these calls are ignored
 * while none is set.
 */
package unnamed;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.liamcottle.apps.sdk.activity.AppsActivity;

public class BaseFragment extends Fragment {

    public AppsActivity activity;
    public View emptyView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = (AppsActivity) getActivity();
    }

    public void setEmptyView(View view) {
        emptyView = view;
    }

    public void showEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.VISIBLE);
        }
    }

    public void hideEmptyView() {
        if(emptyView != null) {
            emptyView.setVisibility(View.GONE);
        }
    }

}
