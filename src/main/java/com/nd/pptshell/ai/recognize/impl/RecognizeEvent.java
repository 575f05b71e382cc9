/*
 * Mutable event object posted on EventBus to report recognition state.
 */
package com.nd.pptshell.ai.recognize.impl;

public class RecognizeEvent {
    public int type;
    public int status;
    public int flag;
    public Object payload;
}
