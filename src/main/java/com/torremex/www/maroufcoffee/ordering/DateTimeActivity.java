/*
 * Lets the user pick a date on a calendar and a half-hour time slot on a seek bar, then returns
 * them to the caller as a "StartDate" extra in the form year-month-dayTHH:mm. onCreate reads the
 * order setup from JSON, limits the calendar to the allowed range of days, and marks which
 * weekdays accept orders or deliveries. Each selected date runs checkTheDate, which through
 * calculateDaySeekBar turns that day's time window into a slot range min to max for the seek bar.
 * ifDayIsToday then moves the bar to the earliest slot allowed today, so it must run after
 * checkTheDate, whose opening time, min and max it reads. The proceed button returns RESULT_OK
 * unless the day is shown as not available, and the toolbar arrow returns RESULT_CANCELED.
 */
package com.torremex.www.maroufcoffee.ordering;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.balysv.materialmenu.MaterialMenuDrawable;
import com.google.gson.Gson;
import com.torremex.www.maroufcoffee.R;
import com.torremex.www.maroufcoffee.utils.GlobalConstants;
import com.torremex.www.maroufcoffee.utils.UiConstants;
import com.torremex.www.maroufcoffee.utils.UtilityHelper;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Registers itself as both the date and the month listener of the calendar in onCreate.
 */
public class DateTimeActivity extends AppCompatActivity implements OnDateSelectedListener ,OnMonthChangedListener {


    private static final DateFormat FORMATTER = SimpleDateFormat.getDateInstance();
    private MaterialMenuDrawable materialMenu;
    private MaterialCalendarView mcv;
    private SeekBar seekBar;
    private Toolbar toolbar;
    private Button proceedButton;
    /**
     * The selected day's window as "HH:mm" strings, taken from the order or delivery times of its
     * rule definition.
     */
    private String start, end;
    private TextView StartText, EndText, SelectedText;
    /**
     * Set only in onCreate from the rule definitions; a true flag means that weekday shows the
     * time seek bar instead of the not-available layout.
     */
    private boolean Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday;
    // times are counted in half-hour steps
    int step = 1, max = 0, min = 0, progerssTime = 0;
    private TextView timeToSkip;
    /**
     * Decides whether the seek bar listener holds the thumb at or after progerssTime.
     */
    boolean isToday = true;
    int hour;
    /**
     * Parsed from the intent in onCreate; when it is null or has no delivery rule, the activity
     * finishes before any view is set up.
     */
    private OrderSetupItems setupModel;
    private RelativeLayout NotAvailableLayout;
    private LinearLayout TimeLayout;
    /**
     * Chooses canDeliver and the delivery times when true, and canOrder and the order times
     * otherwise.
     */
    private boolean isDelivery;
    /**
     * The day's raw opening hour and minutes, kept before min is rounded, for ifDayIsToday.
     */
    private int minHouresMaqlobaREQ, minMinutesMaqlobaREQ;

