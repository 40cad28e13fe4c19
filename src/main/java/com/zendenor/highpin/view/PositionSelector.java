/*
 * Builds a drop-down filter panel with three mutually exclusive sub-panels (a position-type list,
 * a location list and a salary range bar) over a dimming mask, all inflated into a caller-supplied
 * container. Each show method first hides any other fully shown panel, then places its panel above
 * itself at minus its measured height and slides it down while fading the mask in. Each hide
 * method slides the panel back up, fades the mask out and sets the mask GONE once its alpha
 * reaches 0. Picks and hides are reported through OnLimitationSelectListener, and mask alpha
 * changes go to OnAnimate when it is non-null.
 */
package com.zendenor.highpin.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorUpdateListener;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.zendenor.highpin.R;
import com.zendenor.highpin.tool.custom.BaseJSONObject;
import com.zendenor.highpin.tool.custom.BaseJSONVector;

import java.util.ArrayList;
import java.util.List;

/**
 * Built only through newInstance. Its constructor attaches the inflated root to the container, so
 * each instance adds one more panel view.
 */
public class PositionSelector {
    private Context context;
    private View backGround;
    private ListView lvPositionTypes, lvLocations;
    private RelativeLayout rlSalary;
    private BaseJSONVector positions, locations;
    private ValueAdapter positionAdapter, locationAdapter;
    private OnLimitationSelectListener limitationSelectListener;
    /**
     * Boxed so that null can mean no bound. The range listener sets both fields, reset clears
     * them, and confirm reports them.
     */
    private Integer minSalary, maxSalary;
    private ViewGroup container;
    /**
     * Slide offsets measured after the first layout. They stay 0 until the posted runnable runs,
     * so a show called earlier starts at offset 0 and does not slide.
     */
    private int positionTypeHeight, locationHeight, salaryHeight;
    /**
     * Used only by the show animations. The hide animations use a fixed 500 ms.
     */
    private int animatorDuration = 400;

    private PositionSelector(Context context, ViewGroup container, BaseJSONVector positions, BaseJSONVector locations) {
        this.context = context;
        this.container = container;
        this.positions = positions;
        this.locations = locations;
        // Inflated with attachToRoot false so the views can be wired before the constructor ends
        // with container.addView(root).
        View root = LayoutInflater.from(context).inflate(R.layout.view_position_selector, container, false);

        lvPositionTypes = (ListView) root.findViewById(R.id.lv_position_type);
        lvLocations = (ListView) root.findViewById(R.id.lv_position_location);
        rlSalary = (RelativeLayout) root.findViewById(R.id.rl_salary);
        setupRangSeekBar(root);
        backGround = root.findViewById(R.id.view_mask);
        // A tap on the mask closes whichever panel is fully shown.
        backGround.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The isShowing checks require translationY of 0, so a panel that is still sliding
                // is not hidden by a mask tap.
                if (isShowingType()) {
                    hidePositionTypeSelector();
                }
                if (isShowingLocation()) {
                    hideLocationSelector();
                }
                if (isShowingSalary()) {
                    hideSalarySelector();
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });

        positionAdapter = new ValueAdapter(positions, context, ValueAdapter.POSITION);
        lvPositionTypes.setAdapter(positionAdapter);
        locationAdapter = new ValueAdapter(locations, context, ValueAdapter.LOCATION);
        lvLocations.setAdapter(locationAdapter);
        lvPositionTypes.setDividerHeight(0);
        lvLocations.setDividerHeight(0);

