/*
 * Shows picked images in rows of three, with an add button after the last image, and keeps the
 * picked Uris in insertion order up to a cap. Images enter through addImage, addImagePath or
 * setImagePaths. Each image gets a SimpleDraweeView that placeImageView puts in the last row,
 * moving the add button along and opening a new row when a row fills. One shared click listener
 * routes taps: views without a tag ask the add listener for more images. Images tagged with a Uri
 * open a GalleryDialog, whose delete callback removes the Uri, rebuilds the rows through
 * refreshLayout and then tells the delete listener.
 */
package com.jalvidor.base.thirdpart.layout;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.thirdpart.dialog.GalleryDialog;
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

public class DynImageLayout extends LinearLayout{
	private int itemSize = 0;
	private boolean showAddButton = false;
	private int maxImageCount = 9;
	private LayoutParams itemLayoutParams;
	/**
	 * Always the most recently created add button, because getAddImage replaces it on each call,
	 * so visibility changes reach only the button at the end of the last row.
	 */
	private ImageView addImageButton;
	private TextView promptText;
	private OnAddImageListener addImageListener;
	private OnDeleteImageListener deleteImageListener;
	/**
	 * Picked images in insertion order; the set drops a Uri that is already present, which
	 * addImage reports with a toast, and its order fixes the image order when refreshLayout
	 * rebuilds.
	 */
	private Set<Uri> selectedUris = new LinkedHashSet<Uri>();
	private GalleryDialog galleryDialog;
	
	/**
	 * Optional gate: when it is set and isSelectionEnabled returns false, tapping an image does
	 * not open the gallery.
	 */
	DynImageLayoutInterface checker;

	public DynImageLayout(Context context) {
		super(context);
		init();
	}

