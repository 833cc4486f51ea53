package com.calvidor.teacher.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.OrdersLogic;

/**
 * Confirmation dialog that ends an order. The hosting activity must implement FinishOrderListener.
 */
public class FinishOrderDialogFragment extends DialogFragment implements View.OnClickListener, OrdersLogic.FinishOrderCallback {
    private Button mCancel;
    private Button mSure;
    private int mOrderId;

    public static FinishOrderDialogFragment newInstance(int orderId){
        FinishOrderDialogFragment fragment = new FinishOrderDialogFragment();
        // Create the fragment through this factory so the order id is set before it is shown. It
        // is kept in the arguments, so a fragment the system recreates finishes the same order.
        Bundle args = new Bundle();
        args.putInt("orderId", orderId);
        fragment.setArguments(args);
        return fragment;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mOrderId = getArguments().getInt("orderId");
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View currentView = inflater.inflate(R.layout.fragment_finish_order_dialog, container, false);
        mCancel = (Button)currentView.findViewById(R.id.cancel);
        mSure = (Button)currentView.findViewById(R.id.sure);
        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        // A transparent window background, so only the inflated layout is visible.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return currentView;
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.cancel){
            dismiss();
        }else if(v.getId() == R.id.sure){
            // The dialog stays open while the request runs and is dismissed only on success.
            OrdersLogic.finishOrder(mOrderId, this);
        }
    }

    @Override
    public void onFinishOrderSuccess() {
        // A reply that comes after the dialog was dismissed or detached has no activity to tell.
        if (getActivity() == null) return;
        Toaster.showShort(getActivity(), "结束订单成功");
        // The screen may have been left, and its state saved, while the request ran.
        dismissAllowingStateLoss();
        // The cast throws ClassCastException if the host activity does not implement
        // FinishOrderListener.
        FinishOrderListener listener = (FinishOrderListener)getActivity();
        listener.onFinishOrderClick();
    }

    @Override
    public void onFinishOrderFailure(int errorCode, String errorMessage) {
        // After a failure the dialog stays open, so the user can retry or cancel.
        if (getActivity() == null) return;
        Toaster.showShort(getActivity(),errorMessage);
    }

    @Override
    public void onFinishOrderError(Exception error) {
        if (getActivity() == null) return;
        HandleErrorsLogic.def(getActivity(), error);
    }


    public interface FinishOrderListener{
        void onFinishOrderClick();
    }
}
