/*
 * Submits a written evaluation of a student for the order whose id arrives in the "extra_orderid"
 * intent extra. The text comes from one of four preset radio buttons, copied into mContent as the
 * selection changes. When none is checked, it comes from the free-text field at submit time.
 * Tapping the text field clears the radio selection and scrolls the layout up, and a tap outside
 * the focused field hides the keyboard and scrolls back. Success posts an EvaluateEvent on the
 * default EventBus before finishing.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.event.EvaluateEvent;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.OrdersLogic;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.ui.widget.WheelView.DensityUtil;
import com.calvidor.teacher.util.THKeybordUtils;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

import de.greenrobot.event.EventBus;

public class EvaluateStudentActivity extends BaseActivity implements View.OnClickListener, OrdersLogic.EvaluateStudentCallback,RadioGroup.OnCheckedChangeListener {
    public static final String TAG = EvaluateStudentActivity.class.getSimpleName();
    /**
     * Text to submit; set by onCheckedChanged from a preset, or read from the edit field in
     * onClick when no preset is checked.
     */
    private String mContent;

    @ViewById(R.id.submit)
    private Button mSubmit;
    @ViewById(R.id.evaluate_content)
    private EditText mEvaluateContent;
    @ViewById(R.id.outdoor_layout)
    private LinearLayout mOutdoorLayout;
    @ViewById(R.id.radio_group)
    private RadioGroup mRadioGroup;
    @ViewById(R.id.item_1)
    private RadioButton mItem1;
    @ViewById(R.id.item_2)
    private RadioButton mItem2;
    @ViewById(R.id.item_3)
    private RadioButton mItem3;
    @ViewById(R.id.item_4)
    private RadioButton mItem4;
    private int mOrderId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate_student);
        // Defaults to 0 when the extra is absent, which onClick treats as an invalid order and
        // refuses to submit.
        mOrderId = getIntent().getIntExtra("extra_orderid", 0);
        mSubmit.setOnClickListener(this);
        mRadioGroup.setOnCheckedChangeListener(this);
        mEvaluateContent.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.submit) {
            Log.e(TAG,">>>CHECK_ID:"+mRadioGroup.getCheckedRadioButtonId());
            // -1 means no radio button is checked, so the typed text is used; otherwise mContent
            // already holds the preset chosen in onCheckedChanged.
            if(mRadioGroup.getCheckedRadioButtonId() == -1){
                mContent = mEvaluateContent.getText().toString();
            }
            if (TextUtils.isEmpty(mContent)) {
                ViewUtils.setError(mEvaluateContent, "请输入评价内容");
                return;
            } else if (mOrderId == 0) {
                Toaster.showShort(this, "订单号无效");
                return;
            }
            showProgressDialog("正在提交评价...");
            // The rating sent is the fixed value 5.0.
            OrdersLogic.evaluateStudent(mOrderId, mContent, 5.0f, this);
        }else if(v.getId() == R.id.evaluate_content){
            Log.e(TAG,">>>evaluate_content");
            // Clearing the group calls onCheckedChanged with -1, which matches no case and leaves
            // mContent unchanged; submit then reads the typed text because nothing is checked. The
            // layout is scrolled up by 100dp, converted to pixels for this screen.
            mRadioGroup.clearCheck();
            mOutdoorLayout.scrollTo(0, DensityUtil.dip2px(this,100));
        }
    }

    @Override
    public void onEvaluateStudentSuccess() {
        dismissProgressDialog();
        Toaster.showShort(this, "评价成功");
        EventBus.getDefault().post(new EvaluateEvent());
        finish();
    }

    @Override
    public void onEvaluateStudentFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onEvaluateStudentError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, error);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (THKeybordUtils.isShouldHideInput(v, ev)) {
                THKeybordUtils.hideSoftInput(v.getWindowToken(), EvaluateStudentActivity.this);
                // After 200 ms the layout scrolls back to the top, undoing the shift made when the
                // text field was tapped.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mOutdoorLayout.scrollTo(0, 0);
                    }
                },200);

            }
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // An id outside the four items, such as -1 after clearCheck, leaves mContent unchanged.
        switch (checkedId){
            case R.id.item_1:
                mContent = mItem1.getText().toString();
                break;
            case R.id.item_2:
                mContent = mItem2.getText().toString();
                break;
            case R.id.item_3:
                mContent = mItem3.getText().toString();
                break;
            case R.id.item_4:
                mContent = mItem4.getText().toString();
                break;
        }

    }
}
