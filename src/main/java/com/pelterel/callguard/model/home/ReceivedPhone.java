/*
 * Parses the received-calls response into rows of number, unknown flag and time, sorted newest
 * first, with each raw yyyyMMddHH:mm:ss time then replaced by a relative label. Sorting has to
 * come before labelling, since the comparator parses the raw times and would fail on labels. On
 * any failure the list is null, or partly filled, unsorted and unlabelled if an entry breaks
 * mid-loop.
 */
package com.pelterel.callguard.model.home;

import com.pelterel.callguard.R;
import com.pelterel.callguard.comm.CustomActivity;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class ReceivedPhone {
    public String msisdn;
    public String isUnknown;
    public String time;
    /**
     * Only valid "0" builds a list; an empty result array gives an empty list, not null. msisdn
     * and unknown are required in each entry.
     */
    public static List<ReceivedPhone> parseReceivedPhone(final CustomActivity context, String jsonStr){
        List<ReceivedPhone> receivedPhoneList = null;
        try{
            JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
            JSONObject json = (JSONObject) jasonarr.get(0);
            if(json.getString("valid").equals("0")){
                receivedPhoneList = new ArrayList<ReceivedPhone>();
                JSONArray array = json.getJSONArray("result");
                for(int i= 0;i<array.length();i++){
                    ReceivedPhone receivedPhone = new ReceivedPhone();
                    json = array.getJSONObject(i);
                    receivedPhone.msisdn = json.getString("msisdn");
                    receivedPhone.isUnknown = json.getString("unknown");
                    // A row without time keeps null, which both the comparator and getTimeString
                    // reach through their catch blocks, so its label ends as "Cant get Time".
                    if(json.has("time")){
                        receivedPhone.time = json.getString("time");
                    }
                    receivedPhoneList.add(receivedPhone);
                }
                // A single now for both steps keeps the sort order and the labels consistent.
                Date todayDate = Calendar.getInstance().getTime();
                sortList(receivedPhoneList,todayDate);
                for(ReceivedPhone receivedPhone:receivedPhoneList){
                    receivedPhone.time = getTimeString(context,receivedPhone.time,todayDate);
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return receivedPhoneList;

    }
    /**
     * Each time is parsed in its own try, so one bad row does not pull the other row's time to
     * todayDate as well.
     */
    private static void sortList(List<ReceivedPhone> list,Date todayDate){
        Collections.sort(list, new Comparator<ReceivedPhone>() {
            @Override
            public int compare(ReceivedPhone receivedPhone1, ReceivedPhone receivedPhone2) {
                final DateFormat df = new SimpleDateFormat("yyyyMMddHH:mm:ss");
                Date timeDate1 = todayDate;
                Date timeDate2 = todayDate;
                try{
                    timeDate1 = df.parse(receivedPhone1.time);
                }catch (Exception e){
                    e.printStackTrace();
                }
                try{
                    timeDate2 = df.parse(receivedPhone2.time);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Newest first; an entry whose time does not parse counts as "now".
                return timeDate2.compareTo(timeDate1);
            }
        });
    }
    /**
     * Label rules: before the seven-day cutoff, dd/MM/yyyy; otherwise the local day gap picks the
     * weekday name for 2 or more, yesterday for 1 and HH:mm for 0. Any parse failure returns the
     * placeholder string.
     */
    private static String getTimeString(CustomActivity context,String timeStr,Date todayDate){
        String str = "Cant get Time";
        final DateFormat df = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        try{
            Date timeDate = df.parse(timeStr);
            // 604,800,000 ms fits in an int, so the product does not overflow.
            Date weekagoDate = new Date(todayDate.getTime()-1000*60*60*24*7);
            if(timeDate.before(weekagoDate)){
                //more than 7 days
                SimpleDateFormat f = new SimpleDateFormat("dd/MM/yyyy");
                return f.format(timeDate);
            }else{
                //less than 7 days
                Calendar cTime = Calendar.getInstance();
                cTime.setTime(timeDate);
                // local calendar day numbers, so month and year ends count correctly
                TimeZone tz = TimeZone.getDefault();
                // Day numbers add the zone offset for that instant, DST included, then divide by
                // 86,400,000 ms. E.g. a call at 23:00 yesterday seen at 01:00 today gives a gap of
                // 1 and the yesterday label, though only two hours apart.
                long todayDay = (todayDate.getTime() + tz.getOffset(todayDate.getTime())) / 86400000L;
                long timeDay = (timeDate.getTime() + tz.getOffset(timeDate.getTime())) / 86400000L;
                // The weekday comes from DAY_OF_WEEK in the default calendar and maps to one of
                // seven string resources; the default branch only returns the placeholder.
                if(Math.abs(todayDay-timeDay)>1){
                    switch(cTime.get(Calendar.DAY_OF_WEEK)){
                        case Calendar.SUNDAY:
                            return context.getStringByApp(R.array.api_date_sunday);
                        case Calendar.MONDAY:
                            return context.getStringByApp(R.array.api_date_monday);
                        case Calendar.TUESDAY:
                            return context.getStringByApp(R.array.api_date_tuesday);
                        case Calendar.WEDNESDAY:
                            return context.getStringByApp(R.array.api_date_wednesday);
                        case Calendar.THURSDAY:
                            return context.getStringByApp(R.array.api_date_thursday);
                        case Calendar.FRIDAY:
                            return context.getStringByApp(R.array.api_date_friday);
                        case Calendar.SATURDAY:
                            return context.getStringByApp(R.array.api_date_saturday);
                        default:
                            return str;
                    }
                }else if(Math.abs(todayDay-timeDay) == 1){
                    return context.getStringByApp(R.array.api_date_yesterday);
                }else{
                    SimpleDateFormat f = new SimpleDateFormat("HH:mm");
                    return f.format(timeDate);
                }


            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return str;
    }

}
