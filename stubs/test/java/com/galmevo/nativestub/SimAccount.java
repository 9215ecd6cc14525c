package com.galmevo.nativestub;

import com.galmevo.community.data.ClibCmntyInfo;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.community.data.CmntyUserInfo;
import com.galmevo.mcbgw.data.McbSlaveInfo;
import com.galmevo.wukit.ShareData;
import com.galmevo.wukit.data.ClibDevDigest;
import com.galmevo.wukit.data.DataManager;
import com.galmevo.wukit.dev.DevType;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * The native library's stand-in for the one simulated account (not the real library): the
 * account state that the shadows of this package share and read. User id 1, account "user" (a
 * login remembers the name typed), one home (handle 1, id 1, "Home") with the user (owner) and
 * one more member, two labels (each holds the devices bound to it), and one device of each type
 * that a module registered with ShareData.sDataManager, then the plug that a smart config added
 * ({@link SimConfig}); the devices whose type makes a gateway slave's info (McbSlaveInfo) are
 * the slaves of the plain gateway (sub type 20, ext type 1). The homes that the user creates
 * follow the one home (the next handle and id each, the name given, the user as owner, no
 * devices); the library holds the devices of the current home. A home renamed keeps the new
 * name. A home's share code is the one last issued for it. Before a login the library has the
 * phone's anonymous user (id 0) with an empty local home. {@link #reset()} logs out and restores
 * the fresh state; the tests call it before each Robolectric environment.
 */
public final class SimAccount {
    public static final int USER_ID = 1;
    private static final String USER_NAME = "user";
    /** The phone number bound to the account. */
    public static final String PHONE = "13800000001";
    public static final int MEMBER_ID = 2;
    private static final String MEMBER_NAME = "Member";
    public static final int HOME_HANDLE = 1;
    public static final int HOME_ID = 1;
    private static final String HOME_NAME = "Home";
    public static final int[] LABEL_IDS = {1, 2};
    private static final String[] LABEL_NAMES = {"Living room", "Bedroom"};
    /** The library keeps the kind of a handle in its top byte: 1 for a Wi-Fi device. */
    static final int DEV_HANDLE_BASE = 1 << 24;
    static final long DEV_SN_BASE = 200000000000L;
    /** The plain gateway's type, whose device the slaves belong to. */
    private static final int GW_EXT_TYPE = 1;
    /** The library's events: the data of a home changed (or a home was added); a share code came. */
    private static final int EVENT_HOME_CHANGED = 501;
    private static final int EVENT_SHARE_CODE = 513;

    private static boolean sLoggedIn;
    private static String sAccount;
    /** The one home's name, "Home" until it is renamed. */
    private static String sHomeName;
    /** The serials bound to each label, by label id. */
    private static final Map<Integer, Set<Long>> sLabelSns = new HashMap<>();
    /** The names of the homes the user created, by handle. */
    private static final Map<Integer, String> sNewHomes = new LinkedHashMap<>();
    /** The homes asked for so far: the next one takes the handle and id after them. */
    private static int sHomesAsked;
    private static int sCurHome;
    /** The share code last issued for each home, by handle. */
    private static final Map<Integer, String> sShareCodes = new HashMap<>();
    private static int sCodesIssued;

    static {
        reset();
    }

    private SimAccount() {
    }

    /** Logged out, fresh state, nothing sent yet. */
    public static void reset() {
        sLoggedIn = false;
        sAccount = USER_NAME;
        sHomeName = HOME_NAME;
        sLabelSns.clear();
        sNewHomes.clear();
        sHomesAsked = 0;
        sCurHome = HOME_HANDLE;
        sShareCodes.clear();
        sCodesIssued = 0;
        SimConfig.reset();
        SimLocks.sYtDoorOpen = false;
        SimLocks.sYtPwdSaved = true;
        SimSensors.reset();
        SimHeating.reset();
        NativeStub.sSent.clear();
        SimTimers.reset();
        ShadowLnkgInfo.reset();
    }

    public static boolean isLoggedIn() {
        return sLoggedIn;
    }

    /** The account name of the last login ("user" before any). */
    public static String account() {
        return sAccount;
    }

    /** Logs in under the given account name (any non-empty name). */
    public static void login(String account) {
        sLoggedIn = true;
        if (account != null && !account.isEmpty()) {
            sAccount = account;
        }
    }

    public static void logout() {
        sLoggedIn = false;
        sCurHome = HOME_HANDLE;
    }

    /**
     * Creates a home of the user with the name, which he owns, empty: its handle. The cloud's
     * answer adds it and reports it after a round trip.
     */
    static int createHome(final String name) {
        final int handle = HOME_HANDLE + ++sHomesAsked;
        NativeStub.report(EVENT_HOME_CHANGED, handle, 0, new Runnable() {
            @Override
            public void run() {
                sNewHomes.put(handle, name);
            }
        });
        return handle;
    }

