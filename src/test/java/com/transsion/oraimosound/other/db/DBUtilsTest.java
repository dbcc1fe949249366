/*
 * Checks the devices, equalizers, tones, step counts and history records that DBUtils stores, by
 * writing through it and reading back. Signing in through AccountManager sets the e-mail that
 * device() stamps on beans and that the device queries filter by, so switching accounts shows
 * which rows belong to whom. Equalizers, tones and steps are keyed by a device tag, which these
 * tests build as the e-mail followed by the classic address. The last test writes a version 1
 * database file by hand and restarts the application to see its rows survive the upgrade.
 */
package com.transsion.oraimosound.other.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.database.sqlite.SQLiteDatabase;

import com.bluetrum.devicemanager.models.StepCountData;
import com.transsion.oraimosound.app.AppApplication;
import com.transsion.oraimosound.manager.AccountManager;
import com.transsion.oraimosound.other.AppConstant;
import com.transsion.oraimosound.other.bean.CYDeviceBean;
import com.transsion.oraimosound.other.bean.CYEqBean;
import com.transsion.oraimosound.other.bean.CYToneBean;
import com.transsion.oraimosound.other.bean.HistoryRecordBean;
import com.transsion.oraimosound.other.bean.SportBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.GregorianCalendar;
import java.util.List;

/** The app's database through DBUtils, on the session AppApplication opened at start. */
@RunWith(RobolectricTestRunner.class)
public class DBUtilsTest {

    /**
     * Two classic addresses that differ only in the last byte, so ordering and per-device
     * filtering can be told apart.
     */
    private static final String A = "00:11:22:33:44:0A";
    private static final String B = "00:11:22:33:44:0B";

    @Test
    public void devicesOfTheSignedInAccount() {
        login("ann@example.com");
        DBUtils.saveDevice(device(A, "Buds A"));
        DBUtils.saveDevice(device(B, "Buds B"));
        // The list comes back newest saved first: saving A and then B gives B, A.
        assertEquals(Arrays.asList(B, A), addresses(DBUtils.getDeviceList()));

        // A later connection saves A again from a fresh bean: its row is replaced and it comes first.
        CYDeviceBean again = device(A, "Buds A");
        again.setLastEqMode(3);
        DBUtils.saveDevice(again);
        assertEquals(Arrays.asList(A, B), addresses(DBUtils.getDeviceList()));
        // getDevice now returns the replacing bean's equalizer mode.
        assertEquals(3, DBUtils.getDevice(A).getLastEqMode());

        // Another account sees none of them.
        login("bob@example.com");
        assertEquals(0, DBUtils.getDeviceList().size());
        assertNull(DBUtils.getDevice(A));

        // Deleting a device takes its custom equalizers with it.
        login("ann@example.com");
        // The tag is read from the stored row, since device() sets none.
        DBUtils.saveEq(eq(DBUtils.getDevice(A).getTag(), 1));
        DBUtils.deleteDevice(A);
        assertNull(DBUtils.getDevice(A));
        assertEquals(Arrays.asList(B), addresses(DBUtils.getDeviceList()));
        // Queried under e-mail plus address, the tag form the other tests use, because the device
        // row is already gone.
        assertEquals(0, DBUtils.getCustomEqList("ann@example.com" + A).size());
    }

    @Test
    public void deleteAllDevicesOfAnAccount() {
        login("bob@example.com");
        DBUtils.saveDevice(device(A, "Buds A"));
        login("ann@example.com");
        DBUtils.saveDevice(device(A, "Buds A"));
        DBUtils.saveDevice(device(B, "Buds B"));

        // Takes an e-mail, so only that account's rows go; bob's A survives, as the last assertion
        // shows.
        DBUtils.deleteDeviceList(AccountManager.getEmail());
        assertEquals(0, DBUtils.getDeviceList().size());
        login("bob@example.com");
        assertEquals(Arrays.asList(A), addresses(DBUtils.getDeviceList()));
    }

    @Test
    public void customEqualizersAndTonesOfADevice() {
        String tag = "ann@example.com" + A;
        // Saved out of order, index 2 before 1, to show that the list is ordered by custom index
        // and not by insertion.
        DBUtils.saveEq(eq(tag, 2));
        DBUtils.saveEq(eq(tag, 1));
        DBUtils.saveEq(eq("ann@example.com" + B, 1));
        // getAllEqList puts the presets for device type 0 first and the customs after them.
        int presets = AppConstant.PresetEQ.getList(0).size();
        List<CYEqBean> eqs = DBUtils.getAllEqList(0, tag);
        assertEquals(presets + 2, eqs.size());
        assertEquals("Create1", eqs.get(presets).getName());
        // The ten band values come back as the same floats they were saved with.
        assertEquals(Arrays.asList(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f), eqs.get(presets + 1).getValue());
        // Deletes Create1, passing the bean as it was read from the database.
        DBUtils.deleteEq(eqs.get(presets));
        assertEquals(Arrays.asList("Create2"), eqNames(DBUtils.getCustomEqList(tag)));

        DBUtils.saveTone(tone(tag, 2));
        DBUtils.saveTone(tone(tag, 1));
        List<CYToneBean> tones = DBUtils.getAllToneList(0, tag);
        // The one preset tone, standard, comes first, and the customs follow in index order.
        assertEquals(Arrays.asList("standard", "Create1", "Create2"), toneNames(tones));
        assertEquals("/rec/Create1.wav", tones.get(1).getFilePath());
        // Removes Create2, leaving Create1 as the only custom tone.
        DBUtils.deleteTone(tones.get(2));
        assertEquals(Arrays.asList("Create1"), toneNames(DBUtils.getCustomToneList(tag)));
    }

