/*
 * Checks that the two result mappings pass 0 and a known code such as RS_PWD_ERR through unchanged
 * and turn -7 and 3 into RS_ERROR.
 */
package com.galmevo.wukit.data;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class KitRsTest {
    @Test
    public void knownCodesPassAndEveryOtherValueBecomesError() {
        assertEquals(KitRs.RS_OK, KitRs.clibErrorMap(0));
        assertEquals(KitRs.RS_PWD_ERR, KitRs.clibErrorMap(KitRs.RS_PWD_ERR));
        assertEquals(KitRs.RS_ERROR, KitRs.clibErrorMap(-7));
        assertEquals(KitRs.RS_ERROR, KitRs.clibRsMap(3));
    }
}
