/*
 * Lets the user browse question tags by group, pick up to a configurable number of them, filter
 * them by a search term, and hand the picks back to the calling screen. onCreate reads the intent
 * extras, builds the title bar and calls loadTags, which starts requests whose answers arrive on
 * tagDataListener. Those answers build one group view per tag group inside tagGroupLayout, with an
 * optional "recommend" group placed first. Tag clicks toggle selection through syncSameIdState,
 * which keeps every copy of a tag id, selectedTagList and the commit button in step. In
 * question-list mode, a click opens a tag's questions instead of selecting it.
 */
package com.jalvidor.base.ui.activity.question;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jalvidor.base.R;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.common.entity.QuestionTagEn;
import com.jalvidor.base.common.entity.QuestionTagGroupEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.ui.activity.QaDetailActivity;
import com.jalvidor.base.ui.activity.TitlebarActivity;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.empty.EmptyEmbeddedContainer;
import com.jalvidor.base.ui.fragment.SearchResultBaseFragment;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Description:问答练习 问题模块 选择、搜索标签
 */
public class QaTagSelectSearchActivity extends TitlebarActivity implements View.OnClickListener {
    private static final String TAG = QaTagSelectSearchActivity.class.getSimpleName();
    public static final String QA_CONTENT = "qa_content";
    public static final String SELECT_TAG_LIST = "select_tag_list";
    /**
     * When this extra is true, tag clicks launch QaByTagActivity and the commit button is hidden
     * instead of acting as a picker.
     */
    public static final String FROM_QUESTION_LIST = "from_question_list";//从问题列表页进入

    /**
     * Entries are only updated in place by onActivityResult when a detail screen returns with
     * changed counts.
     */
    private ArrayList<LGProblemEn> problemList = new ArrayList<LGProblemEn>();
    /**
     * Seeded from the SELECT_TAG_LIST extra and matched by id. Entries are added by
     * syncSameIdState and removed by removeTagById, and only those whose isSelected is true are
     * returned on commit.
     */
    private ArrayList<WordTagEn> selectedTagList = new ArrayList<>();//已选中的tag
    private ArrayList<WordTagEn> tagCache = new ArrayList<WordTagEn>();

    private LinearLayout tagGroupLayout;//标签群，群的容器
    private EditText searchEdit;//搜索词
    private ImageView clearSearchIcon;//清除搜索词按钮
    private TextView searchButton;//搜索按钮
    private LinearLayout headerSearchLayout;//搜索结构容器
    private EmptyEmbeddedContainer emptyContainer;

    private String qaContent = "";
    private boolean fromQuestionList;
    /**
     * Default limit on picked tags, replaced when respGetQuestionTagConfig succeeds with data. The
     * click handler compares it against selected views in normal groups only.
     */
    private int tagMax = 5;
    private int tagMin = 0;

