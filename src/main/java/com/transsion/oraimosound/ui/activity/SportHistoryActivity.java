/*
 * Shows the connected device's step-count history as a bar chart for one month or one year, with
 * total and daily or monthly average counts. On start it asks the device for its history when the
 * SDK reports isLanXun, writes each batch to the local database and redraws from that database.
 * selectMonthOrYear is the single path that queries the database for the shown period and passes
 * the rows to updateChart. currentTime is the shared cursor that the arrow buttons move and that
 * the title, query and delete all read. The title bar's right action deletes the shown period on
 * the device and then locally.
 */
package com.transsion.oraimosound.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bluetrum.devicemanager.DeviceCommManager;
import com.bluetrum.devicemanager.cmd.Request;
import com.bluetrum.devicemanager.cmd.request.ResetSportRequest;
import com.bluetrum.devicemanager.cmd.request.SportHistoryDataRequest;
import com.github.mikephil.charting.charts.BarChart;
import com.transsion.oraimosound.R;
import com.transsion.oraimosound.app.AppActivity;
import com.transsion.oraimosound.manager.SportChartsManager;
import com.transsion.oraimosound.other.DialogUtils;
import com.transsion.oraimosound.other.bean.SportBean;
import com.transsion.oraimosound.other.db.DBUtils;
import com.transsion.oraimosound.other.event.MessageEvent;
import com.transsion.oraimosound.other.sdk.SDKUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * <p>desc  : 运动历史
 */
public final class SportHistoryActivity extends AppActivity {

    TextView tv_date;
    TextView tv_average_cnt;
    TextView tv_total_cnt;
    TextView btn_month;
    TextView btn_year;
    BarChart mSportChart;

    SportChartsManager mSportChartsManager;
    /**
     * Debounce for incoming history: each non-null batch reposts it, so the dialog closes and the
     * chart reloads one second after the last batch, or one second after the request if none
     * arrives, always in month mode.
     */
    Runnable autoHideShowData = () -> {
        hideDialog();
        selectMonthOrYear(true);
    };

    @Override
    protected int getLayoutId() {
        return R.layout.sport_history_activity;
    }
    @Override
    protected boolean isUseEventBus() {
        return true;
    }
    @Override
    protected void initView() {
        tv_date = findViewById(R.id.tv_date);
        tv_average_cnt = findViewById(R.id.tv_average_cnt);
        tv_total_cnt = findViewById(R.id.tv_total_cnt);

        btn_month = findViewById(R.id.btn_month);
        btn_year = findViewById(R.id.btn_year);
        mSportChart = findViewById(R.id.bar_chart);
        setOnClickListener(R.id.btn_date_left, R.id.btn_date_right, R.id.btn_month, R.id.btn_year);
    }

    long currentTime;
    @Override
    protected void initData() {
        // Closing here keeps the later database calls, which read the current device's tag, from
        // running without a connected device.
        if (!SDKUtils.getInstance().isConnect()) {
            finish();
            return;
        }
        currentTime = TimeUtils.getNowMills();
        // Month mode is set before updateTime because the date format depends on it.
        btn_month.setSelected(true);
        updateTime();
        selectMonthOrYear(btn_month.isSelected());

        getSportHistoryData();
    }

    private void updateTime(){
        tv_date.setText(
                TimeUtils.millis2String(currentTime, TimeUtils.getSafeDateFormat(btn_month.isSelected() ? "yyyy-MM" : "yyyy"))
        );
    }

    private void getSportHistoryData() {
        if (SDKUtils.getInstance().isLanXun()){
            showDialog();
            postDelayed(autoHideShowData,1000);
            final SportHistoryDataRequest sportHistoryDataRequest = new SportHistoryDataRequest();
            SDKUtils.getInstance().getDeviceCommManager().sendRequest(sportHistoryDataRequest);
            // Each non-null history value is stored under the current device tag and restarts the
            // one-second timer.
            SDKUtils.getInstance().getDeviceCommManager().getDeviceStepCountHistoryData().observe(this, stepCountData -> {
                if (stepCountData != null) {
                    LogUtils.d("Step count","getDeviceStepCountHistoryData",stepCountData);
                    DBUtils.updateSportData(SDKUtils.getInstance().getCurrentDevice().getTag(),stepCountData);
                    removeCallbacks(autoHideShowData);
                    postDelayed(autoHideShowData, 1000);
                }
            });
        }
    }

