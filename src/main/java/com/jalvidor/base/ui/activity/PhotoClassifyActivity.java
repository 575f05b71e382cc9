/*
 * Shows the device's images grouped by folder in a grid and hands a chosen folder to
 * PhotoDetailActivity for picking images. onCreate registers dataListener and fires a phone-image
 * load through the event manager. The callback fills photos, builds a PhotoClassifyAdapter and
 * wires item clicks. Launch values (already-chosen urls, the limit, project and item positions)
 * come from the intent or the saved bundle and are written back in onSaveData. When the detail
 * screen answers SELECT_IMAGE_FROM_SDK with RESULT_OK, the chosen urls and both positions go back
 * to the caller and this screen finishes too.
 */
package com.jalvidor.base.ui.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import com.jalvidor.base.R;
import com.jalvidor.base.api.AppEventManager;
import com.jalvidor.base.api.AppEventObserver;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.thirdpart.album.PhotoEn;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.permission.PermissionHelper;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.tbruyelle.rxpermissions3.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoClassifyActivity extends TitlebarActivity {

    public static final String EXIST_IMAGE_URLS = "exist_image_urls";   // 已选过的图片，用于设置选中状态
    public static final String CHOOSE_IMAGE_NUM = "choose_image_num";   // 选择图片的数量，图片总量不可超过
    public static final String EXTRA_IMAGE_URLS = "image_urls";         // 返回已选图片的url
    /**
     * The project and item positions are not used for picking. They are carried through and put
     * back into the result so the caller can tell which entry the chosen images belong to.
     */
    public static final String MULTIPLE_CHOOSE_PROJECT_POS = "multiple_choose_project_pos";
    public static final String MULTIPLE_CHOOSE_ITEM_POS = "multiple_choose_item_pos";
    public static final int CHOOSE_ONE_PHOTO = 1;                       // 选择1张图片
    public static final int CHOOSE_NINE_PHOTO = 9;                      // 选择9张图片
    /**
     * PhotoDetailActivity.launch always starts with this request code. onActivityResult ignores
     * every other code.
     */
    public static final int SELECT_IMAGE_FROM_SDK = 1002;

    /**
     * Set from the launch intent, replaced by whatever list the detail screen returns, and passed
     * back to the detail screen as its starting selection.
     */
    private ArrayList<String> existImageUrls = null;
    private int chooseNum = CHOOSE_NINE_PHOTO;                          // 可选图片数量上限

    private EmptyEmbeddedContainer emptyContainer = null;
    private GridView photoGridView;
    private PhotoClassifyAdapter adapter;
    private ArrayList<PhotoEn> photos;

    private int projectPos, itemPos;

    /**
     * A null list is swapped for an empty one, because the detail adapter loops over the selected
     * list when it builds its checked states. This overload leaves both positions unset, so
     * onResolveIntent reads them as 0.
     */
    public static void launch(BaseActivity activity, ArrayList<String> imageUrls,
                              int requestCode, int chooseImageNum) {
        Intent intent = new Intent(activity, PhotoClassifyActivity.class);
        intent.putStringArrayListExtra(EXIST_IMAGE_URLS,
                imageUrls == null ? new ArrayList<String>() : imageUrls);
        intent.putExtra(CHOOSE_IMAGE_NUM, chooseImageNum);
        activity.startActivityForResult(intent, requestCode);
    }

    public static void launch(BaseActivity activity, ArrayList<String> imageUrls,
                              int requestCode, int chooseImageNum, int projectPos, int itemPos) {
        Intent intent = new Intent(activity, PhotoClassifyActivity.class);
        intent.putStringArrayListExtra(EXIST_IMAGE_URLS,
                imageUrls == null ? new ArrayList<String>() : imageUrls);
        intent.putExtra(CHOOSE_IMAGE_NUM, chooseImageNum);
        intent.putExtra(MULTIPLE_CHOOSE_PROJECT_POS, projectPos);
        intent.putExtra(MULTIPLE_CHOOSE_ITEM_POS, itemPos);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before content is set, so this call has to stay ahead
        // of setContentViewNoTitlebar.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentViewNoTitlebar(R.layout.activity_photo);

        emptyContainer = findViewById(R.id.empty_container);
        photoGridView = findViewById(R.id.photo_gridview);

        // Stays in the loading style until onGetPhoneImage switches it to normal.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING_WITH_VIEW);
        photos = new ArrayList<>();

        // The observer is registered before the load is fired so that onGetPhoneImage has a
        // listener when the result is delivered.
        appRuntime.registerObserver(dataListener);
        // Fired whether or not storage permission is held yet; a later grant fires it again
        // through onStoragePermissionResult.
        loadPhoneImages();

        if (savedInstanceState == null && !PermissionHelper.isStorageGranted()) {
            new RxPermissions(self).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(result -> onStoragePermissionResult(result));
        }
    }

    @Override
    protected void fixTransparentStatusBar(View titleBar) {
        BaseActivity.addTransparentStatusBarBgView(this, titleBar);
    }

    /**
     * The fields are read from the saved bundle instead of the intent. Storage permission is asked
     * for here on restore and in onCreate on first launch; a grant reloads the images through
     * onStoragePermissionResult.
     */
    @Override
    protected void onRestoreData(Bundle savedInstanceState) {
        super.onRestoreData(savedInstanceState);
        existImageUrls = savedInstanceState.getStringArrayList(EXIST_IMAGE_URLS);
        chooseNum = savedInstanceState.getInt(CHOOSE_IMAGE_NUM, CHOOSE_NINE_PHOTO);
        projectPos = savedInstanceState.getInt(MULTIPLE_CHOOSE_PROJECT_POS);
        itemPos = savedInstanceState.getInt(MULTIPLE_CHOOSE_ITEM_POS);

        boolean storageGranted = PermissionHelper.isStorageGranted();
        if (!storageGranted) {
            new RxPermissions(self).request(Manifest.permission.READ_EXTERNAL_STORAGE)
                    .subscribe(result -> onStoragePermissionResult(result));
        }
    }

    /**
     * A grant reloads the images. On denial, a true rationale flag means the system will still
     * show the prompt, so a short toast is enough. A false flag after a denial means the prompt
     * will not appear again, so a dialog explains the need instead.
     */
    private void onStoragePermissionResult(Boolean result) throws Throwable {
        if (result) {
            loadPhoneImages();
        } else {
            boolean shouldShowRationale = ActivityCompat.shouldShowRequestPermissionRationale(self,
                    Manifest.permission.READ_EXTERNAL_STORAGE);
            if (shouldShowRationale) {
                ToastUtil.showToast(self, R.string.toast_permission_storage);
            } else {
                CommonDialog.showDialog(self, self.getString(R.string.dlg_title),
                        self.getString(R.string.permission_storage_tips), self.getString(R.string.okay));
            }
        }
    }

    /**
     * Nothing is returned here; the image list comes back through the observer's onGetPhoneImage,
     * which is why onCreate registers dataListener first.
     */
    private void loadPhoneImages() {
        ((AppEventManager) appRuntime.getManager(6))
                .fireGetPhoneImage();
    }

    @Override
    protected void onResolveIntent(Intent intent) {
        super.onResolveIntent(intent);
        // Missing extras fall back to a limit of 9 and positions of 0. existImageUrls becomes null
        // when EXIST_IMAGE_URLS is absent.
        if (intent != null) {
            existImageUrls = intent.getStringArrayListExtra(EXIST_IMAGE_URLS);
            chooseNum = intent.getIntExtra(CHOOSE_IMAGE_NUM, CHOOSE_NINE_PHOTO);
            projectPos = intent.getIntExtra(MULTIPLE_CHOOSE_PROJECT_POS, 0);
            itemPos = intent.getIntExtra(MULTIPLE_CHOOSE_ITEM_POS, 0);
        }
    }

    @Override
    protected void onSaveData(Bundle savedInstanceState) {
        super.onSaveData(savedInstanceState);
        savedInstanceState.putStringArrayList(EXIST_IMAGE_URLS, existImageUrls);
        savedInstanceState.putInt(CHOOSE_IMAGE_NUM, chooseNum);
        savedInstanceState.putInt(MULTIPLE_CHOOSE_PROJECT_POS, projectPos);
        savedInstanceState.putInt(MULTIPLE_CHOOSE_ITEM_POS, itemPos);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SELECT_IMAGE_FROM_SDK) {
            // Without data the previous selection is kept unchanged.
            if (data != null) {
                existImageUrls = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
            }

            Intent intent = new Intent();
            intent.putStringArrayListExtra(EXTRA_IMAGE_URLS, existImageUrls);
            intent.putExtra(MULTIPLE_CHOOSE_PROJECT_POS, projectPos);
            intent.putExtra(MULTIPLE_CHOOSE_ITEM_POS, itemPos);

            // Only RESULT_OK closes this screen. A back press in the detail screen returns
            // RESULT_CANCELED with the current selection: existImageUrls is still updated above,
            // so reopening a folder shows those picks, but the user stays here.
            if (resultCode == RESULT_OK) {
                setResult(RESULT_OK, intent);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(dataListener);
    }

    private AppEventObserver dataListener = new AppEventObserver() {
        @Override
        public void onGetPhoneImage(CallResult<List<PhotoEn>> result) {
            // The loading style is cleared even when the result or its data is null, which leaves
            // the grid as it was.
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
            if (result != null && result.data != null) {
                // Clearing first makes a second load, such as the one after a permission grant,
                // replace the folders instead of appending duplicates.
                photos.clear();
                photos.addAll(result.data);
                adapter = new PhotoClassifyAdapter(PhotoClassifyActivity.this, photos);
                photoGridView.setAdapter(adapter);
                photoGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        PhotoEn photoEn;
                        ArrayList<String> paths = null;
                        // If the position is out of range or the entry is null, paths stays null
                        // and is still passed on.
                        if (photos != null && photos.size() > position) {
                            photoEn = photos.get(position);
                            if (photoEn != null) {
                                paths = photoEn.getPaths();
                            }
                        }

                        // projectPos is not sent to the detail screen; it stays in this activity
                        // and is added to the result in onActivityResult.
                        PhotoDetailActivity.launch(PhotoClassifyActivity.this, paths, existImageUrls, chooseNum, itemPos);
                    }
                });
            }
        }
    };

    /**
     * One cell per folder, showing the folder's first image as its cover, the folder's image count
     * and its name.
     */
    class PhotoClassifyAdapter extends BaseAdapter {

        private Context context;
        private ArrayList<PhotoEn> photos;
        private int imageWidth, imageHeight;
        private ResizeOptions resizeOptions;

        public PhotoClassifyAdapter(Context context, ArrayList<PhotoEn> photos) {
            this.context = context;
            this.photos = photos;

            // Square cells of half the screen width. For example, a 1080 px wide screen decodes
            // each cover at about 540 x 540.
            imageWidth = EnvironmentUtils.getScreenWidth() / 2;
            imageHeight = imageWidth;
            resizeOptions = new ResizeOptions(imageHeight, imageWidth);
        }

        @Override
        public int getCount() {
            return photos == null ? 0 : photos.size();
        }

        @Override
        public Object getItem(int pos) {
            return getPath(pos);
        }

        public String getPath(int pos) {
            // Each PhotoEn must hold at least one path; an empty list makes get(0) throw
            // IndexOutOfBoundsException.
            return photos.get(pos).getPaths().get(0);
        }

        @Override
        public long getItemId(int pos) {
            return pos;
        }

        @Override
        public View getView(int pos, View view, ViewGroup parent) {
            PhotoViewHolder holder;
            // A holder is created only when a new cell is inflated. Recycled views get theirs back
            // from the tag.
            if (view == null) {
                holder = new PhotoViewHolder();
                view = LayoutInflater.from(context).inflate(R.layout.griditem_photo, parent, false);
                holder.image = view.findViewById(R.id.img_view);
                holder.countText = view.findViewById(R.id.txt_count);
                holder.pathText = view.findViewById(R.id.txt_pathname);
                view.setTag(holder);
            } else {
                holder = (PhotoViewHolder) view.getTag();
            }

            String filePath = getPath(pos);
            String countText = Integer.toString(photos.get(pos).getPaths().size());
            String pathText = photos.get(pos).getFolderName();

            File file = new File(filePath);
            // FileProvider turns the file path into a content Uri. The authority must match a
            // provider the app declares, and the file must lie under its configured paths,
            // otherwise getUriForFile throws IllegalArgumentException.
            ImageRequest request = ImageRequestBuilder
                    .newBuilderWithSource(FileProvider.getUriForFile(context, getPackageName() + ".provider", file))
                    .setResizeOptions(resizeOptions).build();
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setImageRequest(request).setTapToRetryEnabled(false) // 点击是否重试
                    .setOldController(holder.image.getController())
                    .setAutoPlayAnimations(false).build();  // 自动播放动画
            holder.image.setController(controller);
            holder.countText.setText(countText);
            holder.pathText.setText(pathText);
            return view;
        }
    }

    private class PhotoViewHolder {
        SimpleDraweeView image;
        TextView countText;
        TextView pathText;
    }
}
