/*
 * Parses one line of a system log into its parts: a fixed-width timestamp, a bracketed group of up
 * to three space-separated words (type, class name, method name), an optional user name in
 * parentheses, and a message that may carry a command after a "|CMD_" marker. The constructor runs
 * parse, which works through these parts in that order and keeps moving an offset past each one.
 * Parts the line lacks stay null, the getters turn null into an empty string, and toString joins
 * the parts back into one line without the command.
 */
package jp.dravovio.jfc.model.systemlog;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * ログファイル１行分の情報を格納するクラス。
 * 
 */
public class Systemlog {

    /**
     * 日付
     */
    private String dateTime;

    /**
     * 種類
     */
    private String type;

    /**
     * クラス名
     */
    private String classname;

    /**
     * メソッド名
     */
    private String methodname;

    /**
     * ログインユーザ名
     */
    private String username;

    /**
     * メッセージ本体
     */
    private String message;

    /**
     * 実行コマンド
     */
    private String command;

    /**
     * 日付フォーマット
     */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * Systemlogオブジェクトコンストラクタ。
     * 
     * @param line
     *            ログファイルの１行分の文字列。
     * @throws IllegalSystemlogFormatException
     *             解析できなかった場合に例外をスローする。
     */
    public Systemlog(String line) throws IllegalSystemlogFormatException {
        // Any parse failure propagates, so a constructor call either returns a fully parsed object
        // or throws.
        parse(line);
    }

    /**
     * 文字列を解析する。
     * 
     * @param line
     *            ログファイルの１行分の文字列。
     * @throws IllegalSystemlogFormatException
     *             解析できなかった場合にスローされる。
     */
    protected void parse(String line) throws IllegalSystemlogFormatException {

        if (line == null || line.length() == 0) {
            message = "";
            throw new IllegalSystemlogFormatException("line is null.");
        }

        // The timestamp is taken by position: the first 19 characters, the length of the pattern
        // string, are read as the date.
        int date_fmt_length = DATETIME_FORMAT.length();

        // The date must be followed by the separator and at least one more character.
        if (line.length() <= date_fmt_length + 1) {
            message = line;
            throw new IllegalSystemlogFormatException("line is too short.");
        }

        /** １）日付 */

        String dateStr = line.substring(0, date_fmt_length);

        SimpleDateFormat sf = new SimpleDateFormat(DATETIME_FORMAT);

        // Parsing with a ParsePosition returns null on text that does not fit the pattern instead
        // of throwing, so null is the failure signal. The default lenient parsing rolls
        // out-of-range fields over rather than rejecting them.
        Date d = sf.parse(dateStr, new ParsePosition(0));

        if (d == null) {
            message = line;
            throw new IllegalSystemlogFormatException("invalid date format.");
        }

        dateTime = dateStr;

        // Skips the single separator character after the timestamp; the length check above
        // guarantees remainder is not empty, so charAt(0) below cannot fail.
        int nextpoint = date_fmt_length + 1;

        String remainder = line.substring(nextpoint);

        if (remainder.charAt(0) != '[') {
            message = remainder;
            throw new IllegalSystemlogFormatException("invalid log format.");
        }

        /** ２）種類、クラス名、メソッド名 */

        StringBuffer sb = new StringBuffer();
        // True while inside the brackets; characters are collected only then, and the first ']'
        // stops the scan.
        boolean mode = false;

        for (int i = 0; i < remainder.length(); i++) {
            char c = remainder.charAt(i);
            if (c == '[') {
                mode = true;
            } else if (c == ']') {
                mode = false;
                // Moves the offset past the closing bracket, measured from the start of the line.
                // For "[WARN BatchLib]" the ']' sits at i = 14, so nextpoint goes from 20 to 35.
                // If no ']' appears, nextpoint stays just after the timestamp and the bracket text
                // is read again as part of the message.
                nextpoint += (i + 1);
                break;
            } else {
                if (mode == true) {
                    sb.append(c);
                }
            }
        }

        StringTokenizer st = new StringTokenizer(sb.toString(), " ");

        try {
            // Tokens fill the fields in order and stop at the first missing one. "WARN BatchLib"
            // sets type and class name, and the method name stays null.
            type = st.nextToken();
            classname = st.nextToken();
            methodname = st.nextToken();
        } catch (NoSuchElementException e) {
            // 項目が足りない場合は取得できた分だけを保持する
        }

        /** ３）ユーザ名 */

        String rest = line.substring(nextpoint).trim();

        // A user name is read only when the text after the brackets starts with '('. For "(user1)
        // hello", username is "user1" and rest becomes "hello".
        if (rest.length() > 0 && rest.charAt(0)== '(') {

            StringBuffer usb = new StringBuffer();
            // Without ')' the user name runs to the end of the line and the message is empty.
            nextpoint = rest.length();

            for (int i = 1; i < rest.length(); i++) {
                char c = rest.charAt(i);

                if (c == ')') {
                    // Counted within rest, so substring(nextpoint) starts just after the ')'.
                    nextpoint = (i + 1);
                    break;
                }
                usb.append(c);
            }
            username = usb.toString();
            rest = rest.substring(nextpoint).trim();
        }

        /** ４）メッセージ、コマンド */

        int index = rest.indexOf("|CMD_");

        // The test index > 0 means a marker at the very start of rest is not split off; that whole
        // text stays the message. For "done|CMD_ls", index is 4, the message is "done" and the
        // command is "ls".
        if (index > 0) {
            message = rest.substring(0, index);
            // Skips the '|' and the four characters of "CMD_", index + 5 in all.
            command = rest.substring(index + 1 + "CMD_".length());
        } else {
            message = rest;
        }
    }

