/*
 * Holds an AI service reply, annotated for fastjson, with helpers that turn replies into one
 * spoken-answer shape. format copies the first data item's field for the current service into an
 * Answer; when an answer exists it strips [kN] markers, replaces semantic with a single "3D_Say"
 * entry carrying the text in a "Text" slot, sets param intent "answer" and renames service to
 * "NDAI". getAnswerResult builds that shape directly, and getEventSourceBean builds a result
 * carrying the user text and its source.
 */
package com.nd.pptshell.ai.result;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AIResult {
    /**
     * Result code; both factory methods set 0.
     */
    private int rc;
    private String msg;
    private List<Semantic> semantic;
    private String service;
    private String text;
    /**
     * Filled by format or getAnswerResult, or left from parsing.
     */
    private Answer answer;
    private ResultData data;
    private String template;
    private Param param;

    public AIResult() {

    }


    public void setData(ResultData data) {
        this.data = data;
    }

    public ResultData getData() {
        return data;
    }


    public void setSemantic(List<Semantic> semantic) {
        this.semantic = semantic;
    }

    public List<Semantic> getSemantic() {
        return semantic;
    }


    public void setService(String service) {
        this.service = service;
    }

    public String getService() {
        return service;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setAnswer(Answer answer) {
        this.answer = answer;
    }

    public Answer getAnswer() {
        return answer;
    }


    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getRc() {
        return rc;
    }


    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public void setParam(Param param) {
        this.param = param;
    }

    public Param getParam() {
        return param;
    }

    /**
     * fastjson would write this is-getter as a "valid" property; the annotation keeps it out. A
     * null or empty service is invalid.
     */
    @com.alibaba.fastjson.annotation.JSONField(serialize = false)
    public boolean isValid() {
        return service != null && !service.isEmpty();
    }

    /**
     * Needs data with at least one item for the listed services, as get(0) throws on an empty
     * list; the first six names compare case-sensitively, chineseZodiac and idiom ignore case, and
     * others leave the answer untouched.
     */
    public void format() {
        if ("translation".equals(service)) {
            String text = data.getItems().get(0).getTranslation();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("joke".equals(service)) {
            String text = data.getItems().get(0).getJoke();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("holiday".equals(service)) {
            String text = data.getItems().get(0).getHoliday();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("poetry".equals(service)) {
            String text = data.getItems().get(0).getJoke();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("baike".equals(service)) {
            String text = data.getItems().get(0).getBaike();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("wordFinding".equals(service)) {
            Semantic semantic = this.getSemantic().get(0);
            String text = null;
            // Uses only the first antonym or synonym; any other intent leaves text null and sets
            // no answer.
            if ("ANTONYM_QUERY".equalsIgnoreCase(semantic.getIntent())) {
                text = data.getItems().get(0).getAntonyms().get(0);
            } else if ("SYNONYM_QUERY".equalsIgnoreCase(semantic.getIntent())) {
                text = data.getItems().get(0).getSynonyms().get(0);
            }
            if (text != null) {
                Answer answer = new Answer();
                answer.setText(text);
                this.setAnswer(answer);
            }
        } else if ("chineseZodiac".equalsIgnoreCase(service)) {
            String text = data.getItems().get(0).getZodiac();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        } else if ("idiom".equalsIgnoreCase(service)) {
            String text = data.getItems().get(0).getHoliday();
            Answer answer = new Answer();
            answer.setText(text);
            this.setAnswer(answer);
        }


        // Also runs for an answer already present before format was called.
        if (this.getAnswer() != null) {
            // The answer text must be non-null, as Pattern.matcher rejects null.
            String text = filter(this.getAnswer().getText());
            Param param = new Param();
            param.setIntent("answer");
            List<Slots> slots = new ArrayList<Slots>();
            param.setSlots(slots);
            // The param gets an empty slot list; the text goes only into the semantic slot.
            this.setParam(param);

            Slots slot = new Slots();
            slot.setNormValue(text);
            slot.setInput("text");
            slot.setKey("Text");
            List<Slots> slotsList = new ArrayList<Slots>();
            slotsList.add(slot);

            Semantic semantic = new Semantic();
            semantic.setIntent("3D_Say");
            semantic.setSlots(slotsList);

            List<Semantic> semanticList = new ArrayList<Semantic>();
            semanticList.add(semantic);
            this.setSemantic(semanticList);
            this.setService("NDAI");
        }

    }

    // Removes markers like "[k0]" from the answer text.
    private static  String filter(String text) {
        // Matches one digit only: "[k3]Hi" becomes "Hi", while "[k12]" stays.
        String regExp = "\\[k\\d\\]";
        Pattern p = Pattern.compile(regExp);
        Matcher m = p.matcher(text);
        return m.replaceAll("");
    }

    /**
     * The text becomes the result text and the param input and intent; version 2 replaces Param's
     * default of 1, and no answer or semantic is set.
     */
    public static AIResult getEventSourceBean (String text, String source) {
        AIResult result = new AIResult();
        result.setRc(0);
        result.setText(text);
        result.setService("NDAI");
        Param param = new Param();
        param.setSource(source);
        param.setPlatform("Android");
        param.setVersion(2);
        param.setInput(text);
        param.setIntent(text);
        result.setParam(param);
        return result;
    }

    /**
     * Same shape as format produces, but the answer text is not filtered and text keeps the user's
     * words.
     */
    public static AIResult getAnswerResult(String text, String answer) {
        AIResult result = new AIResult();
        result.setRc(0);
        result.setService("NDAI");
        Param param = new Param();
        param.setIntent("answer");
        List<Slots> slots = new ArrayList<Slots>();
        param.setSlots(slots);
        result.setParam(param);

        Slots slot = new Slots();
        slot.setNormValue(answer);
        slot.setInput("text");
        slot.setKey("Text");
        List<Slots> slotsList = new ArrayList<Slots>();
        slotsList.add(slot);

        Semantic semantic = new Semantic();
        semantic.setIntent("3D_Say");
        semantic.setSlots(slotsList);

        List<Semantic> semanticList = new ArrayList<Semantic>();
        semanticList.add(semantic);
        result.setSemantic(semanticList);

        Answer answer2 = new Answer();
        answer2.setText(answer);
        result.setAnswer(answer2);
        result.setText(text);
        return result;
    }

    @Override
    public String toString() {
        return "AIResultBean{" +
                "rc=" + rc +
                ", msg='" + msg + '\'' +
                ", semantic=" + semantic +
                ", service='" + service + '\'' +
                ", text='" + text + '\'' +
                ", answer=" + answer +
                ", data=" + data +
                ", template='" + template + '\'' +
                ", param=" + param +
                '}';
    }
}
