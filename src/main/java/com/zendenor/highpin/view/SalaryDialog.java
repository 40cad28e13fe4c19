package com.zendenor.highpin.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;
import android.widget.Toast;

import com.zendenor.highpin.R;

/**
 * 薪资选择弹窗
 *
 * The seeker enters the monthly salary in yuan and picks the number of paid months; the yearly
 * income (salary × months, in units of 10,000 yuan, one decimal) follows as it is typed. A check
 * box keeps the salary secret from companies. Confirm hands the salary, the months, the income
 * text and the secrecy flag to the ConfirmListener and closes the dialog; it needs a salary.
 */
public class SalaryDialog extends Dialog {

    static final int MIN_MONTH = 1;
    static final int MAX_MONTH = 24;
    static final int DEFAULT_MONTH = 12;

    public interface ConfirmListener {
        /**
         * @param salary  monthly salary in yuan, digits only
         * @param month   paid months per year
         * @param income  yearly income in 10,000 yuan, such as "26.0"
         * @param secrecy true when the salary is kept from companies
         */
        void onConfirm(String salary, String month, String income, boolean secrecy);
    }

    public SalaryDialog(Context context) {
        super(context, R.style.Widgets_Dialog);
    }

    /**
     * Yearly income in 10,000 yuan with one decimal. For example 20000 × 13 gives "26.0".
     */
    static String income(String salary, int month) {
        long value = TextUtils.isEmpty(salary) ? 0 : Long.parseLong(salary);
        return String.format("%.1f", value * month / 10000.0);
    }

    public static class Builder {
        private final Context context;
        private ConfirmListener listener;
        private String salary = "";
        private int month = DEFAULT_MONTH;
        private boolean secrecy;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setOnConfirmListener(ConfirmListener listener) {
            this.listener = listener;
            return this;
        }

        /**
         * Fills the dialog with the values chosen before. An empty or non-numeric month opens at
         * 12 months; a salary that is not whole yuan is left out.
         */
        public Builder setData(String salary, String month, boolean secrecy) {
            this.salary = salary != null && salary.matches("\\d{1,9}") && Long.parseLong(salary) > 0 ? salary : "";
            int m = DEFAULT_MONTH;
            if (month != null && month.matches("\\d{1,3}")) {
                m = Integer.parseInt(month);
            }
            this.month = m < MIN_MONTH || m > MAX_MONTH ? DEFAULT_MONTH : m;
            this.secrecy = secrecy;
            return this;
        }

        public SalaryDialog create() {
            final SalaryDialog dialog = new SalaryDialog(context);
            View view = LayoutInflater.from(context).inflate(R.layout.views2_salary_dialog, null);
            final EditText etSalary = (EditText) view.findViewById(R.id.views2_salary_value);
            final NumberPicker npMonth = (NumberPicker) view.findViewById(R.id.views2_salary_month);
            final TextView tvIncome = (TextView) view.findViewById(R.id.views2_salary_income);
            final CheckBox cbSecrecy = (CheckBox) view.findViewById(R.id.views2_salary_secrecy);

            npMonth.setMinValue(MIN_MONTH);
            npMonth.setMaxValue(MAX_MONTH);
            npMonth.setValue(month);
            npMonth.setWrapSelectorWheel(false);
            npMonth.setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            etSalary.setText(salary);
            etSalary.setSelection(etSalary.length());
            cbSecrecy.setChecked(secrecy);

            final Runnable refreshIncome = new Runnable() {
                @Override
                public void run() {
                    String value = etSalary.getText().toString();
                    tvIncome.setText(context.getString(R.string.views2_salary_income,
                            income(value, npMonth.getValue())));
                }
            };
            refreshIncome.run();
            etSalary.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                }

                @Override
                public void afterTextChanged(Editable s) {
                    refreshIncome.run();
                }
            });
            npMonth.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    refreshIncome.run();
                }
            });

            view.findViewById(R.id.views2_salary_cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            view.findViewById(R.id.views2_salary_confirm).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String value = etSalary.getText().toString().trim();
                    // Leading zeros are dropped, so "08000" goes out as "8000".
                    value = value.replaceFirst("^0+", "");
                    if (TextUtils.isEmpty(value)) {
                        Toast.makeText(context, R.string.views2_salary_empty, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    int m = npMonth.getValue();
                    if (listener != null) {
                        listener.onConfirm(value, String.valueOf(m), income(value, m), cbSecrecy.isChecked());
                    }
                    dialog.dismiss();
                }
            });

            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(view);
            dialog.setCanceledOnTouchOutside(true);
            return dialog;
        }
    }
}
