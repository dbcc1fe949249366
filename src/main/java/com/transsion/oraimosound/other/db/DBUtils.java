/*
 * Static helpers over the application's shared greenDAO session for saved devices, EQ settings,
 * tones, step-count records and history records. Each call fetches the DaoSession from the
 * application instance, and most helpers catch their own exceptions, print the stack trace and
 * return false, null, nothing or an empty list rather than throwing. Device lookups and listings
 * are filtered by an account email, while EQs, tones and sport records are keyed by a device tag.
 * Step-count data is turned into SportBean rows keyed by a per-day time tag, so writing a day
 * again replaces its row.
 */
package com.transsion.oraimosound.other.db;

import com.blankj.utilcode.util.LogUtils;
import com.bluetrum.devicemanager.models.StepCountData;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.CYDeviceBeanDao;
import com.transsion.oraimosound.other.bean.CYEqBean;
import com.transsion.oraimosound.other.bean.CYEqBeanDao;
import com.transsion.oraimosound.other.bean.CYToneBean;
import com.transsion.oraimosound.other.bean.CYToneBeanDao;
import com.transsion.oraimosound.other.bean.DaoSession;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.other.bean.HistoryRecordBeanDao;
import com.transsion.oraimosound.other.bean.SportBean;
import com.transsion.oraimosound.other.bean.SportBeanDao;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.greendao.query.QueryBuilder;

public class DBUtils {

    /**
     * Not cached: every helper reads the session the application holds at the moment of the call.
     */
    private static DaoSession getDaoSession(){
        return AppApplication.getInstance().mDaoSession;
    }

