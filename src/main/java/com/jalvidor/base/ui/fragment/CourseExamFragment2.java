/*
 * Inflates the course exam layout, keeps its root view in a field, and runs view setup and a
 * content refresh on it before handing the view back to the host.
 */
package com.jalvidor.base.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;

public class CourseExamFragment2 extends BaseFragment<Object> {

    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false for attachToRoot leaves attaching the view to the container, which
        // onCreateView's caller does itself.
        rootView = inflater.inflate(R.layout.fragment_course_exam, container, false);
        initViews(rootView);
        refreshContent();
        return rootView;
    }

    /**
     * 刷新内容;
     */
    public void refreshContent() {
        if (mDelegate == null) return;
    }

    private void initViews(View view) {
    }
}
