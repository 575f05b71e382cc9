/*
 * Request parameters for sentence evaluation: action and version, sequencing (SeqId, IsEnd), voice
 * type, encoding and data as a string, modes, reference text, score coefficient, server type and
 * session id.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SentenceEvalRequest extends BaseEntity {

    public String Action;

    public String Version;

    public int SeqId;

    public int IsEnd;

    public int VoiceFileType;

    public int VoiceEncodeType;

    public String UserVoiceData;

    public int EvalMode;

    public int WorkMode;

    public String RefText;

    public double ScoreCoeff;

    public int ServerType;

    public String SessionId;

}
