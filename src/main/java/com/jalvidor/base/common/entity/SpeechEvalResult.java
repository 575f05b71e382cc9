/*
 * Speech evaluation result: result text, word count, audio duration, an untyped WordList, the
 * request id and a ServerError.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

public class SpeechEvalResult extends BaseEntity {
    public String result;
    public int word_size;
    public int audio_duration;
    public List<Object> WordList;
    public String request_id;
    public ServerError error;
}
