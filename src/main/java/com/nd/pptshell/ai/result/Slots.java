/*
 * One value inside a Semantic or Param; the AIResult helpers fill only normValue, input and key,
 * setting key "Text", input "text" and the answer as normValue.
 */
package com.nd.pptshell.ai.result;

public class Slots {
    /**
     * name, value and question have no setter here and show only in toString.
     */
    private String name;
    private String value;
    private String normValue;
    private String question;
    private String key;

    private String input;
    public void setNormValue(String normValue) {
        this.normValue = normValue;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public void setInput(String input) {
        this.input = input;
    }

    @Override
    public String toString() {
        return "Slots{" +
                "name='" + name + '\'' +
                ", value='" + value + '\'' +
                ", normValue='" + normValue + '\'' +
                ", question='" + question + '\'' +
                ", key='" + key + '\'' +
                ", input='" + input + '\'' +
                '}';
    }
}
