package com.jalvidor.base.ui.course.ui;

import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.jalvidor.base.R;

/**
 * Bottom bar of the document chapter: menu, a page slider with "page / total" and the rotation
 * button. Until dragging is allowed the slider only reaches the furthest page read so far.
 * Pages given to and read from the bar are one-based; pages it reports are zero-based indexes.
 */
public class PdfViewControlBarView extends RelativeLayout implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    private final SeekBar seekBar;
    private final TextView pageText;
    private final View menuButton;
    private final View screenButton;
    private PdfControlBarCallback callback;
    private boolean progressDrag;
    private int currentPage;
    private int totalPage;
    private int hasReadPage;

    public interface PdfControlBarCallback {
        /**
         * The user took hold of the slider; the bar must stay on screen.
         */
        void onExitFullScreen();

        /**
         * The slider moved to the zero-based page index while being dragged.
         */
        void onPageChanged(int page);

        /**
         * The slider was let go on the zero-based page index.
         */
        void onJumpToPage(int page);

        void onOpenMenu();

        void onChangeScreenConfiguration();
    }

    public PdfViewControlBarView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.view_course_control_bar, this, true);
        seekBar = (SeekBar) findViewById(R.id.sb_bar_progress);
        pageText = (TextView) findViewById(R.id.tv_bar_text);
        menuButton = findViewById(R.id.iv_bar_menu);
        screenButton = findViewById(R.id.iv_bar_screen);
        findViewById(R.id.iv_bar_refresh).setVisibility(View.GONE);
        findViewById(R.id.tv_bar_show).setVisibility(View.GONE);
        menuButton.setOnClickListener(this);
        screenButton.setOnClickListener(this);
        seekBar.setOnSeekBarChangeListener(this);
    }

    public void setIPdfViewControlCallback(PdfControlBarCallback callback) {
        this.callback = callback;
    }

    public void setOrientation(int orientation) {
        screenButton.setSelected(orientation == Configuration.ORIENTATION_LANDSCAPE);
    }

    public void setProgressDrag(boolean progressDrag) {
        this.progressDrag = progressDrag;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
        // Only grows here. setHasReadPage is the one way to lower it.
        hasReadPage = Math.max(hasReadPage, page);
        // One-based page to zero-based slider position: page 3 is position 2. Page 0 clamps to 0.
        seekBar.setProgress(Math.max(page - 1, 0));
        updateText();
    }

    public void setTotalPage(int total) {
        totalPage = total;
        // Positions 0 to total-1 cover the pages: 10 pages give a max of 9. Progress is set again
        // because setMax may have clamped it before the total was known.
        seekBar.setMax(Math.max(total - 1, 0));
        seekBar.setProgress(Math.max(currentPage - 1, 0));
        updateText();
    }

    public void setHasReadPage(int page) {
        hasReadPage = page;
    }

    /**
     * The furthest page read so far, one-based.
     */
    public int getHasReadPage() {
        return hasReadPage;
    }

    private void updateText() {
        pageText.setText(currentPage + " / " + totalPage);
    }

    @Override
    public void onClick(View v) {
        if (callback == null) {
            return;
        }
        if (v == menuButton) {
            callback.onOpenMenu();
        } else if (v == screenButton) {
            callback.onChangeScreenConfiguration();
        }
    }

    @Override
    public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
        // Changes made from code, as in setCurrentPage, neither clamp nor report.
        if (!fromUser) {
            return;
        }
        // Example: with hasReadPage 5 the furthest position is 4, so a drag to 7 snaps back to 4.
        // With hasReadPage 0 it snaps to 0.
        if (!progressDrag && progress > hasReadPage - 1) {
            progress = Math.max(hasReadPage - 1, 0);
            // The re-entrant onProgressChanged comes with fromUser false, so this doesn't loop.
            bar.setProgress(progress);
        }
        // Text stays one-based while the reported page is zero-based.
        pageText.setText((progress + 1) + " / " + totalPage);
        if (callback != null) {
            callback.onPageChanged(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar bar) {
        if (callback != null) {
            callback.onExitFullScreen();
        }
    }

    @Override
    public void onStopTrackingTouch(SeekBar bar) {
        if (callback != null) {
            // Reports the position after any clamping in onProgressChanged.
            callback.onJumpToPage(bar.getProgress());
        }
    }
}
