/*
 * Maps data objects to viewTypes and builds holders for them by reflection. getItemViewType finds
 * the data class's nested holder constructor through a static cache shared by all factories, then
 * numbers each new (constructor, layout) pair in this factory's two parallel lists. createHolder
 * inflates the pair's layout and calls the constructor, so it only accepts viewTypes this factory
 * has returned.
 */
package com.galmevo.view.recyview;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 根据数据创建 holder。
 * <p>
 * 数据的 holder 是数据类（或其父类）中声明的第一个非抽象的 {@link BaseHolder} 静态内部子类，用带一个 View
 * 参数的构造函数创建，View 由 {@link BaseHolderData#getLayoutId()} 填充。每种 (holder 类, 布局) 组合
 * 对应一个 viewType。
 */
public class BaseHolderFactory {

    /** 数据类到 holder 构造函数的缓存，所有工厂共用 */
    private static final Map<Class<?>, Constructor<? extends BaseHolder>> sHolderConstructors = new HashMap<>();

    /** 下标即 viewType */
    private final List<Constructor<? extends BaseHolder>> mTypeConstructors = new ArrayList<>();
    /**
     * Parallel to mTypeConstructors: the same index holds the layout for that viewType.
     */
    private final List<Integer> mTypeLayoutIds = new ArrayList<>();

    /**
     * @return 数据对应的 viewType
     */
    public int getItemViewType(@NonNull BaseHolderData data) {
        final Constructor<? extends BaseHolder> constructor = getHolderConstructor(data.getClass());
        final int layoutId = data.getLayoutId();
        for (int i = 0; i < mTypeConstructors.size(); i++) {
            // Linear search; one holder class with two layouts gets two viewTypes, and the first
            // new pair seen becomes 0, the next 1.
            if (mTypeConstructors.get(i) == constructor && mTypeLayoutIds.get(i) == layoutId) {
                return i;
            }
        }
        // Both lists grow together and are never trimmed, so numbers stay stable for this
        // factory's lifetime.
        mTypeConstructors.add(constructor);
        mTypeLayoutIds.add(layoutId);
        return mTypeConstructors.size() - 1;
    }

    /**
     * 创建 viewType 对应的 holder
     */
    @NonNull
    public BaseHolder createHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating against the parent without attaching gives the view the parent's layout
        // params, which the BaseHolder constructor reads for margins.
        final View itemView = LayoutInflater.from(parent.getContext())
                .inflate(mTypeLayoutIds.get(viewType), parent, false);
        try {
            return mTypeConstructors.get(viewType).newInstance(itemView);
        } catch (ReflectiveOperationException e) {
            // Wraps every reflective failure, including an exception thrown inside the holder
            // constructor.
            throw new IllegalStateException("cannot create " + mTypeConstructors.get(viewType).getName(), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static Constructor<? extends BaseHolder> getHolderConstructor(Class<?> dataClass) {
        // The cache is static and shared across factories, hence the lock.
        synchronized (sHolderConstructors) {
            Constructor<? extends BaseHolder> constructor = sHolderConstructors.get(dataClass);
            if (constructor != null) {
                return constructor;
            }
            // Searches the data class first, then its superclasses up to but excluding
            // BaseHolderData, so a holder declared closer to the data class wins.
            for (Class<?> cls = dataClass; cls != null && cls != BaseHolderData.class; cls = cls.getSuperclass()) {
                for (Class<?> inner : cls.getDeclaredClasses()) {
                    final int modifiers = inner.getModifiers();
                    if (BaseHolder.class.isAssignableFrom(inner) && Modifier.isStatic(modifiers)
                            && !Modifier.isAbstract(modifiers)) {
                        try {
                            // Only a (View) constructor qualifies; a matching class without one is
                            // skipped and the search goes on.
                            constructor = ((Class<? extends BaseHolder>) inner).getDeclaredConstructor(View.class);
                        } catch (NoSuchMethodException e) {
                            continue;
                        }
                        // Lets private holder classes or constructors be instantiated.
                        constructor.setAccessible(true);
                        // Cached under the data class, so later lookups for it skip the search.
                        sHolderConstructors.put(dataClass, constructor);
                        return constructor;
                    }
                }
            }
            // Reached when no qualifying holder exists anywhere in the chain.
            throw new IllegalStateException("no holder declared for " + dataClass.getName());
        }
    }
}
