package jp.dravovio.jfc.tools.loganalyzer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import jp.dravovio.jfc.model.systemlog.Systemlog;
import jp.dravovio.jfc.model.systemlog.Systemlogs;

/**
 * Command-line tool that finds, for each hour of the day, the largest session count logged in a
 * date range. It takes an output CSV name, an optional start date and an optional end date that
 * defaults to the start. getMaxSessionCount reads the "total session is N." lines through
 * Systemlogs and keeps the highest N per hour, and main writes 24 rows of hour and count.
 */
public class SessionCount {

	public static void main(String[] args) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		
		boolean hasErr = false;
		
		String csvname = null;
		
		if(args.length >= 1 && args[0] != null && !args[0].equals("")){
			if(!args[0].matches(".*\\.csv")){
				System.out.println("ERROR : File type must be 'csv'");
				hasErr = true;
			}else{
				//file name ok
			}
		}else{
			System.out.println("ERROR : No output file name(*.csv)");
			hasErr = true;
		}
		
		Date sdate = null, edate = null;
		try{
			// Without a start date both bounds stay null, and Systemlogs then leaves the range
			// open at both ends.
			if(args.length >= 2 && args[1] != null){
				//yyyy-MM-dd
				sdate = sdf.parse(args[1]);
				if(args.length >= 3 && args[2] != null){
					//yyyy-MM-dd
					edate = sdf.parse(args[2]);
				}else{
					edate = sdate;
				}
			}
		}catch(ParseException pe){
			System.out.println("start/end date must be formatted 'yyyy-MM-dd'");
			hasErr = true;
		}
		
		
		if(!hasErr){
			csvname = args[0];
			int[] counts = getMaxSessionCount(sdate, edate);
			// No CSV is written when the logs could not be read.
			if(counts == null)
				return;
			File csvfile = new File(csvname);
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(csvfile))) {
				StringBuilder period = new StringBuilder();
				// The period label follows the arguments given: nothing with no dates, only the
				// start with one date, both with two.
				if(args.length >= 2){
					period.append("(");
					period.append(sdf.format(sdate));
					if(args.length >= 3){
						period.append("\u301c");
						period.append(sdf.format(edate));
					}
					period.append(")");
				}
				bw.write("\"\u6642\u9593\",\"\u6642\u9593\u6bce\u6700\u5927\u540c\u6642\u63a5\u7d9a\u6570" + period.toString() + "\"");
				bw.newLine();
				// Writes one row for each hour 0 to 23; an hour with no matching lines shows 0.
				for(int i = 0 ; i < 24; i++){
					bw.write("\"" + Integer.toString(i) + "\",\"" + Integer.toString(counts[i]) + "\"");
					bw.newLine();
				}
			} catch (IOException e) {
				System.out.println(e.getLocalizedMessage());
			}
			
		}
	}

	public static int[] getMaxSessionCount(Date sdate, Date edate){
		String matchstr = "total session is";
		// Indexed by hour of day, and each slot starts at zero.
		int[] counts = new int[24];
		
		Systemlogs sl = new Systemlogs(sdate, edate);
		
		try {
			String[] logs = sl.getMatchedLines(".* " + matchstr + " .*");
			
			for(String log : logs){
				//get datetime from log
				Systemlog l = new Systemlog(log);
				String dt = l.getDateTime();
				// Characters 11 and 12 of "yyyy-MM-dd HH:mm:ss" are the hour.
				String hr = dt.substring(11, 13);
				//get counts from log
				String s = log.substring(log.lastIndexOf(matchstr) + matchstr.length());
				
				// The text after the phrase starts with a space, and the count runs up to the
				// first '.'. For "total session is 5." the rest is " 5.", giving substring(1, 2) =
				// "5" and a count of 5.
				int scnt = Integer.parseInt(s.substring(1, s.indexOf(".")));

				if(counts[Integer.parseInt(hr)] < scnt)
					counts[Integer.parseInt(hr)] = scnt;
				
			}
		} catch (IOException e) {
			System.out.println(e.getLocalizedMessage());
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}

		return counts;
	}
}
