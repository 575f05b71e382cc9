/*
 * Parameters of a speech evaluation request with capitalized field names, audio carried as a
 * string in Data with its length in DataLen, plus service, format and project settings.
 */
package com.jalvidor.base.common.entity;

import com.jalvidor.base.base.BaseEntity;

public class SpeechEvalRequest extends BaseEntity {
    public String Action;
    public String Version;
    public String EngSerViceType;
    public int SourceType;
    public String VoiceFormat;
    public int SubServiceType;
    public String UsrAudioKey;
    public String Data;
    public int DataLen;
    public int ProjectId;


}
