package com.galmevo.community.api;

import com.galmevo.base.api.BaseDev;
import com.galmevo.community.data.ClibCmntyLabel;
import com.galmevo.community.data.ClibCmntyMember;
import com.galmevo.lnkg.api.LnkgCmntyInterface;

import java.util.List;

/**
 * One home (community): its members, labels and sharing.
 */
public interface CmntyInterface extends LnkgCmntyInterface {
    /** The home's id on the cloud. */
    int getId();

    /** The home's handle in the native library. */
    int getHandle();

    String getName();

    boolean isOnline();

    List<ClibCmntyMember> getMembers();

    /** The member entry of the logged-in user, null when not found. */
    ClibCmntyMember getMyMemberInfo();

    List<ClibCmntyLabel> getLabels();

    /** Whether the device is in one of the home's labels. */
    boolean hasLabel(BaseDev dev);

    /** @return 0 on success, else a KitRs error code */
    int addLabel(ClibCmntyLabel label);

    /** @return 0 on success, else a KitRs error code */
    int editLabel(ClibCmntyLabel label);

    /** @return 0 on success, else a KitRs error code */
    int delLabel(ClibCmntyLabel label);

    /**
     * Puts the device into exactly the given labels.
     *
     * @return 0 on success, else a KitRs error code
     */
    int bindDevToLable(long sn, List<ClibCmntyLabel> labels);

    /** Asks the cloud for a share code; the answer comes as an event. */
    int requestShareCode();

    /** The last share code the cloud gave, null when none came yet. */
    String getShareCode();

    /**
     * Asks to join the home shared under the given code.
     *
     * @param desc a note to the owner
     */
    int joinAnotherCmnty(String shareCode, String desc);
}
