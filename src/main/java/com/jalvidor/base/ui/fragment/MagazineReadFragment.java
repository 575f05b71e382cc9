/*
 * Displays one magazine page image in a PhotoDraweeView. newInstance stores the URL under
 * "param1", onCreate reads it back, and initViews builds the Fresco hierarchy and controller. Drag
 * and scale start off and are switched on only when Fresco reports a final image with size info,
 * so gestures do not act on the placeholder or failure image. A tap anywhere goes to the host
 * through mDelegate.onFragmentClickInteraction, the listener type given as BaseFragment's type
 * parameter.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.common.view.photodraweeview.PhotoDraweeView;
import com.jalvidor.base.common.view.photodraweeview.PhotoViewTapListener;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.AutoRotateDrawable;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.imagepipeline.image.ImageInfo;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineReadFragment extends BaseFragment<MagazineReadFragment.OnFragmentClickListener> {

    String imageUrl;

    public static MagazineReadFragment newInstance(String imageUrl) {
        MagazineReadFragment fragment = new MagazineReadFragment();
        Bundle args = new Bundle();
        args.putString("param1", imageUrl);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        // Without arguments imageUrl stays null, and initViews then loads "".
        if (getArguments() != null) {
            imageUrl = args.getString("param1");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.magazine_read_fg, container, false);
        initViews(v);
        return v;
    }

    void initViews(View v) {
        final PhotoDraweeView photoDraweeView = (PhotoDraweeView) v.findViewById(R.id.mgreaditem_image);

        // Kept off until onFinalImageSet below confirms a decoded image.
        photoDraweeView.setCanDrag(false);
        photoDraweeView.setCanScale(false);
        photoDraweeView.setOnViewTapListener(new PhotoViewTapListener() {
            @Override
            public void onViewTap(View view, float x, float y) {
                // Forwards every tap, whether or not the image has loaded.
                mDelegate.onFragmentClickInteraction();
            }
        });

        String imgUrl = imageUrl;

        // Null or empty becomes "", so Uri.parse and resizeUrl get a non-null string.
        Uri uri = Uri.parse(TextUtils.isEmpty(imgUrl) ? "" : imgUrl);

        Drawable progressBar = mActivity.getResources().getDrawable(R.drawable.loading);
        Drawable rotateAbleDrawable = null;
        // The loading drawable is wrapped to spin with a 500 ms interval; if it is missing, no
        // progress image is set.
        if (progressBar != null) {
            rotateAbleDrawable = new AutoRotateDrawable(progressBar, 500);
        }

        GenericDraweeHierarchyBuilder hierarchyBuilder = new GenericDraweeHierarchyBuilder(mActivity.getResources());
        // The image and the failure placeholder are both scaled FIT_CENTER, so either shows whole
        // inside the view.
        hierarchyBuilder.setProgressBarImage(rotateAbleDrawable).setActualImageScaleType(ScalingUtils.ScaleType.FIT_CENTER).
                setFailureImage(mActivity.getResources().getDrawable(R.drawable.empty_photo), ScalingUtils.ScaleType.FIT_CENTER);
        photoDraweeView.setHierarchy(hierarchyBuilder.build());
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setControllerListener(new BaseControllerListener<ImageInfo>() {
                    @Override
                    public void onFinalImageSet(String id, ImageInfo imageInfo, Animatable anim) {
                        super.onFinalImageSet(id, imageInfo, anim);
                        // Without image info there is no size to set, so drag and scale stay off.
                        if (imageInfo == null) {
                            return;
                        }
                        photoDraweeView.setCanDrag(true);
                        photoDraweeView.setCanScale(true);
                        // Gives the view the decoded width and height to scale against once
                        // gestures are on.
                        photoDraweeView.setImageSize(imageInfo.getWidth(), imageInfo.getHeight());
                    }
                })
                .setLowResImageRequest(ImageRequest.fromUri(ImageUtil2.resizeUrl(uri.toString())))
                .setImageRequest(ImageRequest.fromUri(uri))
                .setTapToRetryEnabled(false)
                .setOldController(photoDraweeView.getController())
                .setAutoPlayAnimations(true)
                .build();

        photoDraweeView.setController(controller);
    }

    /**
     * The host passed as mDelegate must implement this to receive page taps.
     */
    public interface OnFragmentClickListener {
        void onFragmentClickInteraction();
    }
}
