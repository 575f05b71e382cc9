/*
 * Merges several per-category search adapters into one list adapter for a composite search result.
 * loadSections takes the response object, the hit count per category and the display order, then
 * fills and configures the child adapter of each category that has hits. The list callbacks
 * (count, item, view type, view) walk the active sections in order, subtracting each section's row
 * count until the position falls inside one, and delegate to that child with a local position.
 * setQuery on this adapter must be called before loadSections, since the query is copied into each
 * child there.
 */
package com.jalvidor.base.ui.search;

import android.view.View;
import android.view.ViewGroup;

import com.jalvidor.base.R;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CompositeSearchAdapter extends SearchBaseAdapter {

    /**
     * Child adapters shown for the current result, in display order; rebuilt by each loadSections
     * call.
     */
    private List<SearchBaseAdapter> sections = new ArrayList<>();

    /**
     * Hit count per category name; replaced by the caller's map in loadSections, not copied.
     */
    private Map<String, Integer> counts = new HashMap<>();

    private List<String> order = new ArrayList<>();

    /**
     * One child adapter per category key, created once here and reused for every result, so
     * reloading overwrites the same instances' items and config.
     */
    private Map<String, SearchBaseAdapter> adapters = new HashMap<>();

    public CompositeSearchAdapter(SearchAdapterConfig config) {
        super(config);
        this.adapters.put("knowledge", new KnowledgeSearchAdapter(
                                                  new SearchAdapterConfig.SearchAdapterConfigBuilder()
                                                          .setTitleRes(R.string.knowledge_base)
                                                          .setIconRes(R.drawable.cps_icon_zhishiku)
                                                          .setShowSize(true)
                                                          .setRoute("knowledge")
                                                          .build()));

        this.adapters.put("user", new UserSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.user)
                        .setIconRes(R.drawable.cps_icon_yonghu)
                        .setShowSize(true)
                        .setRoute("user")
                        .build()));

        this.adapters.put("studyArrange", new CourseSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.study_plan)
                        .setIconRes(R.drawable.cps_icon_study_plan)
                        .setShowSize(true)
                        .setRoute("studyArrange")
                        .build()));

        this.adapters.put("elective", new CourseSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.elective)
                        .setIconRes(R.drawable.cps_icon_elective)
                        .setShowSize(true)
                        .setRoute("elective")
                        .build()));

        this.adapters.put("question", new QuestionSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.community_questions)
                        .setIconRes(R.drawable.cps_icon_problem)
                        .setShowSize(true)
                        .setRoute("question")
                        .build()));

        this.adapters.put("answer", new AnswerSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.community_answers)
                        .setIconRes(R.drawable.cps_icon_answer)
                        .setShowSize(true)
                        .setRoute("answer")
                        .build()));

        this.adapters.put("microblog", new MicroblogSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.text_community_microblog)
                        .setIconRes(R.drawable.cps_icon_tongshiquan)
                        .setShowSize(true)
                        .setRoute("microblog")
                        .build()));

        this.adapters.put("topicGroup", new TopicGroupSearchAdapter(
                new SearchAdapterConfig.SearchAdapterConfigBuilder()
                        .setTitleRes(R.string.title_topic_group)
                        .setIconRes(R.drawable.cps_icon_topic)
                        .setShowSize(true)
                        .setRoute("topicGroup")
                        .build()));
    }

    /**
     * Each name in order is kept only if it has a positive count, a section in the response and a
     * registered adapter. For example, order [knowledge, user, elective] with counts knowledge 5,
     * user 0, elective 2 gives sections knowledge then elective; user is skipped because its count
     * is 0.
     */
    public void loadSections(JsonObject element, Map<String, Integer> counts, List<String> order) {
        this.counts = counts;
        this.order = order;
        Gson gson = new Gson();
        this.sections.clear();
        for (String name : order ) {

            if (this.counts.get(name) != null
                    && this.counts.get(name) > 0
                    && element.get(name) != null) {

                SearchBaseAdapter cAdapter = this.adapters.get(name);
                if (cAdapter != null) {
                    cAdapter.loadItems(element, name);
                    SearchAdapterConfig config = cAdapter.getConfig();
                    // The view type is the section's index among kept sections, so in the example
                    // above knowledge gets 0 and elective 1, keeping types distinct and below
                    // getViewTypeCount.
                    config.setViewType(this.sections.size());
                    Integer count = this.counts.get(name);
                    if (count != null) {
                        // The full hit count, not the loaded row count, goes into the config; the
                        // child compares it with its row cap to decide whether to offer a "more"
                        // jump.
                        cAdapter.getConfig().setSize(count);
                    }
                    cAdapter.setQuery(this.query);
                    cAdapter.setSource(this.query);
                    // The category's "participle" array holds the terms to highlight; a missing
                    // array leaves the keyword list empty.
                    JsonArray participleArray = (JsonArray) element.get(name).getAsJsonObject().get("participle");
                    List<String> keywords = new ArrayList<String>();
                    if (participleArray != null) {
                        for (JsonElement e : participleArray) {
                            keywords.add(e.getAsString());
                        }
                    }

                    cAdapter.setKeywords(keywords);
                    this.sections.add(this.adapters.get(name));
                }
            }
        }
    }

    @Override
    public int getCount() {
        int size = 0;
        for (SearchBaseAdapter cAdapter : this.sections) {
            size += cAdapter.getCount();
        }
        return size;
    }

    @Override
    public Object getItem(int position) {
        int i = 0;
        for (SearchBaseAdapter cAdapter : this.sections) {
            if (position < i + cAdapter.getCount()) {
                return cAdapter.getItem(position - i);
            }
            i += cAdapter.getCount();
        }
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        int count = 0;
        for (SearchBaseAdapter cAdapter : this.sections) {
            count += cAdapter.getViewTypeCount();
        }
        return count == 0 ? 1:count;
    }

    @Override
    public int getItemViewType(int position) {
        int i = 0;
        for (SearchBaseAdapter cAdapter : this.sections) {
            if (position < i + cAdapter.getCount()) {
                return cAdapter.getItemViewType(position - i);
            }
            i += cAdapter.getCount();
        }
        return i;
    }

    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {
        int i = 0;
        for (SearchBaseAdapter cAdapter : this.sections) {
            if (position < i + cAdapter.getCount()) {
                return cAdapter.getView(position - i, view, viewGroup);
            }
            i += cAdapter.getCount();
        }
        return null;
    }
}
