/*
 * Shows one tutorial slide. newInstance packs the title, description, drawable id and background
 * colour into the fragment's arguments, onCreate reads them back into fields, and onCreateView
 * applies them to the fragment_slide layout. Because the values live in the arguments, a recreated
 * fragment rebuilds the same slide.
 */
package io.jalravan.android.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import io.jalravan.android.R;

import io.jalravan.android.JalraVanApplication;

public class SlideFragment extends Fragment {
    private int imageRes;
    private int colour;
    private String title;
    private String description;

    public static SlideFragment newInstance(String title, String description, int imageRes, int colour) {
        SlideFragment f = new SlideFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("description", description);
        args.putInt("image", imageRes);
        args.putInt("colour", colour);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With no arguments or an empty bundle, the fields keep their defaults: 0 for the image
        // and colour, null for the texts.
        if (getArguments() != null && getArguments().size() != 0) {
            imageRes = getArguments().getInt("image");
            title = getArguments().getString("title");
            description = getArguments().getString("description");
            colour = getArguments().getInt("colour");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_slide, container, false);

        LinearLayout colouredLayout = view.findViewById(R.id.layout_slide);
        TextView titleTextView = view.findViewById(R.id.title);
        TextView descriptionTextView = view.findViewById(R.id.description);
        ImageView imageView = view.findViewById(R.id.image);

        // The colour is an already resolved colour int, not a resource id, so it goes straight to
        // setBackgroundColor.
        colouredLayout.setBackgroundColor(colour);
        titleTextView.setText(title);
        descriptionTextView.setText(description);

        // The drawable is loaded through the application's shared Picasso instance and scaled to
        // fit the view with the whole image kept inside.
        JalraVanApplication.getPicasso().load(imageRes).fit().centerInside().into(imageView);

        return view;
    }
}
