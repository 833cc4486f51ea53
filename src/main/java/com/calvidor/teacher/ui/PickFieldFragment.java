/*
 * Lists training fields in a dialog so the user can pick one and add it to their account.
 * onCreateView checks the network state and then either starts LoadFieldTask or shows only the
 * error view. The task fills the adapter and resets the selection map `states`, and the adapter
 * reads that map for each row when binding. A row click marks a single position, and the sure
 * button sends the picked field's id through UserLogic.addTrainField. On success the dialog posts
 * UserInfoChangeEvent and closes, while a failure or an error leaves it open.
 */
package com.calvidor.teacher.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.ixrira.widget.ListAdapter;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.event.UserInfoChangeEvent;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.model.TrainField;
import com.calvidor.teacher.ui.vh.PickFieldViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;

public class PickFieldFragment extends DialogFragment implements
        View.OnClickListener, UserLogic.TrainFieldCallback, PickFieldViewHolder.ListItemClickListener {
    /**
     * Keys are list positions written as decimal strings ("0", "1", …). At most one key maps to
     * true, namely the last row clicked. The map is filled with false after each load and
     * rewritten on every item click.
     */
    private HashMap<String, Boolean> states = new HashMap<>();
    private PickFieldAdapter adapter = new PickFieldAdapter();

    public static final String TAG = PickFieldFragment.class.getSimpleName();

    private ListView mListView;
    private TextView mCancel;
    private TextView mSure;
    private TextView mEmpty;
    private TextView mError;
    private TextView mLoading;

    /**
     * Holds the last clicked field. It is set only by onItemClick.
     */
    private TrainField mTrainField;

    /**
     * Becomes true on the first item click and is never reset afterwards.
     */
    private boolean hasSelect;

    public static PickFieldFragment newInstance() {
        return new PickFieldFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_FRAME, R.style.Theme_Dialog_Fragment);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pick_field, container, false);
        mListView = (ListView) view.findViewById(R.id.list);
        mCancel = (TextView) view.findViewById(R.id.cancel);
        mEmpty = (TextView) view.findViewById(R.id.empty);
        mLoading = (TextView) view.findViewById(R.id.loading);
        mError = (TextView) view.findViewById(R.id.error);
        mSure = (TextView) view.findViewById(R.id.sure);

        mCancel.setOnClickListener(this);
        mSure.setOnClickListener(this);
        mListView.setAdapter(adapter);

        //获取当前总网络连接管理者
        ConnectivityManager connectMgr = (ConnectivityManager) getActivity()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        //获取移动网络和WiFi的连接状态
        NetworkInfo mobNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiNetInfo = connectMgr
                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        // Each NetworkInfo can be null when the device lacks that connection type, which is why
        // both are null-checked. With neither connected, no load starts and the dialog shows the
        // error text until it is closed.
        if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
            new LoadFieldTask().execute();
        } else {
            mListView.setVisibility(View.GONE);
            mError.setVisibility(View.VISIBLE);
            mEmpty.setVisibility(View.GONE);
            mLoading.setVisibility(View.GONE);
        }

        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return view;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.cancel) {
            dismiss();

        } else if (v.getId() == R.id.sure) {
            // Checking hasSelect ensures mTrainField has been set by a click before getId_ is
            // read.
            if (hasSelect) {
                UserLogic.addTrainField(mTrainField.getId_(), this);

            } else {
                Toaster.showShort(getActivity(), "请选选择需要添加的训练场!");
            }
        }
    }

    @Override
    public void onTrainFieldSuccess(TrainField trainField) {
        Toaster.showShort(getActivity(), "添加成功");

        // The event lets subscribers refresh user info after the field was added. The dialog is
        // dismissed only after the event is posted.
        EventBus.getDefault().post(new UserInfoChangeEvent());
        dismiss();

    }

    @Override
    public void onTrainFieldFailure(int errorCode, String errorMessage) {
        // The server message is shown and the dialog stays open, so the user can pick again or
        // cancel.
        Toaster.showShort(getActivity(), errorMessage);
    }

    @Override
    public void onTrainFieldError(Exception error) {
        // Exceptions go to the shared handler, and the dialog stays open.
        HandleErrorsLogic.def(getActivity(), error);
    }

    @Override
    public void onItemClick(TrainField trainField, int position) {
        // For example, with three fields and a click on position 1, this loop sets "0", "1" and
        // "2" to false, and the next line sets "1" to true. The rebind then checks exactly that
        // row.
        for (int i = 0; i < adapter.getData().size(); i++) {
            states.put(String.valueOf(i), false);
        }
        states.put(String.valueOf(position), true);

        hasSelect = true;
        mTrainField = trainField;

        adapter.notifyDataSetChanged();
    }

    /**
     * Calls UserLogic.getFieldList on a background thread. onPostExecute then updates the views on
     * the main thread.
     */
    private class LoadFieldTask extends AsyncTask<Void, Void, Result<ArrayList<TrainField>>> {

        @Override
        protected Result<ArrayList<TrainField>> doInBackground(Void... params) {
            Log.e(TAG, ">>>doInBackground");
            return UserLogic.getFieldList();
        }

        @Override
        protected void onPostExecute(Result<ArrayList<TrainField>> listResult) {
            Log.e(TAG, ">>>onPostExecute");

            // A null result shows the error view. Any non-null result hides the error and loading
            // views, whether the request succeeded or not.
            if (listResult != null) {
                mError.setVisibility(View.GONE);
                mLoading.setVisibility(View.GONE);

                if (listResult.isSuccess()) {
                    // A non-empty list replaces the adapter contents, and every index gets a false
                    // entry so that each row finds a value when bound. An empty list shows the
                    // empty text and keeps the previous data.
                    if (!listResult.getData().isEmpty()) {
                        adapter.getData().clear();
                        adapter.getData().addAll(listResult.getData());

                        for (int i = 0; i < adapter.getData().size(); i++) {
                            states.put(String.valueOf(i), false);
                        }
                    } else {
                        mEmpty.setVisibility(View.VISIBLE);
                    }

                } else {
                    // When the request fails, only the message is shown and the list contents are
                    // unchanged.
                    Toaster.showShort(getActivity(), listResult.getMsg());
                }

                adapter.notifyDataSetChanged();

            } else {
                mError.setVisibility(View.VISIBLE);
            }
        }
    }

    private class PickFieldAdapter extends ListAdapter<PickFieldViewHolder, TrainField> {

        @Override
        public PickFieldViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            Log.e(TAG, ">>>onCreateViewHolder");

            View view = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_pick_field_list_item, parent, false);
            return new PickFieldViewHolder(view);
        }

        @Override
        public void onBindViewHolder(PickFieldViewHolder holder, int position) {
            Log.e(TAG, ">>>STATES_COUNT:" + states.size());

            // The boolean looked up in states decides whether the row shows as selected. Passing
            // the fragment as the listener routes row clicks to onItemClick.
            holder.bind(getData().get(position), states.get(String.valueOf(position)), PickFieldFragment.this);
        }

        @Override
        public long getItemId(int i) {
            // The row position serves as the item id.
            return i;
        }

        @Override
        public int getCount() {
            return getData().size();
        }
    }
}
