/*
 * Shows picked images in rows of three, with an add button after the last image, and keeps their
 * Uris in an insertion-ordered set capped at maxImageCount. Images come in through setImagePaths,
 * addImagePath or addImageUri, which add a tagged SimpleDraweeView through appendImageView and
 * placeImageView. refreshImages rebuilds every row from the set. A single click listener serves
 * the add button, the layout itself and each image: untagged views ask the OnAddImageListener for
 * more images, and Uri-tagged views open GalleryTeachingDialog. The dialog's delete callback
 * removes the Uri, rebuilds the rows and tells the OnDeleteImageListener.
 */
package com.jalvidor.base.thirdpart.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.dialog.GalleryTeachingDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class DynImageTeachingLayout extends LinearLayout {

    /**
     * Insertion-ordered, so rows show images in the order they were added; adding a Uri that is
     * already present changes nothing.
     */
    private Set<Uri> selectedImages = new LinkedHashSet<Uri>();

    private LinearLayout.LayoutParams imageLayoutParams;
    private int itemWidth = 0;
    private boolean showAddImage = false;
    /**
     * Points only to the newest add button; getAddImage replaces it each time it builds one.
     */
    private ImageView addImageView;
    private TextView promptView;

    private int maxImageCount= 9;

    private OnAddImageListener addImageListener;
    private OnDeleteImageListener deleteImageListener;

    DynImageLayoutInterface imageLayoutInterface;

    private GalleryTeachingDialog galleryDialog;

    public DynImageTeachingLayout(Context context) {
        super(context);
        initLayout();
    }

    public DynImageTeachingLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynImageLayout);
        // Styleable index 1 sets showAddImage and index 0 sets the image cap; they default to
        // false and 9 when the attribute is absent.
        showAddImage = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();
        initLayout();
    }
    @TargetApi(11)
    public DynImageTeachingLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DynImageLayout);
        showAddImage = a.getBoolean(1, false);
        maxImageCount = a.getInteger(0, 9);
        a.recycle();
        initLayout();
    }

    private void initLayout() {
        Resources resources = getResources();
        itemWidth = (int) resources.getDimension(R.dimen.discuss_add_width);
        imageLayoutParams = new LinearLayout.LayoutParams(itemWidth,itemWidth);
        imageLayoutParams.rightMargin = resources.getDimensionPixelSize(R.dimen.discuss_add_margin);
        imageLayoutParams.topMargin = resources.getDimensionPixelSize(R.dimen.discuss_add_margin);
        // A click on the layout itself carries no tag, so the shared listener treats it as an add
        // request.
        this.setOnClickListener(clickListener);
        galleryDialog = new GalleryTeachingDialog(getContext());
        // The first row starts out holding only the add button, and placeImageView relies on
        // finding that button as the last child of the last row.
        addNewRow();
    }

    private void addNewRow() {
        LinearLayout linear = createRow();
        linear.addView(getAddImage(), imageLayoutParams);
        selectedImages.isEmpty();
        addView(linear);
    }

    /**
     * Rebuilds from scratch: it drops every row, starts a row with a fresh add button, then places
     * each Uri in set order, so after a removal the remaining images close up without gaps.
     */
    public void refreshImages() {
        this.removeAllViews();
        addNewRow();
        for (Uri uri : selectedImages) {
            appendImageView(uri);
        }
        // The add button shows only while the count is below the cap and showAddImage is set; with
        // the default cap of 9 it is hidden once the ninth image is in.
        if(selectedImages.size() < maxImageCount && showAddImage) {
            addImageView.setVisibility(View.VISIBLE);
        } else {
            addImageView.setVisibility(View.GONE);
        }
    }

    public void setOnAddImageListener(OnAddImageListener listener) {
        addImageListener = listener;
    }

    public void setOnDeleteImageListener(OnDeleteImageListener listener) {
        deleteImageListener = listener;
    }

    private ImageView getAddImage() {
        // Builds a new button on each call; by this point the old one has already been taken out
        // of its row by placeImageView or removeAllViews.
        addImageView = new ImageView(getContext());
        EnvironmentUtils.dip2px(5.0F);
        int itemWidth = getResources().getDimensionPixelSize(R.dimen.discuss_add_width);
        addImageView.setLayoutParams(new LinearLayout.LayoutParams(itemWidth, itemWidth));
        addImageView.setOnClickListener(clickListener);
        addImageView.setImageResource(R.drawable.module_lg_discuss_participate_layout_img_add_icon2);
        addImageView.setBackgroundResource(R.drawable.common_trans_selector);
        if(!showAddImage)  addImageView.setVisibility(View.GONE);
        return addImageView;
    }

    /**
     * Builds a grey prompt; because it has no tag, a tap on it goes down the add path of the
     * shared listener.
     */
    private View getPromptTV() {
        promptView = new TextView(getContext());
        promptView.setText(R.string.click_to_add_image);
        promptView.setTextColor(Color.rgb(188, 188, 188));
        promptView.setTextSize(26);
        promptView.setPadding(5, 0, 80, 0);
        promptView.setOnClickListener(clickListener);
        return promptView;
    }

    /**
     * Images beyond the cap are refused one by one with a toast; the final refreshImages then
     * rebuilds the rows from what the set kept.
     */
    public void setImagePaths(Collection<String> paths) {
        if(selectedImages != null){
            selectedImages.clear();
            for (String path : paths) {
                addImagePath(path);
            }
            refreshImages();
        }
    }

    public void clearImages(){
        if(selectedImages != null){
            selectedImages.clear();
            refreshImages();
        }
    }

    public void addImagePath(String path) {
        // Any path starting with http in these three casings, https included, is parsed as a URL;
        // anything else, for example /sdcard/a.jpg, becomes a file Uri.
        if(path.startsWith("http") || path.startsWith("Http") || path.startsWith("HTTP")){
            addImageUri(Uri.parse(path));
        } else {
            addImageUri(Uri.fromFile(new File(path)));
        }
    }

    public void addImageUri(Uri uri) {
        // At the cap the Uri is dropped, the add button is hidden and a toast names the limit.
        if(selectedImages == null || selectedImages.size() >= maxImageCount){
            addImageView.setVisibility(View.GONE);
            ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImageCount));
            return;
        }
        // Set.add returns false for a duplicate, so the same Uri never gets a second view.
        if (selectedImages.add(uri)) {
            appendImageView(uri);
        }
        if(selectedImages.size() < maxImageCount && showAddImage) {
            addImageView.setVisibility(View.VISIBLE);
        } else {
            addImageView.setVisibility(View.GONE);
        }

    }

    public void appendImageView(Uri uri) {
        try {
            SimpleDraweeView imageView = this.getImageView();
            // The Uri tag is what lets the click listener tell an image apart from the add button.
            imageView.setTag(uri);
            imageView.setImageURI(uri);
            placeImageView(imageView);
        } catch (Exception e) {
            // If building or placing the view fails, the error is logged and the Uri stays in the
            // set without a view until the next refreshImages.
            FLog.e("DynImageLayout", e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
        }
    }

    /**
     * Assumes the last child of the last row is the add button: it swaps that button for the
     * image, then puts a new add button after it. Trace: [add] becomes [img1, add], then [img1,
     * img2, add]; the third image leaves [img1, img2, img3], a multiple of three, so the add
     * button opens a new row. With no rows at all, nothing is placed.
     */
    private void placeImageView(ImageView imageView) {
        int childCount = getChildCount();
        if (childCount > 0) {
            LinearLayout lastRowLayout = (LinearLayout) getChildAt(getChildCount() - 1);
            // The prompt view is removed only while a single row exists.
            if(childCount == 1) {
                lastRowLayout.removeView(promptView);
            }
            lastRowLayout.removeViewAt(lastRowLayout.getChildCount() - 1);

            lastRowLayout.addView(imageView, imageLayoutParams);
            if(needsNewRow()) {
                LinearLayout linear = createRow();
                linear.addView(getAddImage(), imageLayoutParams);
                addView(linear);
            } else {
                lastRowLayout.addView(getAddImage(), imageLayoutParams);
            }
        }
    }

    private SimpleDraweeView getImageView() {
        SimpleDraweeView draweeView = new SimpleDraweeView(getContext());
        // An image that fails to load shows the empty_photo drawable instead.
        GenericDraweeHierarchy hierarchy  = new GenericDraweeHierarchyBuilder(getResources())
                .setFailureImage(getResources().getDrawable(R.drawable.empty_photo))
                .build();
        draweeView.setHierarchy(hierarchy);
        draweeView.setOnClickListener(clickListener);
        draweeView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return draweeView;
    }

    // Each row holds three items; a full last row needs a new one.
    private boolean needsNewRow() {
        int childCount = getChildCount();
        if (childCount == 0) {
            return true;
        }
        LinearLayout lastRowLayout = (LinearLayout) getChildAt(childCount - 1);
        return lastRowLayout.getChildCount() % 3 == 0;
    }

    private LinearLayout createRow() {
        LinearLayout linear = new LinearLayout(getContext());
        linear.setOrientation(HORIZONTAL);
        return linear;
    }

    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Every click is refused with a toast when StorageUtil reports no SD card.
            if(!StorageUtil.isSDcardExist(getContext())) {
                ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
                return;
            }
            Object tag = v.getTag();
            // Untagged views (the add button, the prompt and the layout itself) ask for more
            // images, but only below the cap and only when a listener is set.
            if (tag == null) {
                if(selectedImages != null && selectedImages.size() < maxImageCount && addImageListener != null) {
                    addImageListener.onAddImageClick();
                }
            } else {
                if (tag instanceof Uri) {
                    Uri uri = (Uri) tag;
                    if(null != galleryDialog) {
                        // An installed DynImageLayoutInterface can stop the gallery from opening
                        // by returning false from canSelectImage.
                        if (imageLayoutInterface != null && !imageLayoutInterface.canSelectImage()) {
                            return;
                        }
                        // The dialog receives the live set, not a copy, together with
                        // deleteListener.
                        galleryDialog.show(uri, selectedImages, deleteListener);
                    }

                } else {
                    ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
                }

            }
        }
    };

    private GalleryTeachingDialog.OnDeleteListener deleteListener = new GalleryTeachingDialog.OnDeleteListener() {

        @Override
        public void onDelete(Uri uri, int index) {
            // The index comes from the dialog and is passed on unchanged; the rows are rebuilt
            // before the listener is told.
            selectedImages.remove(uri);
            refreshImages();
            if (deleteImageListener != null) {
                deleteImageListener.onImageDeleted(uri, index);
            }
        }
    };

    public interface OnAddImageListener {
        void onAddImageClick();
    }

    public interface OnDeleteImageListener {
        void onImageDeleted(Uri uri, int index);
    }

    public void setDyImageLayoutInterface(DynImageLayoutInterface imageLayoutInterface) {
        this.imageLayoutInterface = imageLayoutInterface;
    }

    public interface DynImageLayoutInterface {
        boolean canSelectImage();
    }

    /**
     * Returns the same set the layout uses; changes made through it reach the rows only at the
     * next refreshImages.
     */
    public Set<Uri> getSelectedImages() {
        return selectedImages;
    }
}
