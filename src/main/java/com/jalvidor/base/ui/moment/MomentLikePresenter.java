/*
 * Shows who liked a moment as one TextView of clickable names joined by "、", with a fixed suffix
 * string and a separate load-more view. Requests go through the MomentManager; onLikesLoaded
 * replaces the likes list with the first page, and onMoreLikesLoaded appends a later page.
 * lastLikeId holds the paging cursor and overflow picks the rendering mode. When overflow is
 * false, renderLikes waits for layout and shows only the names that fit into about three lines.
 * When it is true, renderLikes lists every name.
 */
package com.jalvidor.base.ui.moment;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.MomentManager;
import com.jalvidor.base.base.ElnApplication;
import com.jalvidor.base.ui.moment.entity.MomentEn;
import com.jalvidor.base.ui.moment.entity.MomentZanInfo;

import java.util.ArrayList;
import java.util.List;

public class MomentLikePresenter extends MomentListBase<MomentZanInfo> implements View.OnClickListener {

    TextView likeNames;
    private View dividerView;
    private View spaceView;
    TextView loadMoreView;
    MomentEn moment;
    /**
     * Id of the last like received, sent as the cursor; it is 0 until a page arrives.
     */
    private long lastLikeId;
    private int likeCount;
    /**
     * False means collapsed rendering; it is set to true once a later page is loaded, or when the
     * collapsed render has to cut names.
     */
    private boolean overflow = false;
    ArrayList<MomentZanInfo> likes = new ArrayList<>();

    public MomentLikePresenter(View rootMomentView, MomentEn moment) {
        // With a null moment no view is bound, so the other methods, which use the views
        // unguarded, need a non-null moment.
        if (moment == null)
            return;
        this.moment = moment;
        this.likeCount = this.moment.getLikeCount();
        likeNames = (TextView) rootMomentView.findViewById(R.id.like_name_array);
        likeNames.setMovementMethod(LinkMovementMethod.getInstance());

        loadMoreView = (TextView) rootMomentView.findViewById(R.id.load_more_like);
        loadMoreView.setOnClickListener(this);

        spaceView = rootMomentView.findViewById(R.id.v_space);
        dividerView = rootMomentView.findViewById(R.id.iv_divider);

        // The names, spacer and divider start hidden until likes arrive.
        setLikeVisible(false);
    }

