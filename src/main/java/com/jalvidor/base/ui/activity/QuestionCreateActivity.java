/*
 * Lets a user compose and publish a question with text, photos, selectable tags, invited
 * colleagues and experts, and an optional gold reward. Tapping send runs sendQuestion, which
 * validates the input and asks the server for similar questions. respPostSearchQuestionMatchHalf
 * then either shows those matches in a dialog or calls submitQuestion, which uploads any photos
 * first and then reaches submitWithPhotos and addQuestion. Server replies arrive through
 * questionListener and forbidListener, which are registered in onCreate and unregistered in
 * onDestroy. The submitting flag and the progress overlay are shared along this chain, and the
 * reply to the add request clears both.
 */
package com.jalvidor.base.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jalvidor.base.R;
import com.jalvidor.base.base.CallResult;
import com.jalvidor.base.common.util.Gmt8TimeUtil;
import com.jalvidor.base.common.util.CommonDialog;
import com.jalvidor.base.common.util.FeedbackClickListener;
import com.jalvidor.base.common.entity.UploadPhoto;
import com.jalvidor.base.common.entity.WordTagEn;
import com.jalvidor.base.common.entity.ForbidEn;
import com.jalvidor.base.common.entity.GoldRewardLimitEn;
import com.jalvidor.base.common.entity.TagConfigEn;
import com.jalvidor.base.common.entity.ApiResultEn;
import com.jalvidor.base.common.entity.UserInfo2;
import com.jalvidor.base.common.entity.UserExpertStats;
import com.jalvidor.base.common.entity.LGProblemList;
import com.jalvidor.base.api.ApiResponseDispatcher;
import com.jalvidor.base.api.ApiManager;
import com.jalvidor.base.api.ElnRemoteBusiness;
import com.jalvidor.base.api.ResponseDispatcher;
import com.jalvidor.base.thirdpart.layout.DynImageLayout;
import com.jalvidor.base.ui.activity.question.QaTagSelectSearchActivity;
import com.jalvidor.base.ui.contacts.ContactEn;
import com.jalvidor.base.ui.display.WordWrapView;
import com.jalvidor.base.ui.lg.entity.LGProblemEn;
import com.jalvidor.base.view.GoldAwardDialog;
import com.jalvidor.lib.log.FLog;
import com.jalvidor.lib.util.EnvironmentUtils;
import com.jalvidor.lib.util.NDTextUtil;
import com.jalvidor.lib.util.StringUtils;
import com.jalvidor.lib.util.ToastUtil;
import com.jalvidor.lib.util.image.ImageUtil;
import com.jalvidor.lib.util.network.NetworkUtil;
import com.jalvidor.lib.util.sdCard.StorageUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 问答的创建界面
 */
public class QuestionCreateActivity extends CameraPictureActivity {
    /**
     * Question text, read at validation, in the similarity search and at submission, and rewritten
     * when the server returns words to mask.
     */
    private EditText contentEdit;
    private ImageView pictureIcon = null;
    private ImageView moneyIcon = null;
    private GridView peopleGrid;
    private View peopleLabel;
    private RelativeLayout progressLayout;
    private DynImageLayout dynImageLayout;
    /**
     * Combined invitee list, rebuilt as inviteContacts followed by expertContacts whenever either
     * list changes and again before submission; the people grid displays it.
     */
    private ArrayList<ContactEn> selectedContacts = new ArrayList<ContactEn>();
    // 邀请的同事与邀请的专家
    private ArrayList<ContactEn> inviteContacts = new ArrayList<ContactEn>();
    /**
     * Replaced as a whole by the list returned under request code 5, never merged.
     */
    private ArrayList<ContactEn> expertContacts = new ArrayList<ContactEn>();
    // 选中的标签
    private ArrayList<WordTagEn> selectedTags = new ArrayList<>();
    // 标签最多选择个数（默认 5）
    private int tagMax = 5;
    //标签最少选择个数
    private int tagMin = 0;
    // 输入法
    private InputMethodManager inputMethodManager;
    // 是否提交当中
    private boolean submitting = false;
    // 显示标签列表
    private WordWrapView tagWrapView;
    // 问答是否可用标签
    private boolean tagEnabled = false;
    // 是否要求提交成功后，返回结果（跳转页面）
    private boolean returnResultOnSuccess = false;
    /**
     * Built once in initViews; onBackPressed shows it only when the text box is not empty.
     */
    private CommonDialog quitDialog = null;

