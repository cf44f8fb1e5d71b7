/*
 * Static helpers for the app: sorting a contact list in place, sending GET and POST requests and
 * returning the whole response body as one string, reformatting eight- and eleven-digit phone
 * numbers, comparing dotted version strings, and building or cancelling notifications. Several
 * helpers keep small text files: the stored language index, a two-line value and expiry record, a
 * next-notification timestamp, and a per-number stat file keyed by APICaller.plainMsisdn.
 * Localised strings are chosen from string arrays by a language index, read from app_lang.dat when
 * present. Most file helpers log and swallow I/O errors, while the two request helpers log and
 * rethrow.
 */
package com.pelterel.callguard.comm;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.text.format.Time;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.pelterel.callguard.R;
import com.pelterel.callguard.SplashActivity;
import com.priretec.vakalibrary.LogManager;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

public class CommonUtil{
	public static int sTotalBlockedCalls = 0;
	public static String sSubscriptionDate;

	/**
	 * Always returns 0, so any caller falling back to it takes the first entry of a language
	 * array.
	 */
	public static int getDeviceLanguage() {
        return 0;
	}

	/**
	 * Reorders contactList in place into two groups. The first group holds entries whose phone is
	 * hidden and that either have a name or are not unknown, sorted case-insensitively by display.
	 * The second group holds the rest, sorted case-sensitively by display. A null or empty list
	 * returns untouched.
	 */
	public static void sortPhones(final ArrayList<PhoneData> contactList, Context cxt) {

		if (contactList == null || contactList.size() == 0)
			return;

		int cursor = 0;
		
		// A leading unknown entry whose name is blank or whitespace is held out of both sorts:
		// cursor 1 skips it when splitting, and the cursor check after sorting puts it back in
		// front.
		if (contactList.get(0).is_unknown && contactList.get(0).name.trim().length() == 0) {
			cursor = 1;
		}
		
		// start sort
		
	
		ArrayList<PhoneData> digitList = new ArrayList<PhoneData>();
		ArrayList<PhoneData> fullList = new ArrayList<PhoneData>();
		
		int i = 0;
		for (i = cursor; i< contactList.size();i++) {
			if (!contactList.get(i).show_phone && (!contactList.get(i).is_empty_name || !contactList.get(i).is_unknown)) {
				digitList.add(contactList.get(i));		
			} else {
				fullList.add(contactList.get(i));
			}
		}
		
		// Both sorts swap whenever the earlier item compares greater, taking O(n²) comparisons,
		// and neither keeps the order of equal display values. If a comparison throws, for example
		// on a null display, the exception is printed and contactList stays as it was, because it
		// is cleared only after both sorts finish.
		try {
			// sort full list
			for (i = 0; i < fullList.size(); i++) {
				for (int j = i + 1; j < fullList.size(); j++) {
					if (fullList.get(i).display.compareTo(fullList.get(j).display) > 0) {
						PhoneData temp = fullList.get(i);
						fullList.set(i,fullList.get(j));
						fullList.set(j,temp);
					}
				}
			}
	
			// sort digit list
			for (i = 0; i < digitList.size(); i++) {
				for (int j = i + 1; j < digitList.size(); j++) {
					if (digitList.get(i).display.toLowerCase().compareTo(digitList
							.get(j).display.toLowerCase()) > 0) {
						PhoneData temp = digitList.get(i);
						digitList.set(i,digitList.get(j));
						digitList.set(j, temp);
					}
				}
			}
	
			// Inserting the held entry at the head of digitList before the rebuild keeps it first
			// in the final list.
			if (cursor == 1) {
				digitList.add(0, contactList.get(0));
			}
			
			// The caller's list object is cleared and refilled, not replaced, so anything holding
			// a reference to it sees the new order: digit entries first, then the full entries.
			contactList.clear();
			
			for (i = 0; i < digitList.size(); i++) {
				contactList.add(digitList.get(i));
			}
			digitList.clear();
			
			for (i = 0; i< fullList.size();i++) {
				contactList.add(fullList.get(i));
			}

			fullList.clear();
			Runtime.getRuntime().gc();
		}catch(Exception ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Sends a POST request with URL-encoded parameters.
	 * 
	 * @param url
	 *            target URL
	 * @param parameter
	 *            name/value pairs
	 * @return response body
	 */
	public static String doPost(final String url, final String[][] parameter) throws IOException{
		try{
			URL requestUrl = new java.net.URL(url);
			LogManager.d("DEBUG", "HOST: "+ requestUrl.getHost()+ "=======================================================");
			StringBuffer urlParameters = new StringBuffer();

			// Only values are URL-encoded as UTF-8; names go in as given and the body keeps a
			// trailing '&', e.g. {{"a","x y"}} becomes a=x+y&.
			for (int i = 0; i < parameter.length; i++) urlParameters.append(parameter[i][0] + "=" + URLEncoder.encode(parameter[i][1],"UTF-8") + "&");
			byte bParam[] = urlParameters.toString().getBytes("UTF-8");
			int responseCode = 0;
			BufferedReader in = null;
			
			// The branch is chosen by a plain string-prefix test on the URL, so any URL beginning
			// with https takes the HttpsURLConnection path; both paths write the same body.
			if (!requestUrl.toString().startsWith("https")) {
				
			    HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
			    con.setRequestProperty("Host", requestUrl.getHost());
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				DataOutputStream wrOne = new DataOutputStream(con.getOutputStream());
				wrOne.write(bParam);
				wrOne.flush();
				wrOne.close();
				// getResponseCode sends the request; getInputStream then throws an IOException for
				// an error status, which the catch logs and rethrows.
				responseCode = con.getResponseCode();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			} else {
				HttpsURLConnection con = (HttpsURLConnection) requestUrl.openConnection();
				con.setRequestProperty("Host", requestUrl.getHost());
				// The verifier passes the session to the platform default verifier, checked
				// against the host taken from the request URL.
				con.setHostnameVerifier(new HostnameVerifier()
			    {
			        public boolean verify(String hostname, SSLSession session)
			        {
			            return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestUrl.getHost(), session);
			        }
			    });
				con.setRequestMethod("POST");
				con.setDoOutput(true);
				DataOutputStream wrOne = new DataOutputStream(con.getOutputStream());
				wrOne.write(bParam);
				wrOne.flush();
				wrOne.close();
				responseCode = con.getResponseCode();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			}
			LogManager.d("CommonUtil","Sending 'POST' request to URL : [" + responseCode + "] " + url);
			LogManager.d("CommonUtil","Post parameters : " + urlParameters);
			String inputLine;
			StringBuffer response = new StringBuffer();
			
			// readLine drops line breaks, so a multi-line response comes back joined with no
			// separators.
			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			String toRet = response.toString();
			LogManager.d("CommonUtil", "[doPost] result: " + response.toString());
			LogManager.d("CommonUtil", "=======================================================");
			return toRet;
			
		} catch (Exception ex) {
			// Every failure is logged and rethrown unchanged, including a malformed URL, a connect
			// error or an error status.
			Log.e("CallGuard_smc","doPost Exception:" + ex.getMessage());
			
			ex.printStackTrace();
			
			throw ex;
		}
	}

	public static String getUrlData(final String url) throws Exception{
		 // Uses the app-wide agent string from APICaller; the two-argument overload applies it
		 // only on the plain http path.
		 return getUrlData(url, APICaller.getUserAgentString());
	}
	/**
	 * Sends a GET request.
	 * 
	 * @param url
	 *            target URL
	 * @param userAgent
	 *            User-Agent header for plain http requests
	 * @return response body
	 */
	public static String getUrlData(final String url, String userAgent) throws Exception{
		try{

			
			URL requestUrl = new java.net.URL(url);
			LogManager.d("DEBUG", "HOST: "+ requestUrl.getHost());
			
			int responseCode = 0;
			BufferedReader in = null;
			// Only the http branch sets User-Agent; the https branch sends whatever agent the
			// connection supplies by default.
			if (requestUrl.toString().startsWith("https")) {
				 
				HttpsURLConnection con = (HttpsURLConnection) requestUrl.openConnection();
				con.setRequestProperty("Host", requestUrl.getHost());
				con.setHostnameVerifier(new HostnameVerifier()
			    {
			        public boolean verify(String hostname, SSLSession session)
			        {
			            return HttpsURLConnection.getDefaultHostnameVerifier().verify(requestUrl.getHost(), session);
			        }
			    });
				
				con.setRequestMethod("GET");
				responseCode = con.getResponseCode();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			} else {
			    HttpURLConnection con = (HttpURLConnection) requestUrl.openConnection();
			    con.setRequestProperty("Host", requestUrl.getHost());
			    con.setRequestProperty("User-Agent", userAgent);
				con.setRequestMethod("GET");
				responseCode = con.getResponseCode();
				in = new BufferedReader(new InputStreamReader(con.getInputStream()));
			}
			
			LogManager.d("CommonUtil","Sending 'GET' request to URL ["+ responseCode + "] " + url);
		
			String inputLine;
			StringBuffer response = new StringBuffer();

			while ((inputLine = in.readLine()) != null) {
				response.append(inputLine);
			}
			in.close();
			String toRet = response.toString();
			
			LogManager.d("CommonUtil", "[getUrlData] response: " + response.toString());
			LogManager.d("CommonUtil", "=======================================================");
			return toRet;
			
		} catch (Exception ex) {
			Log.e("CallGuard_smc","doPost Exception:" + ex.getMessage());
			ex.printStackTrace();
			throw ex;
			
		}
	}

	/**
	 * Reads the stream line by line and appends '\n' after each line, so a non-empty result always
	 * ends in a newline even if the input did not. On a read error it logs and returns what was
	 * read so far; the stream is closed either way.
	 */
	public static String generateString(InputStream in) {

		InputStreamReader is = new InputStreamReader(in);
		BufferedReader br = new BufferedReader(is);
		String read;
		StringBuilder sb = new StringBuilder();

		try {
			while ((read = br.readLine()) != null) {
				sb.append(read + "\n");
			}

		} catch (IOException e) {
			Log.v("CallGuard_smc", "err:" + e.toString());
		}
		try {
			in.close();
		} catch (IOException e) {
			Log.v("CallGuard_smc", "err:" + e.toString());
		}
		return sb.toString();
	}

	public static boolean enableBothOrientation(Configuration config) {
		return false;
	}
	
	/**
	 * Splits an eight-character number into two groups of four, e.g. 12345678 becomes 1234 5678;
	 * any other length is returned as given.
	 */
	public static String changePhoneFormatInHome(String phoneNumber)
	{
		if(phoneNumber.length() == 8)
		{

			return phoneNumber.substring(0,
					phoneNumber.length() - 4)
					+ " "
					+ phoneNumber.substring(phoneNumber.length()
							- 4, phoneNumber.length());
		}
		else
			return phoneNumber;
	}
	
	/**
	 * For eight characters it adds the 852 prefix and splits 4+4, so 12345678 gives 852 1234 5678.
	 * For an eleven-character number starting with 852 it drops the prefix instead, so 85212345678
	 * gives 1234 5678.
	 */
	public static String changePhoneFormatInReportJunk(String phoneNumber)
	{
		if(phoneNumber.length() == 8)
		{
			return "852" + " "+ phoneNumber.substring(0,
					phoneNumber.length() - 4)
					+ " "
					+ phoneNumber.substring(phoneNumber.length()
							- 4, phoneNumber.length());
		} else if (phoneNumber.length() == 11 && phoneNumber.startsWith("852"))
		{
			return phoneNumber.substring(3, phoneNumber.length() - 4) + " " + phoneNumber.substring(phoneNumber.length() - 4, phoneNumber.length());
			
		}else
			return phoneNumber;
	}
	
	public static boolean isInternationalNumber(String phone)
	{
		return false;
	}
	
	public static String changePhoneFormat(String phoneNumber)
	{
		// Null, and any string holding a non-digit, is returned unchanged, so an already spaced
		// number such as 1234 5678 passes straight through.
		if (phoneNumber != null)
		{
			for (int i = 0; i < phoneNumber.length(); i++) {
				if (!Character.isDigit(phoneNumber.charAt(i)))
					return phoneNumber;
			}
		}
		else
			return phoneNumber;
		// An eleven-digit number starting with 852 loses the prefix and is split 4+4, e.g.
		// 85212345678 becomes 1234 5678; an eight-digit number goes to
		// changePhoneFormatWithout852.
		if (phoneNumber.startsWith("852") && phoneNumber.length() == 11){
		
			if (phoneNumber.length() == 7){
				return phoneNumber.substring(3,
						phoneNumber.length());
			}
			else
			return phoneNumber.substring(3,
					phoneNumber.length() - 4)
					+ " "
					+ phoneNumber.substring(phoneNumber.length()
							- 4, phoneNumber.length());
		}
		else if (phoneNumber.length() == 8)
		{
			phoneNumber = CommonUtil.changePhoneFormatWithout852(phoneNumber);
		}
		
		return phoneNumber;
	}
	
	public static String changePhoneFormatWithout852(String phoneNumber)
	{
		if(phoneNumber.length() == 8)
		{

			return phoneNumber.substring(0,
					phoneNumber.length() - 4)
					+ " "
					+ phoneNumber.substring(phoneNumber.length()
							- 4, phoneNumber.length());
		}
		else
			return phoneNumber;
	}
	
	public static void cancelNotification(Context context) {
		
        // Rebuilds the broadcast PendingIntent for StatNotificationPublisher with request code 0
        // and passes it to AlarmManager.cancel, which removes any alarm set with an equal intent.
        Intent notificationIntent = new NotificationIntent(context, StatNotificationPublisher.class);
        
        PendingIntent alarmIntent = PendingIntent.getBroadcast(context, 0, notificationIntent, PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarmManager.cancel(alarmIntent);
    }

    /**
     * Builds the notification but does not post it. The title is the localised app name and the
     * text is content. Tapping it opens SplashActivity, with CLEAR_TOP and SINGLE_TOP reusing an
     * existing instance. Request code 0 with FLAG_UPDATE_CURRENT means every call shares one
     * PendingIntent, updated in place.
     */
    public static Notification getNotification(Context context, String content) {

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context);

    	
        builder.setSmallIcon(R.drawable.icon);
        builder.setContentTitle(CommonUtil.getStringByApp(context, R.array.app_name));
        builder.setContentText(content);
        
        
        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        
        Intent notificationIntent = new Intent(context, SplashActivity.class);
        notificationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      
        PendingIntent contentIntent = PendingIntent.getActivity(context, 0, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);

        builder.setContentIntent(contentIntent);

        return builder.build();

    }
	
	/**
	 * Picks one entry of a string array by language index: the stored index when app_lang.dat
	 * gives one, otherwise getDeviceLanguage. An index past the end of the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public static String getStringByApp(Context context, int res_id) {
		String[] str_array = context.getResources().getStringArray(res_id);
		int lang = getStoredLanguage(context);

		if (lang == -1)
			return str_array[CommonUtil.getDeviceLanguage()];
		else
			return str_array[lang];
	}
	
	/**
	 * Returns the integer on the first line of app_lang.dat in the app's files directory, or -1
	 * when the file is absent or a read fails. An empty file or a non-numeric first line makes
	 * parseInt throw NumberFormatException; neither catch handles it, so it reaches the caller
	 * after the finally block runs.
	 */
	public static int getStoredLanguage(Context context) {
        int lang = -1;
        
        String langPath = context.getFilesDir()+"/app_lang.dat";

        File file = new File(langPath);

        if (file.exists()) {
            BufferedReader br = null;
            String line;

            try {

                br = new BufferedReader(new FileReader(file));

                line = br.readLine();
                lang = Integer.parseInt(line);

            } catch (FileNotFoundException e) {
                Log.e("CallGuard_smc",e.toString());

            } catch (IOException e) {
                Log.e("CallGuard_smc",e.toString());

            } finally {
                try {
                    br.close();
                } catch (IOException e) {
                    Log.e("CallGuard_smc",e.toString());
                }
            }
        }
        
        return lang;
    }
	
	public static String getStringByLang(Context context, int res_id,int lang) {
		// Same lookup as getStringByApp but with an explicit index, ignoring the stored language.
		return context.getResources().getStringArray(res_id)[lang];
	}
	
    
	public static String normalisedVersion(String version) {
	    return normalisedVersion(version, ".", 4);
	}

	/**
	 * Splits version on sep, taken literally, and right-aligns each part in a field of maxWidth
	 * characters, so plain string comparison orders numeric parts. With width 4, 1.10 becomes "
	 * 1  10" and 1.9 becomes "   1   9"; at the seventh character '1' beats ' ', so 1.10 sorts
	 * higher.
	 */
	public static String normalisedVersion(String version, String sep, int maxWidth) {
	    String[] split = Pattern.compile(sep, Pattern.LITERAL).split(version);
	    StringBuilder sb = new StringBuilder();
	    for (String s : split) {
	        sb.append(String.format("%" + maxWidth + 's', s));
	    }
	    return sb.toString();
	}
	// e.g. needVersionUpdate("1.0","1.0.1")
	public static boolean needVersionUpdate(String current, String deploy){
		
		// Returns true only when deploy is newer than current. Every H is removed from both, and
		// deploy is also trimmed; it must then hold only digits and dots, otherwise the result is
		// false. Example: 1.0 and 1.0.1 normalise to "   1   0" and "   1   0   1", the first is a
		// prefix of the second, so compareTo is negative and true is returned.
		LogManager.d("VERCHECK","VERSION:: " + current);
		
		String local = current.replaceAll("H", "");
		String download   = deploy.replaceAll("H","").trim();
		
		for (int i=0;i < download.length();i++){
			if (!Character.isDigit(download.charAt(i)) && download.charAt(i) != '.') {
				Log.d("CallGuard_smc","vu: " + download.charAt(i));
				return false;
			}
		}

		int i = normalisedVersion(local).compareTo(normalisedVersion(download));
		
		Log.d("CallGuard_smc",local + (i < 0 ? "<" : i > 0 ? ">" : "==") + download);
		return  i<0;
	}
	
	public static String getVersionName(Context context) {
		try {
			// Returns the installed package's versionName, or null after logging when the lookup
			// fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (Exception ex) {
			Log.e("CallGuard_smc", "version name ex : " + ex.getMessage());
			ex.printStackTrace();
		}

		return null;
	}
	
	public static String getSubscriberId(Context context){
		return "";
	}
	
	/**
	 * Reads the first two lines of appMan.dat in directory, which saveIMEI writes as the value and
	 * its expiry in epoch millis. Returns null when the file is missing or a read fails; a line
	 * past the end of the file comes back as a null element.
	 */
	public static String[] getIMEI(String directory){
		
		String filePath = directory + "/appMan.dat";
		
        File file = new File(filePath);
        if( file.exists() ){
			BufferedReader br = null;
	        String imei[] = new String[2];
	        try {
	            br = new BufferedReader( new FileReader(file) );
	            imei[0] = br.readLine();
	            imei[1] = br.readLine();
	        } catch (IOException e) {
	        	Log.e("CallGuard_smc", e.toString() );
	            imei = null;
	        } finally{	        	
	        	try 
	            {
	                br.close();
	            } 
	            catch (IOException e) 
	            {
	            	Log.e("CallGuard_smc", e.toString() );
	            }	
	        }
	        return imei;
        } else{
        	return null;
        }
	}
	
	/**
	 * Overwrites appMan.dat with two lines: imei, then an expiry in epoch millis.
	 */
	public static void saveIMEI(String directory, String imei){
		String filePath = directory + "/appMan.dat";
		
		BufferedWriter bw = null;
        try {
            bw = new BufferedWriter(new FileWriter(filePath));
            bw.write( imei + "\n" );

            // Zeroing hour, minute and second moves to local midnight at the start of today, and
            // 604800000 ms is then added. A call at 15:20 stores 00:00 seven days later, shifted
            // by an hour if a daylight-saving change falls in between.
            Time time= new Time();
            time.set(System.currentTimeMillis());
            time.minute = 0;
            time.hour = 0;
            time.second = 0;

            // expires one week after today's midnight
            time.set( time.toMillis(false) + ( 60L * 60L * 24L * 7L * 1000L )  );
            
            String expired = Long.toString(  time.toMillis(false)  ) ;
            bw.write( expired + "\n" );
        } catch (FileNotFoundException e) {
        	Log.e("CallGuard_smc", "" + e.toString()  );
        } catch (IOException e) {
        	Log.e("CallGuard_smc", "" + e.toString()  );
        } finally 
        {
            try 
            {
                bw.close();
            } 
            catch (IOException e) 
            {
            	Log.e("CallGuard_smc", "" + e.toString()  );
            }
        }
	}
	
	/**
	 * Treats month as 1-based and adds days_of_month months to it to get an end date, then reports
	 * whether now is after that date. A day past 28 first moves to the 1st of the next month, e.g.
	 * month 11, day 30, days_of_month 3 becomes month 12, day 1. Then 12+3 exceeds 12, so the end
	 * date is month index 2 (March) of year+1. max_date starts as now, so the comparison also uses
	 * the current time of day.
	 */
	public static boolean isTodayAfterSubsDay(int year, int month, int day, int days_of_month) {
	    if (day > 28) {
	    	month++;
	    	if (month == 13) {
	    		month = 1;
	    		year++;
	    	}
	    	day = 1;
	    	
	    }

	    
	    Date max_date = new Date();
		max_date.setDate(day);

		if (month + days_of_month>12){
			int carryOn_months = month + days_of_month - 13; 
			max_date.setMonth(carryOn_months);
			max_date.setYear(year - 1899);
		}
		else{
		
			max_date.setMonth(month + days_of_month - 1);
			max_date.setYear(year - 1900);
		}
		
		Calendar cal = Calendar.getInstance();
		
	    LogManager.i("CallGuard_smc","today:"+ cal.getTime().toLocaleString() +  ", end_date:" + max_date.toLocaleString());
	    
	    Date today = cal.getTime();
	    if(today.after(max_date)) {
	        return true;

	    } else return false;


	}
	
	public static boolean forceLandscapeOrientation(){
		
		// True only when Build.MODEL exactly equals this one model string.
		return (Build.MODEL.equals("HTC ChaCha A810e"));
   	}
	
	public static void setNextNotificationPeriod(String statFilePath, String nextTimeWIFIOnly, String nextTime) {
		
		// The flag is cleared before any other step, so it is reset even when nextTime is blank or
		// parsing fails.
		SplashActivity.IS_NEED_CHECK_NOTIF = false;

        BufferedWriter bw = null;
        String stat = null;
        
        try {

        	// A null or blank nextTime deletes the stat file and returns without writing.
        	if (nextTime == null || nextTime.trim().length() == 0)  {
		         Log.d("CallGuard_smc", "widget stat:previous, delete file");
		         File file = new File(statFilePath);
		         if (file.exists()) file.delete();	
		         return;
        	}
	        // "2016-09-12"
	        String strYear = nextTime.substring(0,4); 
	        // nextTime is cut by fixed positions with no checks, so it must follow the yyyy-MM-dd
	        // HH:mm layout and be at least 16 characters long. It is written as
	        // yyyy,MM,dd,HH,mm,T. A shorter string throws StringIndexOutOfBoundsException, which
	        // neither catch handles.
	        String strMonth = nextTime.substring(5,7); 
	        String strDay = nextTime.substring(8,10);

	        String strHour = nextTime.substring(11, 13);
	        String strMin = nextTime.substring(14, 16);
	        
	        stat = strYear+","+strMonth+","+strDay+","+strHour+","+strMin+",T";
  		
	        bw = new BufferedWriter(new FileWriter(statFilePath));
            
            bw.write(stat);
        } catch (FileNotFoundException e) {
        	 Log.e("CallGuard_smc", "" + e.toString());
        } catch (IOException e) {
        	 Log.e("CallGuard_smc", "" + e.toString());
        } finally {
            try {
            	if (bw != null) bw.close();
            } catch (IOException e) {
               	Log.e("CallGuard_smc", "" + e.toString());
            }
        }
				
		Log.d("CallGuard_smc", "widget stat:" + stat);
	}
	
	/**
	 * Keeps one line per number, in the form number,year,month,day,hour,minute, and records the
	 * current time for APICaller.plainMsisdn. Month comes from Calendar.MONTH, so it is
	 * zero-based. A missing file gets just this line.
	 */
	public static void saveStatUIFile(String statUIFilePath){
		
        File file = new File(statUIFilePath);

        Calendar cal = Calendar.getInstance();
        
        String data = "";
        BufferedReader br = null;

  		if(!file.exists()){
			 Log.d("CallGuard_smc", "stat : new file");
  			 data = APICaller.plainMsisdn+","+cal.get(Calendar.YEAR)+","+cal.get(Calendar.MONTH)+","+cal.get(Calendar.DATE)+","+cal.get(Calendar.HOUR_OF_DAY)+","+cal.get(Calendar.MINUTE)+"\n";
  		}
  		else{
	        try {

	            br = new BufferedReader( new FileReader(statUIFilePath) );
	            String line;
	            boolean replaced = false;
	            while ( (line = br.readLine()) != null ) {
	            	
	            	if (line.length() == 0) continue;
	            	// Any line containing "number," is replaced, not only a line that starts with
	            	// it, and every other non-empty line is kept.
	            	int index = line.indexOf(APICaller.plainMsisdn+",");
	            	if (index != -1) {
	            		// The replacement already ends in '\n' and another newline is appended, so
	            		// each rewrite leaves a blank line, which the length check skips on the
	            		// next read.
	            		line = APICaller.plainMsisdn+","+cal.get(Calendar.YEAR)+","+cal.get(Calendar.MONTH)+","+cal.get(Calendar.DATE)+","+cal.get(Calendar.HOUR_OF_DAY)+","+cal.get(Calendar.MINUTE)+"\n";
	            		replaced = true;
	            	} 	
	            	data += line + "\n";
	            }
	            // If no line matched, a new line for the number is appended at the end.
	            if (!replaced) {
            		line = APICaller.plainMsisdn+","+cal.get(Calendar.YEAR)+","+cal.get(Calendar.MONTH)+","+cal.get(Calendar.DATE)+","+cal.get(Calendar.HOUR_OF_DAY )+","+cal.get(Calendar.MINUTE)+"\n";
            		data += line + "\n";
	            }
	        } catch (IOException e) {
	        	// After a read failure, execution continues and the file below is still rewritten,
	        	// holding only the lines collected before the error.
	        	Log.e("CallGuard_smc", e.toString() );
	        } finally{
	        	try 
	            {
	                br.close();
	            } 
	            catch (IOException e) 
	            {
	            	Log.e("CallGuard_smc", e.toString() );
	            }	
	        }
  		}
  		
		BufferedWriter bw = null;
        try {
            // FileWriter truncates the file first, so the whole content is replaced by data.
            bw = new BufferedWriter(new FileWriter(file));
            bw.write( data );
           
        } catch (FileNotFoundException e) {
        	 Log.e("CallGuard_smc", "" + e.toString());
        } catch (IOException e) {
        	 Log.e("CallGuard_smc", "" + e.toString());
        } finally 
        {
            try 
            {
            	bw.close();
            } 
            catch (IOException e) 
            {
            	Log.e("CallGuard_smc", "" + e.toString() );
            }
        }
		Log.d("CallGuard_smc", "save file : " + data);
	}

	/**
	 * Logs the exception and maps it to an error string resource id. UnknownHostException is an
	 * IOException, so it must be tested before the IOException check or it would map to ERR_EX_IO.
	 * Anything not matched gives ERR_EX_OTHERS.
	 */
	public static int getExceptionType(Exception e){
		Log.e("CallGuard_smc","exception:", e);
		
		if (e instanceof IllegalStateException)
		{
			return R.string.ERR_EX_ILLE_STATE;
		}
		if (e instanceof UnknownHostException)
		{
			return R.string.ERR_EX_UNKNOWN_HOST;
		
		}
		if (e instanceof IOException) 
		{
			return R.string.ERR_EX_IO;
		}
		if (e instanceof URISyntaxException)
		{
			return R.string.ERR_EX_URL_SYN;
		}
		return R.string.ERR_EX_OTHERS;
	}
	
	/**
	 * Converts a 1-based month to the zero-based Calendar constant, e.g. 3 gives Calendar.MARCH,
	 * which is 2; values outside 1 to 12 are returned unchanged.
	 */
	public static int getCalendarMonth(int month){
		switch(month){
		case 1: return Calendar.JANUARY;
		case 2: return Calendar.FEBRUARY;
		case 3: return Calendar.MARCH;
		case 4: return Calendar.APRIL;
		case 5: return Calendar.MAY;
		case 6: return Calendar.JUNE;
		case 7: return Calendar.JULY;
		case 8: return Calendar.AUGUST;
		case 9: return Calendar.SEPTEMBER;
		case 10: return Calendar.OCTOBER;
		case 11: return Calendar.NOVEMBER;
		case 12: return Calendar.DECEMBER;
		default: return month;
		}
	}
	
	public static boolean isEqualTo(String s1,String s2){
		// True when both strings are equal after trimming; false when s1 is null.
		return s1 != null && s1.trim().equals(s2.trim());
	}
}
