/*
 * Turns the blocked-calls response into display rows and counts. parseBlockedPhoneData reads the
 * result array when valid is "0", sorts the rows newest first by their raw yyyyMMddHH:mm:ss time,
 * and only then replaces each time with a label from getTimeString, because the comparator cannot
 * parse labels. The two count parsers read total and totalRoaming from the same kind of response.
 * Every parser prints and swallows its exceptions, falling back to null or 0.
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

public class BlockedPhoneData {
    public String msisdn;
    public String isRoaming;
    public String type;
    public String time;
    /**
     * Returns null when valid is not "0" or the outer JSON cannot be read, so callers must check.
     * If an entry lacks msisdn, isRoaming or time, the throw lands in the catch and the rows
     * already added come back unsorted with raw times.
     */
    public static List<BlockedPhoneData> parseBlockedPhoneData(final CustomActivity context, String jsonStr){
        List<BlockedPhoneData> blockedPhoneDataList = null;
        try{
            // Brackets turn a single object into a one-element array; empty input gives "[]" and
            // get(0) throws.
            JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
            JSONObject json = (JSONObject) jasonarr.get(0);
            if(json.getString("valid").equals("0")){
                blockedPhoneDataList = new ArrayList<BlockedPhoneData>();
                JSONArray array = json.getJSONArray("result");
                for(int i= 0;i<array.length();i++){
                    BlockedPhoneData blockedPhoneData = new BlockedPhoneData();
                    json = array.getJSONObject(i);
                    blockedPhoneData.msisdn = json.getString("msisdn");
                    blockedPhoneData.isRoaming = json.getString("isRoaming");
                    // type is optional and stays null when the key is absent; the other three keys
                    // are required.
                    if(json.has("type")){
                        blockedPhoneData.type = json.getString("type");
                    }
                    blockedPhoneData.time = json.getString("time");
                    blockedPhoneDataList.add(blockedPhoneData);
                }
                // One snapshot of now is shared by sorting and labelling, so every row is judged
                // against the same instant.
                Date todayDate = Calendar.getInstance().getTime();
                sortList(blockedPhoneDataList,todayDate);
                for(BlockedPhoneData blockedPhoneData:blockedPhoneDataList){
                    blockedPhoneData.time = getTimeString(context,blockedPhoneData.time,todayDate);
                }

            }

        }catch(Exception e){
            e.printStackTrace();
        }

        return blockedPhoneDataList;

    }
    /**
     * Reads total as a string, e.g. {"valid":"0","total":"12"} gives 12; any other valid code or
     * any failure gives 0, the same as a real zero.
     */
    public static int parseBlockedPhoneDataCount(String jsonStr){
        int count = 0;
        try{
            JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
            JSONObject json = (JSONObject) jasonarr.get(0);
            if(json.getString("valid").equals("0")){
                count = Integer.parseInt(json.getString("total"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Same as parseBlockedPhoneDataCount but reads totalRoaming.
     */
    public static int parseBlockedPhoneDataTotalRoaming(String jsonStr){
        int count = 0;
        try{
            JSONArray jasonarr = new JSONArray("["+jsonStr+"]");
            JSONObject json = (JSONObject) jasonarr.get(0);
            if(json.getString("valid").equals("0")){
                count = Integer.parseInt(json.getString("totalRoaming"));
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        return count;
    }
    /**
     * Sorts in place, newest first. Both parses share one try, so if the first time fails both
     * stay at todayDate, and if only the second fails that row is placed at now.
     */
    private static void sortList(List<BlockedPhoneData> list,Date todayDate){
        Collections.sort(list, new Comparator<BlockedPhoneData>() {
            @Override
            public int compare(BlockedPhoneData blockedPhone1, BlockedPhoneData blockedPhone2) {
                // Raw times are eight date digits followed directly by HH:mm:ss, with no separator
                // between them.
                final DateFormat df = new SimpleDateFormat("yyyyMMddHH:mm:ss");
                Date timeDate1 = todayDate;
                Date timeDate2 = todayDate;
                try{
                    timeDate1 = df.parse(blockedPhone1.time);
                    timeDate2 = df.parse(blockedPhone2.time);
                }catch (Exception e){
                    e.printStackTrace();
                }
                // Arguments are reversed so later times sort before earlier ones.
                return timeDate2.compareTo(timeDate1);
            }
        });
    }
    /**
     * Maps a raw time to a label: older than seven days gives dd/MM/yyyy, two or more local days
     * away gives the weekday name, one day gives the yesterday string, and the same local day
     * gives HH:mm. Unparseable or null input returns "Cant get Time".
     */
    private static String getTimeString(CustomActivity context,String timeStr,Date todayDate){
        String str = "Cant get Time";
        final DateFormat df = new SimpleDateFormat("yyyyMMddHH:mm:ss");
        try{
            Date timeDate = df.parse(timeStr);
            // Seven days is 604,800,000 ms, below the int limit of 2,147,483,647, so the int
            // product does not overflow.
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
                // Adding the zone offset for each instant before dividing by 86,400,000 gives a
                // local day count; e.g. at UTC+8, 00:30 local is 16:30 UTC of the previous day,
                // and adding 8 h moves it back onto its local day.
                long todayDay = (todayDate.getTime() + tz.getOffset(todayDate.getTime())) / 86400000L;
                long timeDay = (timeDate.getTime() + tz.getOffset(timeDate.getTime())) / 86400000L;
                // A gap of two or more days, e.g. today day 100 and time day 97, picks the weekday
                // of timeDate from cTime; abs makes a future time count the same as a past one.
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
                    // Same local day: 24-hour clock time only.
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
