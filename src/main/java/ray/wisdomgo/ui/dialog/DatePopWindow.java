/*
 * Shows a popup with year, month and day NumberPickers and a button, and keeps the chosen date
 * inside a minimum and a maximum. The field calendar holds the selection, mMinDate and mMaxDate
 * bound it, and mTempDate is scratch space shared by parsing, bound setting and picker changes.
 * Every change passes through setDate, which clamps to the bounds, and then updateSpinners, which
 * redraws picker ranges and values from calendar. setCurrentLocale must run first, because it
 * creates the calendars. The bounds are set before the initial date, and clicking the button
 * reports the date through InfoInterface.
 */
package ray.wisdomgo.ui.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import java.text.DateFormat;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

import ray.wisdomgo.R;
import ray.wisdomgo.util.VerifyUtil;

public class DatePopWindow extends PopupWindow implements View.OnClickListener {
	private Button mButton;
	private InfoInterface mCallback;
	private String mDateTime;

	private NumberPicker mDay;
	private NumberPicker mMonth;
	private NumberPicker mYear;

	private Locale mCurrentLocale;

	private Calendar mMinDate;
	private Calendar mMaxDate;
	private Calendar mTempDate;

	/**
	 * Nothing in this class assigns these, so initView always takes the fallback bounds.
	 */
	private String maxDate;
	private String minDate;

	private static final String DATE_FORMAT = "MM/dd/yyyy";

	/**
	 * Used only by parseDate, for bound strings in the MM/dd/yyyy form.
	 */
	private final DateFormat mDateFormat = new SimpleDateFormat(DATE_FORMAT);

	private String[] mShortMonths;

	/**
	 * The default minimum is January 1 of startYear.
	 */
	private int startYear = 1900;
	private int endYear = 2100;

	private int mNumberOfMonths;
	private Context context;
	private Calendar calendar;

	public DatePopWindow(Context context, String datetime) {
		super(context);
		this.context = context;
		this.mDateTime = datetime;
		View view = LayoutInflater.from(context).inflate(
				R.layout.view_select_birthdate, null);
		setContentView(view);
		initView(view);
	}

