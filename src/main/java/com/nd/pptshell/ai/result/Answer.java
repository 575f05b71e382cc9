/*
 * Wraps the reply text that AIResult places into its speech slot.
 */
package com.nd.pptshell.ai.result;

public class Answer {
    private String text;

    public void setText(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }
}
