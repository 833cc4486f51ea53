/*
 * Edits the bank card details on the current user's profile. The three fields are filled from the
 * cached user when the screen opens and are checked for emptiness on confirm. They are then sent
 * through UserLogic.modifyInfo, with this activity as the callback. A progress dialog opens before
 * the request and closes in each callback, but only success copies the entered values into the
 * cached user and finishes with RESULT_OK.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.User;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

public class EditBankCardActivity extends BaseActivity implements View.OnClickListener, UserLogic.ModifyProfileCallback {
    public static final String TAG = EditBankCardActivity.class.getSimpleName();
    @ViewById(R.id.card_num)
    private EditText mCardNum;
    @ViewById(R.id.sure)
    private TextView mSure;
    @ViewById(R.id.card_ower)
    private EditText mCardOwer;
    @ViewById(R.id.card_bank)
    private EditText mCardBank;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_bankcard);
        mSure.setOnClickListener(this);
        // Runs after the click listener is set; the fields stay empty when no current user is
        // cached.
        updateView();
    }

    private void updateView(){
       User user = User.getCurrentUser();
        if(user != null){
            mCardBank.setText(user.getBank_name());
            mCardOwer.setText(user.getBank_account_name());
            mCardNum.setText(user.getBank_card());
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.sure){
            String ower = mCardOwer.getText().toString();
            String num = mCardNum.getText().toString();
            String bank = mCardBank.getText().toString();
            // Checks run holder name, card number, then bank, and stop at the first empty field,
            // so only one error shows at a time and no request is sent.
            if(TextUtils.isEmpty(ower)){
                ViewUtils.setError(mCardOwer, "请输入持卡人姓名");
                return;
            }else if(TextUtils.isEmpty(num)){
                ViewUtils.setError(mCardNum, "请输入卡号");
                return;
            }else if(TextUtils.isEmpty(bank)){
                ViewUtils.setError(mCardBank,"请输入开户银行名称");
                return;
            }
            showProgressDialog("正在修改...");
            Log.e(TAG,">>>"+bank);
            UserLogic.modifyInfo(bank,num,ower,0,this);
        }
    }

    @Override
    public void onModifyProfileSuccess() {
        dismissProgressDialog();
        Toaster.showShort(this, "修改成功");
        // The fields are read again here, so the cached user gets what is on screen when the reply
        // arrives; storing it back lets updateView and later screens show the new card.
        User user = User.getCurrentUser();
        user.setBank_account_name(mCardOwer.getText().toString());
        user.setBank_card(mCardNum.getText().toString());
        user.setBank_name(mCardBank.getText().toString());
        User.setCurrentUser(user);
        // Set before finish so the calling screen receives RESULT_OK.
        setResult(RESULT_OK);
        finish();
    }

    @Override
    public void onModifyProfileFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onModifyProfileError(Exception error) {
        dismissProgressDialog();
        HandleErrorsLogic.def(this, error);
    }
}
