package cn.misatix.data.recover.core.mvp.ui.datepicker;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import java.util.Calendar;

import cn.daltaro.zld.zipviewer.R;
import razerdp.basepopup.BasePopupWindow;

/**
 * A custom time range: a start and an end date. Confirm gives the start of the first day and the
 * end of the last day in milliseconds (the two are swapped when given the wrong way round).
 */
public class FilteTimeSelectPopNewWindow extends BasePopupWindow {

    public interface TimeSelectListener {
        void onTimeSelected(long startMillis, long endMillis);
    }

    public FilteTimeSelectPopNewWindow(Context context, TimeSelectListener listener) {
        super(context);
        DatePicker start = findViewById(R.id.dp_start);
        DatePicker end = findViewById(R.id.dp_end);
        findViewById(R.id.tv_time_cancel).setOnClickListener(v -> dismiss());
        findViewById(R.id.tv_time_sure).setOnClickListener(v -> {
            long from = dayStart(start);
            long to = dayStart(end);
            if (from > to) {
                long t = from;
                from = to;
                to = t;
            }
            if (listener != null) {
                listener.onTimeSelected(from, to + 24L * 60 * 60 * 1000 - 1);
            }
            dismiss();
        });
    }

    private static long dayStart(DatePicker picker) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        return calendar.getTimeInMillis();
    }

    @Override
    public View onCreateContentView() {
        return createPopupById(R.layout.pop_filter_time_select);
    }
}