    private ResponseDispatcher questionListener = new ResponseDispatcher() {

    };
    /**
     * Receives the tag responses triggered by loadTags. It is registered in initViews before
     * loading and unregistered in onDestroy.
     */
    private ApiResponseDispatcher tagDataListener = new ApiResponseDispatcher() {
        // First step when question content exists: adds a "recommend" group only for a successful,
        // non-empty answer. It then always requests all tags, so a failed recommendation still
        // leads to the full list.
        @Override
        public void respPostSearchRecommendTagByQuestion(boolean isOk, List<QuestionTagEn> data) {
            if (isOk
                    && data != null && data.size() > 0) {
                //推荐标签（第一步）
                LinearLayout recommendLayout = buildTagGroupHead(getString(R.string.recommend_qa_tag));
                // This marker is what the click handler and syncSameIdState read to tell
                // recommended copies from normal ones.
                recommendLayout.setTag("recommend");
                WordWrapView recommendTags = (WordWrapView) recommendLayout.findViewById(R.id.wwv_tags);
                buildGroupContent(recommendTags, data);

                tagGroupLayout.addView(recommendLayout);
            }

            ((ApiManager) appRuntime.getManager(3)).getQuestionTags();
        }

        // Second step: builds one "normal" group per returned group, adds it after any recommended
        // group, and sets the search bar and empty view from the total tag count.
        @Override
        public void respGetGetAllQuestionTags(boolean isOk, List<QuestionTagGroupEn> data) {
            //请求全部标签（第二步）
            if (isOk) {
                if (data != null) {
                    // Collects tags across all groups only to count them. For example, three
                    // groups that all have empty lists leave it at size 0, which hides the search
                    // bar and shows the no-data style.
                    List<QuestionTagEn> tags = new ArrayList<>();
                    for (int i = 0; i < data.size(); i++) {
                        QuestionTagGroupEn dataGroup = data.get(i);
                        LinearLayout tagGroupHead = buildTagGroupHead(dataGroup.name);
                        tagGroupHead.setTag("normal");
                        WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);

                        // Per-group list; a group without tags still gets its header added, and
                        // buildGroupContent hides its empty wrap view.
                        List<QuestionTagEn> tmpTags = new ArrayList<>();
                        if (dataGroup.question_tag_base_info_list != null
                                && dataGroup.question_tag_base_info_list.size() > 0) {
                            tags.addAll(dataGroup.question_tag_base_info_list);
                            tmpTags.addAll(dataGroup.question_tag_base_info_list);
                            wrap_tags.setVisibility(View.VISIBLE);
                        }

                        // buildGroupContent also restores earlier selections from selectedTagList,
                        // so tags passed in by the caller show as selected here.
                        buildGroupContent(wrap_tags, tmpTags);

                        tagGroupLayout.addView(tagGroupHead);
                    }

                    emptyContainer.setEmptyImageAndText(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                    headerSearchLayout.setVisibility(tags.size() > 0 ? View.VISIBLE : View.GONE);
                    emptyContainer.setType(tags.size() > 0 ? EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL : EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                } else {
                    headerSearchLayout.setVisibility(View.GONE);
                    emptyContainer.setEmptyImageAndText(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));
                    emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
                }
            } else {
                // The retry style's doRetry, set in initViews, calls loadTags again.
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_RETRY);
            }
        }

