/*
 * A LinearLayout that inflates a status panel (loading spinner, retry area, no-data text, hidden
 * header) and swaps it against a sibling content view inside an EmptyEmbeddedContainer. setType
 * hides the sibling and the three status widgets, then shows only those that match the chosen
 * EmptyStyle. The sibling is looked up on the first setType call, so by then this view must sit in
 * a container that holds exactly two children. The retry button passes clicks to the RetryListener
 * last given to setEmptyInterface. The other setters change text, drawables or padding; only
 * setHeaderHeight also changes visibility.
 */
package com.jalvidor.base.ui.empty;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jalvidor.base.R;

public class EmptyLayout extends LinearLayout {

    private Context hostContext = null;
    /**
     * The sibling content view. It stays null until the first setType call and is cached after
     * that.
     */
    private View peerView       = null;

    private LinearLayout notWebLayout;
    private Button retryButton;
    private ProgressBar loadingProgress;
    private TextView noDataText;
    private TextView headerText;
    private EmptyEmbeddedContainer.RetryListener emptyInterface;


    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public EmptyLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        emptyInterface = null;
        hostContext = context;
        notWebLayout = null;
        retryButton = null;
        loadingProgress = null;
        noDataText = null;
        headerText = null;
        // Inflation runs in the constructor, so every widget field is set before any public setter
        // can run.
        initViews();
    }

    /**
     * Casts the parent to EmptyEmbeddedContainer, so a call before attachment fails. Child 1 is
     * taken unless it is this EmptyLayout, in which case child 0 is used. For example, children
     * [content, this] and [this, content] both give content as the peer.
     */
    private void getPeerView() {  //get the peer view

          EmptyEmbeddedContainer emptyContainer = (EmptyEmbeddedContainer) (getParent());
          // The count includes this panel, so 2 means one content child plus this view.
          if (emptyContainer.getChildCount() != 2) {
              throw new IllegalStateException("EmptyEmbeddedContainer can host only one direct child ");
          }

          peerView = emptyContainer.getChildAt(1);
          if (peerView instanceof EmptyLayout) {
              peerView = emptyContainer.getChildAt(0);
          }
    }


    private void initViews() {

        LayoutInflater inflater = LayoutInflater.from(hostContext);
        // The null root drops the XML root's own layout params; the MATCH_PARENT params passed to
        // addView replace them.
        View emptyLayout = inflater.inflate(R.layout.empty_layout, null);

        addView(emptyLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        headerText = emptyLayout.findViewById(R.id.empty_header_tv);

        notWebLayout = emptyLayout.findViewById(R.id.empty_not_web_rl);

        retryButton = emptyLayout.findViewById(R.id.empty_retry_btn);

        loadingProgress = emptyLayout.findViewById(R.id.empty_loading_pb);

        noDataText = emptyLayout.findViewById(R.id.empty_no_data);

        retryButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clicks are ignored before setEmptyInterface is called, or after it is given
                // null.
                if (emptyInterface != null) {
                    emptyInterface.doRetry();
                }
            }
        });
    }


    public void setEmptyInterface(EmptyEmbeddedContainer.RetryListener emptyInterface) {
        this.emptyInterface = emptyInterface;
    }

    public void setType(EmptyEmbeddedContainer.EmptyStyle style) {

        // The peer is resolved here rather than in the constructor, because the container must
        // already have added both children.
        if (peerView == null) {
            getPeerView();
        }
        // Everything is reset first so that each style shows only its own widgets. INVISIBLE keeps
        // the peer's space in the layout, while GONE frees the space of the status widgets.
        // headerText is not touched here.
        peerView.setVisibility(View.INVISIBLE);
        notWebLayout.setVisibility(View.GONE);
        loadingProgress.setVisibility(View.GONE);
        noDataText.setVisibility(View.GONE);

        switch (style) {

            case EmptyStyle_LOADING:
                loadingProgress.setVisibility(View.VISIBLE);
                break;
            case EmptyStyle_RETRY:
                notWebLayout.setVisibility(View.VISIBLE);
                break;
            case EmptyStyle_NODATA:
                noDataText.setVisibility(View.VISIBLE);
                break;
            case EmptyStyle_NORMAL:
                if(peerView != null) {
                    peerView.setVisibility(View.VISIBLE);
                }
                break;
            // Shows both the spinner and the content.
            case EmptyStyle_LOADING_WITH_VIEW:
                loadingProgress.setVisibility(View.VISIBLE);
                if(peerView != null) {
                    peerView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }
    /**
     * Sets the message and places the drawable above it.
     */
    public void setNoDataIcon(int drawableId,String msg){
        noDataText.setText(msg);
        Drawable drawable = getContext().getResources().getDrawable(drawableId);
        drawable.setBounds(0,drawable.getMinimumHeight(),0,0);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
    }

    /**
     * Uses the drawable as the whole background of the no-data text. It also clears any compound
     * drawable set earlier by setNoDataIcon or setNoDataDefault(int).
     */
    public void setView4Custom(int drawableId){
        noDataText.setText("");
        noDataText.setBackgroundResource(drawableId);
        noDataText.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
    }

    /**
     * The value is applied as top padding on the header text, which is made visible. setType never
     * hides it again.
     */
    public void setHeaderHeight(int padding){
        headerText.setVisibility(View.VISIBLE);
        headerText.setPadding(0,padding,0,0);
    }

    /**
     * 空数据默认展示
     * @param errorMsg
     */
    public void setNoDataDefault(String errorMsg) {
        noDataText.setText(errorMsg);
    }

    /**
     * 空数据默认展示
     * @param drawableId
     */
    public void setNoDataDefault(int drawableId) {
        // Clears the text and places the drawable resource above it; 0 for the other sides means
        // no drawable there.
        noDataText.setText("");
        noDataText.setCompoundDrawablesWithIntrinsicBounds(0, drawableId, 0, 0);
    }

    public void setEmptyViewForSearchCourse(String msg) {
        // The message is built as a fixed prefix string, then msg in color_f, then a fixed suffix.
        // append keeps the colour span on the middle part only.
        noDataText.setText(R.string.no_found_for_now);
        SpannableString spannableString = new SpannableString(msg);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataText.append(spannableString);
        noDataText.append(getContext().getString(R.string.change_key_for_search));
    }

    public void setEmptyViewForSearchCourseByClassification(String typeStr) {
        // Builds the message the same way as setEmptyViewForSearchCourse, with a different suffix
        // string.
        noDataText.setText(R.string.no_found_for_now);
        SpannableString spannableString = new SpannableString(typeStr);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_f)), 0, spannableString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        noDataText.append(spannableString);
        noDataText.append(getContext().getString(R.string.change_classification_for_search));
    }
}
