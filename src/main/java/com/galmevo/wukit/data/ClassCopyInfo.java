package com.galmevo.wukit.data;

/**
 * <p>native层复制Java对象所需的类描述.</p>
 * One class's JNI name and its field names in the order of the class's memberSequence(). Modules
 * hand lists of these (JniUtil.getCopyInfo) to the native library, which reads the fields to fill
 * objects of that class.
 */
public class ClassCopyInfo {
    /** JNI形式的类名，如"com/galmevo/wukit/data/ClibDevDigest" */
    public String mClassName;
    /** 成员名，顺序同memberSequence() */
    public String[] mMembers;

    public ClassCopyInfo(String className, String[] members) {
        mClassName = className;
        mMembers = members;
    }
}
