/*
 * Unchecked exception that carries the reason a log line could not be parsed, so callers need not
 * declare it.
 */
package jp.dravovio.jfc.model.systemlog;

/**
 * ログファイルの１行を解析できなかった場合にスローされる例外。
 * 
 */
public class IllegalSystemlogFormatException extends RuntimeException {

    /**
     * IllegalSystemlogFormatExceptionオブジェクトコンストラクタ。
     * 
     * @param message
     *            解析できなかった理由。
     */
    public IllegalSystemlogFormatException(String message) {
        super(message);
    }
}
