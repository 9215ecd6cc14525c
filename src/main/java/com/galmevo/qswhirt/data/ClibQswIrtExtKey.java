/*
 * Describes one extension key of an IR device: validity, display name, key id and whether it has
 * been learnt. clone is a field copy, which gives independent copies because every field is a
 * primitive or an immutable String.
 */
package com.galmevo.qswhirt.data;

public class ClibQswIrtExtKey implements Cloneable {
    public boolean mValid;
    public String mName;
    public byte   mKeyId;
    public boolean mHasLearnt;

    public static String[] memberSequence() {
        return new String[] {
                "mValid",
                "mName",
                "mKeyId",
                "mHasLearnt"
        };
    }

    @Override
    public ClibQswIrtExtKey clone() throws CloneNotSupportedException {
        return (ClibQswIrtExtKey) super.clone();
    }

    public boolean isValid() {
        return mValid;
    }

    public String getName() {
        // A null name is returned as an empty string so callers need no null check.
        return mName == null ? "" : mName;
    }

    public byte getKeyId () {
        return mKeyId;
    }

    public boolean isHasLearnt () {
        return mHasLearnt;
    }

    public void setValid(boolean valid) {
        this.mValid = valid;
    }

    public void setName(String name) {
        this.mName = name;
    }

    public void setKeyId(byte keyId) {
        this.mKeyId = keyId;
    }

    public void setHasLearnt(boolean hasLearnt) {
        this.mHasLearnt = hasLearnt;
    }

}
