/*
 * Shows a single screenshot. newInstance puts the image URL in the arguments, onCreate reads it
 * and takes the shared Picasso instance from the application, and onCreateView loads the image
 * into the ImageView.
 */
package unnamed;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import io.jalravan.android.R;
import io.jalravan.android.JalraVanApplication;

public class ScreenshotFragment extends BaseFragment {

    public static ScreenshotFragment newInstance(String imageUrl) {
        Bundle args = new Bundle();
        args.putString("image_url", imageUrl);
        ScreenshotFragment fragment = new ScreenshotFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private Picasso imageLoader;

    private String imageUrl;
    private ImageView imageView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        imageLoader = JalraVanApplication.getPicasso();
        imageUrl = getArguments().getString("image_url");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.apps_sdk_fragment_android_app_screenshot, container, false);
        imageView = view.findViewById(R.id.imageview);
        // fit scales to the view's measured size, centerInside keeps the aspect ratio within it,
        // and a failed load shows the error placeholder.
        imageLoader.load(imageUrl)
                .fit()
                .centerInside()
                .error(R.drawable.placeholder_image_error)
                .into(imageView);
        return view;
    }
}
