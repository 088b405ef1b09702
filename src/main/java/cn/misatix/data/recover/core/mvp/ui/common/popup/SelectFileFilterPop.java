/*
 * A bottom-anchored popup that collects a file filter made of a time range, a size range and a
 * format label. Every option row is a group of TextViews. Each click handler first clears the
 * selected state of its group, then marks itself and writes the matching filter fields. The "all"
 * options are clicked once at the end of setup, which fills in the defaults. The two lazily
 * created date pickers set a custom start or end of day instead of a preset. Submit passes the
 * five current field values to the listener and closes the popup.
 */
package cn.misatix.data.recover.core.mvp.ui.common.popup;

import android.app.DatePickerDialog;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.files.TimeFormatter;
import app.files.ToastUtils;

import cn.daltaro.zld.zip.zipcommonlib.base.BaseActivity;

import res.R;

import java.util.Calendar;

import razerdp.basepopup.BasePopupWindow;

import listener.ClickListener;

public class SelectFileFilterPop extends BasePopupWindow {

    public BaseActivity context;
    public TextView startTimeView;
    public TextView endTimeView;
    public TextView timeAllView;
    public TextView time7DaysView;
    public TextView timeMonthView;
    public TextView timeYearView;
    public LinearLayout customTimeLayout;

    public TextView sizeAllView;
    public TextView size1mView;
    public TextView size1To5mView;
    public TextView size5To10mView;
    public TextView size10mView;

    public TextView formatAllView;
    public TextView formatZipView;
    public TextView formatRarView;
    public TextView format7zView;
    public TextView formatTarView;
    public TextView formatOtherView;

    public DatePickerDialog startDatePicker;
    public DatePickerDialog endDatePicker;

    // filter data
    public long startTime = 0L;
    /**
     * Has no initializer. The default click on the "all" time option during setup sets it to
     * baseTime.
     */
    public long endTime;
    public long minSize = 0L;
    /**
     * -1 is the maximum set by the "all" and 10 MB-and-up options, the choices with no upper
     * limit.
     */
    public long maxSize = -1L;
    public String formatFilter = "全部";

    public FilterListener filterListener;
    /**
     * Reference "now" for the preset ranges. It is captured here and again in setFilterListener.
     */
    public long baseTime;

