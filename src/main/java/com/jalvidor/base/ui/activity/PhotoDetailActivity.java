/*
 * Shows the images of one folder as a grid and lets the user pick one of them or, when the limit
 * is above one, several up to chooseNum. The folder paths, the current selection, the limit and
 * the item position come from the intent or the saved bundle. onCreate builds a PhotoDetailAdapter
 * from them, and the adapter records which positions start checked and which paths failed to load.
 * In single mode a tap returns that path at once. In multi mode taps toggle checkboxes and edit
 * selectedUrls, and the done button returns the list; back returns RESULT_CANCELED carrying the
 * current selection.
 */
package com.jalvidor.base.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.ui.adapter.BaseItemAdapter;
import com.jalvidor.base.ui.adapter.ViewHolder;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class PhotoDetailActivity extends TitlebarActivity {

    private ArrayList<String> imageUrls;       // 该图库相册已有的图片
    /**
     * The list received from the intent is edited in place and is the list returned by the done
     * button and by back.
     */
    private ArrayList<String> selectedUrls;    // 已选中的图片
    private GridView gridView;
    private ImageView doneButton;
    private PhotoDetailAdapter adapter;
    private int chooseNum = PhotoClassifyActivity.CHOOSE_NINE_PHOTO;
    private int itemPos;

    /**
     * @param activity      当前界面
     * @param parentItems   图片集合
     * @param childItems    选中图片集合
     * @param chooseImageNum 上限
     * @param multipleItemPos 选图片的题目 position
     */
    public static void launch(BaseActivity activity, ArrayList<String> parentItems,
                               ArrayList<String> childItems, int chooseImageNum, int multipleItemPos) {
        // The folder's paths travel under EXTRA_IMAGE_URLS and the selection under
        // EXIST_IMAGE_URLS. The fixed request code is what PhotoClassifyActivity.onActivityResult
        // checks for.
        Intent intent = new Intent(activity, PhotoDetailActivity.class);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, parentItems);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXIST_IMAGE_URLS, childItems);
        intent.putExtra(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, chooseImageNum);
        intent.putExtra(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, multipleItemPos);
        activity.startActivityForResult(intent, PhotoClassifyActivity.SELECT_IMAGE_FROM_SDK);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViewNoTitlebar(R.layout.activity_photo_detail);

        gridView = findViewById(R.id.gridView);
        doneButton = findViewById(R.id.btn_done);
        // The adapter is built from imageUrls and selectedUrls, so both must already be filled by
        // onResolveIntent or onRestoreData when this line runs.
        adapter = new PhotoDetailAdapter(imageUrls, selectedUrls);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String imagePath = null;
                // An out-of-range position leaves imagePath null.
                if (imageUrls != null && position < imageUrls.size()) {
                    imagePath = imageUrls.get(position);
                }

                // An image that failed to load with FileNotFoundException only shows an error
                // toast; its selection is not changed.
                if (imagePath != null && adapter.getFailedPaths().contains(imagePath)) {
                    ToastUtil.showToast(PhotoDetailActivity.this, R.string.the_image_error);
                } else if (chooseNum > PhotoClassifyActivity.CHOOSE_ONE_PHOTO) {
                    CheckBox checkBox = (CheckBox) ViewHolder.from(view).findView(R.id.cb_select);
                    // This blocks checking a new image once the limit is reached. With chooseNum 9
                    // and 9 urls selected, tapping an unchecked cell shows the hint and changes
                    // nothing, while tapping a checked cell falls through and unchecks it.
                    if (!checkBox.isChecked() &&
                            (selectedUrls == null ? 0 : selectedUrls.size()) >= chooseNum) {
                        int existCount = selectedUrls.size();
                        // The plural form is chosen by chooseNum, and the text is filled with the
                        // limit and the current count.
                        String hint = selectedUrls == null ? getString(R.string.hint_send_image_limit, chooseNum)
                                : getResources().getQuantityString(R.plurals.hint_image_select, chooseNum, chooseNum, existCount);
                        ToastUtil.showToast(PhotoDetailActivity.this, hint);
                        return;
                    } else {
                        checkBox.toggle();
                        // The state is stored by position so that bindView restores the right
                        // check mark when the cell is recycled.
                        adapter.getCheckedStates().put(position, checkBox.isChecked());
                        if (checkBox.isChecked()) {
                            // The contains check keeps a path from being added twice when it was
                            // already in the selection passed in.
                            if (!selectedUrls.contains(imagePath)) {
                                selectedUrls.add(imagePath);
                            }
                        } else {
                            selectedUrls.remove(imagePath);
                        }
                    }
                } else {
                    // Single mode: a new list holding only the tapped path is returned, not the
                    // stored selection.
                    ArrayList<String> imageUrls = new ArrayList<>();
                    imageUrls.add(imagePath);
                    returnResult(imageUrls);
                }
            }
        });

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                returnResult(selectedUrls);
            }
        });

        // The done button is only needed when several images can be picked.
        doneButton.setVisibility(chooseNum > PhotoClassifyActivity.CHOOSE_ONE_PHOTO ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean fixTransparentStatusBarWhiteTextColor(View rootView, View titleView) {
        // The status bar background view inside the root is passed instead of the given titleView.
        return super.fixTransparentStatusBarWhiteTextColor(rootView, rootView.findViewById(R.id.status_bar_background));
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);

        imageUrls = intent.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
        selectedUrls = intent.getStringArrayListExtra(PhotoClassifyActivity.EXIST_IMAGE_URLS);
        chooseNum = intent.getIntExtra(PhotoClassifyActivity.CHOOSE_IMAGE_NUM, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        itemPos = intent.getIntExtra(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, 0);
    }

    @Override
    public void onBackPressed() {
        // PhotoClassifyActivity stores this selection even on RESULT_CANCELED but stays open, so
        // the picks survive a return to the folder list.
        Intent intent = new Intent();
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, selectedUrls);
        setResult(RESULT_CANCELED, intent);
        super.onBackPressed();
    }

    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        imageUrls = savedInstanceState.getStringArrayList(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
        selectedUrls = savedInstanceState.getStringArrayList(PhotoClassifyActivity.EXIST_IMAGE_URLS);
        chooseNum = savedInstanceState.getInt(PhotoClassifyActivity.CHOOSE_IMAGE_NUM,
                PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        itemPos = savedInstanceState.getInt(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, 0);
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        super.onSaveData(savedInstanceState);
        savedInstanceState.putStringArrayList(PhotoClassifyActivity.EXTRA_IMAGE_URLS, imageUrls);
        savedInstanceState.putStringArrayList(PhotoClassifyActivity.EXIST_IMAGE_URLS, selectedUrls);
        savedInstanceState.putInt(PhotoClassifyActivity.CHOOSE_IMAGE_NUM,chooseNum);
        savedInstanceState.putInt(PhotoClassifyActivity.MULTIPLE_CHOOSE_ITEM_POS, itemPos);
    }

    /**
     * PhotoClassifyActivity receives this as RESULT_OK and, in turn, passes the list to its own
     * caller and finishes, so both screens close.
     */
    private void returnResult(ArrayList<String> imageUrls) {
        Intent intent = new Intent();
        intent.setClass(PhotoDetailActivity.this, PhotoClassifyActivity.class);
        intent.putStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS, imageUrls);
        setResult(RESULT_OK, intent);
        finish();
    }

    private class PhotoDetailAdapter extends BaseItemAdapter<String> {
        private ResizeOptions resizeOptions; // 调用压缩的类
        private ArrayList<String> existUrls;
        private int cellWidth;
        private int cellSize;
        /**
         * Filled from Fresco's failure callback, so a path appears only after its load has failed.
         * A path that fails again on a later bind is added again.
         */
        private List<String> failedPaths = new ArrayList<>();
        /**
         * Keyed by grid position. The map holds an entry for every position from 0 to items.size()
         * - 1, so bindView can read a value for any cell.
         */
        private LinkedHashMap<Integer,Boolean> checkedStates;

        public PhotoDetailAdapter(ArrayList<String> images, ArrayList<String> existUrls) {
            super(images);
            this.existUrls = existUrls;
            // Three square cells per screen width. For example, 1080 px gives 360 x 360 decode
            // targets.
            cellSize = EnvironmentUtils.getScreenWidth() / 3;
            cellWidth = cellSize;
            resizeOptions = new ResizeOptions(cellWidth, cellSize); // 压缩到cellSize大小
            initCheckedStates();
        }

        @Override
        protected void bindView(ViewHolder vh, String item, int position) {
            SimpleDraweeView imageView = (SimpleDraweeView) vh.findView(R.id.img_detail);
            final String path = getItem(position);
            File file = new File(path);
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(FileProvider.getUriForFile(self, getPackageName() + ".provider", file))
                    .setResizeOptions(resizeOptions).build();// 压缩图片
            DraweeController ctrl = Fresco.newDraweeControllerBuilder()
                    .setControllerListener(new BaseControllerListener<ImageInfo>() {

                        @Override
                        public void onFailure(String id, Throwable throwable) {
                            super.onFailure(id, throwable);
                            // Only a missing file marks the path as failed. Other errors leave the
                            // cell selectable.
                            if (throwable instanceof FileNotFoundException) {
                                failedPaths.add(path);
                            }
                        }
                    })
                    .setImageRequest(request)
                    .setTapToRetryEnabled(false) // 点击是否重试
                    .setOldController(imageView.getController())
                    .setAutoPlayAnimations(false) // 自动播放动画
                    .build();
            imageView.setController(ctrl);

            // The checkbox is hidden in single mode, where a tap returns the image at once.
            boolean isVisible = chooseNum > PhotoClassifyActivity.CHOOSE_ONE_PHOTO;
            vh.findView(R.id.cb_select).setVisibility(isVisible? View.VISIBLE : View.GONE);
            ((CheckBox)vh.findView(R.id.cb_select)).setChecked(getCheckedStates().get(position));
        }

        @Override
        protected int getLayoutId() {
            return R.layout.griditem_photo_detail;
        }

        private List<String> getFailedPaths() {
            return failedPaths;
        }

        /**
         * For each position the code scans the whole selection for an equal path. For example,
         * items [a, b, c] with existUrls [c] yields {0: false, 1: false, 2: true}. It runs from
         * the constructor after super(images) has set items.
         */
        private void initCheckedStates() {
            checkedStates = new LinkedHashMap<>();
            for (int i = 0; i < items.size(); i++) {
                boolean isExist = false;
                for (String imgPath : existUrls) {
                    if (items.get(i).equals(imgPath)) {
                        isExist = true;
                        break;
                    }
                }
                getCheckedStates().put(i, isExist);
            }
        }

        private HashMap<Integer,Boolean> getCheckedStates() {
            return this.checkedStates;
        }
    }
}