    public void reloadLikes() {
        likeCount = moment.getLikeCount();
        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).loadNewestLikes(moment.getBlogId());
    }

    public void onLikesLoaded(boolean result, List<MomentZanInfo> likes) {
        // more ends up true when the page held fewer than 20 likes, meaning it was the last page.
        boolean more = false, stop, update = false;
        if (result) {
            overflow = false;
            this.likes.clear();
            // A successful but null list clears the stored likes and leaves every view as it was.
            if (likes != null) {
                stop = likes.size() < 20;
                if (likes.size() > 0) {
                    lastLikeId = likes.get(likes.size() - 1).like_id;
                    this.likes.addAll(likes);
                    update = true;
                } else {
                    // An empty first page hides the whole likes area.
                    setLikeVisible(false);
                    setLoadMoreVisible(false);
                }
                more = stop;
            }
            if (update) {
                renderLikes(more);
            }
        } else {
            setLoadMoreVisible(false);
            setLikeVisible(false);
        }
    }

    public void onMoreLikesLoaded(boolean result, List<MomentZanInfo> likes) {
        boolean more = false, stop;
        if (result) {
            // Setting this before rendering makes renderLikes list all names with no cutting.
            overflow = true;
            if (likes != null) {
                stop = likes.size() < 20;
                if (likes.size() > 0) {
                    lastLikeId = likes.get(likes.size() - 1).like_id;
                    this.likes.addAll(likes);
                } else {
                    // An empty page hides load-more; renderLikes below hides it again, since more
                    // is then true.
                    setLoadMoreVisible(false);
                }
                more = stop;
            }
            renderLikes(more);
        } else {
            setLoadMoreVisible(false);
        }
    }

    /**
     * The spacer and divider follow the names view; nothing changes when the names view is already
     * in the requested state.
     */
    private void setLikeVisible(boolean show) {
        if (show) {
            if (likeNames.getVisibility() != View.VISIBLE) {
                likeNames.setVisibility(View.VISIBLE);
                spaceView.setVisibility(View.VISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        } else {
            if (likeNames.getVisibility() != View.GONE) {
                likeNames.setVisibility(View.GONE);
                spaceView.setVisibility(View.GONE);
                dividerView.setVisibility(View.GONE);
            }
        }
    }


    private void renderLikes(final boolean more) {
        setLikeVisible(true);
        likeNames.setText("");
        final String strLike = likeNames.getResources().getString(R.string.already_like);
        // Full mode: load-more is shown only when the last page was full, so at 20 or more.
        if (overflow) {
            for (int i = 0, len = likes.size(); i < len; i++) {
                MomentZanInfo like = likes.get(i);
                String c_name = " " + like.getAuthorName() + " ";
                String c_id = like.getAuthorId();
                AuthorClickSpan authorSpan = new AuthorClickSpan(c_name, c_id);
                SpannableString ss = new SpannableString(c_name);
                ss.setSpan(authorSpan, 0, c_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                likeNames.append(ss);
                if (i + 1 < len)
                    likeNames.append("、");
            }
            if (more)
                setLoadMoreVisible(false);
            else
                setLoadMoreVisible(true);
            likeNames.append(strLike);
        } else {
            // Wait for layout so only about three lines of names are shown
            likeNames.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                @Override
                public boolean onPreDraw() {
                    if (likeNames.getWidth() > 0) {
                        overflow = false;
                        TextPaint pt = likeNames.getPaint();
                        int lp = likeNames.getPaddingLeft();
                        int rp = likeNames.getPaddingRight();
                        int textSize = (int) pt.getTextSize();
                        // Each character is assumed to be textSize pixels wide; the budget is
                        // three lines of inner width minus the suffix.
                        int minus = strLike.length() * textSize;
                        int realWidth = likeNames.getWidth() - lp - rp;
                        // Example: width 600 with padding 20+20 gives 560; textSize 40 and a
                        // 4-character suffix give a budget of 3*560-160=1520.
                        int maxLength = realWidth * 3 - minus;
                        int index = 0;
                        int len = likes.size();
                        for (int i = 0; i < len; i++) {
                            // The check comes before a name is added, so the last name added may
                            // pass the budget. With " Ann " at 200 plus 40 for "、", seven names
                            // are shown: index 1440 passes the check, and the eighth sees 1680.
                            if (index <= maxLength) {
                                MomentZanInfo like = likes.get(i);
                                String c_name = " " + like.getAuthorName() + " ";
                                index += c_name.length() * textSize;
                                String c_id = like.getAuthorId();
                                AuthorClickSpan authorSpan = new AuthorClickSpan(c_name, c_id);
                                SpannableString ss = new SpannableString(c_name);
                                ss.setSpan(authorSpan, 0, c_name.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                                likeNames.append(ss);
                                if (i + 1 < len) {
                                    likeNames.append("、");
                                    index += "、".length() * textSize;
                                }
                            } else {
                                // Names are cut off, and load-more is shown, whenever the
                                // loop stops before the end of the list.
                                overflow = true;
                                break;
                            }
                        }
                        likeNames.append(likeNames.getResources().getString(R.string.already_like));
                        // Shown when names were cut or a full page came back; with 5 likes that
                        // all fit, it is hidden.
                        setLoadMoreVisible(overflow || !more);
                        likeNames.getViewTreeObserver().removeOnPreDrawListener(this);
                        return true;
                    }
                    return true;
                }
            });
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.load_more_like:
                loadMore();
                break;
        }
    }

    /**
     * Asks for the page after lastLikeId; onMoreLikesLoaded handles the result.
     */
    private void loadMore() {
        ((MomentManager) ElnApplication.getInstance().getAppRuntime().getManager(2)).loadLikes(moment.getBlogId(), lastLikeId);
    }

    private void setLoadMoreVisible(boolean show) {
        if (show) {
            if (loadMoreView.getVisibility() != View.VISIBLE) {
                loadMoreView.setVisibility(View.VISIBLE);
            }
        } else {
            if (loadMoreView.getVisibility() != View.GONE) {
                loadMoreView.setVisibility(View.GONE);
            }
        }
    }

}