    public SelectFileFilterPop(BaseActivity context) {
        super(context);
        this.context = context;
        // Must be set before initViews, whose default clicks copy it into endTime. Run the other
        // way round, endTime would stay 0.
        this.baseTime = System.currentTimeMillis();
        initViews();
        setPopupGravity(Gravity.BOTTOM);
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_select_file_filter);
    }

    public final void initViews() {
        startTimeView = findViewById(R.id.tv_starttime);
        endTimeView = findViewById(R.id.tv_endtime);
        timeAllView = findViewById(R.id.tv_time_filter_all);
        time7DaysView = findViewById(R.id.tv_time_filter_7days);
        timeMonthView = findViewById(R.id.tv_time_filter_onemonth);
        timeYearView = findViewById(R.id.tv_time_filter_oneyear);
        customTimeLayout = findViewById(R.id.ll_custom_time);
        sizeAllView = findViewById(R.id.tv_size_filter_all);
        size1mView = findViewById(R.id.tv_size_filter_1m);
        size1To5mView = findViewById(R.id.tv_size_filter_1_5m);
        size5To10mView = findViewById(R.id.tv_size_filter_5_10m);
        size10mView = findViewById(R.id.tv_size_filter_10m);
        formatAllView = findViewById(R.id.tv_filter_format_all);
        formatZipView = findViewById(R.id.tv_filter_format_zip);
        formatRarView = findViewById(R.id.tv_filter_format_rar);
        format7zView = findViewById(R.id.tv_filter_format_7z);
        formatTarView = findViewById(R.id.tv_filter_format_tar);
        formatOtherView = findViewById(R.id.tv_filter_format_other);

        // Closing only dismisses, so no filter is reported.
        findViewById(R.id.iv_close).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                SelectFileFilterPop.this.dismiss();
            }
        });
        // start time picker
        startTimeView.setOnClickListener(v -> toggleStartDatePicker());
        // end time picker
        endTimeView.setOnClickListener(v -> toggleEndDatePicker());
        // Time "all" clears both custom date labels and spans from 0 to baseTime.
        timeAllView.setOnClickListener(v -> {
            clearTimeSelection();
            startTimeView.setText("");
            endTimeView.setText("");
            timeAllView.setSelected(true);
            startTime = 0L;
            endTime = baseTime;
        });
        time7DaysView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearTimeSelection();
                startTimeView.setText("");
                endTimeView.setText("");
                time7DaysView.setSelected(true);
                // 7 days is 7 × 86,400,000 = 604,800,000 ms before baseTime.
                startTime = baseTime - 7 * 1000L * 60L * 60L * 24L;
                endTime = baseTime;
            }
        });
        timeMonthView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearTimeSelection();
                startTimeView.setText("");
                endTimeView.setText("");
                timeMonthView.setSelected(true);
                startTime = baseTime - 30 * 1000L * 60L * 60L * 24L;
                endTime = baseTime;
            }
        });
        timeYearView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearTimeSelection();
                startTimeView.setText("");
                endTimeView.setText("");
                timeYearView.setSelected(true);
                // 365 days is 31,536,000,000 ms, which is beyond the int range. The 1000L factor
                // makes the product long before it can overflow.
                startTime = baseTime - 365 * 1000L * 60L * 60L * 24L;
                endTime = baseTime;
            }
        });
        sizeAllView.setOnClickListener(v -> {
            clearSizeSelection();
            sizeAllView.setSelected(true);
            minSize = 0L;
            maxSize = -1L;
        });
        size1mView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearSizeSelection();
                size1mView.setSelected(true);
                minSize = 0L;
                // 1 MB is 1,048,576 bytes, 5 MB is 5,242,880 and 10 MB is 10,485,760.
                maxSize = 1024L * 1024L;
            }
        });
        size1To5mView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearSizeSelection();
                size1To5mView.setSelected(true);
                minSize = 1024L * 1024L;
                maxSize = 5 * 1024L * 1024L;
            }
        });
        size5To10mView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearSizeSelection();
                size5To10mView.setSelected(true);
                minSize = 5 * 1024L * 1024L;
                maxSize = 10 * 1024L * 1024L;
            }
        });
        size10mView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearSizeSelection();
                size10mView.setSelected(true);
                minSize = 10 * 1024L * 1024L;
                // Only the lower bound applies here. The -1 maximum is the same no-limit value as
                // "all".
                maxSize = -1;
            }
        });
        // The format choice is kept as a label string, and the "all" label is also the field's
        // initial value.
        formatAllView.setOnClickListener(v -> {
            clearFormatSelection();
            formatAllView.setSelected(true);
            formatFilter = "全部";
        });
        formatZipView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearFormatSelection();
                formatZipView.setSelected(true);
                formatFilter = "zip";
            }
        });
        formatRarView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearFormatSelection();
                formatRarView.setSelected(true);
                formatFilter = "rar";
            }
        });
        format7zView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearFormatSelection();
                format7zView.setSelected(true);
                formatFilter = "7z";
            }
        });
        formatTarView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearFormatSelection();
                formatTarView.setSelected(true);
                formatFilter = "tar";
            }
        });
        formatOtherView.setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearFormatSelection();
                formatOtherView.setSelected(true);
                formatFilter = "其他";
            }
        });
        // Reset goes back to the three "all" options by clicking them, so their handlers rewrite
        // every filter field as well as the highlights.
        findViewById(R.id.tv_reset).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                clearTimeSelection();
                clearSizeSelection();
                clearFormatSelection();
                timeAllView.performClick();
                sizeAllView.performClick();
                formatAllView.performClick();
            }
        });
        // The listener gets whatever the fields hold at this moment, and the popup is dismissed
        // whether or not a listener is set.
        findViewById(R.id.tv_submit).setOnClickListener(new ClickListener() {
            @Override
            public void onSingleClick(View v) {
                if (filterListener != null) {
                    filterListener.onFilter(startTime, endTime, minSize, maxSize, formatFilter);
                }
                SelectFileFilterPop.this.dismiss();
            }
        });
        // These clicks highlight the defaults and set the initial filter values. They have to run
        // after the listeners above are attached.
        timeAllView.performClick();
        sizeAllView.performClick();
        formatAllView.performClick();
    }

    public final void clearFormatSelection() {
        formatAllView.setSelected(false);
        formatZipView.setSelected(false);
        formatRarView.setSelected(false);
        format7zView.setSelected(false);
        formatTarView.setSelected(false);
        formatOtherView.setSelected(false);
    }

    public final void clearSizeSelection() {
        sizeAllView.setSelected(false);
        size1mView.setSelected(false);
        size1To5mView.setSelected(false);
        size5To10mView.setSelected(false);
        size10mView.setSelected(false);
    }

    /**
     * Includes the custom range row, so a preset and a custom date are never highlighted together.
     */
    public final void clearTimeSelection() {
        timeAllView.setSelected(false);
        time7DaysView.setSelected(false);
        timeMonthView.setSelected(false);
        timeYearView.setSelected(false);
        customTimeLayout.setSelected(false);
    }

    public void setFilterListener(FilterListener filterListener) {
        this.filterListener = filterListener;
        // Only later preset clicks use the new time. Ranges already stored keep the baseTime they
        // were computed from until an option is clicked again.
        this.baseTime = System.currentTimeMillis();
    }

    public interface FilterListener {
        void onFilter(long startTime, long endTime, long minSize, long maxSize, String formatFilter);
    }

    /**
     * Shows the end date picker if it is hidden and dismisses it if it is showing. The chosen day
     * becomes the end of the range.
     */
    public final void toggleEndDatePicker() {
        if (context == null) return;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        // Built once. Today's date is only its starting value at creation, and later toggles reuse
        // the same dialog.
        if (endDatePicker == null) {
            endDatePicker =
                    new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            // DatePicker months are 0-based, so 1 is added, and month and day are
                            // zero-padded. monthOfYear 2 with dayOfMonth 5 gives the suffix
                            // "-03-05".
                            String endTimeStr = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" +
                                    (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            // The end is pinned to 23:59:59 so that files from the whole chosen
                            // day fall inside the range.
                            long endTimeTmp = TimeFormatter.toMillis(endTimeStr + " 23:59:59",
                                    "yyyy-MM-dd HH:mm:ss");

                            // An end before the current start is refused with a toast, and the
                            // fields and highlights stay unchanged. After the 7-day preset, for
                            // example, any day earlier than a week back is refused.
                            if (endTimeTmp < startTime) {
                                ToastUtils.showToast("结束时间不能小于最早时间");
                                return;
                            }
                            clearTimeSelection();
                            endTimeView.setText(endTimeStr);
                            endTime = endTimeTmp;
                            customTimeLayout.setSelected(true);
                        }
                    }, year, month, day);
        }
        // The dialog buttons are recolored only after show(), since an AlertDialog creates its
        // buttons when it is shown.
        if (!endDatePicker.isShowing()) {
            endDatePicker.show();
            endDatePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                    .setTextColor(Color.GRAY);
            endDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.BLACK);
        } else {
            endDatePicker.dismiss();
        }
    }

    /**
     * Mirrors toggleEndDatePicker for the start of the range, except that the chosen day is not
     * checked against the current end.
     */
    public final void toggleStartDatePicker() {
        if (context == null) return;
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        if (startDatePicker == null) {
            startDatePicker =
                    new DatePickerDialog(context, R.style.dialog_date, new DatePickerDialog.OnDateSetListener() {
                        @Override
                        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                            String startTimeStr = year + "-" + (monthOfYear + 1 < 10 ? "0" + (monthOfYear + 1) : (monthOfYear + 1)) + "-" +
                                    (dayOfMonth < 10 ? "0" + dayOfMonth : dayOfMonth);
                            startTimeView.setText(startTimeStr);
                            // The start is pinned to 00:00:00 of the chosen day, and the existing
                            // endTime, such as baseTime from a preset, is left unchanged.
                            startTime = TimeFormatter.toMillis(startTimeStr + " 00:00:00",
                                    "yyyy-MM-dd HH:mm:ss");
                            clearTimeSelection();
                            customTimeLayout.setSelected(true);
                        }
                    }, year, month, day);
        }
        if (startDatePicker == null) return;
        if (!startDatePicker.isShowing()) {
            startDatePicker.show();
            startDatePicker.getButton(DatePickerDialog.BUTTON_NEGATIVE)
                    .setTextColor(Color.GRAY);
            startDatePicker.getButton(DatePickerDialog.BUTTON_POSITIVE)
                    .setTextColor(Color.BLACK);
        } else {
            startDatePicker.dismiss();
        }
    }
}
