/*
 * Groups the app's shared constants into nested classes: string keys, noise-mode, ear, tap and
 * key-function codes, numeric device-type codes, and configuration limits. PresetEQ turns a
 * device-type code into preset equalizer entries: getList chooses which preset names a device
 * gets, and for each name calls get, which picks a ten-value gain list by device group and hands
 * name and gains to MyUtils.generatePresetEqBean. DocUrl maps a device-type code to its
 * quick-start guide PDF and falls back to a generic one for codes it does not list. The only
 * mutable state is the static isOpenBass flag.
 */
package com.transsion.oraimosound.other;

import com.transsion.oraimosound.other.bean.CYEqBean;

import java.util.Arrays;
import java.util.List;

public class AppConstant {

    /**
     * Mutable global flag, false until assigned; no code in this file reads or writes it, so its
     * meaning comes from its callers.
     */
    public static boolean isOpenBass;

    /**
     * Every key string is distinct, so no two constants collide when used as lookup keys; lookups
     * must match the exact value, including the camelCase "isAutoLogin" among snake_case keys.
     */
    public static class Key {
        public static final String GUIDE_HOME_USER = "guide_home_user";  // 主页顶部用户图片点击提示
        public static final String GUIDE_HOME_SUPPORT_DEVICE = "guide_home_support_device";  // 首页第一次进入支持的耳机列表
        public static final String GUIDE_HOME_SETTINGS = "guide_home_settings";  // 首页第一次点击左滑菜单按钮
        public static final String GUIDE_HOME_ADD_DEVICE = "guide_home_add_device";  // 首页设备列表点击连接耳机
        public static final String GUIDE_TONE_START = "guide_tone_start"; // 自定义音调首次添加成功
        public static final String GUIDE_DEVICE_NOISE =  "guide_device_noise"; // 进入耳机页面首次设置点击滑动条
        public static final String GUIDE_DEVICE_IMAGE = "guide_device_image";  // 耳机页面首次切换耳机图片点击操作提示
        public static final String GUIDE_DEVICE_KEY = "guide_device_key";  // 耳机页面首次添加按键提示
        public static final String GUIDE_DEVICE_EQ = "guide_device_eq"; // 耳机页面首次添加EQ保存成功
        public static final String IS_AUTO_LOGIN = "isAutoLogin";
        public static final String AGREE_PRIVACY = "agree_privacy";
        public static final String IS_SEND_CODE = "is_send_code"; // 忘记密码、发送邮箱验证码
        public static final String TOKEN = "token";
        public static final String CODE = "code";
        public static final String NAME = "name";
        public static final String TYPE = "type";
        public static final String PASSWORD = "password";
        public static final String DATA = "data";
        public static final String EMAIL = "email";
    }

    /**
     * Modes are coded 0 to 2 with OFF at 0, so an int field left at its default value reads as
     * OFF.
     */
    public static class NoiseMode {
        public static final int OFF = 0;
        public static final int ON = 1;
        public static final int TRANSPARENCY = 2;
    }

    /**
     * Tag strings for log output, one per feature area; filtering logs by tag relies on these
     * values staying as they are.
     */
    public static class TAG {
        public static final String KEY = "key_log";
        public static final String EQ = "eq_log";
        public static final String FUNCTION = "function_log";
        public static final String SCAN = "scan_log";
        public static final String OTA = "ota_log";
        public static final String YS = "ys_log";
    }

    /**
     * Codes start at 1, so 0 matches none of the three sides.
     */
    public static class EAR {
        public static final int LEFT = 1;
        public static final int RIGHT = 2;
        public static final int CASE = 3;
    }


    /**
     * Base models use their model number, and variants append digits to it, e.g. _323P is 3231 and
     * _630_Game is 6301, so a variant never equals its base and each device check below lists
     * variants one by one. All values are distinct, which the switch in DocUrl depends on: a
     * duplicate case label there does not compile.
     */
    public static class DeviceType {

