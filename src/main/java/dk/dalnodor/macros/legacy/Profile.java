/*
 * Reads and writes the user's nutrition goals and body data in the app's default shared
 * preferences. Each macro (kcal, protein, carbs, fat) has a general goal under a base key and one
 * goal per weekday under that key plus a three-letter day suffix. A day index picks the key: 0 for
 * the general goal, 1 to 7 for Sunday through Saturday. Getters read straight from the preferences
 * and default to zero, and only the kcal getter falls back to the general goal. Every setter
 * commits synchronously through one editor created in the constructor.
 */
package dk.dalnodor.macros.legacy;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

/**
 * Helper class for the user settings section
 */
public class Profile {

    /**
     * Preferences are fetched once in the constructor and every read goes through this instance,
     * so values committed by the setters are seen by later getters.
     */
    private SharedPreferences sp;
    /**
     * A single editor shared by all setters; each setter puts one value and commits at once, so no
     * edits are left pending between calls.
     */
    private SharedPreferences.Editor spEditor;

    public Profile(Context cxt) {
        sp = PreferenceManager.getDefaultSharedPreferences(cxt);
        spEditor = sp.edit();
    }


    /** CALORIE GOALS **/

    public float getKcalGoal(int day) {
        // Stays 0.0 for a day index outside 0 to 7, since no case matches, and that then triggers
        // the general-goal fallback below.
        float kcalGoal = 0.0f;
        switch (day) {
            case 0:
                kcalGoal = sp.getFloat("kcalgoal", 0.0f);
                break;
            case 1:
                kcalGoal = sp.getFloat("kcalgoal_sun", 0.0f);
                break;
            case 2:
                kcalGoal = sp.getFloat("kcalgoal_mon", 0.0f);
                break;
            case 3:
                kcalGoal = sp.getFloat("kcalgoal_tue", 0.0f);
                break;
            case 4:
                kcalGoal = sp.getFloat("kcalgoal_wed", 0.0f);
                break;
            case 5:
                kcalGoal = sp.getFloat("kcalgoal_thu", 0.0f);
                break;
            case 6:
                kcalGoal = sp.getFloat("kcalgoal_fri", 0.0f);
                break;
            case 7:
                kcalGoal = sp.getFloat("kcalgoal_sat", 0.0f);
                break;
        }

        // Default fallback if no goal is set for day in question
        if (kcalGoal == 0.0f) {
            // A stored day goal of exactly 0.0 also counts as unset, so a day cannot be given a
            // zero goal. Example: getKcalGoal(3) with no kcalgoal_tue stored reads 0.0, then
            // returns kcalgoal, say 2000.0.
            kcalGoal = sp.getFloat("kcalgoal", 0.0f);
        }

        return kcalGoal;
    }

    /**
     *
     * @param value The new kcal goal
     * @param day 0=All, 1=Sunday, 2=Monday, ... 7=Saturday
     */
    public void setKcalGoal(final float value, final int day) {
        // Day 0 writes the general goal that the getter uses as its fallback; a day outside 0 to 7
        // matches no case and nothing is written.
        switch (day) {
            case 0:
                spEditor.putFloat("kcalgoal", value).commit();
                break;
            case 1:
                spEditor.putFloat("kcalgoal_sun", value).commit();
                break;
            case 2:
                spEditor.putFloat("kcalgoal_mon", value).commit();
                break;
            case 3:
                spEditor.putFloat("kcalgoal_tue", value).commit();
                break;
            case 4:
                spEditor.putFloat("kcalgoal_wed", value).commit();
                break;
            case 5:
                spEditor.putFloat("kcalgoal_thu", value).commit();
                break;
            case 6:
                spEditor.putFloat("kcalgoal_fri", value).commit();
                break;
            case 7:
                spEditor.putFloat("kcalgoal_sat", value).commit();
                break;
        }
    }

    /** PROTEIN GOALS **/

