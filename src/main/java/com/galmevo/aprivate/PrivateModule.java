package com.galmevo.aprivate;

import com.galmevo.aprivate.data.ClibLaServerInfo;
import com.galmevo.aprivate.data.ClibMiscInfo;
import com.galmevo.aprivate.event.PrivDataManager;
import com.galmevo.aprivate.impl.WuPrivProvider;
import com.galmevo.base.api.UiShareData;
import com.galmevo.wukit.ModuleInterface;
import com.galmevo.wukit.data.ClassCopyInfo;
import com.galmevo.wukit.tools.JniUtil;

import java.util.ArrayList;

/**
 * Module entry of the private (account extras) part: init installs its data manager and its
 * provider, and lists the classes the native library fills for it.
 */
public class PrivateModule implements ModuleInterface {
    private static final String NAME = "module_private";

    private ArrayList<ClassCopyInfo> mClassCopyInfos = new ArrayList<>();

    // Native 方法

    /** 初始化私有模块. */
    private static native int jniInitModule();

    /** 读取当前账号的附加信息到 info. */
    public static native int jniGetMiscInfo(String className, ClibMiscInfo info);

    /** 读取当前 LA 服务器信息到 info. */
    public static native int jniUpdateLaServerInfo(String className, ClibLaServerInfo info);

    /** 重设 LA 服务器域名. */
    public static native int jniResetLaServerDoname(String doname);

    /** 查询账号绑定的信息, type 0 为邮箱. */
    public static native int jniUserBoundInfoQuery(byte type);

    /** 请求发送绑定验证码, type 0 为邮箱. */
    public static native int jniUserBoundVcodeRequest(byte type, byte language, String appName, String target);

    /** 校验绑定验证码, 通过后完成绑定. */
    public static native int jniUserBoundVcodeValidate(int vcode);

    /** 解除账号绑定的信息, type 0 为邮箱. */
    public static native int jniUnboundUserInfo(byte type);

    /** 把账号的密码找回邮件发到它绑定的邮箱. */
    public static native int jniRetrievePwdByEmail(String userName, byte language, String appName);

    /** 提交意见反馈. */
    public static native int jniFeedback(byte type, String content, String contact);

    @Override
    public String moduleName() {
        return NAME;
    }

    @Override
    public int init() {
        // The native init result is ignored, as in the other modules.
        jniInitModule();
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibMiscInfo.class));
        mClassCopyInfos.add(JniUtil.getCopyInfo(ClibLaServerInfo.class));
        PrivShareData.sDataManager = PrivDataManager.getManager();
        // Modules run later, and the app itself, may set a provider of their own over this one.
        UiShareData.sPrivProvider = new WuPrivProvider();
        return 0;
    }

    @Override
    public void procCompatible(String lastVersion) {
    }

    @Override
    public void run() {
    }

    @Override
    public void release() {
    }

    @Override
    public ArrayList<ClassCopyInfo> getJniClass() {
        return mClassCopyInfos;
    }
}
