/*
 * Shows an information page with three actions. A tappable span in the text opens an offline KYC
 * web page inside the app's web view activity, another text view opens a PDF document through an
 * ACTION_VIEW intent, and a button moves the flow on. The button broadcasts a "data_one" intent
 * whose data extra is important_information, leaving the next step to the host; it sets no
 * button_type extra.
 */
package com.fendabex.TabFragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.fendabex.R;
import com.fendabex.URLWebViewWithoutTabNav;
import com.fendabex.reuse.Constants;

public class PrematureImportantInformation extends Fragment {
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    public TextView tvOfilenAadhar,tvAadharOflinePdf;
    public Button btnAction;
    /**
     * Set to the host activity in onViewCreated; the span and PDF click handlers use it and can
     * only fire after that point.
     */
    private Context ctx;

    public PrematureImportantInformation() {
        // Required empty public constructor
    }
    public static PrematureImportantInformation newInstance(String param1, String param2) {
        PrematureImportantInformation fragment = new PrematureImportantInformation();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_premature_important_information, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ctx = getActivity();
        tvOfilenAadhar = view.findViewById(R.id.tvOfilenAadhar);
        tvAadharOflinePdf = view.findViewById(R.id.tvAadharOflinePdf);
        btnAction = view.findViewById(R.id.btnAction);

        // onClick opens the in-app web view, passing the page address in the url extra.
        // updateDrawState colours the span red while the text view is pressed and blue otherwise,
        // then invalidates the view so the new colour is drawn.
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View textView) {
                Intent intent = new Intent(ctx,URLWebViewWithoutTabNav.class);
                intent.putExtra("url","https://resident.uidai.gov.in/offline-kyc");
                startActivity(intent);
                textView.invalidate();
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(tvOfilenAadhar.isPressed() ? Color.RED : Color.BLUE);
                tvOfilenAadhar.invalidate();
            }
        };
        // A transparent highlight stops a tap from painting a background over the link text,
        // leaving the pressed colour to updateDrawState.
        tvOfilenAadhar.setHighlightColor(Color.TRANSPARENT);

        SpannableString ssb = new SpannableString(getResources().getString(R.string.iminfo7));
        // 268 and 283 are character offsets into R.string.iminfo7, so editing that text means
        // moving them as well. An end past the string length makes setSpan throw.
        ssb.setSpan(clickableSpan, 268, 283, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tvOfilenAadhar.setText(ssb, TextView.BufferType.SPANNABLE);
        tvOfilenAadhar.setMovementMethod(LinkMovementMethod.getInstance());

        tvAadharOflinePdf.setOnClickListener(v -> {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW);
            launchBrowser.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            launchBrowser.setDataAndType(Uri.parse("https://docs.example/AadharZipDoquments/Offline-Aadhaar-eKYC-process.pdf"), ctx.getContentResolver().getType(
                    Uri.parse("https://docs.example/AadharZipDoquments/Offline-Aadhaar-eKYC-process.pdf")));
            // Started through the activity context; if no installed app can view the Uri,
            // startActivity throws ActivityNotFoundException.
            ctx.startActivity(launchBrowser);
        });

        btnAction.setOnClickListener(v -> {
            Constants.globalReqObject.toString();
            // The host receives this on the shared data_one action and tells the pages apart by
            // the data extra.
            Intent intent = new Intent("data_one");
            intent.putExtra("data","important_information");
            getActivity().sendBroadcast(intent);
        });
    }
}
