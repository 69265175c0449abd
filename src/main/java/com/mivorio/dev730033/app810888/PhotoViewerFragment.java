package com.mivorio.dev730033.app810888;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo screen: the photo full size, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {

    /**
     * Everything a page shows is kept in its arguments, which survive recreation. The loader is
     * not kept there.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captionsShown";

    private ImageLoader imageLoader;
    private TextView caption;

    /**
     * Use this rather than the constructor, since the arguments and the loader are set only here.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption, boolean captionsShown,
            ImageLoader imageLoader) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        fragment.setArguments(args);
        // This is lost on recreation, and onCreateView then falls back to the application's
        // loader.
        fragment.imageLoader = imageLoader;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_viewer_page, container, false);
        Bundle args = getArguments();

        // A page that the framework rebuilt after recreation has no loader handed to it.
        if (imageLoader == null) {
            imageLoader = ImageLoader.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) view.findViewById(R.id.photo);
        // The tag marks the view as waiting. Both the callback and the cached branch below clear
        // it.
        photo.setTag(path);
        BitmapDrawable drawable = imageLoader.loadDrawable(path, new ImageLoadCallback(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            photo.setTag(null);
        }
        // The activity handles the photo's context menu.
        getActivity().registerForContextMenu(photo);

        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = (TextView) view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        // No fade while the view is being built.
        setCaptionsShown(args.getBoolean(ARG_CAPTIONS_SHOWN), false);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // With the view gone, a later setCaptionsShown only records the state in the arguments.
        caption = null;
    }

    /**
     * Shows or hides the caption, fading it when animate is set. The state is kept in the arguments,
     * so a page whose view is made later, or rebuilt after recreation, gets it too.
     */
    public void setCaptionsShown(boolean show, boolean animate) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, show);
        if (caption != null) {
            caption.setVisibility(show ? View.VISIBLE : View.GONE);
            if (animate) {
                caption.startAnimation(AnimationUtils.loadAnimation(getActivity(),
                        show ? android.R.anim.fade_in : android.R.anim.fade_out));
            }
        }
    }
}
