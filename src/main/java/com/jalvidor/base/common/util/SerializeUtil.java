/*
 * Deep-copies an object graph by writing it with Java serialization to a byte array and reading it
 * back, so the result shares no objects with the input. isEnabled always returns false.
 */
package com.jalvidor.base.common.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 序列化工具类
 */
public class SerializeUtil {

    public static boolean isEnabled() {
        return false;
    }

    /**
     * 深拷贝
     * @param obj
     * @return
     * @throws IOException
     * @throws ClassNotFoundException
     */
    public static Object deepCopy(Object obj) throws IOException, ClassNotFoundException {
        // 写入字节流
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(out);
        // Every object reachable from obj must be Serializable, or writeObject throws
        // NotSerializableException, which is an IOException. Transient fields come back with their
        // default values.
        oos.writeObject(obj);
        // 分配内存，写入原始对象，生成新对象
        ByteArrayInputStream bis = new ByteArrayInputStream(out.toByteArray());
        ObjectInputStream ois = new ObjectInputStream(bis);
        // 返回生成的新对象
        return ois.readObject();
    }
}
