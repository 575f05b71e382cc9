/*
 * create builds the dialog and returns this, so a caller can chain create(...).show(). dialog
 * stays null until a create call gets both an activity and content. show does nothing while dialog
 * is null or already showing.
 */
package com.jalvidor.base.view;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.jalvidor.base.R;
import com.jalvidor.base.common.entity.CertificateDetail;

/**
 * Shows an earned certificate: background, optional photo, title, holder, text, issuer, dates,
 * serial number and stamp. Tapping it closes it.
 */
public class CertDialog {

    private Dialog dialog;

    /** Builds the dialog for the certificate; with no content there is no dialog. */
    public CertDialog create(Activity activity, CertificateDetail.CertificateContent content) {
        // Leaves dialog unchanged, which is null on a first call, so a later show does nothing.
        if (activity == null || content == null) {
            return this;
        }
        dialog = new Dialog(activity, R.style.ViewsCommonDialog);
        View root = View.inflate(activity, R.layout.dialog_cert, null);
        setImage(root, R.id.cert_background, content.backgroundImgUrl);
        setImage(root, R.id.cert_stamp, content.stampImgUrl);
        // The head photo is set and shown only when showHead is exactly "1". Otherwise the view
        // keeps the visibility set in the layout.
        if ("1".equals(content.showHead)) {
            setImage(root, R.id.cert_head, content.headImgUrl);
            root.findViewById(R.id.cert_head).setVisibility(View.VISIBLE);
        }
        setText(root, R.id.cert_title, content.title);
        setText(root, R.id.cert_name, content.name);
        setText(root, R.id.cert_context, content.context);
        setText(root, R.id.cert_issuer, content.issuedBy);
        String time = content.createTime;
        // With start "A" and end "B" the text is "A - B", and with a null start it is " - B".
        // Without an expiration it is the start alone, or "" when that is null too.
        if (!TextUtils.isEmpty(content.expirationTime)) {
            time = (time == null ? "" : time) + " - " + content.expirationTime;
        }
        setText(root, R.id.cert_time, time);
        // Prefers serialNumStr and falls back to serialNum when it is null or empty.
        setText(root, R.id.cert_serial, TextUtils.isEmpty(content.serialNumStr) ? content.serialNum : content.serialNumStr);
        root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closes the dialog built by this create call.
                dialog.dismiss();
            }
        });
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        return this;
    }

    private static void setImage(View root, int id, String url) {
        // An empty or null URL leaves whatever image the layout shows there.
        if (!TextUtils.isEmpty(url)) {
            ((SimpleDraweeView) root.findViewById(id)).setImageURI(Uri.parse(url));
        }
    }

    private static void setText(View root, int id, String text) {
        ((TextView) root.findViewById(id)).setText(text == null ? "" : text);
    }

    public Dialog getDialog() {
        return dialog;
    }

    public void show() {
        // The isShowing check keeps a repeated show from reopening a visible dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }
}
