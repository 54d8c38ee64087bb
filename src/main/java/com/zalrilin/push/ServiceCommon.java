/*
 * Schedules and cancels the game's local push alarms, each delivered as a broadcast to
 * ServiceReceiver with a numeric string as its intent action. There are three kinds: a single
 * alarm whose delay is clamped in startAlarm, one-shot 09:00 reminders one, two or four days
 * ahead, and up to seven evening activity reminders whose time slot each day depends on a season
 * index that cycles from 0 to 3. The offline reminders store a logoutTime. checkPush compares it
 * with the current time to cancel reminders that are no longer due, and it also cancels all seven
 * activity alarms. Every intent here uses the same receiver class and request code 0, so the
 * action alone tells alarms apart. Re-arming or cancelling with the same action therefore hits the
 * earlier alarm.
 */
package com.zalrilin.push;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.util.Log;

import com.zalrilin.util.AndroidHelpTool;
import com.zalrilin.util.GameInfoHelpTool;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

public class ServiceCommon {

    /**
     * Actions "11" to "13" identify the next-day, two-day and four-day reminders.
     */
    public static final String NEXT_DAY_PUSH = "11";

    public static final String TWO_DAY_OFFLINE_PUSH = "12";

    public static final String FOUR_DAY_OFFLINE_PUSH = "13";

    /**
     * Activity actions are indexed by day offset 0 to 6 through pushNodeArr, so day i always uses
     * the i-th action whatever its season.
     */
    public static final String PUSH_ACTIVITY_1 = "14";

    public static final String PUSH_ACTIVITY_2 = "15";

    public static final String PUSH_ACTIVITY_3 = "16";

    public static final String PUSH_ACTIVITY_4 = "17";

    public static final String PUSH_ACTIVITY_5 = "18";

    public static final String PUSH_ACTIVITY_6 = "19";

    public static final String PUSH_ACTIVITY_7 = "20";


    /**
     * One hour. It replaces a non-positive delay, and twice this value caps every startAlarm
     * delay.
     */
    private static long delayMillis = 1000 * 60 * 60;
    /**
     * Twenty minutes, used in place of the caller's delay for service type 4 when no network is
     * connected.
     */
    private static long nonetMillis = 1000 * 60 * 20;
    /**
     * Counts startAlarm calls for the log line only; as a static it starts again from 0 in a new
     * process.
     */
    private static long delayCount = 0;

    /**
     * Arms one wakeup alarm on the elapsed-realtime clock, so changing the wall clock does not
     * move it. The clamps run in order, and the 20-minute no-network value also passes through
     * them, so the final delay always lies between 2 and 7200 seconds. For example, 0 becomes
     * 3600000, 10800000 becomes 7200000, and 500 becomes 2000.
     */
    public static void startAlarm(Context ctx, long delay, int serviceType) {
        // 没有网络时减少下次启动的等待时间
        if (serviceType == 4 && !isNetworkAvailable(ctx)) {
            delay = nonetMillis;
        }

        // 延迟无效时，一小时后重试
        if (delay <= 0)
            delay = delayMillis;

        // 最大延迟不能超过2小时
        if (delay > delayMillis * 2)
            delay = delayMillis * 2;

        // 最小延迟不能少于2秒
        if (delay <= 1000 * 2)
            delay = 1000 * 2;

        Intent intent = new Intent(ctx, ServiceReceiver.class);
        // The action is the type as text, e.g. 4 becomes "4". A second call with the same type
        // replaces the pending alarm instead of adding another.
        intent.setAction(serviceType + "");
        PendingIntent pend = PendingIntent.getBroadcast(ctx, 0, intent, 0);

        AlarmManager am = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);

        delayCount++;
        // Calling CTime here also sets the process default time zone to GMT+8.
        Log.i("ALARM", CTime(Now(), "yyyy-MM-dd HH:mm:ss") + ": 第" + delayCount + "次"
                + (delay / 1000) + "秒" + serviceType + "运行..." + ctx.toString());

