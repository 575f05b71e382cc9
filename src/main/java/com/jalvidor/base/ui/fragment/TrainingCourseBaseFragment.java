/*
 * Base for the training-course detail fragments. onCreateView inflates the layout named by
 * getLayoutId and passes its root to initViews, so each subclass supplies both.
 * TrainingCourseDelegate is the shared source the subclasses read the course from.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.ui.entity.TrainingCourseEn;

public abstract class TrainingCourseBaseFragment<T> extends BaseFragment<T> {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        initViews(view);
        return view;
    }

    protected abstract int getLayoutId();

    protected abstract void initViews(View view);

    /**
     * The subclasses call queryData each time they bind, so they show whatever course the delegate
     * returns at that moment.
     */
    public interface TrainingCourseDelegate {
        TrainingCourseEn queryData();
        void onShowLoading(boolean isShow);
        void onRefreshView();
    }
}
