/*
 * Arranges remote images as a grid of square cells and opens a preview gallery of every image when
 * one is tapped. The first measure pass fixes the cell sizes from the width and sets the measured
 * height from the row count instead of the offered height. layoutChildren then places each child
 * directly and resizes the layout params, since onLayout does nothing. setResourceList keeps one
 * child per URL and lays them out again once sizes are known.
 */
package com.jalvidor.base.common.view;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格图片布局，测量高度按图片行数计算
 */

public class NineGridlayoutHomework extends ViewGroup {

    private List<String> resourceList;

    /**
     * Kept only in the layout editor; initMargin otherwise replaces it with a dimension resource.
     */
    private int imageMargin = 5;

    private int rowCount;

    private int columnCount;

    /**
     * Stays 0 until the first measure and marks that sizes are known; both onMeasure and
     * setResourceList test it before placing children.
     */
    private int contentWidth;

    private int cellWidth;

    private int cellHeight;

    /**
     * Created on the first tap and reused afterwards.
     */
    private GalleryDialog galleryDialog;

    public NineGridlayoutHomework(Context context) {
        super(context);
        initMargin();
    }

    public NineGridlayoutHomework(Context context, AttributeSet attrs) {
        super(context, attrs);
        initMargin();
    }

    public NineGridlayoutHomework(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initMargin();
    }

