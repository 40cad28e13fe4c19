/*
 * Shows job search results under a bar of three filter tabs (annual salary range, job owner type,
 * posting age), each opening a full-screen drop-down popup of choices. The four filter values
 * start from the launching Intent's extras and live in fields while the screen is open. After each
 * popup choice they are written back into that same Intent, and every registered MyOnTouchListener
 * is told to refresh. The list fragment placed in div_main reports scroll distances that slide the
 * filter bar up out of view or back down. Leaving by the nav bar back button or the back key saves
 * the current query into a stored list of recent searches, newest first.
 */
package com.zendenor.highpin.page.find.result;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseActivity;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;
import com.zendenor.highpin.tool.layout.NavBar;
import com.zendenor.highpin.tool.tool.AppLoger;

import java.util.ArrayList;

/**
 * Keeps the current filters in four int fields. jobOwner and latestDays count as unset at 0; the
 * salary filter counts as unset only when both bounds are 0.
 */
public class main extends BaseActivity {
    /**
     * Filter tab bar. Its top margin is made negative to slide it up, and every filter popup is
     * anchored below it.
     */
    LinearLayout find_condition_layout;
    LinearLayout div_none;
    NavBar navBar;

    /**
     * Each tab has a tap area, a text and an arrow icon. Throughout the code, sanjiao always pairs
     * with red (#fc4949) text and sanjiaon with grey (#666666) text.
     */
    RelativeLayout nianxinfanwei_layout, zhiweileixing_layout, fabushijian_layout;
    TextView nianxinfanwei, zhiweileixing, fabushijian;
    ImageView nianxinfanwei_jiaobiao, zhiweileixing_jiaobiao, fabushijian_jiaobiao;

    int annualSalaryMin;//最低年薪;
    int annualSalaryMax;//最高年薪;
    int jobOwner;//职位属性：（0不限、1猎头发布、2企业直招）
    int latestDays;//发布时间：（0不限、1:当天、3:近三天、7:近一周、30:近一月）

    /**
     * Every entry receives each touch event and a refresh call after each filter change. The 20 is
     * only an initial capacity; the list grows as needed.
     */
    private ArrayList<MyOnTouchListener> onTouchListeners = new ArrayList<MyOnTouchListener>(20);

