/*
 * Appends timestamped, level-tagged lines to log files named by the caller, filtering by one
 * global level. Each of the five level methods checks the path and drops messages below the level
 * set through setLevel. It then takes a per-path monitor from getLock before calling writeMsg, so
 * calls for the same trimmed path in this JVM write one at a time. writeMsg also takes an OS file
 * lock on the open file, and any write failure reaches the caller as the return code 99 rather
 * than as an exception.
 */
package com.brinofen.bank.util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能描述：文件日志功能
 */
public class MsgLogUtil {
	/**
	 * Maps each trimmed file path to its monitor object; entries are never removed, so the map
	 * grows with each distinct path used.
	 */
	private static Map<String, Object> logLock = new HashMap<String, Object>();

	// 日志日期格式化字符串
	private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss,SSS";

	// 错误的结果码
	private static final int RET_FILEERROR = 99;

	// 正确的结果码
	private static final int RET_SUC = 0;

	// 日志级别--debug
	private static final int LEVEL_DEBUG = 1;

	// 输出提示
	private static final String LEVEL_DEBUG_MSG = "MSG DEBUG";

	// 日志级别--info
	private static final int LEVEL_INFO = 2;

	// 输出提示
	private static final String LEVEL_INFO_MSG = "MSG INFO";

	// 日志级别--warn
	private static final int LEVEL_WARN = 3;

	// 输出提示
	private static final String LEVEL_WARN_MSG = "MSG WARN";

	// 日志级别--error
	private static final int LEVEL_ERROR = 4;

	// 输出提示
	private static final String LEVEL_ERROR_MSG = "MSG ERROR";

	// 日志级别--fatal
	private static final int LEVEL_FATAL = 5;

	// 输出提示
	private static final String LEVEL_FATAL_MSG = "MSG FATAL";

	// 全局日志级别
	private static int level = RET_SUC;

	// 日志分行符
	private static final String LINESEPARATOR = System
			.getProperty("line.separator");

	/**
	 * Any value outside 1 to 5 is labelled as INFO.
	 */
	private static String getLevelMsg(int level) {
		switch (level) {
		case LEVEL_DEBUG:
			return LEVEL_DEBUG_MSG;
		case LEVEL_INFO:
			return LEVEL_INFO_MSG;
		case LEVEL_WARN:
			return LEVEL_WARN_MSG;
		case LEVEL_ERROR:
			return LEVEL_ERROR_MSG;
		case LEVEL_FATAL:
			return LEVEL_FATAL_MSG;
		default:
			return LEVEL_INFO_MSG;
		}
	}

	/**
	 * The lookup and creation happen inside the map's monitor, so two threads asking for a new
	 * path get the same object. The per-file monitor is then held outside the map's monitor, so
	 * different files can be written in parallel.
	 */
	private static Object getLock(String logFile) {
		Object lock = null;
		synchronized (logLock) {
			lock = logLock.get(logFile);
			if (null == lock) {
				lock = new Object();
				logLock.put(logFile, lock);
			}
		}

		return lock;
	}

	public static int debug(String logFile, String msg) {
		if (null == logFile || logFile.trim().length() <= 0) {
			return RET_FILEERROR;
		}

		logFile = logFile.trim();

		if (logFile.length() <= 0) {
			return RET_FILEERROR;
		}

		int thisLevel = LEVEL_DEBUG;
		// A message is written when its level is at or above the global one. The default of 0 lets
		// every level through; after setLevel(3), debug and info return 0 without writing, while
		// warn, error and fatal write.
		if (level > thisLevel) {
			return RET_SUC;
		}

		Object lock = getLock(logFile);
		synchronized (lock) {
			try {
				writeMsg(logFile, msg, thisLevel);
			} catch (Exception e) {
				e.printStackTrace();
				// A failed write is printed and reported as 99. This includes the case where
				// another process holds the file lock and the case where msg is null.
				return RET_FILEERROR;
			}
		}

		return RET_SUC;
	}

	public static int info(String logFile, String msg) {
		if (null == logFile || logFile.trim().length() <= 0) {
			return RET_FILEERROR;
		}

		logFile = logFile.trim();

		if (logFile.length() <= 0) {
			return RET_FILEERROR;
		}

		int thisLevel = LEVEL_INFO;
		if (level > thisLevel) {
			return RET_SUC;
		}

		Object lock = getLock(logFile);
		synchronized (lock) {
			try {
				writeMsg(logFile, msg, thisLevel);
			} catch (Exception e) {
				e.printStackTrace();
				return RET_FILEERROR;
			}
		}

		return RET_SUC;
	}

