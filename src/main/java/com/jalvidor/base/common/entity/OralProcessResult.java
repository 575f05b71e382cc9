package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

import java.util.List;

/**
 * Answer of the oral evaluation (transmit with init). Listeners receive it re-serialized as JSON,
 * so the capitalised fields keep the service's key names; word and sentence details stay untyped.
 */
public class OralProcessResult extends BaseEntity {

    /**
     * These field names are the JSON keys listeners receive, so renaming one changes their input.
     */
    public double PronAccuracy;

    public double PronFluency;

    public double PronCompletion;

    /**
     * Left untyped so re-serializing keeps whatever nested structure arrived.
     */
    public List<Object> Words;

    public String SessionId;

    public String AudioUrl;

    public List<Object> SentenceInfoSet;

    /**
     * Evaluation state of the session, e.g. "Finished".
     */
    public String Status;

    public double SuggestedScore;

    public String RequestId;
}
