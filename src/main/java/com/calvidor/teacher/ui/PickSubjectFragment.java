/*
 * Lets the user choose which of subjects two and three they teach, using two checkboxes in a
 * dialog. The boxes are preset from the teachType argument, and the sure button turns the checked
 * state back into one SUBJECT_* code, which it sends through UserLogic.modifyInfo. When the modify
 * request succeeds, the cached current user gets the new code and its label, the listener receives
 * the label, UserProfileChangedEvent is posted and the dialog closes. The teachType field carries
 * the code from onClick to onModifyProfileSuccess.
 */
package com.calvidor.teacher.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.event.UserProfileChangedEvent;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;

import de.greenrobot.event.EventBus;

public class PickSubjectFragment extends DialogFragment implements
        View.OnClickListener, UserLogic.ModifyProfileCallback {
    private CheckBox mSubject2;
    private CheckBox mSubject3;

    private TextView mCancel;
    private TextView mSure;

    /**
     * Starts as the argument code. onClick overwrites it before sending, and
     * onModifyProfileSuccess reads it to build the label.
     */
    private int teachType;


    public static final String TAG = PickSubjectFragment.class.getSimpleName();

    /**
     * Teach-type codes sent to the server and stored on the user.
     */
    public static final int SUBJECT_BOTH = 0;
    public static final int SUBJECT_TWO = 1;
    public static final int SUBJECT_THREE = 2;

    //科目修改成功后回传所教科目文字
    private OnObjectChangeListener listener;

    /**
     * subject should be one of the SUBJECT_* codes. Any other value leaves both boxes as the
     * layout defines them. The subject is kept in the arguments; a dialog the system recreates
     * takes its host activity as the listener.
     */
    public static PickSubjectFragment newInstance(int subject, OnObjectChangeListener listener) {
        PickSubjectFragment fragment = new PickSubjectFragment();
        Bundle args = new Bundle();
        args.putInt("teachType", subject);
        fragment.setArguments(args);
        fragment.listener = listener;
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        teachType = getArguments().getInt("teachType");
        // If the host activity does not implement OnObjectChangeListener, this cast throws
        // ClassCastException.
        if (listener == null) {
            listener = (OnObjectChangeListener) getActivity();
        }
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_subject, container, false);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mSure = (TextView) view.findViewById(R.id.sure);

        mSubject2 = (CheckBox) view.findViewById(R.id.subject_2);
        mSubject3 = (CheckBox) view.findViewById(R.id.subject_3);

        // initSubject has to run after both checkboxes are found, because it sets their checked
        // state.
        initSubject(teachType);

        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    private void initSubject(int subject) {
        switch (subject) {
            case SUBJECT_BOTH:
                mSubject2.setChecked(true);
                mSubject3.setChecked(true);
                break;
            case SUBJECT_TWO:
                mSubject2.setChecked(true);
                mSubject3.setChecked(false);
                break;
            case SUBJECT_THREE:
                mSubject2.setChecked(false);
                mSubject3.setChecked(true);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();

        } else if (v.getId() == R.id.sure) {
            // Both boxes checked map to SUBJECT_BOTH (0), only subject two maps to SUBJECT_TWO (1)
            // and only subject three maps to SUBJECT_THREE (2). With neither checked, a toast is
            // shown and no request is made. For example, opening with code 0 and unchecking
            // subject three sends 1.
            if (mSubject2.isChecked() && mSubject3.isChecked())
                teachType = SUBJECT_BOTH;      //科目2,3
            else if (mSubject2.isChecked() && !mSubject3.isChecked())
                teachType = SUBJECT_TWO;      //科目2
            else if (!mSubject2.isChecked() && mSubject3.isChecked())
                teachType = SUBJECT_THREE;      //科目3
            else if (!mSubject2.isChecked() && !mSubject3.isChecked()) {
                Toaster.showShort(getActivity(), "请选择所教科目");
                return;
            }

            // The result arrives through the ModifyProfileCallback methods below, and the dialog
            // stays open until one of them runs.
            UserLogic.modifyInfo(null, null, null, teachType, this);

        }
    }

    @Override
    public void onModifyProfileSuccess() {
        Toaster.showShort(getActivity(), "修改成功");

        String tech_type_word = "";

        // The label comes from the same teachType that was just sent, so the cached user and the
        // listener get matching code and text.
        switch (teachType) {
            case SUBJECT_BOTH:
                tech_type_word = "科目二/科目三";
                break;
            case SUBJECT_TWO:
                tech_type_word = "科目二";
                break;
            case SUBJECT_THREE:
                tech_type_word = "科目三";
                break;
        }

        // 修改本地User
        User user = User.getCurrentUser();
        user.setTech_type(teachType);
        user.setTech_type_word(tech_type_word);
        User.setCurrentUser(user);

        if (listener != null)
            listener.OnObjectChange(tech_type_word);


        // The event is posted after the cached user has been updated, so subscribers that read the
        // current user see the new teach type.
        EventBus.getDefault().post(new UserProfileChangedEvent());


        dismiss();

    }

    @Override
    public void onModifyProfileFailure(int errorCode, String errorMessage) {
        Toaster.showShort(getActivity(), errorMessage);
        dismiss();
    }

    @Override
    public void onModifyProfileError(Exception error) {
        HandleErrorsLogic.def(getActivity(), error);
    }

    /**
     * The listener receives the subject label text, not the numeric code.
     */
    public interface OnObjectChangeListener {
        void OnObjectChange(String object);
    }

}
