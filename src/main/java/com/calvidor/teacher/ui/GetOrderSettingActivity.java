/*
 * Edits the weekdays and hour range in which the teacher accepts orders. The current setting is
 * loaded through the loader on creation and shown as checked weekday boxes plus a label such as
 * "08 : 00 - 20 : 00". The hour range is changed through TimeRangePickDialogFragment, which
 * reports back via onSettingTimeClick. Save builds a JSON body from the boxes and hours, sends it
 * with UserLogic.setReceiveTime, and finishes the screen on success.
 */
package com.calvidor.teacher.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.ixrira.annotation.ViewById;
import cn.ixrira.widget.Toaster;

import com.calvidor.teacher.R;
import com.calvidor.teacher.logic.HandleErrorsLogic;
import com.calvidor.teacher.logic.UserLogic;
import com.calvidor.teacher.model.ReceiveOrder;
import com.calvidor.teacher.model.Result;
import com.calvidor.teacher.ui.base.LoaderActivity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetOrderSettingActivity extends LoaderActivity<Void,Result<ReceiveOrder>> implements View.OnClickListener, TimeRangePickDialogFragment.SettingTimeListener, UserLogic.SettingTimeCallback {
    public static final String TAG = GetOrderSettingActivity.class.getSimpleName();
    @ViewById(R.id.get_time_setting)
    private LinearLayout mGetTimeSetting;
    @ViewById(R.id.time_select)
    private TextView mTimeSelect;
    @ViewById(R.id.save)
    private Button mSave;
    @ViewById(R.id.sun)
    private CheckBox mSun;
    @ViewById(R.id.mon)
    private CheckBox mMon;
    @ViewById(R.id.tues)
    private CheckBox mTues;
    @ViewById(R.id.wed)
    private CheckBox mWed;
    @ViewById(R.id.thur)
    private CheckBox mThur;
    @ViewById(R.id.fir)
    private CheckBox mFir;
    @ViewById(R.id.sat)
    private CheckBox mSat;
    /**
     * Start and end hour from the picker; null until a pick is made, in which case save parses
     * them back from the label.
     */
    private int[] times;
    /**
     * Weekday codes from the server, 0 for the Sunday box up to 6 for the Saturday box.
     */
    private ArrayList<Integer> mGetweeks = new ArrayList<>();
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_order_setting);
        mGetTimeSetting.setOnClickListener(this);
        mSave.setOnClickListener(this);
        restartLoader();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.get_time_setting:
                TimeRangePickDialogFragment fragment = TimeRangePickDialogFragment.newInstance();
                FragmentManager fm = getSupportFragmentManager();
                FragmentTransaction ft = fm.beginTransaction();
                // Added without a container, so the fragment is shown only as a dialog.
                ft.add(fragment, "fragment");
                ft.commit();
                break;

            case R.id.save:
                ArrayList<Integer> weeks = new ArrayList<>();
                weeks.clear();
                // Codes are added in order 0 to 6, so Monday and Wednesday checked gives [1,3].
                if(mSun.isChecked())weeks.add(0);
                if(mMon.isChecked())weeks.add(1);
                if(mTues.isChecked())weeks.add(2);
                if(mWed.isChecked())weeks.add(3);
                if(mThur.isChecked())weeks.add(4);
                if(mFir.isChecked())weeks.add(5);
                if(mSat.isChecked())weeks.add(6);
                JSONObject root = new JSONObject();
                JSONArray weekArray = new JSONArray();
                JSONArray timeArray = new JSONArray();
                for (int i = 0; i<weeks.size();i++){
                    weekArray.put(weeks.get(i));
                }
                // With no pick made, the hours come from the label's fixed layout: in "08 : 00 -
                // 20 : 00" characters 0-1 give "08" and 10-11 give "20", parsed to 8 and 20.
                if(times == null){
                    times = new int[2];
                    times[0] =  timeFormat(mTimeSelect.getText().toString().substring(0,2));
                    times[1] =  timeFormat(mTimeSelect.getText().toString().substring(10,12));
                }
                for (int i =0;i<times.length;i++){
                    timeArray.put(times[i]);
                }
                // The body takes the form {"week":[1,3],"time":[8,20]}.
                try {
                    root.put("week",weekArray);
                    root.put("time", timeArray);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e(TAG,">>>" + root.toString());
                UserLogic.setReceiveTime(root.toString(),this);
                break;
        }

    }

    @Override
        public void onSettingTimeClick(String startHour, String endHour) {
        // Hours are kept as numbers for save, and single-digit ones are padded for the label, so 8
        // and 20 show as "08 : 00 - 20 : 00", the layout the label parser in save expects.
        times = new int[2];
        times[0] = Integer.valueOf(startHour);
        times[1] = Integer.valueOf(endHour);
        if(times[0] < 10){
            startHour = "0" + times[0];
        }
        if(times[1] < 10){
            endHour = "0" + times[1];
        }
        mTimeSelect.setText(startHour + " : " + "00" + " - " + endHour + " : " + "00");
    }

    /**
     * Pads an hour below 10 with a leading zero: 7 becomes "07", 15 stays "15".
     */
    private String timeFormat(int i){
        String time;
        if(i < 10){
            time = "0"+i;
        }else {
            time = String.valueOf(i);
        }
        return time;
    }
    @Override
    public void onLoadStart() {
        showProgressDialog("正在加载...");
    }

    @Override
    public Result<ReceiveOrder> loadInBackground() throws Exception {
        return UserLogic.receiveOrder();
    }

    @Override
    public void onLoadComplete(Result<ReceiveOrder> receiveOrderResult) {
        if(receiveOrderResult!=null){
            if(receiveOrderResult.isSuccess()){
                // Each code 0 to 6 checks its box; other values are ignored, and no box is
                // unchecked here.
                mGetweeks = receiveOrderResult.getData().getWeek();
                if(!mGetweeks.isEmpty()){
                    for (int i =0;i<mGetweeks.size();i++){
                        int  week = mGetweeks.get(i);
                        switch (week){
                            case 0:
                                mSun.setChecked(true);
                                break;
                            case 1:
                                mMon.setChecked(true);
                                break;
                            case 2:
                                mTues.setChecked(true);
                                break;
                            case 3:
                                mWed.setChecked(true);
                                break;
                            case 4:
                                mThur.setChecked(true);
                                break;
                            case 5:
                                mFir.setChecked(true);
                                break;
                            case 6:
                                mSat.setChecked(true);
                                break;
                        }
                    }
                }
                ArrayList<Integer> time = receiveOrderResult.getData().getTime();
                // The label is replaced only when exactly a start and end hour come back;
                // otherwise the layout's text stays.
                if (time.size() == 2){
                    String start = timeFormat(time.get(0));
                    String end = timeFormat(time.get(1));
                    mTimeSelect.setText(start+" : " + "00" + " - " + end + " : " + "00");
                }
            }else {
                Toaster.showShort(this,receiveOrderResult.getMsg());
            }
        }else {
            Toaster.showShort(this,"未知错误");
        }
        //延迟关闭加载对话框
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 500 ms after the result is handled, on every path including null and failed
                // results.
                dismissProgressDialog();
            }
        }, 500);
    }

    /**
     * Reads a two-character hour and drops a leading zero: "08" gives 8, "20" gives 20.
     */
    private int timeFormat(String time){
        int timeBegin ;
        if(Integer.valueOf(time.substring(0,1)) == 0){
            timeBegin = Integer.valueOf(time.substring(1,2));
        }else {
            timeBegin = Integer.valueOf(time.substring(0,2));
        }
        return timeBegin;
    }
    /**
     * Also closes the dialog opened in onLoadStart when loading throws.
     */
    @Override
    public void onLoadFailure(Exception e) {
        super.onLoadFailure(e);
        dismissProgressDialog();
    }

    @Override
    public void onSettingTimeSuccess() {
        Toaster.showShort(this, "保存成功");
        finish();
    }

    @Override
    public void onSettingTimeFailure(int errorCode, String errorMessage) {
        Toaster.showShort(this,errorMessage);
    }

    @Override
    public void onSettingTimeError(Exception error) {
        HandleErrorsLogic.def(this, error);
    }

}
