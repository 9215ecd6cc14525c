/*
 * Checks under Robolectric that loading every module named in the module_names array grows the
 * shared ModuleManager by exactly that many modules. It also checks that afterwards the shared UI
 * state holds the community API factory, the community campaign manager and a "menu.history" menu
 * entry.
 */
package com.galmevo.community;

import com.galmevo.base.api.UiShareData;
import com.galmevo.base.ui.theme.ThemeManager;
import com.galmevo.community.api.CmntyApiFactory;
import com.galmevo.decouple.menu.MenuMediator;
import com.galmevo.wukit.ModuleManager;
import com.galmevo.wukit.ShareData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ModuleListTest {

    @Test
    public void everyListedModuleInitialisesAndInstallsTheCommunityLayer() {
        // The application context goes into ShareData before the resource lookup and the module
        // initialisation, so any code that reads it there finds the Robolectric application.
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        String[] names = ThemeManager.getStringArray(R.array.module_names);
        // The manager is a singleton: other tests in this JVM may have loaded modules before.
        int before = ModuleManager.getInstance().getModuleNames().size();
        ModuleManager.getInstance().initModules(names);

        // Compares the growth rather than the total: with 2 modules already loaded and 5 listed,
        // the manager must report 7.
        assertEquals(names.length, ModuleManager.getInstance().getModuleNames().size() - before);
        assertTrue(UiShareData.sApiFactory instanceof CmntyApiFactory);
        assertTrue(UiShareData.sCmpgManager instanceof CmntyCmpgManager);
        assertNotNull(MenuMediator.getMenuData("menu.history"));
    }
}