    public float getProteinGoal(int day) {
        // Unlike getKcalGoal there is no fallback: an unset day goal, or a day outside 0 to 7,
        // returns 0.0 even when the general protein goal is set.
        float proteinGoal = 0.0f;
        switch (day) {
            case 0:
                proteinGoal = sp.getFloat("proteingoal", 0.0f);
                break;
            case 1:
                proteinGoal = sp.getFloat("proteingoal_sun", 0.0f);
                break;
            case 2:
                proteinGoal = sp.getFloat("proteingoal_mon", 0.0f);
                break;
            case 3:
                proteinGoal = sp.getFloat("proteingoal_tue", 0.0f);
                break;
            case 4:
                proteinGoal = sp.getFloat("proteingoal_wed", 0.0f);
                break;
            case 5:
                proteinGoal = sp.getFloat("proteingoal_thu", 0.0f);
                break;
            case 6:
                proteinGoal = sp.getFloat("proteingoal_fri", 0.0f);
                break;
            case 7:
                proteinGoal = sp.getFloat("proteingoal_sat", 0.0f);
                break;
        }
        return proteinGoal;
    }

    /**
     *
     * @param value The new protein goal
     * @param day 0=All, 1=Sunday, 2=Monday, ... 7=Saturday
     */
    public void setProteinGoal(final float value, final int day) {
        // Uses the same day-to-key mapping as setKcalGoal under the proteingoal prefix; unmatched
        // days are ignored.
        switch (day) {
            case 0:
                spEditor.putFloat("proteingoal", value).commit();
                break;
            case 1:
                spEditor.putFloat("proteingoal_sun", value).commit();
                break;
            case 2:
                spEditor.putFloat("proteingoal_mon", value).commit();
                break;
            case 3:
                spEditor.putFloat("proteingoal_tue", value).commit();
                break;
            case 4:
                spEditor.putFloat("proteingoal_wed", value).commit();
                break;
            case 5:
                spEditor.putFloat("proteingoal_thu", value).commit();
                break;
            case 6:
                spEditor.putFloat("proteingoal_fri", value).commit();
                break;
            case 7:
                spEditor.putFloat("proteingoal_sat", value).commit();
                break;
        }
    }

    /** CARBOHYDRATE GOALS **/

    public float getCarbsGoal(int day) {
        // No fallback here either; getCarbsGoal(2) with only carbsgoal stored returns 0.0, because
        // it reads carbsgoal_mon alone.
        float carbsGoal = 0.0f;
        switch (day) {
            case 0:
                carbsGoal = sp.getFloat("carbsgoal", 0.0f);
                break;
            case 1:
                carbsGoal = sp.getFloat("carbsgoal_sun", 0.0f);
                break;
            case 2:
                carbsGoal = sp.getFloat("carbsgoal_mon", 0.0f);
                break;
            case 3:
                carbsGoal = sp.getFloat("carbsgoal_tue", 0.0f);
                break;
            case 4:
                carbsGoal = sp.getFloat("carbsgoal_wed", 0.0f);
                break;
            case 5:
                carbsGoal = sp.getFloat("carbsgoal_thu", 0.0f);
                break;
            case 6:
                carbsGoal = sp.getFloat("carbsgoal_fri", 0.0f);
                break;
            case 7:
                carbsGoal = sp.getFloat("carbsgoal_sat", 0.0f);
                break;
        }
        return carbsGoal;
    }

    /**
     *
     * @param value The new carbohydrate goal
     * @param day 0=All, 1=Sunday, 2=Monday, ... 7=Saturday
     */
    public void setCarbsGoal(final float value, final int day) {
        // Writes carbsgoal or one of the carbsgoal_ day keys; out-of-range days write nothing and
        // report no error.
        switch (day) {
            case 0:
                spEditor.putFloat("carbsgoal", value).commit();
                break;
            case 1:
                spEditor.putFloat("carbsgoal_sun", value).commit();
                break;
            case 2:
                spEditor.putFloat("carbsgoal_mon", value).commit();
                break;
            case 3:
                spEditor.putFloat("carbsgoal_tue", value).commit();
                break;
            case 4:
                spEditor.putFloat("carbsgoal_wed", value).commit();
                break;
            case 5:
                spEditor.putFloat("carbsgoal_thu", value).commit();
                break;
            case 6:
                spEditor.putFloat("carbsgoal_fri", value).commit();
                break;
            case 7:
                spEditor.putFloat("carbsgoal_sat", value).commit();
                break;
        }
    }

    /** FAT GOALS **/