    @Override
    public void onRightClick(View v) {
        DialogUtils.showConfirm(this, R.string.sport_delete_title, R.string.sport_delete_hint, dialog -> {
            if (SDKUtils.getInstance().isLanXun()){
                // The scope argument is 1 in month mode and 2 in year mode, and currentTime names
                // the period.
                final ResetSportRequest resetSportRequest = new ResetSportRequest(btn_month.isSelected() ? 1 : 2, currentTime);
                SDKUtils.getInstance().getDeviceCommManager().sendRequest(resetSportRequest, new DeviceCommManager.RequestCallback() {
                    @Override
                    public void onComplete(Request request, Object result) {
                        LogUtils.d("reset Sport onComplete",result);
                        // Deletion uses the same keys as the query in selectMonthOrYear: the month
                        // is 1 to 12 in month mode or 0 for the whole year.
                        DBUtils.deleteSportData(
                                SDKUtils.getInstance().getCurrentDevice().getTag(),
                                TimeUtils.getValueByCalendarField(currentTime, Calendar.YEAR),
                                btn_month.isSelected() ? (TimeUtils.getValueByCalendarField(currentTime,Calendar.MONTH)+1) : 0,  0);
                        // Redraws in the same mode after a 100 ms delay.
                        postDelayed(()->
                                selectMonthOrYear(btn_month.isSelected())
                        , 100);
                    }

                    @Override
                    public void onTimeout(Request request) {
                        // On timeout only a log entry is written, and local data is left as it is.
                        LogUtils.d("reset Sport onTimeout",request);

                    }
                });
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        int type = event.type;
    }

    /**
     * {@link View.OnClickListener}
     *
     * @param view 被点击的控件
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_date_left:
                clickDateLeftRight(true);
                break;
            case R.id.btn_date_right:
                clickDateLeftRight(false);
                break;
            case R.id.btn_month:
                selectMonthOrYear(true);
                break;
            case R.id.btn_year:
                selectMonthOrYear(false);
                break;
            default:
                break;
        }
    }

    private void clickDateLeftRight(boolean left){
        // step one calendar month or year so that no month or year is skipped or repeated
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(currentTime);
        calendar.add(btn_month.isSelected() ? Calendar.MONTH : Calendar.YEAR, left ? -1 : 1);
        currentTime = calendar.getTimeInMillis();

        updateTime();
        selectMonthOrYear(btn_month.isSelected());
    }

    /**
     * Sets the toggle state, refreshes the title and loads rows for the period; month 0 asks for
     * the whole year.
     */
    void selectMonthOrYear(boolean isSelectMonth) {
        btn_month.setSelected(isSelectMonth);
        btn_year.setSelected(!isSelectMonth);

        LogUtils.d("selectMonthOrYear",isSelectMonth);
        updateTime();
        final int searchYear = TimeUtils.getValueByCalendarField(currentTime, Calendar.YEAR);
        // Calendar.MONTH is zero-based, so adding 1 gives 1 to 12, for example 2 for March becomes
        // 3.
        final int searchMonth = TimeUtils.getValueByCalendarField(currentTime, Calendar.MONTH)+1;
        final List<SportBean> sportBeanList = DBUtils.getSportData(SDKUtils.getInstance().getCurrentDevice().getTag(), searchYear, isSelectMonth ? searchMonth : 0, 0);
        updateChart(sportBeanList);
    }

    /**
     * Builds one bar value per day of the month or per month of the year, then sums and averages
     * the counts.
     */
    private void updateChart(final List<SportBean> sportBeanList) {
        int totalCnt = 0;
        int avgCnt = 0;
        final List<Float> data = new ArrayList<>();
        if (btn_month.isSelected()){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(currentTime);
            // The number of bars is the length of currentTime's month, for example 29 for a
            // leap-year February.
            final int maximum = calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
            mSportChartsManager = new SportChartsManager(mSportChart, maximum);
            LogUtils.d("actualMaximum",maximum);
            for (int i = 0; i < maximum; i++) {
                data.add(0f);
                // Rows are matched by day number, and a day without a row keeps the value 0.
                for (SportBean sportBean : sportBeanList) {
                    if (sportBean.getDay() == (i + 1)) {
                        data.set(i, sportBean.getCount() + 0f);
                        totalCnt = totalCnt + sportBean.getCount();
                    }
                }
            }
            // The average is integer division over every day of the month, including empty ones,
            // so 3000 steps in 31 days shows 96.
            avgCnt = totalCnt / maximum;
            tv_average_cnt.setText(String.valueOf(avgCnt));
            tv_total_cnt.setText(String.valueOf(totalCnt));
        }else{
            final int size = 12;
            // Sums several rows that share a month so the bar shows the month's total, for example
            // rows of 500 and 700 in month 4 give a bar of 1200.
            Map<Integer,Integer> sumMap = new HashMap<>();
            for (int i = 0; i < size; i++) {
                data.add(0f);
                for (SportBean sportBean : sportBeanList) {
                    if (sportBean.getMonth() == (i + 1)) {
                        int total = sumMap.containsKey(sportBean.getMonth()) ? (sumMap.get(sportBean.getMonth())) : 0;
                        sumMap.put(sportBean.getMonth(), total+sportBean.getCount());
                        data.set(i, total+sportBean.getCount()+0f);
                        totalCnt = totalCnt + sportBean.getCount();
                    }
                }
            }
            // The average is over all 12 months and is truncated, so 1000 steps in the year gives
            // 83.
            avgCnt = totalCnt / size;
            tv_average_cnt.setText(String.valueOf(avgCnt));
            tv_total_cnt.setText(String.valueOf(totalCnt));
            mSportChartsManager = new SportChartsManager(mSportChart, size);
        }
        mSportChartsManager.setData(data);
    }
}
