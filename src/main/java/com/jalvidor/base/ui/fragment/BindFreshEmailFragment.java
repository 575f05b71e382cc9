/*
 * Shows which email is being bound, plus a sentence whose middle part is a link that calls the
 * delegate's onBindFreshEmail. The sentence is built from a prefix string, a clickable span over
 * the whole middle string, and a suffix string. The info line is rebuilt on every resume from
 * getBindingEmail, so it shows the delegate's current value.
 */
package com.jalvidor.base.ui.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jalvidor.base.R;

public class BindFreshEmailFragment extends BaseFragment<BindFreshEmailFragment.FreshEmailCallback> {

    private TextView infoText = null;
    private TextView freshText = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_bind_email_fresh, container, false);
        initViews(rootView);
        return rootView;
    }

    private void initViews(View rootView) {
        infoText = (TextView)rootView.findViewById(R.id.tv_bind_email_info);
        freshText = (TextView)rootView.findViewById(R.id.tv_bind_email_fresh);

        SpannableString ss = new SpannableString(getResources().getString(R.string.bind_email_fresh));
        // The span covers 0 to the middle string's length only; the prefix and suffix are added as
        // separate text and stay plain.
        ss.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                // Draws the link in color_f with no underline.
                ds.setColor(getActivity().getResources().getColor(R.color.color_f));
                ds.setUnderlineText(false);
            }

            @Override
            public void onClick(View widget) {
                mDelegate.onBindFreshEmail();
            }
        }, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // A transparent highlight hides the background the framework paints while a link is
        // pressed.
        freshText.setHighlightColor(Color.TRANSPARENT);
        freshText.setText(R.string.bind_email_fresh_prefix);
        freshText.append(ss);
        freshText.append(getString(R.string.bind_email_fresh_suffix));
        // Without LinkMovementMethod the ClickableSpan would not receive taps.
        freshText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Inserts the delegate's email into the bind_email_info format string.
        infoText.setText(String.format(getResources().getString(R.string.bind_email_info), mDelegate.getBindingEmail()));
    }

    public interface FreshEmailCallback {
        void onBindFreshEmail();
        String getBindingEmail();
    }

}