    /**
     * mHeight is how many pixels the bar is pushed up, kept between 0 and initHeight, which is the
     * bar's measured height.
     */
    int mHeight, initHeight;
    /**
     * Guards the one-time measurement in onWindowFocusChanged, which can run many times.
     */
    private boolean isInit;
    /**
     * Layout params of the bar, changed in place and set back on the bar at each scroll step.
     */
    LinearLayout.LayoutParams params;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.find_result_main);

        // Reset so the bar is measured once after this layout first gains focus.
        isInit = false;
        find_condition_layout = (LinearLayout) findViewById(R.id.find_condition_layout);
        div_none = (LinearLayout) findViewById(R.id.div_none);
        navBar = (NavBar) findViewById(R.id.find_result_navbar);
        // Back arrow saves the search history and closes, the same exit path as the back key in
        // onKeyDown.
        navBar.setBackClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        // Runs before finish so the latest filters written by refesh are included.
                        saveSearchHistory();
                        finish();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        // The cast holds only while find_condition_layout sits directly in a LinearLayout parent.
        params = (LinearLayout.LayoutParams) find_condition_layout.getLayoutParams();
        // collapse or expand the condition bar as the result list scrolls
        final list list = new list();
        // Receives scroll distances from the list. A positive value pushes the bar up and a
        // negative value brings it back down.
        list.setOnChangeDistance(new list.onChangeDistance() {
            @Override
            public void distanceY(float mCurrentY) {
                // With mHeight never below 0, this matches only while mHeight and initHeight are
                // both 0, such as before the bar has been measured. Positive distances are then
                // ignored.
                if (-mHeight == initHeight && mCurrentY > 0) {
                    return;
                }
                // Bar already fully shown and the list is scrolling back: there is nothing to
                // change.
                if (mHeight == 0 && mCurrentY < 0) {
                    return;
                }
                // The float is added to an int, so the sum is truncated, e.g. 100 + 2.7 stores
                // 102. The sum is then clamped to 0..initHeight: with initHeight 120, mHeight 100
                // and distance 50, the sum of 150 becomes 120, and the bar is fully out of view.
                mHeight += mCurrentY;
                if (mHeight > initHeight) {
                    mHeight = initHeight;
                } else if (mHeight < 0) {
                    mHeight = 0;
                }
                // A negative top margin shifts the bar up by mHeight pixels. At 0 the bar sits in
                // its normal place.
                params.topMargin = -mHeight;
                find_condition_layout.setLayoutParams(params);
            }
        });
        // commitAllowingStateLoss does not throw if state was already saved. The transaction is
        // scheduled rather than run at once, so the fragment is not yet attached when
        // initIntentData runs next.
        getSupportFragmentManager().beginTransaction().replace(R.id.div_main, list, "info").commitAllowingStateLoss();
        initIntentData();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The bar's height is only known after layout. The first focus gain is taken as the point
        // where it has been measured.
        if (hasFocus && !isInit) {
            AppLoger.d("dev width=" + find_condition_layout.getWidth() + " height=" + find_condition_layout.getHeight());
            // Full travel of the bar, used as the upper clamp in the scroll handler.
            initHeight = find_condition_layout.getHeight();
            // The offset starts at 0, the value a fully shown bar has.
            mHeight = 0;
            // Later focus changes, for example after a popup closes, neither re-measure nor reset
            // the offset.
            isInit = true;
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each touch event is copied to every listener before normal dispatch. Their return values
        // are ignored, so they cannot consume the event.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.onTouch(ev);
        }
        // Because the super call comes after the loop, the listeners see each event before any
        // view does.
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Callback for other components. onTouch sees raw touches and refresh is called after each
     * filter change.
     */
    public interface MyOnTouchListener {
        public boolean onTouch(MotionEvent ev);

        public void refresh();
    }

    /**
     * Adding the same listener twice makes it receive each event twice. ArrayList.remove in
     * unregister drops only one occurrence.
     */
    public void registerMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.add(myOnTouchListener);
    }

    public void unregisterMyOnTouchListener(MyOnTouchListener myOnTouchListener) {
        onTouchListeners.remove(myOnTouchListener);
    }

    /**
     * Binds the tab views, copies the given filters into the fields, colours each tab whose filter
     * is set, and installs the tab click handlers that open the popups. It must run after
     * setContentView, because it looks up views on the activity.
     */
    private void initView(int annualSalaryMin, int annualSalaryMax, int jobOwner, int latestDays) {
        nianxinfanwei_layout = (RelativeLayout) findViewById(R.id.nianxinfanwei_layout);
        zhiweileixing_layout = (RelativeLayout) findViewById(R.id.zhiweileixing_layout);
        fabushijian_layout = (RelativeLayout) findViewById(R.id.fabushijian_layout);

        nianxinfanwei = (TextView) findViewById(R.id.nianxinfanwei);
        zhiweileixing = (TextView) findViewById(R.id.zhiweileixing);
        fabushijian = (TextView) findViewById(R.id.fabushijian);

        nianxinfanwei_jiaobiao = (ImageView) findViewById(R.id.nianxinfanwei_jiaobiao);
        zhiweileixing_jiaobiao = (ImageView) findViewById(R.id.zhiweileixing_jiaobiao);
        fabushijian_jiaobiao = (ImageView)findViewById(R.id.fabushijian_jiaobiao);

        this.annualSalaryMin = annualSalaryMin;
        this.annualSalaryMax = annualSalaryMax;

        // Salary counts as set when either bound is non-zero. A pair missing from the table below
        // still turns the tab red but leaves its text unchanged.
        if (this.annualSalaryMin != 0 || this.annualSalaryMax != 0) {
            nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
            nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiao);

            // Labels are in 万 units, so (0,15) reads as under 15万. Max 0 with min 100 is the
            // open-ended top range.
            if (this.annualSalaryMin == 0 && this.annualSalaryMax == 15) {
                nianxinfanwei.setText("15万以下");
            } else if (this.annualSalaryMin == 15 && this.annualSalaryMax == 20) {
                nianxinfanwei.setText("15-20万");
            } else if (this.annualSalaryMin == 20 && this.annualSalaryMax == 30) {
                nianxinfanwei.setText("20-30万");
            } else if (this.annualSalaryMin == 30 && this.annualSalaryMax == 50) {
                nianxinfanwei.setText("30-50万");
            } else if (this.annualSalaryMin == 50 && this.annualSalaryMax == 100) {
                nianxinfanwei.setText("50-100万");
            } else if (this.annualSalaryMin == 100 && this.annualSalaryMax == 0) {
                nianxinfanwei.setText("100万以上");
            }
        }

        this.jobOwner = jobOwner;
        // Only jobOwner 1 and 2 get labels. Any other non-zero value just turns the tab red.
        if (this.jobOwner != 0) {
            zhiweileixing.setTextColor(Color.parseColor("#fc4949"));
            zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiao);
            if (this.jobOwner == 1) {
                zhiweileixing.setText(R.string.find_condition_hunter);
            } else if (this.jobOwner == 2) {
                zhiweileixing.setText(R.string.find_condition_company);
            }
        }

        this.latestDays = latestDays;
        // Only 1, 3, 7 and 30 have labels. Other non-zero day counts just turn the tab red.
        if (this.latestDays != 0) {
            fabushijian.setTextColor(Color.parseColor("#fc4949"));
            fabushijian_jiaobiao.setImageResource(R.drawable.sanjiao);
            if (this.latestDays == 1) {
                fabushijian.setText(R.string.find_condition_today);
            } else if (this.latestDays == 3) {
                fabushijian.setText(R.string.find_condition_3days);
            } else if (this.latestDays == 7) {
                fabushijian.setText(R.string.find_condition_7days);
            } else if (this.latestDays == 30) {
                fabushijian.setText(R.string.find_condition_30days);
            }
        }

        // Clicking a tab highlights it, opens its popup and greys out the other tabs whose filters
        // are unset. Only the opened tab and tabs holding a value stay red.
        nianxinfanwei_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                        nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiao);
                        showNianXin();
                        if (main.this.latestDays == 0) {
                            fabushijian.setTextColor(Color.parseColor("#666666"));
                            fabushijian_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        // Reads the fields through main.this because this handler is an anonymous
                        // inner class.
                        if (main.this.jobOwner == 0) {
                            zhiweileixing.setTextColor(Color.parseColor("#666666"));
                            zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        zhiweileixing_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        zhiweileixing.setTextColor(Color.parseColor("#fc4949"));
                        zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiao);
                        showZhiwei();
                        if (main.this.latestDays == 0) {
                            fabushijian.setTextColor(Color.parseColor("#666666"));
                            fabushijian_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        // Salary counts as unset only when both bounds are 0.
                        if (main.this.annualSalaryMin == 0 && main.this.annualSalaryMax == 0) {
                            nianxinfanwei.setTextColor(Color.parseColor("#666666"));
                            nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        fabushijian_layout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        fabushijian.setTextColor(Color.parseColor("#fc4949"));
                        fabushijian_jiaobiao.setImageResource(R.drawable.sanjiao);
                        showShiJian();
                        if (main.this.jobOwner == 0) {
                            zhiweileixing.setTextColor(Color.parseColor("#666666"));
                            zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        if (main.this.annualSalaryMin == 0 && main.this.annualSalaryMax == 0) {
                            nianxinfanwei.setTextColor(Color.parseColor("#666666"));
                            nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
    }

    //-------------------------------------------------------------------------
    PopupWindow showingPop;

    private void showNianXin() {
        // Inflated without a parent. The PopupWindow is created at -1 (MATCH_PARENT) in both
        // directions, so it fills the space below the bar.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.find_result_nianxin_layout, null);
        // The constructor's true makes the popup focusable, which the next calls then turn off.
        final PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        pop.setTouchable(true);
        // Because the popup is not focusable, key events such as back reach the activity, where
        // onKeyDown dismisses showingPop.
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        // Each of the seven rows gets its own solveClick, and every instance looks up the same
        // seven rows. The handler switches on the tapped row's id.
        contentView.findViewById(R.id.xinzi_layout1_0).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_1).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_2).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_3).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_4).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_5).setOnClickListener(new solveClick(contentView, pop));
        contentView.findViewById(R.id.xinzi_layout1_6).setOnClickListener(new solveClick(contentView, pop));

        // Tapping the blank area only closes the popup, greying the tab when no salary is set. The
        // filter is untouched and no refresh happens.
        contentView.findViewById(R.id.blank_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (annualSalaryMin == 0 && annualSalaryMax == 0) {
                            nianxinfanwei.setTextColor(Color.parseColor("#666666"));
                            nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        pop.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        // Pre-marks the row matching the current pair. (0,0) marks the first row, which means no
        // limit.
        if (annualSalaryMin == 0 && annualSalaryMax == 0) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_0)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_0).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 0 && annualSalaryMax == 15) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_1)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_1).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 15 && annualSalaryMax == 20) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_2)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_2).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 20 && annualSalaryMax == 30) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_3)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_3).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 30 && annualSalaryMax == 50) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_4)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_4).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 50 && annualSalaryMax == 100) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_5)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_5).setVisibility(View.VISIBLE);
        } else if (annualSalaryMin == 100 && annualSalaryMax == 0) {
            ((TextView) contentView.findViewById(R.id.xinzi_text1_6)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.xinzi_img1_6).setVisibility(View.VISIBLE);
        }

        // Only one popup is open at a time: the previous one is closed before the new one is
        // recorded in showingPop.
        if (showingPop != null) {
            showingPop.dismiss();
        }
        // Opens directly below the filter bar, wherever it has been slid to.
        pop.showAsDropDown(find_condition_layout);
        showingPop = pop;
    }

    /**
     * Row handler for the salary popup. It clears every row, marks the tapped one, updates the
     * salary tab, stores the bounds, closes the popup and triggers a refresh.
     */
    class solveClick implements View.OnClickListener {
        PopupWindow pop;
        TextView textView0, textView1, textView2, textView3, textView4, textView5, textView6;
        ImageView imageView0, imageView1, imageView2, imageView3, imageView4, imageView5, imageView6;

        /**
         * The views are looked up once, in the inflated popup passed in, not on the activity.
         */
        public solveClick(View contentView, PopupWindow pop) {
            textView0 = (TextView) contentView.findViewById(R.id.xinzi_text1_0);
            textView1 = (TextView) contentView.findViewById(R.id.xinzi_text1_1);
            textView2 = (TextView) contentView.findViewById(R.id.xinzi_text1_2);
            textView3 = (TextView) contentView.findViewById(R.id.xinzi_text1_3);
            textView4 = (TextView) contentView.findViewById(R.id.xinzi_text1_4);
            textView5 = (TextView) contentView.findViewById(R.id.xinzi_text1_5);
            textView6 = (TextView) contentView.findViewById(R.id.xinzi_text1_6);

            imageView0 = (ImageView) contentView.findViewById(R.id.xinzi_img1_0);
            imageView1 = (ImageView) contentView.findViewById(R.id.xinzi_img1_1);
            imageView2 = (ImageView) contentView.findViewById(R.id.xinzi_img1_2);
            imageView3 = (ImageView) contentView.findViewById(R.id.xinzi_img1_3);
            imageView4 = (ImageView) contentView.findViewById(R.id.xinzi_img1_4);
            imageView5 = (ImageView) contentView.findViewById(R.id.xinzi_img1_5);
            imageView6 = (ImageView) contentView.findViewById(R.id.xinzi_img1_6);
            this.pop = pop;

        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // Every row is reset first, so at most one row ends up marked.
            textView0.setTextColor(Color.parseColor("#666666"));
            textView1.setTextColor(Color.parseColor("#666666"));
            textView2.setTextColor(Color.parseColor("#666666"));
            textView3.setTextColor(Color.parseColor("#666666"));
            textView4.setTextColor(Color.parseColor("#666666"));
            textView5.setTextColor(Color.parseColor("#666666"));
            textView6.setTextColor(Color.parseColor("#666666"));

            imageView0.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);
            imageView5.setVisibility(View.GONE);
            imageView6.setVisibility(View.GONE);

            switch (v.getId()) {
                // The first row clears the filter. The tab goes back to its placeholder text, grey
                // text and sanjiaon arrow, and both bounds become 0.
                case R.id.xinzi_layout1_0: {
                    textView0.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText("年薪范围");
                    nianxinfanwei.setTextColor(Color.parseColor("#666666"));
                    nianxinfanwei_jiaobiao.setVisibility(View.VISIBLE);
                    nianxinfanwei_jiaobiao.setImageResource(R.drawable.sanjiaon);
                    imageView0.setVisibility(View.VISIBLE);
                    annualSalaryMin = 0;
                    annualSalaryMax = 0;
                    pop.dismiss();
                }
                break;
                // The other rows copy their own text onto the tab and store the pair that initView
                // labels, e.g. row 3 stores 20 and 30.
                case R.id.xinzi_layout1_1: {
                    textView1.setTextColor(Color.parseColor("#fc4949"));
                    // The tab label is copied from the row text, so changing a row's text in the
                    // popup layout changes the tab too.
                    nianxinfanwei.setText(textView1.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView1.setVisibility(View.VISIBLE);
                    annualSalaryMin = 0;
                    annualSalaryMax = 15;
                    pop.dismiss();
                }
                break;
                case R.id.xinzi_layout1_2: {
                    textView2.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText(textView2.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView2.setVisibility(View.VISIBLE);
                    annualSalaryMin = 15;
                    annualSalaryMax = 20;
                    pop.dismiss();
                }
                break;
                case R.id.xinzi_layout1_3: {
                    textView3.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText(textView3.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView3.setVisibility(View.VISIBLE);
                    annualSalaryMin = 20;
                    annualSalaryMax = 30;
                    pop.dismiss();
                }
                break;
                case R.id.xinzi_layout1_4: {
                    textView4.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText(textView4.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView4.setVisibility(View.VISIBLE);
                    annualSalaryMin = 30;
                    annualSalaryMax = 50;
                    pop.dismiss();
                }
                break;
                case R.id.xinzi_layout1_5: {
                    textView5.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText(textView5.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView5.setVisibility(View.VISIBLE);
                    annualSalaryMin = 50;
                    annualSalaryMax = 100;
                    pop.dismiss();
                }
                break;
                // (100, 0) is the open-ended top range; a max of 0 here means no upper bound.
                case R.id.xinzi_layout1_6: {
                    textView6.setTextColor(Color.parseColor("#fc4949"));
                    nianxinfanwei.setText(textView6.getText().toString());
                    nianxinfanwei.setTextColor(Color.parseColor("#fc4949"));
                    imageView6.setVisibility(View.VISIBLE);
                    annualSalaryMin = 100;
                    annualSalaryMax = 0;
                    pop.dismiss();
                }
                break;
                // An unknown id only closes the popup, after every row has already been cleared.
                default: {
                    pop.dismiss();
                }
                break;
            }
            // Runs after every branch, including no limit and default, so listeners refresh even
            // when the value did not change.
            refesh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //-------------------------------------------------------------------------

    private void showZhiwei() {
        // Same popup pattern as showNianXin, for the job owner filter with three rows.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.find_result_zhiwei_layout, null);
        final PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        pop.setTouchable(true);
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        contentView.findViewById(R.id.zhiwei_layout1_0).setOnClickListener(new zhiweiClick(contentView, pop));
        contentView.findViewById(R.id.zhiwei_layout1_1).setOnClickListener(new zhiweiClick(contentView, pop));
        contentView.findViewById(R.id.zhiwei_layout1_2).setOnClickListener(new zhiweiClick(contentView, pop));

        contentView.findViewById(R.id.blank_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (jobOwner == 0) {
                            zhiweileixing.setTextColor(Color.parseColor("#666666"));
                            zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        pop.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        // Row 0 marks no limit. jobOwner 1 marks row 2 and jobOwner 2 marks row 1.
        if (jobOwner == 0) {
            ((TextView) contentView.findViewById(R.id.zhiwei_text1_0)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.zhiwei_img1_0).setVisibility(View.VISIBLE);
        } else if (jobOwner == 1) {
            ((TextView) contentView.findViewById(R.id.zhiwei_text1_2)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.zhiwei_img1_2).setVisibility(View.VISIBLE);
        } else if (jobOwner == 2) {
            ((TextView) contentView.findViewById(R.id.zhiwei_text1_1)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.zhiwei_img1_1).setVisibility(View.VISIBLE);
        }
        if (showingPop != null) {
            showingPop.dismiss();
        }
        pop.showAsDropDown(find_condition_layout);
        showingPop = pop;
    }

    /**
     * Row handler for the job owner popup, with the same steps as solveClick over three rows.
     */
    class zhiweiClick implements View.OnClickListener {
        PopupWindow pop;
        TextView textView0, textView1, textView2;
        ImageView imageView0, imageView1, imageView2;

        public zhiweiClick(View contentView, PopupWindow pop) {
            textView0 = (TextView) contentView.findViewById(R.id.zhiwei_text1_0);
            textView1 = (TextView) contentView.findViewById(R.id.zhiwei_text1_1);
            textView2 = (TextView) contentView.findViewById(R.id.zhiwei_text1_2);

            imageView0 = (ImageView) contentView.findViewById(R.id.zhiwei_img1_0);
            imageView1 = (ImageView) contentView.findViewById(R.id.zhiwei_img1_1);
            imageView2 = (ImageView) contentView.findViewById(R.id.zhiwei_img1_2);
            this.pop = pop;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            textView0.setTextColor(Color.parseColor("#666666"));
            textView1.setTextColor(Color.parseColor("#666666"));
            textView2.setTextColor(Color.parseColor("#666666"));

            imageView0.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);

            switch (v.getId()) {
                case R.id.zhiwei_layout1_0: {
                    textView0.setTextColor(Color.parseColor("#fc4949"));
                    zhiweileixing.setText("职位类型");
                    zhiweileixing.setTextColor(Color.parseColor("#666666"));
                    zhiweileixing_jiaobiao.setVisibility(View.VISIBLE);
                    zhiweileixing_jiaobiao.setImageResource(R.drawable.sanjiaon);
                    imageView0.setVisibility(View.VISIBLE);
                    jobOwner = 0;
                    pop.dismiss();
                }
                break;
                // Row 1 stores jobOwner 2 and copies row 1's text onto the tab, and it marks
                // textView2 and imageView2.
                case R.id.zhiwei_layout1_1: {
                    textView2.setTextColor(Color.parseColor("#fc4949"));
                    zhiweileixing.setText(textView1.getText().toString());
                    zhiweileixing.setTextColor(Color.parseColor("#fc4949"));
                    imageView2.setVisibility(View.VISIBLE);
                    jobOwner = 2;
                    pop.dismiss();
                }
                break;
                // Row 2 stores jobOwner 1 and copies row 2's text onto the tab, and it marks
                // textView1 and imageView1.
                case R.id.zhiwei_layout1_2: {
                    textView1.setTextColor(Color.parseColor("#fc4949"));
                    zhiweileixing.setText(textView2.getText().toString());
                    zhiweileixing.setTextColor(Color.parseColor("#fc4949"));
                    imageView1.setVisibility(View.VISIBLE);
                    jobOwner = 1;
                    pop.dismiss();
                }
                break;
                default: {
                    pop.dismiss();
                }
                break;
            }
            refesh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //-------------------------------------------------------------------------
    private void showShiJian() {
        // Same popup pattern for posting age. The five rows map in order to 0, 1, 3, 7 and 30
        // days.
        View contentView = baseActivity.getLayoutInflater().inflate(R.layout.find_result_shijian_layout, null);
        final PopupWindow pop = new PopupWindow(contentView, -1, -1, true);
        pop.setTouchable(true);
        pop.setFocusable(false);
        pop.setOutsideTouchable(true);
        contentView.findViewById(R.id.shijian_layout1_0).setOnClickListener(new shijianClick(contentView, pop));
        contentView.findViewById(R.id.shijian_layout1_1).setOnClickListener(new shijianClick(contentView, pop));
        contentView.findViewById(R.id.shijian_layout1_2).setOnClickListener(new shijianClick(contentView, pop));
        contentView.findViewById(R.id.shijian_layout1_3).setOnClickListener(new shijianClick(contentView, pop));
        contentView.findViewById(R.id.shijian_layout1_4).setOnClickListener(new shijianClick(contentView, pop));

        contentView.findViewById(R.id.blank_layout).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    @SensorsDataInstrumented
                    public void onClick(View v) {
                        if (latestDays == 0) {
                            fabushijian.setTextColor(Color.parseColor("#666666"));
                            fabushijian_jiaobiao.setImageResource(R.drawable.sanjiaon);
                        }
                        pop.dismiss();
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    }
                }
        );
        // A latestDays outside those five values leaves every row unmarked.
        if (latestDays == 0) {
            ((TextView) contentView.findViewById(R.id.shijian_text1_0)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.shijian_img1_0).setVisibility(View.VISIBLE);
        } else if (latestDays == 1) {
            ((TextView) contentView.findViewById(R.id.shijian_text1_1)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.shijian_img1_1).setVisibility(View.VISIBLE);
        } else if (latestDays == 3) {
            ((TextView) contentView.findViewById(R.id.shijian_text1_2)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.shijian_img1_2).setVisibility(View.VISIBLE);
        } else if (latestDays == 7) {
            ((TextView) contentView.findViewById(R.id.shijian_text1_3)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.shijian_img1_3).setVisibility(View.VISIBLE);
        } else if (latestDays == 30) {
            ((TextView) contentView.findViewById(R.id.shijian_text1_4)).setTextColor(Color.parseColor("#fc4949"));
            contentView.findViewById(R.id.shijian_img1_4).setVisibility(View.VISIBLE);
        }
        if (showingPop != null) {
            showingPop.dismiss();
        }
        pop.showAsDropDown(find_condition_layout);
        showingPop = pop;
    }

    /**
     * Row handler for the posting-age popup. Row n stores the nth value of 0, 1, 3, 7, 30.
     */
    class shijianClick implements View.OnClickListener {
        PopupWindow pop;
        TextView textView0, textView1, textView2, textView3, textView4;
        ImageView imageView0, imageView1, imageView2, imageView3, imageView4;

        public shijianClick(View contentView, PopupWindow pop) {
            textView0 = (TextView) contentView.findViewById(R.id.shijian_text1_0);
            textView1 = (TextView) contentView.findViewById(R.id.shijian_text1_1);
            textView2 = (TextView) contentView.findViewById(R.id.shijian_text1_2);
            textView3 = (TextView) contentView.findViewById(R.id.shijian_text1_3);
            textView4 = (TextView) contentView.findViewById(R.id.shijian_text1_4);

            imageView0 = (ImageView) contentView.findViewById(R.id.shijian_img1_0);
            imageView1 = (ImageView) contentView.findViewById(R.id.shijian_img1_1);
            imageView2 = (ImageView) contentView.findViewById(R.id.shijian_img1_2);
            imageView3 = (ImageView) contentView.findViewById(R.id.shijian_img1_3);
            imageView4 = (ImageView) contentView.findViewById(R.id.shijian_img1_4);
            this.pop = pop;
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            textView0.setTextColor(Color.parseColor("#666666"));
            textView1.setTextColor(Color.parseColor("#666666"));
            textView2.setTextColor(Color.parseColor("#666666"));
            textView3.setTextColor(Color.parseColor("#666666"));
            textView4.setTextColor(Color.parseColor("#666666"));

            imageView0.setVisibility(View.GONE);
            imageView1.setVisibility(View.GONE);
            imageView2.setVisibility(View.GONE);
            imageView3.setVisibility(View.GONE);
            imageView4.setVisibility(View.GONE);

            switch (v.getId()) {
                // Row 0 resets to no limit: placeholder text, grey colour and latestDays 0.
                case R.id.shijian_layout1_0: {
                    textView0.setTextColor(Color.parseColor("#fc4949"));
                    fabushijian.setText("发布时间");
                    fabushijian.setTextColor(Color.parseColor("#666666"));
                    fabushijian_jiaobiao.setVisibility(View.VISIBLE);
                    fabushijian_jiaobiao.setImageResource(R.drawable.sanjiaon);
                    imageView0.setVisibility(View.VISIBLE);
                    latestDays = 0;
                    pop.dismiss();
                }
                break;
                case R.id.shijian_layout1_1: {
                    textView1.setTextColor(Color.parseColor("#fc4949"));
                    fabushijian.setText(textView1.getText().toString());
                    fabushijian.setTextColor(Color.parseColor("#fc4949"));
                    imageView1.setVisibility(View.VISIBLE);
                    latestDays = 1;
                    pop.dismiss();
                }
                break;
                case R.id.shijian_layout1_2: {
                    textView2.setTextColor(Color.parseColor("#fc4949"));
                    fabushijian.setText(textView2.getText().toString());
                    fabushijian.setTextColor(Color.parseColor("#fc4949"));
                    imageView2.setVisibility(View.VISIBLE);
                    latestDays = 3;
                    pop.dismiss();
                }
                break;
                case R.id.shijian_layout1_3: {
                    textView3.setTextColor(Color.parseColor("#fc4949"));
                    fabushijian.setText(textView3.getText().toString());
                    fabushijian.setTextColor(Color.parseColor("#fc4949"));
                    imageView3.setVisibility(View.VISIBLE);
                    latestDays = 7;
                    pop.dismiss();
                }
                break;
                case R.id.shijian_layout1_4: {
                    textView4.setTextColor(Color.parseColor("#fc4949"));
                    fabushijian.setText(textView4.getText().toString());
                    fabushijian.setTextColor(Color.parseColor("#fc4949"));
                    imageView4.setVisibility(View.VISIBLE);
                    latestDays = 30;
                    pop.dismiss();
                }
                break;
                default: {
                    pop.dismiss();
                }
                break;
            }
            refesh();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

    //-------------------------------------------------------------------------

    private void refesh() {
        // Writes the filters back into this activity's own Intent, where saveSearchHistory reads
        // them, then tells each listener to reload.
        getIntent().putExtra("annualSalaryMin", annualSalaryMin);
        getIntent().putExtra("annualSalaryMax", annualSalaryMax);
        getIntent().putExtra("jobOwner", jobOwner);
        getIntent().putExtra("latestDays", latestDays);
        // Listeners are called in registration order.
        for (MyOnTouchListener listener : onTouchListeners) {
            listener.refresh();
        }
    }

    private void initIntentData() {
        // Missing extras default to 0, the unset value for every filter.
        annualSalaryMin = getIntent().getIntExtra("annualSalaryMin", 0);
        annualSalaryMax = getIntent().getIntExtra("annualSalaryMax", 0);
        jobOwner = getIntent().getIntExtra("jobOwner", 0);
        latestDays = getIntent().getIntExtra("latestDays", 0);
        initView(annualSalaryMin, annualSalaryMax, jobOwner, latestDays);
    }

    private void saveSearchHistory() {
        // Builds the current query from the launching Intent: the text fields as given, and the
        // filters as last written by refesh.
        Intent intent = this.getIntent();
        String location = intent.getStringExtra("location");
        if (location.equals("489")) {
            location = "489";
        }
        // Stored entries are later matched by comparing toString output, so two queries count as
        // the same only if their serialized text is equal.
        BaseJSONObject nowSearch = new BaseJSONObject()
                .put("keyword", intent.getStringExtra("keywords"))
                .put("workPlace", location)
                .put("industryType", intent.getStringExtra("industry"))
                .put("jobType", intent.getStringExtra("position"));
        // The filters come from the Intent extras, not the fields. The two agree because refesh
        // writes every change back.
        nowSearch.put("annualSalaryMin", intent.getIntExtra("annualSalaryMin", 0));
        nowSearch.put("annualSalaryMax", intent.getIntExtra("annualSalaryMax", 0));
        nowSearch.put("jobOwner", intent.getIntExtra("jobOwner", 0));
        nowSearch.put("latestDays", intent.getIntExtra("latestDays", 0));

        // An all-empty query (blank keyword, empty place, industry and job type, all filters 0) is
        // not saved.
        if (nowSearch.getString("keyword").trim().equals("")
                && nowSearch.getString("workPlace").equals("") && nowSearch.getString("industryType").equals("")
                && nowSearch.getString("jobType").equals("") && nowSearch.getInt("annualSalaryMin") == 0
                && nowSearch.getInt("annualSalaryMax") == 0 && nowSearch.getInt("jobOwner") == 0
                && nowSearch.getInt("latestDays") == 0) {
            return;
        }

        BaseJSONVector array;
        // History is kept as a JSON array string under SearchHistory in config.
        array = BaseJSONVector.from(config.getJsonString("SearchHistory"));

        // keep at most three entries, newest first
        int i = 0;
        boolean isTheSame = false;
        // i ends at the index of the first matching entry, or at array.length() when none matches.
        for (i = 0; i < array.length(); i++) {
            if (array.getBaseJSONObject(i).toString().equals(nowSearch.toString())) {
                isTheSame = true;
            }
            if (isTheSame) {
                break;
            }
        }
        if (isTheSame == false) {
            // New query with 2 or 3 entries stored: the result is the new query followed by the
            // first two old ones, so any third entry is dropped. For example [A,B,C] plus N
            // becomes [N,A,B], and [A,B] becomes [N,A,B].
            if (array.length() == 3 || array.length() == 2) {
                BaseJSONObject array0 = array.getBaseJSONObject(0);
                BaseJSONObject array1 = array.getBaseJSONObject(1);
                array = new BaseJSONVector();
                array.put(nowSearch).put(array0).put(array1);
                config.setJsonString("SearchHistory", array.toString());

            } else if (array.length() == 1) {
                BaseJSONObject array0 = array.getBaseJSONObject(0);
                array = new BaseJSONVector();
                array.put(nowSearch).put(array0);
                config.setJsonString("SearchHistory", array.toString());
            } else {
                array.put(nowSearch);
                config.setJsonString("SearchHistory", array.toString());
            }
        } else if(array.length() == 2){
            BaseJSONVector sorted = new BaseJSONVector();
            sorted.put(nowSearch);
            if (i == 0) {
                sorted.put(array.getBaseJSONObject(1));
            } else if (i == 1) {
                sorted.put(array.getBaseJSONObject(0));
            }
            config.setJsonString("SearchHistory", sorted.toString());
        }else if ( array.length() == 3) {
            BaseJSONVector sorted = new BaseJSONVector();
            if (i == 0) {
                sorted.put(nowSearch).put(array.getBaseJSONObject(1)).put(array.getBaseJSONObject(2));
            } else if (i == 1) {
                sorted.put(nowSearch).put(array.getBaseJSONObject(0)).put(array.getBaseJSONObject(2));
            } else if (i == 2) {
                sorted.put(nowSearch).put(array.getBaseJSONObject(0)).put(array.getBaseJSONObject(1));
            }
            config.setJsonString("SearchHistory", sorted.toString());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                // Closes any open filter popup, saves the query and finishes, the same exit path
                // as the nav bar back button.
                if (showingPop != null) {
                    showingPop.dismiss();
                }
                saveSearchHistory();
                finish();
                // Returning false reports the key as unhandled, but finish has already been
                // called.
                return false;
            }
        }
        // Keys other than back get the default handling.
        return super.onKeyDown(keyCode, event);
    }
}
