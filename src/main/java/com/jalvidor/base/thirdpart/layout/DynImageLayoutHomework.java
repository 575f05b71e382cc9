/*
 * Shows homework images in rows of three, with an add button after the last image, and keeps them
 * as a capped list of HomeworkImageEn entries. Each entry is either a web picture, kept by its
 * attachment URL, or a local file, kept by its path. Entries arrive through addImage,
 * addImagePath, addImageUrl, setImagePaths or setImageUrls, and placeImageView lays each view into
 * the rows. When an image is tapped, Uris are built on the fly for the GalleryDialog. Its delete
 * callback maps the deleted Uri back to an entry, removes that entry, tells the listener and
 * rebuilds the rows.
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
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DynImageLayoutHomework extends LinearLayout{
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
	 * Picked entries in the order they were added; unlike a set, the list accepts the same path
	 * twice as two entries.
	 */
	private List<HomeworkImageEn> selectedImageList = new ArrayList<>();
	private GalleryDialog galleryDialog;
	
	/**
	 * Optional gate: when it is set and isSelectionEnabled returns false, tapping an image does
	 * not open the gallery.
	 */
	DynImageLayoutInterface checker;

	public DynImageLayoutHomework(Context context) {
		super(context);
		init();
	}

	public DynImageLayoutHomework(Context context, AttributeSet attrs) {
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
	public DynImageLayoutHomework(Context context, AttributeSet attrs, int defStyleAttr) {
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
		selectedImageList.isEmpty();
		addView(layout);
	}
	
	public void refreshLayout(){
		// Rebuilds every row from selectedImageList instead of patching views, so after a deletion
		// the rows again match the list in its order.
		removeAllViews();
		addNewRow();
		for(HomeworkImageEn homeworkImageEn : selectedImageList){
			addImageView(homeworkImageEn);
		}
		if(selectedImageList.size() < maxImageCount && showAddButton){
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
				if(selectedImageList != null &&
						selectedImageList.size() < maxImageCount &&
						addImageListener != null)
				{
					addImageListener.onAddImageRequested();
				}
			}else if(object instanceof HomeworkImageEn){
				HomeworkImageEn url = (HomeworkImageEn)object;
				if(galleryDialog != null){
					if (checker!=null&&checker.isSelectionEnabled()==false){
						return;
					}
					// The dialog works on Uris, so one is derived per entry: a web entry parses
					// its attachment URL and a local entry becomes a file Uri of its path. The
					// same rule gives the tapped entry's Uri below, so that Uri matches one in the
					// set.
					Set<Uri> selectedUris = new LinkedHashSet<Uri>();
					for(HomeworkImageEn imageEn : selectedImageList){
						if(!imageEn.isWebpic()){
							selectedUris.add(Uri.fromFile(new File(imageEn.getPath())));
						}else{
							selectedUris.add(Uri.parse(imageEn.getAttachment_url()));
						}
					}
					Uri uri = null;
					if(url.isWebpic()){
						uri = Uri.parse(url.getAttachment_url());
					}else{
						uri = Uri.fromFile(new File(url.getPath()));
					}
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
			// This set is local and empty; only selectedImageList changes here.
			Set<Uri> selectedUris = new LinkedHashSet<Uri>();
			HomeworkImageEn deletedImage = null;
			for(HomeworkImageEn imageEn : selectedImageList){
				// Reverses the Uri rule from the click handler: a local entry matches on the Uri's
				// path, a web entry on the whole Uri string. The loop does not stop early, so if
				// several entries match, the last one is chosen. When nothing matches,
				// deletedImage stays null.
				if(!imageEn.isWebpic() && uri.getPath().equals(imageEn.getPath())){
					deletedImage = imageEn;
				}
				if(imageEn.isWebpic() && uri.toString().equals(imageEn.getAttachment_url())){
					deletedImage = imageEn;
				}
			}
			selectedUris.remove(uri);
			if(deletedImage!= null){
				selectedImageList.remove(deletedImage);
			}
			// Both callbacks fire with the same deletion; onHomeworkImageDeleted can receive null
			// when no entry matched.
			if(deleteImageListener != null){
				deleteImageListener.onImageUriDeleted(uri);
				deleteImageListener.onHomeworkImageDeleted(deletedImage);
			}
			// The rows are rebuilt after the listener runs, so during the callbacks the view still
			// shows the deleted image.
			refreshLayout();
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
		promptText.setTextColor(Color.rgb(188, 188, 188));
		promptText.setTextSize(26);
		promptText.setPadding(5, 0, 80, 0);
		promptText.setOnClickListener(itemClickListener);
		return promptText;
	}
	
	public void setImagePaths(Collection<String> paths){
		if(selectedImageList != null){
			// Replaces the whole selection: each path is sorted by addImagePath into web or local,
			// paths past maxImageCount get the limit toast, and refreshLayout rebuilds the rows
			// from what was kept.
			selectedImageList.clear();
			for(String path : paths){
				addImagePath(path);
			}
			refreshLayout();
		}
	}
	
	public void setImageUrls(Collection<String> paths){
		if(selectedImageList != null){
			// Like setImagePaths, but every string is taken as a web picture, whatever its prefix.
			selectedImageList.clear();
			for(String path : paths){
				addImageUrl(path);
			}
			refreshLayout();
		}
	}

	public void addImagePath(String path){
		if(path.startsWith("https://") || path.startsWith("http://")){
			addImage(Uri.parse(path), true);
		}else{
			Uri uri = Uri.fromFile(new File(path));
			addImage(uri, false);
		}
	}
	
	public void addImageUrl(String uri){
		addImage(Uri.parse(uri), true);
	}

	/**add image to layout**/
	public void addImage(Uri uri, boolean isWebpic){
		// A web entry stores the whole Uri string as its attachment URL; a local entry stores only
		// the Uri's path. The delete handler depends on exactly these forms when it matches
		// entries.
		if(selectedImageList != null && selectedImageList.size() < maxImageCount){
			HomeworkImageEn imageEn;
			if(isWebpic){
				imageEn = new HomeworkImageEn();
				imageEn.setWebpic(true);
				imageEn.setAttachment_url(uri.toString());
			}else{
				imageEn = new HomeworkImageEn();
				imageEn.setWebpic(false);
				imageEn.setPath(uri.getPath());
			}
			// The add button's visibility is recomputed after the add, so reaching maxImageCount
			// hides it.
			boolean flag = selectedImageList.add(imageEn);
			if(flag){
				addImageView(imageEn);
			}else{
				ToastUtil.showToast(getContext(), getContext().getString(R.string.the_image_selected));
			}
			if(selectedImageList.size() < maxImageCount && showAddButton){
				addImageButton.setVisibility(View.VISIBLE);
			}else{
				addImageButton.setVisibility(View.GONE);
			}
		}else{
			// Once the cap is reached, the entry is dropped, the add button is hidden and the
			// toast names the cap.
			addImageButton.setVisibility(View.GONE);
			ToastUtil.showToast(getContext(), getContext().getString(R.string.hint_send_image_limit, maxImageCount));
		}
	}
	
	public void addImageView(HomeworkImageEn imageEn){
		try {
			SimpleDraweeView img = getImageView();
			// The entry itself is the tag, which is what sends taps on this view into the
			// HomeworkImageEn branch of itemClickListener.
			img.setTag(imageEn);
			if(imageEn.isWebpic()){
				img.setImageURI(Uri.parse(imageEn.getAttachment_url()));
			}else{
				img.setImageURI(Uri.fromFile(new File(imageEn.getPath())));
			}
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
	 * Returns the live list, not a copy; changes made through it show only after refreshLayout.
	 */
	public List<HomeworkImageEn> getSelectedImages(){
		return selectedImageList;
	}
	
	public interface OnAddImageListener{
		public void onAddImageRequested();
	}
	
	public interface OnDeleteImageListener{
		public void onImageUriDeleted(Uri uri);
		void onHomeworkImageDeleted(HomeworkImageEn imageEn);
	}
	
	public interface DynImageLayoutInterface{
		boolean isSelectionEnabled();
	}
}
