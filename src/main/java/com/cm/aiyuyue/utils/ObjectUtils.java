/*
 * Writes any serializable object to a file with Java serialization and reads it back.
 */
package com.cm.aiyuyue.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 对象序列化到文件
 */
public class ObjectUtils {

	public static Object loadObjectData(String path) {
		try {
			ObjectInputStream in = new ObjectInputStream(new FileInputStream(path));
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} catch (Exception e) {
			// Any failure, such as a missing file or an incompatible stored class, yields null, so
			// callers cannot tell a failure from a stored null.
			return null;
		}
	}

	public static void saveObjectData(Object data, String path) {
		try {
			// Creates any missing parent folders first; any error, including a path with no parent
			// folder, is printed and then dropped.
			new File(path).getParentFile().mkdirs();
			ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(path));
			out.writeObject(data);
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