    /**
     * 保存设备
     * @param device
     * @return
     */
    public static boolean saveDevice(CYDeviceBean device){
        // insertOrReplace overwrites a row with the same key; any exception makes the result
        // false.
        try {
            getDaoSession().getCYDeviceBeanDao()
                    .insertOrReplace(device);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据设备经典蓝牙地址查询设备
     * @param classicsAddress
     * @return
     */
    public static CYDeviceBean getDevice(String classicsAddress){
        try {
            // Both conditions must hold, so only devices saved under the current account's email
            // are found; unique() gives null for no match, and more than one match throws, which
            // the catch also turns into null.
            QueryBuilder<CYDeviceBean> queryBuilder = getDaoSession().getCYDeviceBeanDao().queryBuilder()
                    .where(CYDeviceBeanDao.Properties.Email.eq(AccountManager.getEmail()))
                    .where(CYDeviceBeanDao.Properties.ClassicsAddress.eq(classicsAddress));
            return queryBuilder.build().unique();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据设备经典蓝牙地址删除设备
     * @param classicsAddress
     * @return
     */
    public static boolean deleteDevice(String classicsAddress){
        try {
            CYDeviceBean device = getDevice(classicsAddress);
            // A device that isn't stored counts as already deleted, so the result is true.
            if (device == null) {
                return true;
            }
            return deleteDevice(device);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除设备
     * @param device
     * @return
     */
    public static boolean deleteDevice(CYDeviceBean device){
        try {
            // The device row is removed first, then the custom EQs stored under the device's tag
            // through deleteCustomEq.
            getDaoSession().getCYDeviceBeanDao().delete(device);
            deleteCustomEq(device.getTag());
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有设备
     * @return
     */
    public static List<CYDeviceBean> getDeviceList(){
        try {
            // Only devices saved under the current account's email are listed.
            List<CYDeviceBean> deviceList = getDaoSession().getCYDeviceBeanDao()
                    .queryBuilder()
                    .where(CYDeviceBeanDao.Properties.Email.eq(AccountManager.getEmail()))
                    .build().list();
            if (deviceList == null) return new ArrayList<>();
            // No sort order is set on the query, so the list is reversed in place from the order
            // the query yields.
            Collections.reverse(deviceList);
            return deviceList;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * Unlike the other device helpers, the email is passed in instead of taken from
     * AccountManager.
     */
    public static void deleteDeviceList(String email){
        try {
            List<CYDeviceBean> deviceList = getDaoSession().getCYDeviceBeanDao()
                    .queryBuilder()
                    .where(CYDeviceBeanDao.Properties.Email.eq(email))
                    .build().list();
            // An empty result skips opening a delete transaction.
            if (deviceList == null || deviceList.isEmpty()) return;
            // deleteInTx removes all matched devices in one transaction.
            getDaoSession().getCYDeviceBeanDao().deleteInTx(deviceList);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 获取所有EQ，包含预设
     * @return
     */
    public static List<CYEqBean> getAllEqList(int deviceType, String deviceTag){
        List<CYEqBean> eqList = new ArrayList<>();
        // Presets for the device type come first; they aren't read from the database, so they are
        // returned even when the query below fails.
        eqList.addAll(AppConstant.PresetEQ.getList(deviceType));
        try {
            // Stored EQs for the tag follow the presets, sorted by CustomIndex ascending.
            List<CYEqBean> dbEqList = getDaoSession().getCYEqBeanDao()
                    .queryBuilder()
                    .where(CYEqBeanDao.Properties.DeviceTag.eq(deviceTag))
                    .orderAsc(CYEqBeanDao.Properties.CustomIndex)
                    .build().list();
            if (dbEqList == null || dbEqList.isEmpty()) return eqList;
            eqList.addAll(dbEqList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return eqList;
    }

    /**
     * 获取所有自定义EQ
     * @return
     */
    public static List<CYEqBean> getCustomEqList(String deviceTag){
        try {
            List<CYEqBean> eqBeans = getDaoSession().getCYEqBeanDao()
                    .queryBuilder()
                    .where(CYEqBeanDao.Properties.IsCustom.eq(true), CYEqBeanDao.Properties.DeviceTag.eq(deviceTag))
                    .list();
            return eqBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 保存EQ
     * @param eqBean
     * @return
     */
    public static boolean saveEq(CYEqBean eqBean){
        try {
            getDaoSession().getCYEqBeanDao().insertOrReplace(eqBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除EQ
     * @param eqBean
     * @return
     */
    public static boolean deleteEq(CYEqBean eqBean){
        try {
            getDaoSession().getCYEqBeanDao().delete(eqBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除所有自定义EQ
     * @return
     */
    public static boolean deleteCustomEq(String deviceTag){
        try {
            List<CYEqBean> eqBeans = getCustomEqList(deviceTag);
            // Only rows flagged custom for the tag are removed; other EQ rows for the tag stay.
            getDaoSession().getCYEqBeanDao().deleteInTx(eqBeans);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有铃声，包含预设
     * @return
     */
    public static List<CYToneBean> getAllToneList(int deviceType, String deviceTag){
        List<CYToneBean> toneList = new ArrayList<>();
        // A built-in "standard" tone is always first and is never stored; stored tones follow by
        // CustomIndex, so rows with indexes 1 and 0 give [standard, index 0, index 1].
        CYToneBean defaultTone = new CYToneBean();
        defaultTone.setName("standard");
        defaultTone.setIsCustom(false);
        defaultTone.setDeviceTag(deviceTag);
        toneList.add(defaultTone);
        try {
            List<CYToneBean> dbToneList = getDaoSession().getCYToneBeanDao().queryBuilder()
                    .where(CYToneBeanDao.Properties.DeviceTag.eq(deviceTag))
                    .orderAsc(CYToneBeanDao.Properties.CustomIndex)
                    .build().list();
            if (dbToneList == null || dbToneList.isEmpty()) return toneList;
            toneList.addAll(dbToneList);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return toneList;
    }

    /**
     * 获取所有自定义铃声
     * @return
     */
    public static List<CYToneBean> getCustomToneList(String deviceTag){
        try {
            List<CYToneBean> toneBeans = getDaoSession().getCYToneBeanDao()
                    .queryBuilder()
                    .where(CYToneBeanDao.Properties.IsCustom.eq(true), CYToneBeanDao.Properties.DeviceTag.eq(deviceTag))
                    .list();
            return toneBeans;
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * 保存铃声
     * @param toneBean
     * @return
     */
    public static boolean saveTone(CYToneBean toneBean){
        try {
            getDaoSession().getCYToneBeanDao().insertOrReplace(toneBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 删除铃声
     * @param toneBean
     * @return
     */
    public static boolean deleteTone(CYToneBean toneBean){
        try {
            getDaoSession().getCYToneBeanDao().delete(toneBean);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Wraps the single record in a list so both paths share one transaction write.
     */
    public static boolean updateSportData(String deviceTag, StepCountData data) {
        List<StepCountData> dataList = new ArrayList<>();
        dataList.add(data);
        return updateSportData(deviceTag, dataList);
    }

    public static boolean updateSportData(String deviceTag, List<StepCountData> stepCountDataList) {
        try {
            List<SportBean> sportBeanList = new ArrayList<>();
            for (StepCountData item : stepCountDataList) {
                // Each record becomes a new SportBean with no id; its time tag has no zero
                // padding, so month 3, day 7 on tag D gives "D-<year>-3-7", and the hyphens keep
                // month 1 day 12 apart from month 11 day 2.
                SportBean bean = new SportBean();
                bean.setCount(item.getCountData());
                bean.setTime(item.getTimeLong());
                bean.setYear(item.getTimeYear());
                bean.setMonth(item.getTimeMonth());
                bean.setDay(item.getTimeDay());
                // TIME_TAG is unique, so a day that a device sends again replaces its row.
                bean.setTimeTag(deviceTag + "-" + bean.getYear() + "-" + bean.getMonth() + "-" + bean.getDay());
                bean.setDeviceTag(deviceTag);
                sportBeanList.add(bean);
            }
            // The whole batch goes in one transaction; a record whose time tag already exists
            // replaces that row through the unique index and gets a new id.
            getDaoSession().getSportBeanDao().insertOrReplaceInTx(sportBeanList);
            LogUtils.d("updateSportData", sportBeanList);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static List<SportBean> getSportData(String deviceTag, int year, int month, int day) {
        List<SportBean> results = new ArrayList<>();
        try {
            // Year is always matched and results are ordered by time ascending; month and day are
            // added only when above zero.
            QueryBuilder<SportBean> queryBuilder = getDaoSession().getSportBeanDao()
                    .queryBuilder()
                    .where(SportBeanDao.Properties.DeviceTag.eq(deviceTag))
                    .where(SportBeanDao.Properties.Year.eq(year))
                    .orderAsc(SportBeanDao.Properties.Time);
            // Month 0 with day 0 returns the whole year; month 5 with day 0 returns every day of
            // month 5.
            if (month > 0) {
                queryBuilder.where(SportBeanDao.Properties.Month.eq(month));
            }
            if (day > 0) {
                queryBuilder.where(SportBeanDao.Properties.Day.eq(day));
            }
            // On an exception the empty list created above is returned and still logged.
            results = queryBuilder.build().list();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("getSportData", year + "-" + month + "-" + day, results);
        return results;
    }

    public static boolean deleteSportData(String deviceTag, int year, int month, int day) {
        try {
            // The same filters as getSportData apply, so a month or day of 0 widens what is
            // deleted, down to the whole year for that tag.
            List<SportBean> oldDatas = getSportData(deviceTag, year, month, day);
            if (oldDatas != null) {
                getDaoSession().getSportBeanDao().deleteInTx(oldDatas);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public static void initPresetData() {

    }

    /**
     * HistoryRecordBean 的 CRUD操作
     *
     */

    /**
     * 保存历史记录
     * @param historyRecord
     * @return
     */
    public static boolean saveHistoryRecord(HistoryRecordBean historyRecord) {
        try {
            getDaoSession().getHistoryRecordBeanDao().insertOrReplace(historyRecord);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 获取所有历史记录
     * @return
     */
    public static List<HistoryRecordBean> getAllHistoryRecords() {
        try {
            // Newest timestamp first.
            List<HistoryRecordBean> records = getDaoSession().getHistoryRecordBeanDao()
                    .queryBuilder()
                    .orderDesc(HistoryRecordBeanDao.Properties.Timestamp)
                    .build()
                    .list();
            return records != null ? records : new ArrayList<>();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return new ArrayList<>();
    }

    /**
     * 删除历史记录
     * @param historyRecord
     * @return
     */
    public static boolean deleteHistoryRecord(HistoryRecordBean historyRecord) {
        try {
            getDaoSession().getHistoryRecordBeanDao().delete(historyRecord);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 根据ID删除历史记录
     * @param id
     * @return
     */
    public static boolean deleteHistoryRecordById(Long id) {
        try {
            // Deletes by primary key alone, without loading the record first.
            getDaoSession().getHistoryRecordBeanDao().deleteByKey(id);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }
}