	public DynImageLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs,
			    R.styleable.DynImageLayout);
		// Index 1 of the styleable turns the add button on (default false) and index 0 sets the
		// image cap (default 9); the array is recycled once both are read.
		showAddButton = a.getBoolean(1, false);
		maxImageCount = a.getInteger(0, 9);
		a.recycle();
		init();
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public DynImageLayout(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		TypedArray a = context.obtainStyledAttributes(attrs,
			    R.styleable.DynImageLayout);
		showAddButton = a.getBoolean(1, false);
		maxImageCount = a.getInteger(0, 9);
		a.recycle();
		init();
	}
	
	private void init(){
		itemSize = (int)getResources().getDimension(R.dimen.discuss_add_width);
		itemLayoutParams = new LayoutParams(itemSize, itemSize);
		itemLayoutParams.rightMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
		itemLayoutParams.topMargin = getResources().getDimensionPixelSize(R.dimen.discuss_add_margin);
		// The layout has no tag, so a tap on its empty space counts as an add request in
		// itemClickListener.
		setOnClickListener(itemClickListener);
		galleryDialog = new GalleryDialog(getContext());
		// Starts with one row holding only the add button, which is what placeImageView expects:
		// at least one row whose last child is the add button.
		addNewRow();
	}
	
	private void addNewRow(){
		LinearLayout layout = createRow();
		layout.addView(getAddImage(), itemLayoutParams);
		selectedUris.isEmpty();
		addView(layout);
	}
	
	public void refreshLayout(){
		// Rebuilds every row from selectedUris instead of patching views, so after a removal the
		// rows again match the set exactly.
		removeAllViews();
		addNewRow();
		for(Uri uri : selectedUris){
			addImageView(uri);
		}
		if(selectedUris.size() < maxImageCount && showAddButton){
			addImageButton.setVisibility(View.VISIBLE);
		}else{
			addImageButton.setVisibility(View.GONE);
		}
	}
	
	public void setOnAddImageListener(OnAddImageListener listener){
		addImageListener = listener;
	}
	
	public void setOnDeleteImageListener(OnDeleteImageListener listener){
		deleteImageListener = listener;
	}
	
	private OnClickListener itemClickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			// With no SD card present, every tap ends here with a toast, before the tag is looked
			// at.
			if(!StorageUtil.isSDcardExist(getContext())){
				ToastUtil.showToast(getContext(), getContext().getString(R.string.no_exist_sdcard_for_send));
				return;
			}
			Object object = v.getTag();
			// A null tag marks the add button or the layout itself; the request goes out only
			// while below maxImageCount and with a listener set.
			if(object == null){
				if(selectedUris != null &&
						selectedUris.size() < maxImageCount &&
						addImageListener != null)
				{
					addImageListener.onAddImageRequested();
				}
			}else if(object instanceof Uri){
				Uri uri = (Uri)object;
				if(galleryDialog != null){
					if (checker!=null&&checker.isSelectionEnabled()==false){
						return;
					}
					// The dialog gets the tapped Uri and the live set, and reports deletions
					// through galleryDeleteListener.
					galleryDialog.show(uri, selectedUris, galleryDeleteListener);
				}
			}else{
				ToastUtil.showToast(getContext(), getContext().getString(R.string.no_find_the_image));
			}
		}
	};
	
	private GalleryDialog.OnDeleteListener galleryDeleteListener = new GalleryDialog.OnDeleteListener() {
		@Override
		public void onDelete(Uri uri) {
			// The set is updated before the rows are rebuilt, so the listener is told only after
			// the view already matches.
			selectedUris.remove(uri);
			refreshLayout();
			if(deleteImageListener != null){
				deleteImageListener.onImageDeleted(uri);
			}
		}
	};
	
	/**add image button**/
	private ImageView getAddImage(){
		addImageButton = new ImageView(getContext());
		EnvironmentUtils.dip2px(5.0F);
		int addSize = getResources().getDimensionPixelSize(R.dimen.discuss_add_width);
		addImageButton.setLayoutParams(new LayoutParams(addSize, addSize));
		addImageButton.setOnClickListener(itemClickListener);
		addImageButton.setImageResource(R.drawable.module_lg_discuss_participate_layout_img_add_icon2);
		addImageButton.setBackgroundResource(R.drawable.common_trans_selector);
		if(!showAddButton){
			addImageButton.setVisibility(View.GONE);
		}
		return addImageButton;
	}
	
	/**prompt**/
	private View getPromptTV(){
		promptText = new TextView(getContext());
		promptText.setText(R.string.click_to_add_image);
		promptText.setTextColor(Color.rgb(188,188,188));
		promptText.setTextSize(26);
		promptText.setPadding(5, 0, 80, 0);
		promptText.setOnClickListener(itemClickListener);
		return promptText;
	}
	
	public void setImagePaths(Collection<String> paths){
		if(selectedUris != null){
			// Replaces the whole selection: paths past maxImageCount get the limit toast, and
			// refreshLayout then rebuilds the rows from the Uris that were kept.
			selectedUris.clear();
			for(String path : paths){
				addImagePath(path);
			}
			refreshLayout();
		}
	}

	public void addImagePath(String path){
		Uri uri = Uri.fromFile(new File(path));
		addImage(uri);
	}

	/**add image to layout**/
	public void addImage(Uri uri){
		// When the add fails because the Uri is a duplicate, no view is added, but the add
		// button's visibility is still recomputed from the count.
		if(selectedUris != null && selectedUris.size() < maxImageCount){
			boolean flag = selectedUris.add(uri);
			if(flag){
				addImageView(uri);
			}else{
				ToastUtil.showToast(getContext(), getContext().getString(R.string.the_image_selected));
			}
			if(selectedUris.size() < maxImageCount && showAddButton){
				addImageButton.setVisibility(View.VISIBLE);
			}else{
				addImageButton.setVisibility(View.GONE);
			}
		}else{
			addImageButton.setVisibility(View.GONE);
			ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImageCount));
		}
	}
	
	public void addImageView(Uri uri){
		// Any failure while building or placing the view is logged and swallowed, leaving the Uri
		// in the set without a view until the next refreshLayout.
		try {
			SimpleDraweeView img = getImageView();
			img.setTag(uri);
			img.setImageURI(uri);
			placeImageView(img);
		} catch (Exception e) {
			FLog.e("DynImageLayout", e, ">>>>>>>>>>>>> createNewIV() <<<<<<<<<<<");
		}
	}
	
	private void placeImageView(ImageView img){
		int rowCount = getChildCount();
		if(rowCount > 0){
			// The add button is the last child of the last row and is taken out before the image
			// goes in. For example, [img, img, add] becomes [img, img, img]; that row now holds 3
			// children, so a fresh row with only the add button follows. A row [add] instead
			// becomes [img, add].
			LinearLayout lastRow = (LinearLayout)getChildAt(getChildCount() - 1);
			if(rowCount == 1){
				lastRow.removeView(promptText);
			}
			lastRow.removeViewAt(lastRow.getChildCount() - 1);
			lastRow.addView(img, itemLayoutParams);
			if(isLastRowFull()){
				LinearLayout newRow = createRow();
				newRow.addView(getAddImage(), itemLayoutParams);
				addView(newRow);
			}else{
				lastRow.addView(getAddImage(), itemLayoutParams);
			}
		}
	}
	
	private SimpleDraweeView getImageView(){
		SimpleDraweeView img = new SimpleDraweeView(getContext());
		GenericDraweeHierarchy draweeHierarchy = new GenericDraweeHierarchyBuilder(getResources())
				.setFailureImage(getResources().getDrawable(R.drawable.empty_photo)).build();
		img.setHierarchy(draweeHierarchy);
		img.setOnClickListener(itemClickListener);
		img.setScaleType(ImageView.ScaleType.CENTER_CROP);
		return img;
	}

	/**check last row has full**/
	private boolean isLastRowFull(){
		boolean isLastRowFull = true;
		int count = getChildCount();
		if(count == 0){
			isLastRowFull = true;
		}else{
			LinearLayout lastRow = (LinearLayout) getChildAt(count - 1);
			int imageCountInLastRow = lastRow.getChildCount();
			// Called after the add button has been removed and the image added, so the child count
			// is the image count; 3 means the row is full.
			isLastRowFull = imageCountInLastRow % 3 == 0;
		}
		return isLastRowFull;
	}

	/**get a row of layout(LinearLayout)**/
	private LinearLayout createRow(){
		LinearLayout layout = new LinearLayout(getContext());
		layout.setOrientation(LinearLayout.HORIZONTAL);
		return layout;
	}
	public void setDyImageLayoutInterface(DynImageLayoutInterface checker){
		this.checker = checker;
	}
	/**
	 * Returns the live set, not a copy; changes made through it show only after refreshLayout.
	 */
	public Set<Uri> getSelectedImages(){
		return selectedUris;
	}
	
	public interface OnAddImageListener{
		public void onAddImageRequested();
	}
	
	public interface OnDeleteImageListener{
		public void onImageDeleted(Uri uri);
	}

	public interface DynImageLayoutInterface{
		boolean isSelectionEnabled();
	}
}
