/*
 * Shows a list of image URIs as a full-screen, swipeable pager built in code, with a page
 * indicator and a delete button laid over it. show stores the listener and hands the list to
 * showImages, which copies it, rebuilds the pager, opens on the chosen image and shows the dialog.
 * A tap on the delete button removes the current image and reports it through onImageDeleted,
 * which subclasses can override. It then closes the dialog when nothing is left, or rebuilds the
 * pager on a neighbouring image. The images list is shared by the pager adapter, the indicator and
 * the delete path.
 */
package com.jalvidor.base.thirdpart.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.jalvidor.base.R;
import com.jalvidor.base.common.view.photodraweeview.MultiTouchViewPager;
import com.jalvidor.base.common.view.photodraweeview.PhotoDraweeView;
import com.jalvidor.base.common.view.photodraweeview.PhotoViewTapListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Full-screen image browser: swipe between images, zoom each, a tap closes it. It shows a
 * "current / total" indicator and, unless in preview mode, a delete button that removes the
 * current image and tells the listener.
 */
public class GalleryDialog extends Dialog {

    /**
     * Receives the URI of each image removed with the delete button.
     */
    public interface OnDeleteListener {
        void onDelete(Uri uri);
    }

    /**
     * The images being shown, in pager order; the adapter reads it on every call, and each change
     * here is followed by setting a new adapter.
     */
    private final List<Uri> images = new ArrayList<>();
    private final MultiTouchViewPager pager;
    private final TextView indicator;
    private final TextView deleteButton;
    /**
     * Read only in showImages, so it takes effect only when set before show.
     */
    private boolean previewMode;
    /**
     * Read by updateIndicator, which runs on show, on each page change and after a deletion.
     */
    private boolean showIndicator = true;
    private OnDeleteListener deleteListener;

    public GalleryDialog(Context context) {
        // The full-screen theme without a title bar, together with the window layout below, makes
        // the dialog cover the whole screen.
        super(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        FrameLayout root = new FrameLayout(context);
        root.setBackgroundColor(Color.BLACK);
        pager = new MultiTouchViewPager(context);
        root.addView(pager, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 16dp converted to pixels for the current screen, used as the padding of both overlay
        // texts.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16,
                context.getResources().getDisplayMetrics());
        indicator = new TextView(context);
        indicator.setTextColor(Color.WHITE);
        indicator.setPadding(pad, pad, pad, pad);
        root.addView(indicator, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.CENTER_HORIZONTAL));
        deleteButton = new TextView(context);
        deleteButton.setTextColor(Color.WHITE);
        deleteButton.setPadding(pad, pad, pad, pad);
        deleteButton.setText(R.string.delete);
        root.addView(deleteButton, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
        // Keeps the indicator in step with swipes as well as with deletions.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateIndicator();
            }
        });
        setContentView(root);
        Window window = getWindow();
        if (window != null) {
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        }
    }

    /** In preview mode the images can only be looked at, not deleted. */
    public void setPreviewMode(boolean previewMode) {
        this.previewMode = previewMode;
    }

    public void setShowIndicator(boolean showIndicator) {
        this.showIndicator = showIndicator;
    }

    /** Opens on the given image of the list; a null listener hears of no deletion. */
    public void show(Uri current, Collection<Uri> uris, OnDeleteListener listener) {
        deleteListener = listener;
        showImages(current, uris);
    }

    protected void showImages(Uri current, Collection<Uri> uris) {
        images.clear();
        if (uris != null) {
            images.addAll(uris);
        }
        pager.setAdapter(new ImageAdapter());
        // A current image not found in the list gives -1, which opens the first page; for example,
        // a URI missing from three images opens on "1/3".
        int index = images.indexOf(current);
        pager.setCurrentItem(Math.max(index, 0), false);
        deleteButton.setVisibility(previewMode ? View.GONE : View.VISIBLE);
        updateIndicator();
        show();
    }

    private void updateIndicator() {
        // Hidden when turned off or when the list is empty, in which case the text would read
        // "1/0".
        indicator.setVisibility(showIndicator && !images.isEmpty() ? View.VISIBLE : View.GONE);
        indicator.setText((pager.getCurrentItem() + 1) + "/" + images.size());
    }

    /**
     * Does nothing when there is no image to remove.
     */
    private void deleteCurrent() {
        if (images.isEmpty()) {
            return;
        }
        int index = pager.getCurrentItem();
        Uri removed = images.remove(index);
        // The listener is told before the dialog may close, so the last deletion is reported too.
        onImageDeleted(removed, index);
        if (images.isEmpty()) {
            dismiss();
            return;
        }
        // A new adapter makes the pager rebuild every page from the shortened list.
        pager.setAdapter(new ImageAdapter());
        // Stays on the same index, which now holds the following image, or steps back when the
        // last one went: with three images and the third deleted, index 2 becomes min(2, 1) = 1.
        pager.setCurrentItem(Math.min(index, images.size() - 1), false);
        updateIndicator();
    }

    /** Tells the listener which image the user deleted. */
    protected void onImageDeleted(Uri uri, int index) {
        if (deleteListener != null) {
            deleteListener.onDelete(uri);
        }
    }

    /**
     * Builds one zoomable page per image, and a tap on any page closes the dialog.
     */
    private class ImageAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            PhotoDraweeView view = new PhotoDraweeView(container.getContext());
            view.setImageURI(images.get(position));
            view.setOnViewTapListener(new PhotoViewTapListener() {
                @Override
                public void onViewTap(View v, float x, float y) {
                    dismiss();
                }
            });
            container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Reports that no page keeps its place, so after a data change the pager recreates
            // pages rather than reusing them.
            return POSITION_NONE;
        }
    }
}
