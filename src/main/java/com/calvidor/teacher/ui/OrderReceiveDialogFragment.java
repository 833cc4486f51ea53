/*
 * Shows a frameless confirmation dialog for one order that the back key and outside touches cannot
 * close. The receive button hands the stored phone number and order id to a ManageOrderListener
 * and then closes the dialog, while the cancel button only closes it. newInstance has to create
 * the fragment so that the arguments bundle holds both values, because onCreate reads them back
 * from there before any click can happen.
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

import com.calvidor.teacher.R;

public class OrderReceiveDialogFragment extends DialogFragment implements View.OnClickListener {

    private Button mReceiverOrder;
    private Button mCancel;
    /**
     * Read back from the arguments in onCreate, so these fields hold the values for a freshly
     * created dialog and for a recreated one alike.
     */
    private int order_id;
    private String phoneNumber;
    private ManageOrderListener listener;

    /**
     * listener must be non-null, because tapping the receive button calls it without a check. The
     * order id and phone are kept in the arguments; a dialog the system recreates takes its host
     * activity as the listener.
     */
    public static OrderReceiveDialogFragment newInstance(ManageOrderListener listener, int order_id, String phoneNumber) {
        OrderReceiveDialogFragment orderDialogFragment = new OrderReceiveDialogFragment();
        orderDialogFragment.listener = listener;
        Bundle args = new Bundle();
        args.putInt("order_id", order_id);
        args.putString("phoneNumber", phoneNumber);
        orderDialogFragment.setArguments(args);
        return orderDialogFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        order_id = getArguments().getInt("order_id");
        phoneNumber = getArguments().getString("phoneNumber");
        // If the host activity does not implement ManageOrderListener, this cast throws
        // ClassCastException.
        if (listener == null) {
            listener = (ManageOrderListener) getActivity();
        }
        // Because the dialog is not cancelable, the two buttons' dismiss calls are the only way
        // this code closes it.
        setCancelable(false);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_receive_dialog, container, false);
        mReceiverOrder = (Button) view.findViewById(R.id.receive_order);
        mCancel = (Button) view.findViewById(R.id.cancel);
        // The window background is made transparent, so only what the layout itself draws shows
        // behind the frameless dialog.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Clicks are wired here because onCreateView has already assigned both buttons by this
        // point.
        mReceiverOrder.setOnClickListener(this);
        mCancel.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.receive_order) {
            // The listener is called before dismiss, so the callback runs first.
            listener.onReceiveOrderClick(phoneNumber, order_id);
            dismiss();
        } else if (v.getId() == R.id.cancel) {
            dismiss();
        }
    }


    /**
     * The callback receives the phone first and the order id second, which is the reverse of the
     * order newInstance takes them in.
     */
    public interface ManageOrderListener {

        void onReceiveOrderClick(String phone, int orderId);
    }
}
