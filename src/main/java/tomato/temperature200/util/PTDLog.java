package tomato.temperature200.util;

import android.util.Log;

/**
*
* <pre>
* Android Application 
* ① 表記処理を制御します。
* </pre>
*/
public class PTDLog{

	/**
	 * Off by default, so every level prints nothing until this is set true.
	 */
	public static boolean ENABLE_LOG = false;
	
	/**
	 * When true, the className argument is ignored and every line is tagged with TAG.
	 */
	public static boolean ENABLE_TAG_NAME = true;
	
	public static String TAG = "PTD-100";
	
	/**
	* <pre>
	* 指定されたパラメーターをログ出力します。
	* Logcatオプションの"DEBUG"レベルに表記されます。
	* </pre>
	* @param  className クラス名
	* @param  message   メッセージ
	*/
	public static void d( String className, String message ){
		PTDLog.print_log(Log.DEBUG, className, message );
	}
	
	/**
	* <pre>
	* 指定されたパラメーターをログ出力します。
	* Logcatオプションの"ERROR"レベルに表記されます。
	* </pre>
	* @param  className クラス名
	* @param  message   メッセージ
	*/
	public static void e( String className, String message ){
		PTDLog.print_log(Log.ERROR, className, message );
	}
	
	/**
	 * <pre>
	 * 指定されたパラメーターをログ出力します。
	 * Logcatオプションの"ERROR"レベルに表記されます。
	 * </pre>
	 * @param  message   メッセージ
	 */
	public static void e( String message ){
		PTDLog.print_log(Log.ERROR, TAG, message );
	}
	
	/**
	* <pre>
	* 指定されたパラメーターをログ出力します。
	* Logcatオプションの"INFO"レベルに表記されます。
	* </pre>
	* @param  className クラス名
	* @param  message   メッセージ
	*/
	public static void i( String className, String message ){
		PTDLog.print_log(Log.INFO, className, message );
	}
	
	/**
	* <pre>
	* 指定されたパラメーターをログ出力します。
	* Logcatオプションの"VERBOSE"レベルに表記されます。
	* </pre>
	* @param  className クラス名
	* @param  message   メッセージ
	*/
	public static void v( String className, String message ){
		PTDLog.print_log(Log.VERBOSE, className, message );
	}
	
	/**
	 * <pre>
	 * 指定されたパラメーターをログ出力します。
	 * Logcatオプションの"WARN"レベルに表記されます。
	 * </pre>
	 * @param  className クラス名
	 * @param  message   メッセージ
	 */
	public static void w( String className, String message ){
		PTDLog.print_log(Log.WARN, className, message );
	}

	/**
	* <pre>
	* 指定されたパラメーターをログ出力します。
	* </pre>
	* @param  level     ログレベル
	* @param  className クラス名 
	* @param  message   メッセージ
	*/
	public static void print_log( int level, String className, String message ){
		if( ENABLE_LOG == false ){
			return;
		}
		
		if( ENABLE_TAG_NAME ){
			className = TAG; 
		}
		
		// 呼び出し元を取得
		StackTraceElement st[] = new Exception().getStackTrace();
		// Index 2 skips print_log and the level wrapper, so it names the wrapper's caller. A
		// direct call to print_log reports one frame further out.
		StackTraceElement s = st[2];
		String position = "[" + s.getFileName() + ":" + s.getLineNumber() + "] ";  
		message = position + " " + message;  
		Log.println(level, className, message );
	}
}
