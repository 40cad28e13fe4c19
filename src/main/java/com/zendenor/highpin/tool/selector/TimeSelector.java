/*
 * Wraps a custom date picker dialog that sits at the bottom centre of the window and turns a
 * picked date into a call to selected with a month from 1 to 12. Each constructor shows the dialog
 * at once, and show() displays it again later. The four-argument constructor also adds a neutral
 * button. That button sets isNow so the date-set listener ignores the pick, hands a fixed label to
 * the callback and dismisses the dialog.
 */
package com.zendenor.highpin.tool.selector;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.DatePicker;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.tool.custom.DatePickerDialogCustom;

import java.util.Calendar;
import java.util.Locale;

public class TimeSelector {

    DatePickerDialogCustom dialog;
    /**
     * Only the four-argument constructor writes this flag, and it stays true once the neutral
     * button has been pressed.
     */
    private boolean isNow;

    ClickOnNeutralButtonForNow clickOnNeutralButtonForNow;

    public interface ClickOnNeutralButtonForNow {
        void clickNow(String endTime);
    }

    public TimeSelector(Context context, Calendar calendar) {

        dialog = new DatePickerDialogCustom(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Calendar months run from 0 to 11, so the 1 is added here; picking March gives
                // monthOfYear 2, and selected receives 3.
                selected(year, monthOfYear + 1, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));

        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // This replaces the process-wide default Locale with the context's configured one, so it
        // affects every later call that relies on the default locale, not just this dialog.
        Locale.setDefault(context.getResources().getConfiguration().locale);
        dialog.show();
    }

    public void show() {
        dialog.show();
    }

    private void dismiss() {
        dialog.dismiss();
    }

    public TimeSelector(Context context, Calendar calendar, final int language, ClickOnNeutralButtonForNow cb) {

        isNow = false;
        clickOnNeutralButtonForNow = cb;
        dialog = new DatePickerDialogCustom(context, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The neutral click sets isNow before it dismisses the dialog, so if onDateSet
                // still runs after that click it returns here and no date is reported.
                if (isNow) {
                    return;
                }
                selected(year, monthOfYear + 1, dayOfMonth);
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        dialog.setButton(DialogInterface.BUTTON_NEUTRAL, "至今", new DialogInterface.OnClickListener() {//设置中间按钮
            @Override
            @SensorsDataInstrumented
            public void onClick(DialogInterface dialog, int which) {

                isNow = true;
                // A language of 1 passes the same label shown on the button; any other value
                // passes "Now".
                clickOnNeutralButtonForNow.clickNow(language == 1 ? "至今" : "Now");
                dismiss();
                SensorsDataAutoTrackHelper.trackDialog(dialog, which);
            }
        });

        dialog.getWindow().getAttributes().gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialog.show();
    }

    /**
     * The body is empty, so a picked date has no effect unless a subclass overrides this method.
     */
    public void selected(int year, int month, int day) {

    }
}