        am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                + delay, pend);
    }

    /**
     * Arms NEXT_DAY_PUSH for 09:00 on the date Common.CTime gives for now plus 24 hours, as a
     * delay from now. Example: called at 15:00, the delay comes out as 18 hours, 64,800,000 ms.
     */
    public static void NextDayPush(Context context) {

        // 24*60*60*1000 is 86,400,000, computed in int and well inside int range.
        String nextDay = Common.CTime((Common.Now() + (24 * 60 * 60 * 1000)) / 1000, "yyyy-MM-dd");
        nextDay += " 09:00:00";
        // This parser reads in the process default time zone, which getDate and
        // getSimpleDateFormat below switch to GMT+8, so the 09:00 target depends on whether they
        // ran earlier in the process.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long time = 1000 * 60 * 60; // 1小时

        try {
            Date date = simpleDateFormat.parse(nextDay);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // Turns the absolute target into a delay. Only a positive result arms the alarm, so a
        // target already in the past schedules nothing.
        time = time - Common.Now();

        if (time > 0) {
            Intent intent = new Intent(context, ServiceReceiver.class);
            intent.setAction(NEXT_DAY_PUSH);
            PendingIntent pend = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Log.i("ALARM", "第二天推送：" + (time) + "/CTIME=" + Common.CTime((time) / 1000, "yyyy-MM-dd HH:mm:ss"));
            // The relative delay on ELAPSED_REALTIME_WAKEUP wakes the device after that much
            // elapsed time.
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + (time), pend);
        }
    }

    /**
     * Same steps as NextDayPush but 48 hours ahead (172,800,000 ms) with action
     * TWO_DAY_OFFLINE_PUSH, taking its context from AndroidHelpTool.getActivity(). logoutTime is
     * written only after the alarm is armed, so a target not in the future leaves both unchanged.
     */
    public static void twoDaysOfflinePush() {

        Log.i("ServiceCommon", "twoDaysOfflinePush()");

        String nextDay = Common.CTime((Common.Now() + (48 * 60 * 60 * 1000)) / 1000, "yyyy-MM-dd");
        nextDay += " 09:00:00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long time = 1000 * 60 * 60; // 1小时

        try {
            Date date = simpleDateFormat.parse(nextDay);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        time = time - Common.Now();

        if (time > 0) {
            Context context = AndroidHelpTool.getActivity();
            Intent intent = new Intent(context, ServiceReceiver.class);
            intent.setAction(TWO_DAY_OFFLINE_PUSH);
            PendingIntent pend = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Log.i("ServiceCommon", "twoDaysOfflinePush()" + SystemClock.elapsedRealtime() + "____" + time);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + time, pend);


            SharedPreferences.Editor editor = PreferenceManager.getInstance().edit();
            // Stored in milliseconds, the unit that checkPush subtracts it from.
            editor.putLong("logoutTime", new Date().getTime());
            editor.commit();
        }
    }

    /**
     * Four-day counterpart: 96 hours (345,600,000 ms, still inside int range) ahead, at 09:00. It
     * writes the same logoutTime key, so checkPush measures from whichever offline method wrote it
     * last.
     */
    public static void fourDaysOfflinePush() {

        Log.i("ServiceCommon", "fourDaysOfflinePush()");

        String nextDay = Common.CTime((Common.Now() + (96 * 60 * 60 * 1000)) / 1000, "yyyy-MM-dd");
        nextDay += " 09:00:00";
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        long time = 1000 * 60 * 60; // 1小时

        try {
            Date date = simpleDateFormat.parse(nextDay);
            time = date.getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }

        time = time - Common.Now();

        if (time > 0) {
            Log.i("ServiceCommon", "fourDaysOfflinePush1()");
            Context context = AndroidHelpTool.getActivity();
            Intent intent = new Intent(context, ServiceReceiver.class);
            intent.setAction(FOUR_DAY_OFFLINE_PUSH);
            PendingIntent pend = PendingIntent.getBroadcast(context, 0, intent, 0);
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            Log.i("ServiceCommon", "fourDaysOfflinePush()" + time);
            am.set(AlarmManager.ELAPSED_REALTIME_WAKEUP, SystemClock.elapsedRealtime()
                    + time, pend);
            Log.i("ServiceCommon", "fourDaysOfflinePush2()");

            SharedPreferences.Editor editor = PreferenceManager.getInstance().edit();
            editor.putLong("logoutTime", new Date().getTime());
            editor.commit();
        }
    }

    /**
     * Arms up to seven activity reminders, one per day, starting from the stored server time, and
     * only when Common.isEnterGameSuccess() is true. The season from Common.getGameSeason() picks
     * each day's slot and goes up by one per day, wrapping after 3. Example starting at season 2:
     * day 0 none, day 1 21:50, day 2 20:50, day 3 20:00, day 4 none, day 5 21:50, day 6 20:50.
     */
    public static void nextSevenDayPush() throws ParseException {

        SharedPreferences preferences = PreferenceManager.getInstance();
        // PUSH_NOW holds seconds; it is multiplied by 1000 below, and the fallback applies when
        // the key was never stored.
        long pushNow = preferences.getLong("PUSH_NOW", 1890662400);

        Log.i("ServiceCommon", "nextSevenDayPush()" + pushNow);

        if (Common.isEnterGameSuccess()) {

            // The editor gathers serverName and each armed day's season and is committed once
            // after the loop; serverName is saved even if no day gets an alarm.
            SharedPreferences.Editor editor = PreferenceManager.getInstance().edit();
            editor.putString("serverName", GameInfoHelpTool.getServerName());

            Context context = AndroidHelpTool.getActivity();
            AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

            int season = Common.getGameSeason();

            String[] pushNodeArr = {PUSH_ACTIVITY_1, PUSH_ACTIVITY_2, PUSH_ACTIVITY_3, PUSH_ACTIVITY_4, PUSH_ACTIVITY_5, PUSH_ACTIVITY_6, PUSH_ACTIVITY_7};

            long entranceNowTime = new Date(pushNow * 1000).getTime();

            for (int i = 0; i < 7; i++) {

                // The day offset is int arithmetic; with i at most 6 it peaks at 518,400,000, but
                // a loop past 24 days would overflow.
                long pushTime = entranceNowTime + (24 * 60 * 60 * 1000 * i);

                String pushDay = Common.getSimpleDateFormat("yyyy-MM-dd").format(new Date(pushTime));

                SimpleDateFormat simpleDateFormat = Common.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                // Zero means no alarm. It stays 0 for season 2, for any value outside 0 to 3, and
                // when the slot's preference flags are off.
                long time = 0;
                PendingIntent pend;
                Intent intent = new Intent(context, ServiceReceiver.class);

                switch (season) {
                    case 0:

                        // Season 0 appends its time before the flag checks. Either flag enables
                        // the same 20:50 slot, so the second assignment gives the same value as
                        // the first.
                        pushDay += " 20:50:00";
                        if (preferences.getBoolean("PUSH_KINGCOMPETITION", true)) {
                            // Measured from the server time, not the phone clock, so a day-0 slot
                            // earlier than the stored server time comes out negative and is
                            // skipped.
                            time = simpleDateFormat.parse(pushDay).getTime() - entranceNowTime;
                        }

                        if (preferences.getBoolean("PUSH_MINEFIGHT", true)) {
                            time = simpleDateFormat.parse(pushDay).getTime() - entranceNowTime;
                        }

                        break;

                    case 1:
                        // The time is appended only inside the check, so with the flag off pushDay
                        // stays a bare date and time stays 0.
                        if (preferences.getBoolean("PUSH_KINDOMFIGHT", true)) {
                            pushDay += " 20:00:00";
                            time = simpleDateFormat.parse(pushDay).getTime() - entranceNowTime;
                        }
                        break;

                    case 3:
                        if (preferences.getBoolean("PUSH_ARENA", true)) {
                            pushDay += " 21:50:00";
                            time = simpleDateFormat.parse(pushDay).getTime() - entranceNowTime;
                        }
                        break;
                    default:
                        break;
                }

                // A positive value arms an RTC alarm at the parsed absolute wall-clock moment. RTC
                // does not wake the device, so the alarm is delivered once the device is next
                // awake.
                if (time > 0) {
                    // Keyed by action, e.g. "season14" for day 0.
                    editor.putInt("season" + pushNodeArr[i], season);
                    intent.setAction(pushNodeArr[i]);
                    pend = PendingIntent.getBroadcast(context, 0, intent, 0);
                    am.set(AlarmManager.RTC, simpleDateFormat.parse(pushDay).getTime(), pend);
                }
                Log.e("nextSevenDayPush", "pushTime:" + pushDay);
                Log.e("nextSevenDayPush", i + " 季节：" + season + " nowMms:" + pushTime + " nextMms：" + time);

                // Moves to the next day's season, so the order is 0, 1, 2, 3, 0.
                season++;

                if (season > 3) {
                    season = 0;
                }

            }

            editor.commit();

        }


    }

    //开机执行：
    public static void BootStartResetSevenDayPush(Context context) throws ParseException {

        // Rebuilds the seven activity alarms from stored preferences, taking the season from
        // PUSH_SEASON instead of the game. Unlike nextSevenDayPush, each slot is compared with the
        // phone clock, so only slots still ahead of the phone's time are armed, and nothing is
        // written back.
        SharedPreferences preferences = PreferenceManager.getInstance(context);

        // With the default 99, day 0 matches no case and arms nothing. 99 then becomes 100 and
        // wraps to 0, so days 1 to 6 run seasons 0, 1, 2, 3, 0, 1.
        int season = preferences.getInt("PUSH_SEASON", 99);
        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        String[] pushNodeArr = {PUSH_ACTIVITY_1, PUSH_ACTIVITY_2, PUSH_ACTIVITY_3, PUSH_ACTIVITY_4, PUSH_ACTIVITY_5, PUSH_ACTIVITY_6, PUSH_ACTIVITY_7};

        for (int i = 0; i < 7; i++) {

            //服务器当时的时间（秒）
            long nowServerTime = preferences.getLong("PUSH_NOW", 1890662400);
            //手机当前时间
            long phoneNow = System.currentTimeMillis();

            long pushTime = nowServerTime * 1000 + (24 * 60 * 60 * 1000 * i);

            String pushDay = Common.getSimpleDateFormat("yyyy-MM-dd").format(new Date(pushTime));

            Log.e("GANG", "nextDate:" + pushDay);

            SimpleDateFormat simpleDateFormat = Common.getSimpleDateFormat("yyyy-MM-dd HH:mm:ss");

            long time = 0;
            PendingIntent pend;
            Intent intent = new Intent(context, ServiceReceiver.class);

            switch (season) {
                case 0:

                    pushDay += " 20:50:00";
                    if (preferences.getBoolean("PUSH_KINGCOMPETITION", true)) {
                        // phoneNow is read again each iteration, so each day is compared with the
                        // moment it is handled.
                        time = simpleDateFormat.parse(pushDay).getTime() - phoneNow;
                    }

                    if (preferences.getBoolean("PUSH_MINEFIGHT", true)) {
                        time = simpleDateFormat.parse(pushDay).getTime() - phoneNow;
                    }

                    break;

                case 1:
                    if (preferences.getBoolean("PUSH_KINDOMFIGHT", true)) {
                        pushDay += " 20:00:00";
                        time = simpleDateFormat.parse(pushDay).getTime() - phoneNow;
                    }
                    break;

                case 3:
                    if (preferences.getBoolean("PUSH_ARENA", true)) {
                        pushDay += " 21:50:00";
                        time = simpleDateFormat.parse(pushDay).getTime() - phoneNow;
                    }
                    break;
                default:
                    break;
            }

            if (time > 0) {
                intent.setAction(pushNodeArr[i]);
                pend = PendingIntent.getBroadcast(context, 0, intent, 0);
                // Using the same action as nextSevenDayPush replaces any alarm that method armed
                // for that day.
                am.set(AlarmManager.RTC, simpleDateFormat.parse(pushDay).getTime(), pend);

                Log.e("GANG", "Boot:pushTime:" + pushDay);
                Log.e("GANG", "Boot:" + i + " 季节：" + season + " nextMms：" + time);
            }

            season++;

            if (season > 3) {
                season = 0;
            }
        }

    }

    //检测执行
    public static void checkPush(Context context) throws ParseException {

        // Cancels offline reminders that are no longer due and all seven activity alarms. Each
        // cancel rebuilds an intent with the matching action so it finds the scheduled
        // PendingIntent.
        SharedPreferences preferences = PreferenceManager.getInstance();

        long logoutTime = preferences.getLong("logoutTime", 0);
        // With no stored logoutTime, the default 0 makes duration the whole current epoch time,
        // far over four days, so neither offline reminder is cancelled.
        long duration = new Date().getTime() - logoutTime;

        long twoDaysSum = 48 * 60 * 60 * 1000;
        long fourDaysSum = 96 * 60 * 60 * 1000;

        AlarmManager am = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        // Example: 30 hours since logout cancels both offline reminders, 72 hours cancels only the
        // four-day one, and 100 hours cancels neither.
        if (duration < fourDaysSum) {
            Intent fourDayIntent = new Intent(context, ServiceReceiver.class);
            fourDayIntent.setAction(FOUR_DAY_OFFLINE_PUSH);
            PendingIntent fourDayPush = PendingIntent.getBroadcast(context, 0, fourDayIntent, 0);
            am.cancel(fourDayPush);
            if (duration < twoDaysSum) {
                Intent twoDayIntent = new Intent(context, ServiceReceiver.class);
                twoDayIntent.setAction(TWO_DAY_OFFLINE_PUSH);
                PendingIntent twoDayPush = PendingIntent.getBroadcast(context, 0, twoDayIntent, 0);
                am.cancel(twoDayPush);
            }
        }

        int season = Common.getGameSeason();

        for (int i = 0; i < 7; i++) {

            String[] pushNodeArr = {PUSH_ACTIVITY_1, PUSH_ACTIVITY_2, PUSH_ACTIVITY_3, PUSH_ACTIVITY_4, PUSH_ACTIVITY_5, PUSH_ACTIVITY_6, PUSH_ACTIVITY_7};

            PendingIntent pushIntent;
            Intent intent = new Intent(context, ServiceReceiver.class);
            // Extras play no part in PendingIntent matching, so cancel finds each alarm by action
            // alone; the season counter changes only this extra.
            intent.putExtra("season", season);
            intent.setAction(pushNodeArr[i]);
            pushIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
            am.cancel(pushIntent);

            season++;

            if (season > 3) {
                season = 0;
            }
        }

    }

    /**
     * Returns true at the first network in CONNECTED state. It returns false when the
     * ConnectivityManager or the info array is null, or when no network is connected.
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivity == null) {
            Log.i("SERVICE", "getSystemService rend null");
        } else {
            NetworkInfo[] info = connectivity.getAllNetworkInfo();
            if (info != null) {
                for (int i = 0; i < info.length; i++) {
                    if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                        Log.i("SERVICE", info[i].getTypeName() + ":CONNECTED");
                        return true;
                    }
                }
            }
        }
        return false;
    }


    /**
     * Stores one string in the private "serverinfo" file, separate from the PreferenceManager
     * preferences used above; commit blocks until the write finishes.
     */
    public static void WriterServiceInfo(Context context, String field, String value) {
        SharedPreferences preferences = context.getSharedPreferences("serverinfo",
                Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(field, value);
        editor.commit();
    }

    /**
     * Reads from the same "serverinfo" file and returns defaultValue when the field was never
     * written.
     */
    public static String getServiceInfo(Context context, String field, String defaultValue) {
        SharedPreferences preferences = context.getSharedPreferences("serverinfo",
                Context.MODE_PRIVATE);
        return preferences.getString(field, defaultValue);
    }



    /**
     * Current wall-clock time in milliseconds, the unit that CTime takes.
     */
    public static long Now() {
        return new Date().getTime();
    }

    /**
     * Returns the minutes field of the current time, from 0 to 59.
     */
    public static long Minute() {
        // Uses the process default zone, which is GMT+8 once getDate or getSimpleDateFormat has
        // run.
        return new Date().getMinutes();
    }

    /**
     * Formats a millisecond timestamp in GMT+8; both helpers it calls set the process default zone
     * as a side effect.
     */
    public static String CTime(long timeMillis, String pattern) {
        Date date = getDate(timeMillis);
        return getSimpleDateFormat(pattern).format(date);
    }

    public static Date getDate(long timeMillis) {
        // setDefault changes the zone for the whole process. The Date itself carries no zone, so
        // this line affects only later default-zone formatting and parsing.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        return new Date(timeMillis);
    }

    public static SimpleDateFormat getSimpleDateFormat(String pattern) {
        SimpleDateFormat formatter = new SimpleDateFormat(pattern);
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+8"));
        // The formatter was built with the earlier default, so this call is what makes it GMT+8
        // whatever the device zone.
        formatter.setTimeZone(TimeZone.getDefault());
        return formatter;
    }

}
