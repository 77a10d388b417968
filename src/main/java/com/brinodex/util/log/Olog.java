/*
 * A static logger that formats each message as a timestamp, a level letter, a caller-location tag
 * and the text, then prints it to stdout or stderr and can also append it to a file. The public
 * d/i/w/e overloads turn the value into a string and find the caller's location by walking the
 * current stack from the first Olog frame. They hand both to printLog, which drops anything below
 * the shared logOutLevel. File output stays silent until setLogOutFile has opened a stream. All
 * settings are static fields shared by every thread, and only opening and writing the file are
 * synchronized.
 */
package com.brinodex.util.log;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Olog {


	public static boolean isTagShow = true;  //是否 打印tag


	private final static int TAG_MAX_LENGTH = 5000;
	/**
	 * checkTextLengthLimit keeps maxLength - 3 characters, so a message of 100001 characters is
	 * cut to 99997.
	 */
	private final static int MESSAGE_MAX_LENGTH = 10 * 10000; //10w

	/**
	 * SimpleDateFormat keeps mutable state while formatting, so formatDate locks on this instance.
	 */
	private static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat(
			"MM/dd HH:mm:ss.SSS");
	/**
	 * setLogOutLevel replaces null with DEBUG before storing it here.
	 */
	public static Level logOutLevel = Level.DEBUG;
	/** 默认打到console */
	private static boolean isOutToConsole = true;
	/** 默认打到文件 */
	private static boolean isOutToFile = true;
	private static File logOutFile;
	/**
	 * When true, the tag is the full frame text, such as "com.x.Main.run(Main.java:42)". When
	 * false, it is the short form "Main/42".
	 */
	private static boolean isJumpToCode = true;
	/**
	 * While this is null, outLogToFile writes nothing, even if isOutToFile is true.
	 */
	private static RandomAccessFile logOutFileStream;



	public static void setLogJumpToCode(boolean jump) {
		isJumpToCode = jump;
	}

	public static void setLogOutLevel(Level currentLevel) {
		if (currentLevel == null) {
			currentLevel = Level.DEBUG;
		}
		logOutLevel = currentLevel;
	}

	/**
	 * The old stream is closed first, so passing null just turns file output off. On an open
	 * failure, the partly opened stream is closed and the exception is rethrown, which leaves no
	 * stream set.
	 */
	public static synchronized void setLogOutFile(File logOutFile) throws IOException {
		if (logOutFileStream != null) {
			//关闭上次的stream
			closeStream(logOutFileStream);
			logOutFileStream = null;
		}

		if (logOutFile != null) {
			RandomAccessFile newLogOutFileStream = null;
			try {
				newLogOutFileStream = new RandomAccessFile(logOutFile, "rw");
				// Seeking to the current length makes new lines append instead of overwriting
				// earlier content.
				newLogOutFileStream.seek(logOutFile.length());
				logOutFileStream = newLogOutFileStream;
				// Clearing the local once the field owns the stream keeps the catch block from
				// closing it.
				newLogOutFileStream = null;
			} catch (IOException e) {
				closeStream(newLogOutFileStream);
				throw e;//close stream,and Exception throws OutSide
			}
		}
	}





	/**
	 * When there is no dot, lastIndexOf returns -1 and the whole string comes back. For example,
	 * "com.a.Olog" gives "Olog".
	 */
	private static String getLastDotString(String s) {
		return s.substring(s.lastIndexOf(".") + 1);
	}



	/**
	 * Returns the location of the calling code, counted in stack frames from the Olog frame.
	 *
	 * @param up true skips one more frame (4), false skips 3
	 */
	public static String getAutoJumpLogInfos(Boolean up){
		int offsetFromOlog = 0;
		// A null argument throws NullPointerException on unboxing.
		if (up){
			// Counting from getAutoJumpLogInfos(int), the first Olog frame: +1 is this method, +2
			// is the d/i/w/e overload, and +3 is its caller. The value 4 skips one more wrapper.
			offsetFromOlog = 4;
		}else {
			offsetFromOlog = 3;
		}
		return getAutoJumpLogInfos(offsetFromOlog);
	}
	public static String getAutoJumpLogInfos2(Boolean up) {
		int offsetFromOlog = 0;
		if (up) {
			// Same counting as getAutoJumpLogInfos(Boolean), shifted by one frame for callers with
			// an extra layer.
			offsetFromOlog = 5;
		} else {
			offsetFromOlog = 4;
		}
		return getAutoJumpLogInfos(offsetFromOlog);
	}


	public static int offset(String msg0){

        // Returns 5 for an empty string and 4 for anything else.
        return msg0.equals("") ? 5 : 4;


	}


    /** Finds the first Olog frame on the stack and describes the frame offsetFromOlog further down. */
    public static String getAutoJumpLogInfos(int offsetFromOlog) {
		String s = "Olog error!!!!!!!";
		Boolean getOlog=false;
		StackTraceElement[] elements = Thread.currentThread().getStackTrace();
		// The first class whose simple name is exactly "Olog" counts as the anchor. Nested types
		// such as "Olog$Level" do not match.
		for (int i=0; i<elements.length; i++) {
			s= getLastDotString(elements[i].getClassName());
			if(s.equals("Olog")){
				// If the offset runs past the bottom of the stack, getOlog stays false, and the
				// loop still breaks, so the method throws.
				if((i + offsetFromOlog) < elements.length) {
					getOlog=true;
					if(isJumpToCode) {
						s = elements[i + offsetFromOlog].toString();
					}else{
						s = getLastDotString(elements[i + offsetFromOlog].getClassName())
								+ "/" + elements[i + offsetFromOlog].getLineNumber();
					}
				}
				// Stopping at the first Olog frame keeps deeper Olog frames from moving the
				// anchor.
				break;
			}
		}
		if(!getOlog){
			throw(new RuntimeException("Olog error!!!"));
		}
		return s;
	}






		/**输出到文件*/
		public static void setOutToFile(boolean isOutToFile){
		Olog.isOutToFile=isOutToFile;
	}

	/**输出到console*/
	public static void setOutToConsole(boolean isOutToConsole){
		Olog.isOutToConsole=isOutToConsole;
	}

	/**
	 * Unlike the public overloads, these two-argument helpers use the given tag as it is, not a
	 * stack location. error relies on e.
	 */
	private static void d(String tag, String message) {
		printLog(Level.DEBUG, tag, message, false);
	}

	private static void i(String tag, String message) {
		printLog(Level.INFO, tag, message, false);
	}

	private static void w(String tag, String message) {
		printLog(Level.WARN, tag, message, false);
	}

	private static void e(String tag, String message) {
		printLog(Level.ERROR, tag, message, true);
	}


	/**
	 * Only fields declared by the object's own class are listed, including static ones, and
	 * superclass fields are left out. A class with x=1 and y=2 gives "[x=1,  y=2]", and one with
	 * no fields gives "[]". A boxed Integer also lands here through the Object overloads, not
	 * d(int).
	 */
	public static String getObjString(Object obj){
		if(obj==null){
			return "null";
		}
		if(obj instanceof String||obj instanceof Enum){
			return obj.toString();
		}

		StringBuilder sb=new StringBuilder("[");
		Field[] fields = obj.getClass().getDeclaredFields();
		for (Field field : fields) {
			try {
				// A field whose access or read throws is skipped after its stack trace is printed.
				field.setAccessible(true);
				sb.append(field.getName()).append("=").append(field.get(obj)).append(",  ");
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
		if(sb.length()>1){
			// Removes the trailing three-character separator ",  ".
			sb.setLength(sb.length()-3);
		}
		sb.append("]");
		return sb.toString();
	}




	/**
	 * In every overload below, the tag is getAutoJumpLogInfos(false), the direct caller's
	 * location. The e variants print to stderr and the others to stdout.
	 */
	public static void d(boolean message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(boolean message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(boolean message) {
		printLog(Level.WARN,getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(boolean message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), String.valueOf(message), true);
	}

	public static void d(char message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(char message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(char message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(char message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), String.valueOf(message), true);
	}

	public static void d(char[] message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(char[] message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(char[] message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(char[] message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), String.valueOf(message), true);
	}

	public static void d(int message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(int message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(int message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(int message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), String.valueOf(message), true);
	}


	public static void d(float message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(float message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(float message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(float message) {
		printLog(Level.ERROR,getAutoJumpLogInfos(false), String.valueOf(message), true);
	}


	public static void d(double message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(double message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(double message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(double message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), String.valueOf(message), true);
	}


	/**
	 * A null Long goes through String.valueOf(Object) and is logged as "null".
	 */
	public static void d(Long message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void i(Long message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void w(Long message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), String.valueOf(message), false);
	}

	public static void e(Long message) {
		printLog(Level.ERROR,getAutoJumpLogInfos(false), String.valueOf(message), true);
	}


	/**
	 * A String argument resolves to the more specific String overloads, not these.
	 */
	public static void d(Object obj ) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), getObjString(obj), false);
	}

	public static void i(Object obj ) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), getObjString(obj), false);
	}

	public static void w(Object obj) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), getObjString(obj), false);
	}

	public static void e(Object obj) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), getObjString(obj), true);
	}



	public static void d(String message) {
		printLog(Level.DEBUG, getAutoJumpLogInfos(false), message, false);
	}

	public static void i(String message) {
		printLog(Level.INFO, getAutoJumpLogInfos(false), message, false);
	}

	public static void w(String message) {
		printLog(Level.WARN, getAutoJumpLogInfos(false), message, false);
	}

	public static void e(String message) {
		printLog(Level.ERROR, getAutoJumpLogInfos(false), message, true);
	}


	public static void error(String tag, Exception e) {
		// With no exception, the message "null" is logged under the given tag.
		if (e == null) {
			e(tag, null);
		} else {
			PrintStream printOut = null;
			try {
				ByteArrayOutputStream bytesBufOut = new ByteArrayOutputStream();
				// The stack trace is rendered into a UTF-8 buffer and decoded with the same
				// charset, so the text survives the round trip. Failures are printed, not
				// rethrown.
				printOut = new PrintStream(bytesBufOut, false, "UTF-8");
				e.printStackTrace(printOut);
				printOut.flush();
				e(tag, new String(bytesBufOut.toByteArray(), "UTF-8"));
			} catch (Exception e1) {
				e1.printStackTrace();
			} finally {
				closeStream(printOut);
			}
		}
	}

	public static void printLog(Level level, String tag, String message, boolean isOutToErr) {
		// Levels are compared by number: with the threshold at WARN (3), DEBUG (1) and INFO (2)
		// are dropped. A line looks like "MM/dd HH:mm:ss.SSS D/tag: text", and with isTagShow
		// false it is "... D/: text".
		if (level.getLevelValue()>=logOutLevel.getLevelValue()) {
			String log= formatDate(new Date())
					+" "+
					level.getTag()
					+"/"+
					checkTextLengthLimit(isTagShow?tag:"", TAG_MAX_LENGTH)
					+": "+
					checkTextLengthLimit(message, MESSAGE_MAX_LENGTH);
			// Console and file output are independent, so one message can go to both.
			if (isOutToConsole) outLogToConsole(isOutToErr, log);
			if (isOutToFile) outLogToFile(log);
		}
	}

	private static String formatDate(Date date) {
		synchronized (DATE_FORMAT) {
			return DATE_FORMAT.format(date);
		}
	}

	private static void outLogToConsole(boolean isOutToErr, String log) {
		if (isOutToErr) {
			System.err.println(log);
		} else {
			System.out.println(log);
		}
	}
	/**
	 * Being synchronized alongside setLogOutFile keeps a write from landing on a stream that is
	 * being closed or swapped.
	 */
	private synchronized static void outLogToFile(String log) {
		if (logOutFileStream != null) {
			try {
				logOutFileStream.write((log+"\n").getBytes("UTF-8"));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private static String checkTextLengthLimit(String text, int maxLength) {
		// Null text passes through unchanged, and printLog then shows it as "null". The
		// empty-string concatenations add nothing.
		if (text!=null && text.length()>maxLength) {
			text = "" + text.substring(0, maxLength - 3) + "";
		}
		return text;
	}

	/**
	 * Errors on close are swallowed, so cleanup never throws.
	 */
	private static void closeStream(Closeable stream) {
		if (stream != null) {
			try {
				stream.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * levelValue sets the order that printLog filters by, from DEBUG (1) up to ERROR (4). The tag
	 * is the letter shown in each line.
	 */
	public enum Level {
		DEBUG("D",1),
		INFO("I",2),
		WARN("W",3),
		ERROR("E",4);

		private String tag;
		private int levelValue;
		Level(String tag, int levelValue) {
			this.tag = tag;
			this.levelValue = levelValue;
		}
		public String getTag() {
			return tag;
		}
		public int getLevelValue() {
			return levelValue;
		}
	}
}