        public static final int _104 = 104;
        public static final int _105 = 105;
        public static final int _300 = 300; // 嘟嘟鱼
        public static final int _300_MJL = 3001;
        public static final int _300_YN = 3002;
        public static final int _300_AJ = 3003;
        public static final int _E04D = 57421;
        public static final int _108 = 108;
        public static final int _311 = 311;
        public static final int _OPN666 = 666;
        public static final int _OPN662 = 662;
        public static final int _OPN675 = 675;
        public static final int _317 = 317;
        public static final int _372 = 372;
        public static final int _323 = 323;  // 风之灵
        public static final int _323SP = 3233;
        public static final int _323P = 3231;  // 风之灵PLUS
        public static final int _323MJL = 3232;
        public static final int _324 = 324;  // 风之智
        public static final int _324S = 3240;  // 风行S
        public static final int _915 = 915;
        public static final int _105_D = 1059;
        public static final int _105_D_TRANSPARENT = 10510;
        public static final int _626 = 626; // 风缘
        public static final int _610 = 610; // 风之晰
        public static final int _610S = 6100; // 风之晰S
        public static final int _611 = 611; // 风之达
        public static final int _611_MJL = 6111;
        public static final int _620 = 620;// 风之源
        public static final int _620_MJL = 6201;
        public static final int _630 = 630;
        public static final int _630_Game = 6301; // 风之泉电竞音游版
        public static final int _630_Normal = 6302; // 风之泉普通版
        public static final int _630_Game_Batch = 6303; // 风之泉电竞音游版(分批)
        public static final int _631 = 631;
        public static final int _330 = 330; // 风之铃
        public static final int _330S = 3300; // 风之铃Pro
        public static final int _330S_MJL = 3301;
        public static final int _373 = 373;  // 风之悦
        public static final int _340 = 340;  // 风之颂
        public static final int _682 = 682;  // 风之秘
        public static final int _680 = 680;  // 风之韵
        public static final int _930 = 930;  // 风之境
        public static final int _982 = 982; // 风之缘
        public static final int _917 = 917;
    }

    /**
     * Values are not contiguous, since 1, 6 and 7 are unassigned, so they cannot serve directly as
     * array indexes; NONE is 0, the same as an unset int.
     */
    public static class KeyFunction {
        public static final int NONE = 0;
        public static final int ASSISTANT = 2; // 语音助手
        public static final int PREVIOUS = 3; // 上一首
        public static final int NEXT = 4; // 下一首
        public static final int PLAY_PAUSE = 5;
        public static final int RECALL = 8; //挂断/接听
        public static final int VOLUME_INCREASE = 9;
        public static final int VOLUME_REDUCE = 10;
        public static final int GAME_MODE = 11; // 游戏模式
        public static final int ANC_SETTING = 12; // 耳机声音模式设置
    }

    /**
     * DEFAULT (-1) and NONE (0) are separate values, so a check against one does not match the
     * other.
     */
    public static class KeyFunctionMode {
        public static final int DEFAULT = -1;
        public static final int NONE = 0;
        public static final int MUSIC = 1;  // 音乐模式
        public static final int VOLUME = 2; // 音量模式
    }

    /**
     * Each code equals its tap count, from 1 to 4.
     */
    public static class KeyTap {
        public static final int SINGLE = 1;
        public static final int DOUBLE = 2;
        public static final int THREE = 3;
        public static final int FOUR = 4;
    }

    /**
     * The preset names are compile-time constants and serve as the case labels in get, so renaming
     * one keeps get in step, but any stored copy of an old name would no longer match a case.
     */
    public static class PresetEQ {
        public static final String STANDARD = "standard";
        public static final String BASS = "bass";
        public static final String ROCK = "rock";
        public static final String JAZZ = "jazz";
        public static final String VOCAL = "vocal";
        public static final String TREBLE = "treble";
        /**
         * No getList branch offers NORMAL; get() uses it to reach the flat all-zero curve.
         */
        public static final String NORMAL = "normal";

        /**
         * 0 matches no DeviceType code, so this returns the default five presets: standard, bass,
         * rock, jazz and vocal.
         */
        public static List<CYEqBean> getList() {
            return getList(0);
        }

