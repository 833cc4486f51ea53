/*
 * Asks whether to call a phone number and places the call. newInstance stores a flag and the
 * number in the arguments. onCreate reads them back, makes the dialog non-cancelable and sets a
 * frameless style. onCreateView binds the views and lets the back key close the dialog.
 * onViewCreated then reshapes the layout according to the flag. Cancel just dismisses, while call
 * starts an ACTION_CALL intent for the number and then dismisses.
 */
package com.calvidor.teacher.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.teacher.R;
import com.calvidor.teacher.ui.widget.WheelView.DensityUtil;

public class ContactPhoneDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * True gives the student layout: no title, line or service time, and a prompt naming the
     * number. False keeps the layout and only shrinks the icon area.
     */
    private boolean isContactStudent;
    private String phoneNumber;
    private Button mCancel;
    private Button mCall;
    private ImageView mPhoneIcon, mTitleIcon;
    private TextView mTitle, mPhoneView, mServiceTime;
    private View mLine;
    private FrameLayout mIconLayout;

    /**
     * Values are kept in the arguments bundle, so a fragment the system recreates keeps them.
     */
    public static ContactPhoneDialogFragment newInstance(boolean isContactStudent, String phoneNumber) {
        ContactPhoneDialogFragment csdf = new ContactPhoneDialogFragment();
        Bundle args = new Bundle();
        args.putBoolean("isContactStudent", isContactStudent);
        args.putString("phoneNumber", phoneNumber);
        csdf.setArguments(args);
        return csdf;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_contact_service_dialog, container, false);
        mCancel = (Button) v.findViewById(R.id.cancel);
        mCall = (Button) v.findViewById(R.id.call);
        mPhoneIcon = (ImageView) v.findViewById(R.id.phone_icon);
        mTitle = (TextView) v.findViewById(R.id.title);
        mPhoneView = (TextView) v.findViewById(R.id.phoneView);
        mServiceTime = (TextView) v.findViewById(R.id.service_time);
        mLine = v.findViewById(R.id.line);
        mTitleIcon = (ImageView) v.findViewById(R.id.title_icon);
        mIconLayout = (FrameLayout) v.findViewById(R.id.icon_layout);
        mCancel.setOnClickListener(this);
        mCall.setOnClickListener(this);
        // setCancelable(false) in onCreate stops Back from closing the dialog, so this listener is
        // what lets Back dismiss it.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Reacts only to the key-down event, so one press dismisses once; the matching
                // key-up is left unhandled.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    dismiss();
                    return true;
                }
                return false;
            }
        });
        // A transparent window background, so only the drawn layout is visible around the content.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return v;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These values exist only when the fragment was built through newInstance.
        isContactStudent = getArguments().getBoolean("isContactStudent");
        phoneNumber = getArguments().getString("phoneNumber");
        setCancelable(false);
        // setStyle must run before the dialog is created, which is why it sits in onCreate rather
        // than in onCreateView.
        this.setStyle(STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        if (isContactStudent) {
            mTitle.setVisibility(View.GONE);
            mTitleIcon.setBackgroundResource(R.drawable.icn_dial_student);
            mLine.setVisibility(View.GONE);
            mServiceTime.setVisibility(View.GONE);
            // Puts the question on the first line and the number on a second line, after the
            // newline.
            mPhoneView.setText(String.format("%s%s", "现在立即联系学员吗?", "\n拨打电话: " + phoneNumber));
            mPhoneView.setTextSize(16);
            mPhoneIcon.setVisibility(View.GONE);
            mCall.setBackgroundResource(R.drawable.btn_default_yellow_circle);
            mCall.setText("确定");
        }else {
            // Sets the icon container to 30 in both width and height, each passed through
            // DensityUtil.dip2px.
            ViewGroup.LayoutParams params = mIconLayout.getLayoutParams();
            params.height = DensityUtil.dip2px(getActivity(),30);
            params.width = DensityUtil.dip2px(getActivity(), 30);
            mIconLayout.setLayoutParams(params);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.call:
                Intent intent = new Intent();
                // ACTION_CALL places the call directly instead of just opening the dialer. The
                // platform allows it only with the CALL_PHONE permission.
                intent.setAction(Intent.ACTION_CALL);
                intent.setData(Uri.parse("tel:" + phoneNumber));
                startActivity(intent);
                // Dismisses only after startActivity returns, so the dialog closes once the call
                // screen has been requested.
                dismiss();
                break;
        }
    }
}
