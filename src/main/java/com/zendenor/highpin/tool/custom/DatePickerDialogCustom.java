package com.zendenor.highpin.tool.custom;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;

/**
 * 日期选择对话框
 *
 * A DatePickerDialog in spinner style (year, month and day wheels without the calendar) and
 * without a title, so that it fits the bottom of the screen. The date is reported only through
 * the positive button.
 */
public class DatePickerDialogCustom extends DatePickerDialog {

    public DatePickerDialogCustom(Context context, OnDateSetListener listener, int year, int monthOfYear, int dayOfMonth) {
        super(context, AlertDialog.THEME_HOLO_LIGHT, listener, year, monthOfYear, dayOfMonth);
        getDatePicker().setCalendarViewShown(false);
        getDatePicker().setSpinnersShown(true);
    }

    /**
     * The title follows the picked date by default; it stays empty here.
     */
    @Override
    public void setTitle(CharSequence title) {
        super.setTitle("");
    }
}
