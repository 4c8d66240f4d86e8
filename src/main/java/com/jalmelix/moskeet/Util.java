package com.jalmelix.moskeet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AlertDialog;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.apache.http.NameValuePair;

/**
 * Shared helpers: preferences, alerts, HTTP calls, assets, years, species colours and dates.
 * Dates go to the server as local "yyyy-MM-dd'T'HH:mm:ss", or, from the "2" and "UTC" helpers, as
 * the same instant in UTC with a trailing Z.
 */
public class Util {

    private static final String PREFS_NAME = "moskeet";
    private static final String LOST_CONNECTION = "{\"success\":false,\"status\":\"Lost connection to server, please retry\","
            + "\"errors\":[\"Lost connection to server, please retry\"]}";
    private static final int TIMEOUT = 30000;
    private static final int FIRST_YEAR = 2018;
    private static final String LOCAL_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
    private static final String UTC_FORMAT = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'";
    private static final TimeZone UTC = TimeZone.getTimeZone("UTC");

    public static void saveStringInSP(Context context, String key, String value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static String getStringFromSP(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveBooleanInSP(Context context, String key, boolean value) {
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit().putBoolean(key, value).apply();
    }

    public static boolean getBooleanFromSP(Context context, String key) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    /**
     * An alert with one OK button; with finishOnOk the activity is closed when OK is pressed.
     */
    public static void showAlert(final Activity activity, String title, String message, final boolean finishOnOk) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setCancelable(false);
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
            dialog.dismiss();
            if (finishOnOk) {
                activity.finish();
            }
        });
        builder.show();
    }

    /**
     * Sends a form-encoded body. query, when given, is appended to the url.
     */
    public static String doHTTPRequest(String url, String method, List<NameValuePair> query, HashMap<String, String> headers, String formBody) {
        return request(url, method, query, headers, formBody, "application/x-www-form-urlencoded");
    }

    /**
     * Sends a JSON body. query, when given, is appended to the url.
     */
    public static String doHTTPRequest2(String url, String method, List<NameValuePair> query, HashMap<String, String> headers, String jsonBody) {
        return request(url, method, query, headers, jsonBody, "application/json");
    }

    /**
     * POSTs the pairs as a form.
     */
    public static String getResponse(String url, List<NameValuePair> params, HashMap<String, String> headers) {
        return doHTTPRequest(url, "POST", null, headers, getQuery(params));
    }

    /**
     * The pairs URL-encoded as "name=value&name=value".
     */
    public static String getQuery(List<NameValuePair> params) {
        StringBuilder result = new StringBuilder();
        for (NameValuePair pair : params) {
            if (result.length() > 0)
                result.append("&");
            result.append(URLEncoder.encode(pair.getName(), StandardCharsets.UTF_8));
            result.append("=");
            result.append(URLEncoder.encode(pair.getValue(), StandardCharsets.UTF_8));
        }
        return result.toString();
    }

    /**
     * Returns the response body (the error body for an HTTP error), or the lost-connection answer
     * the presenters check for when the server cannot be reached.
     */
    private static String request(String url, String method, List<NameValuePair> query, HashMap<String, String> headers, String body, String contentType) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(query == null ? url : url + "?" + getQuery(query)).openConnection();
            connection.setRequestMethod(method);
            connection.setConnectTimeout(TIMEOUT);
            connection.setReadTimeout(TIMEOUT);
            connection.setRequestProperty("Content-Type", contentType);
            if (headers != null) {
                for (Map.Entry<String, String> header : headers.entrySet())
                    connection.setRequestProperty(header.getKey(), header.getValue());
            }
            byte[] bytes = (body == null ? "" : body).getBytes(StandardCharsets.UTF_8);
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            InputStream in = connection.getResponseCode() < 400 ? connection.getInputStream() : connection.getErrorStream();
            return in == null ? "" : readStream(in);
        } catch (IOException e) {
            e.printStackTrace();
            return LOST_CONNECTION;
        } finally {
            if (connection != null)
                connection.disconnect();
        }
    }

    private static String readStream(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1)
                out.write(buffer, 0, read);
            return out.toString("UTF-8");
        }
    }

    /**
     * The asset's text, or "" when it cannot be read.
     */
    public static String readFileFromAssets(Context context, String fileName) {
        try {
            return readStream(context.getAssets().open(fileName));
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Years from FIRST_YEAR up to this year, oldest first.
     */
    public static List<String> generateYears() {
        List<String> years = new ArrayList<>();
        int currentYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int year = FIRST_YEAR; year <= currentYear; year++)
            years.add(String.valueOf(year));
        return years;
    }

    /**
     * Species name to "#rrggbb", from the items "name|#rrggbb" of R.array.species_colors.
     */
    public static HashMap<String, String> getColors(Context context) {
        return readColors(context, R.array.species_colors);
    }

    /**
     * Species name to "#rrggbb" for bar series, from R.array.species_bar_colors.
     */
    public static HashMap<String, String> getBarColors(Context context) {
        return readColors(context, R.array.species_bar_colors);
    }

    private static HashMap<String, String> readColors(Context context, int arrayId) {
        HashMap<String, String> colors = new HashMap<>();
        for (String item : context.getResources().getStringArray(arrayId)) {
            String[] nameAndColor = item.split("\\|");
            colors.put(nameAndColor[0].trim(), nameAndColor[1].trim());
        }
        return colors;
    }

    /**
     * Now, local time.
     */
    public static String getMyLocalDateTime() {
        return format(new Date(), LOCAL_FORMAT, TimeZone.getDefault());
    }

    /**
     * Now, in UTC.
     */
    public static String getMyLocalDateTime2() {
        return format(new Date(), UTC_FORMAT, UTC);
    }

    /**
     * Now, local time with its offset from UTC, e.g. 2024-05-01T10:30:00+02:00.
     */
    public static String getMyLocalDateTime3() {
        return format(new Date(), "yyyy-MM-dd'T'HH:mm:ssXXX", TimeZone.getDefault());
    }

    /**
     * Midnight (local) of the day a week before today.
     */
    public static String startOfDayWithPrevious() {
        return format(weekBackCalendar().getTime(), LOCAL_FORMAT, TimeZone.getDefault());
    }

    /**
     * The instant of startOfDayWithPrevious in UTC.
     */
    public static String startOfDayWithPrevious2() {
        return format(weekBackCalendar().getTime(), UTC_FORMAT, UTC);
    }

    private static Calendar weekBackCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, -7);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar;
    }

    /**
     * A date-time (local, or UTC when it ends with Z) as local "yyyy-MM-dd'T'HH:mm:ss".
     */
    public static String getLocalTime(String dateTime) {
        return format(parse(dateTime), LOCAL_FORMAT, TimeZone.getDefault());
    }

    /**
     * Display label of a date-time, e.g. "05 May 2024".
     */
    public static String dateConversion(String dateTime) {
        return format(parse(dateTime), "dd MMM yyyy", TimeZone.getDefault());
    }

    /**
     * The picked day (month 0-based, as the date picker gives it) at its first second when
     * isStart, else at its last second; local time.
     */
    public static String getRequiredDate(int year, int month, int day, boolean isStart) {
        return format(dayCalendar(year, month, day, isStart).getTime(), LOCAL_FORMAT, TimeZone.getDefault());
    }

    /**
     * The instant of getRequiredDate in UTC.
     */
    public static String getRequiredDate2(int year, int month, int day, boolean isStart) {
        return format(dayCalendar(year, month, day, isStart).getTime(), UTC_FORMAT, UTC);
    }

    public static String getRequiredDateUTC(int year, int month, int day, boolean isStart) {
        return getRequiredDate2(year, month, day, isStart);
    }

    /**
     * The picked day and time (local) in UTC.
     */
    public static String getRequiredDateUTCWithTime(int year, int month, int day, int hourOfDay, int minute) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month, day, hourOfDay, minute, 0);
        return format(calendar.getTime(), UTC_FORMAT, UTC);
    }

    private static Calendar dayCalendar(int year, int month, int day, boolean isStart) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        if (isStart)
            calendar.set(year, month, day, 0, 0, 0);
        else
            calendar.set(year, month, day, 23, 59, 59);
        return calendar;
    }

    /**
     * A stored date "yyyy-MM-dd HH:mm:ss" (UTC when it ends with Z) as a local label with time,
     * e.g. "05 May 2024 14:30".
     */
    public static String getCorrectTimeToDisplay2(String dateTime) {
        return format(parse(dateTime), "dd MMM yyyy HH:mm", TimeZone.getDefault());
    }

    /**
     * Chart label of an epoch time in milliseconds, e.g. "05 May".
     */
    public static String getDate(long timeInMillis) {
        return format(new Date(timeInMillis), "dd MMM", TimeZone.getDefault());
    }

    /**
     * "yyyy-MM-dd HH:mm:ss" as "May 05, 2024 14:30".
     */
    public static String getDateMMMDD_YYYY_HH_MM(String dateTime) {
        return format(parse(dateTime), "MMM dd, yyyy HH:mm", TimeZone.getDefault());
    }

    /**
     * Reads "yyyy-MM-dd'T'HH:mm:ss" or "yyyy-MM-dd HH:mm:ss", ignoring what follows the seconds;
     * a trailing Z means UTC, otherwise local time.
     */
    private static Date parse(String dateTime) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(LOCAL_FORMAT, Locale.US);
        dateFormat.setTimeZone(dateTime.endsWith("Z") ? UTC : TimeZone.getDefault());
        return dateFormat.parse(dateTime.replace(' ', 'T'), new ParsePosition(0));
    }

    private static String format(Date date, String pattern, TimeZone timeZone) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, Locale.US);
        dateFormat.setTimeZone(timeZone);
        return dateFormat.format(date);
    }
}
