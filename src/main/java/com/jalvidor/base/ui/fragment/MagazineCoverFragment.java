/*
 * Shows one magazine cover as a page. newInstance packs the MagazineEn into arguments, onCreate
 * reads it back, onActivityCreated loads the cover through Fresco, and a tap on the image hands
 * the magazine to the host activity. The host must implement OnItemClickListener, or onAttach
 * throws ClassCastException. onDetach clears the listener, so taps after detaching do nothing.
 */
package com.jalvidor.base.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.jalvidor.base.R;
import com.jalvidor.base.common.util.ImageUtil2;
import com.jalvidor.base.ui.entity.MagazineEn;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;

public class MagazineCoverFragment extends Fragment {

    MagazineEn magazine;
    SimpleDraweeView coverImage;
    /**
     * Set to the host activity in onAttach and cleared in onDetach.
     */
    private OnItemClickListener itemClickListener;

    public interface OnItemClickListener {
        void onItemClick(MagazineEn magazineEn);
    }

    public static MagazineCoverFragment newInstance(MagazineEn magazine) {
        MagazineCoverFragment fragment = new MagazineCoverFragment();
        Bundle args = new Bundle();
        // The "param1" key must match the read in onCreate.
        args.putParcelable("param1", magazine);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            magazine = args.getParcelable("param1");
        }
    }

    void initViews(View v) {
        coverImage = (SimpleDraweeView) v.findViewById(R.id.magazinefg_image);
        coverImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is null after onDetach, so the tap is dropped then.
                if (null != itemClickListener) {
                    itemClickListener.onItemClick(magazine);
                }
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.magazine_fragment, container, false);
        initViews(v);
        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        String imageUrl = magazine.getCover();
        // A null or empty cover becomes "", so ImageRequest.fromUri and resizeUrl get a non-null
        // string.
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "";
        }
        // The low-res request uses the resized URL and is shown first; the full image replaces it
        // when ready. Passing the old controller lets Fresco reuse it when the view is rebound.
        AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setLowResImageRequest(ImageRequest.fromUri(ImageUtil2.resizeUrl(imageUrl)))
                .setImageRequest(ImageRequest.fromUri(imageUrl))
                .setTapToRetryEnabled(false)
                .setOldController(coverImage.getController())
                .setAutoPlayAnimations(true)
                .build();

        coverImage.setController(controller);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The cast is what enforces the interface on the host; on failure it is rethrown with
            // the host's name in the message.
            itemClickListener = (OnItemClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnFragmentInteractionListener");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        itemClickListener = null;
    }
}
