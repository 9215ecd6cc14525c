/*
 * Checks the order in which the module manager starts modules, using three test modules that
 * record each call in a shared list. The expected list has every init, and the compatibility call
 * with "0.0" for modules whose init returns 0, before any run. The unknown class name and the
 * module whose init returns -1 get no run and no place in the module names.
 */
package com.galmevo.wukit;

import com.galmevo.wukit.data.ClassCopyInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class ModuleManagerTest {
    /**
     * Shared by all three module classes and never cleared, so the exact-match assertion relies on
     * this being the only test in the JVM that loads them.
     */
    static final List<String> sCalls = new ArrayList<>();

    @Test
    public void modulesAreAllInitialisedBeforeAnyRunsAndFailuresAreLeftOut() {
        ShareData.sAppContext = RuntimeEnvironment.getApplication();
        ModuleManager.getInstance().initModules(new String[]{
                FirstModule.class.getName(), "com.galmevo.NoSuchModule",
                FailingModule.class.getName(), SecondModule.class.getName()});

        // The unknown class name leaves no entry, and "failing" gets its init but neither a
        // compatibility call nor a run.
        assertEquals(Arrays.asList("first.init", "first.compat 0.0", "failing.init",
                "second.init", "second.compat 0.0", "first.run", "second.run"), sCalls);
        // The manager is a singleton: modules loaded by other tests in this JVM come first.
        List<String> names = ModuleManager.getInstance().getModuleNames();
        assertEquals(Arrays.asList("first", "second"), names.subList(names.size() - 2, names.size()));
    }

    public static class FirstModule implements ModuleInterface {
        /**
         * Subclasses overwrite this and mInitResult in their constructors, before the manager
         * calls any method, so one class body serves all three modules.
         */
        String mName = "first";
        int mInitResult = 0;

        @Override
        public String moduleName() {
            return mName;
        }

        @Override
        public int init() {
            sCalls.add(mName + ".init");
            return mInitResult;
        }

        @Override
        public void procCompatible(String lastVersion) {
            sCalls.add(mName + ".compat " + lastVersion);
        }

        @Override
        public void run() {
            sCalls.add(mName + ".run");
        }

        @Override
        public void release() {
        }

        @Override
        public ArrayList<ClassCopyInfo> getJniClass() {
            return new ArrayList<>();
        }
    }

    public static class SecondModule extends FirstModule {
        public SecondModule() {
            mName = "second";
        }
    }

    public static class FailingModule extends FirstModule {
        public FailingModule() {
            mName = "failing";
            mInitResult = -1;
        }
    }
}