	public static int warn(String logFile, String msg) {
		if (null == logFile || logFile.trim().length() <= 0) {
			return RET_FILEERROR;
		}

		logFile = logFile.trim();

		if (logFile.length() <= 0) {
			return RET_FILEERROR;
		}

		int thisLevel = LEVEL_WARN;
		if (level > thisLevel) {
			return RET_SUC;
		}

		Object lock = getLock(logFile);
		synchronized (lock) {
			try {
				writeMsg(logFile, msg, thisLevel);
			} catch (Exception e) {
				e.printStackTrace();
				return RET_FILEERROR;
			}
		}

		return RET_SUC;
	}

	public static int error(String logFile, String msg) {
		if (null == logFile || logFile.trim().length() <= 0) {
			return RET_FILEERROR;
		}

		logFile = logFile.trim();

		if (logFile.length() <= 0) {
			return RET_FILEERROR;
		}

		int thisLevel = LEVEL_ERROR;
		if (level > thisLevel) {
			return RET_SUC;
		}

		Object lock = getLock(logFile);
		synchronized (lock) {
			try {
				writeMsg(logFile, msg, thisLevel);
			} catch (Exception e) {
				e.printStackTrace();
				return RET_FILEERROR;
			}
		}

		return RET_SUC;
	}

	public static int fatal(String logFile, String msg) {
		if (null == logFile || logFile.trim().length() <= 0) {
			return RET_FILEERROR;
		}

		logFile = logFile.trim();

		if (logFile.length() <= 0) {
			return RET_FILEERROR;
		}

		int thisLevel = LEVEL_FATAL;
		if (level > thisLevel) {
			return RET_SUC;
		}

		Object lock = getLock(logFile);
		synchronized (lock) {
			try {
				writeMsg(logFile, msg, thisLevel);
			} catch (Exception e) {
				e.printStackTrace();
				return RET_FILEERROR;
			}
		}

		return RET_SUC;
	}

	private static void writeMsg(String logFile, String msg, int level) {
		// 如果文件所在的目录路径不存在，则创建相应的路径
		File parent = new File(logFile).getParentFile();
		if (null != parent && !parent.exists()) {
			parent.mkdirs();
		}

		FileOutputStream logger = null;
		FileChannel fileChannel = null;
		FileLock lock = null;
		try {
			// 取得输出流
			logger = new FileOutputStream(logFile, true);
			// 取得通道
			fileChannel = logger.getChannel();
			// 取得锁
			lock = fileChannel.tryLock();
			// tryLock returns null instead of waiting when another program holds a lock on the
			// file, so a busy file fails the write at once.
			if (null == lock) {
				throw new RuntimeException("The file[" + logFile
						+ "] is invalid!");
			}

			// 添加时间戳
			SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT);
			// Each line is the timestamp in yyyy-MM-dd HH:mm:ss,SSS form, a tag such as " [MSG
			// WARN] --- ", the message, then the platform line separator. The timestamp and tag
			// use the platform default charset, while the message is encoded as GB2312.
			logger.write(sdf.format(new Date()).getBytes());

			// 输出日志级别
			logger.write((" [" + getLevelMsg(level) + "] --- ").getBytes());

			// 输出实际的内容
			logger.write(msg.getBytes("GB2312"));

			// 换行
			logger.write(LINESEPARATOR.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			// The lock is released before the channel and stream are closed; close failures are
			// only printed, so an exception from the write still propagates.
			if (null != lock) {
				try {
					// 解锁
					lock.release();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != fileChannel) {
				try {
					// 关闭通道
					fileChannel.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (null != logger) {
				try {
					logger.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	public static void setLevel(int level) {
		// Values below 1 become 1. Values above 5 become 99, which is above every level, so all
		// five methods then return 0 without writing.
		if (level < LEVEL_DEBUG) {
			level = LEVEL_DEBUG;
		} else if (level > LEVEL_FATAL) {
			level = RET_FILEERROR;
		}

		MsgLogUtil.level = level;
	}

	public static void main(String[] args) throws IOException {
		MsgLogUtil.setLevel(LEVEL_DEBUG);
		MsgLogUtil.debug("d:/aa/msg.txt", "abcjlf");
	}
}
