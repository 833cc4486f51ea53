/*
 * Shows a confirmation dialog for taking or rejecting an order. The type given to newInstance
 * picks the icon, texts and button labels. Each of the two buttons reports that same type back
 * through DealOrderListener, which newInstance sets or onCreate takes from the host activity.
 */
package com.calvidor.teacher.ui;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.calvidor.teacher.R;

public class OrderDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button GreenSure, GrayCancel;
    private TextView isGetInfo, isGetMessage;
    private DealOrderListener listener;
    private int type;
    /**
     * Types 0 and 2 share the accepted-order texts; type 1, like any other value, gets the reject
     * prompt.
     */
    public static final int TYPE_SUBSCRIBE_GET = 0;
    public static final int TYPE_SUBSCRIBE_REJECT = 1;
    public static final int TYPE_HOME_ORDER_GET = 2;
    private ImageView showIcon;

    public static OrderDialogFragment newInstance(int mtype, DealOrderListener mlistener) {
        OrderDialogFragment orderDialogFragment = new OrderDialogFragment();
        // The type is kept in the arguments, so a dialog the system recreates keeps it.
        Bundle args = new Bundle();
        args.putInt("type", mtype);
        orderDialogFragment.setArguments(args);
        orderDialogFragment.listener = mlistener;
        return orderDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getArguments().getInt("type");
        // A dialog the system recreates has lost its listener; the host activity, which passed
        // itself, takes its place.
        if (listener == null) {
            listener = (DealOrderListener) getActivity();
        }
        // Back presses and outside touches don't close it, so the dialog ends through one of its
        // two buttons.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_dialog, container, false);
        GreenSure = (Button) view.findViewById(R.id.green_sure);
        GrayCancel = (Button) view.findViewById(R.id.gray_cancel);
        isGetInfo = (TextView) view.findViewById(R.id.is_get_info);
        isGetMessage = (TextView) view.findViewById(R.id.is_get_message);
        showIcon = (ImageView) view.findViewById(R.id.icon_info);
        GreenSure.setOnClickListener(this);
        GrayCancel.setOnClickListener(this);

        if (type == TYPE_HOME_ORDER_GET||type == TYPE_SUBSCRIBE_GET) {
            isGetInfo.setText("接单成功");
            isGetMessage.setText("如您无法赴约，请提前联系学员取消订单！否则需承担萌萌及学员损失。");
            showIcon.setBackgroundResource(R.drawable.ic_get_order);
            GreenSure.setText(getActivity().getResources().getString(R.string.contact_student));
            GrayCancel.setText("我知道了");
        } else {
            showIcon.setBackgroundResource(R.drawable.ic_reject_order);
            isGetInfo.setText("拒单过多会影响您的综合评分");
            isGetMessage.setText("是否拒接该订单？");
            GreenSure.setText("是");
            GrayCancel.setText("否");
        }
        // A transparent window background keeps the default dialog color from showing behind the
        // inflated layout.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onClick(View view) {
        // The confirm button calls the listener before dismissing and the cancel button dismisses
        // first; both pass the type, so one listener can tell the three dialogs apart.
        if (view.getId() == R.id.green_sure) {
            listener.onDealOrderClick(type);
            dismiss();

        } else if (view.getId() == R.id.gray_cancel) {
            dismiss();
            listener.onCallAfterClick(type);
        }
    }

    public interface DealOrderListener {
        public void onDealOrderClick(int type);

        public void onCallAfterClick(int type);
    }
}
