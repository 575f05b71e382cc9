/*
 * Shows one magazine volume either as a web page or as an image reader, depending on whether the
 * launch type is "h5". launch packs the title, ids, type and URL into intent extras, and
 * onResolveIntent or onRestoreData unpack them. onCreate then registers detailCallback and
 * requests the volume detail through ApiManager. The detail response installs the matching
 * fragment into the magazinecontent container, or switches the empty container to a no-data or
 * retry state. The fragments call back through the delegate methods for the volume id, the loaded
 * detail, the URL and favourite toggles, and favourite responses update both mMagazineReadEn and
 * the active fragment.
 */
package com.jalvidor.base.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.thirdpart.quickaction.ActionItem;
import com.jalvidor.base.thirdpart.quickaction.QuickAction;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.entity.MagazineReadEn;
import com.jalvidor.base.ui.fragment.MagazineReadFragment;
import com.jalvidor.base.ui.fragment.MagazineReadFragment2;
import com.jalvidor.base.ui.fragment.MagazineReadH5Fragment;

public class MagazineReadActivity extends TitlebarActivity
        implements MagazineReadH5Fragment.MagazineDelegate, MagazineReadFragment.OnFragmentClickListener, MagazineReadFragment2.MagazineCallback {
    long magazineId;

    String title;
    long volumeId;
    String type;
    EmptyEmbeddedContainer emptyContainer;

    @Override
    public void onFragmentClickInteraction() {
        // The current title bar visibility is passed in so the fragment can flip it to the
        // opposite state.
        boolean isVisible = titleBar.getVisibility() == View.VISIBLE;
        imageFragment.animateVisibility(this, titleBar, isVisible, true);
        if (!isH5) {
            imageFragment.updateBottomBar(isVisible, true);
        }
    }


    /**
     * type must be non-null, because equals is called on it when the intent is resolved. Pass "h5"
     * for the web reader; any other value selects the image reader.
     */
    public static void launch(Context ctx, String title, long magazineId, long volumeId, String type, String url) {
        Intent intent = new Intent();
        intent.setClass(ctx, MagazineReadActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_MAGAZINE_VOLUMENID, volumeId);
        intent.putExtra(EXTRA_MAGAZINE_ID, magazineId);
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_URL, url);
        ctx.startActivity(intent);
    }

    public static final String EXTRA_MAGAZINE_ID = "EXTRA_MAGAZINE_ID";
    /**
     * The key string differs from the constant's name, so always use the constant rather than the
     * literal.
     */
    public static final String EXTRA_MAGAZINE_VOLUMENID = "EXTRA_MAGAZINE_SUBITEM";
    public static final String EXTRA_TITLE = "EXTRA_TITLE";
    public static final String EXTRA_TYPE = "EXTRA_TYPE";

    public static final String EXTRA_URL = "EXTRA_URL";

    /**
     * Cached detail. While it is null, loadMagazineDetail sends a request; once set, it is
     * returned without one. It is saved and restored under DATA_READEN.
     */
    public MagazineReadEn mMagazineReadEn;
    boolean isH5;
    MagazineReadH5Fragment h5Fragment;
    MagazineReadFragment2 imageFragment;
    String url;
    View titleBar;
    /**
     * Set when a favourite add or cancel request is sent and cleared by either response, so
     * repeated taps send at most one request at a time.
     */
    boolean favorPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.magazine_read_act);
        // Relies on isH5 already holding the resolved type, because it decides which fragment type
        // the existing container content is cast to.
        if (isH5) {
            h5Fragment = (MagazineReadH5Fragment) getSupportFragmentManager().findFragmentById(R.id.magazinecontent);
        } else {
            imageFragment = (MagazineReadFragment2) getSupportFragmentManager().findFragmentById(R.id.magazinecontent);
        }
        // The observer is registered before loadMagazineDetail so the detail response cannot be
        // missed; onDestroy removes it.
        appRuntime.registerObserver(detailCallback);
        initViews();
        loadMagazineDetail();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(detailCallback);
    }


    @Override
    protected void onResolveIntent(Intent intent) {
        // Reads from getIntent() rather than the parameter. Missing ids default to -1.
        title = getIntent().getStringExtra(EXTRA_TITLE);
        magazineId = getIntent().getLongExtra(EXTRA_MAGAZINE_ID, -1);
        volumeId = getIntent().getLongExtra(EXTRA_MAGAZINE_VOLUMENID, -1);
        type = getIntent().getStringExtra(EXTRA_TYPE);
        url = getIntent().getStringExtra(EXTRA_URL);
        // The comparison is case-sensitive, so only exactly "h5" selects web mode.
        isH5 = type.equals("h5");
    }

    @Override
    protected void onSaveData(Bundle bundle) {
        bundle.putString(EXTRA_TITLE, title);
        bundle.putLong(EXTRA_MAGAZINE_ID, magazineId);
        bundle.putLong(EXTRA_MAGAZINE_VOLUMENID, volumeId);
        bundle.putString(EXTRA_TYPE, type);
        bundle.putString(EXTRA_URL, url);
        // Keeping the loaded detail lets a restored activity reuse it, and loadMagazineDetail then
        // skips the network call.
        bundle.putParcelable(DATA_READEN, mMagazineReadEn);
    }

    @Override
    protected void onRestoreData(Bundle bundle) {
        title = bundle.getString(EXTRA_TITLE);
        magazineId = bundle.getLong(EXTRA_MAGAZINE_ID);
        volumeId = bundle.getLong(EXTRA_MAGAZINE_VOLUMENID);
        type = bundle.getString(EXTRA_TYPE);
        url = bundle.getString(EXTRA_URL);
        isH5 = type.equals("h5");
        mMagazineReadEn = bundle.getParcelable(DATA_READEN);
    }

    protected void initViews() {
        final ImageView rightButton = (ImageView) findViewById(R.id.right_btn);
        this.setTitle(title);
        // The more-menu button is only wired up in web mode, where it offers to open the URL in a
        // browser.
        if (isH5) {
            setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_DRAWABLE);
            setTitlebarDrawable(LOC_RIGHT, R.drawable.magazine_more, 0);
            setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
                @Override
                public boolean onFeedbackClick(View view) {
                    showMoreMenu(rightButton);
                    return true;
                }
            });
        }
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry reissues the detail request, which only reaches the network while mMagazineReadEn
        // is still null.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                loadMagazineDetail();
            }
        });
        titleBar = findViewById(R.id.title_rl);
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }


    private QuickAction moreMenu = null;

    private void showMoreMenu(View view) {
        // A new popup is built on every tap and kept in the field so the item's click listener can
        // dismiss it.
        moreMenu = new QuickAction(this, view);
        moreMenu.setOrientation(QuickAction.ORIENTATION_VERTICAL);
        moreMenu.setOffset(getResources().getDimensionPixelOffset(R.dimen.history_qa_more));
        int marginTop = getResources().getDimensionPixelOffset(R.dimen.history_pop_margin);
        moreMenu.setPopupMargin(marginTop);
        ActionItem item = new ActionItem();
        item.setTitle(getString(R.string.openByBrowser));
        item.setTextColor(getResources().getColor(R.color.magazine_browser_selector));
        item.setIcon(getResources().getDrawable(R.drawable.magazine_browser_more));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                moreMenu.dismiss();
                // With an empty URL, the tap only closes the menu.
                if (!TextUtils.isEmpty(url)) {
                    Intent intent = new Intent();
                    // Hands the URL to whatever app handles ACTION_VIEW for it.
                    intent.setAction("android.intent.action.VIEW");
                    Uri content_url = Uri.parse(url);
                    intent.setData(content_url);
                    startActivity(intent);
                }
            }
        });
        moreMenu.addActionItem(item);

        moreMenu.show();
    }

    /**
     * Returns the cached detail at once, or null after starting an asynchronous request. The data
     * then arrives in detailCallback.respGetMagazineDetail.
     */
    MagazineReadEn loadMagazineDetail() {
        if (mMagazineReadEn == null) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.getMagazineDetail(magazineId, volumeId);
        }
        return mMagazineReadEn;
    }


    /**
     * isfavor is the current state: true sends a cancel and false sends an add, each for volumeId.
     * Calls made while a request is pending are dropped.
     */
    void setProgressVisible(boolean isfavor) {
        if (favorPending) {
            return;
        }
        favorPending = true;

        if (!isfavor) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.addMagazineFavor(volumeId);
        } else {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.cancelMagazineFavor(volumeId);
        }
    }

    private ApiResponseDispatcher detailCallback = new ApiResponseDispatcher() {
        @Override
        public void respGetMagazineDetail(boolean success, long id, long volumenid, MagazineReadEn mMagazineReadEn) {
            if (success && mMagazineReadEn != null) {
                // Reset first so any earlier retry or loading state goes away; the branches below
                // may set no-data again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);

                MagazineReadActivity.this.mMagazineReadEn = mMagazineReadEn;
                if (isH5) {
                    // Web mode needs a non-empty URL and image mode needs at least one image.
                    // Otherwise no-data is shown instead of a fragment.
                    if (TextUtils.isEmpty(url)) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        h5Fragment = new MagazineReadH5Fragment();
                        // commitAllowingStateLoss lets the swap go through even if the response
                        // arrives after state has been saved.
                        getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, h5Fragment).commitAllowingStateLoss();
                    }
                } else {
                    if (mMagazineReadEn.getImgs() == null || mMagazineReadEn.getImgs().size() == 0) {
                        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                    } else {
                        imageFragment = new MagazineReadFragment2();
                        getSupportFragmentManager().beginTransaction().replace(R.id.magazinecontent, imageFragment).commitAllowingStateLoss();
                    }
                }
            } else {
                // A failed request or a null detail shows the retry state, whose listener calls
                // loadMagazineDetail again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }

        }

        @Override
        public void respGetMagazineFavorAdd(boolean success, long id) {
            // Cleared on success and failure alike, so the next tap can send a new request.
            favorPending = false;
            if (success) {
                // 1 marks the volume as a favourite. onFavorClick reads this value to choose
                // between add and cancel.
                mMagazineReadEn.setIsFavor(1);
                if (isH5) {
                    h5Fragment.setFavorImage(true);
                } else {
                    imageFragment.setFavorState(true);
                }
            }
        }

        @Override
        public void respGetMagazineFavorCancel(boolean success, long id) {
            favorPending = false;
            if (success) {
                mMagazineReadEn.setIsFavor(0);
                if (isH5) {
                    h5Fragment.setFavorImage(false);
                } else {
                    imageFragment.setFavorState(false);
                }

            }
        }

    };

    @Override
    public long queryVolumenId() {
        return volumeId;
    }

    @Override
    public MagazineReadEn queryMagazineReadEn() {
        // May return null while the detail request is still in flight.
        return loadMagazineDetail();
    }

    @Override
    public void onFavorClick() {
        // For example, isFavor 1 gives true, which sends a cancel; 0 gives false, which sends an
        // add.
        setProgressVisible(mMagazineReadEn.getIsFavor() == 1);
    }

    @Override
    public String getLoadUrl() {
        return url;
    }

    @Override
    public void onPageLoadComplete() {
        // Called when the web page finishes loading, and clears any overlay left by the empty
        // container.
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
    }

    public static final String DATA_READEN = "DATA_READEN";


}
