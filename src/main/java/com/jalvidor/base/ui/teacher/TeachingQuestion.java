/*
 * One teaching question with its options, score bounds, remark, images and the answers collected
 * for it; the images and answers lists start empty rather than null.
 */
package com.jalvidor.base.ui.teacher;

import com.jalvidor.base.base.BaseEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class TeachingQuestion extends BaseEntity implements Serializable {

    public String question; // 项目名称
    public String name;
    public String desc; // 项目评语
    public long question_id; // 项目问题id
    public long option_id; // 选项id
    public List<QuestionOption> option_list; // 项目问题中的选项

    /**
     * -1 means no score yet, so it stays distinct from a real score of 0.
     */
    public int score = -1; // 项目分数
    public int max_score; // 项目最大分数
    public String remark; // 项目评语

    public boolean is_check; // 是否展开项目图片
    public List<String> images = new ArrayList<>(); // 图片链接列表
    public boolean is_achieve;//导师评价是否打钩
    public int id;
    public List<TeachingAnswer> teaching_answer_list = new ArrayList<>(); // 回答问题的参数列表

}
