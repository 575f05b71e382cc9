/*
 * Finds the views at the end of a binding's path and hands each one to a ViewTrackListener.
 * traverse keeps a set of current views, starting with the root. For each path element it gathers
 * candidate views under every current view and keeps the ones that matches accepts and the index
 * allows. The survivors become the next set. The walk stops early once the set is empty, so a path
 * that fails anywhere reports nothing.
 */
package com.nd.cloudatlas.vtrack;

import android.content.res.Resources;
import android.view.View;
import android.view.ViewGroup;

import com.nd.cloudatlas.vtrack.model.PathPrefix;
import com.nd.cloudatlas.vtrack.model.ViewPathElement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Finds the views that a binding's path names. The path is walked from the root: an element with
 * the SHORTEST prefix may match at any depth below the previous match, any other element only
 * among its direct children (the first element: the root itself). Within one step, index picks the
 * index-th of the views that match the element.
 */
public class ViewEventDispatcher {

    public void traverse(View rootView, List<ViewPathElement> path, ViewTrackListener listener) {
        if (rootView == null || path == null || path.isEmpty() || listener == null) {
            return;
        }
        List<View> current = Collections.singletonList(rootView);
        // The loop also ends when a step leaves no views, because later steps could never match
        // anything.
        for (int step = 0; step < path.size() && !current.isEmpty(); step++) {
            ViewPathElement element = path.get(step);
            List<View> next = new ArrayList<>();
            for (View parent : current) {
                List<View> candidates = new ArrayList<>();
                // A SHORTEST element searches the whole subtree. At step 0 the root itself is also
                // a candidate; at later steps only the parent's descendants are, never the parent.
                if (element.prefixType == PathPrefix.SHORTEST.getCode()) {
                    collectDescendants(parent, candidates, step == 0);
                } else if (step == 0) {
                    // A non-SHORTEST first element can only be the root, so it is the only
                    // candidate.
                    candidates.add(parent);
                } else if (parent instanceof ViewGroup) {
                    ViewGroup group = (ViewGroup) parent;
                    for (int i = 0; i < group.getChildCount(); i++) {
                        candidates.add(group.getChildAt(i));
                    }
                }
                // The count restarts for each parent, so index picks among one parent's matches.
                // For example, with index 1 and three matching children, only the second is kept;
                // index -1 keeps all of them.
                int matchIndex = 0;
                for (View candidate : candidates) {
                    if (matches(candidate, element)) {
                        if (element.index == -1 || element.index == matchIndex) {
                            next.add(candidate);
                        }
                        matchIndex++;
                    }
                }
            }
            // Views matched under all parents in this step become the parents of the next step.
            current = next;
        }
        for (View found : current) {
            listener.onViewFound(found);
        }
    }

    /**
     * Adds views depth-first in pre-order: a group comes before its children, and children come in
     * child-index order. That order decides which match an index selects.
     */
    private static void collectDescendants(View view, List<View> out, boolean withSelf) {
        if (withSelf) {
            out.add(view);
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectDescendants(group.getChildAt(i), out, true);
            }
        }
    }

    /**
     * Every criterion that is set must hold. A null string, or an id of -1, leaves that criterion
     * out, so an element with none set matches any view.
     */
    private static boolean matches(View view, ViewPathElement element) {
        if (element.viewClass != null && !isOfClass(view, element.viewClass)) {
            return false;
        }
        if (element.id != -1 && view.getId() != element.id) {
            return false;
        }
        if (element.idName != null && !element.idName.equals(idNameOf(view))) {
            return false;
        }
        if (element.desc != null && (view.getContentDescription() == null
                || !element.desc.equals(view.getContentDescription().toString()))) {
            return false;
        }
        // Tags are compared by their toString text; a view without a tag fails only when the
        // element names one.
        return element.tag == null || view.getTag() != null && element.tag.equals(view.getTag().toString());
    }

    /**
     * Walks up the superclass chain, so a subclass matches its ancestors' names. Both the
     * canonical name (Outer.Inner) and the binary name (Outer$Inner) are accepted.
     */
    private static boolean isOfClass(View view, String className) {
        for (Class<?> klass = view.getClass(); klass != null; klass = klass.getSuperclass()) {
            if (className.equals(klass.getCanonicalName()) || className.equals(klass.getName())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the resource entry name of the view's id. It is null when the view has no id or the
     * id is not a known resource, so an element that sets idName never matches such a view.
     */
    static String idNameOf(View view) {
        if (view.getId() == View.NO_ID) {
            return null;
        }
        try {
            return view.getResources().getResourceEntryName(view.getId());
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
