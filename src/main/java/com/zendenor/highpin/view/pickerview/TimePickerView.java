/*
 * Builder collects texts, colours, wheel flags, the range and the initial date, and the private
 * constructor turns them into a bottom Dialog with three NumberPickers. The year wheel's value is
 * an index from startYear, while month and day values are the real numbers. The year listener
 * calls updateMonths, which calls updateDays, and the month listener calls updateDays, so each
 * narrower wheel's range follows the wider choice and the range ends. setDate sets the wheels in
 * that same order, because NumberPicker.setValue fires no change listener. getTime reads the
 * wheels when submit is tapped.
 */
package com.zendenor.highpin.view.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.zendenor.highpin.R;

import java.util.Calendar;
import java.util.Locale;

/**
 * 时间选择器
 *
 * A dialog at the bottom of the screen with a title bar (cancel, title, submit) over year, month
 * and day wheels; setType tells which wheels are shown. Only dates between the two dates of
 * setRangDate can be picked. Submit reports the date as "yyyy-MM-dd" (a hidden month or day is
 * 01). With hasTodayString the year wheel ends with one more entry (todayString, "至今" by default)
 * and picking it reports "0".
 */
public class TimePickerView {

    /**
     * date is the getTime string; v is the submit TextView that was tapped.
     */
    public interface OnTimeSelectListener {
        void onTimeSelect(String date, View v);
    }

    public static class Builder {
        private Context context;
        private OnTimeSelectListener listener;
        /**
         * Flags for year, month and day, in that order; all shown by default.
         */
        private boolean[] type = new boolean[]{true, true, true};
        private String titleText = "";
        private String submitText = "确定";
        private String cancelText = "取消";
        private int submitColor = Color.parseColor("#fc4949");
        private int cancelColor = Color.parseColor("#666666");
        private int titleBgColor = Color.parseColor("#ffefefef");
        private int bgColor = Color.WHITE;
        /**
         * Initial selection; null means the current date.
         */
        private Calendar date;
        private Calendar startDate;
        private Calendar endDate;
        private boolean hasTodayString;
        private String todayString = "至今";
        private boolean outSideCancelable = true;

        public Builder(Context context, OnTimeSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        /**
         * 依次为 年、月、日 是否显示
         */
        public Builder setType(boolean[] type) {
            this.type = type;
            return this;
        }

        public Builder setTitleText(String titleText) {
            this.titleText = titleText;
            return this;
        }

        public Builder setSubmitText(String submitText) {
            this.submitText = submitText;
            return this;
        }

        public Builder setCancelText(String cancelText) {
            this.cancelText = cancelText;
            return this;
        }

        public Builder setSubmitColor(int submitColor) {
            this.submitColor = submitColor;
            return this;
        }

        public Builder setCancelColor(int cancelColor) {
            this.cancelColor = cancelColor;
            return this;
        }

        public Builder setTitleBgColor(int titleBgColor) {
            this.titleBgColor = titleBgColor;
            return this;
        }

        public Builder setBgColor(int bgColor) {
            this.bgColor = bgColor;
            return this;
        }

        public Builder setDate(Calendar date) {
            this.date = date;
            return this;
        }

        /**
         * Either end may be null to use its default, and a reversed pair is swapped when the view
         * is built.
         */
        public Builder setRangDate(Calendar startDate, Calendar endDate) {
            this.startDate = startDate;
            this.endDate = endDate;
            return this;
        }

        public Builder hasTodayString(boolean hasTodayString) {
            this.hasTodayString = hasTodayString;
            return this;
        }

        public Builder setTodayString(String todayString) {
            this.todayString = todayString;
            return this;
        }

        public Builder setOutSideCancelable(boolean outSideCancelable) {
            this.outSideCancelable = outSideCancelable;
            return this;
        }

        public TimePickerView build() {
            return new TimePickerView(this);
        }
    }

    private OnTimeSelectListener listener;
    private boolean[] type;
    private boolean hasTodayString;
    private String todayString;

    private int startYear, startMonth, startDay;
    private int endYear, endMonth, endDay;

    private Dialog dialog;
    private NumberPicker yearPicker;
    private NumberPicker monthPicker;
    private NumberPicker dayPicker;

