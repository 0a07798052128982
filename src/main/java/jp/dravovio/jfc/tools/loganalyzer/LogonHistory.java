/*
 * Command-line tool that lists when one user logged on. It takes an output CSV name and a user id,
 * and finds across all system log files, with no date range, the lines that end with "<userid> is
 * logged on.". It sorts their timestamps and writes them as one quoted column under a header that
 * contains the user id.
 */
package jp.dravovio.jfc.tools.loganalyzer;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

import jp.dravovio.jfc.model.systemlog.Systemlog;
import jp.dravovio.jfc.model.systemlog.Systemlogs;

public class LogonHistory {

	public static void main(String[] args) {
		boolean hasErr = false;
		
		String csvname = null;
		
		if(args.length >= 1 && args[0] != null && !args[0].equals("")){
			// The pattern must match the whole argument, so the name has to end in ".csv".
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
		
		if(args.length >= 2 && args[1] != null && !args[1].equals("")){
			//userid ok
		}else{
			System.out.println("ERROR : No userid");
			hasErr = true;
		}
		
		// Every argument problem is reported before returning, and nothing is read or written if
		// any was found.
		if(!hasErr){
			csvname = args[0];
			String userid = args[1];
			String[] history = getLogonHistory(userid);
			// No CSV is written when the logs could not be read.
			if(history == null)
				return;
			File csvfile = new File(csvname);
			try (BufferedWriter bw = new BufferedWriter(new FileWriter(csvfile))) {
				bw.write("\"\u30ed\u30b0\u30aa\u30f3\u65e5\u6642(" + userid + ")\"");
				bw.newLine();
				for(String logondt : history){
					bw.write("\"" + logondt + "\"");
					bw.newLine();
				}
			} catch (IOException e) {
				System.out.println(e.getLocalizedMessage());
			}
			
		}
	}
	
	public static String[] getLogonHistory(String userid){
		List<String> history = new ArrayList<String>();	
		
		Systemlogs sl = new Systemlogs();
		
		try {
			// Pattern.quote makes the id match literally even if it contains regex characters.
			// Because the pattern must match the whole line, the line has to end exactly with " is
			// logged on.".
			String[] logs = sl.getMatchedLines(".* " + Pattern.quote(userid) + " is logged on\\.");
			
			for(String log : logs){
				Systemlog l = new Systemlog(log);
				history.add(l.getDateTime());
			}
		} catch (IOException e) {
			System.out.println(e.getLocalizedMessage());
			return null;
		} catch (ParseException e) {
			e.printStackTrace();
			return null;
		}
		
		// The timestamp text puts its fields from year down to second at fixed widths, so sorting
		// the strings puts them in time order.
		Collections.sort(history);

		return history.toArray(new String[0]);
	}
}
