/* Stand-in replacement for the IBPS platform's file helper (com.lc.ibps.base.core.util.FileUtil): reads a text file (UTF-8). */
package com.lc.ibps.base.core.util;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import com.lc.ibps.base.core.exception.BaseException;

/**
 * 
 * <pre> 
 * 描述：文件工具类
 * </pre>
 */
public final class FileUtil {

	private FileUtil() {
	}

	/**
	 * 读取文本文件（UTF-8）的全部内容
	 */
	public static String readFile(String path) {
		try {
			return new String(Files.readAllBytes(Paths.get(path)), StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new BaseException(e);
		}
	}

}