    /** Renames the user's home with the handle at once; another handle changes nothing. */
    static void renameHome(int handle, String name) {
        if (handle == HOME_HANDLE) {
            sHomeName = name;
        } else if (sLoggedIn && sNewHomes.containsKey(handle)) {
            sNewHomes.put(handle, name);
        }
    }

    /** Makes the user's home with the handle the current one: 0, else -5 (no such home). */
    static int setCurHome(int handle) {
        if (handle != HOME_HANDLE && !(sLoggedIn && sNewHomes.containsKey(handle))) {
            return -5;
        }
        sCurHome = handle;
        return 0;
    }

    /**
     * Issues a new share code for the user's home with the handle, in the form the program's scan
     * reads as a home share ({@code "v":"1","1R":"…","na6":"…","6yEsLH":"…"}, WuPrivProvider's
     * pattern): the home's id, the code's serial and the user's id, in the pattern's order. The
     * home holds it once the answer comes, after a round trip; the code issued before goes stale.
     */
    static void requestShareCode(final int handle) {
        if (!sLoggedIn || (handle != HOME_HANDLE && !sNewHomes.containsKey(handle))) {
            return;
        }
        final String code = "\"v\":\"1\",\"1R\":\"" + (HOME_ID + handle - HOME_HANDLE) + "\",\"na6\":\""
                + ++sCodesIssued + "\",\"6yEsLH\":\"" + USER_ID + "\"";
        NativeStub.report(EVENT_SHARE_CODE, handle, 0, new Runnable() {
            @Override
            public void run() {
                sShareCodes.put(handle, code);
            }
        });
    }

    /** The handle of the home whose last share code this is; 0 for a stale or unknown code. */
    static int homeOfShareCode(String code) {
        for (Map.Entry<Integer, String> entry : sShareCodes.entrySet()) {
            if (entry.getValue().equals(code)) {
                return entry.getKey();
            }
        }
        return 0;
    }

    /**
     * The logged-in user; without a session, the phone's anonymous user (id 0) with its local
     * home, as the library keeps one.
     */
    public static CmntyUserInfo userInfo() {
        CmntyUserInfo info = new CmntyUserInfo();
        info.mCurCmntyHandle = sCurHome;
        if (!sLoggedIn) {
            info.mIsWeakUser = true;
            return info;
        }
        info.mUserId = USER_ID;
        info.mUserName = sAccount;
        info.mNickName = sAccount;
        info.mPhone = PHONE;
        return info;
    }

    /** The user's homes (the one home, then those he created); without a session the local home, empty. */
    public static ClibCmntyInfo[] homes() {
        ClibCmntyInfo home = new ClibCmntyInfo();
        home.mHandle = HOME_HANDLE;
        home.mName = sHomeName;
        if (!sLoggedIn) {
            home.mDevHandles = new int[0];
            home.mMembers = new ClibCmntyMember[0];
            home.mLabels = new ClibCmntyLabel[0];
            return new ClibCmntyInfo[] {home};
        }
        home.mId = HOME_ID;
        home.mIsOnline = true;
        home.mShareCode = sShareCodes.get(HOME_HANDLE);
        ClibDevDigest[] digests = digests(false);
        home.mDevHandles = new int[digests.length];
        for (int i = 0; i < digests.length; i++) {
            home.mDevHandles[i] = digests[i].mHandle;
        }
        home.mMembers = new ClibCmntyMember[] {
            member(USER_ID, sAccount, ClibCmntyMember.LEVEL_OWNER),
            member(MEMBER_ID, MEMBER_NAME, ClibCmntyMember.LEVEL_NORMAL)
        };
        home.mLabels = new ClibCmntyLabel[LABEL_IDS.length];
        for (int i = 0; i < LABEL_IDS.length; i++) {
            home.mLabels[i] = new ClibCmntyLabel();
            home.mLabels[i].mId = LABEL_IDS[i];
            home.mLabels[i].mName = LABEL_NAMES[i];
            home.mLabels[i].mSns = labelSns(LABEL_IDS[i]);
        }
        List<ClibCmntyInfo> homes = new ArrayList<>();
        homes.add(home);
        for (Map.Entry<Integer, String> entry : sNewHomes.entrySet()) {
            ClibCmntyInfo created = new ClibCmntyInfo();
            created.mHandle = entry.getKey();
            created.mId = HOME_ID + entry.getKey() - HOME_HANDLE;
            created.mName = entry.getValue();
            created.mIsOnline = true;
            created.mShareCode = sShareCodes.get(entry.getKey());
            created.mDevHandles = new int[0];
            created.mMembers = new ClibCmntyMember[] {member(USER_ID, sAccount, ClibCmntyMember.LEVEL_OWNER)};
            created.mLabels = new ClibCmntyLabel[0];
            homes.add(created);
        }
        return homes.toArray(new ClibCmntyInfo[0]);
    }