    private TimePickerView(final Builder builder) {
        this.listener = builder.listener;
        // A null or short flag array falls back to showing all three wheels; extra entries are
        // ignored.
        this.type = builder.type == null || builder.type.length < 3 ? new boolean[]{true, true, true} : builder.type;
        this.hasTodayString = builder.hasTodayString;
        this.todayString = builder.todayString;

        Calendar start = builder.startDate;
        Calendar end = builder.endDate;
        if (start == null) {
            start = Calendar.getInstance();
            // Calendar.getInstance carries the current time of day, but only year, month and day
            // are read below.
            start.set(1900, Calendar.JANUARY, 1);
        }
        if (end == null) {
            end = Calendar.getInstance();
            end.set(2100, Calendar.DECEMBER, 31);
        }
        // Swapping keeps start not after end, which the month and day ranges rely on.
        if (end.before(start)) {
            Calendar t = start;
            start = end;
            end = t;
        }
        startYear = start.get(Calendar.YEAR);
        // Calendar months count from 0, so 1 is added; every month value in this class is 1 to 12.
        startMonth = start.get(Calendar.MONTH) + 1;
        startDay = start.get(Calendar.DAY_OF_MONTH);
        endYear = end.get(Calendar.YEAR);
        endMonth = end.get(Calendar.MONTH) + 1;
        endDay = end.get(Calendar.DAY_OF_MONTH);

        Context context = builder.context;
        View root = LayoutInflater.from(context).inflate(R.layout.widgets_time_picker, null);
        TextView tvCancel = (TextView) root.findViewById(R.id.widgets_picker_cancel);
        TextView tvTitle = (TextView) root.findViewById(R.id.widgets_picker_title);
        final TextView tvSubmit = (TextView) root.findViewById(R.id.widgets_picker_submit);
        yearPicker = (NumberPicker) root.findViewById(R.id.widgets_picker_year);
        monthPicker = (NumberPicker) root.findViewById(R.id.widgets_picker_month);
        dayPicker = (NumberPicker) root.findViewById(R.id.widgets_picker_day);

        tvCancel.setText(builder.cancelText);
        tvCancel.setTextColor(builder.cancelColor);
        tvSubmit.setText(builder.submitText);
        tvSubmit.setTextColor(builder.submitColor);
        tvTitle.setText(builder.titleText);
        root.findViewById(R.id.widgets_picker_bar).setBackgroundColor(builder.titleBgColor);
        root.findViewById(R.id.widgets_picker_wheels).setBackgroundColor(builder.bgColor);

        // Blocking descendant focus keeps the wheels' text fields from taking typed input, so
        // values are only scrolled.
        yearPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        monthPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        dayPicker.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
        yearPicker.setWrapSelectorWheel(false);

        // 年：下标 0 为 startYear，有"至今"时最后多一项
        int yearCount = endYear - startYear + 1 + (hasTodayString ? 1 : 0);
        // Example: the default range 1900 to 2100 gives 201 entries, or 202 with hasTodayString,
        // the last being todayString at index 201.
        String[] years = new String[yearCount];
        for (int i = 0; i < yearCount; i++) {
            years[i] = (hasTodayString && i == yearCount - 1) ? todayString : String.valueOf(startYear + i);
        }
        yearPicker.setMinValue(0);
        yearPicker.setMaxValue(yearCount - 1);
        yearPicker.setDisplayedValues(years);
        yearPicker.setWrapSelectorWheel(false);

        // updateMonths later revises the month and day visibility, hiding those wheels while the
        // today entry is chosen.
        yearPicker.setVisibility(type[0] ? View.VISIBLE : View.GONE);
        monthPicker.setVisibility(type[1] ? View.VISIBLE : View.GONE);
        dayPicker.setVisibility(type[2] ? View.VISIBLE : View.GONE);

        // Only year and month changes cascade; a day change needs no work.
        yearPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateMonths();
            }
        });
        monthPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                updateDays();
            }
        });

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        tvSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes before the listener runs; getTime still reads the wheels'
                // current values.
                dismiss();
                if (listener != null) {
                    listener.onTimeSelect(getTime(), v);
                }
            }
        });

        dialog = new Dialog(context, R.style.Widgets_BottomDialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(builder.outSideCancelable);
        Window window = dialog.getWindow();
        if (window != null) {
            // Pinned to the bottom at full width, with height from the content.
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            window.setAttributes(lp);
        }

        // The initial selection runs last, after the wheels and listeners exist, so the month and
        // day ranges are built for it.
        if (builder.date != null) {
            setDate(builder.date);
        } else {
            setDate(Calendar.getInstance());
        }
    }

    /**
     * 选中指定日期，超出范围时取最近的可选日期
     */
    public void setDate(Calendar date) {
        int y = date.get(Calendar.YEAR);
        int m = date.get(Calendar.MONTH) + 1;
        int d = date.get(Calendar.DAY_OF_MONTH);
        // Packing as year*10000+month*100+day makes integer order match date order: month 12 day
        // 31 of year Y gives Y*10000+1231, below Y*10000+10101 for the first day of Y+1.
        int value = y * 10000 + m * 100 + d;
        int min = startYear * 10000 + startMonth * 100 + startDay;
        int max = endYear * 10000 + endMonth * 100 + endDay;
        // A date outside the range snaps to the nearer end.
        if (value < min) {
            y = startYear;
            m = startMonth;
            d = startDay;
        } else if (value > max) {
            y = endYear;
            m = endMonth;
            d = endDay;
        }
        // Each step narrows the next wheel first, because setValue clamps to the wheel's current
        // range and fires no listener: month is set after updateMonths, day after updateDays. The
        // day is clamped again in case the wheel's range ends before d.
        yearPicker.setValue(y - startYear);
        updateMonths();
        monthPicker.setValue(m);
        updateDays();
        dayPicker.setValue(Math.max(dayPicker.getMinValue(), Math.min(d, dayPicker.getMaxValue())));
    }

    /**
     * 不指定日期：有"至今"项时选中它，否则选中当前日期
     */
    public void setDate() {
        if (hasTodayString) {
            // setValue does not fire the listener, so updateMonths is called directly to hide the
            // month and day wheels.
            yearPicker.setValue(yearPicker.getMaxValue());
            updateMonths();
        } else {
            setDate(Calendar.getInstance());
        }
    }

    public void show() {
        dialog.show();
    }

    private void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private boolean isTodaySelected() {
        // Only the extra last entry counts, and only when hasTodayString is set.
        return hasTodayString && yearPicker.getValue() == yearPicker.getMaxValue();
    }

    private int selectedYear() {
        // Past the last real year when the today entry is selected; callers check isTodaySelected
        // first.
        return startYear + yearPicker.getValue();
    }

    /**
     * 按所选年份限制月份范围（首年从 startMonth 起，末年到 endMonth 止）
     */
    private void updateMonths() {
        boolean today = isTodaySelected();
        monthPicker.setEnabled(!today);
        dayPicker.setEnabled(!today);
        // A wheel shown by type becomes INVISIBLE, not GONE, while today is picked, so it keeps
        // its space and the row does not shift; a wheel turned off by type stays GONE.
        monthPicker.setVisibility(type[1] && !today ? View.VISIBLE : (type[1] ? View.INVISIBLE : View.GONE));
        dayPicker.setVisibility(type[2] && !today ? View.VISIBLE : (type[2] ? View.INVISIBLE : View.GONE));
        if (today) {
            return;
        }
        int year = selectedYear();
        // Example: a range starting in month 3 gives months 3 to 12 in the first year and 1 to 12
        // in the middle years.
        int min = year == startYear ? startMonth : 1;
        int max = year == endYear ? endMonth : 12;
        setRange(monthPicker, min, max);
        updateDays();
    }

    /**
     * 按所选年月限制日期范围
     */
    private void updateDays() {
        if (isTodaySelected()) {
            return;
        }
        int year = selectedYear();
        int month = monthPicker.getValue();
        Calendar c = Calendar.getInstance();
        // clear drops the time fields so only year and month decide the month length;
        // getActualMaximum gives 28 or 29 for February by year, and 30 or 31 for other months.
        c.clear();
        c.set(year, month - 1, 1);
        int days = c.getActualMaximum(Calendar.DAY_OF_MONTH);
        int min = (year == startYear && month == startMonth) ? startDay : 1;
        // The end day is also capped by the month length; Math.max keeps the range from being
        // empty.
        int max = (year == endYear && month == endMonth) ? Math.min(endDay, days) : days;
        setRange(dayPicker, min, Math.max(min, max));
    }

    private void setRange(NumberPicker picker, int min, int max) {
        int current = picker.getValue();
        // Displayed values are dropped before min and max change, so the old array never has to
        // cover the new range; a label array of exactly max - min + 1 entries is set afterwards.
        picker.setDisplayedValues(null);
        picker.setMinValue(min);
        picker.setMaxValue(max);
        String[] values = new String[max - min + 1];
        for (int i = min; i <= max; i++) {
            // Locale.CHINA fixes the digits; labels are zero-padded, e.g. 3 shows as 03.
            values[i - min] = String.format(Locale.CHINA, "%02d", i);
        }
        picker.setDisplayedValues(values);
        // The previous selection is kept but clamped into the new range: day 31 becomes 30 when
        // the new month has 30 days.
        picker.setValue(Math.max(min, Math.min(current, max)));
    }

    /**
     * 所选日期，格式 yyyy-MM-dd；选中"至今"时为 "0"
     */
    private String getTime() {
        if (isTodaySelected()) {
            return "0";
        }
        int year = selectedYear();
        // A hidden month wheel reports 1, and the day reports 1 whenever the month or day wheel is
        // hidden; the year is always read, even when its wheel is hidden.
        int month = type[1] ? monthPicker.getValue() : 1;
        int day = type[1] && type[2] ? dayPicker.getValue() : 1;
        return String.format(Locale.CHINA, "%04d-%02d-%02d", year, month, day);
    }
}