    @Test
    public void sportStepsByYearMonthAndDay() {
        String tag = "ann@example.com" + A;
        // GregorianCalendar counts months from 0, so 0 is January and 10 is November, while
        // getSportData below takes 1 for January and 11 for November.
        long jan11 = new GregorianCalendar(2024, 0, 11, 9, 0).getTimeInMillis();
        long nov1 = new GregorianCalendar(2024, 10, 1, 9, 0).getTimeInMillis();
        // Both the list form and the single form of updateSportData are exercised here.
        DBUtils.updateSportData(tag, Arrays.asList(new StepCountData(1111, jan11), new StepCountData(2222, nov1)));
        // The device sends a day again with a higher count: the day keeps one row.
        DBUtils.updateSportData(tag, new StepCountData(1500, jan11));
        // Other earbuds' steps on that day are kept beside them.
        DBUtils.updateSportData("ann@example.com" + B, new StepCountData(3000, jan11));
        // B's tag returns only its own count, not A's 1500.
        assertEquals(Arrays.asList(3000), counts(DBUtils.getSportData("ann@example.com" + B, 2024, 1, 11)));

        // Month 0 selects the whole year and day 0 the whole month: the year gives both days,
        // November gives 2222, and January 11 gives 1500.
        assertEquals(Arrays.asList(1500, 2222), counts(DBUtils.getSportData(tag, 2024, 0, 0)));
        assertEquals(Arrays.asList(2222), counts(DBUtils.getSportData(tag, 2024, 11, 0)));
        assertEquals(Arrays.asList(1500), counts(DBUtils.getSportData(tag, 2024, 1, 11)));
        // A year with no data gives an empty list, not null.
        assertEquals(0, DBUtils.getSportData(tag, 2023, 0, 0).size());

        // Month 1 with day 0 clears all of January for this tag and leaves November.
        DBUtils.deleteSportData(tag, 2024, 1, 0);
        assertEquals(Arrays.asList(2222), counts(DBUtils.getSportData(tag, 2024, 0, 0)));
    }

    @Test
    public void deleteAHistoryRecord() {
        HistoryRecordBean older = new HistoryRecordBean(null, "What's your name?", 1000L);
        HistoryRecordBean newer = new HistoryRecordBean(null, "How's the weather?", 2000L);
        DBUtils.saveHistoryRecord(older);
        DBUtils.saveHistoryRecord(newer);
        // Only the record passed is removed; the older one keeps its content.
        DBUtils.deleteHistoryRecord(newer);
        List<HistoryRecordBean> left = DBUtils.getAllHistoryRecords();
        assertEquals(1, left.size());
        assertEquals("What's your name?", left.get(0).getContent());
    }