    /**
     * Set to this in onCreate and used as the Context inside listeners, so it is null until
     * onCreate runs.
     */
    private Activity activity;

    /**
     * Holds the last similar-question dialog so the publish button can dismiss it before
     * submitting.
     */
    private CommonDialog relatedDialog = null;
    //打赏
    private CommonDialog rewardDialog = null;

    /**
     * Its view tag, when present, is parsed as the reward amount both when submitting and when
     * deducting coins after success; with no tag the reward is 0.
     */
    private TextView awardLimitText;
    // 邀请专家
    private ImageView inviteExportIcon;

    // 邀请专家提示对话框
    private CommonDialog exportDialog = null;

    // 跳转到选择标签界面，携带选择的标签
    public static final String SELECTED_TAG_LIST = "selected_tag_list";
    // 选择标签界面返回时候的标签
    public static final int SELECT_TAG = 4;

    /**
     * Starts the screen with no extras, so returnResultOnSuccess stays false and success simply
     * finishes.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, QuestionCreateActivity.class);
        context.startActivity(intent);
    }

    /**
     * Receives server replies for this screen; it must stay registered from onCreate to onDestroy
     * or the submit chain stalls waiting for a callback.
     */
    private ApiResponseDispatcher questionListener = new ApiResponseDispatcher() {

        @Override
        public void respGetQuestionTagConfig(boolean isSucceed, TagConfigEn tagConfigEn) {
            if (isSucceed) {
                if (tagConfigEn == null) {
                    return;
                }
                tagWrapView.setVisibility(tagConfigEn.enabled ? View.VISIBLE : View.GONE);
                tagEnabled = tagConfigEn.enabled;
                tagMax = tagConfigEn.tag_max;
                tagMin = tagConfigEn.tag_min;
            }
        }

        @Override
        public void respAddQuestion(boolean isSucceed, ApiResultEn apiResultEn, LGProblemEn lgProblemEn) {
            // Clears the busy state before checking the outcome, so after a failure the user can
            // press send again.
            submitting = false;
            progressLayout.setVisibility(View.GONE);
            if (isSucceed) {
                // A success flag alone is not enough; the question counts as created only when the
                // server returns a positive id.
                if (apiResultEn != null && apiResultEn.id > 0) {
                    ToastUtil.showToast(activity, getString(R.string.create_question_success));

                    // Reads the same tag value that was sent with the question, for example a tag
                    // of "50" gives a reward of 50.
                    int gold = 0;
                    if (awardLimitText.getTag() != null) {
                        gold = Integer.parseInt(awardLimitText.getTag().toString());
                    }

                    UserInfo2 instance = UserInfo2.getInstance(QuestionCreateActivity.this);

                    // Deducts the reward from the locally cached balance so it is current without
                    // refetching; for example 300 coins minus 50 leaves 250.
                    instance.setGoldCoin((int) instance.getGoldCoin() - gold);
                    UserInfo2.updateUserBean(instance);

                    // With the flag set, the caller gets result code 1 before the screen closes;
                    // otherwise it just closes.
                    if (returnResultOnSuccess) {
                        setResult(1);
                        finish();
                    } else {
                        finish();
                    }
                }
            } else {
                // 将敏感词替换为星号
                if (apiResultEn != null && apiResultEn.data != null && apiResultEn.data.size() > 0) {
                    // Each returned sensitive word is replaced everywhere by asterisks of the same
                    // length, so a three-character word becomes "***", and the cursor is moved to
                    // the end of the rewritten text.
                    String content = contentEdit.getText().toString();
                    for (int i = 0; i < apiResultEn.data.size(); i++) {
                        int count = apiResultEn.data.get(i).length();
                        String replaceString = "";
                        for (int j = 0; j < count; j++) {
                            replaceString += "*";
                        }
                        content = content.replace(apiResultEn.data.get(i), replaceString);
                    }
                    contentEdit.setText(content);
                    contentEdit.setSelection(content.length());
                }
            }
        }

        @Override
        public void respPostQuestionUploadPhoto(boolean isSucceed, CallResult<List<UploadPhoto>> uploadPhotos) {
            // The upload call in submitQuestion passes type 0; a missing extra gives -1, and any
            // type other than 0 is ignored here.
            int type = uploadPhotos.extras.getInt("type", -1);
            if (type == 0) {
                // On success the uploaded photo records go on to the add request with submitting
                // still true; on failure the progress overlay and flag are reset so the user can
                // retry.
                if (isSucceed) {
                    // 上传成功，提交问答
                    submitWithPhotos(uploadPhotos.data);
                } else {
                    ToastUtil.showToast(activity, getString(R.string.create_question_fail));
                    dismissProgress();
                    submitting = false;
                }
            }
        }

        @Override
        public void respPostSearchQuestionMatchHalf(boolean isSucceed, LGProblemList lgProblems) {
            progressLayout.setVisibility(View.GONE);
            setTitlebarTextEnabled(LOC_RIGHT, true);
            if (isSucceed) {
                if (lgProblems != null) {
                    if (lgProblems.getItems().size() > 0) {
                        LayoutInflater inflater = LayoutInflater.from(QuestionCreateActivity.this);
                        // The dialog layout is inflated without a parent; its publish button
                        // dismisses the dialog and continues with submitQuestion, skipping a
                        // second search.
                        LinearLayout popup = (LinearLayout) inflater.inflate(R.layout.dialog_qa_relate, null);
                        LinearLayout qaList = (LinearLayout) popup.findViewById(R.id.ll_qa_list);
                        Button publishBtn = (Button) popup.findViewById(R.id.btn_publish);
                        publishBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (relatedDialog != null) {
                                    relatedDialog.dismiss();
                                }
                                submitQuestion();
                            }
                        });

                        // Each matching question becomes a row that opens its detail screen; the
                        // dialog stays open, so the user can come back and still publish.
                        for (final LGProblemEn problem : lgProblems.getItems()) {
                            View qaView = LayoutInflater.from(QuestionCreateActivity.this).inflate(R.layout.item_qa_relate, null);
                            qaView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    QaDetailActivity.launch(QuestionCreateActivity.this, problem);
                                }
                            });
                            TextView title = (TextView) qaView.findViewById(R.id.tv_title);
                            TextView info = (TextView) qaView.findViewById(R.id.tv_info);
                            title.setText(problem.getContent());
                            // The info line joins the answer count, the subject time cut down to
                            // its date part, and the author, or an empty string when the author is
                            // blank.
                            String infoText = String.format(getString(R.string.already_answer_cnt), problem.answer_cnt) +
                                    "  " +
                                    Gmt8TimeUtil.formatTime(Gmt8TimeUtil.parseTime(problem.getSubjectTime(), "yyyy-MM-dd HH:mm:ss"), "yyyy-MM-dd") +
                                    "  " +
                                    (StringUtils.isEmpty(problem.getAuthor()) ? "" : problem.getAuthor());

