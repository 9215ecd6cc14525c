package com.galmevo.wukit.tools;

import com.galmevo.wukit.data.ClassCopyInfo;

import java.lang.reflect.Method;

/**
 * Helpers for handing Java classes to the native library.
 */
public class JniUtil {

    /**
     * The class name in JNI form, e.g. "com/galmevo/wukit/data/ClibDevDigest".
     */
    public static String toJniClassName(String className) {
        return className.replace('.', '/');
    }

    public static String toJniClassName(Class<?> cls) {
        return toJniClassName(cls.getName());
    }

    /**
     * Describes the class for the native library to fill: its JNI name and the field names its
     * static memberSequence() gives, in that order (none when it has no such method).
     */
    public static ClassCopyInfo getCopyInfo(Class<?> cls) {
        String[] members = new String[0];
        try {
            Method method = cls.getMethod("memberSequence");
            members = (String[]) method.invoke(null);
        } catch (Exception e) {
            Log.Clib.e("No member sequence for %s : %s.", cls.getName(), e);
        }
        return new ClassCopyInfo(toJniClassName(cls), members);
    }
}