        @Override
        public void respGetQuestionTagConfig(boolean isOk, TagConfigEn data) {
            if (isOk) {
                if (data == null) {
                    return;
                }
                // Values are taken only when the response is ok and data is non-null; otherwise
                // the defaults of 5 and 0 stay.
                tagMax = data.tag_max;
                tagMin = data.tag_min;
            }
        }
    };

    /**
     * Opens the screen in question-list mode with no content and no preselected tags, so loadTags
     * requests all tags directly.
     */
    public static void launch(Context context) {
        Intent i = new Intent();
        i.putExtra(FROM_QUESTION_LIST, true);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.setClass(context, QaTagSelectSearchActivity.class);
        context.startActivity(i);
    }

    /**
     * Opens the screen as a picker with request code 4. The result intent carries the picked tags
     * under the key "selected_tag_list".
     */
    public static void launchForResult(Activity context, String qaContent, ArrayList<WordTagEn> selectTagList) {
        Intent i = new Intent(context, QaTagSelectSearchActivity.class);
        i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP|Intent.FLAG_ACTIVITY_CLEAR_TOP);
        i.putExtra(QA_CONTENT, qaContent);
        i.putParcelableArrayListExtra(SELECT_TAG_LIST, selectTagList);
        context.startActivityForResult(i, 4);
    }


    /**
     * Inflates one group view with no parent and sets its title; the caller fills its WordWrapView
     * and adds it to tagGroupLayout.
     */
    public LinearLayout buildTagGroupHead(String headName){
        LinearLayout tagGroupHead = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_qa_tag_group_item,null);
        //组标签文字
        WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);
        // The 12dp margin is converted to pixels before it reaches the wrap view.
        wrap_tags.setTextMargin(EnvironmentUtils.dip2px(12));

        TextView tv_item_title = (TextView) tagGroupHead.findViewById(R.id.tv_qa_tag_group_title);
        tv_item_title.setText(headName);

        return tagGroupHead;
    }

    /**
     * Turns server tags into WordTagEn models, renders them, and attaches a click handler to each
     * rendered view. The second loop relies on setWordTagEnList having made one TextView child per
     * model, in list order, each tagged with its model.
     */
    public void buildGroupContent(WordWrapView wrap_tags, final List<QuestionTagEn> tagList){

            ArrayList<WordTagEn> wordTagList = new ArrayList<>();
            for (int j = 0; j < tagList.size(); j++) {
                final QuestionTagEn dateTags = tagList.get(j);
                final WordTagEn model = new WordTagEn();
                model.setId(dateTags.id);
                model.setLayoutResId(R.layout.tv_qa_select_tag);
                model.setText(dateTags.name);

                // Copies the selected flag of a matching id from selectedTagList. If any copy is
                // selected, title bar item 2 (commit) is enabled and recolored.
                for (WordTagEn tag : selectedTagList) {
                    if (tag.getId() == model.getId()) {
                        model.setSelected(tag.isSelected()); //已选中（之前选中或者推荐选中），修改选择状态

                        if (tag.isSelected()) {
                            setTitlebarTextEnabled(2, true);
                            setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
                        }
                        break;
                    }
                }

                wordTagList.add(model);
            }
            // An empty list hides the wrap view, which covers the empty groups left visible-or-not
            // by the all-tags response.
            wrap_tags.setWordTagEnList(wordTagList);
            wrap_tags.setVisibility(wordTagList.size() > 0?View.VISIBLE:View.GONE);
            for (int i = 0; i < wordTagList.size(); i++) {
                final TextView item = (TextView) wrap_tags.getChildAt(i);
                final WordTagEn itemModel = (WordTagEn) item.getTag();

                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // In question-list mode, a click only navigates, passing the tag's
                        // displayed text.
                        if (fromQuestionList){
                            QaByTagActivity.launcher(QaTagSelectSearchActivity.this, item.getText().toString());
                        }else {
                            // Counts selected views across every group except the recommended one.
                            // For example, with tagMax 5 and five normal tags already selected,
                            // selecting a sixth stops at the toast below.
                            ArrayList<WordTagEn> allTags = new ArrayList<>();
                            int selectedCounter = 0;
                            for (int groupIndex = 0; groupIndex < tagGroupLayout.getChildCount(); groupIndex++) {
                                LinearLayout tagGroupHead = (LinearLayout) tagGroupLayout.getChildAt(groupIndex);
                                WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);
                                boolean isRecommend = "recommend".equals(tagGroupHead.getTag());
                                for (int tagIndex = 0; tagIndex < wrap_tags.getChildCount(); tagIndex++) {
                                    TextView item = (TextView) wrap_tags.getChildAt(tagIndex);
                                    allTags.add((WordTagEn) item.getTag());
                                    if(!isRecommend && item.isSelected()){
                                        selectedCounter++;
                                    }
                                }
                            }

                            // Deselecting is never limited: every copy of the id is cleared and
                            // all selectedTagList entries with that id are removed.
                            if (item.isSelected()) {//已选，取消选中
                                item.setSelected(false);
                                syncSameIdState(itemModel,false);
                                removeTagById(itemModel,selectedTagList);
                            } else {//未被选中场景：选择则允许
                                // The toast text is formatted with tagMax as its number.
                                if(selectedCounter >= tagMax){
                                    ToastUtil.showToast(QaTagSelectSearchActivity.this,
                                            String.format(getString(R.string.toast_exceed_tag_num_limit),tagMax));
                                    return;
                                }

                                for (int j = 0; j < allTags.size(); j++) {
                                    WordTagEn tag =  allTags.get(j);
                                    if(tag.isSelected()){
                                        selectedCounter++;
                                    }
                                }

                                // The view is marked selected first; syncSameIdState then marks
                                // the same id elsewhere and records it in selectedTagList.
                                item.setSelected(true);
                                syncSameIdState(itemModel,true);
                            }
                        }
                    }
                });
            }
    }

    /**
     * Walks every tag view in every group and applies the new state to each one with the given id.
     * Only copies outside the recommended group update their model and selectedTagList, so a tag
     * shown only under recommendations changes its view alone. Afterwards it sets the commit
     * button from the collected models.
     */
    public void syncSameIdState(WordTagEn model,boolean isSelected){
        ArrayList<WordTagEn> tags = new ArrayList<>();

        for (int i = 0; i < tagGroupLayout.getChildCount(); i++ ) {
            LinearLayout tagGroupHead = (LinearLayout) tagGroupLayout.getChildAt(i);
            WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);

            for (int j = 0; j < wrap_tags.getChildCount(); j++) {
                TextView itemTmp = (TextView) wrap_tags.getChildAt(j);
                WordTagEn modelTmp = (WordTagEn) itemTmp.getTag();

                if(modelTmp.getId()==model.getId()){
                    itemTmp.setSelected(isSelected);//根据条件同步每一个相同id的标签状态
                    // Reads the same "recommend" marker set when the group was built.
                    boolean isRecommended = "recommend".equals(tagGroupLayout.getChildAt(i).getTag());
                    if(!isRecommended) {
                        modelTmp.setSelected(isSelected);
                        // containsTag matches on id and equal selected state. So an entry with id
                        // 7 marked unselected does not count as present, and addOrUpdateTag flips
                        // that entry to selected instead of appending a duplicate.
                        if (isSelected && !containsTag(modelTmp, selectedTagList)) {
                            addOrUpdateTag(modelTmp, selectedTagList);
                        }
                    }
                }

                tags.add(modelTmp);
            }
        }

        // On deselect, the button stays enabled if any model in any group is still selected. Only
        // when none is does it go disabled and gray.
        if(!isSelected){
            //若tags列表中仍有已选中的标签，则不改变提交按钮状态
            for (int i = 0; i < tags.size(); i++) {
                WordTagEn tag = tags.get(i);
                if(tag.isSelected()){
                    return;
                }
            }

            //重置提交按钮状态
            setTitlebarTextEnabled(2,false);
            setTitlebarTextColor(2,getResources().getColor(R.color.color_c));
        }else{
            // Any selection enables the commit button and sets its active color.
            setTitlebarTextEnabled(2,true);
            setTitlebarTextColor(2, getResources().getColor(R.color.color_f));
        }
    }

    /**
     * Removes every entry with the id, not just the first. It goes through the iterator so removal
     * during the loop does not throw ConcurrentModificationException.
     */
    private void removeTagById(WordTagEn wordTag,ArrayList<WordTagEn> tagList){
        Iterator<WordTagEn> iterator = tagList.iterator();
        while(iterator.hasNext()){
            WordTagEn tag = iterator.next();
            if(tag.getId()==wordTag.getId()){
                iterator.remove();
            }
        }
    }

    /**
     * Updates the selected flag of the first entry with the same id, or appends the model when no
     * entry has that id.
     */
    private void addOrUpdateTag(WordTagEn modelTmp,ArrayList<WordTagEn> tagList){
        boolean has = false;
        Iterator<WordTagEn> iterator = tagList.iterator();
        while(iterator.hasNext()){
            WordTagEn tag = iterator.next();
            if(tag.getId()==modelTmp.getId()){
                tag.setSelected(modelTmp.isSelected());
                has = true;
                break;
            }
        }

        if(!has){
            tagList.add(modelTmp);
        }
    }

    /**
     * True only when an entry has the same id and the same selected flag.
     */
    private boolean containsTag(WordTagEn modelTmp,ArrayList<WordTagEn> list){
        Iterator<WordTagEn> iterator = list.iterator();
        boolean has = false;
        while(iterator.hasNext()){
            WordTagEn tag = iterator.next();
            if(modelTmp.getId()==tag.getId()){
                if(modelTmp.isSelected()==tag.isSelected()){
                    has = true;
                    break;
                }
            }
        }

        return has;
    }

    /**
     * readIntentExtras runs first because initTitlebar reads fromQuestionList, and loadTags
     * (called from initViews) reads qaContent.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qa_tag_select_search);
        readIntentExtras();
        initTitlebar();
        initViews();
    }

    /**
     * Item 1 is cancel and item 2 is commit. Commit starts disabled and gray until a selection
     * enables it.
     */
    private void initTitlebar(){
        setTitle(R.string.choose_qa_tag);
        setTitlebarShowTextOrDrawable(1, 1);
        setTitlebarText(1,R.string.cancel);
        setTitlebarShowTextOrDrawable(2, 1);
        setTitlebarText(2,R.string.commit);
        setTitlebarTextEnabled(2,false);
        setTitlebarTextColor(2,getResources().getColor(R.color.color_c));
        setTitlebarClickListener(2, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View v) {
                Intent intent = new Intent();
                // Returns only entries still flagged selected, so entries from the caller that
                // were never re-selected here are dropped.
                intent.putParcelableArrayListExtra("selected_tag_list",getSelectedTags());
                setResult(RESULT_OK,intent);
                finish();
                return true;
            }
        });
        // In question-list mode commit is invisible but keeps its space in the bar.
        if(fromQuestionList){
            setTitlebarVisibility(2, View.INVISIBLE);
        }
    }

    /**
     * Missing extras leave selectedTagList empty, qaContent null (getStringExtra returns null when
     * absent) and fromQuestionList false.
     */
    private void readIntentExtras(){
        ArrayList<WordTagEn> tagList = getIntent().getParcelableArrayListExtra(SELECT_TAG_LIST);
        if(tagList != null)
            selectedTagList.addAll(tagList);
        qaContent = getIntent().getStringExtra(QA_CONTENT);
        fromQuestionList = getIntent().getBooleanExtra(FROM_QUESTION_LIST,false);
    }

    /**
     * Observers are registered before loadTags so the responses have a receiver.
     */
    private void initViews() {
        appRuntime.registerObserver(questionListener);
        appRuntime.registerObserver(tagDataListener);
        headerSearchLayout = (LinearLayout) findViewById(R.id.qa_tag_header_search);
        headerSearchLayout.setVisibility(View.GONE);
        tagGroupLayout = (LinearLayout) findViewById(R.id.ll_tag_group);
        searchEdit = (EditText) findViewById(R.id.et_tag_search);
        // The watcher reads clearSearchIcon only when text changes, so assigning the field a few
        // lines below works as long as no text is set in between.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            @Override
            public void afterTextChanged(Editable s) {
                String text = s.toString().trim();
                clearSearchIcon.setVisibility(text.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Search, done and send keyboard actions all run the filter and consume the event;
                // other actions fall through.
                if (actionId == EditorInfo.IME_ACTION_SEARCH
                        || actionId == EditorInfo.IME_ACTION_DONE
                        || actionId == EditorInfo.IME_ACTION_SEND) {
                    search();
                    return true;
                } else{
                    return false;
                }
            }
        });
        clearSearchIcon = (ImageView) findViewById(R.id.iv_clear_search);
        clearSearchIcon.setOnClickListener(this);
        searchButton = (TextView) findViewById(R.id.tv_tag_search);
        searchButton.setOnClickListener(this);
        emptyContainer = (EmptyEmbeddedContainer) findViewById(R.id.empty_container);
        // Retry shows the loading style and restarts the whole request chain.
        emptyContainer.setEmptyInterface(new EmptyEmbeddedContainer.RetryListener() {
            @Override
            public void doRetry() {
                emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);
                loadTags();
            }
        });
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_LOADING);

        loadTags();
    }

    /**
     * Takes one of two paths: with question content, it asks for recommended tags and that
     * response chains to all tags; without content, it asks for all tags directly. The tag limit
     * config is requested on every call, retries included.
     */
    private void loadTags() {
        final ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        if (!StringUtils.isEmpty(qaContent)) {
            apiManager.getRecommendTags(qaContent);
        } else {
            apiManager.getQuestionTags();
        }

        apiManager.getLoginTagConfigs();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Unregistering keeps responses that arrive after the screen is gone from touching its views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        appRuntime.unregisterObserver(questionListener);
        appRuntime.unregisterObserver(tagDataListener);
    }

    /**
     * For the detail screen's result code, copies view and answer counts onto the problemList
     * entry with the same id. The best answer is copied only when the detail screen reports it
     * should be.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case QaDetailActivity.EXTRA_RESULT:

                    if(data == null)
                        return;

                    LGProblemEn problem = data.getParcelableExtra(QaDetailActivity.DATA_RESULT);
                    boolean isRefreshAnswer = data.getBooleanExtra(QaDetailActivity.DATA_HAS_ONE_ANSWER, false);
                    if (problem == null) {
                        return;
                    }

                    for (int i = 0; i < problemList.size(); i++) {
                        LGProblemEn model = problemList.get(i);
                        if (model.id == problem.id) {
                            model.view_cnt = problem.view_cnt;
                            model.answer_cnt = problem.answer_cnt;
                            if(isRefreshAnswer){
                                model.best_answer = problem.best_answer;
                            }
                            break;
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Clearing the text also restores every group and tag that search had hidden.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_clear_search:
                searchEdit.setText("");
                clearSearch();
                break;
            case R.id.tv_tag_search:
                search();
                break;

        }
    }

    /**
     * Hides every group, then shows only those with at least one tag whose text contains the term.
     * An empty term restores everything through clearSearch.
     */
    public void search(){
        if(StringUtils.isEmpty(searchEdit.getText().toString())){
            clearSearch();
            return;
        }
        boolean searched = false;
        for(int i = 0; i < tagGroupLayout.getChildCount();i++){
            LinearLayout tagGroupHead = (LinearLayout) tagGroupLayout.getChildAt(i);
            WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);
            tagGroupHead.setVisibility(View.GONE);
            for(int j = 0;j < wrap_tags.getChildCount(); j++){
                TextView item = (TextView) wrap_tags.getChildAt(j);
                // String.contains is case-sensitive, so "Ja" matches "Java" but not "java".
                if(item.getText().toString().contains(searchEdit.getText().toString())){
                    item.setVisibility(View.VISIBLE);
                    // The highlighted text replaces the label. A later search or clearSearch reads
                    // it back through toString, which yields the plain text.
                    item.setText(SearchResultBaseFragment.highlightKeyword(this, item.getText().toString(), searchEdit.getText().toString(), R.color.qa_tag_highlight));
                    tagGroupHead.setVisibility(View.VISIBLE);
                    searched = true;
                }else{
                    item.setVisibility(View.GONE);
                }
            }
            wrap_tags.invalidate();
        }
        // With no match at all, the empty view switches to the search-empty image and text.
        if(searched){
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        }else{
            emptyContainer.setEmptyImageAndText(R.drawable.qa_tag_search_empty, getString(R.string.qa_tag_search_empty));
            emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NODATA);
        }
    }

    /**
     * Sets the normal style and puts back the no-data image and text that search may have
     * replaced. It then shows every group and tag again.
     */
    public void clearSearch(){
        emptyContainer.setType(EmptyEmbeddedContainer.EmptyStyle.EmptyStyle_NORMAL);
        emptyContainer.setEmptyImageAndText(R.drawable.empty_nodata_qa_tag, getString(R.string.empty_nodata_qa_tag));

        for(int i = 0; i < tagGroupLayout.getChildCount();i++){
            LinearLayout tagGroupHead = (LinearLayout) tagGroupLayout.getChildAt(i);
            WordWrapView wrap_tags = (WordWrapView) tagGroupHead.findViewById(R.id.wwv_tags);
            tagGroupHead.setVisibility(View.VISIBLE);
            for(int j = 0;j < wrap_tags.getChildCount(); j++){
                TextView item = (TextView) wrap_tags.getChildAt(j);
                item.setVisibility(View.VISIBLE);
                // Resetting the text to its own string drops the highlight spans that search
                // added.
                item.setText(item.getText().toString());
            }
            wrap_tags.invalidate();
        }

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Filters selectedTagList by the selected flag to build the list returned on commit.
     */
    private ArrayList<WordTagEn> getSelectedTags(){
        ArrayList<WordTagEn> list = new ArrayList<>();
        for (WordTagEn en:selectedTagList){
            if(en.isSelected()){
                list.add(en);
            }
        }
        return list;
    }
}