                            info.setText(infoText);
                            qaList.addView(qaView);
                        }

                        relatedDialog = CommonDialog.showDialog(QuestionCreateActivity.this, popup);
                        Window window = relatedDialog.getWindow();
                        if (window != null) {
                            // The dialog is sized to 72 percent of the screen width, so a 1080
                            // pixel screen gives 777 pixels after the cast drops the fraction.
                            int width = (int) (EnvironmentUtils.getScreenWidth() * 0.72);
                            window.setLayout(width, WindowManager.LayoutParams.WRAP_CONTENT);
                        }
                    } else {
                        submitQuestion();
                    }
                } else {
                    submitQuestion();
                }
            }
        }

        @Override
        public void respGetUserNBR(boolean isSucceed, CallResult<UserExpertStats> userExpertStatsCallResult) {
            if (isSucceed && userExpertStatsCallResult.data != null) {
                int expertNbr = userExpertStatsCallResult.data.getExpertNbr();
                int userNbr = userExpertStatsCallResult.data.getUserNbr();
                int pointNbr = expertNbr - userNbr;

                if (userExpertStatsCallResult.data.getExpertNbr() == -1) {
                    inviteExperts();
                } else if (userExpertStatsCallResult.data.getUserNbr() >= userExpertStatsCallResult.data.getExpertNbr()) {
                    String tip = String.format(getString(R.string.ask_export_times), 0);

                    exportDialog = CommonDialog.createDialog(activity, null, tip, activity.getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View btn) {
                                    exportDialog.dismiss();

                                }
                            }, null, null);
                    exportDialog.show();
                } else if (userExpertStatsCallResult.data.getUserNbr() < userExpertStatsCallResult.data.getExpertNbr()) {
                    String tip = String.format(getString(R.string.ask_export_times), pointNbr);

                    exportDialog = CommonDialog.createDialog(activity, null, tip, activity.getString(R.string.okay),
                            new CommonDialog.ButtonClickListener() {
                                @Override
                                public void onClick(CommonDialog dialog, View btn) {
                                    exportDialog.dismiss();
                                    inviteExperts();
                                }
                            }, null, null);
                    exportDialog.show();
                }
            }
        }
    };

    /**
     * When the speak-forbid status is "1", shows the forbid end time and reason in a dialog and
     * turns the send text gray; other statuses and failed replies change nothing.
     */
    private ResponseDispatcher forbidListener = new ResponseDispatcher() {
        @Override
        public void onSpeakForbidStatus(boolean isSucced, ForbidEn forbidEn){
            if (isSucced && forbidEn != null && forbidEn.status.equals("1")) {
                CommonDialog.showDialog(activity, null,
                        String.format
                                (getString(R.string.forbid_until), forbidEn.forbidTime)
                                + "\n" +
                                getString(R.string.forbidden_push_content)
                                + forbidEn.reason, getResources().getString(R.string.okay), new CommonDialog.ButtonClickListener() {
                            @Override
                            public void onClick(CommonDialog dialog, View button) {

                            }
                        }, null, null).show();

                setTitlebarTextColorStateList(LOC_RIGHT, R.color.gray);
            }
        }
    };




    /**
     * 封装GridView适配器，进行数据的适配显示
     */
    private class ContactGridAdapter extends BaseAdapter {
        /**
         * Grid adapter for invitees; each cell shows a staff name, and clicking any cell reopens
         * the colleague picker rather than acting on that one person.
         */
        private LayoutInflater inflater = null;
        private List<ContactEn> contacts;

        public Object getItem(int position) {

            return getContact(position);
        }

        public ContactGridAdapter(Context context, List<ContactEn> contacts) {
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            this.contacts = contacts;
        }

        public int getCount() {
            // A null or empty list reports zero cells, so the grid shows nothing.
            if (this.contacts == null || this.contacts.isEmpty()) {
                return 0;
            }
            return this.contacts.size();
        }

        /**
         * Positions at or beyond the end yield null, and getView then leaves the cell text
         * unchanged.
         */
        public ContactEn getContact(int position) {
            if (this.contacts != null && position < this.contacts.size()) {
                return this.contacts.get(position);
            }
            return null;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses recycled cells: a new cell stores its holder in the view tag, and a recycled
            // one reads the holder back instead of looking up the name view again.
            ContactViewHolder holder = null;
            if (convertView == null) {
                holder = new ContactViewHolder();
                convertView = inflater.inflate(R.layout.lg_discuss_participate_layout_selected_people_item, null);
                holder.nameView = (TextView) convertView.findViewById(R.id.selected_people_nameTV);
                convertView.setTag(holder);
            } else {
                holder = (ContactViewHolder) convertView.getTag();
            }
            ContactEn contact = getContact(position);
            if (contact != null) {
                holder.nameView.setText("" + contact.staff_name);
                holder.nameView.setVisibility(View.VISIBLE);
            }

            // The click listener is reattached on every bind, so recycled cells keep opening the
            // picker.
            convertView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    invitePeople();
                }
            });
            return convertView;
        }

        public long getItemId(int position) {
            return position;
        }

        private class ContactViewHolder {
            TextView nameView;
        }

    }

    /**
     * Only clicks coming from the people grid open the colleague picker.
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            if (parent == peopleGrid) {
                invitePeople();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quesiton_create);
        this.activity = this;

        appRuntime.registerObserver(questionListener);
        appRuntime.registerObserver(forbidListener);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);

        initViews();
        createImageDialog();
        loadInitialData();
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    /**
     * Requests the current user's speak-forbid status and the question tag config; the replies go
     * to forbidListener and respGetQuestionTagConfig.
     */
    private void loadInitialData() {
        ElnRemoteBusiness remoteBusiness = (ElnRemoteBusiness) appRuntime.getManager(1);
        remoteBusiness.loadForbidStatus(UserInfo2.getInstance(this).user_id);
        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.getLoginTagConfigs();
    }

    /**
     * 初始化界面控件
     *
     */
    private void initViews() {

        // Title bar setup: the right-hand text acts as the send button, and the left shows a
        // cancel label.
        setTitle(R.string.create_question);
        setTitlebarShowTextOrDrawable(LOC_RIGHT, SHOW_TEXT);
        setTitlebarTextColorStateList(LOC_RIGHT, R.color.title_right_blue_color);
        setTitlebarText(LOC_RIGHT, R.string.send);

        // Every send tap goes through sendQuestion, which holds the duplicate and validation
        // guards.
        setTitlebarClickListener(LOC_RIGHT, new FeedbackClickListener() {
            @Override
            public boolean onFeedbackClick(View view) {
                sendQuestion();
                return true;
            }
        });

        setTitlebarShowTextOrDrawable(LOC_LEFT, SHOW_TEXT);
        setTitlebarText(LOC_LEFT, R.string.cancel);
        //问答结果进度显示
        progressLayout = (RelativeLayout) findViewById(R.id.rl_progress);


        // An empty click handler makes the visible progress overlay consume taps, so the form
        // underneath cannot be edited during submission.
        progressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Do nothing.
            }
        });

        contentEdit = (EditText) findViewById(R.id.module_lg_discuss_participate_layout_messageET);
        dynImageLayout = (DynImageLayout) findViewById(R.id.module_lg_discuss_participate_layout_dynImageLayout);
        // Photo selection is disabled while submitting so the image set cannot change mid-upload.
        dynImageLayout.setDyImageLayoutInterface(new DynImageLayout.DynImageLayoutInterface() {
            @Override
            public boolean isSelectionEnabled() {
                return !submitting;
            }
        });

        tagWrapView = (WordWrapView) findViewById(R.id.wwv_add_tag);
        tagWrapView.setTextMargin(EnvironmentUtils.dip2px(12.0f));
        // Adds the add-tag button before any tags are chosen.
        setupAddTagButton();

        peopleLabel = findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleTV);
        peopleGrid = (GridView) findViewById(R.id.module_lg_discuss_participate_layout_dynPeopleGV);
        peopleGrid.setOnItemClickListener(itemClickListener);

        // 输入字数监听
        final int num = 1000;
        // The 1000-character limit shown here matches the length check in sendQuestion.
        final TextView charsLimitText = (TextView) findViewById(R.id.chars_limit_text);
        charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, num, num));
        contentEdit.addTextChangedListener(new TextWatcher() {
            private boolean pasted = false;

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Marks an insertion of more than 10 characters at once, for example a paste, so
                // that afterTextChanged forces a relayout of the text box.
                pasted = after > 10;
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Counts trimmed characters, so surrounding spaces are free; for example 1005
                // characters leave -5 and turn the counter red, and the negative value is still
                // formatted into the plural text.
                int inputNum = s.toString().trim().length();
                int leftNum = num - inputNum;
                if (leftNum < 0) {
                    charsLimitText.setTextColor(Color.RED);
                } else {
                    charsLimitText.setTextColor(getResources().getColor(R.color.z_3_c));
                }

                charsLimitText.setText(getResources().getQuantityString(R.plurals.hint_number_word, leftNum,
                        leftNum));

                if (pasted) {
                    contentEdit.requestLayout();
                }
            }
        });

        peopleLabel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                invitePeople();
            }
        });

        pictureIcon = (ImageView) findViewById(R.id.choose_picture_icon);

        pictureIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showImageDialog();
            }
        });

        // Discard confirmation: give up finishes without saving, and cancel only closes the
        // dialog.
        quitDialog = CommonDialog.createDialog(this, activity.getResources().getString(R.string.dlg_title), activity.getResources().getString(R.string.quit_without_save), activity.getResources().getString(R.string.give_up), new CommonDialog.ButtonClickListener() {
            @Override
            public void onClick(CommonDialog dialog, View btn) {
                QuestionCreateActivity.this.finish();
            }
        }, activity.getResources().getString(R.string.cancel), new CommonDialog.ButtonClickListener() {

            @Override
            public void onClick(CommonDialog dialog, View btn) {
                quitDialog.dismiss();

            }
        });

        moneyIcon = (ImageView) findViewById(R.id.choose_money);

        // Opens the reward picker with the user's current coins, a cap of 1000 per use and zero
        // for the other limits, and hands it awardLimitText, whose tag is later read as the
        // reward.
        moneyIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserInfo2 instance = UserInfo2.getInstance(QuestionCreateActivity.this);


                GoldRewardLimitEn dataEntity = new GoldRewardLimitEn();

                dataEntity.currentGold = (int) instance.getGoldCoin();

                dataEntity.dailyLimit = 0;
                dataEntity.eachTimeLimit = 1000;
                dataEntity.singleRewardNum = 0;

                rewardDialog = new GoldAwardDialog().showGoldAwardDialog(activity, dataEntity,
                        "question", 0L, awardLimitText);


            }
        });

        awardLimitText = (TextView) findViewById(R.id.tv_award_limit);

        // The reward label opens the same picker with the same limits, so the amount can be
        // changed after it is set.
        awardLimitText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                UserInfo2 instance = UserInfo2.getInstance(QuestionCreateActivity.this);

                GoldRewardLimitEn dataEntity = new GoldRewardLimitEn();

                dataEntity.currentGold = (int) instance.getGoldCoin();

                dataEntity.dailyLimit = 0;
                dataEntity.eachTimeLimit = 1000;
                dataEntity.singleRewardNum = 0;

                rewardDialog = new GoldAwardDialog().showGoldAwardDialog(activity, dataEntity,
                        "question", 0L, awardLimitText);

            }
        });

        inviteExportIcon = (ImageView) findViewById(R.id.img_invite_export);
        // Ignores rapid repeat taps, then requests the user's expert-invite counts; the reply is
        // handled in respGetUserNBR.
        inviteExportIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isFastDoubleClick()) {
                    return;
                }

                ((ApiManager) appRuntime.getManager(3)).getUserNbr();
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        appRuntime.unregisterObserver(questionListener);
        appRuntime.unregisterObserver(forbidListener);
    }

    @Override
    public void onBackPressed() {
        //如果编写内容为空，直接返回，否则提示用户
        String content = contentEdit.getText().toString();
        if (TextUtils.isEmpty(content)) {
            super.onBackPressed();
        } else {
            if (quitDialog != null) {
                quitDialog.show();
            }
        }
    }

    // 邀请同事
    private void invitePeople() {
        // Request code 3 matches the branch in onActivityResult that replaces inviteContacts; the
        // current list is passed along to the picker.
        InvitePersonActivity.launch(activity, 3, InvitePersonActivity.TYPE_NEW_INVITE_ANSWER, inviteContacts, null);
    }

    // 邀请专家
    private void inviteExperts() {
        // Request code 5 matches the branch in onActivityResult that replaces expertContacts.
        InviteExportActivity.launch(activity, 5, InviteExportActivity.TYPE_NEW_INVITE_EXPORT, expertContacts, null);
    }

    /**
     * 开始上传相关（如有）
     */
    public void submitQuestion() {
        // Sets submitting and shows the overlay before any network call. With photos selected,
        // they are uploaded with type 0 and the chain resumes in respPostQuestionUploadPhoto; with
        // none, the question is sent directly.
        Set<Uri> selectedImages = dynImageLayout.getSelectedImages();
        submitting = true;
        progressLayout.setVisibility(View.VISIBLE);
        // 尝试上传图片
        if (selectedImages != null && selectedImages.size() > 0) {
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            apiManager.uploadQuestionPhotos(selectedImages, 0);
        } else {
            // 没有照片，直接提交问答
            submitWithPhotos(null);
        }
    }

    /**
     * Rebuilds the invitee list from both sources, turns each user id into a string, collects the
     * selected tag ids and the reward, and sends the add request. A person in both lists is sent
     * twice. The outcome arrives in respAddQuestion.
     */
    private void submitWithPhotos(List<UploadPhoto> photos) {
        selectedContacts.clear();
        selectedContacts.addAll(inviteContacts);
        selectedContacts.addAll(expertContacts);
        String content = contentEdit.getText().toString().trim();
        //@人参数赋值
        String[] atUserIds;
        if (selectedContacts == null || selectedContacts.isEmpty()) {
            atUserIds = new String[0];
        } else {
            int count = selectedContacts.size();
            atUserIds = new String[count];
            for (int i = 0; i < count; i++) {
                atUserIds[i] = "" + selectedContacts.get(i).user_id;
            }
        }
        List<Integer> selectedTagIds = getSelectedTagIds();

        int gold = 0;
        if (awardLimitText.getTag() != null) {
            gold = Integer.parseInt(awardLimitText.getTag().toString());
        }

        ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
        apiManager.addQuestion(content, atUserIds, selectedTagIds, photos, gold);
    }

    /**
     * Keeps only tags marked selected; the add-tag entry is created unselected, so it is not
     * counted even if the list holds it.
     */
    private List<Integer> getSelectedTagIds() {
        List<WordTagEn> tags = tagWrapView.getWordTagEnList();
        List<Integer> selectedTagIds = new ArrayList<>();
        for (WordTagEn tag : tags) {
            if (tag.isSelected()) {
                selectedTagIds.add(tag.getId());
            }
        }
        return selectedTagIds;
    }

    /**
     * 提交问答
     */
    protected void sendQuestion() {

        // The guards run in order: network, an already running submission, trimmed length between
        // 6 and 1000, then the tag minimum. For example "  hello " trims to 5 characters and is
        // rejected. On success the search starts and the send button stays disabled until its
        // reply.
        if (!NetworkUtil.isNetworkConnected(activity)) {
            ToastUtil.showToast(activity, getString(R.string.error_network_try));
            return;
        }

        // The submitting flag set by submitQuestion keeps a second tap from starting a duplicate
        // submission.
        if (isFinishing() || submitting) {
            ToastUtil.showToast(activity, getString(R.string.committing_wait));
            return;
        }

        try {
            String content = contentEdit.getText().toString().trim();
            inputMethodManager.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            if (TextUtils.isEmpty(content)) {
                ToastUtil.showToast(activity, getString(R.string.input_content));
                return;
            } else if (content.length() < 6) {
                Toast.makeText(activity, R.string.hint_create_question, Toast.LENGTH_SHORT).show();
                return;
            } else if (content.length() > 1000) {
                ToastUtil.showToast(
                        activity,
                        activity.getResources().getQuantityString(R.plurals.tip_input_limit_count, 1000,
                                1000));
                return;
            }
            // 标签
            if (tagEnabled) {
                List<Integer> selectedTagIds = getSelectedTagIds();
                // With the default minimum of 0 this check always passes.
                if (selectedTagIds.size() < tagMin) {
                    ToastUtil.showToast(activity, String.format(getString(R.string.toast_at_least_tag), tagMin));
                    return;
                }
            }

            //先进行相似问题筛选
            ApiManager apiManager = (ApiManager) appRuntime.getManager(3);
            // The untrimmed text is sent to the similarity search, while the add request later
            // uses the trimmed text.
            apiManager.selectMatchPassHalf(contentEdit.getText().toString());

            progressLayout.setVisibility(View.VISIBLE);
            setTitlebarTextEnabled(LOC_RIGHT, false);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean getLocalImage() {
        // If the storage helper returns true, the no-space toast is shown and false is returned.
        // Otherwise the photo picker opens with the paths already chosen, under request code 1 in
        // nine-photo mode. It returns true even when launching the picker throws.
        FLog.d("QuestionCreateActivity", ">>>>>>>> getLocalImage() <<<<<<<<");
        if (StorageUtil.isSDCardSapceForWriteWithTip(this, 2, 0, true)) {
            ToastUtil.showToast(this, getString(R.string.sdcard_no_space));
            return false;
        }
        try {
            // 用已选照片启动图片选择
            Set<Uri> selectedUris = dynImageLayout.getSelectedImages();
            ArrayList<String> selectedPaths = new ArrayList<>();
            for (Uri selectedUri : selectedUris) {
                String path = selectedUri.getPath();
                selectedPaths.add(path);
            }
            PhotoClassifyActivity.launch(this, selectedPaths, 1, PhotoClassifyActivity.CHOOSE_NINE_PHOTO);
        } catch (Exception e) {
            ToastUtil.showToast(this, R.string.get_local_image_error);
        }

        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1: {//相册取照片
                if (data != null) {
                    ArrayList<String> imagePaths = data.getStringArrayListExtra(PhotoClassifyActivity.EXTRA_IMAGE_URLS);
                    if (imagePaths != null) {
                        dynImageLayout.setImagePaths(imagePaths);
                    }
                }
            }
            break;
            case 21043: {//照相机照片
                if (cameraFile == null || !cameraFile.exists()) {
                    return;
                } else if (cameraFile.length() <= 0) {
                    cameraFile.delete();
                    return;
                }
                try {
                    cameraFile = ImageUtil.scaleAndRotateImage(this, cameraFile);
                    dynImageLayout.addImagePath(cameraFile.getAbsolutePath());
                } catch (IOException e) {
                    FLog.e("QuestionCreateActivity", e, " ImageUtil.scaleAndRotateImage(this, mImageFile);");
                }
            }
            break;

            case 3://选择联系人
                if (data == null) {
                    return;
                }
                Bundle bd = data.getExtras();
                if (null != bd) {
                    // The class loader must be set before reading parcelables from the bundle so
                    // the ContactEn entries can be rebuilt.
                    bd.setClassLoader(UserInfo2.class
                            .getClassLoader());
                    ArrayList<ContactEn> temp = bd
                            .getParcelableArrayList(InvitePersonActivity.INTENT_LIST_KEY);
                    if (temp != null) {
                        inviteContacts = temp;
                        selectedContacts.clear();
                        selectedContacts.addAll(inviteContacts);
                        selectedContacts.addAll(expertContacts);
                        this.showSelectedPeople(selectedContacts);
                    }
                }
                break;
            case 5:  //返回专家联系人
                if (data == null) {
                    return;
                }
                Bundle extras = data.getExtras();
                if (null != extras) {
                    extras.setClassLoader(UserInfo2.class
                            .getClassLoader());
                    ArrayList<ContactEn> experts = extras
                            .getParcelableArrayList(InviteExportActivity.INTENT_LIST_KEY_EXPERT);
                    if (experts != null) {
                        expertContacts = experts;
                        selectedContacts.clear();
                        selectedContacts.addAll(inviteContacts);
                        selectedContacts.addAll(expertContacts);
                        this.showSelectedPeople(selectedContacts);
                    }
                }
                break;
            case SELECT_TAG:
                if (data != null) {
                    // 非空的时候才清除
                    selectedTags.clear();
                    ArrayList<WordTagEn> tags = data.getParcelableArrayListExtra(SELECTED_TAG_LIST);
                    selectedTags.addAll(tags);
                    showSelectedTags(selectedTags);
                }
                break;
        }
    }

    // 显示已经选择的所有标签
    private void showSelectedTags(ArrayList<WordTagEn> selectedTags) {
        // Each tag gets its chip layout before the list is handed to the view. The first children
        // are then taken, in order, as the tag chips. A tap toggles both the chip and its
        // WordTagEn, so getSelectedTagIds sees the change. The add-tag button is appended again
        // after the tags.
        for (final WordTagEn tag : selectedTags) {
            tag.setLayoutResId(R.layout.tv_qa_tag);
        }
        tagWrapView.setWordTagEnList(selectedTags);

        for (int i = 0; i < selectedTags.size(); i++) {
            final TextView tagView = (TextView) tagWrapView.getChildAt(i);
            final WordTagEn tagItem = (WordTagEn) tagView.getTag();
            tagView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (tagView.isSelected()) {
                                tagView.setSelected(false);
                                tagItem.setSelected(false);
                            } else {
                                tagView.setSelected(true);
                                tagItem.setSelected(true);
                            }
                        }
                    }
            );

        }
        setupAddTagButton();
    }

    // 设置标签列表中末尾的添加标签按钮
    private void setupAddTagButton() {
        // Builds an unselected entry with the add-tag layout and id. Its click opens the tag
        // search with the current text and the current tag list.
        WordTagEn addTag = new WordTagEn();
        addTag.setLayoutResId(R.layout.tv_qa_add_tag);
        addTag.setText(getString(R.string.add_tag));
        addTag.setSelected(false);
        tagWrapView.addTagView(addTag, R.id.add_qa_tag);
        tagWrapView.findViewById(R.id.add_qa_tag).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                QaTagSelectSearchActivity.launchForResult(QuestionCreateActivity.this, contentEdit.getText().toString(), tagWrapView.getWordTagEnList());
            }
        });
    }

    /**
     * A null list leaves the grid unchanged. Otherwise a new adapter is set, and the grid height
     * is recomputed so every cell shows inside the surrounding scroll view.
     */
    void showSelectedPeople(ArrayList<ContactEn> contacts) {
        if (contacts != null) {
            ContactGridAdapter adapter = new ContactGridAdapter(activity, contacts);
            peopleGrid.setAdapter(adapter);
            NDTextUtil.setGridViewHeightWithinScrollView(activity, peopleGrid);
        }
    }

    /**
     * 延迟300毫秒，显示键盘
     *
     * @param view 接受键盘输入的view
     */
    public static void showKeyboard(final View view) {
        // Each call creates a new Timer whose task runs after 300 ms on the timer's own thread and
        // asks the view's input method service to show the keyboard.
        Timer t = new Timer();
        t.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager m = (InputMethodManager) view.getContext().getSystemService(INPUT_METHOD_SERVICE);
                m.showSoftInput(view, 0);
            }
        }, 300);
    }
}
