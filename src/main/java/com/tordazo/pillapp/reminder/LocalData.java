/*
 * Keeps reminder settings in the private "RemindMePref" preferences: an on/off flag, an hour and
 * minute, and string values keyed by weekday abbreviation. The preferences and their editor are
 * static, so each constructor call replaces them for every user. The static getString and
 * setSttring therefore work only after at least one LocalData has been built.
 */
package com.tordazo.pillapp.reminder;

import android.content.Context;
import android.content.SharedPreferences;

public class LocalData {
    private static final String APP_SHARED_PREFS = "RemindMePref";
    private static final String hour = "hour", min = "min", reminderStatus = "reminderStatus";
    public static SharedPreferences appSharedPrefs;
    public static SharedPreferences.Editor prefsEditor;
    /**
     * These entries must match the English "EE" weekday text that NotificationScheduler compares
     * them against, starting with Monday.
     */
    public static String dayOfName[] = {"Mon", "Tue", "Wed", "Thu", "Fri", "Sat", "Sun"};
    public static String Mon = "Mon";
    public  static String Tue = "Tue";
    public  static String Wed = "Wed";
    public  static String Thu = "Thu";
    public static String Fri = "Fri";
    public static String Sat = "Sat";
    public static String Sun = "Sun";
    public LocalData(Context context) {
        this.appSharedPrefs = context.getSharedPreferences(APP_SHARED_PREFS, Context.MODE_PRIVATE);
        this.prefsEditor = appSharedPrefs.edit();
    }

    public int fix_min = 28;
    public int fix_hour = 19;

    public boolean getReminderStatus() {
        return this.appSharedPrefs.getBoolean(this.reminderStatus, true);
    }

    public void setReminderStatus(boolean Status) {
        this.prefsEditor.putBoolean(this.reminderStatus, Status);
        this.prefsEditor.commit();
    }

    public int get_hour() {
        // Returns 20 when no hour has been stored; get_min returns 0 in the same case.
        return this.appSharedPrefs.getInt(this.hour, 20);
    }

    public void set_hour(int hour) {
        this.prefsEditor.putInt(this.hour, hour);
        this.prefsEditor.commit();
    }

    public int get_min() {
        return this.appSharedPrefs.getInt(this.min, 0);
    }

    public void set_min(int min) {
        this.prefsEditor.putInt(this.min, min);
        this.prefsEditor.commit();
    }

    public void reset(){
        // Removes every key, so each weekday falls back to the "selected" default of getString.
        this.prefsEditor.clear();
        this.prefsEditor.commit();
    }

    public static void setSttring(String s,String value){
        prefsEditor.putString(s,value);
        prefsEditor.commit();
    }
    public static String getString(String s){
        // Any key that was never written reads as "selected", which NotificationScheduler treats
        // as a chosen day.
        return appSharedPrefs.getString(s,"selected");
    }
}