	private void initView(View view) {
		// 设置window的大小
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// 设置window可触摸
		this.setTouchable(true);
		// dismisswindow
		this.setBackgroundDrawable(new BitmapDrawable());
		// 设置弹出窗体外部可触摸
		this.setOutsideTouchable(true);
		// This creates mTempDate, mMinDate, mMaxDate and calendar, and fills mNumberOfMonths and
		// mShortMonths. The month picker setup below needs all of them.
		setCurrentLocale(Locale.getDefault());

		mButton = (Button) view.findViewById(R.id.button);
		mButton.setOnClickListener(this);
		mYear = (NumberPicker) view.findViewById(R.id.year);
		mYear.setOnLongPressUpdateInterval(100);
		mYear.setOnValueChangedListener(onValueChange);
		mMonth = (NumberPicker) view.findViewById(R.id.month);
		mMonth.setMinValue(0);
		// Month picker values are 0-based to match Calendar.MONTH, e.g. 0–11 for twelve months.
		mMonth.setMaxValue(mNumberOfMonths - 1);
		mMonth.setDisplayedValues(mShortMonths);
		mMonth.setOnLongPressUpdateInterval(200);
		mMonth.setOnValueChangedListener(onValueChange);
		mDay = (NumberPicker) view.findViewById(R.id.day);
		mDay.setOnLongPressUpdateInterval(100);
		mDay.setOnValueChangedListener(onValueChange);

		// Clearing first zeroes the time fields, so the bound is exactly midnight.
		mTempDate.clear();
		if (!TextUtils.isEmpty(minDate)) {
			if (!parseDate(minDate, mTempDate)) {
				mTempDate.set(startYear, 0, 1);
			}
		} else {
			mTempDate.set(startYear, 0, 1);
		}
		setMinDate(mTempDate.getTimeInMillis());
		/*** max **/
		mTempDate.clear();
		if (!TextUtils.isEmpty(maxDate)) {
			if (!parseDate(maxDate, mTempDate)) {
				// Adding 1 to the month puts the maximum one month after today. From month index
				// 11, the lenient Calendar rolls over into January of the next year.
				mTempDate.set(calendar.get(Calendar.YEAR),
						calendar.get(Calendar.MONTH) + 1,
						calendar.get(Calendar.DAY_OF_MONTH));
			}
		} else {
			mTempDate.set(calendar.get(Calendar.YEAR),
					calendar.get(Calendar.MONTH) + 1,
					calendar.get(Calendar.DAY_OF_MONTH));
		}
		setMaxDate(mTempDate.getTimeInMillis());
		// The selection is reset to now, because the bound setters may have clamped calendar.
		calendar.setTimeInMillis(System.currentTimeMillis());
		// mDateTime is read in yyyy-MM-dd layout: year from characters 0–3, month from 5–6 minus 1
		// for 0-based, and the day from index 8 on. A shorter string throws
		// StringIndexOutOfBoundsException, and non-digits throw NumberFormatException.
		if (!VerifyUtil.isEmpty(mDateTime)) {
			String yy = mDateTime.substring(0, 4);
			String mm = mDateTime.substring(5, 7);
			String dd = mDateTime.substring(8);

			init(Integer.valueOf(yy), Integer.valueOf(mm) - 1,
					Integer.valueOf(dd), null);
		} else {
			init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
					calendar.get(Calendar.DAY_OF_MONTH), null);
		}
	}

	/**
	 * Both calls pass null, so mCallback is reset here. setInfoInterface works only because it
	 * runs after the constructor.
	 */
	private void init(int year, int monthOfYear, int dayOfMonth,
			InfoInterface onDateChangedListener) {
		setDate(year, monthOfYear, dayOfMonth);
		updateSpinners();
		mCallback = onDateChangedListener;
	}

	/**
	 * Out-of-range dates snap to the bound itself. For example, a year past the maximum becomes
	 * exactly mMaxDate.
	 */
	private void setDate(int year, int month, int dayOfMonth) {
		calendar.set(year, month, dayOfMonth);
		if (calendar.before(mMinDate)) {
			calendar.setTimeInMillis(mMinDate.getTimeInMillis());
		} else if (calendar.after(mMaxDate)) {
			calendar.setTimeInMillis(mMaxDate.getTimeInMillis());
		}
	}

	private NumberPicker.OnValueChangeListener onValueChange = new NumberPicker.OnValueChangeListener() {

		@Override
		public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
			// The change is applied to a copy of the selection, which is then clamped through
			// setDate.
			mTempDate.setTimeInMillis(calendar.getTimeInMillis());
			if (picker == mDay) {
				final int maxDayOfMonth = mTempDate
						.getActualMaximum(Calendar.DAY_OF_MONTH);
				// Wrapping from the last day to 1 moves forward one day into the next month
				// instead of back by maxDayOfMonth−1 days. In a 31-day month, 31→1 adds 1.
				if (oldVal == maxDayOfMonth && newVal == 1) {
					mTempDate.add(Calendar.DAY_OF_MONTH, 1);
				} else if (oldVal == 1 && newVal == maxDayOfMonth) {
					mTempDate.add(Calendar.DAY_OF_MONTH, -1);
				} else {
					// Otherwise the difference is added, e.g. 10→12 adds 2 days. Lenient
					// arithmetic carries the overflow into the month.
					mTempDate.add(Calendar.DAY_OF_MONTH, newVal - oldVal);
				}
			} else if (picker == mMonth) {
				// Same wrap rule for months: 11→0 moves into the next year, and 0→11 moves into
				// the previous one.
				if (oldVal == 11 && newVal == 0) {
					mTempDate.add(Calendar.MONTH, 1);
				} else if (oldVal == 0 && newVal == 11) {
					mTempDate.add(Calendar.MONTH, -1);
				} else {
					mTempDate.add(Calendar.MONTH, newVal - oldVal);
				}
			} else if (picker == mYear) {
				// The year wheel never wraps, so the new value is set directly.
				mTempDate.set(Calendar.YEAR, newVal);
			} else {
				throw new IllegalArgumentException();
			}
			// The result is clamped and then pushed back into all three pickers.
			setDate(mTempDate.get(Calendar.YEAR), mTempDate.get(Calendar.MONTH),
					mTempDate.get(Calendar.DAY_OF_MONTH));
			updateSpinners();
		}
	};

	/**
	 * Returns false instead of throwing, and leaves outDate unchanged on failure.
	 */
	private boolean parseDate(String date, Calendar outDate) {
		try {
			outDate.setTime(mDateFormat.parse(date));
			return true;
		} catch (ParseException e) {
			return false;
		}
	}

	/**
	 * Sets the current locale.
	 * 
	 * @param locale
	 *            The current locale.
	 */
	private void setCurrentLocale(Locale locale) {
		// On the first call mCurrentLocale is null, so setup always runs once.
		if (locale.equals(mCurrentLocale)) {
			return;
		}
		mCurrentLocale = locale;
		mTempDate = getCalendarForLocale(mTempDate, locale);
		mMinDate = getCalendarForLocale(mMinDate, locale);
		mMaxDate = getCalendarForLocale(mMaxDate, locale);
		calendar = getCalendarForLocale(calendar, locale);
		// Month count is the highest month index plus 1, which is 12 for a Gregorian calendar.
		mNumberOfMonths = mTempDate.getActualMaximum(Calendar.MONTH) + 1;
		// DateFormatSymbols() uses the default locale, not the locale parameter.
		mShortMonths = new DateFormatSymbols().getShortMonths();
		// If January's short name starts with a digit, every label is replaced with 1 to
		// mNumberOfMonths.
		if (usingNumericMonths()) {
			// We're in a locale where a date should either be all-numeric, or
			// all-text.
			mShortMonths = new String[mNumberOfMonths];
			for (int i = 0; i < mNumberOfMonths; i++) {
				// Add one as months are 0-based.
				mShortMonths[i] = String.format("%d", i + 1);
			}
		}
	}

	private boolean usingNumericMonths() {
		return Character.isDigit(mShortMonths[Calendar.JANUARY].charAt(0));
	}

	/**
	 * Gets a calendar for locale bootstrapped with the value of a given
	 * calendar.
	 * 
	 * @param oldCalendar
	 *            The old calendar.
	 * @param locale
	 *            The locale.
	 */
	private Calendar getCalendarForLocale(Calendar oldCalendar, Locale locale) {
		// With no old calendar, the new one starts at the current time. Otherwise only the
		// millisecond instant is carried over.
		if (oldCalendar == null) {
			return Calendar.getInstance(locale);
		} else {
			final long currentTimeMillis = oldCalendar.getTimeInMillis();
			Calendar newCalendar = Calendar.getInstance(locale);
			newCalendar.setTimeInMillis(currentTimeMillis);
			return newCalendar;
		}
	}

	/**
	 * Sets the minimal date supported by this {@link NumberPicker} in
	 * milliseconds since January 1, 1970 00:00:00 in
	 * {@link TimeZone#getDefault()} time zone.
	 * <p>
	 * Note: The default minimal date is 01/01/1900.
	 * 
	 * @param minDate
	 *            The minimal supported date.
	 */
	private void setMinDate(long minDate) {
		mTempDate.setTimeInMillis(minDate);
		if (mTempDate.get(Calendar.YEAR) == mMinDate.get(Calendar.YEAR)
				&& mTempDate.get(Calendar.DAY_OF_YEAR) != mMinDate
						.get(Calendar.DAY_OF_YEAR)) {
			return;
		}
		// Storing the new minimum pulls the selection up to it if the selection lies earlier.
		mMinDate.setTimeInMillis(minDate);
		if (calendar.before(mMinDate)) {
			calendar.setTimeInMillis(mMinDate.getTimeInMillis());
		}
		updateSpinners();
	}

	/**
	 * Sets the maximal date supported by this {@link NumberPicker} in
	 * milliseconds since January 1, 1970 00:00:00 in
	 * {@link TimeZone#getDefault()} time zone.
	 * 
	 * @param maxDate
	 *            The maximal supported date.
	 */
	private void setMaxDate(long maxDate) {
		mTempDate.setTimeInMillis(maxDate);
		// Skips the update when the new maximum falls on the same day as the current one.
		if (mTempDate.get(Calendar.YEAR) == mMaxDate.get(Calendar.YEAR)
				&& mTempDate.get(Calendar.DAY_OF_YEAR) == mMaxDate
						.get(Calendar.DAY_OF_YEAR)) {
			return;
		}
		mMaxDate.setTimeInMillis(maxDate);
		if (calendar.after(mMaxDate)) {
			calendar.setTimeInMillis(mMaxDate.getTimeInMillis());
		}
		updateSpinners();
	}

	private void updateSpinners() {
		// equals needs the exact same instant and calendar settings, so these bounded ranges apply
		// only when the selection sits exactly on a bound. Wheels stop wrapping there.
		if (calendar.equals(mMinDate)) {
			mDay.setMinValue(calendar.get(Calendar.DAY_OF_MONTH));
			mDay.setMaxValue(calendar
					.getActualMaximum(Calendar.DAY_OF_MONTH));
			mDay.setWrapSelectorWheel(false);
			// Labels are cleared before the range changes, so stale labels never mismatch the new
			// range. They are set again below.
			mMonth.setDisplayedValues(null);
			mMonth.setMinValue(calendar.get(Calendar.MONTH));
			mMonth.setMaxValue(calendar.getActualMaximum(Calendar.MONTH));
			mMonth.setWrapSelectorWheel(false);
		} else if (calendar.equals(mMaxDate)) {
			mDay.setMinValue(calendar.getActualMinimum(Calendar.DAY_OF_MONTH));
			mDay.setMaxValue(calendar.get(Calendar.DAY_OF_MONTH));
			mDay.setWrapSelectorWheel(false);
			mMonth.setDisplayedValues(null);
			mMonth.setMinValue(calendar.getActualMinimum(Calendar.MONTH));
			mMonth.setMaxValue(calendar.get(Calendar.MONTH));
			mMonth.setWrapSelectorWheel(false);
		} else {
			mDay.setMinValue(1);
			mDay.setMaxValue(calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			mDay.setWrapSelectorWheel(true);
			mMonth.setDisplayedValues(null);
			mMonth.setMinValue(0);
			mMonth.setMaxValue(11);
			mMonth.setWrapSelectorWheel(true);
		}
		// The labels are sliced to the current range. For example, a range of 3–11 uses
		// mShortMonths[3..11].
		String[] displayedValues = Arrays.copyOfRange(mShortMonths,
				mMonth.getMinValue(), mMonth.getMaxValue() + 1);
		mMonth.setDisplayedValues(displayedValues);

		mYear.setMinValue(mMinDate.get(Calendar.YEAR));
		mYear.setMaxValue(mMaxDate.get(Calendar.YEAR));
		mYear.setWrapSelectorWheel(false);
		// Values are set only after all ranges are in place, so each value lands within its
		// picker's range.
		mYear.setValue(calendar.get(Calendar.YEAR));
		mMonth.setValue(calendar.get(Calendar.MONTH));
		mDay.setValue(calendar.get(Calendar.DAY_OF_MONTH));
	}

	private int getYear() {
		return calendar.get(Calendar.YEAR);
	}

	private int getMonth() {
		return calendar.get(Calendar.MONTH);
	}

	private int getDayOfMonth() {
		return calendar.get(Calendar.DAY_OF_MONTH);
	}

	public interface InfoInterface {
		public void onDateChanged(int year, int monthOfYear, int dayOfMonth);
	}

	public void setInfoInterface(InfoInterface inter) {
		mCallback = inter;
	}

	@Override
	public void onClick(View arg0) {
		// The reported month is 0-based, as in Calendar.MONTH.
		dismiss();
		if (mCallback != null) {
			mCallback.onDateChanged(getYear(), getMonth(), getDayOfMonth());
		}
	}

}
