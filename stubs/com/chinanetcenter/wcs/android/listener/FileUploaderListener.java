// Stand-in for the upload listener of the Wangsu cloud storage (WCS) Android SDK, which Maven Central
// does not serve: the uploader calls onSuccess with the HTTP status and the server's JSON answer, or
// onFailure with the error message.
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;

import org.json.JSONObject;

public abstract class FileUploaderListener {

    public abstract void onSuccess(int httpStatusCode, JSONObject response);

    public abstract void onFailure(OperationMessage operationMessage);
}
