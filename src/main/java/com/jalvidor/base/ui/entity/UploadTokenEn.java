/*
 * Wraps a single upload token string in an entity.
 */
package com.jalvidor.base.ui.entity;

import com.jalvidor.base.base.BaseEntity;

public class UploadTokenEn extends BaseEntity{
    public String upload_token;// (这个是7牛上传的标识)
}