    /**
     * 日付を返す。
     * 
     * @return 日付。
     */
    public String getDateTime() {
        // Fields that parse never reached stay null; each getter maps that to an empty string.
        return (dateTime != null) ? dateTime : "";
    }

    /**
     * 種類を返す。
     * 
     * @return 種類
     */
    public String getType() {
        return (type != null) ? type : "";
    }

    /**
     * クラス名を返す。
     * 
     * @return クラス名
     */
    public String getClassname() {
        return (classname != null) ? classname : "";
    }

    /**
     * メソッド名を返す。
     * 
     * @return メソッド名
     */
    public String getMethodname() {
        return (methodname != null) ? methodname : "";
    }

    /**
     * ユーザ名を返す。
     * 
     * @return ユーザ名
     */
    public String getUsername() {
        return (username != null) ? username : "";
    }

    /**
     * メッセージを返す。
     * 
     * @return メッセージ
     */
    public String getMessage() {
        return (message != null) ? message : "";
    }

    /**
     * コマンドを返す。
     * 
     * @return コマンド
     */
    public String getCommand() {
        return (command != null) ? command : "";
    }

    /**
     * 全ての項目が入った文字列を返す。
     * 
     * @return すべての項目が入った文字列。
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();

        // Each part is written only when present, and the command is never written. With a type
        // and class name but no method name, the bracket comes out as "[WARN BatchLib ] ".
        if (dateTime != null && dateTime.length() > 0) {
            sb.append(dateTime);
            sb.append(" ");
        }

        if (type != null && type.length() > 0) {
            sb.append("[");
            sb.append(type);
            sb.append(" ");
            if (classname != null && classname.length() > 0) {
                sb.append(classname);
                sb.append(" ");
            }
            if (methodname != null && methodname.length() > 0) {
                sb.append(methodname);
            }
            sb.append("] ");
        }

        if (username != null && username.length() > 0) {
            sb.append("(");
            sb.append(username);
            sb.append(") ");
        }

        if (message != null && message.length() > 0) {
            sb.append(message);
        }

        return sb.toString();
    }

    /**
     * Parses a sample line with two bracketed words and no parentheses or marker, so the method
     * name, user name and command print empty.
     */
    public static void main(String[] args) {
        String s = "2004-10-06 10:42:41 [WARN BatchLib] java.util.MissingResourceException: Can't find resource for bundle java.util.PropertyResourceBundle, key MAIL_TITLE_RESTORE_ERROR";

        Systemlog log = new Systemlog(s);
        System.out.println("Date      :" + log.getDateTime());
        System.out.println("Type      :" + log.getType());
        System.out.println("Classname :" + log.getClassname());
        System.out.println("Methodname:" + log.getMethodname());
        System.out.println("Username  :" + log.getUsername());
        System.out.println("Message   :" + log.getMessage());
        System.out.println("Command   :" + log.getCommand());
    }
}