    /** Binds the device to exactly the labels given. */
    static void bindLabels(long sn, int[] labelIds) {
        for (Set<Long> sns : sLabelSns.values()) {
            sns.remove(sn);
        }
        for (int id : labelIds) {
            if (!sLabelSns.containsKey(id)) {
                sLabelSns.put(id, new HashSet<Long>());
            }
            sLabelSns.get(id).add(sn);
        }
    }

    private static long[] labelSns(int labelId) {
        Set<Long> sns = sLabelSns.containsKey(labelId) ? sLabelSns.get(labelId) : new HashSet<Long>();
        long[] out = new long[sns.size()];
        int i = 0;
        for (long sn : sns) {
            out[i++] = sn;
        }
        return out;
    }

    private static ClibCmntyMember member(int id, String name, int level) {
        ClibCmntyMember member = new ClibCmntyMember();
        member.mId = id;
        member.mName = name;
        member.mLevel = level;
        return member;
    }

    /**
     * The current home's devices: in the one home, one for each ext type of each device type
     * registered with ShareData.sDataManager (with its first sub type), in the order of
     * registration; none without a session or in a home the user created.
     */
    public static ClibDevDigest[] devDigests() {
        return sCurHome == HOME_HANDLE ? digests(false) : new ClibDevDigest[0];
    }

    /** The one home's devices that are slaves of the plain gateway, in the order of registration. */
    public static ClibDevDigest[] slaveDigests() {
        return digests(true);
    }

    /** The plain gateway's handle, 0 when the home has none. */
    public static int gatewayHandle() {
        for (ClibDevDigest digest : devDigests()) {
            if (SimGateway.isGateway(digest) && digest.mExttype == GW_EXT_TYPE) {
                return digest.mHandle;
            }
        }
        return 0;
    }

    private static ClibDevDigest[] digests(boolean slavesOnly) {
        List<ClibDevDigest> digests = new ArrayList<>();
        if (sLoggedIn) {
            List<DevType> types = field(DataManager.class, ShareData.sDataManager, "mSupportDevs");
            int n = 0;
            // Each run of the program in one JVM registers its modules' types again: one device a type
            Set<String> seen = new HashSet<>();
            for (DevType type : types) {
                int[] subTypes = field(DevType.class, type, "mSubTypes");
                int[][] extTypes = field(DevType.class, type, "mExtTypes");
                if (subTypes.length == 0 || extTypes.length == 0 || extTypes[0] == null) {
                    continue;
                }
                boolean slave = type.createDevInfo() instanceof McbSlaveInfo;
                for (int extType : extTypes[0]) {
                    if (!seen.add(subTypes[0] + "/" + extType)) {
                        continue;
                    }
                    n++;
                    if (slavesOnly && !slave) {
                        continue;
                    }
                    ClibDevDigest digest = ClibDevDigest.makeDigest(subTypes[0], extType, 0);
                    digest.mHandle = DEV_HANDLE_BASE + n;
                    digest.mSn = DEV_SN_BASE + n;
                    digest.mIsLnkg = ClibDevDigest.SUPPORT_LA;
                    digests.add(digest);
                }
            }
            // the device that a smart config added
            if (!slavesOnly && SimConfig.added() != null) {
                digests.add(SimConfig.added());
            }
        }

        return digests.toArray(new ClibDevDigest[0]);
    }

    /** The device of the given sub and ext type, null when the home has none such. */
    public static ClibDevDigest devDigest(int subType, int extType) {
        for (ClibDevDigest digest : devDigests()) {
            if (digest.mSubtype == subType && digest.mExttype == extType) {
                return digest;
            }
        }
        return null;
    }

    /** The name the library gives the device with the given handle. */
    public static String devName(int handle) {
        return "Device " + (handle & 0xffffff);
    }

    /** The device with the given handle, null when the home has none such. */
    public static ClibDevDigest devDigest(int handle) {
        for (ClibDevDigest digest : devDigests()) {
            if (digest.mHandle == handle) {
                return digest;
            }
        }
        return null;
    }

    /** The device with the given serial number, null when the home has none such. */
    public static ClibDevDigest devDigest(long sn) {
        for (ClibDevDigest digest : devDigests()) {
            if (digest.mSn == sn) {
                return digest;
            }
        }
        return null;
    }

    /** A private field of the kit, read as the library reads it (there is no getter). */
    @SuppressWarnings("unchecked")
    private static <T> T field(Class<?> cls, Object owner, String name) {
        try {
            Field f = cls.getDeclaredField(name);
            f.setAccessible(true);
            return (T) f.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
