package com.galmevo.nativestub;

import org.robolectric.pluginapi.MethodHandleDecorator;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.util.regex.Pattern;

/**
 * The native library's stand-in for the commands that no shadow of this package answers (not the
 * real library): a Robolectric plug-in, named in src/test/resources/META-INF/services, that
 * Robolectric asks for each instrumented method as it is first called. A native of the project's
 * that no shadow implements, and that Robolectric would answer 0 without a trace, is a command when
 * it returns a result code (int) and is no getter (jniGet..., jniUpdate..., which fill what they
 * are handed) nor a module's setup (jniInit...): it is printed and accepted as the shadows'
 * commands are ({@link NativeStub#accept}), and changes nothing.
 */
public class UnshadowedCommands implements MethodHandleDecorator {
    /** The name that Robolectric gives the stand-in of a native it instruments. */
    private static final String NATIVE_BINDING = "$$robo$$%s$nativeBinding";
    /** The natives that read the library's state into what they are handed, and the setups. */
    private static final Pattern READER = Pattern.compile("jni(Get|Update|Init).*");

    @Override
    public MethodHandle decorate(Class<?> definingClass, String methodName, MethodType methodType, boolean isStatic,
            MethodHandle original) {
        if (original != null || methodType.returnType() != int.class || !methodName.startsWith("jni")
                || READER.matcher(methodName).matches()) {
            return null;
        }
        try {
            definingClass.getDeclaredMethod(String.format(NATIVE_BINDING, methodName), methodType.parameterArray());
            // the stand-in's NativeStub as the program's sandbox loads it, where the tests read it
            Class<?> stub = Class.forName(NativeStub.class.getName(), true, definingClass.getClassLoader());
            MethodHandle accept = MethodHandles.publicLookup().findStatic(stub, "accept",
                    MethodType.methodType(int.class, String.class, Object[].class));
            return MethodHandles.insertArguments(accept, 0, definingClass.getSimpleName() + "." + methodName)
                    .asCollector(Object[].class, methodType.parameterCount()).asType(methodType);
        } catch (NoSuchMethodException e) {
            return null; // no native
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