        lvPositionTypes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hidePositionTypeSelector();
                if (limitationSelectListener != null) {
                    // The clicked row index is used directly on the same vector the adapter
                    // renders, so rows and data stay aligned.
                    BaseJSONObject object = positions.getBaseJSONObject(position);
                    // Types report the long "DicItemValueLong". Locations below report the int
                    // "DicItemValue". Both use the same text key.
                    limitationSelectListener.onTypeSelected(object.optLong("DicItemValueLong"), object.optString("DicItemCNText"));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        lvLocations.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                hideLocationSelector();
                if (limitationSelectListener != null) {
                    BaseJSONObject object = locations.getBaseJSONObject(position);
                    limitationSelectListener.onLocationSelected(object.optInt("DicItemValue"), object.optString("DicItemCNText"));
                }
                SensorsDataAutoTrackHelper.trackListView(parent, view, position);
            }
        });

        // Posted so it runs after layout, when getHeight returns real sizes instead of 0.
        root.post(new Runnable() {
            @Override
            public void run() {
                positionTypeHeight = lvPositionTypes.getHeight();
                locationHeight = lvLocations.getHeight();
                salaryHeight = rlSalary.getHeight();
            }
        });

        container.addView(root);
    }

    /**
     * Builds the parallel lists the range bar needs: data holds display labels and datas holds the
     * matching numeric values, so a thumb index reads both.
     */
    private void setupRangSeekBar(View root) {
        final List<String> data = new ArrayList<>();
        final List<Integer> datas = new ArrayList<>();
        // The post-increment in datas.add adds 1 to the counter before the loop adds 4, so the
        // step is 5. The loop stores 10, 15, …, 100, which is 19 entries at indices 0 to 18.
        for (int start = 10; start < 101; start += 4) {
            data.add(start + "万");
            datas.add(start++);
        }
        // The last slot, index 19, is the "no limit" label with value 0, so a maximum of 0 means
        // no upper bound.
        data.add("不限");
        datas.add(0);
        final RangeSeekBar rangeSeekBar = (RangeSeekBar) root.findViewById(R.id.rangeseekbar);
        final TextView tvVale = (TextView) root.findViewById(R.id.searchresult_xinzi);
        final TextView tvStart = (TextView) root.findViewById(R.id.tv_salary_range_start);
        final TextView tvEnd = (TextView) root.findViewById(R.id.tv_salary_range_end);
        rangeSeekBar.setData(data);
        rangeSeekBar.setOnRangeChangedListener(new RangeSeekBar.OnRangeChangedListener() {
            @Override
            public void onRangeChanged(RangeSeekBar seekBar, int start, int end) {
                // Thumb indices map straight to values. For example, start 2 and end 5 give min 20
                // and max 35.
                minSalary = datas.get(start);
                maxSalary = datas.get(end);
                // When the end thumb is on the last slot, the text reads "<start> and above".
                // Otherwise it shows both ends, such as "20 - 35万", with the unit dropped from the
                // start label so it appears once.
                if (end == data.size() - 1)
                    tvVale.setText(String.format("薪资范围：%s以上", data.get(start)));
                else
                    tvVale.setText(String.format("薪资范围：%s  -  %s", data.get(start).replace("万", ""), data.get(end)));
                tvStart.setText(data.get(start));
                tvEnd.setText(data.get(end));
            }
        });
        // Reset hides the panel, clears both bounds to null, moves the thumbs back to the full
        // span 0 to 19, and reports (null, null) so the caller can drop its salary filter.
        root.findViewById(R.id.tv_reset).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideSalarySelector();
                minSalary = null;
                maxSalary = null;
                rangeSeekBar.setPosition(0, datas.size() - 1);
                if (limitationSelectListener != null)
                    limitationSelectListener.onSalarySelected(null, null);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
        // Confirm reports whatever bounds the range listener or reset last stored, including null.
        root.findViewById(R.id.tv_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                hideSalarySelector();
                if (limitationSelectListener != null)
                    limitationSelectListener.onSalarySelected(minSalary, maxSalary);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    /**
     * Highlights the current type, closes the other panels, then animates this list in. The boxed
     * Long must match the adapter's value type for the highlight to apply.
     */
    public void showPositionTypeSelector(Long selectedPosition) {
        positionAdapter.setSelectedPosition(selectedPosition);
        if (isShowingLocation()) {
            hideLocationSelector();
        }
        if (isShowingSalary()) {
            hideSalarySelector();
        }
        backGround.setVisibility(View.VISIBLE);
        lvPositionTypes.setVisibility(View.VISIBLE);
        // Sets the starting position synchronously, so the panel is above its slot before it
        // becomes visible on screen. The animation is posted to run after that frame.
        lvPositionTypes.setTranslationY(-positionTypeHeight);
        lvPositionTypes.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(lvPositionTypes).setDuration(animatorDuration).translationY(0).start();
                // The mask fades from its current alpha to 1. Each animation frame forwards the
                // alpha to onAnimate.
                ViewCompat.animate(backGround).setDuration(animatorDuration).alpha(1).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {
                        if (onAnimate != null) {
                            onAnimate.onBackgroundAlphaChange(view.getAlpha());
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Same sequence as showPositionTypeSelector, using the location list, its height and an
     * Integer selection.
     */
    public void showLocationSelector(Integer selectedLocation) {
        locationAdapter.setSelectedLocation(selectedLocation);
        if (isShowingType()) {
            hidePositionTypeSelector();
        }
        if (isShowingSalary()) {
            hideSalarySelector();
        }
        backGround.setVisibility(View.VISIBLE);
        lvLocations.setVisibility(View.VISIBLE);
        lvLocations.setTranslationY(-locationHeight);
        lvLocations.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(lvLocations).setDuration(animatorDuration).translationY(0).start();
                ViewCompat.animate(backGround).setDuration(animatorDuration).alpha(1).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {
                        if (onAnimate != null) {
                            onAnimate.onBackgroundAlphaChange(view.getAlpha());
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Same sequence for the salary panel. No selection is passed because the range bar keeps its
     * own thumb positions.
     */
    public void showSalarySelector() {
        if (isShowingType()) {
            hidePositionTypeSelector();
        }
        if (isShowingLocation()) {
            hideLocationSelector();
        }
        backGround.setVisibility(View.VISIBLE);
        rlSalary.setVisibility(View.VISIBLE);
        rlSalary.setTranslationY(-salaryHeight);
        rlSalary.post(new Runnable() {
            @Override
            public void run() {
                ViewCompat.animate(rlSalary).setDuration(animatorDuration).translationY(0).start();
                ViewCompat.animate(backGround).setDuration(animatorDuration).alpha(1).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(View view) {
                        if (onAnimate != null) {
                            onAnimate.onBackgroundAlphaChange(view.getAlpha());
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * Hidden panels stay VISIBLE and are only moved up by minus their height, so translationY is
     * what tells them apart. A panel in mid-slide counts as not showing.
     */
    public boolean isShowingType() {
        return lvPositionTypes.getVisibility() == View.VISIBLE && lvPositionTypes.getTranslationY() == 0;
    }

    public boolean isShowingLocation() {
        return lvLocations.getVisibility() == View.VISIBLE && lvLocations.getTranslationY() == 0;
    }

    public boolean isShowingSalary() {
        return rlSalary.getVisibility() == View.VISIBLE && rlSalary.getTranslationY() == 0;
    }

    /**
     * Slides the list up and fades the mask to 0 over 500 ms. onTypeHide fires immediately, before
     * the animation ends, whether or not the list was open.
     */
    public void hidePositionTypeSelector() {
        ViewCompat.animate(lvPositionTypes).setDuration(500).translationY(-positionTypeHeight).start();
        ViewCompat.animate(backGround).setDuration(500).alpha(0).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(View view) {
                // Sets the mask GONE only when its alpha is exactly 0, so it stops catching taps
                // after the fade completes.
                if (view == backGround) {
                    view.setVisibility(backGround.getAlpha() == 0 ? View.GONE : View.VISIBLE);
                }
                if (onAnimate != null) {
                    onAnimate.onBackgroundAlphaChange(view.getAlpha());
                }
            }
        }).start();

        if (limitationSelectListener != null)
            limitationSelectListener.onTypeHide();
    }

    /**
     * Location counterpart of hidePositionTypeSelector. It reports onLocationHide at once.
     */
    public void hideLocationSelector() {
        ViewCompat.animate(lvLocations).setDuration(500).translationY(-locationHeight).start();
        ViewCompat.animate(backGround).setDuration(500).alpha(0).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(View view) {
                if (view == backGround) {
                    view.setVisibility(backGround.getAlpha() == 0 ? View.GONE : View.VISIBLE);
                }
                if (onAnimate != null) {
                    onAnimate.onBackgroundAlphaChange(view.getAlpha());
                }
            }
        }).start();

        if (limitationSelectListener != null)
            limitationSelectListener.onLocationHide();
    }

    /**
     * Salary counterpart. It is also called by the reset and confirm buttons before they report
     * their values.
     */
    public void hideSalarySelector() {
        ViewCompat.animate(rlSalary).setDuration(500).translationY(-salaryHeight).start();
        ViewCompat.animate(backGround).setDuration(500).alpha(0).setUpdateListener(new ViewPropertyAnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(View view) {
                if (view == backGround) {
                    view.setVisibility(backGround.getAlpha() == 0 ? View.GONE : View.VISIBLE);
                }
                if (onAnimate != null) {
                    onAnimate.onBackgroundAlphaChange(view.getAlpha());
                }
            }
        }).start();

        if (limitationSelectListener != null)
            limitationSelectListener.onSalaryHide();
    }

    /**
     * Callbacks for picks and hides. In onSalarySelected, null bounds mean the user reset the
     * filter, and a max of 0 means no upper limit.
     */
    public interface OnLimitationSelectListener {
        void onTypeSelected(Long type, String typeText);

        void onLocationSelected(Integer locationId, String locationText);

        void onSalarySelected(Integer min, Integer max);

        void onTypeHide();

        void onLocationHide();

        void onSalaryHide();
    }

    public void setLimitationSelectListener(OnLimitationSelectListener limitationSelectListener) {
        this.limitationSelectListener = limitationSelectListener;
    }

    /**
     * The only way to create the selector. Its view is added to parent as a side effect.
     */
    public static PositionSelector newInstance(Context context, ViewGroup parent, BaseJSONVector positions, BaseJSONVector locations) {
        return new PositionSelector(context, parent, positions, locations);
    }

    /**
     * Backs both lists. The type flag chooses which JSON value key is read and which selection
     * field it is compared with.
     */
    static class ValueAdapter extends BaseAdapter {
        static final int POSITION = 0;
        static final int LOCATION = 1;

        private BaseJSONVector positionTypes;
        private Context context;
        /**
         * These two fields are kept as distinct boxed types so that equals in getView compares
         * like with like. A Long never equals an Integer.
         */
        private Long selectedPosition;
        private Integer selectedLocation;
        private int type;

        ValueAdapter(BaseJSONVector types, Context context, int type) {
            positionTypes = types;
            this.context = context;
            this.type = type;
        }

        void setSelectedLocation(Integer selectedLocation) {
            this.selectedLocation = selectedLocation;
            notifyDataSetChanged();
        }

        void setSelectedPosition(Long selectedPosition) {
            this.selectedPosition = selectedPosition;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return positionTypes.length();
        }

        @Override
        public Object getItem(int position) {
            return positionTypes.getBaseJSONObject(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Recycles row views. The row layout's root must be a TextView because of the cast
            // below.
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_positions_type, parent, false);
            }
            BaseJSONObject positionType = positionTypes.getBaseJSONObject(position);
            String text = positionType.getString("DicItemCNText");
            TextView tv = (TextView) convertView;
            tv.setText(text);
            // The placeholder equals neither selection, so an unknown type always gets the default
            // color.
            Object valueObj = new Object();
            // optInt boxes to Integer and optLong boxes to Long, matching selectedLocation and
            // selectedPosition. For example, Long 5 compared with Integer 5 would not match.
            if (type == LOCATION)
                valueObj = positionType.optInt("DicItemValue");
            else if (type == POSITION)
                valueObj = positionType.optLong("DicItemValueLong");

            // Each branch sets a color, which a recycled row needs because it keeps the color from
            // its last use. A null selection matches no row.
            if (type == POSITION && valueObj.equals(selectedPosition)) {
                tv.setTextColor(context.getResources().getColor(R.color.mainColor));
            } else if (type == LOCATION && valueObj.equals(selectedLocation)) {
                tv.setTextColor(context.getResources().getColor(R.color.mainColor));
            } else {
                tv.setTextColor(context.getResources().getColor(R.color.text666666));
            }
            return convertView;
        }
    }

    /**
     * Receives the mask alpha, from 0 to 1, on each frame of every show or hide fade.
     */
    public interface OnAnimate {
        void onBackgroundAlphaChange(float alpha);
    }

    /**
     * Checked on every animation frame. While it is null, alpha updates are dropped.
     */
    private OnAnimate onAnimate;

}
