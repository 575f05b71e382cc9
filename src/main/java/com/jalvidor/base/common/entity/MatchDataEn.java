/*
 * Groups search matches by kind into one entity: a user, questions, answers, knowledge, two
 * ArrangeListEn lists, topic groups and microblog moments. Each section is a private field with a
 * plain getter and setter, and it stays null until set. SearchResultEn exposes this object through
 * getData.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class MatchDataEn extends BaseEntity {

    private UserEn user;

    private LGProblemList question;

    private ProblemAndAnswerList answer;

    private EntityListResult knowledge;

    /**
     * Study arrangements and electives share the ArrangeListEn type, so only the field tells the
     * two apart. Swapping the getters would go unnoticed by the compiler.
     */
    private ArrangeListEn studyArrange;

    private ArrangeListEn elective;

    private TopicGroupListEn topicGroup;

    private MomentListEn microblog;

    public UserEn getUser() {
        return user;
    }

    public void setUser(UserEn user) {
        this.user = user;
    }

    public LGProblemList getQuestion() {
        return question;
    }

    public void setQuestion(LGProblemList question) {
        this.question = question;
    }

    public ProblemAndAnswerList getAnswer() {
        return answer;
    }

    public void setAnswer(ProblemAndAnswerList answer) {
        this.answer = answer;
    }

    public EntityListResult getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(EntityListResult knowledge) {
        this.knowledge = knowledge;
    }

    public ArrangeListEn getStudyArrange() {
        return studyArrange;
    }

    public void setStudyArrange(ArrangeListEn studyArrange) {
        this.studyArrange = studyArrange;
    }

    public ArrangeListEn getElective() {
        return elective;
    }

    public void setElective(ArrangeListEn elective) {
        this.elective = elective;
    }

    public TopicGroupListEn getTopicGroup() {
        return topicGroup;
    }

    public void setTopicGroup(TopicGroupListEn topicGroup) {
        this.topicGroup = topicGroup;
    }

    public MomentListEn getMicroblog() {
        return microblog;
    }

    public void setMicroblog(MomentListEn microblog) {
        this.microblog = microblog;
    }
}
