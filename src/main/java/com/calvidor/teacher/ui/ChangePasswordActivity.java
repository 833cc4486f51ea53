/*
 * Changes the user's password from a three-field form. Choosing the ok menu item checks, in order,
 * the old password, the new one, the confirmation and whether the last two match. It stops at the
 * first failure, focuses that field and shows an error on it. When every check passes it shows a
 * progress dialog and calls UserLogic.changePassword with this activity as callback. Each of the
 * three callbacks closes the dialog, and only success also closes the activity.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.ui.base.BaseActivity;
import com.calvidor.teacher.util.TextUtils;
import com.calvidor.teacher.util.ViewUtils;

public class ChangePasswordActivity extends BaseActivity implements UserLogic.ChangePasswordCallback {

    @ViewById(R.id.old_password)
    private EditText mOldPassword;
    @ViewById(R.id.new_password)
    private EditText mNewPassword;
    @ViewById(R.id.confirm_password)
    private EditText mConfirmPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = false;
        int id = item.getItemId();
        // Any other item goes to the base class's handling.
        if (id == R.id.action_ok) {
            String oldPassword = mOldPassword.getText().toString();
            String newPassword = mNewPassword.getText().toString();
            String confirmPassword = mConfirmPassword.getText().toString();
            // Emptiness is checked before length, so an empty field gets the "required" message.
            // Length must be 6 to 32 inclusive: 5 characters fails and 32 passes.
            if (TextUtils.isEmpty(oldPassword)) {
                ViewUtils.focus(mOldPassword);
                mOldPassword.setError(getString(R.string.error_required_old_password));
                // Returning early sends no request and leaves the form as it is.
                return false;
            } else if (oldPassword.length() < 6 || oldPassword.length() > 32) {
                ViewUtils.focus(mOldPassword);
                mOldPassword.setError(getString(R.string.error_incorrect_old_password));
                return false;
            }
            if (TextUtils.isEmpty(newPassword)) {
                ViewUtils.focus(mNewPassword);
                mNewPassword.setError(getString(R.string.error_required_new_password));
                return false;
            } else if (newPassword.length() < 6 || newPassword.length() > 32) {
                ViewUtils.focus(mNewPassword);
                mNewPassword.setError(getString(R.string.error_incorrect_new_password));
                return false;
            }
            if (TextUtils.isEmpty(confirmPassword)) {
                ViewUtils.focus(mConfirmPassword);
                mConfirmPassword.setError(getString(R.string.error_required_confirm_password));
                return false;
            } else if (confirmPassword.length() < 6 || confirmPassword.length() > 32) {
                ViewUtils.focus(mConfirmPassword);
                mConfirmPassword.setError(getString(R.string.error_incorrect_confirm_password));
                return false;
            }
            // Checked only after both lengths are valid. The mismatch error is shown on the
            // new-password field, not on the confirmation.
            if (!newPassword.equals(confirmPassword)) {
                ViewUtils.focus(mNewPassword);
                mNewPassword.setError(getString(R.string.error_confirm_password_not_match));
                return false;
            }
            // The dialog stays up until one of the callbacks below dismisses it.
            showProgressDialog("正在修改密码");
            UserLogic.changePassword(oldPassword, newPassword, this);
            handled = true;
        } else {
            handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    @Override
    public void onChangePasswordSuccess() {
        dismissProgressDialog();
        Toaster.showShort(this, "修改密码成功");
        // Success closes this screen and returns to the previous one.
        finish();
    }

    @Override
    public void onChangePasswordFailure(int errorCode, String errorMessage) {
        dismissProgressDialog();
        // Shows the server's message as given. The form stays open for another try.
        Toaster.showShort(this, errorMessage);
    }

    @Override
    public void onChangePasswordError(Exception error) {
        dismissProgressDialog();
        // Exceptions, as opposed to failures the server reports, go to the shared handler in
        // HandleErrorsLogic.def.
        HandleErrorsLogic.def(this, error);
    }

}
