/*
 * Picks system log files from a "logs" folder one level above the working directory, keeps those
 * whose date falls in a day range, and returns every line matching a regular expression.
 * getMatchedLines calls getReaders, which calls getLogFiles, so a single call goes through all
 * three steps. The range bounds are set once in the constructor and widened to whole days.
 */
package jp.dravovio.jfc.model.systemlog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.Reader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class Systemlogs {
	
	private Date _fromDate = null;
	
	private Date _toDate = null;
	
	/**
	 * Relative path, so the files found depend on the directory the program is started from.
	 */
	private final String logs_dir = ".." + File.separator + "logs";
	
	class SystemLogFileFilter implements FilenameFilter{

		public boolean accept(File dir, String name) {
			// Accepts plain "system.log" and any name that extends it, such as dated copies.
			if(name.startsWith("system.log")){
				return true;
			}else
				return false;
		}
		
	}

	public Systemlogs() {
		this(null, null);
	}
	
	public Systemlogs(Date fromDate, Date toDate){
		
		// A null bound is replaced by a date far in the past or far in the future, leaving that
		// side of the range open.
		if (fromDate == null){
			Calendar _fromDate = Calendar.getInstance();
			_fromDate.set(0, 0, 0);
			fromDate = _fromDate.getTime();
		}
		if (toDate == null){
			Calendar _toDate = Calendar.getInstance();
			_toDate.set(3000, 0, 0);
			toDate = _toDate.getTime();
		}
		
		// Moves the start to midnight and the end to 23:59:59 of their days, so both end days are
		// wholly included.
		Calendar cal = Calendar.getInstance();
		cal.setTime(fromDate);
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		
		this._fromDate = cal.getTime();
		
		cal.setTime(toDate);
		cal.set(Calendar.HOUR_OF_DAY, 23);
		cal.set(Calendar.MINUTE, 59);
		cal.set(Calendar.SECOND, 59);
		
		this._toDate = cal.getTime();
	}
	
	public File[] getLogFiles() throws IOException, ParseException{
		List<File> files = new ArrayList<File>();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		File allLogs = new File(logs_dir);
		FilenameFilter filter = new SystemLogFileFilter();
		File[] allSystemLogs = allLogs.listFiles(filter);
		// listFiles gives null when the directory is missing or cannot be read.
		if(allSystemLogs == null)
			throw new FileNotFoundException(allLogs + " (cannot list the directory)");
		for(File logFile : allSystemLogs){
			// A name like "system.log.yyyy-MM-dd" splits into three parts and the third is parsed
			// as a midnight date. A name with no third part falls back to its last-modified time,
			// and a third part that is not a date throws ParseException.
			String[] fnarray = logFile.getName().split("\\.");
			// 日付の付かないファイルは最終更新日時で判定する
			Date ldate;
			if(fnarray.length < 3)
				ldate = new Date(logFile.lastModified());
			else
				ldate = sdf.parse(fnarray[2]);
			
			// The range test is inclusive at both ends.
			if((ldate.after(_fromDate) || ldate.equals(_fromDate)) && (ldate.before(_toDate) || ldate.equals(_toDate))){
				System.out.println("add " + logFile);
				files.add(logFile);
			}
		}
			
		return files.toArray(new File[0]);
	}
	
	/**
	 * Gives one reader per selected file, in the order listFiles returned them.
	 */
	public BufferedReader[] getReaders() throws IOException, ParseException{
		List<Reader> readers = new ArrayList<Reader>();
		File[] files = getLogFiles();
		for(File file : files){
			// All files are opened before any is read. The callers close them, unless an open fails.
			try{
				readers.add(new BufferedReader(new FileReader(file)));
			}catch(IOException e){
				for(Reader reader : readers)
					reader.close();
				throw e;
			}
		}
		return readers.toArray(new BufferedReader[0]);
	}
	
	public String[] getMatchedLines(String regex) throws IOException, ParseException{
		List<String> matchedLines = new ArrayList<String>();
		
		BufferedReader logs[] = getReaders();
		try{
			for(BufferedReader log : logs){
				String logline = null;
				while((logline = log.readLine()) != null){
					// String.matches must match the whole line, not part of it, which is why
					// callers wrap their patterns in ".*".
					if(logline.matches(regex))
						matchedLines.add(logline);
				}
				// Closes each file as soon as it has been read, instead of holding all of them
				// open until the end.
				log.close();
			}
		}finally{
			// Closes the readers left open when a read fails; closing one twice does no harm.
			for(BufferedReader log : logs)
				log.close();
		}
		
		return matchedLines.toArray(new String[0]);
	}

}