    /**
     * Reads the setup, builds the views, limits the calendar and marks the open weekdays. It then
     * applies the first selectable date as if the user had picked it.
     */
    @SuppressLint("SimpleDateFormat")
    @Override
    protected void onCreate(Bundle inst) {
        super.onCreate(inst);

        setupModel = new Gson().fromJson(getIntent().getStringExtra("myJson"), OrderSetupItems.class);
        // Defaults to false, so without the extra the order times and canOrder flags are used.
        isDelivery = getIntent().getBooleanExtra("isDelivery", false);

        if (setupModel == null || setupModel.getDeliveryRuleModel() == null) {
            finish();
        } else {
            // initUI must run before setEvents, because setEvents attaches listeners to the views
            // that initUI finds.
            initUI();
            setEvents();
            mcv.setOnDateChangedListener(this);
            mcv.setOnMonthChangedListener(this);
            mcv.setDynamicHeightEnabled(true);

            // The first selectable day is today plus minimumDayToOrder days. With a minimum of 1
            // and a maximum of 14, the range runs from tomorrow to 15 days from today.
            Calendar currentYearStart = Calendar.getInstance();
            currentYearStart.add(Calendar.DATE, setupModel.getDeliveryRuleModel().getMinimumDayToOrder());
            Date minDate = (currentYearStart.getTime());

            Calendar currentYearEnd = Calendar.getInstance();
            currentYearEnd.add(Calendar.DATE, setupModel.getDeliveryRuleModel().getMinimumDayToOrder() + setupModel.getDeliveryRuleModel().getMaximumDayToOrder());
            Date maxDate = (currentYearEnd.getTime());

            mcv.state().edit()
                    .setFirstDayOfWeek(Calendar.SUNDAY)
                    .setCalendarDisplayMode(CalendarMode.MONTHS)
                    .setMinimumDate(minDate)
                    .setMaximumDate(maxDate)
                    .commit();

            // The first selectable day starts out selected, and cal gives its weekday to
            // checkTheDate below.
            mcv.setSelected(true);
            mcv.setSelectedDate(minDate);
            Calendar cal = Calendar.getInstance();
            cal.setTime(minDate);

            if (setupModel != null && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel() != null) {
                // Each definition with dayId 1 to 7 maps to Sunday through Saturday, the same
                // numbers as Calendar.SUNDAY to Calendar.SATURDAY. A flag can only be switched on,
                // so a day listed twice is open if any of its entries allows it.
                if (isDelivery) {
                    for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
                        if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 1 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Sunday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 2 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Monday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 3 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Tuesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 4 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Wednesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 5 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Thursday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 6 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Friday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 7 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanDeliver()) {
                            Saturday = true;
                        }
                    }
                } else {
                    for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
                        if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 1 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Sunday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 2 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Monday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 3 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Tuesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 4 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Wednesday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 5 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Thursday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 6 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Friday = true;
                        } else if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == 7 && setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getCanOrder()) {
                            Saturday = true;
                        }
                    }
                }
            }
            // Weekday first, then the today check, because ifDayIsToday reads the min, max and
            // opening time that checkTheDate sets.
            checkTheDate(cal.get(Calendar.DAY_OF_WEEK));
            ifDayIsToday(CalendarDay.from(cal));
        }
    }

    private void setEvents() {
        proceedButton.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("DefaultLocale")
            @Override
            public void onClick(View view) {
                // Turns the bar position back into a half-hour slot index.
                int seekBarProgress = min + (seekBar.getProgress()) * step;
                // A day shown as not available returns nothing; only a toast is shown and the
                // screen stays open.
                if (NotAvailableLayout.getVisibility() == View.VISIBLE) {
                    UtilityHelper.showToast(DateTimeActivity.this, getResources().getString(R.string.SelectDateTime_st));
                } else {
                    Intent resultIntent = new Intent();
                    CalendarDay cal = mcv.getSelectedDate();
                    boolean isLessThan10 = false;
                    // The slot is split into an hour and a half hour, and the hour is padded to
                    // two digits. Slot 19 gives "9", then "9:30", then "09:30"; slot 48 gives
                    // "24:00", which becomes "23:59".
                    String hour = (seekBarProgress / 2) + "";
                    if ((seekBarProgress / 2) < 10) {
                        isLessThan10 = true;
                    }
                    if (seekBarProgress % 2 == 0) {
                        hour += ":00";
                    } else {
                        hour += ":30";
                    }
                    if (isLessThan10) {
                        hour = "0" + hour;
                    }
                    if (hour.equals("24:00"))
                        hour = "23:59";

                    int day = cal.getDay();
                    String dayText = day < 10 ? "0" + day : "" + day;
                    // Only the day is padded here, and one is added to the value from getMonth
                    // before it is written.
                    resultIntent.putExtra("StartDate", cal.getYear() + "-" + (cal.getMonth() + 1) + "-" + dayText + "T" + hour);
                    setResult(Activity.RESULT_OK, resultIntent);
                    finish();
                }

            }
        });
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Slots from 24 on are afternoon: 24 is taken off and the rest halved. Slot 27
                // becomes 3 and reads "1:30 PM", and slot 24 becomes 0 and reads "0:00 PM". In the
                // Arabic text the suffix م takes the place of PM and ص the place of AM.
                int selectedDateTime = min + (step * progress);
                if (selectedDateTime >= 24) {
                    selectedDateTime = (selectedDateTime - 24);
                    if (selectedDateTime % 2 == 0) {
                        if (GlobalConstants.UserLanguage.equals("ar")) {
                            // After the subtraction, 24 can only come from slot 48, the end of day
                            // clamped in calculateDaySeekBar.
                            if (selectedDateTime == 24) {
                                SelectedText.setText(UtilityHelper.replaceArabicNumbers("11:59م"));

                            } else
                                SelectedText.setText(UtilityHelper.replaceArabicNumbers(((selectedDateTime) / 2) + ":00م"));
                        } else {
                            if (selectedDateTime == 24) {
                                SelectedText.setText("11:59 PM");

                            } else
                                SelectedText.setText(((selectedDateTime) / 2) + ":00 PM");
                        }
                    } else {
                        if (GlobalConstants.UserLanguage.equals("ar")) {
                            SelectedText.setText(UtilityHelper.replaceArabicNumbers(((selectedDateTime) / 2) + ":30م"));
                        } else
                            SelectedText.setText(((selectedDateTime) / 2) + ":30 PM");
                    }
                } else {
                    // Morning slots are halved directly: slot 19 reads "9:30 AM" and slot 0 reads
                    // "0:00 AM".
                    if (selectedDateTime % 2 == 0) {
                        if (GlobalConstants.UserLanguage.equals("ar"))
                            SelectedText.setText(UtilityHelper.replaceArabicNumbers(((selectedDateTime) / 2) + ":00ص"));
                        else
                            SelectedText.setText(((selectedDateTime) / 2) + ":00 AM");
                    } else {
                        if (GlobalConstants.UserLanguage.equals("ar")) {
                            SelectedText.setText(UtilityHelper.replaceArabicNumbers(((selectedDateTime) / 2) + ":30ص"));
                        } else
                            SelectedText.setText(((selectedDateTime) / 2) + ":30 AM");
                    }
                }
                // Today's earlier slots cannot be picked: the thumb is moved back to progerssTime,
                // which calls this listener again with the corrected position. The check adds
                // progress without step, which matches the slot only while step is 1.
                if (isToday) {
                    if ((min + progress) < progerssTime)
                        seekBar.setProgress(progerssTime - min);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });


    }

    private void initUI() {
        setContentView(R.layout.activity_date_time);
        toolbar = findViewById(R.id.toolbar);
        mcv = findViewById(R.id.calendarView);
        StartText = findViewById(R.id.StartText);
        EndText = findViewById(R.id.EndText);
        SelectedText = findViewById(R.id.SelectedText);
        seekBar = findViewById(R.id.seekBar);
        timeToSkip = findViewById(R.id.timeToSkip);
        proceedButton = findViewById(R.id.proceedButton);
        NotAvailableLayout = findViewById(R.id.NotAvailableLayout);
        TimeLayout = findViewById(R.id.TimeLayout);

        materialMenu = new MaterialMenuDrawable(this, UiConstants.Colors.colorAccent, MaterialMenuDrawable.Stroke.THIN);
        materialMenu.setIconState(MaterialMenuDrawable.IconState.ARROW);

        // A null language, or any code other than "ar" or "en", leaves the menu icon's direction
        // unchanged.
        if (GlobalConstants.UserLanguage != null) {
            if (GlobalConstants.UserLanguage.equals("ar")) {
                materialMenu.setRTLEnabled(true);
            } else if (GlobalConstants.UserLanguage.equals("en")) {
                materialMenu.setRTLEnabled(false);
            }
        }

        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(materialMenu);
        getSupportActionBar().setTitle(getResources().getString(R.string.SelectDateTime_st));
        // The arrow closes the screen and sets RESULT_CANCELED, so the caller gets no StartDate.
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(Activity.RESULT_CANCELED);
                finish();
            }
        });
    }

    /**
     * The whole date is compared with today, so a day with today's number in another month
     * takes the other-day path.
     */
    private boolean ifDayIsToday(CalendarDay date) {
        if (CalendarDay.today().equals(date)) {
            isToday = true;
            Calendar cal = Calendar.getInstance();
            hour = cal.get(Calendar.HOUR_OF_DAY);
            int minutes = cal.get(Calendar.MINUTE);
            // Before the day's opening hour, the earliest slot is one hour after opening, rounded
            // up to a half hour. Opening at 09:00 gives (9 + 1) * 2 = 20, 10:00; 09:15 gives 21,
            // 10:30; 09:45 gives 22, 11:00.
            if (hour < minHouresMaqlobaREQ) {
                Log.e("DateTimeActivity","MaqlobaREQ");
                progerssTime = minHouresMaqlobaREQ;
                progerssTime++;
                progerssTime = (progerssTime * 2);
                if (minMinutesMaqlobaREQ > 0) {
                    progerssTime++;
                }
                if (minMinutesMaqlobaREQ > 30) {
                    progerssTime++;
                }
            } else {
                // After opening, the earliest slot adds the minimum order period to the current
                // time, then adds one more half hour. At 14:40 with a 120-minute period, this gives
                // (14 + 2) * 2 = 32, then +1 gives 33, and the 40 minutes give 34, which is 17:00.
                // With a 45-minute period, the 40 + 45 minutes give two half hours: 31, 15:30.
                progerssTime = hour + (setupModel.getMinimumPeriodToOrder() / 60);
                progerssTime = (progerssTime * 2);
                progerssTime++;
                progerssTime += (minutes + setupModel.getMinimumPeriodToOrder() % 60) / 30;
            }

            // When the earliest slot is after the last slot of the window, the day is shown as not
            // available.
            if (progerssTime > max) {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);

            } else {
                seekBar.setProgress(progerssTime - min);
            }
            // The note shows whole hours from integer division, so a 90-minute period shows 1 and
            // a 45-minute period shows 0.
            if (setupModel.getMinimumPeriodToOrder() > 0) {
                timeToSkip.setVisibility(View.VISIBLE);
                timeToSkip.setText(getResources().getString(R.string.NearestTime_st, setupModel.getMinimumPeriodToOrder() / 60));
            } else {
                timeToSkip.setVisibility(View.GONE);
            }
            return true;
        } else {
            // Other days have no lower limit, so the bar goes back to the first slot of the
            // window.
            isToday = false;
            seekBar.setProgress(0);
            timeToSkip.setVisibility(View.GONE);
            return false;
        }
    }


    /**
     * Runs on each date the user picks, with the same two steps as onCreate uses for the first
     * date.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        try {
            // new Locale throws NullPointerException when GlobalConstants.UserLanguage is null,
            // and so does a day with no times. The catch then shows the day as not available.
            Calendar c = Calendar.getInstance(new Locale(GlobalConstants.UserLanguage));
            date.copyTo(c);
            checkTheDate(c.get(Calendar.DAY_OF_WEEK));
            ifDayIsToday(date);
        } catch (NullPointerException e) {
            TimeLayout.setVisibility(View.GONE);
            NotAvailableLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each Calendar weekday is matched with its flag. An open day shows the time layout and
     * rebuilds the seek bar from its rule, whose dayId equals the weekday number. A closed day
     * hides it, and min, max and the opening time keep the values of the last open day built.
     */
    private void checkTheDate(int dayOfWeek) {
        if (dayOfWeek == Calendar.SATURDAY) {
            if (Saturday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(7);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.SUNDAY) {
            if (Sunday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(1);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.MONDAY) {
            if (Monday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(2);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.TUESDAY) {
            if (Tuesday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(3);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.WEDNESDAY) {
            if (Wednesday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(4);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.THURSDAY) {
            if (Thursday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(5);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
        if (dayOfWeek == Calendar.FRIDAY) {
            if (Friday) {
                TimeLayout.setVisibility(View.VISIBLE);
                NotAvailableLayout.setVisibility(View.GONE);
                calculateDaySeekBar(6);
            } else {
                TimeLayout.setVisibility(View.GONE);
                NotAvailableLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Reads the time window of the rule definition for dayId and turns it into slot indexes, both
     * labels and the seek bar's maximum.
     */
    private void calculateDaySeekBar(int dayId) {
        int pos = 0;
        // When no definition has this dayId, pos stays 0 and the first definition's times are
        // used.
        for (int x = 0; x < setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().size(); x++) {
            if (setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(x).getDayId() == dayId) {
                pos = x;
                break;
            }
        }
        if (isDelivery) {
            start = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(pos).getDeliveryFromTime();
        } else {
            start = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(pos).getOrderFromTime();
        }
        // Both times are cut to their first five characters, so they must begin with "HH:mm"; a
        // value such as "09:30:00" becomes "09:30".
        start = start.substring(0, 5);
        if (isDelivery) {
            end = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(pos).getDeliveryToTime();
        } else {
            end = setupModel.getDeliveryRuleModel().getDeliveryRuleDefinitionsModel().get(pos).getOrderToTime();
        }

        end = end.substring(0, 5);

        int endMinutes = Integer.parseInt(end.substring(3, 5));
        int startMinutes = Integer.parseInt(start.substring(3, 5));

        min = Integer.parseInt(start.substring(0, 2));
        minHouresMaqlobaREQ = Integer.parseInt(start.substring(0, 2));
        minMinutesMaqlobaREQ = Integer.parseInt(start.substring(3, 5));
        max = Integer.parseInt(end.substring(0, 2));

        // A start at half past or later moves the first slot to the next full hour: 08:30 gives
        // min 9, which becomes slot 18, 9:00.
        if (startMinutes >= 30) {
            min++;
        }

        // An end hour earlier than the start hour is treated as running past midnight. It is
        // clamped to 24 with no half hour, which becomes slot 48, and is labelled 23:59.
        if (max < min) {
            max = 24;
            endMinutes = 0;
            end = "23:59";
        }

        // A placeholder that ifDayIsToday replaces whenever the selected day is today.
        progerssTime = setupModel.getMinimumPeriodToOrder() / 60;

        // Example: a window from 08:30 to 22:45 gives min 9 * 2 = 18 and max 22 * 2 = 44, then 45
        // from the 45 minutes. The bar then has 27 steps, from 9:00 AM to 10:30 PM.
        max = (max * 2);
        min = min * 2;

        // This adds one slot to max when the minutes parsed from end are 30 or more.
        if (endMinutes >= 30) {
            max++;
        }

        // A start hour of 12 or later takes 12 off and adds PM, so "13:30" reads "1:30 PM" and
        // "12:00" reads "0:00 PM". Earlier starts keep the text as it is, such as "09:30 AM".
        if (Integer.parseInt(start.substring(0, 2)) >= 12) {
            if (GlobalConstants.UserLanguage.equals("ar"))
                StartText.setText(UtilityHelper.replaceArabicNumbers((Integer.parseInt(start.substring(0, 2)) - 12) + start.substring(2, 5)) + "م");
            else
                StartText.setText((Integer.parseInt(start.substring(0, 2)) - 12) + start.substring(2, 5) + " PM");
        } else {
            if (GlobalConstants.UserLanguage.equals("ar"))
                StartText.setText(UtilityHelper.replaceArabicNumbers(start.substring(0, 5)) + "ص");
            else
                StartText.setText(start.substring(0, 5) + " AM");
        }

        // The end label always takes 12 from the hour and adds PM: "22:45" reads "10:45 PM", and
        // the clamped "23:59" reads "11:59 PM".
        if (GlobalConstants.UserLanguage.equals("ar"))
            EndText.setText(UtilityHelper.replaceArabicNumbers((Integer.parseInt(end.substring(0, 2)) - 12) + end.substring(2, 5)) + "م");
        else
            EndText.setText((Integer.parseInt(end.substring(0, 2)) - 12) + end.substring(2, 5) + " PM");
        // Progress 0 is slot min and the highest progress is slot max, because step is 1.
        seekBar.setMax((max - min) / step);
    }

    /**
     * Paging between months changes nothing, because the slots depend only on the selected day.
     */
    @Override
    public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

    }
}
