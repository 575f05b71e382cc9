/*
 * Builds the fixed, ordered set of search fragments that a composite search screen chooses from by
 * search type; each call creates new instances, so no fragment is shared between callers.
 */
package com.jalvidor.base.ui.activity.composite;

import com.jalvidor.base.ui.fragment.search.AnswerSearchFragment;
import com.jalvidor.base.ui.fragment.search.AttachmentSearchFragment;
import com.jalvidor.base.ui.fragment.search.CourseContentSearchFragment;
import com.jalvidor.base.ui.fragment.search.ElectiveSearchFragment;
import com.jalvidor.base.ui.fragment.search.KnowledgeSearchFragment;
import com.jalvidor.base.ui.fragment.search.MultipleSearchFragment;
import com.jalvidor.base.ui.fragment.search.SearchBaseFragment;
import com.jalvidor.base.ui.fragment.search.SearchMicroblogFragment;
import com.jalvidor.base.ui.fragment.search.SearchQuestionFragment;
import com.jalvidor.base.ui.fragment.search.SearchStudyArrangeFragment;
import com.jalvidor.base.ui.fragment.search.SearchTopicFragment;
import com.jalvidor.base.ui.fragment.search.SearchUserFragment;

import java.util.ArrayList;
import java.util.List;

public final class CompositeFragmentList {

    /**
     * Returns a new mutable list of eleven newly created fragments. A caller that scans it for a
     * matching search type takes the first hit, so this order decides which fragment wins if two
     * report the same type.
     */
    public static List<SearchBaseFragment> getFragments() {
        List<SearchBaseFragment> fragments = new ArrayList<>();
        fragments.add(new MultipleSearchFragment());
        fragments.add(new KnowledgeSearchFragment());
        fragments.add(new SearchUserFragment());
        fragments.add(new SearchStudyArrangeFragment());
        fragments.add(new ElectiveSearchFragment());
        fragments.add(new SearchMicroblogFragment());
        fragments.add(new SearchTopicFragment());
        fragments.add(new SearchQuestionFragment());
        fragments.add(new AnswerSearchFragment());
        fragments.add(new AttachmentSearchFragment());
        fragments.add(new CourseContentSearchFragment());
        return fragments;
    }
}