    @Test
    public void aVersion1DatabaseKeepsItsDevicesEqualizersAndHistory() {
        // The file an older app left: version 1, without the location columns and the tone table.
        AppApplication app = AppApplication.getInstance();
        // Closes the session's open connection so the file can be deleted and recreated underneath
        // it.
        app.mDaoSession.getDatabase().close();
        app.deleteDatabase(DBHelper.DBNAME);
        // Mode 0 keeps the file private to the app.
        SQLiteDatabase old = app.openOrCreateDatabase(DBHelper.DBNAME, 0, null);
        // Every NOT NULL column gets a value in the inserts below.
        old.execSQL("CREATE TABLE CYDEVICE_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, TAG TEXT, EMAIL TEXT,"
                + " BLE_NAME TEXT, BLE_ADDRESS TEXT, CLASSICS_NAME TEXT, CLASSICS_ADDRESS TEXT,"
                + " DEVICE_TYPE INTEGER NOT NULL, LAST_EQ_MODE INTEGER NOT NULL, LAST_EQ_POSITION INTEGER NOT NULL,"
                + " LAST_EQ_VALUE TEXT, LAST_CONNECT_TIME INTEGER NOT NULL, LAST_TONE_POSITION INTEGER NOT NULL,"
                + " LAST_LED_MODE INTEGER NOT NULL)");
        old.execSQL("CREATE UNIQUE INDEX IDX_CYDEVICE_BEAN_TAG ON CYDEVICE_BEAN (TAG)");
        old.execSQL("CREATE TABLE CYEQ_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, NAME TEXT,"
                + " IS_CUSTOM INTEGER NOT NULL, CUSTOM_INDEX INTEGER NOT NULL, DEVICE_TAG TEXT, VALUE TEXT)");
        // Two of ann's devices, both with equalizer mode 2 and the same connect time of 1.
        for (String address : new String[]{A, B}) {
            old.execSQL("INSERT INTO CYDEVICE_BEAN (TAG, EMAIL, BLE_NAME, CLASSICS_ADDRESS, DEVICE_TYPE, LAST_EQ_MODE,"
                    + " LAST_EQ_POSITION, LAST_CONNECT_TIME, LAST_TONE_POSITION, LAST_LED_MODE)"
                    + " VALUES (?, 'ann@example.com', 'Buds', ?, 0, 2, 6, 1, 0, 0)", new Object[]{"ann@example.com" + address, address});
        }
        // Two custom equalizers on A's tag, each with a two-band value stored as JSON text.
        for (int index = 1; index <= 2; index++) {
            old.execSQL("INSERT INTO CYEQ_BEAN (NAME, IS_CUSTOM, CUSTOM_INDEX, DEVICE_TAG, VALUE)"
                    + " VALUES (?, 1, ?, ?, '[0.0,1.0]')", new Object[]{"Create" + index, index, "ann@example.com" + A});
        }
        old.execSQL("CREATE TABLE HISTORY_RECORD_BEAN (_id INTEGER PRIMARY KEY AUTOINCREMENT, CONTENT TEXT,"
                + " TIMESTAMP INTEGER NOT NULL)");
        // Two single quotes write one apostrophe inside the SQL literal.
        old.execSQL("INSERT INTO HISTORY_RECORD_BEAN (CONTENT, TIMESTAMP) VALUES ('What''s your name?', 1000)");
        // With user_version at 1, the next open sees an older file and upgrades it.
        old.setVersion(1);
        old.close();

        // Restarting the application opens the file again through the app's own database setup.
        app.onCreate();
        login("ann@example.com");
        // Both migrated devices are listed for ann, in the order B, A.
        assertEquals(Arrays.asList(B, A), addresses(DBUtils.getDeviceList()));
        assertEquals(2, DBUtils.getDevice(A).getLastEqMode());
        assertEquals(Arrays.asList("Create1", "Create2"), eqNames(DBUtils.getCustomEqList("ann@example.com" + A)));
        assertEquals("What's your name?", DBUtils.getAllHistoryRecords().get(0).getContent());
        // The tables the old file lacked are there now.
        DBUtils.saveTone(tone("ann@example.com" + A, 1));
        assertEquals(1, DBUtils.getCustomToneList("ann@example.com" + A).size());
    }

    private static void login(String email) {
        // Makes email the signed-in account, which AccountManager.getEmail then gives to device()
        // and to DBUtils' per-account queries; the lambda ignores its dialog.
        AccountManager.loginSucceed(null, email, "secret1", "", false, false, dialog -> { });
    }

    /** As the scan makes it: the account's e-mail, the classic address and the names. */
    private static CYDeviceBean device(String address, String name) {
        // Leaves the tag unset; where a tag is needed, the stored row's tag is read back.
        CYDeviceBean bean = new CYDeviceBean();
        bean.setClassicsAddress(address);
        bean.setBleName(name);
        bean.setClassicsName(name);
        bean.setEmail(AccountManager.getEmail());
        return bean;
    }

    /** As MyUtils.generateCustomEqBean makes it. */
    private static CYEqBean eq(String deviceTag, int index) {
        CYEqBean bean = new CYEqBean();
        bean.setCustom(true);
        bean.setCustomIndex(index);
        bean.setDeviceTag(deviceTag);
        bean.setName("Create" + index);
        // Ten band values, so whole value lists can be compared.
        bean.setValue(Arrays.asList(1f, 2f, 3f, 4f, 5f, 6f, 7f, 8f, 9f, 10f));
        return bean;
    }

    /** As MyUtils.generateCustomToneBean makes it. */
    private static CYToneBean tone(String deviceTag, int index) {
        CYToneBean bean = new CYToneBean();
        bean.setIsCustom(true);
        bean.setCustomIndex(index);
        bean.setDeviceTag(deviceTag);
        bean.setName("Create" + index);
        // The path is only stored and compared; no file is written.
        bean.setFilePath("/rec/Create" + index + ".wav");
        return bean;
    }

    /**
     * Classic addresses in list order, so one assertion checks both content and order.
     */
    private static List<String> addresses(List<CYDeviceBean> devices) {
        List<String> list = new ArrayList<>();
        for (CYDeviceBean device : devices) list.add(device.getClassicsAddress());
        return list;
    }

    private static List<String> eqNames(List<CYEqBean> eqs) {
        List<String> list = new ArrayList<>();
        for (CYEqBean eq : eqs) list.add(eq.getName());
        return list;
    }

    private static List<String> toneNames(List<CYToneBean> tones) {
        List<String> list = new ArrayList<>();
        for (CYToneBean tone : tones) list.add(tone.getName());
        return list;
    }

    /**
     * Step counts in the order getSportData returns them.
     */
    private static List<Integer> counts(List<SportBean> beans) {
        List<Integer> list = new ArrayList<>();
        for (SportBean bean : beans) list.add(bean.getCount());
        return list;
    }
}