    private void initMargin() {
        // The resource lookup is skipped in the layout editor, which keeps the default margin of
        // 5.
        if (isInEditMode()) {
            return;
        }
        imageMargin = getResources().getDimensionPixelOffset(R.dimen.module_lp_images_margin);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The base measure runs on every pass, but the block below runs only while contentWidth is
        // 0, so cell sizes and the row-based height come from the first pass alone.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        if (contentWidth == 0) {
            int widthMode = MeasureSpec.getMode(widthMeasureSpec);
            int widthVal = MeasureSpec.getSize(widthMeasureSpec);
            int heightMode = MeasureSpec.getMode(heightMeasureSpec);
            int heightVal = MeasureSpec.getSize(heightMeasureSpec);
            int width = measureWidth(widthMode, widthVal);
            measureHeight(heightMode, heightVal);
            // A width of 330 with a margin of 15 gives contentWidth 300 and square 100-pixel
            // cells; three cells plus two gaps fill the 330 exactly.
            contentWidth = width - imageMargin * 2;
            cellWidth = cellHeight = contentWidth / 3;
            // A view measured before setResourceList has run counts as holding no items.
            calculateGrid(resourceList == null ? 0 : resourceList.size());

            // With no list yet the grid has 1 row, so the height is one cell, e.g. 100; with 7
            // images it is 3*100 + 2*15 = 330.
            int imageHeight = cellHeight * rowCount + imageMargin * (rowCount - 1);
            setMeasuredDimension(width, imageHeight);

            // Places the children now if setResourceList came first; otherwise this returns early
            // and that setter places them later.
            layoutChildren();
        }
    }

    private int measureWidth(int mode, int val) {
        // Any mode other than EXACTLY, such as wrap_content, yields padding plus 18dp instead of
        // the offered size.
        float defaultWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        if (mode == MeasureSpec.EXACTLY) {
            return val;
        } else {
            return (int) (getPaddingLeft() + getPaddingRight() + defaultWidth);
        }
    }

    private int measureHeight(int mode, int val) {
        // Same rule as measureWidth, using vertical padding.
        float defaultHeight = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 18,
                getResources().getDisplayMetrics());
        if (mode == MeasureSpec.EXACTLY) {
            return val;
        } else {
            return (int) (getPaddingTop() + getPaddingBottom() + defaultHeight);
        }
    }

    /**
     * Left empty on purpose: layoutChildren gives the children their bounds.
     */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {

    }

    private void layoutChildren() {
        if (resourceList == null) {
            return;
        }
        int count = resourceList.size();
        calculateGrid(count);

        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        // Uses the same row formula as onMeasure and writes it into the layout params, which
        // requests another layout.
        layoutParams.height = cellHeight * rowCount + imageMargin * (rowCount - 1);
        setLayoutParams(layoutParams);

        for (int i = 0; i < count; i++) {
            // Child i shows URL i; an index with no child is skipped.
            NineGridHomeworkImageView imageView = (NineGridHomeworkImageView) getChildAt(i);
            if (imageView != null) {
                imageView.setUrl(resourceList.get(i));
                int[] position = getPosition(i);
                // The column gives the x offset and the row the y offset, each a cell plus a
                // margin; index 5 in 3 columns is row 1, column 2, so left = 230 and top = 115
                // with 100-pixel cells and a 15-pixel margin.
                int left = (cellWidth + imageMargin) * position[1];
                int top = (cellHeight + imageMargin) * position[0];

                int right = left + cellWidth;
                int bottom = top + cellHeight;
                imageView.layout(left, top, right, bottom);
            }
        }
    }

    /**
     * Returns {row, column} for a row-major index; layoutChildren sets columnCount from a
     * non-empty list first, so it is at least 1 here.
     */
    private int[] getPosition(int index) {
        int[] position = new int[2];
        position[0] = index / columnCount;
        position[1] = index % columnCount;
        return position;
    }

    /**
     * Null or empty lists are ignored and the current images stay. The first call adds one view
     * per URL; later calls remove or add children until their number matches, then store the list.
     */
    public void setResourceList(List<String> resourceList) {
        if (resourceList == null || resourceList.isEmpty()) {
            return;
        }

        int count = resourceList.size();
        if (this.resourceList == null) {
            for (int i = 0; i < count; i++) {
                addView(createImageView(), generateDefaultLayoutParams());
            }
        } else {
            int childCount = getChildCount();

            if (childCount > count) {
                // Removes childCount - count views starting at index count - 1, e.g. 4 children
                // and 2 URLs remove indices 1 and 2, leaving 2 interchangeable views.
                removeViews(count - 1, childCount - count);
            } else if (childCount < count) {
                // count now holds how many views to add, e.g. 1 child and 4 URLs add 3.
                count -= childCount;
                for (int i = 0; i < count; i++) {
                    addView(createImageView(), generateDefaultLayoutParams());
                }
            }
        }

        this.resourceList = resourceList;
        // Before the first measure, placement waits for onMeasure.
        if (contentWidth != 0) {
            layoutChildren();
        }
    }

    /**
     * Up to 3 images form one row with one column per image, 0 included; 4 to 6 form 2 rows of 3;
     * more form 3 rows of 3, e.g. 5 images give 2 by 3.
     */
    private void calculateGrid(int count) {
        if (count <= 3) {
            rowCount = 1;
            columnCount = count;
        } else if (count <= 6) {
            rowCount = 2;
            columnCount = 3;
        } else {
            rowCount = 3;
            columnCount = 3;
        }
    }

    /**
     * Null entries become empty URIs, so the list passed to the gallery keeps one entry per image.
     */
    private ArrayList<Uri> toUriList(List<String> resourceList) {
        ArrayList<Uri> uriList = new ArrayList<>();
        if (resourceList != null) {
            for (int i = 0, size = resourceList.size(); i < size; i++) {
                String res = resourceList.get(i);
                uriList.add(Uri.parse(res != null ? res : ""));
            }
        }
        return uriList;
    }

    /**
     * Each view gets placeholder and failure images, center-cropped content, a pressed overlay, a
     * controller with tap-to-retry and autoplay turned off, and the shared click listener.
     */
    private NineGridHomeworkImageView createImageView() {
        NineGridHomeworkImageView imageView = new NineGridHomeworkImageView(getContext());
        GenericDraweeHierarchyBuilder builder =
                new GenericDraweeHierarchyBuilder(getResources());

        builder.setPlaceholderImage(getResources().getDrawable(R.drawable.default_image), ScalingUtils.ScaleType.FIT_XY)
                .setActualImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .setPressedStateOverlay(getResources().getDrawable(R.drawable.icon_control_bar_bg))
                .setFailureImage(getResources().getDrawable(R.drawable.default_image), ScalingUtils.ScaleType.FIT_XY);

        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setTapToRetryEnabled(false)
                .setOldController(imageView.getController())
                .setAutoPlayAnimations(false).build();


        imageView.setHierarchy(builder.build());
        imageView.setController(controller);
        imageView.setOnClickListener(imageClickListener);
        return imageView;
    }



    /**
     * The gallery opens in preview mode at the tapped view's original URL, with every image in the
     * list available for browsing.
     */
    private OnClickListener imageClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof NineGridHomeworkImageView) {
                NineGridHomeworkImageView imageView = (NineGridHomeworkImageView) v;

                Uri browseUri = Uri.parse(imageView.getUrl());
                if (browseUri != null) {
                    if (galleryDialog == null) {
                        galleryDialog = new GalleryDialog(getContext());
                    }
                    galleryDialog.setPreviewMode(true);
                    galleryDialog.show(browseUri, toUriList(resourceList), null);
                } else {
                    ToastUtil.showToast(getContext(), R.string.no_find_the_image);
                }
            }
        }

    };

    /**
     * Keeps the original URL for the gallery while the view displays the address returned by
     * ImageUtil2.resizeUrl.
     */
    private static class NineGridHomeworkImageView extends SimpleDraweeView {
        private String url;

        public NineGridHomeworkImageView(Context context) {
            super(context);
        }

        public void setUrl(String url) {
            this.url = url;
            String realUrl = ImageUtil2.resizeUrl(url);
            setImageURI(Uri.parse(realUrl));
        }

        public String getUrl() {
            // Gives an empty string instead of null before setUrl has run.
            return url == null ? "" : url;
        }
    }

}
