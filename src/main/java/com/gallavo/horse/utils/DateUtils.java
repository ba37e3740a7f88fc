/*
 * Builds the day-of-month labels for a given year and month, as strings starting at "1". It adds
 * 29, 30 or 31 depending on the month and, for February, on the leap-year rule.
 */
package com.gallavo.horse.utils;

import java.util.ArrayList;

public class DateUtils {

    /**
     * month is 1-based. A value outside 1–12 matches no case and yields only "1" to "28". Example:
     * (2024, 2) gives 29 entries because 2024 is a leap year.
     */
    public static ArrayList<String> getMonthDay(int year, int month) {
        ArrayList<String> array_date = new ArrayList<>();
        boolean isRun;
        for (int i = 1; i <= 28; i++) {
            array_date.add("" + i);
        }
        isRun = isRunNian(year);
        switch (month) {
            case 1:
            case 3:
            case 5:
            case 7:
            case 8:
            case 10:
            case 12:

                array_date.add("29");
                array_date.add("30");
                array_date.add("31");
                break;
            case 4:
            case 6:
            case 9:
            case 11:
                array_date.add("29");
                array_date.add("30");
                break;
            case 2:
                if (isRun) {
                    array_date.add("29");
                }

        }
        return array_date;
    }

    private static boolean isRunNian(int year) {
        // Gregorian rule: 1900 is not a leap year (divisible by 100 but not 400), while 2000 is.
        return ((year % 4 == 0) && (year % 100 != 0)) || (year % 400 == 0);
    }

}