        /**
         * Returns a fixed-size list from Arrays.asList, so add or remove on it throws
         * UnsupportedOperationException. Each entry is built by MyUtils.generatePresetEqBean from
         * a preset name and the gains get returns for that name and the same deviceType. Entries
         * keep the order written here, with STANDARD first and BASS second in every branch.
         */
        public static List<CYEqBean> getList(int deviceType) {
            // The _300 family and _682 get three presets. Example: deviceType 3001 (_300_MJL)
            // yields standard, bass and vocal, each with get's else-branch gains because get has
            // no case for the _300 codes, so standard becomes -3, -2, 4, 1, 2, 1, 3, 0, 0, 0.
            if (deviceType == DeviceType._300 || deviceType == DeviceType._300_MJL || deviceType == DeviceType._300_YN
                    || deviceType == DeviceType._300_AJ || deviceType == DeviceType._682) {
                return Arrays.asList(MyUtils.generatePresetEqBean(STANDARD, get(STANDARD, deviceType)),
                        MyUtils.generatePresetEqBean(BASS, get(BASS, deviceType)),
                        MyUtils.generatePresetEqBean(VOCAL, get(VOCAL, deviceType)));
            } else if (deviceType == DeviceType._982 || deviceType == DeviceType._680) {
                // _982 and _680 get four presets by adding TREBLE, whose gains are the same for
                // every device.
                return Arrays.asList(MyUtils.generatePresetEqBean(STANDARD, get(STANDARD, deviceType)),
                        MyUtils.generatePresetEqBean(BASS, get(BASS, deviceType)),
                        MyUtils.generatePresetEqBean(VOCAL, get(VOCAL, deviceType)),
                        MyUtils.generatePresetEqBean(TREBLE, get(TREBLE, deviceType)));
            }
            // Every other code, including 0 and unknown values, gets five presets, the same count
            // as Config.PRESET_EQ_COUNT; the three- and four-preset branches above do not match
            // that constant.
            return Arrays.asList(MyUtils.generatePresetEqBean(STANDARD, get(STANDARD, deviceType)),
                    MyUtils.generatePresetEqBean(BASS, get(BASS, deviceType)),
                    MyUtils.generatePresetEqBean(ROCK, get(ROCK, deviceType)),
                    MyUtils.generatePresetEqBean(JAZZ, get(JAZZ, deviceType)),
                    MyUtils.generatePresetEqBean(VOCAL, get(VOCAL, deviceType)));
        }

        /**
         * NORMAL falls to get's default branch, which ignores deviceType and returns ten zeros.
         */
        public static List<Float> get() {
            return get(NORMAL, 0);
        }