    public float getFatGoal(int day) {
        // Returns 0.0 for an unset day key or an out-of-range day; a caller wanting the general
        // fat goal must pass day 0.
        float fatGoal = 0.0f;
        switch (day) {
            case 0:
                fatGoal = sp.getFloat("fatgoal", 0.0f);
                break;
            case 1:
                fatGoal = sp.getFloat("fatgoal_sun", 0.0f);
                break;
            case 2:
                fatGoal = sp.getFloat("fatgoal_mon", 0.0f);
                break;
            case 3:
                fatGoal = sp.getFloat("fatgoal_tue", 0.0f);
                break;
            case 4:
                fatGoal = sp.getFloat("fatgoal_wed", 0.0f);
                break;
            case 5:
                fatGoal = sp.getFloat("fatgoal_thu", 0.0f);
                break;
            case 6:
                fatGoal = sp.getFloat("fatgoal_fri", 0.0f);
                break;
            case 7:
                fatGoal = sp.getFloat("fatgoal_sat", 0.0f);
                break;
        }
        return fatGoal;
    }

    /**
     *
     * @param value The new fat goal
     * @param day 0=All, 1=Sunday, 2=Monday, ... 7=Saturday
     */
    public void setFatGoal(final float value, final int day) {
        // Each case commits on its own, so setting all seven weekdays means seven synchronous
        // writes to disk.
        switch (day) {
            case 0:
                spEditor.putFloat("fatgoal", value).commit();
                break;
            case 1:
                spEditor.putFloat("fatgoal_sun", value).commit();
                break;
            case 2:
                spEditor.putFloat("fatgoal_mon", value).commit();
                break;
            case 3:
                spEditor.putFloat("fatgoal_tue", value).commit();
                break;
            case 4:
                spEditor.putFloat("fatgoal_wed", value).commit();
                break;
            case 5:
                spEditor.putFloat("fatgoal_thu", value).commit();
                break;
            case 6:
                spEditor.putFloat("fatgoal_fri", value).commit();
                break;
            case 7:
                spEditor.putFloat("fatgoal_sat", value).commit();
                break;
        }
    }

    /** MISC **/

    public float getStartWeight() {
        // Weights are floats that default to 0.0 when never set; no unit is stored with them.
        return sp.getFloat("startweight", 0.0f);
    }

    public void setStartWeight(final float value) {
        spEditor.putFloat("startweight", value).commit();
    }

    /**
     * Uses a key separate from startweight; setting one never changes the other.
     */
    public float getCurrentWeight() {
        return sp.getFloat("currentweight", 0.0f);
    }

    public void setCurrentWeight(final float value) {
        spEditor.putFloat("currentweight", value).commit();
    }

    /**
     * Reads 0.0 until setWeightGoal has been called.
     */
    public float getWeightGoal() {
        return sp.getFloat("weightgoal", 0.0f);
    }

    public void setWeightGoal(final float value) {
        spEditor.putFloat("weightgoal", value).commit();
    }

    /**
     * Age and height are stored as ints and read back as 0 when never set, so 0 means missing.
     */
    public int getAge() {
        return sp.getInt("age", 0);
    }

    /**
     * Overwrites any stored age; nothing checks for negative or zero values.
     */
    public void setAge(final int age) {
        spEditor.putInt("age", age).commit();
    }

    public int getHeight() {
        return sp.getInt("height", 0);
    }

    /**
     * Height is kept as a whole number, so fractional input has to be rounded by the caller before
     * it reaches this int parameter.
     */
    public void setHeight(final int height) {
        spEditor.putInt("height", height).commit();
    }

    public int getStartOfDay() {
        return sp.getInt("startofday", 0);
    }

    /**
     * The int is stored as passed, with no range check, and getStartOfDay returns 0 until it has
     * been set.
     */
    public void setStartOfDay(final int daySeconds) {
        spEditor.putInt("startofday", daySeconds).commit();
    }

    /**
     * Commits synchronously, so isUsingOnlineDatabase sees the new value on the next call.
     */
    public void setUseOnlineDatabase(boolean status) {
        spEditor.putBoolean("useonlinedatabase", status).commit();
    }

    /**
     * Defaults to false, so the online database stays off until setUseOnlineDatabase(true) has
     * been committed.
     */
    public boolean isUsingOnlineDatabase() {
        return sp.getBoolean("useonlinedatabase", false);
    }

}