        /**
         * Each call builds a new ten-element fixed-size list, so a caller may set values without
         * affecting later calls but cannot resize it. Devices fall into three groups with their
         * own curves: the _330/_324/_E04D group, the _610 pair, and the _630 family together with
         * _611 and _611_MJL; any other code takes the else branch. A null tag throws
         * NullPointerException because the switch is on a String. Gains across all tables range
         * from -12 to 10.
         */
        public static List<Float> get(String tag, int deviceType) {
            switch (tag) {
                // The _330/_324 group's curve here is identical to the else branch, so for
                // STANDARD only _105_D, the _610 pair and the _630/_611 group get a different
                // curve.
                case STANDARD:
                    if (deviceType == DeviceType._330 || deviceType == DeviceType._330S || deviceType == DeviceType._330S_MJL || deviceType == DeviceType._E04D
                            || deviceType == DeviceType._324 || deviceType == DeviceType._324S) {
                        return Arrays.asList(-3f, -2f, 4f, 1f, 2f, 1f, 3f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._105_D) {
                        // _105_D has its own curve only for STANDARD; for every other tag it
                        // receives the else-branch gains.
                        return Arrays.asList(0f, -6f, -6f, 5f, -5f, -1f, 2f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._610 || deviceType == DeviceType._610S) {
                        return Arrays.asList(-5f, -4f, 1f, 1f, 1f, 2f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._630
                            || deviceType == DeviceType._630_Normal
                            || deviceType == DeviceType._630_Game
                            || deviceType == DeviceType._630_Game_Batch
                            || deviceType == DeviceType._611
                            || deviceType == DeviceType._611_MJL) {
                        // Only the _630/_611 group sets the last two bands for this tag, to 4
                        // each; the other curves leave indexes 7 to 9 at zero.
                        return Arrays.asList(-2f, 0f, 2f, 4f, -2f, -2f, 0f, 0f, 4f, 4f);
                    } else {
                        return Arrays.asList(-3f, -2f, 4f, 1f, 2f, 1f, 3f, 0f, 0f, 0f);
                    }
                // The _330/_324 group differs from the else branch only at index 5, -5 versus -4.
                case VOCAL:
                    if (deviceType == DeviceType._330 || deviceType == DeviceType._330S || deviceType == DeviceType._330S_MJL || deviceType == DeviceType._E04D
                            || deviceType == DeviceType._324 || deviceType == DeviceType._324S) {
                        return Arrays.asList(-6f, -3f, 6f, 4f, 3f, -5f, -6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._610 || deviceType == DeviceType._610S) {
                        return Arrays.asList(-8f, 5f, 3f, 3f, -4f, -8f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._630
                            || deviceType == DeviceType._630_Normal
                            || deviceType == DeviceType._630_Game
                            || deviceType == DeviceType._630_Game_Batch
                            || deviceType == DeviceType._611
                            || deviceType == DeviceType._611_MJL) {
                        return Arrays.asList(-2f, 0f, 0f, 2f, 2f, 0f, 0f, 0f, 4f, 4f);
                    } else {
                        return Arrays.asList(-6f, -3f, 6f, 4f, 3f, -4f, -6f, 0f, 0f, 0f);
                    }
                // The _330/_324 group differs from the else branch only at index 2, -1 versus -2.
                case JAZZ:
                    if (deviceType == DeviceType._330 || deviceType == DeviceType._330S || deviceType == DeviceType._330S_MJL || deviceType == DeviceType._E04D
                            || deviceType == DeviceType._324 || deviceType == DeviceType._324S) {
                        return Arrays.asList(-6f, -3f, -1f, 1f, 1f, 4f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._610 || deviceType == DeviceType._610S) {
                        return Arrays.asList(-8f, -2f, 1f, 1f, 3f, 2f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._630
                            || deviceType == DeviceType._630_Normal
                            || deviceType == DeviceType._630_Game
                            || deviceType == DeviceType._630_Game_Batch
                            || deviceType == DeviceType._611
                            || deviceType == DeviceType._611_MJL) {
                        // This is the one curve in the method with nonzero values at all three of
                        // indexes 7, 8 and 9.
                        return Arrays.asList(0f, 0f, 0f, 4f, 4f, 4f, 0f, 2f, 3f, 4f);
                    } else {
                        return Arrays.asList(-6f, -3f, -2f, 1f, 1f, 4f, 6f, 0f, 0f, 0f);
                    }
                // The _330/_324 group puts 5 at index 7, the only curve outside the _630/_611
                // group with a nonzero eighth band; the else branch places its 5 at index 6
                // instead.
                case ROCK:
                    if (deviceType == DeviceType._330 || deviceType == DeviceType._330S || deviceType == DeviceType._330S_MJL || deviceType == DeviceType._E04D
                            || deviceType == DeviceType._324 || deviceType == DeviceType._324S) {
                        return Arrays.asList(3f, 2f, -3f, 3f, -1f, 3f, 2f, 5f, 0f, 0f);
                    } else if (deviceType == DeviceType._610 || deviceType == DeviceType._610S) {
                        return Arrays.asList(3f, -3f, -3f, 3f, 2f, 2f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._630
                            || deviceType == DeviceType._630_Normal
                            || deviceType == DeviceType._630_Game
                            || deviceType == DeviceType._630_Game_Batch
                            || deviceType == DeviceType._611
                            || deviceType == DeviceType._611_MJL) {
                        return Arrays.asList(0f, 8f, 8f, 4f, 0f, 0f, 0f, 0f, 2f, 2f);
                    } else {
                        return Arrays.asList(3f, 2f, -3f, -2f, 3f, 2f, 5f, 0f, 0f, 0f);
                    }
                // The _330/_324 group's first band of 10 is the largest gain in any table here.
                case BASS:
                    if (deviceType == DeviceType._330 || deviceType == DeviceType._330S || deviceType == DeviceType._330S_MJL || deviceType == DeviceType._E04D
                            || deviceType == DeviceType._324 || deviceType == DeviceType._324S) {
                        return Arrays.asList(10f, 6f, 4f, -1f, -2f, -3f, 1f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._610 || deviceType == DeviceType._610S) {
                        // Every _610-pair curve in this method sets index 6 to 6, this bass curve
                        // included.
                        return Arrays.asList(2f, 3f, -1f, -3f, -3f, -4f, 6f, 0f, 0f, 0f);
                    } else if (deviceType == DeviceType._630
                            || deviceType == DeviceType._630_Normal
                            || deviceType == DeviceType._630_Game
                            || deviceType == DeviceType._630_Game_Batch
                            || deviceType == DeviceType._611
                            || deviceType == DeviceType._611_MJL) {
                        return Arrays.asList(3f, 1f, 0f, -2f, -4f, -4f, -2f, 0f, 1f, 2f);
                    } else {
                        return Arrays.asList(4f, 3f, 4f, -2f, -3f, -4f, -4f, 0f, 0f, 0f);
                    }
                // There is no device check, so every deviceType gets this curve, though getList
                // offers TREBLE only to _982 and _680. Its first band of -12 is the smallest gain
                // in any table here.
                case TREBLE:
                    return Arrays.asList(-12f, -6f, 0f, 4F, 5F, 3F, 0F, 0F, 0F, 0F);
                // Unknown tags also land here, so a misspelled name yields a flat curve rather
                // than an error.
                case NORMAL:
                default:
                    return Arrays.asList(0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f, 0f);

            }
        }

    }

    /**
     * No code in this file reads these limits; CUSTOM_EQ_MAX_COUNT and CUSTOM_TONE_MAX_COUNT are
     * both 5, while PRESET_TONE_COUNT is 1.
     */
    public static class Config {
        public static final int PRESET_TONE_COUNT = 1;
        public static final int OTA_MIN_BATTERY_LIMIT = 20;
        public static final int PRESET_EQ_COUNT = 5;
        public static final int CUSTOM_EQ_MAX_COUNT = 5;
        public static final int CUSTOM_TONE_MAX_COUNT = 5;
        public static final float EQ_BASE_VALUE = 10f;
        public static final String LOCAL_FIRMWARE_UPGRADE_FILE = "OTA104.ufw"; // 固件升级文件名
        /**
         * Being static final, this value is fixed when the app is built, so changing it takes a
         * rebuild.
         */
        public static final boolean IS_LOCAL_OTA_105 = false;

        public static class DocUrl {
            /**
             * Suffixed variants listed together share one guide, e.g. _330S_MJL with _330S, while
             * _324/_324S, _330/_330S and _610/_610S each get separate guides. Every group of
             * labels ends in a return, so no group falls into the next. Codes with no case, such
             * as _105, _108, _631, _105_D, _105_D_TRANSPARENT and _E04D, reach the generic guide
             * after the switch.
             */
            public static String getQuickStartGuide(int device) {
                switch (device) {
                    case DeviceType._311:
                        return "https://audio.example/u/_announcement/2e77f6fb033256a50e5b52a499b8fec2.pdf";
                    case DeviceType._104:
                        return "https://audio.example/u/_announcement/d53aee2024b319431d1b83be1ceea094.pdf";
                    case DeviceType._372:
                        return "https://audio.example/u/_announcement/6c5b53abb40623e54dbbde2cc3f0f3d1.pdf";
                    case DeviceType._317:
                        return "https://audio.example/u/_announcement/cabfd0343ba2f32f76b40d1bd20614cf.pdf";
                    case DeviceType._323:
                    case DeviceType._323MJL:
                    case DeviceType._323P:
                    case DeviceType._323SP:
                        return "https://audio.example/u/_announcement/349782d65131b3c894a82d96750127d5.pdf";
                    case DeviceType._324:
                        return "https://audio.example/u/_announcement/f9f402db7c75437a0b18604d59482a99.pdf";
                    case DeviceType._324S:
                        return "https://audio.example/u/_announcement/58c228e10cbd111e4efac28ecbe1c687.pdf";
                    case DeviceType._330:
                        return "https://audio.example/u/_announcement/4192c7bdaf224cd0cefc7eeaa2f0a5ae.pdf";
                    case DeviceType._330S:
                    case DeviceType._330S_MJL:
                        return "https://audio.example/u/_announcement/e1840ca6a218611abc3f0c0c08046106.pdf";
                    case DeviceType._340:
                        return "https://audio.example/u/_announcement/7520524861f293d84dd76a9d0c6f1379.pdf";
                    case DeviceType._610:
                        return "https://audio.example/u/_announcement/fba0b9780161abc94ab883978127a1ef.pdf";
                    case DeviceType._610S:
                        return "https://audio.example/u/_announcement/a41205b801c4f3e66066bb9fec9b348a.pdf";
                    case DeviceType._611:
                    case DeviceType._611_MJL:
                        return "https://audio.example/u/_announcement/c5901c6731bfc4aec647e5854e05ac7e.pdf";
                    case DeviceType._630:
                    case DeviceType._630_Game:
                    case DeviceType._630_Normal:
                    case DeviceType._630_Game_Batch:
                        return "https://audio.example/u/_announcement/0cb53e7bc08508cb4da73a1259aef3dd.pdf";
                    case DeviceType._300:
                    case DeviceType._300_AJ:
                    case DeviceType._300_YN:
                    case DeviceType._300_MJL:
                        return "https://audio.example/u/_announcement/defd00968744ff5cf758ff340ec2b82a.pdf";
                    case DeviceType._626:
                        return "https://audio.example/u/_announcement/0e158cfd1a85dc62beca0fd9df378a30.pdf";
                    case DeviceType._620:
                    case DeviceType._620_MJL:
                        return "https://audio.example/u/_announcement/81575ce2874e58bb4ef79380012daaeb.pdf";
                    case DeviceType._373:
                        return "https://audio.example/u/_announcement/5444124495b0a6b13a1f445fbd37c55f.pdf";
                    case DeviceType._680:
                        return "https://audio.example/u/_announcement/806ac1f9d9cf6b8224b4b375e8200993.pdf";
                    case DeviceType._982:
                        return "https://audio.example/u/_announcement/8f8f713b39f70b8f7cda3afbca5d7e8b.pdf";
                    case DeviceType._917:
                        return "https://audio.example/u/_announcement/74403d026f693bfe128d4cb6c159c230.pdf";
                    case DeviceType._930:
                        return "https://audio.example/u/_announcement/4de62364df9574252de181371723efcc.pdf";
                    case DeviceType._OPN675:
                        return "https://audio.example/u/_announcement/578f03dbe3af0b3f75995ef8b2c7c129.pdf";
                    case DeviceType._OPN666:
                        return "https://audio.example/u/_announcement/7c1153d922a9b8ec946b19659f761c06.pdf";
                    case DeviceType._682:
                        return "https://audio.example/u/_announcement/7099d733d43f019dfe6a3d996f3a842e.pdf";
                    case DeviceType._OPN662:
                        return "https://audio.example/u/_announcement/1bcf3900c2905292696e9f361ffa3bfe.pdf";
                    case DeviceType._915:
                        return "https://audio.example/u/_announcement/711c365c5e303d82fed468dbd7d5d8e9.pdf";
                }
                // Reached for any code without a case, including 0 and negative values.
                return "https://audio.example/u/_announcement/9f85952be1d6a7dda8e549984d9b321d.pdf";
            }
            /**
             * Unlike the guides, the FAQ and pairing documents are single fixed URLs, the same for
             * every device.
             */
            public static final String HELP_FAQ = "https://audio.example/u/_announcement/96dfa1c77128db0458ef7209f297e101.pdf";
            public static final String PAIR_MODE = "https://audio.example/u/_announcement/36659cb1e0afacc5bdde5054fa0b1f4e.pdf";
        }
    }

}
